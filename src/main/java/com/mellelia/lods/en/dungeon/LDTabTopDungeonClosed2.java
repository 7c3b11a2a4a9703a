/*
 * Shows the top screen of a closed sub-story dungeon event, built from a JSON string passed in the
 * launching intent. onCreate parses that JSON once, loads the background, header and end-button
 * images asynchronously, fills the event carousel through updateEvents and fills the ranking area
 * through updateRankingButton. onResume skips its first call, and on each later call it requests
 * the subStory entrance API and sends the response through the same two methods. The pager, the
 * fragment list and the auto-slide helper are shared between these calls, so updateEvents removes
 * the old fragments and stops the old slider before it rebuilds.
 */
package com.mellelia.lods.en.dungeon;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.mellelia.lods.en.LDTabWebView;
import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.activities.LDActivityTabChild;
import com.mellelia.lods.en.custom.views.LDAutoSlideViewPager;
import com.mellelia.lods.en.top.LDEventAdapter;
import com.mellelia.lods.en.top.LDEventFragment;
import com.mellelia.lods.en.utils.LDGlobals;
import com.mellelia.lods.en.utils.LDGlobals.LODReleaseTarget;
import com.mellelia.lods.en.utils.LDGlobals.TargetMarket;
import com.mellelia.lods.en.utils.LDUtilities;
import com.mellelia.lods.en.utils.OnControlledClickListener;
import com.mellelia.lods.en.utils.volley.ApiResponseHandler;
import com.mellelia.lods.en.utils.volley.RequestManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.codehaus.jackson.JsonNode;

public class LDTabTopDungeonClosed2 extends LDActivityTabChild {
    /**
     * Intent extra key whose value is the event top JSON string parsed in onCreate; any activity
     * launching this screen must put the JSON under this key.
     */
    public static final String INTENT_EXTRA_EVENT_TOP = "eventTop";
    /**
     * レイアウトタグ：　イベントページャ
     */
    ViewPager pager;
    /**
     * 期間中イベントFragmentリスト イベント一覧Fragment
     */
    private List eventFragments = new ArrayList();
    /**
     * サブストーリーID
     */
    private String subStoryId;
    /**
     * イベントトップ情報JSONオブジェクト
     */
    private JsonNode eventTopJson;
    /** Event Pager */
    LDAutoSlideViewPager autoEventPager;
    /**
     * 初回のonResumeまではtrue
     */
    private boolean isFirstTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before anything else so that the onResume which follows onCreate does not refetch
        // data that was just read from the intent.
        isFirstTime = true;
        setContent(R.layout.tab_top_dungeon_closed);

        Intent intent = getIntent();
        subStoryId = intent.getStringExtra("subStoryId");
        // Kept in a field because toRules reads rule_template_id from it later; path() chains
        // return a missing node instead of null, so absent keys do not throw here.
        eventTopJson = LDUtilities.getJsonNode(intent.getStringExtra(INTENT_EXTRA_EVENT_TOP));
        
        // Volley's ImageLoader can call onResponse more than once, first from cache and then after
        // the network load, so these callbacks can run repeatedly; errors are ignored and the view
        // keeps its layout background.
        RequestManager.getImageLoader(this).get(eventTopJson.path("subStoryInfo").path("background_image_file").asText(),
				new ImageLoader.ImageListener() {
					public void onErrorResponse(VolleyError e) {}
					public void onResponse(ImageLoader.ImageContainer container,	boolean arg1) {
						LDEternalDungeonFunctions.setViewBackground(LDTabTopDungeonClosed2.this, 
								LDTabTopDungeonClosed2.this.findViewById(R.id.tab_top_eternal_dungeon_closed_2_background), 
								container.getBitmap());
					}
				});

        RequestManager.getImageLoader(this).get(eventTopJson.path("subStoryInfo").path("header_image_file").asText(),
				new ImageLoader.ImageListener() {
					public void onErrorResponse(VolleyError e) {}
					public void onResponse(ImageLoader.ImageContainer container, boolean arg1) {
						LDEternalDungeonFunctions.setViewBackground(LDTabTopDungeonClosed2.this, 
								findViewById(R.id.event_background), 
								container.getBitmap());
					}
				});
        		

