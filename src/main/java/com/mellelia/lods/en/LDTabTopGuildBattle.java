/*
 * Shows the current guild battle: onCreate wires the rule, reward, ranking and enemy buttons to
 * other screens, and each onResume requests the "event"/"rivalTop" API and fills the fever
 * countdown, member grid, both guild panels and the event details from the response. The success
 * handler stores the event id, name and dates in fields that the reward, ranking and enemy buttons
 * later pass on as intent extras. A failed request sets isError, after which no later resume sends
 * the request again for this activity instance. Background music is chosen from the application
 * name.
 */
package com.mellelia.lods.en;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.mellelia.lods.en.custom.activities.LDActivityTabChild;
import com.mellelia.lods.en.custom.views.LDTimer;
import com.mellelia.lods.en.guild.LDModalGuildPlayerProfile;
import com.mellelia.lods.en.utils.LDGlobals;
import com.mellelia.lods.en.utils.LDSoundManager;
import com.mellelia.lods.en.utils.LDUtilities;
import com.mellelia.lods.en.utils.OnControlledClickListener;
import com.mellelia.lods.en.utils.TimerCallback;
import com.mellelia.lods.en.utils.volley.ApiResponseHandler;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;
import com.mellelia.lods.en.utils.volley.RequestManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.codehaus.jackson.JsonNode;

public class LDTabTopGuildBattle extends LDActivityTabChild {

	/**
	 * Written only by the success handler in onResume and read by the button listeners at click
	 * time; until a response has arrived they are null, so a click before then passes null extras.
	 */
	String eventId, eventName, eventStartDate, eventEndDate;
	/**
	 * Kept as a field so the castle click listener reads the id from the latest response when it
	 * fires.
	 */
	int opponentGuildId;
	/**
	 * Once set by onError it stays true for the life of this instance, so onResume stops
	 * requesting and the screen keeps whatever it last showed.
	 */
	boolean isError;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContent(R.layout.ld_tab_top_guild_battle);
        // Reset here because onResume checks it, and onResume runs after onCreate.
        isError = false;

        View.OnClickListener goGuildBattleRuleClick = new OnControlledClickListener() {
			@Override
			public void onControlledClick(View v) {
				Intent goRule = new Intent(getApplicationContext(), LDPopGuildBattleRule.class);
				startActivityTranslucent(goRule);
			}
		};
        findViewById(R.id.ld_btn_rule).setOnClickListener(goGuildBattleRuleClick);

        // The built "REWARD --" string is never read; only eventId reaches the reward screen.
        View.OnClickListener goGuildBattleRewardPlayerClick = new OnControlledClickListener() {
			@Override
			public void onControlledClick(View v) {
				StringBuilder sb = new StringBuilder();
				sb.append("REWARD -- ").append(eventId);
				Intent goGuildBattle = new Intent(getApplicationContext(), LDTabTopGuildBattleRewardPlayer.class);
				goGuildBattle.putExtra("eventId", eventId);
				startActivity(goGuildBattle);
			}
		};
		findViewById(R.id.ld_get_reward).setOnClickListener(goGuildBattleRewardPlayerClick);
		
		View.OnClickListener goGuildBattleRankingClick = new OnControlledClickListener() {
			@Override
			public void onControlledClick(View v) {
				Intent goRanking = new Intent(getApplicationContext(), LDTabTopGuildBattleRanking.class);
				goRanking.putExtra("eventId", eventId);
				startActivity(goRanking);
			}
		};
		View resultAndRanking = findViewById(R.id.ld_btn_event_ranking_and_re_sult); 
		resultAndRanking.setOnClickListener(goGuildBattleRankingClick);
        
