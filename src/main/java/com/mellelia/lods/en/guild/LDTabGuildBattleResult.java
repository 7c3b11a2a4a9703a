/*
 * Shows the outcome of one guild battle. onCreate reads the battle id from the
 * transfer_page_parameter extra and asks the event/battleResult API for it, and setResult fills
 * the layout from the reply. The reply decides the draw, win or loss image, whether the event
 * block and banner show, and whether the two-guild panel is filled. The guild ids stored while
 * filling that panel are read later by the shared click listener. That listener opens a guild
 * profile, the reward list or the ranking, and passes the battle id to the reward and ranking
 * screens as eventId.
 */
package com.mellelia.lods.en.guild;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.mellelia.lods.en.LDTabTopGuildBattleRanking;
import com.mellelia.lods.en.LDTabTopGuildBattleRewardPlayer;
import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.activities.LDActivityTabChild;
import com.mellelia.lods.en.guildwar.LDTabGuildWarReward;
import com.mellelia.lods.en.utils.LDGlobals;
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

public class LDTabGuildBattleResult extends LDActivityTabChild {

	int myGuildId;
	/**
	 * Stays 0 until a reply with both guild ids is shown; the vsguild_castle listener is attached
	 * in that same step, so a tap only reaches it after the id is set.
	 */
	int opponentGuildId = 0;
	/**
	 * Kept as a string for the request parameter and the eventId extras.
	 */
	String event_battle_id;
	private boolean fromGuildLog;

