/*
 * Fetches a sub-story's dungeon index from the server and renders it: header and background
 * images, a rotating event banner pager, a rush bonus countdown, the boss or go-forth banner,
 * rankings, progress, next reward and a progress-rate item timer. The first resume after create or
 * after each stop calls requestIndex, whose success stores the response in eventIndexJson before
 * UpdateData and initializeProgress read it; click handlers and toMain also read that field and do
 * nothing useful until it is set. The start and again buttons open LDDungeonMain with the JSON and
 * the remaining timer seconds, or re-request the index while the event is marked closed. Back
 * opens a previous screen chosen by the dungeon type extra.
 */
package com.mellelia.lods.en.dungeon;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader.ImageContainer;
import com.android.volley.toolbox.ImageLoader.ImageListener;
import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.activities.LDActivityTabChild;
import com.mellelia.lods.en.custom.views.LDAutoSlideViewPager;
import com.mellelia.lods.en.custom.views.LDTextView;
import com.mellelia.lods.en.custom.views.LDTimer;
import com.mellelia.lods.en.db.dao.MainSettingDAO;
import com.mellelia.lods.en.guildcolosseum.LDPopGuildColosseumMessageBoard;
import com.mellelia.lods.en.skill.LDEffectTypeList;
import com.mellelia.lods.en.top.LDEventAdapter;
import com.mellelia.lods.en.top.LDEventFragment;
import com.mellelia.lods.en.top.LDEventFragment.EventCallback;
import com.mellelia.lods.en.utils.LDGlobals;
import com.mellelia.lods.en.utils.LDSharedPref;
import com.mellelia.lods.en.utils.LDUtilities;
import com.mellelia.lods.en.utils.OnControlledClickListener;
import com.mellelia.lods.en.utils.TimerCallback;
import com.mellelia.lods.en.utils.volley.ApiResponseHandler;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;
import com.mellelia.lods.en.utils.volley.RequestManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.codehaus.jackson.JsonNode;

public class LDTabTopDungeon extends LDActivityTabChild {

	/**
	 * Values of the dungeon_type extra; back() picks the previous screen from them and toMain
	 * forwards the value unchanged.
	 */
	final static public int DUNGEON_NORMAL	= 1;
	final static public int DUNGEON_SELECT	= 2;
	
	final static public String INTENT_EXTRA_EVENT_INDEX = "eventIndex";
	final static public String INTENT_EXTRA_DUNGEON_TYPE = "dungeon_type";
	
	/**
	 * Set when an error response carries isEventClose true; while set, onResume skips refreshing
	 * and the start and again buttons re-request the index, and the next successful request clears
	 * it and opens the dungeon main screen directly.
	 */
	public boolean IS_DUNGEON_CLOSED = false;
	
	LDAutoSlideViewPager autoEventPager;
	ViewPager pager;
	/**
	 * Sent as sub_story_id in the index request and forwarded to the rankings, auto history and
	 * back screens.
	 */
	String subStoryId;
	/**
	 * Last successful index response; null until the first request succeeds, so handlers that need
	 * it return early.
	 */
	JsonNode eventIndexJson = null;
	
	/**
	 * Fragments currently shown in the event pager; each rebuild removes them from the fragment
	 * manager and clears the list first.
	 */
	private List eventFragments = new ArrayList();
	private LDTimer mProgressTimer;
	LDTextView mProgressItemEffect;
	
	/**
	 * Whole seconds left on the rush bonus timer, updated on each tick and sent as eventRemaining;
	 * stays 0 when no rush timer ran.
	 */
	int remainingSec = 0;
	/**
	 * Whole seconds left on the progress item timer, sent as rateTimeLeft and reset to 0 when that
	 * timer finishes.
	 */
	int progressRemainingSec = 0;
	
	/**
	 * True at creation and after every onStop, so the index is fetched on the first resume and
	 * after returning from a stop, but not on a resume that follows only a pause.
	 */
	private boolean shouldRefresh = true;
	
