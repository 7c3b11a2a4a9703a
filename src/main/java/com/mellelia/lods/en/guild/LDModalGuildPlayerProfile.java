/*
 * Shows the profile of another guild, fetched from guild/otherGuild with the guild id passed in
 * the launching intent as "gid". The request is sent again on every resume, and its success
 * handler fills the castle image, level and emblem progress, combat stats, rank and active guild
 * item. It also wires the join and view-members buttons. Joining runs through dialogCallback:
 * request code 1 sends guild/joinReq, and for a tutorial auto-join the success dialog uses code 2
 * to open the guild tab. A load error opens an error screen for result, and this screen closes
 * when that error screen returns.
 */
package com.mellelia.lods.en.guild;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.mellelia.lods.en.LDModalRankings;
import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.activities.LDActivityTabChild;
import com.mellelia.lods.en.custom.activities.LDAlertDialog.DialogCallback;
import com.mellelia.lods.en.custom.activities.LDThemedDialog;
import com.mellelia.lods.en.custom.views.LDTextView;
import com.mellelia.lods.en.guildcolosseum.LDGuildColosseumUtils;
import com.mellelia.lods.en.utils.LDGlobals;
import com.mellelia.lods.en.utils.LDGlobals.LODReleaseTarget;
import com.mellelia.lods.en.utils.LDGlobals.TargetMarket;
import com.mellelia.lods.en.utils.LDUtilities;
import com.mellelia.lods.en.utils.OnControlledClickListener;
import com.mellelia.lods.en.utils.volley.ApiResponseHandler;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;
import com.mellelia.lods.en.utils.volley.RequestManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.codehaus.jackson.JsonNode;

public class LDModalGuildPlayerProfile extends LDActivityTabChild {

	/**
	 * Request code for the error screen that is opened when loading the guild fails.
	 */
	public static final int REQUEST_OTHER_GUILD_ERROR = 1;

	/**
	 * Guild name from the last successful load, used as the join dialog's title.
	 */
	String name;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContent(R.layout.modal_guild_player_profile);
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(R.string.modal_btn_guild_profile);

