/*
 * Shows a parent mission as a pager of child-mission pages, and fills the header, the rewards
 * summary and an optional countdown from one sub-missions response. onCreate builds the pager and
 * requests the sub-missions for the "missionID" intent extra. The handler from initData fills the
 * views, rebuilds the page list and, for "special" missions, starts a one-second timer that calls
 * update() again when it reaches zero. onStop stops the timer and marks the screen stale so that
 * onResume reloads it. onActivityResult chains the reward pop-ups: each pop-up returns here with
 * its request code and the rewards bundle, and the next one is chosen from the keys in that
 * bundle.
 */
package com.mellelia.lods.en.missionQuest;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ScrollView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.mellelia.lods.en.R;
import com.mellelia.lods.en.api.LDAPIMissionFunction;
import com.mellelia.lods.en.custom.activities.LDActivityTab;
import com.mellelia.lods.en.custom.views.LDTextViewBold;
import com.mellelia.lods.en.model.ChildMission;
import com.mellelia.lods.en.model.Incentives;
import com.mellelia.lods.en.model.MaxEvolutionReward;
import com.mellelia.lods.en.model.MissionCover;
import com.mellelia.lods.en.model.MissionIncentive;
import com.mellelia.lods.en.model.Warrior;
import com.mellelia.lods.en.title.TitleDisplayPopUpHelper;
import com.mellelia.lods.en.utils.LDUtilities;
import com.mellelia.lods.en.utils.OnControlledClickListener;
import com.mellelia.lods.en.utils.volley.ApiResponseHandler;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;
import com.mellelia.lods.en.utils.volley.RequestManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.node.ObjectNode;

public class LDTabTopParentMission extends LDActivityTab implements MissionUtils.UnitNumberCallback{

	LDMissionPagerAdapter mPagerAdapter;
	ViewPager mPager;
	/**
	 * Remaining time from "time_left", lowered by one on each 1000 ms tick. A value of 0 means the
	 * quest has ended, and each child mission is marked with isEnded when the data is loaded.
	 */
	int missionDuration;

