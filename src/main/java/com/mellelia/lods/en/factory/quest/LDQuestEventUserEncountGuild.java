/*
 * Binds a user encounter event, showing the met user's name, level, total attack, defence unit
 * count, portrait and title image. It also shows tea points before and after this event's gain.
 * Three listeners, each holding the activity and the met user's JSON, route taps: the portrait
 * opens the profile, and both message buttons call writeMessage with the user's id. The plain
 * button passes 1 with a MessageSentHelper whose exec hides it and shows the pressed button; the
 * pressed button passes 0 and no helper. There is no guild invite button here.
 */
package com.mellelia.lods.en.factory.quest;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mellelia.lods.en.R;
import com.mellelia.lods.en.newQuest.LDTabTopQuestMain;
import com.mellelia.lods.en.newQuest.LDTabTopQuestMain.WriteMessageHelper;
import com.mellelia.lods.en.objects.LDUser;
import com.mellelia.lods.en.utils.LDSoundManager.SOUND;
import com.mellelia.lods.en.utils.LDUtilities;
import com.mellelia.lods.en.utils.OnControlledClickListener;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;

import org.codehaus.jackson.JsonNode;

public class LDQuestEventUserEncountGuild extends LDQuestEvent {
	
	public LDQuestEventUserEncountGuild() {
		super(LDQuestManager.USER_ENCOUNT_GUILD, 2131362002, 2131099751, View.VISIBLE, View.VISIBLE, true, true, SOUND.COMMON_02, true);
	}

	@Override
	public void updateValue(final LDTabTopQuestMain activity, final JsonNode questEvent, final View eventView) {
		final LDNetworkImageView teaImg = (LDNetworkImageView)eventView.findViewById(2131232086);
		final LDNetworkImageView titleImg = (LDNetworkImageView)eventView.findViewById(R.id.title);
		final TextView player = (TextView)eventView.findViewById(R.id.player);
		final TextView level = (TextView)eventView.findViewById(2131232691);
		final TextView attack = (TextView)eventView.findViewById(R.id.attack);
		final TextView weight = (TextView)eventView.findViewById(2131231461);
		final View btnMessage = eventView.findViewById(R.id.btn_message);
		final Button btnMessagePressed = (Button)eventView.findViewById(R.id.btn_mind_pressed);
		final TextView leftTeaPoint = (TextView)eventView.findViewById(R.id.after_avail_tea_num);
		final TextView nowTeaPoint = (TextView)eventView.findViewById(R.id.now_avail_tea_num);
		
		final JsonNode encountUser = questEvent.path("encountUser");
		// asInt gives 0 when "addTeaPoint" is absent, so both tea point labels then receive the
		// same number.
		final int addTeaPoint = questEvent.path("addTeaPoint").asInt();
		
		player.setText(encountUser.path("name").asText());
		level.setText(encountUser.path("level").asText());
		attack.setText(LDUtilities.formatNumThousands(encountUser.path("total_attack").asText()));
		weight.setText(LDUtilities.formatNumThousands(encountUser.path("defence_unit_count").asText()));
		titleImg.setImageUrl(encountUser.path("title_thumbnail").asText());
		teaImg.setImageUrl(encountUser.path("image_thumbnail").asText());
		
		teaImg.setOnClickListener(new ProfileClickListener(this, activity, encountUser));
		
		// Visibility of the two message buttons is not set in this method, so they keep whatever
		// state the layout or an earlier exec gave them.
		btnMessage.setOnClickListener(new MessageClickListener(this, activity, encountUser, btnMessage, btnMessagePressed));
		btnMessagePressed.setOnClickListener(new MessagePressedClickListener(this, activity, encountUser));
		
		// The "after" label gets TEA_POINT minus this event's gain, and the "now" label gets the
		// current total. For example, TEA_POINT 1200 and addTeaPoint 200 pass 1000 and 1200.
		leftTeaPoint.setText(LDUtilities.formatNumThousands(LDUser.TEA_POINT - addTeaPoint));
		nowTeaPoint.setText(LDUtilities.formatNumThousands(LDUser.TEA_POINT));
	}
	

	static class ProfileClickListener extends OnControlledClickListener {
	    final LDQuestEventUserEncountGuild guild;
	    final LDTabTopQuestMain activity;
	    final JsonNode encountUser;

	    ProfileClickListener(final LDQuestEventUserEncountGuild guild, final LDTabTopQuestMain activity, final JsonNode encountUser) {
	    	this.guild = guild;
	        this.activity = activity;
	        this.encountUser = encountUser;
	    }

	    @Override
	    public void onControlledClick(final View v) {
	        // The met user's id; asInt yields 0 when "id" is missing, and that 0 goes to
	        // toProfile.
	        this.activity.toProfile(this.encountUser.path("id").asInt());
	    }
	}

	static class MessageClickListener extends OnControlledClickListener {
	    final LDQuestEventUserEncountGuild guild;
	    final LDTabTopQuestMain activity;
	    final JsonNode encountUser;
		final View messageView;
		final Button messageButton;
	    MessageClickListener(final LDQuestEventUserEncountGuild guild, final LDTabTopQuestMain activity, final JsonNode encountUser, final View messageView, final Button messageButton) {
	    	this.guild = guild;
	        this.activity = activity;
	        this.encountUser = encountUser;
	        this.messageView = messageView;
	        this.messageButton = messageButton;
	    }

	    @Override
	    public void onControlledClick(final View v) {
	        // Passes 1 together with a helper tied to this listener, so the activity can swap the
	        // two buttons by calling exec.
	        this.activity.writeMessage(this.encountUser.path("id").asInt(), 1, new MessageSentHelper(this));
	    }

		static class MessageSentHelper implements WriteMessageHelper {
			final MessageClickListener parent;

		    MessageSentHelper(final MessageClickListener that) {
		    	this.parent = that;
		    }

		    @Override
		    public void exec() {
		        // Hide the message button and show its pressed counterpart
		        this.parent.messageView.setVisibility(View.GONE);
		        this.parent.messageButton.setVisibility(View.VISIBLE);
		    }
		}
	}

	static class MessagePressedClickListener extends OnControlledClickListener {
	    final LDQuestEventUserEncountGuild guild;
	    final LDTabTopQuestMain activity;
	    final JsonNode encountUser;
	    MessagePressedClickListener(final LDQuestEventUserEncountGuild guild, final LDTabTopQuestMain activity, final JsonNode encountUser) {
	    	this.guild = guild;
	        this.activity = activity;
	        this.encountUser = encountUser;
	    }

	    @Override
	    public void onControlledClick(final View v) {
	        // Same call as the plain button but with 0 and no helper, so a tap here changes no
	        // button visibility.
	        this.activity.writeMessage(this.encountUser.path("id").asInt(), 0, null);
	    }
	}
}
