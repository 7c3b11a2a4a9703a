package com.mellelia.lods.en.factory.quest;

import android.view.View;

import com.mellelia.lods.en.newQuest.LDTabTopQuestMain;
import com.mellelia.lods.en.utils.OnControlledClickListener;

import org.codehaus.jackson.JsonNode;

/**
 * Opens the encountered player's profile; a missing or non-numeric id is passed as 0.
 */
class LDQuestEventUserEncountFriend$1 extends OnControlledClickListener {
    final LDQuestEventUserEncountFriend friend;
    final LDTabTopQuestMain activity;
    final JsonNode encountUser;

    LDQuestEventUserEncountFriend$1(final LDQuestEventUserEncountFriend friend, final LDTabTopQuestMain activity, final JsonNode encountUser) {
        this.friend = friend;
        this.activity = activity;
        this.encountUser = encountUser;
    }

    @Override
    public void onControlledClick(final View v) {
        this.activity.toProfile(this.encountUser.path("id").asInt());
    }
}