	ArrayList missionIncentives;
	TextView localHolder;
	/**
	 * Set by onStop so that onResume reloads the data. Cleared after activity results, because
	 * onActivityResult runs before onResume and a pop-up that returns has already been handled
	 * here.
	 */
	private boolean needsRefresh;
	/**
	 * rankUpCount and maxRankUpCount come from UnitNumberCallback. The two "Shown" fields are the
	 * index of the next unit or reward to show. Each pair is reset to 0 when its pop-up sequence
	 * ends.
	 */
	private int rankUpCount;
	private int maxRankUpCount;
	private int rankUpPopupShown;
	private int maxRankUpShown;
	Handler timerHandler = new  Handler();
	/**
	 * Uses post-decrement, so the current value is shown before it drops (65 is displayed, and the
	 * next tick displays 64). At zero it shows the ended text in red, removes itself and reloads,
	 * so the child missions are rebuilt with isEnded true.
	 */
	Runnable updateTimerThread = new Runnable()
	{
		@Override
		public void run() {
				if(missionDuration > 0)
				{
					String currentTime = LDUtilities.formatTime(missionDuration--,true);
					localHolder.setText(currentTime);
					timerHandler.postDelayed(this,1000L);
				}else{
					localHolder.setText(getString(R.string.LD_QUEST_140));
					localHolder.setTextColor(getResources().getColor(R.color.LDRedTextMission));
					timerHandler.removeCallbacks(updateTimerThread);
					update();
				}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		

		super.onCreate(savedInstanceState);

		setContent(R.layout.ld_tab_top_parent_mission);
		localHolder = (TextView) findViewById(R.id.questTimer);
		mPager = (ViewPager) findViewById(R.id.pager);
		mPagerAdapter = new LDMissionPagerAdapter(getSupportFragmentManager(),this,this);
		mPager.setPageMargin(getResources().getDimensionPixelSize(R.dimen.missionListItemPageMargin));
		mPager.setAdapter(mPagerAdapter);

		//For the pages that are not being shown to be not destroyed
		mPager.setOffscreenPageLimit(2);

		findViewById(R.id.collectRewards).setOnClickListener(new OnControlledClickListener() {
			@Override
			public void onControlledClick(View v) {
				// Passes only the main-mission incentives built by the last load, using
				// REQUEST_REWARD_NONE, the code for which onActivityResult opens no follow-up
				// pop-up.
				MissionUtils.showRewards(LDTabTopParentMission.this,missionIncentives,null,MissionUtils.REQUEST_REWARD_NONE);
			}
		});



		// First load. If the "missionID" extra is absent, it defaults to 0.
		LDAPIMissionFunction.getSubMissions(getIntent().getIntExtra("missionID",0),initData());

		// Keeps the difficulty caption in step with the page. The caption is also set after each
		// load, because this listener fires only when the page changes.
		mPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int pageNumber) {
				TextView caption = (TextView) findViewById(R.id.currentDifficulty);
				caption.setText(mPagerAdapter.getPageTitle(pageNumber));
			}
		});

	}

	/**
	 * Posts with no delay so the first value appears at once. If no time is left, it shows the
	 * ended text and schedules nothing.
	 */
	final void startQuestTimer()
	{
		if(missionDuration>0) {
			timerHandler.post(updateTimerThread);
		}
		else
		{
			localHolder.setText(getString(R.string.LD_QUEST_140));
			localHolder.setTextColor(getResources().getColor(R.color.LDRedTextMission));
		}
	}

	private void stopQuestTimer()
	{
		timerHandler.removeCallbacks(updateTimerThread);
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {


		super.onActivityResult(requestCode, resultCode, data);

		Bundle bundle = null;
		if (data != null) {
			bundle = data.getBundleExtra("rewardsBundle");
		}

		switch (requestCode) {
			// A level-up pop-up has returned. The next step is chosen in this order: evolved
			// units, then max-evolution rewards, then titles, and otherwise the exp summary.
			case MissionUtils.REQUEST_LEVEL_UP:
			{

				if(bundle.containsKey("evolvedUnits"))
				{
					MissionUtils.showWarriorRankUp(this,bundle);
				}
				else if(bundle.containsKey("maxEvolved"))
				{
					MissionUtils.showWarriorMaxRankUp(this,bundle);
				}
				else if(bundle.containsKey("titles"))
				{
					TitleDisplayPopUpHelper.showGetTitleForMission(this,bundle);
				}
				else
				{
					MissionUtils.showRewardsExp(this,bundle);
				}

			}
			return;
			// A title pop-up has returned. More titles are shown while the key remains; otherwise
			// the exp summary is shown.
			case TitleDisplayPopUpHelper.REQUESTCODE_GET_TITLE:
			{
				if(bundle.containsKey("titles"))
				{
					TitleDisplayPopUpHelper.showGetTitleForMission(this,bundle);
				}
				else
				{
					MissionUtils.showRewardsExp(this,bundle);
				}
			}
			return;
			// Each returning rank-up pop-up shows the evolved unit at rankUpPopupShown and then
			// advances the index. With rankUpCount 1, the first two returns show indexes 0 and 1,
			// and the third return resets both counters and moves on to max rewards, titles or
			// exp.
			case MissionUtils.REQUEST_RANK_UP:
			{

				if(rankUpPopupShown <=rankUpCount)
				{
					Incentives incentive =(Incentives) bundle.getSerializable("evolvedUnits");
					MissionUtils.showWarriorRankUpModular(this,bundle,(Warrior) incentive.getEvolvedUnits().get(rankUpPopupShown));
					rankUpPopupShown++;
				}
				else
				{
					rankUpCount = 0;
					rankUpPopupShown = 0;
					if(bundle.containsKey("maxEvolved"))
					{
						MissionUtils.showWarriorMaxRankUp(this,bundle);
					}
					else if(bundle.containsKey("titles"))
					{
						TitleDisplayPopUpHelper.showGetTitleForMission(this,bundle);
					}
					else
					{
						MissionUtils.showRewardsExp(this,bundle);
					}
					return;
				}


			}
			// Reaches the shared needsRefresh reset after the switch.
			break;

			// Steps through the max-evolution rewards the same way, using maxRankUpShown against
			// maxRankUpCount, then moves on to titles or exp.
			case MissionUtils.REQUEST_MAX_RANK_UP:
			{
				if(maxRankUpShown <=maxRankUpCount )
				{
					MaxEvolutionReward maxReward = (MaxEvolutionReward)((Incentives) bundle.getSerializable("maxEvolved")).getMaxRewards().get(maxRankUpShown);
					MissionUtils.showWarriorMaxRankUpModular(this,bundle,maxReward);
					maxRankUpShown++;
				}
				else
				{
					maxRankUpCount = 0;
					maxRankUpShown = 0;
					if(bundle.containsKey("titles"))
					{
						TitleDisplayPopUpHelper.showGetTitleForMission(this,bundle);
					}
					else
					{
						MissionUtils.showRewardsExp(this,bundle);
					}
				}


			}
			return;
			case MissionUtils.REQUEST_REWARD_NONE: {
			}
			break;
			// Any other code, including REQUEST_REWARD_COLLECT from the exp pop-up and
			// REQUEST_COLLECT_ALL, reloads the mission data.
			default:
			{
				update();
				needsRefresh = false;
			}
			return;
		}
		needsRefresh = false;

	}

	@Override
	protected void onResume() {
		super.onResume();
		if (needsRefresh) {
			update();
		}
		needsRefresh = false;
	}

	/**
	 * Requests the same mission again with a new handler. The views, pages and timer are all
	 * rebuilt from the response.
	 */
	final void update()
	{
		LDAPIMissionFunction.getSubMissions(getIntent().getIntExtra("missionID",0),initData());
	}

	/**
	 * The timer stays stopped until a reload calls startQuestTimer again for a special mission.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		stopQuestTimer();
		needsRefresh = true;
	}

	@Override
	protected void onDestroy() {
		updateTimerThread = null;
		super.onDestroy();
	}

	/**
	 * Builds the handler for a sub-missions response. It reads the "navigation" object for the
	 * header and the "missions" array for the pages.
	 */
	private ApiResponseHandler initData()
	{
		return new ApiResponseHandler(this){
			@Override
			public void onSuccess(JsonNode response) {

				String bgUrl = response.path("navigation").path("background_image").getTextValue();
				ImageLoader mImageLoader = RequestManager.getImageLoader(getContext());

		        // The background loads asynchronously. It is applied only if the scroll root is
		        // still found, and load errors are ignored.
		        mImageLoader.get(bgUrl,new ImageLoader.ImageListener(){

					@Override
					public void onErrorResponse(VolleyError arg0)
					{
					
					}					
					@Override
					public void onResponse(ImageLoader.ImageContainer response,boolean isImmediate)
					{
						ScrollView s = (ScrollView) (findViewById(R.id.missionDetailRoot));
						if (s != null)
						{
							s.setBackgroundDrawable(new BitmapDrawable(response.getBitmap()));
						}
					}
		        
		        });

		        JsonNode node = response.path("navigation");

				String missionProgress = node.path("progress").asText();
				String missionMaxProgress = node.path("max_progress").asText();

				LDNetworkImageView questUnitImage = (LDNetworkImageView) findViewById(R.id.questUnitImage);
				questUnitImage.setImageUrl(node.path("navi_image").getTextValue());

				LDNetworkImageView collectRewards = (LDNetworkImageView) findViewById(2131232392);
				collectRewards.setImageUrl(node.path("incentive_image").getTextValue());

				LDTextViewBold questMessage = (LDTextViewBold) findViewById(R.id.questMessage);

				questMessage.setTextMaxLineEllipsesEnd(node.path("navi_message").asText());


				TextView questTitle = (TextView) findViewById(R.id.questTitle);
				questTitle.setText(node.path("title").asText());


				View collectRewardsInfo = findViewById(R.id.collectRewardsInfo);
				collectRewardsInfo.setVisibility(View.VISIBLE);

				TextView collectRewardsDetails = (TextView) findViewById(R.id.collectRewardsDetails);
				// Shows the progress and max_progress text through the LD_QUEST_10 format string.
				collectRewardsDetails.setText(String.format(getString(R.string.LD_QUEST_10), missionProgress,missionMaxProgress));


				missionDuration = node.path("time_left").getIntValue();
				String iMissionType = node.path("type").getTextValue();

				// Rebuilt on every load. The collectRewards click reads whichever list was built
				// last.
				missionIncentives = new ArrayList();
				Iterator<JsonNode> incentives = node.path("incentive").getElements();
				while (incentives.hasNext()) {
					JsonNode incentive = incentives.next();
					missionIncentives.add(new MissionIncentive(incentive));
				}

				List missionFragments = new ArrayList();
				Iterator<JsonNode> missions = response.path("missions").getElements();
				// The cover page, when present, comes first, so the child missions start at page
				// index 1.
				if (node.path("has_cover_image").getBooleanValue()) {
					missionFragments.add(new MissionCover(node.path("cover_image").getTextValue()));
				}
				while (missions.hasNext()) {
					// Each child mission's JSON gets hasExpiration (true only for type "special")
					// and isEnded (true when time_left is 0) before it is wrapped as a page.
					JsonNode mission = missions.next();
					((ObjectNode) mission).put("hasExpiration", iMissionType.equals("special"));
					((ObjectNode) mission).put("isEnded", (missionDuration == 0));
					missionFragments.add(new ChildMission(mission));
				}
				mPagerAdapter.setMissionFragments(missionFragments);


			// Only special missions run the countdown.
			if(iMissionType.equals("special"))
				{
					startQuestTimer();
				}
				// When every sub-mission is done, the completion text replaces the timer. The
				// runnable posted just above is still queued, so removeCallbacks stops it before
				// its first tick.
				if (isAllMissionCompleted(response.path("missions")))
				{
					localHolder.setText(getString(R.string.LD_MISSION_21));
					timerHandler.removeCallbacks(updateTimerThread);
				}
				TextView caption = (TextView) findViewById(R.id.currentDifficulty);
				caption.setText(mPagerAdapter.getPageTitle(mPager.getCurrentItem()));
	
				}

			@Override
			public void onError(VolleyError error, JsonNode response, String name) {
				
			}
			
		};
	}


	/**
	 * Returns false at the first mission that lacks a true "cleared" or a true "rewarded" flag. An
	 * empty array yields true.
	 */
	final boolean isAllMissionCompleted(JsonNode missions)
	{
		Iterator<JsonNode> subMissions = missions.getElements();
		while (subMissions.hasNext())
		{
			JsonNode mission = subMissions.next();
			if(!mission.path("cleared").getBooleanValue())
			{
				return false;
			}
			if(!mission.path("rewarded").getBooleanValue())
			{
				return false;
			}
		}
		return true;
	}

	/**
	 * This overridden method is called when the warrior rank up count event
	 * is called.
	 * 
	 * @param rankUpCount
	 * 
	 */
	@Override
	public void onRankUpCount(int rankUpCount) {
		// Because the REQUEST_RANK_UP branch compares with <=, it shows indexes 0 through this
		// value inclusive.
		this.rankUpCount = rankUpCount;
	}

	/**
	 * This overridden method is called when the warrior max rank up count event
	 * is called.
	 * 
	 * @param maxRankUpCount
	 * 
	 */
	@Override
	public void onMaxRankUpCount(int maxRankUpCount) {
		this.maxRankUpCount = maxRankUpCount;

	}
}