		// The enemy list is the only target that gets the name and both dates as well as the id.
		View.OnClickListener goGuildBattleEnemyClick = new OnControlledClickListener() {
			@Override
			public void onControlledClick(View v) {
				Intent goEnemy = new Intent(getApplicationContext(), LDTabTopGuildBattleEnemyList.class);
				goEnemy.putExtra("eventId", eventId);
				goEnemy.putExtra("eventName", eventName);
				goEnemy.putExtra("eventStartDate", eventStartDate);
				goEnemy.putExtra("eventEndDate", eventEndDate);
				startActivity(goEnemy);
			}
		};
        findViewById(R.id.ld_btn_enemy).setOnClickListener(goGuildBattleEnemyClick);
    }

    @Override
	protected void startBgm() {
    	// Only these two exact names start music; any other name leaves the background silent.
    	if (LDGlobals.getApplicationName().equals("Eternal")) {
    		LDSoundManager.playBackgroundMusic(getApplicationContext(), R.raw.eternal_common, true);
    	} else if (LDGlobals.getApplicationName().equals("Lord of the Dragons")) {
    		LDSoundManager.playBackgroundMusic(getApplicationContext(), R.raw.ld_common, true);
    	}
	}
    
    @Override
	protected void onResume() {
		super.onResume();
		// Skips the request entirely after an earlier failure, so returning to the screen does not
		// show the error dialog again.
		if (!isError) {
			try {
				RequestManager.sendApiRequest("event", "rivalTop", new ApiResponseHandler(LDTabTopGuildBattle.this, true) {
					@Override
					public void onSuccess(JsonNode response) {
						// When the event time is up, the whole success branch is skipped and no
						// view is updated from this response.
						boolean isEventTimeUp = response.path("isEventTimeUp").getBooleanValue();
						if (!isEventTimeUp) {
							// The fever banner and countdown appear only when isFever is present
							// and true; otherwise the banner keeps its layout visibility.
							if (response.has("isFever") && response.path("isFever").getBooleanValue()) {
								findViewById(R.id.fever).setVisibility(View.VISIBLE);
								LDTimer timer = (LDTimer) findViewById(R.id.timer);
								timer.showDays(false);
								timer.setNoDays(false);
								timer.setTimeFormat("mm:ss");
								// The remaining fever value is multiplied by 1000 before it is
								// handed to the timer, so 90 becomes 90000, which the "mm:ss"
								// format shows as 01:30.
								timer.setTime(response.path("isFeverNokori").getLongValue() * 1000);
								timer.setCallback(new TimerCallback() {
									
									@Override
									public void onTick(long msUntilFinished) {
										
									}
									
									@Override
									public void onFinish(Integer stage) {
										View fever = findViewById(R.id.fever); 
										if (fever != null) {
											fever.setVisibility(View.GONE);
										}
									}
								});
								timer.start();
							}
							
							// scroll to top of scrollwidget
							findViewById(R.id.scroll_widget).post(new Runnable() {
								@Override
								public void run() {
									((ScrollView) findViewById(R.id.scroll_widget)).fullScroll(ScrollView.FOCUS_UP);
								}
							});
							
							JsonNode members = response.path("members");
							StringBuilder sb = new StringBuilder();
							sb.append("MEMBERS ").append(members);
							Iterator<JsonNode> iterator = members.getElements();
							// With no members the grid container and its divider are both hidden;
							// otherwise both are shown again, since an earlier response may have
							// hidden them.
							if (!iterator.hasNext()) {
								View members_container = findViewById(R.id.guild_members_container);
								members_container.setVisibility(View.GONE);
								View members_hline = findViewById(R.id.guild_members_hline);
								members_hline.setVisibility(View.GONE);
							} else {
								View members_container = findViewById(R.id.guild_members_container);
								members_container.setVisibility(View.VISIBLE);
								View members_hline = findViewById(R.id.guild_members_hline);
								members_hline.setVisibility(View.VISIBLE);
								GridView gridView = (GridView) findViewById(R.id.ld_guild_challenge_member_gridview);
								ArrayList<HashMap<String,String>> items = new ArrayList<HashMap<String,String>>();
								// Each member becomes a map of strings for the adapter; win and
								// point counts are formatted with thousands grouping before they
								// are stored.
								while (iterator.hasNext()) {
									JsonNode member = iterator.next();
									HashMap<String,String> item = new HashMap<String,String>();
									item.put("id", String.valueOf(member.path("id").getIntValue()));
									item.put("name", member.path("name").getTextValue());
									item.put("thumbnail", member.path("thumbnail").getTextValue());
									item.put("title", member.path("title_thumbnail").getTextValue());
									item.put("win", LDUtilities.formatNumThousands(member.path("eventWinCount").asInt()));
									item.put("point", LDUtilities.formatNumThousands(member.path("eventPoint").asInt()));
									items.add(item);
								}
								// Pads the list with empty entries up to three items, so one
								// member yields two blank cells and the grid always has at least
								// three; three or more members add nothing.
								if (items.size() < 3) {
									for (int i = items.size(); i < 3; i++) {
										HashMap<String,String> item = new HashMap<String,String>();
										item.put("id", "");
										item.put("name", "");
										item.put("thumbnail", "");
										item.put("title", "");
										item.put("win", "");
										item.put("point", "");
										items.add(item);
									}
								}
								gridView.setAdapter(new LDTabTopGuildMembersAdapter(LDTabTopGuildBattle.this, items));
							}
							
							JsonNode myGuild = response.path("myGuild");
							// Own guild data fills the panels whose ids end in "_enemy", while the
							// opponent fills the panels without that suffix.
							String myCastle = myGuild.path("castleImage").getTextValue();
							String myGuildName = myGuild.path("name").getTextValue();
							
							TextView txtGuildName = (TextView) findViewById(R.id.ld_guild_player_challenge_guild_name_enenmy);
							txtGuildName.setText(myGuildName);
							TextView txtGuildWin = (TextView) findViewById(R.id.ld_player_challenge_guild_rank_value_enemy);
							// The win count is followed by a localized suffix from the string
							// resources.
							txtGuildWin.setText(LDUtilities.formatNumThousands(myGuild.path("eventWinCount").asInt()) + LDGlobals.getResources().getString(R.string.LD_GUILD_BATTLE_SCORE_ATTACKED_TEXT));
							TextView txtGuildPoint = (TextView) findViewById(R.id.ld_player_challenge_guild_point_value_enemy);
							txtGuildPoint.setText(LDUtilities.formatNumThousands(myGuild.path("eventPoint").asInt()));
							if (myGuild.path("achievement2NextEmblem") != null) {
								// The fraction toward the next emblem is scaled to a percentage
								// and truncated by intValue, so 0.457 becomes 45.7 and the bar
								// shows 45.
								Double progress = myGuild.path("achievement2NextEmblem").getDoubleValue() * 100;
								ProgressBar guild_progress = (ProgressBar) findViewById(R.id.ld_progress_player_rank_enemy);
								guild_progress.setProgress(progress.intValue());
							}
							
							LDNetworkImageView guild_castle = (LDNetworkImageView) findViewById(R.id.ld_player_image_enemy);
							guild_castle.setImageUrl(myCastle);
							
							
							String opponentCastle;
							String opponentGuildName;
							JsonNode vsGuild = response.path("vsGuild");
							// Updating the field here makes the castle listener set below open the
							// profile of this response's opponent.
							opponentGuildId = vsGuild.path("id").getIntValue();
							opponentCastle = vsGuild.path("castleImage").getTextValue();
							opponentGuildName = vsGuild.path("name").getTextValue();
							
							TextView opponentGuildGuildName = (TextView) findViewById(R.id.ld_guild_player_challenge_guild_name);
							opponentGuildGuildName.setText(opponentGuildName);
							
							if (vsGuild.path("achievement2NextEmblem") != null) {
								Double progress = vsGuild.path("achievement2NextEmblem").getDoubleValue() * 100;
								ProgressBar opponent_guild_progress = (ProgressBar) findViewById(R.id.ld_progress_player_rank);
								opponent_guild_progress.setProgress(progress.intValue());
							}

							TextView txtOpponentGuildWin = (TextView) findViewById(R.id.ld_player_challenge_guild_rank_value);
							txtOpponentGuildWin.setText(LDUtilities.formatNumThousands(vsGuild.path("eventWinCount").asInt()) + LDGlobals.getResources().getString(R.string.LD_GUILD_BATTLE_SCORE_ATTACKED_TEXT));
							TextView txtOpponentGuildPoint = (TextView) findViewById(R.id.ld_player_challenge_guild_point_value);
							txtOpponentGuildPoint.setText(LDUtilities.formatNumThousands(vsGuild.path("eventPoint").asInt()));
							LDNetworkImageView opponent_guild_castle = (LDNetworkImageView) findViewById(R.id.ld_player_image);
							opponent_guild_castle.setImageUrl(opponentCastle);
							// Tapping the opponent's castle opens its guild profile translucently,
							// passing the id under the key "gid".
							opponent_guild_castle.setOnClickListener(new OnControlledClickListener() {
								@Override
								public void onControlledClick(View v) {
									Intent showGuildInfo = new Intent(getApplicationContext(), LDModalGuildPlayerProfile.class);
									showGuildInfo.putExtra("gid", opponentGuildId);
									startActivityTranslucent(showGuildInfo);
								}
							});
							
							JsonNode nowBattle = response.path("nowBattle");
							
							// These values replace the fields the buttons read, so after this the
							// ranking, reward and enemy screens receive this battle's id.
							eventId = String.valueOf(nowBattle.path("event_battle_id").getIntValue());
							// The title shown and passed on is the battle name and its detail
							// joined by one space.
							eventName = nowBattle.path("name").getTextValue() + " " + nowBattle.path("detail").getTextValue();
							eventStartDate = nowBattle.path("startAt").getTextValue();
							// The end date is read from the "endtAt" key.
							eventEndDate = nowBattle.path("endtAt").getTextValue();
							
							TextView txtBattleInfo = (TextView) findViewById(R.id.ld_battle_name);
							txtBattleInfo.setText(eventName);

							TextView txtStartAt = (TextView) findViewById(R.id.ld_started_on);
							txtStartAt.setText(eventStartDate);
							
							TextView txtEndAt = (TextView) findViewById(R.id.ld_ends_on);
							txtEndAt.setText(eventEndDate);
						}
					}
					
					@Override
					public void onError(VolleyError error, JsonNode data, String status) {
						// Setting the flag before showing the dialog means the next onResume,
						// including one after the dialog closes, sends no request.
						isError = true;
						showDefaultErrorDialog(LDTabTopGuildBattle.this, data, status);
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
    
}
