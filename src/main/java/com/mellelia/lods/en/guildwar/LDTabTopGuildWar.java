/*
 * Shows a guild war league page for the league id passed in the launching intent. On each resume,
 * unless an earlier load failed, it asks the "event"/"leagueTop" API for the page data. On success
 * it picks one of two layouts: the war view when the player has entered or the event time is up,
 * otherwise the entry view. The war view fills the schedule, guild-versus-guild and personal
 * status panels and wires buttons to ranking, reward, log, rules and profile screens. The entry
 * view sends an entry request and reloads the page when that request succeeds. The request
 * callbacks and the button listeners share battleId, eventBattleId and isError.
 */
package com.mellelia.lods.en.guildwar;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.mellelia.lods.en.LDTabTopGuildBattleRanking;
import com.mellelia.lods.en.LDTabWebView;
import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.activities.LDActivityTabChild;
import com.mellelia.lods.en.custom.views.LDAutoSlideViewPager;
import com.mellelia.lods.en.custom.views.LDButton;
import com.mellelia.lods.en.guild.LDModalGuildPlayerProfile;
import com.mellelia.lods.en.utils.LDGlobals;
import com.mellelia.lods.en.utils.LDSoundManager;
import com.mellelia.lods.en.utils.LDUtilities;
import com.mellelia.lods.en.utils.OnControlledClickListener;
import com.mellelia.lods.en.utils.volley.ApiResponseHandler;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;
import com.mellelia.lods.en.utils.volley.RequestManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.codehaus.jackson.JsonNode;

public class LDTabTopGuildWar extends LDActivityTabChild {
	
	/**
	 * League event id read from the intent, or -1 when the extra is absent, which stops onResume
	 * from loading anything. It is sent as league_event_id and handed to child screens as
	 * league_id or battle_id.
	 */
	int battleId;
	/**
	 * Current battle id taken from the latest leagueTop response. The battle reward and player
	 * ranking buttons read it at tap time, so they use whatever the last load set.
	 */
	int eventBattleId;
	/**
	 * Overwritten by every showGuildDetails call. After a full load it holds the points of the
	 * last guild shown, which is the opposing guild.
	 */
	private int guildPoint;
	LDAutoSlideViewPager autoPager = null; 
	/**
	 * Set when leagueTop fails, so later resumes do not repeat the request and the error dialog.
	 * onStop clears it, so leaving the page and coming back tries again.
	 */
	boolean isError;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent(R.layout.ld_page_guild_war);
        