        // Must run in onCreate, because it assigns pager and onDestroy dereferences pager without
        // a null check.
        updateEvents(eventTopJson.path("eventArray"));
        LDEternalDungeonFunctions.setGuildMember(this, eventTopJson.path("enteredGuildMember"), true);
        RequestManager.getImageLoader(this).get(eventTopJson.path("subStoryInfo").path("end_button_image_file").asText(),
				new ImageLoader.ImageListener() {
					public void onErrorResponse(VolleyError e) {}
					public void onResponse(ImageLoader.ImageContainer container, boolean arg1) {
						Bitmap bitmap = container.getBitmap();
						Button eventOverButton = LDTabTopDungeonClosed2.this.getEventOverButton();
						// The button is resized to the width of the background frame before the
						// bitmap is set as its background.
						LDEternalDungeonFunctions.resizeToViewWidth(LDTabTopDungeonClosed2.this, 
								eventOverButton, 
								LDTabTopDungeonClosed2.this.findViewById(R.id.event_background_frame), 
								bitmap);
						LDEternalDungeonFunctions.setViewBackground(LDTabTopDungeonClosed2.this, eventOverButton, bitmap);
					}
				});

        ((Button)findViewById(R.id.event_rule_button)).setOnClickListener(new OnControlledClickListener() {
                public void onControlledClick(View inView) { toRules(); }
            });
        ((Button)findViewById(R.id.event_reward_button)).setOnClickListener(new OnControlledClickListener() {
                public void onControlledClick(View inView) { toRewards(); }
            });
        getRankingButton().setOnClickListener(new OnControlledClickListener() {
                public void onControlledClick(View inView) { toRanking(); }
            });
        ((TextView)findViewById(R.id.event_peroid_parameter1)).setText(eventTopJson.path("subStoryInfo").path("start_at").asText());
        ((TextView)findViewById(R.id.event_peroid_parameter2)).setText(eventTopJson.path("subStoryInfo").path("end_at").asText());
        // Gets the whole top-level JSON, because it reads isMakingUpRanking, rankingInfo and
        // commonInfo at the top level and end_detail under subStoryInfo.
        updateRankingButton(eventTopJson);
    }
    
    final Button getEventOverButton() {
    	return (Button)findViewById(R.id.event_over_button);
    }
    
	private View getRankingSoon() {
		// On Google Play the "soon" view is the same event_over_text TextView that
		// updateRankingButton may fill with end_detail; other markets use the separate
		// comming_soon view.
		return (LDGlobals.getTargetMarket() == TargetMarket.GOOGLE_PLAY) ? getRankingSoonText() : findViewById(R.id.comming_soon);
	}

	/**
	 * TextView：　Over
	 * 
	 * @return TextView Over
	 */
	private TextView getRankingSoonText() {
		return (TextView)findViewById(R.id.event_over_text);
	}
    /**
     * TextView：　ラウンド数
     * 
     * @return TextView ラウンド数
     */
    private TextView getStageTextView() {
        return (TextView) findViewById(R.id.event_stage_parameter);
    }

    /**
     * TextView：　所属ギルド順位
     * 
     * @return TextView 所属ギルド順位
     */
    private TextView getGuildRankTextView() {
        return (TextView) findViewById(R.id.event_guild_rank_parameter);
    }

    /**
     * TextView：　個人ランキング順位
     * 
     * @return TextView 個人ランキング順位
     */
    private TextView getRankTextView() {
        return (TextView) findViewById(R.id.event_rank_parameter);
    }

    /**
     * イベントランキングボタン
     * 
     * @return Button イベントランキングボタン
     */
    private Button getRankingButton() {
        return (Button) findViewById(R.id.event_ranking_button);
    }

    @Override
    protected void onDestroy() {
        // Clears the page listener so its callbacks do not touch the slider after it stops;
        // autoEventPager is null when no event was ever shown.
        pager.setOnPageChangeListener(null);
        if (autoEventPager != null) {
            autoEventPager.stop();
        }
        super.onDestroy();
    }

    final void updateRankingButton(JsonNode json) {

        // In Jackson 1 a missing or non-boolean flag reads as false, which selects the
        // live-ranking branch below.
        if (json.path("isMakingUpRanking").getBooleanValue()) {
            // Ranking still being tallied: the button is disabled, shows the over image with no
            // label, and the "soon" view is shown.
            getRankingButton().setBackgroundResource(R.drawable.x_btn_event_over);
            getRankingButton().setText("");
            getRankingButton().setEnabled(false);
            getRankingSoon().setVisibility(View.VISIBLE);

            // 順位なしで表示
            getRankTextView().setText(getResources().getString(R.string.text_none));
            getGuildRankTextView().setText(getResources().getString(R.string.text_none));
            getStageTextView().setText(getResources().getString(R.string.text_none));

            // 日本版は集計中の文言を表示
            if (LDGlobals.getLODReleaseTarget() == LODReleaseTarget.JAPAN) {
                // Only for the Japan release target is the over text replaced with the sub-story's
                // end_detail.
                getRankingSoonText().setText(json.path("subStoryInfo").path("end_detail").asText());
            }

        } else {
            // Each property is set back explicitly, because a refresh from onResume can switch
            // from the tallying state to this state on the same views.
            getRankingButton().setBackgroundResource(R.drawable.x_contents_cmn_btn_l_yellow);
            getRankingButton().setText(getResources().getString(R.string.dungeon_summary_ranking_button_text));
            getRankingButton().setEnabled(true);
            getRankingSoon().setVisibility(View.GONE);

            // 実ランキング表示
            if (json.has("rankingInfo")) {
                getRankTextView().setText(json.path("rankingInfo").path("personalRank").asText());
                getGuildRankTextView().setText(json.path("rankingInfo").path("guildRank").asText());
            }
            // ラウンド数の表示
            if (json.has("commonInfo")) {
                getStageTextView().setText(json.path("commonInfo").path("roundNumber").asText());
            }
        }
    }

    /**
     * イベント解説表示。
     */
     final void toRules() {
        Intent intent = new Intent(this, LDTabWebView.class);
        intent.putExtra(LDTabWebView.INTENT_URL, "/webview/index?id=");
        // The template id travels as a separate extra next to the URL; asInt turns a missing
        // rule_template_id into 0.
        intent.putExtra(LDTabWebView.INTENT_TEMPLATE_ID, String.valueOf(eventTopJson.path("subStoryInfo").path("rule_template_id").asInt()));
        startActivity(intent);
    }
    
    /**
     * イベント報酬画面表示。
     */
     final void toRewards() {
        Intent intent = new Intent(this, LDTabTopDungeonRewards.class);
        intent.putExtra("subStoryId", subStoryId);
        startActivity(intent);
    }

    /**
     * イベントランキング表示。
     */
     final void toRanking() {
         Intent intent = new Intent(this, LDTabTopDungeonRankings2.class);
         intent.putExtra("subStoryId", subStoryId);
         startActivity(intent);
    }
    
	final void updateEvents(JsonNode eventArray) {
        // Old fragments are removed with an immediate commit and the list is cleared, so the new
        // adapter cannot meet fragments from a previous call; the old slider is stopped so two
        // timers never run together.
        LDUtilities.removeFragmentsCommitNow(getSupportFragmentManager(), eventFragments);
        eventFragments.clear();
        if (autoEventPager != null) {
            autoEventPager.stop();
        }

		pager = (ViewPager) findViewById(R.id.event_pager);
		// Captured as a final local so the click listener below can wrap page indexes with it.
		final int size = eventArray.size();
		if (eventArray.size() > 0) {
			for (Iterator<JsonNode> i = eventArray.getElements(); i.hasNext();) {
				JsonNode eventJson = i.next();
				// Each element of eventArray becomes one LDEventFragment; its finish callback does
				// nothing.
				final LDEventFragment fragment = LDEventFragment.instantiate(
						getApplicationContext(), LDEventFragment.class
								.getName(), eventJson,
						new LDEventFragment.EventCallback() {
							@Override
							public void onFinish(LDEventFragment obj) {
							}
						});
				eventFragments.add(fragment);
			}

			// Eventページャ
			pager.setVisibility(View.VISIBLE);
			LDEventAdapter adapter = new LDEventAdapter(
					getSupportFragmentManager(), eventFragments);
			// If setAdapter throws IllegalStateException the method returns early, leaving the
			// pager visible with no new slider, indicators or page listener.
			try {
				pager.setAdapter(adapter);
			} catch (IllegalStateException e) {
				e.getMessage();
				return;
			}
			autoEventPager = new LDAutoSlideViewPager(pager);
			// The slider is told the page count so it knows where to wrap.
			autoEventPager.setViewPagerSize(size);
			autoEventPager.start();

			final ViewGroup indicators = ((ViewGroup) findViewById(R.id.event_indicator));

			// Indicators appear only with two or more events: one arrow view per event, with the
			// first marked to match the pager's first page.
			if (eventArray.size() > 1) {
				indicators.setVisibility(View.VISIBLE);
				// Emptied first so the arrows do not pile up when a refresh calls this method
				// again.
				indicators.removeAllViews();

				// インジケータ追加
				for (int i = 0; i < eventArray.size(); i++) {
					indicators.addView(getLayoutInflater().inflate(R.layout.indicator_right_arrow, null));
				}
				indicators.getChildAt(0).setSelected(true);

				pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
					@Override
					public void onPageScrollStateChanged(int state) {
						// While the slider is not paging by itself, a user drag stops auto-sliding
						// and any other scroll state starts it again.
						if (!autoEventPager.isPaging()) {
							if (state == ViewPager.SCROLL_STATE_DRAGGING) {
								autoEventPager.stop();
							} else {
								autoEventPager.start();
							}
						}
					}

					@Override
					public void onPageSelected(int position) {
						// Clears every arrow and then selects the one at position, so exactly one
						// arrow stays selected; the slider timer is restarted after each page
						// change.
						for (int i = 0; i < indicators.getChildCount(); i++) {
							indicators.getChildAt(i).setSelected(false);
						}
						indicators.getChildAt(position).setSelected(true);
						autoEventPager.start();
					}
				});

				indicators.setOnClickListener(new OnControlledClickListener() {
					@Override
					public void onControlledClick(View v) {
						// A tap on the strip moves the selection and the pager forward one step
						// with wraparound: with size 3 on page 2, (2 + 1) % 3 gives page 0.
						for (int i = 0; i < indicators.getChildCount(); i++) {
							if (indicators.getChildAt(i).isSelected()) {
								indicators.getChildAt(i).setSelected(false);
								indicators.getChildAt((i + 1) % size).setSelected(
										true);
								pager.setCurrentItem((pager
										.getCurrentItem() + 1)
										% size);
								break;
							}
						}
					}
				});
			} else {
				// A single event needs no indicator strip.
				indicators.setVisibility(View.GONE);
			}
		} else {
			// イベントページャ非表示
			pager.setVisibility(View.GONE);
		}
		
	}

    @Override
    public void onResume() {
        super.onResume();
        // The first resume follows onCreate, which already used the intent's data; later resumes,
        // for example after returning from the rules, rewards or ranking screens, fetch fresh
        // data.
        if (isFirstTime) {
            isFirstTime = false;
        } else {
	    	List<NameValuePair> params = new ArrayList<NameValuePair>();		
			params.add(new BasicNameValuePair("sub_story_id", String.valueOf(subStoryId)));
			// The entrance response is read with the same keys as the intent JSON (eventArray,
			// isMakingUpRanking, rankingInfo, commonInfo); on error nothing changes and the screen
			// keeps its previous content.
			RequestManager.sendApiRequest("subStory", "entrance", params, new ApiResponseHandler(this) {
				@Override
				public void onSuccess(JsonNode response) {
		            updateEvents(response.path("eventArray"));
		            updateRankingButton(response);
				}
				@Override
				public void onError(VolleyError error, JsonNode response, String originalMessage) {}
			});
        }
    }
}