	/**
	 * One listener serves every tappable view here and branches on the view id; any other id falls
	 * to default and does nothing.
	 */
	private OnControlledClickListener clickListener = new OnControlledClickListener() {
		@Override
		public void onControlledClick(View view) {
			final Intent intent;
			switch (view.getId()) {
				case R.id.rewards:
					// 報酬一覧
					if (getIntent().getBooleanExtra("isGuildWar", false)) {
						intent = new Intent(getApplicationContext(),
								LDTabGuildWarReward.class);
						intent.putExtra("eventId", event_battle_id);
						startActivityTranslucent(intent);
					} else {
						intent = new Intent(getApplicationContext(),
								LDTabTopGuildBattleRewardPlayer.class);
						intent.putExtra("eventId", event_battle_id);
						startActivityTranslucent(intent);
					}
					break;
				case R.id.view_ranking_button:
					// 関連リンク総合ランキング
					intent = new Intent(getApplicationContext(), LDTabTopGuildBattleRanking.class);
					intent.putExtra("eventId", event_battle_id);
					startActivityTranslucent(intent);
					break;
				case R.id.myguild_castle:
					// マイ騎団
					intent = new Intent(getApplicationContext(), LDModalGuildPlayerProfile.class);
					intent.putExtra("gid", myGuildId);
					startActivityTranslucent(intent);
					break;
				case R.id.vsguild_castle:
					// 相手騎団
					intent = new Intent(getApplicationContext(), LDModalGuildPlayerProfile.class);
					intent.putExtra("gid", opponentGuildId);
					startActivityTranslucent(intent);
					break;

				default:
					break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContent(R.layout.lo_tab_perform_result);

		fromGuildLog = getIntent().getBooleanExtra("fromGuildLog", false);
		// The id extra is read as an int with default 0, so a launch without it requests battle
		// "0".
		event_battle_id = String.valueOf(getIntent().getIntExtra("transfer_page_parameter", 0));

		final List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("event_battle_id", event_battle_id));


		RequestManager.sendApiRequest("event", "battleResult", params, new ApiResponseHandler(this) {

			@Override
			public void onSuccess(JsonNode json) {
				// The container is made visible only once a reply arrives, then filled.
				findViewById(R.id.container).setVisibility(View.VISIBLE);
				setResult(json);
			}

			@Override
			public void onError(VolleyError error, JsonNode json, String message) {
			}
		});


		// The castle views get this listener later in setResult, and only when both guilds have an
		// id.
		findViewById(R.id.rewards).setOnClickListener(clickListener);
		findViewById(R.id.view_ranking_button).setOnClickListener(clickListener);
	}

	private void setResult(JsonNode resultMap) {

		if (resultMap != null) {

			// A draw is shown when isOnBattle is false or missing, or isDraw is true; the
			// no-result view then replaces the result panel. Example: isOnBattle true and isDraw
			// false fall through to vsResult, where true shows the win image and anything else the
			// loss image.
			if (!resultMap.path("isOnBattle").getBooleanValue() || (resultMap.has("isDraw") && resultMap.path("isDraw").getBooleanValue())) {
				findViewById(R.id.result_img).setBackgroundResource(R.drawable.rst_draw);
				findViewById(R.id.view_no_result).setVisibility(View.VISIBLE);
				findViewById(R.id.result_panel).setVisibility(View.GONE);
			} else if ((resultMap.path("vsResult").getBooleanValue())) {
				findViewById(R.id.result_img).setBackgroundResource(R.drawable.rst_win);
			} else {
				findViewById(R.id.result_img).setBackgroundResource(R.drawable.rst_foul);
			}

			// The event block needs a reply not opened from the guild log and an event whose
			// rule_template_id is not JSON null; a missing field yields a missing node, whose
			// isNull is false, so it passes too. Name and dates are then read from nowBattle.
			if (!fromGuildLog && resultMap.has("event") && !resultMap.path("event").path("rule_template_id").isNull()) {
				final JsonNode currentMap = resultMap.path("nowBattle");
				findViewById(R.id.view_event).setVisibility(View.VISIBLE);
				((TextView)findViewById(R.id.event_name)).setText(currentMap.path("name").getTextValue());
				((TextView)findViewById(R.id.event_opendate)).setText(currentMap.path("start_at").getTextValue());
				((TextView)findViewById(R.id.event_enddate)).setText(currentMap.path("end_at").getTextValue());
			} else {
				findViewById(R.id.view_event).setVisibility(View.GONE);
			}

			// The banner uses the same test on image_file; otherwise it falls back to the dummy_xl
			// background.
			if (!fromGuildLog && resultMap.has("event") && !resultMap.path("event").path("image_file").isNull()) {
				((LDNetworkImageView)findViewById(R.id.large_banner)).setImageUrl(resultMap.path("event").path("image_file").getTextValue());
			} else {
				((LDNetworkImageView)findViewById(R.id.large_banner)).setBackgroundResource(R.drawable.dummy_xl);
			}

			// Both guilds need an id before the panel is filled. This branch also reverses the
			// hiding done for a draw, so a draw reply that carries both guilds still shows the
			// panel.
			if (!(!resultMap.has("myGuild") || !resultMap.path("myGuild").has("id") || !resultMap.has("vsGuild") || !resultMap.path("vsGuild").has("id"))) {
				findViewById(R.id.view_no_result).setVisibility(View.GONE);
				findViewById(R.id.result_panel).setVisibility(View.VISIBLE);

				// My Guild
				final JsonNode myGuild = resultMap.path("myGuild");
				// Kept in a field so the myguild_castle tap can pass it as gid.
				myGuildId = myGuild.path("id").getIntValue();

				if (myGuild.path("achievement2NextEmblem") != null) {
					// The fraction toward the next emblem becomes a percent: 0.375 gives 37.5, and
					// intValue truncates it to 37 for the progress bar; a missing field reads as
					// 0.
					final Double achievement = myGuild.path("achievement2NextEmblem").getDoubleValue() * 100;
					((ProgressBar) findViewById(R.id.myguild_achievement_current_count)).setProgress(achievement.intValue());
				}
				// Below, eventWinCount is shown with thousands separators and the pt string
				// appended, and eventPoint with separators only.
				final String myguild_castle_url = myGuild.path("castleImage").getTextValue();
				final String myguild_name = myGuild.path("name").getTextValue();
				((TextView)findViewById(R.id.myguild_name)).setText(myguild_name);
				((TextView)findViewById(R.id.myguild_fame)).setText(LDUtilities.formatNumThousands(myGuild.path("eventWinCount").asInt()) + LDGlobals.getResources().getString(R.string.pt));
				((TextView)findViewById(R.id.myguild_fame_stamina)).setText(LDUtilities.formatNumThousands(myGuild.path("eventPoint").asInt()));
				((LDNetworkImageView)findViewById(R.id.myguild_castle)).setImageUrl(myguild_castle_url);
				// The castle becomes tappable only here, after myGuildId has been set.
				findViewById(R.id.myguild_castle).setOnClickListener(clickListener);


				// Opponent Guild
				final JsonNode vsGuild = resultMap.path("vsGuild");
				// The opponent side repeats the same fill; its id is kept for the vsguild_castle
				// tap.
				opponentGuildId = vsGuild.path("id").getIntValue();

				if (vsGuild.path("achievement2NextEmblem") != null) {
					final Double achievement = vsGuild.path("achievement2NextEmblem").getDoubleValue() * 100;
					((ProgressBar)findViewById(R.id.vsguild_achievement_current_count)).setProgress(achievement.intValue());
				}
				final String vsguild_castle_url = vsGuild.path("castleImage").getTextValue();
				final String vsguild_name = vsGuild.path("name").getTextValue();
				((TextView)findViewById(R.id.vsguild_name)).setText(vsguild_name);
				((TextView)findViewById(R.id.vsguild_fame)).setText(LDUtilities.formatNumThousands(vsGuild.path("eventWinCount").asInt()) + LDGlobals.getResources().getString(R.string.pt));
				((TextView)findViewById(R.id.vsguild_fame_stamina)).setText(LDUtilities.formatNumThousands(vsGuild.path("eventPoint").asInt()));
				final LDNetworkImageView vsguild_castle = ((LDNetworkImageView)findViewById(R.id.vsguild_castle));
				vsguild_castle.setImageUrl(vsguild_castle_url);
				vsguild_castle.setOnClickListener(clickListener);
			}
		}
	}
}
