/*
 * Shows the screen for a closed dungeon event, driven by an event-top JSON string passed in the
 * launching intent. onCreate parses that JSON and loads the background, header and end-button
 * images through the Volley image loader. It also fills the date texts, guild members and ranking
 * state, and builds an auto-sliding pager of event fragments. The rules, rewards and rankings
 * buttons open other screens; rewards and rankings both receive subStoryId. The isFirstTime flag
 * makes the first onResume skip the refresh request. Every later resume fetches fresh eventTop
 * data and rebuilds only the event pager and the ranking area.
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
import com.android.volley.toolbox.ImageLoader.ImageContainer;
import com.android.volley.toolbox.ImageLoader.ImageListener;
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

public class LDTabTopDungeonClosed extends LDActivityTabChild {

	/**
	 * Intent extra key whose value is the event-top JSON as text; it is parsed both in onCreate
	 * and again inside the posted end-button task.
	 */
	public static final String INTENT_EXTRA_EVENT_TOP = "eventTop";
	/**
	 * Forwarded to the rewards and rankings screens and sent as sub_story_id on refresh; if the
	 * extra is absent this is null and String.valueOf sends the text "null".
	 */
	private String subStoryId;
	/**
	 * Parsed once in onCreate and never replaced, so images, dates and the rules template id
	 * always come from the launch data, even after onResume refreshes.
	 */
	private JsonNode eventTopJson;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before the first onResume runs, so that resume returns early instead of
		// re-requesting data that the intent already supplied.
		isFirstTime = true;
		
		setContent(R.layout.eternal_dungeon_closed);

		Intent intent = getIntent();
		subStoryId = intent.getStringExtra("subStoryId");
		eventTopJson = LDUtilities.getJsonNode(intent.getStringExtra(INTENT_EXTRA_EVENT_TOP));
		
		// path() returns a missing node instead of null for absent keys, so this chain does not
		// throw a NullPointerException when subStoryInfo is missing.
		RequestManager.getImageLoader(this).get(eventTopJson.path("subStoryInfo").path("background_image_file").asText(), new ImageListener() {
			
			@Override
			public void onResponse(final ImageContainer response, boolean arg1) {
				LDEternalDungeonFunctions.setViewBackground(LDTabTopDungeonClosed.this, LDTabTopDungeonClosed.this.findViewById(R.id.eternalDungeon), response.getBitmap());
			}
			
			@Override
			public void onErrorResponse(VolleyError error) {
			}
		});
		RequestManager.getImageLoader(this).get(eventTopJson.path("subStoryInfo").path("header_image_file").asText(), new ImageListener() {
			
			@Override
			public void onResponse(final ImageContainer response, boolean arg1) {
				LDEternalDungeonFunctions.setViewBackground(LDTabTopDungeonClosed.this, LDTabTopDungeonClosed.this.findViewById(R.id.eternalDungeonTitle), response.getBitmap());
			}
			
			@Override
			public void onErrorResponse(VolleyError error) {
			}
		});
		
		// Built before the buttons are wired; updateEvents also assigns pager, which onDestroy
		// later dereferences.
		updateEvents(eventTopJson.path("eventArray"));
		
		// ギルドイベントの所属ギルドメンバー表示
		LDEternalDungeonFunctions.setGuildMember(this, eventTopJson.path("enteredGuildMember"), true);
		
		// Posting defers this until after onCreate returns, so the content view that
		// resizeToViewWidth measures has a chance to be laid out first.
		getEventOverButton().post(new Runnable() {

			@Override
			public void run() {
				final JsonNode json = LDUtilities.getJsonNode(LDTabTopDungeonClosed.this.getIntent().getStringExtra(INTENT_EXTRA_EVENT_TOP));
				// ボタン画像設定
				RequestManager.getImageLoader(LDTabTopDungeonClosed.this).get(json.path("subStoryInfo").path("end_button_image_file").asText(), new ImageListener() {
					
					@Override
					public void onResponse(final ImageContainer response, boolean arg1) {
				    	final Bitmap endButtonBitmap = response.getBitmap();
				    	Button endButton = getEventOverButton();
						// Resizing happens before the bitmap is applied, so the button takes its
						// final size and background in the same callback.
						LDEternalDungeonFunctions.resizeToViewWidth(LDTabTopDungeonClosed.this, endButton, LDTabTopDungeonClosed.this.findViewById(R.id.eternalDungeonContent), endButtonBitmap);
						LDEternalDungeonFunctions.setViewBackground(LDTabTopDungeonClosed.this, endButton, endButtonBitmap);
					}
					
					@Override
					public void onErrorResponse(VolleyError error) {
					}
				});
			}
		});

        Button ruleButton = (Button) findViewById(R.id.EternalDungeonOverallRulesButton);
        ruleButton.setOnClickListener(new OnControlledClickListener() {
			
			@Override
			public void onControlledClick(View v) {
				toRules();
			}
		});
		
		Button rewardsButton = (Button) findViewById(R.id.eternalDungeonOverallRewardsButton);
		rewardsButton.setOnClickListener(new OnControlledClickListener() {
			
			@Override
			public void onControlledClick(View v) {
				toRewards();
			}
		});

		Button rankingButton = getRankingButton();
		rankingButton.setOnClickListener(new OnControlledClickListener() {
			
			@Override
			public void onControlledClick(View v) {
				toRanking();
			}
		});
		
		((TextView)findViewById(R.id.eternalDungeonDateText)).setText(eventTopJson.path("subStoryInfo").path("start_at").asText());
		((TextView)findViewById(R.id.eternalDungeonCLTextStart)).setText(eventTopJson.path("subStoryInfo").path("end_at").asText());
		
		// Runs last, using the same launch JSON; onResume calls it again with refreshed data.
		updateRankingButton(eventTopJson);
	}
	
	/**
	 * These accessors look the view up on every call rather than caching it, so they always
	 * reflect the current content view.
	 */
	final Button getEventOverButton() {
		return (Button)findViewById(R.id.eternalDungeonCLEvent);
	}

	/**
	 * Returns the plain "soon" text view on the Google Play market and a separate view otherwise;
	 * updateRankingButton shows or hides whichever one this picks.
	 */
	private View getRankingSoon() {
		if (LDGlobals.getTargetMarket() == TargetMarket.GOOGLE_PLAY) {
			return getRankingSoonText();
		} else {
			return findViewById(R.id.eternalDungeonOverallRankingSoonJp);
		}
	}
	private TextView getRankingSoonText() {
		return (TextView) findViewById(R.id.eternalDungeonOverallRankingSoon);
	}
	
	private TextView getStageTextView() {
		return (TextView)findViewById(R.id.eternalDungeonCurrentRoundNumber);
	}
	private TextView getGuildRankTextView() {
		return (TextView)findViewById(R.id.eternalDungeonGuildRank);
	}
	private TextView getRankTextView() {
		return (TextView)findViewById(R.id.eternalDungeonPersonalRank);
	}

	private Button getRankingButton() {
		return (Button)findViewById(R.id.eternalDungeonRankingsButton);
	}

	/**
	 * Stops the auto-slider and detaches the page listener before the activity is torn down, since
	 * both close over this activity's views.
	 */
	@Override
	protected void onDestroy() {
		// release
		if (autoEventPager != null) {
			autoEventPager.stop();
		}
		pager.setOnPageChangeListener(null);
		super.onDestroy();
	}

	/**
	 * A true isMakingUpRanking flag disables the button and shows "not determined" for the
	 * personal rank, guild rank and stage. Otherwise the button is enabled and the texts are
	 * filled only from the sections that are present. An absent rankingInfo or commonInfo leaves
	 * the earlier text in place.
	 */
	final void updateRankingButton(JsonNode json) {
		if (json.path("isMakingUpRanking").getBooleanValue()) {
			// ランキングボタン不可
			getRankingButton().setBackgroundResource(R.drawable.button_1_off);
			getRankingButton().setText("");
			getRankingButton().setEnabled(false);

			getRankingSoon().setVisibility(View.VISIBLE);
			
			getRankTextView().setText(getResources().getString(R.string.eternal_dungeon_rank_not_determined));
			getGuildRankTextView().setText(getResources().getString(R.string.eternal_dungeon_rank_not_determined));
			getStageTextView().setText(getResources().getString(R.string.eternal_dungeon_rank_not_determined));
			
			// Writes end_detail into the text view that getRankingSoon only shows on the Google
			// Play market.
			if (LDGlobals.getLODReleaseTarget() == LODReleaseTarget.JAPAN) {
				getRankingSoonText().setText(json.path("subStoryInfo").path("end_detail").asText());
			}
			
		} else {
			// ランキングボタン可能
			getRankingButton().setBackgroundResource(R.drawable.rounded_btn_green_short);
			getRankingButton().setText(getResources().getString(R.string.eternal_dungeon_rankings_view_rankings));
			getRankingButton().setEnabled(true);

			getRankingSoon().setVisibility(View.GONE);
	        // ランキング順位
	        if (json.has("rankingInfo")) {
				getRankTextView().setText(json.path("rankingInfo").path("personalRank").asText());
	    		getGuildRankTextView().setText(json.path("rankingInfo").path("guildRank").asText());
	        }
	        
	        if (json.has("commonInfo")) {
	        	getStageTextView().setText(json.path("commonInfo").path("roundNumber").asText());
	        }
		}
	}
	
	/**
	 * asInt yields 0 when rule_template_id is absent, so the template id extra becomes "0".
	 */
	final void toRules() {
		Intent intent = new Intent(this, LDTabWebView.class);
		intent.putExtra(LDTabWebView.INTENT_URL, "/webview/index?id=");
		intent.putExtra(LDTabWebView.INTENT_TEMPLATE_ID, String.valueOf(eventTopJson.path("subStoryInfo").path("rule_template_id").asInt()));
		startActivity(intent);
	}
	
	final void toRewards() {
		Intent intent = new Intent(this, LDTabTopDungeonRewards.class);
		intent.putExtra("subStoryId", subStoryId);
		startActivity(intent);
	}

	final void toRanking() {
		Intent intent = new Intent(this, LDTabTopDungeonRankings.class);
		intent.putExtra("subStoryId", subStoryId);
		startActivity(intent);
	}

	
