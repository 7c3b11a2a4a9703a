package com.mellelia.lods.en.factory.quest;

import android.view.View;
import android.widget.Button;

import com.mellelia.lods.en.newQuest.LDTabTopQuestMain;
import com.mellelia.lods.en.utils.OnControlledClickListener;

import org.codehaus.jackson.JsonNode;

/**
 * Handler for the message button; it keeps both buttons so its callback can swap them.
 */
class LDQuestEventUserEncountFriend$3 extends OnControlledClickListener {
    final LDQuestEventUserEncountFriend friend;
    final LDTabTopQuestMain activity;
    final JsonNode encountUser;
	final View messageView;
	final Button messageButton;
    LDQuestEventUserEncountFriend$3(final LDQuestEventUserEncountFriend friend, final LDTabTopQuestMain activity, final JsonNode encountUser, final View messageView, final Button messageButton) {
    	this.friend = friend;
        this.activity = activity;
        this.encountUser = encountUser;
        this.messageView = messageView;
        this.messageButton = messageButton;
    }

    @Override
    public void onControlledClick(final View v) {
        // Passes 1 and a callback here, while the pressed button passes 0 and null, leaving the
        // buttons unchanged.
        this.activity.writeMessage(this.encountUser.path("id").asInt(), 1, new LDQuestEventUserEncountFriend$3$1(this));
    }
}
