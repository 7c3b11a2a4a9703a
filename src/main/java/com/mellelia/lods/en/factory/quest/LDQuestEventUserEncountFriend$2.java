package com.mellelia.lods.en.factory.quest;

import android.view.View;

import com.mellelia.lods.en.newQuest.LDTabTopQuestMain;
import com.mellelia.lods.en.utils.OnControlledClickListener;

import org.codehaus.jackson.JsonNode;

/**
 * Opens the guild invite for the encountered player; a missing or non-numeric id is passed as 0.
 */
class LDQuestEventUserEncountFriend$2 extends OnControlledClickListener {
    final LDQuestEventUserEncountFriend friend;
    final LDTabTopQuestMain activity;
    final JsonNode encountUser;

    LDQuestEventUserEncountFriend$2(final LDQuestEventUserEncountFriend friend, final LDTabTopQuestMain activity, final JsonNode encountUser) {
    	this.friend = friend;
        this.activity = activity;
        this.encountUser = encountUser;
    }

    @Override
    public void onControlledClick(final View v) {
        this.activity.toGuildInvite(this.encountUser.path("id").asInt());
    }
}