        Intent intent = getIntent();
        battleId = intent.getIntExtra("transfer_page_parameter", -1);
        String.valueOf(battleId);
        isError = false;
    }
    
    @Override
	protected void startBgm () {
		// Only the two application names compared here start music; any other name plays nothing.
		if (LDGlobals.getApplicationName().equals("Eternal")) {
			LDSoundManager.playBackgroundMusic(getApplicationContext (), R.raw.bgm_guildwar, true);
		} else if (LDGlobals.getApplicationName().equals("Lord of the Dragons")) {
			LDSoundManager.playBackgroundMusic(getApplicationContext (), R.raw.bgm_guildwar_lodrevival, true);
		}
	}
    
    @Override
    protected void onResume () {
    	super.onResume();
    	
    	// The page loads on every resume, not once in onCreate, so returning from a child screen
    	// shows fresh data.
    	if (!isError && battleId > -1) {
    		showGuildWarPage();
    	}
    }
    
    final void showGuildWarPage() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("league_event_id", String.valueOf(battleId)));
		RequestManager.sendApiRequest("event", "leagueTop",
  				params, new ApiResponseHandler(this, true) {
			@Override
			public void onSuccess(JsonNode data) {
				// path() yields a missing node rather than null for absent keys, so this gives 0
				// when nowBattle or its event_battle_id is absent.
				eventBattleId = data.path("nowBattle").path("event_battle_id").getIntValue();
				
				findViewById(R.id.view_gw_content).setVisibility(View.VISIBLE);
				// Hidden on every load and shown again only by showGuildBattleDetails when both
				// guilds have ids, so a panel from an earlier load does not linger.
				findViewById(R.id.view_gw_panel_guildbattle).setVisibility(View.GONE);
				LDNetworkImageView imgView_banner = (LDNetworkImageView) findViewById(R.id.img_gw_banner);
				GuildWarHelper.showTopBanner(LDTabTopGuildWar.this, imgView_banner, data.path("event"));
				
				// If either flag is true, the war view is shown even when the player never
				// entered. If both are false or missing, the entry view is shown.
				if (data.path("isLeagueEntry").getBooleanValue() ||  data.path("isEventTimeUp").getBooleanValue()) {
					functionAsWarTop(data);
				} else {
					functionAsEventEntry(data);
				}
				
				// The pager is kept so onDestroy can stop its auto-sliding.
				if (data.has("eventArray")) {
					autoPager= GuildWarHelper.showEventBanners(LDTabTopGuildWar.this, data.path("eventArray"));
				}
				
				if (data.has("members")) {
					GuildWarHelper.showParticipatingMambers(LDTabTopGuildWar.this, data.path("members"));
				}
			}
			
			@Override
			public void onError(VolleyError error, JsonNode data, String errCode) {
				showDefaultErrorDialog (LDTabTopGuildWar.this, data, errCode);
				// Set only after the dialog is shown, which blocks reloads until onStop.
				isError = true;
			}
			
    	});
	}
    
    @Override
    protected void onStop() {
    	super.onStop();
    	isError = false;
    }
    
    
    /**
     * Shows the war layout and hides the entry layout. It then fills either the live schedule or
     * the event-over panel, sets the ranking button state, and wires the reward and rules buttons.
     */
    final void functionAsWarTop(final JsonNode data) {
    	findViewById(R.id.view_gw_content).setVisibility(View.VISIBLE);
    	findViewById(R.id.view_gw_entry_content).setVisibility(View.GONE);
    	
    	LDButton btn_guilbattle = (LDButton) findViewById(R.id.btn_gw_battle);
		// While the event is running, the current battle takes precedence over next_battle. If
		// neither has an event_id, the schedule panels keep their previous visibility.
		if (!data.path("isEventTimeUp").getBooleanValue()) { // if in-progress
			if (data.path("nowBattle").has("event_id")) {
				showScheduleLogs(data.path("nowBattle"), false);
				GuildWarHelper.showBonusTime(LDTabTopGuildWar.this, data);
				showGuildBattleDetails(data);
			
			} else if (data.path("next_battle").has("event_id")) {
				showScheduleLogs(data.path("next_battle"), true);
			}
		} else { // event over
			showEventOver(data.path("event"));
		}
		
		// While rankings are being calculated, the button is greyed out, left blank and given no
		// listener, and the txt_gw_ranking notice is shown in its place.
		if (data.path("is_ranking_calc_now").getBooleanValue()) {
			btn_guilbattle.setBackgroundResource(R.drawable.ld_btn_off);
			btn_guilbattle.setClickable(false);
			btn_guilbattle.invalidate();
			btn_guilbattle.setText("");
			findViewById(R.id.txt_gw_ranking).setVisibility(View.VISIBLE);
			btn_guilbattle.setOnClickListener (null);
		} else {
			findViewById(R.id.txt_gw_ranking).setVisibility(View.GONE);
			btn_guilbattle.setBackgroundResource(R.drawable.ld_btn_orange);
			btn_guilbattle.setPressedStyle(0);
			btn_guilbattle.setClickable(true);
			btn_guilbattle.setText(R.string.top_guild_rank_btn_title);
			btn_guilbattle.setOnClickListener (new OnControlledClickListener () {
				@Override
				public void onControlledClick(View v) {
					Intent iGuildRankingPage = new Intent(getApplicationContext(), LDTabGuildWarTotalRanking.class);
					iGuildRankingPage.putExtra("league_id", battleId);
					startActivityTranslucent(iGuildRankingPage);
				}
	    	});
		}
    	
    	findViewById(R.id.btn_gw_reward).setOnClickListener (new OnControlledClickListener () {
			@Override
			public void onControlledClick(View v) {
				Intent iRewardsPage = new Intent(getApplicationContext(), LDTabGuildWarTotalReward.class);
				iRewardsPage.putExtra("league_id", battleId);
				startActivityTranslucent(iRewardsPage);
	    	}
    	});
    	
    	findViewById(R.id.btn_gw_term).setOnClickListener(new OnControlledClickListener () {
			@Override
			public void onControlledClick(View v) {
				Intent iTerms = new Intent(getApplicationContext(), LDTabWebView.class);
				iTerms.putExtra(LDTabWebView.INTENT_URL , "/webview/index?id=");
				// asInt gives 0 when rule_template_id is missing, so the rules page then receives
				// "0" as its template id.
				iTerms.putExtra(LDTabWebView.INTENT_TEMPLATE_ID, String.valueOf(data.path("event").path("rule_template_id").asInt()));
				startActivity(iTerms);
			}
        });
    	
    	// Runs in both the in-progress and the event-over branches.
    	showEventStatus(data.path("my_league_event_status"));
    }
    
    /**
     * Hides the live schedule and shows the end-of-event panel. That panel gets the event's start
     * and end times, a log button and the image_file_end picture.
     */
    private void showEventOver (final JsonNode data) {
		findViewById(R.id.view_gw_current_sched).setVisibility(View.GONE);
		findViewById(R.id.view_gw_over_content).setVisibility(View.VISIBLE);
		View viewOverSchedContent = findViewById(R.id.view_gw_over_current_sched);
		viewOverSchedContent.setVisibility(View.VISIBLE);
		setCurrentSched(viewOverSchedContent, data);
		findViewById(R.id.btn_gw_logs_2).setOnClickListener(new OnControlledClickListener() {
			
			@Override
			public void onControlledClick(View v) {
				Intent iLogPage = new Intent(getApplicationContext(), LDTabGuildWarLogs.class);
				iLogPage.putExtra("battle_id", battleId);
				startActivityTranslucent(iLogPage);
			}
		});
		
		LDNetworkImageView imgOver= (LDNetworkImageView) findViewById(R.id.img_winner_guild);
		imgOver.setImageUrl(data.path("image_file_end").getTextValue());
		// Google Play builds stretch the image to fill the view and make its background
		// transparent. Other markets fit the image centred and leave the background unchanged.
		if(LDGlobals.getTargetMarket() == LDGlobals.TargetMarket.GOOGLE_PLAY) {
			imgOver.setScaleType(ImageView.ScaleType.FIT_XY);
			imgOver.getBackground().setAlpha(0);
		} else {
			imgOver.setScaleType(ImageView.ScaleType.FIT_CENTER);
		}
    }
    
    /**
     * When isNextSchedule is true the title is a fixed string. When it is false the title is the
     * battle's name and detail joined by a space, for example "Round 2" + " " + "Final".
     */
    private void showScheduleLogs (final JsonNode data, final boolean isNextSchedule) {
    	findViewById(R.id.view_gw_over_current_sched).setVisibility(View.GONE);
    	findViewById(R.id.view_gw_over_content).setVisibility(View.GONE);
		View viewSchedContent = findViewById(R.id.view_gw_current_sched);
		viewSchedContent.setVisibility(View.VISIBLE);
		if (isNextSchedule) {
			((TextView)viewSchedContent.findViewById(R.id.txt_gw_sched_title)).setText(R.string.top_next_gw_entry);
		} else {
			((TextView)viewSchedContent.findViewById(R.id.txt_gw_sched_title)).setText(data.path("name").getTextValue()
					+ " " + data.path("detail").asText());
		}
		// Start and end times come from the same node that supplied the title.
		setCurrentSched(viewSchedContent, data);
		findViewById(R.id.btn_gw_logs).setOnClickListener(new OnControlledClickListener() {
			
			@Override
			public void onControlledClick(View v) {
				Intent iLogPage = new Intent(getApplicationContext(), LDTabGuildWarLogs.class);
				iLogPage.putExtra("battle_id", battleId);
				startActivityTranslucent(iLogPage);
			}
		});
    }
    
    /**
     * Shared by the live and event-over panels: each passes its own container, and the same child
     * ids are looked up inside it.
     */
    private void setCurrentSched(View viewSchedContent, JsonNode sched) {
		((TextView)viewSchedContent.findViewById(R.id.txt_gw_sched_start)).setText(sched.path("start_at").getTextValue());
		((TextView)viewSchedContent.findViewById(R.id.txt_gw_sched_end)).setText(sched.path("end_at").getTextValue());
    }
    
    /**
     * The panel appears only when both myGuild and vsGuild carry an id. Otherwise it stays hidden
     * from onSuccess and its buttons get no new listeners.
     */
    private void showGuildBattleDetails(final JsonNode data) {
    	if (data.path("vsGuild").has("id") && data.path("myGuild").has("id")) {
    		findViewById(R.id.view_gw_panel_guildbattle).setVisibility(View.VISIBLE);
    		showGuildDetails(data.path("myGuild"), true);
    		showGuildDetails(data.path("vsGuild"), false);
    		
    		findViewById(R.id.btn_gw_check_enemies).setOnClickListener (new OnControlledClickListener() {
    			@Override
    			public void onControlledClick(View v) {
    				// The enemy list is opened with no extras and as a normal activity, unlike the
    				// translucent screens launched beside it.
    				Intent iEnemies = new Intent(getApplicationContext(), LDTabGuildWarEnemyList.class);
    				startActivity(iEnemies);
    			}
    		});
    		
    		findViewById(R.id.btn_gw_rewards_battle).setOnClickListener(new OnControlledClickListener() {
    			@Override
    			public void onControlledClick(View v) {
    				Intent iRewards = new Intent(getApplicationContext(), LDTabGuildWarReward.class);
    				iRewards.putExtra("eventId", String.valueOf(eventBattleId));
    				startActivityTranslucent(iRewards);
    			}
    		});
    		
    		findViewById(R.id.btn_gw_player_ranking).setOnClickListener(new OnControlledClickListener() {
    			@Override
    			public void onControlledClick(View v) {
    				Intent iPlayerRanking = new Intent(getApplicationContext(), LDTabTopGuildBattleRanking.class);
    				iPlayerRanking.putExtra("eventId", String.valueOf(eventBattleId));
    				startActivityTranslucent(iPlayerRanking);
    			}
    		});
    	}
    }
    
    /**
     * isMyGuild selects the first or second panel. Only the opposing guild's image is made
     * clickable; it opens a profile using that guild's id.
     */
    private void showGuildDetails(final JsonNode guild, boolean isMyGuild) {
		View viewGuild = null;
		
		if (isMyGuild) {
			viewGuild = findViewById(R.id.scrollPanel_gw_guild_1);
		} else {
			viewGuild = findViewById(R.id.scrollPanel_gw_guild_2);
			viewGuild.findViewById(R.id.img_gw_guild).setOnClickListener(new OnControlledClickListener() {
				@Override
				public void onControlledClick(View v) {
					Intent iProfile = new Intent(getApplicationContext(), LDModalGuildPlayerProfile.class);
					iProfile.putExtra("gid", guild.path("id").getIntValue());
					startActivityTranslucent(iProfile);
				}
			});
		}
		((TextView) viewGuild.findViewById(R.id.txt_gw_guild_wlcount)).setText(LDUtilities.formatNumThousands(guild.path("eventWinCount").asInt()) + 
			LDGlobals.getResources().getString(R.string.nationalwar_top_rank_btn_win_title));
		String imgFile = guild.path("castleImage").getTextValue();
		((LDNetworkImageView) viewGuild.findViewById(R.id.img_gw_guild)).setImageUrl(imgFile);
		// achievement2NextEmblem is scaled to a percentage, for example 0.456 becomes 45.6.
		// intValue truncates that to 45 for the progress bar.
		Double percentage = guild.path("achievement2NextEmblem").getDoubleValue() * 100;
		ProgressBar progress_emrank = (ProgressBar) viewGuild.findViewById(R.id.progress_gw_emrank);
		progress_emrank.setProgress(percentage.intValue());

		((TextView) viewGuild.findViewById(R.id.txt_gw_guild_name)).setText(guild.path("name").getTextValue());
		((TextView)viewGuild.findViewById(R.id.txt_gw_guild_score)).setText(LDUtilities.formatNumThousands(guild.path("eventPoint").asInt()));
		guildPoint = guild.path("eventPoint").asInt();
		// The score title changes only for positive points. With zero points the panel keeps the
		// text it already has.
		if (guildPoint > 0) {
			((TextView)viewGuild.findViewById(R.id.txt_guild_score_title)).setText(R.string.bt_ranking_title);
		}
    }
   
    /**
     * Rank values are read as text and passed straight to formatNumThousands, while points and win
     * counts are read as integers.
     */
    private void showEventStatus(final JsonNode eventData) {
        ((TextView) findViewById(R.id.txt_personal_rank)).setText(LDUtilities.formatNumThousands(
        		eventData.path("my_rank").getTextValue()));
        ((TextView) findViewById(R.id.txt_guild_rank)).setText(LDUtilities.formatNumThousands(
        		eventData.path("my_guild_rank").getTextValue()));
        int numVal = eventData.path("my_point").getIntValue();
        // Negative values are shown as "--". A missing my_point reads as 0, so it is displayed as
        // 0 rather than "--".
        if (numVal > -1) {
        	((TextView) findViewById(R.id.txt_personal_score)).setText(LDUtilities.formatNumThousands(
        		numVal));
        } else {
        	((TextView) findViewById(R.id.txt_personal_score)).setText("--");
        }
        // Reuses numVal and applies the same rule: a negative win count shows "--".
        numVal = eventData.path("my_win_count").getIntValue();
        if (numVal > -1) {
        	((TextView) findViewById(R.id.txt_personal_wlr)).setText(LDUtilities.formatNumThousands(
        		numVal));
        } else {
        	((TextView) findViewById(R.id.txt_personal_wlr)).setText("--");
        }
    }
    
    /**
     * Shows the entry layout and hides the war layout. It wires the entry, reward and rules
     * buttons and fills the event details from the same leagueTop data.
     */
    final void functionAsEventEntry(final JsonNode data) {
    	findViewById(R.id.view_gw_entry_content).setVisibility(View.VISIBLE);
    	findViewById(R.id.view_gw_content).setVisibility(View.GONE);
    	View viewEntryBtn = findViewById(R.id.btn_entry_gw);
    	viewEntryBtn.setOnClickListener(new OnControlledClickListener() {
    		@Override
			public void onControlledClick(View v) {
    			List<NameValuePair> params = new ArrayList<NameValuePair>();
    			params.add(new BasicNameValuePair("league_event_id", String.valueOf(battleId)));
    			// A successful entry calls showGuildWarPage again, and the fresh response chooses
    			// the layout anew.
    			RequestManager.sendApiRequest("event", "leagueEntry", params,
    				new ApiResponseHandler(LDTabTopGuildWar.this) {
    				@Override
    				public void onSuccess(final JsonNode data) {
						showGuildWarPage();
    				}
    				@Override
    				public void onError(VolleyError error, final JsonNode data, final String errCode) {
    					
    				}
    			});
        		
    		}
    	});
    	findViewById(R.id.btn_gw_reward_2).setOnClickListener (new OnControlledClickListener () {
			@Override
			public void onControlledClick(View v) {
				Intent iRewardsPage = new Intent(getApplicationContext(), LDTabGuildWarTotalReward.class);
				iRewardsPage.putExtra("league_id", battleId);
				startActivityTranslucent(iRewardsPage);
	    	}
    	});
    	
    	findViewById(R.id.btn_gw_term_2).setOnClickListener(new OnControlledClickListener () {
			@Override
			public void onControlledClick(View v) {
				Intent iTerms = new Intent(getApplicationContext(), LDTabWebView.class);
				iTerms.putExtra(LDTabWebView.INTENT_URL , "/webview/index?id=");
				iTerms.putExtra(LDTabWebView.INTENT_TEMPLATE_ID, String.valueOf(data.path("event").path("rule_template_id").asInt()));
				startActivity(iTerms);
			}
        });
    	
    	showGuildWarDetails(data);
    }
    
    private void showGuildWarDetails(final JsonNode data) {
    	// path() returns a missing node when "event" is absent, so the lookups below still run
    	// without a null check.
    	JsonNode eventData = data.path("event");
    	
		// The entry banner is set only when top_image is present; otherwise the view keeps
		// whatever the layout gives it.
		if (eventData.has("top_image")) {
			LDNetworkImageView imgView_banner = (LDNetworkImageView) findViewById(R.id.img_gw_entry_banner);
			String bannerUrl = eventData.path("top_image").getTextValue();
			imgView_banner.setImageUrl(bannerUrl);
			imgView_banner.setAdjustViewBounds(true);
		}
		
		((TextView)findViewById(R.id.txt_gw_entry_start_time)).setText(eventData.path("start_at").getTextValue());
		((TextView)findViewById(R.id.txt_gw_entry_end_time)).setText(eventData.path("end_at").getTextValue());
		((TextView)findViewById(R.id.txt_gw_entry_title)).setText(eventData.path("top_title").getTextValue());
		((TextView)findViewById(R.id.txt_gw_entry_detail)).setText(eventData.path("top_detail").getTextValue());
    }
    
    @Override
	protected void onDestroy() {
    	// Stops the auto-sliding pager created in onSuccess before the activity goes away, then
    	// drops the reference. The null check covers loads that never returned eventArray.
    	if(autoPager != null){
			autoPager.stop();
			autoPager = null;
		}
    	super.onDestroy();
    }
    
}