		// Only for this release target and market, the two buttons get padding converted from dp
		// to pixels; adding 0.5 before the int cast rounds, so 12 dp at density 1.5 gives 18.5,
		// which becomes 18 px, and 2 dp gives 3.5, which becomes 3 px.
		if (LDGlobals.getLODReleaseTarget() == LODReleaseTarget.JAPAN && LDGlobals.getTargetMarket() == TargetMarket.GOOGLE_PLAY) {
			Resources r = getResources();
			int px = (int) (12 * r.getDisplayMetrics().density + 0.5f);
			int pxTop = (int) (2 * r.getDisplayMetrics().density + 0.5f);
			findViewById(R.id.btn_season_prize).setPadding(px, pxTop, 0, 0);
			findViewById(R.id.btn_view_member).setPadding((int) (10 * r.getDisplayMetrics().density + 0.5f), pxTop, 0, 0);
		}
		findViewById(R.id.btn_season_prize).setOnClickListener(new OnControlledClickListener() {
			@Override
			public void onControlledClick(View v) {
				Intent intent = new Intent(getApplicationContext(), LDModalRankings.class);
				intent.putExtra("tabIndex", 1);
				startActivityTranslucent(intent);
			}
		});
	}

	@Override
	protected void back() {
		// Result code 2 is reported to the caller along with the original intent before the base
		// class closes the screen.
		setResult(2, this.getIntent());
		super.back();
	}

	@Override
	protected void onResume() {
		// Because this runs on every resume, the profile is fetched again after returning from the
		// members, rankings or guild screens.
		refreshData();
		super.onResume();
	}

	private void refreshData() {
		getOtherGuildInfo();
	}

	private void getOtherGuildInfo() {

		List params = new ArrayList();
		// A missing gid extra is sent as g_id 0.
		params.add(new BasicNameValuePair("g_id", String.valueOf(getIntent().getIntExtra("gid", 0))));

		RequestManager.sendApiRequest("guild", "otherGuild", params, new ApiResponseHandler(this, true) {
			@Override
			public void onSuccess(final JsonNode node) {
				final JsonNode guild = node.path("guild");
				LDNetworkImageView castleImage = (LDNetworkImageView) findViewById(R.id.castle_image);
				// Jackson's path never returns null; an absent field yields a missing node, whose
				// getTextValue is null and whose getIntValue is 0, so absent numbers display as 0.
				String castleUrl = guild.path("castleImage").getTextValue();
				castleImage.setImageUrl(castleUrl);
				showGradeNumber(guild.path("grade_number").asInt());

				name = guild.path("name").getTextValue();
				((TextView) findViewById(R.id.name)).setText(name);
				((TextView) findViewById(R.id.lvl)).setText(LDUtilities.formatNumThousands(guild.path("level").getIntValue()));
				((TextView) findViewById(R.id.exp)).setText(LDUtilities.formatNumThousands(guild.path("needPoint2NextLevel").getTextValue()));

				if (guild.path("achievement2NextLevel") != null) {
					// The fraction is scaled to a percent and truncated, so 0.456 gives 45.6 and a
					// progress of 45.
					Double progress = guild.path("achievement2NextLevel").getDoubleValue() * 100.0;
					ProgressBar expView = (ProgressBar) findViewById(R.id.exp_1_progress);
					expView.setProgress(progress.intValue());
				}

				// The has check decides which panel is visible, so only one of active_item_layout
				// and no_item_active shows.
				if (guild.has("active_guild_item_effect")) {
					viewActiveGuildItem(guild.path("active_guild_item_effect"));
				} else {
					showNoActiveGuildItem();
				}

				// asDouble with a default yields 0.0 when the field is absent, leaving the emblem
				// bar empty.
				Double progress = guild.path("achievement2NextEmblem").asDouble(0.0) * 100.0;
				ProgressBar progressBar = (ProgressBar) findViewById(R.id.exp_2_progress);
				progressBar.setProgress(progress.intValue());
				// Kept final so the view-members listener below can pass it on as the gid extra.
				final int intValue = guild.path("id").getIntValue();
				((TextView) findViewById(R.id.tab_guild_guild_crystal_count)).setText(LDUtilities.formatNumThousands(guild.path("guild_crystal_count").getIntValue()));

				((TextView) findViewById(R.id.tv_members)).setText(getString(R.string.members, guild.path("member_count").getIntValue(), guild.path("max_member_count").getIntValue()));
				((TextView) findViewById(R.id.kill)).setText(LDUtilities.formatNumThousands(guild.path("killCount").getIntValue()));
				((TextView) findViewById(R.id.death)).setText(LDUtilities.formatNumThousands(guild.path("deathCount").getIntValue()));
				((TextView) findViewById(R.id.ratio)).setText(guild.path("killDeatheathRatio").getTextValue());
				((TextView) findViewById(R.id.atk)).setText("+" + LDUtilities.formatNumThousands(guild.path("totalAttack").getIntValue()));
				((TextView) findViewById(R.id.def)).setText("+" + LDUtilities.formatNumThousands(guild.path("totalDefence").getIntValue()));

				if (guild.path("master_comment") != null) {
					((TextView) findViewById(R.id.comment)).setText(guild.path("master_comment").getTextValue());
				}

				// rankNum may not be numeric; show it as is then
				try {
					((TextView) findViewById(R.id.ranking)).setText(LDUtilities.formatNumThousands(Integer.parseInt(guild.path("rankNum").getTextValue())));
				} catch (NumberFormatException e) {
					((TextView) findViewById(R.id.ranking)).setText(guild.path("rankNum").getTextValue());
				}

				// When isJoinRequest is false the join button is shown and armed; when it is true
				// the request-sent marker shows instead, and the two views are toggled as a pair.
				if (node.path("isJoinRequest").getBooleanValue() == false) {
					findViewById(R.id.btn_join).setOnClickListener(new OnControlledClickListener() {
						@Override
						public void onControlledClick(View view) {
							ViewGroup dlgContent = (ViewGroup) getLayoutInflater().inflate(R.layout.dlg_join_guild, null);
							final LDNetworkImageView imgView = (LDNetworkImageView) dlgContent.findViewById(R.id.image);

							imgView.setImageUrl(guild.path("castleImage").getTextValue());

							LDThemedDialog dlg = new LDThemedDialog(LDModalGuildPlayerProfile.this);
							// The guild id travels with the dialog as result data under guildId,
							// and dialogCallback reads it back when the positive button is
							// pressed.
							dlg.setResultData("guildId", guild.path("id").asText());

							// isAutoJoin chooses the message and the positive-button label; both
							// variants report to dialogCallback with request code 1.
							if (isAutoJoin(node)) {
								((TextView) dlgContent.findViewById(R.id.txt_join_guild)).setText(R.string.can_join_guild);
								// Line breaks in the guild name become spaces in the dialog title.
								dlg.showLayout(name.replace('\n', ' '), dlgContent, 0, R.string.join, true, dialogCallback, 1);
							} else {
								((TextView) dlgContent.findViewById(R.id.txt_join_guild)).setText(R.string.request_join_guild);
								dlg.showLayout(name.replace('\n', ' '), dlgContent, 0, R.string.app_friend_btn_send_request, true, dialogCallback, 1);
							}
						}
					});
					(findViewById(R.id.btn_join)).setVisibility(View.VISIBLE);
					findViewById(R.id.request_sent).setVisibility(View.GONE);
				} else {
					findViewById(R.id.btn_join).setVisibility(View.GONE);
					findViewById(R.id.request_sent).setVisibility(View.VISIBLE);
				}

				findViewById(R.id.btn_view_member).setOnClickListener(new OnControlledClickListener() {
					@Override
					public void onControlledClick(View view) {
						Intent intent = new Intent(getApplicationContext(), LDModalMember.class);
						intent.putExtra("gid", intValue);
						startActivityTranslucent(intent);
					}
				});

			}

			@Override
			public void onError(VolleyError error, JsonNode data, String requestName) {
				showErrorDialogForResult(LDModalGuildPlayerProfile.this, data, requestName, null, REQUEST_OTHER_GUILD_ERROR);
			}
		});
	}

	/**
	 * Makes the grade image visible before LDGuildColosseumUtils sets which grade it shows.
	 */
	final void showGradeNumber(int grade) {
		findViewById(R.id.img_grade).setVisibility(View.VISIBLE);
		LDGuildColosseumUtils.setGradeNumber(this, grade);
	}

	final void viewActiveGuildItem(final JsonNode guildItem) {
		findViewById(R.id.active_item_layout).setVisibility(View.VISIBLE);
		findViewById(R.id.no_item_active).setVisibility(View.GONE);
		((LDTextView) findViewById(R.id.item_name)).setTextMaxLineEllipsesEnd(guildItem.path("name").asText());
		((LDTextView) findViewById(R.id.item_desc)).setTextMaxLineEllipsesEnd(guildItem.path("description").asText());
		((LDNetworkImageView) findViewById(R.id.item_thumb)).setImageUrl(guildItem.path("thumbnail").asText());
	}

	final void showNoActiveGuildItem() {
		findViewById(R.id.active_item_layout).setVisibility(View.GONE);
		findViewById(R.id.no_item_active).setVisibility(View.VISIBLE);
	}

	/**
	 * Reads is_tutorial_user from the guild object of whatever response is passed in, so it serves
	 * both the otherGuild and joinReq responses; a missing field reads as false.
	 */
	final boolean isAutoJoin(JsonNode node) {
		return node.path("guild").path("is_tutorial_user").getBooleanValue();
	}

	/**
	 * Handles positive presses from two dialogs: code 1 comes from the join dialog and code 2 from
	 * the congratulations dialog. Other buttons and codes do nothing, and a non-tutorial
	 * congratulations dialog passes no callback.
	 */
	DialogCallback dialogCallback = new DialogCallback() {
		public void onResult(int buttonPressed, int requestCode, @SuppressWarnings("rawtypes") HashMap data) {
			if (buttonPressed == DialogInterface.BUTTON_POSITIVE) {
				switch (requestCode) {
				case 1:
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					// setResultData stored the id as text, so toString gives the value for g_id.
					params.add(new BasicNameValuePair("g_id", data.get("guildId").toString()));
					RequestManager.sendApiRequest("guild", "joinReq", params, new ApiResponseHandler(LDModalGuildPlayerProfile.this) {

						@Override
						public void onSuccess(JsonNode data) {
							final String actionName = data.path("action_name").getTextValue();
							// Only a response whose action_name is joinReq shows the
							// congratulations dialog, with its message taken from successMessage.
							if (actionName.equals("joinReq")) {
								ViewGroup dlgContent = (ViewGroup) getLayoutInflater().inflate(R.layout.dlg_join_guild, null);
								dlgContent.findViewById(R.id.image).setVisibility(View.GONE);

								LDThemedDialog dlg = new LDThemedDialog(LDModalGuildPlayerProfile.this);
								final TextView message = (TextView) dlgContent.findViewById(R.id.txt_join_guild);
								message.setText(data.path("successMessage").getTextValue());

								// Only auto-joined players get callback code 2, which takes them
								// to the guild tab when they confirm.
								if (isAutoJoin(data)) {
									dlg.showSingleButtonLayout(R.string.congratulations, dlgContent, 0, false, dialogCallback, 2);
								} else {
									dlg.showSingleButtonLayout(R.string.congratulations, dlgContent, 0, false, null, 0);
								}

								findViewById(R.id.btn_join).setVisibility(View.GONE);
								findViewById(R.id.request_sent).setVisibility(View.VISIBLE);
							}

							// Whatever the action name, a successful response hides the join
							// button and shows the request-sent marker, so the request cannot be
							// sent again from this screen.
							findViewById(R.id.btn_join).setVisibility(View.GONE);
							findViewById(R.id.request_sent).setVisibility(View.VISIBLE);
						}

						@Override
						public void onError(VolleyError error, JsonNode data, String requestName) {
						}
					});
					break;
				case 2:
					startActivity(new Intent(getApplicationContext(), LDTabGuild.class));
					break;
				}
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any return from the load error screen closes this profile, since it has no guild data to
		// show.
		if (requestCode == REQUEST_OTHER_GUILD_ERROR) {
			onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