	/**
	 * Shared by the start button and the again button set up in UpdateData.
	 */
	private OnControlledClickListener clickListener = new OnControlledClickListener() {

		public void onControlledClick(View v) {
			if( IS_DUNGEON_CLOSED == true ) {
				requestIndex();
			}else{
				toMain();
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContent(R.layout.layout_dungeon_top);		

		// The eventIndex extra holds the sub-story id on the way in, while toMain reuses the same
		// key to send the whole index JSON onward.
		subStoryId = getIntent().getStringExtra(INTENT_EXTRA_EVENT_INDEX);
		
		mProgressItemEffect = (LDTextView)this.findViewById(R.id.item_effect);
		mProgressTimer = (LDTimer)this.findViewById(R.id.item_effect_timer);
		
		//	開始ボタン
		findViewById(R.id.button_start).setOnClickListener(clickListener);
		// 報酬ボタン
		findViewById(R.id.eternal_dungeon_item_image).setOnClickListener(new OnControlledClickListener(){
			@Override
			public void onControlledClick(View v) {
				if (eventIndexJson == null)
					return;
				// Shows the next incentive's item list; does nothing before the first index
				// response arrives.
				LDEternalDungeonFunctions.setRewards(LDTabTopDungeon.this, eventIndexJson.path("commonInfo").path("nextIncentiveInfo").path("items"));
			}});
		// ランキングボタン
		findViewById(R.id.text_eternal_dungeon_rank_personal).setOnClickListener(new OnControlledClickListener(){
			@Override
			public void onControlledClick(View v) {
				Intent intent = new Intent(LDTabTopDungeon.this, LDTabTopDungeonRankings.class);
				intent.putExtra("subStoryId", subStoryId);
				// sortDungeonRank 1 opens the rankings on the personal ordering; the guild handler
				// below passes 0.
				intent.putExtra("sortDungeonRank", 1);
				startActivity(intent);
			}});
		
		// ランキングボタン
		findViewById(R.id.text_eternal_dungeon_rank_guild).setOnClickListener(new OnControlledClickListener(){
			@Override
			public void onControlledClick(View v) {
				Intent intent = new Intent(LDTabTopDungeon.this, LDTabTopDungeonRankings.class);
				intent.putExtra("subStoryId", subStoryId);
				intent.putExtra("sortDungeonRank", 0);
				startActivity(intent);
			}});
		
		//ギルド対抗戦掲示板ボタン
		findViewById(R.id.button_guild_message).setOnClickListener(new OnControlledClickListener(){
			@Override
			public void onControlledClick(View v) {
				Intent intent = new Intent(LDTabTopDungeon.this, LDPopGuildColosseumMessageBoard.class);
				startActivity(intent);
			}});
		
		initializeAutoDungeonHistory();
	}
	
	private void initializeAutoDungeonHistory() {
		// Only a flag value of 1 shows the history entry; any other value leaves it at the
		// layout's own visibility with no click handler.
		int autoDungeonFlag = MainSettingDAO.getAutoEternalDungeonFlag();
		boolean isAutoDungeonEnabled = autoDungeonFlag == 1;
		if (isAutoDungeonEnabled) {
			View autoDungeonHistoryView = findViewById(R.id.layout_dungeon_history_auto);
			autoDungeonHistoryView.setVisibility(View.VISIBLE);
			autoDungeonHistoryView.setOnClickListener(new OnControlledClickListener() {
				@Override
				public void onControlledClick(View v) {
					// Key is "stage" plus the id, e.g. subStoryId "12" gives "stage12"; a null id
					// gives "stagenull" by string concatenation.
					String sharedPrefrences = "stage"+subStoryId;
					// Store the current dungeon round.
					if (eventIndexJson != null && eventIndexJson.has("commonInfo")) {
						// Saves the current round as text before opening the results screen, and
						// only once an index with commonInfo has loaded.
						LDSharedPref.setSingleSharedPref(LDTabTopDungeon.this, sharedPrefrences, eventIndexJson.path("commonInfo").path("roundNumber").asText());
					}
					
					// Open the auto-dungeon history results.
					Intent intent = new Intent(LDTabTopDungeon.this, LDResultScreen.class);
					intent.putExtra("loop_quest_section_id", subStoryId);
					startActivity(intent);
				}
			});
		}
	}
	
	/**
	 * Each accessor calls findViewById afresh, so it returns null when the inflated layout lacks
	 * that view.
	 */
	private ViewGroup getGoForthLayout() { 
		return (ViewGroup)findViewById(R.id.layout_dungeon_top_forth);	}
	private ViewGroup getBossBannerLayout() {
		return (ViewGroup)findViewById(R.id.layout_dungeon_top_boss); }
	final ViewGroup getBonusTimeLayout() {
		return (ViewGroup)findViewById(R.id.layout_dungeon_top_bonus);	}
	final LDTimer getBonusTime() {
		return (LDTimer)findViewById(R.id.dungeon_bonus_time);	}
	final RelativeLayout getHeaderLayout() {
		return (RelativeLayout)findViewById(R.id.header); }
	
	@Override
	protected void onResume() {
		super.onResume();
		
		if( IS_DUNGEON_CLOSED == false && shouldRefresh == true ) {
			// Cleared before the request so further resumes without a stop do not send duplicate
			// requests.
			shouldRefresh = false;
			this.requestIndex();
		}
	}
	
	@Override 
	protected void onStop() { 	
		shouldRefresh = true;
		super.onStop();
	}
	
	final void requestIndex() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();

		params.add(new BasicNameValuePair("sub_story_id", subStoryId));

		RequestManager.sendApiRequest("subStory", "index", params,
				new ApiResponseHandler(this, true) {
					@Override
					public void onSuccess(JsonNode json) {
						// UpdateData must run first because it stores the JSON that
						// initializeProgress reads.
						UpdateData(json);
						initializeProgress();
						
						if (IS_DUNGEON_CLOSED == true) {
							// A success after a close means the event is open again, so the flag
							// is reset and the dungeon main screen opens at once, which finishes
							// this one.
							IS_DUNGEON_CLOSED = false;
							toMain();
						}
					}

					@Override
					public void onError(VolleyError error,
							JsonNode errorData, String msg) {

						// The dialog is shown for every error; the closed flag is only ever set
						// here, never cleared on other errors.
						showDefaultErrorDialog(LDTabTopDungeon.this, errorData, msg);
						
						if(isDungeonClosed(errorData))
							IS_DUNGEON_CLOSED = true;
					}
			
		});
	}
	
	@Override
	protected void back() {
		Class<?> backClass = null;
		
		// Chooses the previous screen from the dungeon type passed in by the caller.
		switch( getIntent().getIntExtra(INTENT_EXTRA_DUNGEON_TYPE, 0) ) {
		case DUNGEON_NORMAL:
			backClass = LDTabTopDungeonJoined.class;
			break;
		case DUNGEON_SELECT:
			backClass = LDTabTopDungeonJoined2.class;
			break;
		}
		
		Intent intent = new Intent(this, backClass);
		intent.putExtra("subStoryId", subStoryId);
		startActivity(intent);		
		
		// The parent back handling runs after the previous screen has been started.
		super.back();
	}
	
	final void UpdateData(JsonNode json)
	{
		eventIndexJson = json;
		// Loads asynchronously; load errors are ignored, leaving the header background as it was.
		RequestManager.getImageLoader(this).get(
				eventIndexJson.path("subStoryInfo").path("header_image_file").asText(), 
				new ImageListener() {
					public void onErrorResponse(VolleyError error) { }
					public void onResponse(ImageContainer response, boolean isImmediate) {
						LDEternalDungeonFunctions.setViewBackground(
								LDTabTopDungeon.this, getHeaderLayout(), response.getBitmap());
					}});

		RequestManager.getImageLoader(this).get(
				eventIndexJson.path("subStoryInfo").path("background_image_file").asText(), 
				new ImageListener() {
					public void onErrorResponse(VolleyError error) { }
					public void onResponse(ImageContainer response, boolean isImmediate) {
						LDEternalDungeonFunctions.setViewBackground(
								LDTabTopDungeon.this, findViewById(R.id.mainbg), response.getBitmap());
					}});
		
		//	イベント
		JsonNode events = eventIndexJson.path("eventArray");
		updateEvents(events);

		//	同階層プレイヤーランキング
		LDEternalDungeonFunctions.setGuildMember(this, eventIndexJson.path("sameRoundPlayer"), false);
		
		//	情報
		JsonNode commonInfo = eventIndexJson.path("commonInfo");
		JsonNode missionInfo = eventIndexJson.path("missionInfo");
		
		// Everything from the bonus timer down to the reward item is updated only when the bonus
		// layout exists in this layout.
		if( getBonusTimeLayout() != null ) {
			if( commonInfo.path("isRush").getBooleanValue() ) {
				getBonusTimeLayout().setVisibility(View.VISIBLE);

				getBonusTime().setTimeFormat("mm:ss");
				// Converts seconds to milliseconds, e.g. rushRemainSecond 90 gives 90000 ms, shown
				// as 01:30 in the mm:ss format.
				getBonusTime().setProperties(
						commonInfo.path("rushRemainSecond").getIntValue() * 1000,
						null,
						false,
						1,
						new TimerCallback(){
							@Override
							public void onTick(long millisUntilFinished) {
								// Truncates to whole seconds, e.g. 89500 ms gives 89.
								remainingSec = (int)(millisUntilFinished / 1000);
							}
							@Override
							public void onFinish(Integer to) {
								// Hides the whole bonus block on expiry; the lookups are
								// null-checked because they can return null.
								if (getBonusTime() != null)
									getBonusTime().setVisibility(View.VISIBLE);
								if( getBonusTimeLayout() != null )
									getBonusTimeLayout().setVisibility(View.GONE);
							}});
				getBonusTime().start();
			}
			else
				getBonusTimeLayout().setVisibility(View.GONE);
			
			// When isBoss is absent, both banners keep whatever visibility they already had.
			if (eventIndexJson.has("isBoss")) {
				if (eventIndexJson.path("isBoss").getBooleanValue()) {
					getBossBannerLayout().setVisibility(View.VISIBLE);
					getGoForthLayout().setVisibility(View.GONE);
				}
				else {
					getBossBannerLayout().setVisibility(View.GONE);
					getGoForthLayout().setVisibility(View.VISIBLE);
				}
			}

			((Button)findViewById(R.id.button_again)).setOnClickListener(clickListener);
			final JsonNode nextReward = eventIndexJson.path("commonInfo").path("nextIncentiveInfo");
			((TextView)findViewById(R.id.text_eternal_dungeon_rank_personal)).setText(eventIndexJson.path("rankingInfo").path("personalRank").getTextValue());
			((TextView)findViewById(R.id.text_eternal_dungeon_rank_guild)).setText(eventIndexJson.path("rankingInfo").path("guildRank").getTextValue());
			((TextView)findViewById(R.id.text_eternal_dungeon_power_guage)).setText(getResources().getString(R.string.skill_features_power_consume) + " " + missionInfo.path("use_vital").getIntValue());
			((TextView)findViewById(R.id.eternal_dungeon_exp)).setText(getResources().getString(R.string.events_exploration_experience) + " " + missionInfo.path("add_exp").getIntValue());
			((TextView)findViewById(R.id.text_eternal_dungeon_point_gold_consume)).setText(getResources().getString(R.string.events_exploration_experience) + " " + missionInfo.path("add_point").getIntValue());
			((TextView)findViewById(R.id.text_progress_number)).setText(commonInfo.path("curenntMissionProgress").asText() + " " + getResources().getString(R.string.events_exploration_progress_percent));
			((TextView)findViewById(R.id.text_eternal_dungeon_count)).setText(String.valueOf(commonInfo.path("roundNumber").getIntValue()));
			((ProgressBar)findViewById(R.id.progress_eternal)).setProgress(commonInfo.path("curenntMissionProgress").getIntValue());
			((ProgressBar)findViewById(R.id.progress_mirror)).setProgress(commonInfo.path("curenntMissionProgress").getIntValue());
			((TextView)findViewById(R.id.text_difficult_level)).setText(String.format(LDGlobals.getResources().getString(R.string.events_exploration_order_of_appearance),
					nextReward.path("nextIncentiveRoundNumber").getIntValue()));
			((LDNetworkImageView)findViewById(R.id.eternal_dungeon_item_image)).setImageUrl(nextReward.path("thumbnail").getTextValue());
			((TextView)findViewById(R.id.eternal_dungeon_item_name)).setText(nextReward.path("name").getTextValue());
		}
	}
	
	/**
	 * Shows the item effect label, timer and mirror progress bar only when the active item effects
	 * include PROGRESS_RATE_INCREASE and is_bonus_up is false; otherwise it leaves those views as
	 * they are.
	 */
	final void initializeProgress() {
		JsonNode user = eventIndexJson.path("user");
		LDEffectTypeList skillList = new LDEffectTypeList(user.path("active_item_effects"));
		
		boolean bonusFlag = eventIndexJson.path("is_bonus_up").asBoolean();
		if(skillList.hasSkillEffect("PROGRESS_RATE_INCREASE") && !bonusFlag) {
			mProgressItemEffect.setVisibility(View.VISIBLE);
			mProgressTimer.setVisibility(View.VISIBLE);
			this.findViewById(R.id.progress_mirror).setVisibility(View.VISIBLE);
			
			initializeTimer();
		}
	}
	
	private void initializeTimer() {
		JsonNode user = eventIndexJson.path("user");
		LDEffectTypeList skillList = new LDEffectTypeList(user.path("active_item_effects"));
		
		// Label is the effect value followed by "x".
		String rateValue = skillList.getEffectValue("PROGRESS_RATE_INCREASE") + "x";
		
		mProgressItemEffect.setText(rateValue);
		
		// A missing progress_item_remain_second reads as 0, so the timer starts at zero; otherwise
		// seconds become milliseconds.
		int itemRemain = eventIndexJson.path("progress_item_remain_second").asInt();
		mProgressTimer.setTime(itemRemain*1000);
		mProgressTimer.setCallback(new TimerCallback() {
			
			@Override
			public void onTick(long millisUntilFinished) {
				progressRemainingSec = (int)(millisUntilFinished / 1000);
			}
			
			@Override
			public void onFinish(Integer to) {
				// Expiry hides the label and mirror bar and zeroes the counter, but leaves the
				// timer view itself visible.
				mProgressItemEffect.setVisibility(View.GONE);
				LDTabTopDungeon.this.findViewById(R.id.progress_mirror).setVisibility(View.GONE);
				progressRemainingSec = 0;
			}
		});
		
		mProgressTimer.start();
	}
	
	/**
	 * No-op until an index has loaded, because the JSON is what the next screen receives.
	 */
	final void toMain() {
		if (eventIndexJson == null)
			return;

		Intent intent;

		intent = new Intent(this, LDDungeonMain.class);
			
		intent.putExtra(LDTabTopDungeon.INTENT_EXTRA_EVENT_INDEX, eventIndexJson.toString());
		intent.putExtra("eventRemaining", remainingSec);
		intent.putExtra("rateTimeLeft", progressRemainingSec);
		intent.putExtra(LDTabTopDungeon.INTENT_EXTRA_DUNGEON_TYPE, getIntent().getIntExtra(LDTabTopDungeon.INTENT_EXTRA_DUNGEON_TYPE, 0));
		
		startActivity(intent);

		// Finishing removes this screen, so returning from the dungeon main screen does not land
		// here.
		finish();
	}
	
	private void updateEvents(JsonNode events) {
		// Old fragments are removed with an immediate commit before new ones are built, so the new
		// adapter does not meet fragments still attached from the previous response.
		LDUtilities.removeFragmentsCommitNow(getSupportFragmentManager(), eventFragments);
		
		eventFragments.clear();
		
		pager = (ViewPager)findViewById(R.id.event_list);
		if (pager == null)
			return;
		
		// Captured once for the modular page stepping in the indicator click handler.
		final int size = events.size();
		
		if (events.size() > 0) {
			Iterator<JsonNode> iter = events.getElements();
			while (iter.hasNext()) {
				JsonNode json = iter.next();
				LDEventFragment fragment = LDEventFragment.instantiate(
						this, LDEventFragment.class.getName(), json, new EventCallback() {
							@Override
							public void onFinish(LDEventFragment to) {
								to.isHasTime();
							}
					});
				eventFragments.add(fragment);
			}
			pager.setVisibility(View.VISIBLE);
			LDEventAdapter adapter = new LDEventAdapter(getSupportFragmentManager(), eventFragments);
			// If setAdapter throws IllegalStateException the method returns, leaving no auto-slide
			// and no indicators for this response.
			try {
				pager.setAdapter(adapter);
			}
			catch (IllegalStateException e) {
				e.getMessage();
				return;
			}
			
			// The old slider is stopped before being replaced so two sliders never drive the same
			// pager.
			if (autoEventPager != null) {
				autoEventPager.stop();
			}
			autoEventPager = new LDAutoSlideViewPager(pager);
			autoEventPager.setViewPagerSize(size);
			autoEventPager.start();
			
			final ViewGroup indicators = (ViewGroup)findViewById(R.id.event_pagenation);
			
			// Indicators appear only for two or more events: one inflated dot per event, with the
			// first marked selected.
			if (events.size() > 1) {
				indicators.setVisibility(View.VISIBLE);
				indicators.removeAllViews();
		        for (int i = 0; i < events.size(); i++) {
		        	indicators.addView(getLayoutInflater().inflate(R.layout.layout_inflate_event_indecator, null));
		        }
		        indicators.getChildAt(0).setSelected(true);
					
				pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					// Clears every dot, selects the one at the new position and restarts the
					// auto-slide.
					@Override public void onPageSelected(int position) {
						if (indicators != null) {
							for (int i = 0; i < indicators.getChildCount(); i++) {
								View indicator = indicators.getChildAt(i);
								if (indicator != null)
									indicator.setSelected(false);
							}
							View indicator = indicators.getChildAt(position);
							if (indicator != null)
								indicator.setSelected(true);
							autoEventPager.start();
						}
					}
						
					@Override
					public void onPageScrolled(int position, float positionOffset,
							int positionOffsetPixels) { }
						
					@Override
					public void onPageScrollStateChanged(int state) {
						// While the slider is not paging by itself, a user drag stops auto-sliding
						// and any other scroll state restarts it.
						if (!autoEventPager.isPaging()) {
							if (state == ViewPager.SCROLL_STATE_DRAGGING)
								autoEventPager.stop();
							else
								autoEventPager.start();
						}
					}
				});
				// A tap on the indicator row advances one page cyclically, e.g. with 3 events and
				// dot 2 selected, dot 0 becomes selected and the pager moves from page 2 to page
				// 0.
				indicators.setOnClickListener(new OnControlledClickListener() {
					@Override
					public void onControlledClick(View v) {
		                for (int i = 0; i < indicators.getChildCount(); i++) {
		                	if (indicators.getChildAt(i).isSelected()) {
		                		indicators.getChildAt(i).setSelected(false);
		                		indicators.getChildAt(( i + 1 ) % size).setSelected(true);
		                		pager.setCurrentItem(( pager.getCurrentItem() + 1 ) % size);
		                		// Stops at the first selected dot so only one step is taken per
		                		// tap.
		                		return;
		                	}
		                }
					}	
				});
			}
			else {
				indicators.setVisibility(View.GONE);
			}
		}
		else {
			// An empty event array hides the pager entirely; the indicator row is not touched in
			// this case.
			pager.setVisibility(View.GONE);
		}
	}
	
	final boolean isDungeonClosed(JsonNode json) {
		// True only for a non-null error body that has isEventClose with a true boolean value; a
		// null body or a missing field gives false.
		return json != null && !json.path("isEventClose").isMissingNode() ? json.path("isEventClose").getBooleanValue() : false;
	}
	
	@Override
	public void onBackPressed() {
		// Routes the system back key through back() so it opens the screen matching the dungeon
		// type.
		back();
	}
}
