package com.mellelia.lods.en.factory.quest;

import android.view.View;

import com.mellelia.lods.en.newQuest.LDTabTopQuestMain;
import com.mellelia.lods.en.utils.OnControlledClickListener;

import org.codehaus.jackson.JsonNode;

/**
 * Handler for the pressed message button: writes to the same id with 0 and no callback.
 */
class LDQuestEventUserEncountGuild$3 extends OnControlledClickListener {
    final LDQuestEventUserEncountGuild guild;
    final LDTabTopQuestMain activity;
    final JsonNode encountUser;
    LDQuestEventUserEncountGuild$3(final LDQuestEventUserEncountGuild guild, final LDTabTopQuestMain activity, final JsonNode encountUser) {
    	this.guild = guild;
        this.activity = activity;
        this.encountUser = encountUser;
    }

    @Override
    public void onControlledClick(final View v) {
        this.activity.writeMessage(this.encountUser.path("id").asInt(), 0, null);
    }
}
