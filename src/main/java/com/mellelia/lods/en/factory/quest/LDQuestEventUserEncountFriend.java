package com.mellelia.lods.en.factory.quest;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mellelia.lods.en.R;
import com.mellelia.lods.en.newQuest.LDTabTopQuestMain;
import com.mellelia.lods.en.objects.LDUser;
import com.mellelia.lods.en.utils.LDSoundManager.SOUND;
import com.mellelia.lods.en.utils.LDUtilities;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;

import org.codehaus.jackson.JsonNode;

/**
 * Quest event for meeting another player: shows their stats and offers profile, guild invite and
 * message actions.
 */
public class LDQuestEventUserEncountFriend extends LDQuestEvent {
	
	public LDQuestEventUserEncountFriend() {
		super(14, 2131362001, R.drawable.btn_620px_mint_64, 0, 0, true, true, SOUND.COMMON_02, true);
	}

	@Override
	public void updateValue(final LDTabTopQuestMain activity, final JsonNode questEvent, final View eventView) {
		final LDNetworkImageView teaImg = (LDNetworkImageView)eventView.findViewById(2131232086);
		final LDNetworkImageView titleImg = (LDNetworkImageView)eventView.findViewById(R.id.title);
		final TextView player = (TextView)eventView.findViewById(R.id.player);
		final TextView level = (TextView)eventView.findViewById(2131232286);
		final TextView attack = (TextView)eventView.findViewById(R.id.attack);
		final TextView weight = (TextView)eventView.findViewById(2131231450);
		final Button btnInviteGuild = (Button)eventView.findViewById(R.id.btn_invite_guild);
		final View btnMessage = eventView.findViewById(R.id.btn_message);
		final Button btnMessagePressed = (Button)eventView.findViewById(R.id.btn_mind_pressed);
		final TextView leftTeaPoint = (TextView)eventView.findViewById(R.id.after_avail_tea_num);
		final TextView nowTeaPoint = (TextView)eventView.findViewById(R.id.now_avail_tea_num);
		
		final JsonNode encountUser = questEvent.path("encountUser");
		// Tea points this encounter added; asInt() gives 0 when the field is absent.
		final int addTeaPoint = questEvent.path("addTeaPoint").asInt();
		
		player.setText(encountUser.path("name").asText());
		level.setText(encountUser.path("level").asText());
		// Counts arrive as text and are shown with thousands separators.
		attack.setText(LDUtilities.formatNumThousands(encountUser.path("total_attack").asText()));
		weight.setText(LDUtilities.formatNumThousands(encountUser.path("defence_unit_count").asText()));
		teaImg.setImageUrl(encountUser.path("image_thumbnail").asText());
		titleImg.setImageUrl(encountUser.path("title_thumbnail").asText());
		
		// Every listener below acts on the encountered player's id; a missing id is passed as 0.
		teaImg.setOnClickListener(new LDQuestEventUserEncountFriend$1(this, activity, encountUser));
		btnInviteGuild.setOnClickListener(new LDQuestEventUserEncountFriend$2(this, activity, encountUser));
		
		// Set both states on each bind, so the message button starts visible even if a previous
		// send hid it on this view.
		btnMessage.setVisibility(View.VISIBLE);
		btnMessagePressed.setVisibility(View.GONE);
		btnMessage.setOnClickListener(new LDQuestEventUserEncountFriend$3(this, activity, encountUser, btnMessage, btnMessagePressed));
		btnMessagePressed.setOnClickListener(new LDQuestEventUserEncountFriend$4(this, activity, encountUser));
		
		// Shows the balance without and with this encounter's points, e.g. TEA_POINT 120 and
		// addTeaPoint 20 display 100 and 120.
		leftTeaPoint.setText(LDUtilities.formatNumThousands(LDUser.TEA_POINT - addTeaPoint));
		nowTeaPoint.setText(LDUtilities.formatNumThousands(LDUser.TEA_POINT));
	}
	
}
