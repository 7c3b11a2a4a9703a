/*
 * Fills a quest-event view with the player met during a quest, read from the "encountUser" node of
 * the JSON, and wires its buttons to the quest activity. updateValue sets the name, level, attack,
 * defence and two image URLs. It then attaches listeners that pass that user's id to the
 * activity's profile, battle, guild-invite and message methods. The messaging area and the reply
 * button swap places when the activity runs the helper passed to writeMessage. The two tea-point
 * labels show the current total beside the total before this event's gain.
 */
package com.mellelia.lods.en.factory.quest;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mellelia.lods.en.R;
import com.mellelia.lods.en.newQuest.LDTabTopQuestMain;
import com.mellelia.lods.en.objects.LDUser;
import com.mellelia.lods.en.utils.LDSoundManager;
import com.mellelia.lods.en.utils.LDUtilities;
import com.mellelia.lods.en.utils.OnControlledClickListener;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;

import org.codehaus.jackson.JsonNode;

public class LDQuestEventUserEncountOther extends LDQuestEvent {
	
	/**
	 * Passes this event's type code, layout, sound and other settings to LDQuestEvent;
	 * EVENT_USER_ENCOUNT_OTHER is also the key LDQuestManager.createQuestEvent switches on to
	 * build this class.
	 */
	public LDQuestEventUserEncountOther() {
		super(
			LDQuestManager.EVENT_USER_ENCOUNT_OTHER,
			R.layout.quest_user_encount_other,
			2131099751,
			View.VISIBLE,
			View.VISIBLE,
			true,
			true,
			LDSoundManager.SOUND.COMMON_02,
			true
		);
	}
	
	@Override
	public void updateValue(final LDTabTopQuestMain activity, final JsonNode root, View view) {
		final LDNetworkImageView userImage = (LDNetworkImageView)view.findViewById(R.id.userImage);
		final LDNetworkImageView titleImage = (LDNetworkImageView)view.findViewById(R.id.titleImage);
		final TextView userName = (TextView)view.findViewById(R.id.userName);
		final TextView userLevel = (TextView)view.findViewById(R.id.userLevel);
		final TextView userAttack = (TextView)view.findViewById(R.id.userAttack);
		final TextView userDefence = (TextView)view.findViewById(R.id.userDefence);
		final Button battle = (Button)view.findViewById(R.id.battle);
		final Button invite = (Button)view.findViewById(R.id.invite);
		final View layoutMessaging = view.findViewById(R.id.layoutMessaging);
		final Button buttonReply   = (Button)view.findViewById(R.id.buttonReply);
		final TextView valueTP     = (TextView)view.findViewById(R.id.TEA_POINT_VALUE);
		final TextView valueOldTP  = (TextView)view.findViewById(R.id.OLD_TEA_POINT_VALUE);
		
		// path never returns null, so a missing "encountUser" gives a missing node; the lookups
		// below then read it without a NullPointerException, and the id reads as 0.
		final JsonNode user = root.path("encountUser");
		// A missing "addTeaPoint" reads as 0, and both tea-point labels then show the same number.
		final int addTP = root.path("addTeaPoint").asInt();
		
		userName.setText(user.path("name").asText());
		userLevel.setText(user.path("level").asText());
		userAttack.setText(LDUtilities.formatNumThousands(user.path("total_attack").asText()));
		// The defence label is filled from defence_unit_count, formatted with thousands separators
		// like attack.
		userDefence.setText(LDUtilities.formatNumThousands(user.path("defence_unit_count").asText()));
		titleImage.setImageUrl(user.path("title_thumbnail").asText());
		userImage.setImageUrl(user.path("image_thumbnail").asText());
		
		// Each listener reads the id from the JSON node at click time, not at bind time; user must
		// be final so the anonymous classes can capture it.
		userImage.setOnClickListener(new OnControlledClickListener() {	@Override public void onControlledClick(View v) { activity.toProfile(user.path("id").asInt()); }	});
		battle.setOnClickListener(new OnControlledClickListener() {	@Override public void onControlledClick(View v) { activity.toBattle(user.path("id").asInt()); }	});
		invite.setOnClickListener(new OnControlledClickListener() {	@Override public void onControlledClick(View v) { activity.toGuildInvite(user.path("id").asInt()); }	});
		
		// Starting state: messaging area shown, reply button hidden; the helper passed below
		// reverses both.
		layoutMessaging.setVisibility(View.VISIBLE);
		buttonReply.setVisibility(View.GONE);
		layoutMessaging.setOnClickListener(new OnControlledClickListener() {
			@Override public void onControlledClick(View v) {
				// Sends 1 as the second argument, where the reply button sends 0; the activity
				// runs the helper, which hides this area and shows buttonReply so later messages
				// go through it.
				activity.writeMessage(user.path("id").asInt(), 1, new LDTabTopQuestMain.WriteMessageHelper() {
					@Override public void exec() {
						layoutMessaging.setVisibility(View.GONE);
						buttonReply.setVisibility(View.VISIBLE);
					}
				});
			}
		});
		buttonReply.setOnClickListener(new OnControlledClickListener() {
			@Override public void onControlledClick(View v) {
				// Passes 0 and no helper, so replying leaves both visibilities unchanged.
				activity.writeMessage(user.path("id").asInt(), 0, null);
			}
		});
		
		// TEA_POINT_VALUE shows the total itself, and OLD_TEA_POINT_VALUE the total minus
		// addTeaPoint. With 120 and 20 they read "120" and "100".
		valueTP.setText(LDUtilities.formatNumThousands(LDUser.TEA_POINT) );
		// Subtracting addTP from the static LDUser.TEA_POINT treats that total as already
		// including this event's gain when this runs.
		valueOldTP.setText(LDUtilities.formatNumThousands(LDUser.TEA_POINT - addTP) );
	}
	
}