// イベントTOPを複数表示
	private List eventFragments = new ArrayList();
	ViewPager pager;

	/** event TOPを自動で切り替えるViewPager */
	LDAutoSlideViewPager autoEventPager;
	/**
	 * Rebuilds the event pager from scratch on each call, from onCreate and from every refresh.
	 * Old fragments are removed with an immediate commit and the list is cleared before the new
	 * fragments are created.
	 */
	final void updateEvents(JsonNode eventArray) {
		
		//既にあるイベントFragmentを削除
		LDUtilities.removeFragmentsCommitNow(getSupportFragmentManager(), eventFragments);
        eventFragments.clear();
		
		pager = (ViewPager) findViewById(R.id.EternalDungeonEventPager);
		// Captured as final so the point-strip click listener below can wrap page indices with it.
		final int eventCount = eventArray.size();
		
		if (eventArray.size() > 0) {
			Iterator eventIterator = eventArray.getElements();
			while (eventIterator.hasNext()) {
				JsonNode eventJson = (JsonNode) eventIterator.next();
				LDEventFragment eventFragment = LDEventFragment.instantiate(
						this.getApplicationContext(), LDEventFragment.class.getName(),
						eventJson, new LDEventFragment.EventCallback() {
							public void onFinish(LDEventFragment event) {
							}
						});
				eventFragments.add(eventFragment);
			}

			pager.setVisibility(View.VISIBLE);
            final LDEventAdapter adapter = new LDEventAdapter(getSupportFragmentManager(),
                    eventFragments);

		            // If the adapter cannot be attached, the method returns here, so the previous
		            // auto-slider and point strip are left as they were.
		            try {
		            	pager.setAdapter(adapter);
		            } catch (IllegalStateException e) {
		                // アダプタを設定できない状態のときは何もしない
		                e.getMessage();
		                return;
		            }
		            // Only one slider should drive the pager, so the previous one is stopped
		            // before it is replaced.
		            if (autoEventPager != null) {
		                autoEventPager.stop();
		            }
		            autoEventPager = new LDAutoSlideViewPager(pager);
		            autoEventPager.setViewPagerSize(eventCount);
		            autoEventPager.start();

		            //もし、2つ以上EVENTがある場合は、pager用のpoint表示を作る
		            final ViewGroup group = (ViewGroup) findViewById(R.id.EternalDungeonPagerPointsView);
		            // Page points appear only when there are at least two events, with one
		            // inflated point per event.
		            if (eventArray.size() > 1) {
		                group.setVisibility(View.VISIBLE);
		                group.removeAllViews();
		                for (int i = 0; i < eventArray.size(); i++) {
		                    View point = getLayoutInflater().inflate(R.layout.pager_point, null);
		                    group.addView(point);
		                }
		                // Marks the first point to match page 0, which a freshly set adapter
		                // shows.
		                group.getChildAt(0).setSelected(true);
		                // Each selected page clears every point, highlights point i and restarts
		                // the auto-slider, so swipes, auto-slides and taps all keep the points in
		                // step.
		                pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
		                    @Override
		                    public void onPageSelected(int i) {
		                        for (int k = 0; k < group.getChildCount(); k++) {
		                            View v = group.getChildAt(k);
		                            v.setSelected(false);
		                        }
		                        group.getChildAt(i).setSelected(true);
		                        autoEventPager.start();
		                    }

		                    @Override
		                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		                    }

		                    @Override
		                    public void onPageScrollStateChanged(int state) {
		                        // Scroll states caused by the slider itself are ignored. A user
		                        // drag stops the slider, and the idle or settling state that
		                        // follows restarts it.
		                        if (autoEventPager.isPaging()) {
		                            //自動切り替え中は何もしない
		                        } else {
		                            //ユーザー指定のときは、手動でpagerを切り替えたら、自動切り替えを解除させる
		                            if (state == ViewPager.SCROLL_STATE_DRAGGING) {
		                                autoEventPager.stop();
		                            } else {
		                                autoEventPager.start();
		                            }
		                        }
		                    }
		                });
		                // Tapping the strip finds the highlighted point and moves both the
		                // highlight and the pager one step forward, wrapping at eventCount. For
		                // example, with 3 events on page 2, the highlight goes from point 2 to
		                // point 0 and the pager goes to item 0. setCurrentItem then fires
		                // onPageSelected, which highlights point 0 again.
		                group.setOnClickListener(new OnControlledClickListener() {
		                    @Override
		                    public void onControlledClick(View arg0) {
		                        for (int i = 0; i < group.getChildCount(); i++) {
		                            View view = group.getChildAt(i);
		                            if (view.isSelected() == false) continue;
		                            group.getChildAt(i).setSelected(false);
		                            group.getChildAt((i + 1) % eventCount).setSelected(true);

		                            pager.setCurrentItem((pager.getCurrentItem() + 1) % eventCount);
		                            break;
		                        }
		                    }
		                });
		            } else {
		                group.setVisibility(View.GONE);
		            }
		} else {

			// With no events, the pager and point strip are hidden; the fragment list was already
			// emptied above, and any existing auto-slider is not touched here.
			pager.setVisibility(View.GONE);
			findViewById(R.id.EternalDungeonPagerPointsView).setVisibility(View.GONE);
	    }

// end of イベントTOP	
}

	/**
	 * True only between onCreate and the first onResume.
	 */
	private boolean isFirstTime;

	@Override
    public void onResume() {
    	super.onResume();
		if (isFirstTime) {
			isFirstTime = false;
			return;
		}
    	final List<NameValuePair> params1 = new ArrayList<NameValuePair> ();
        params1.add(new BasicNameValuePair("sub_story_id", String.valueOf(subStoryId)));
        RequestManager.sendApiRequest("subStory", "eventTop", params1, new ApiResponseHandler(this) {
			
			@Override
			public void onSuccess(JsonNode json) {
				
				// イベント一覧更新
				updateEvents(json.path("eventArray"));
				
				// ランキングボタン更新
				updateRankingButton(json); 
			}
			
			@Override
			public void onError(VolleyError error, JsonNode json, String strMessage) {
				
			}
		});
    }	
}
