package com.mellelia.lods.en.factory.quest;

import android.os.Bundle;
import android.view.View;

import com.mellelia.lods.en.newQuest.LDTabTopQuestMain;
import com.mellelia.lods.en.utils.LDSoundManager;
import com.mellelia.lods.en.utils.LDSoundManager.SOUND;
import com.mellelia.lods.en.utils.OnControlledClickListener;

import org.codehaus.jackson.JsonNode;

/**
 * Click handler for the share button, built from the unit's unitShareInfo node.
 */
class LDQuestEventUnitInviteSuccess$1 extends OnControlledClickListener {
    final LDQuestEventUnitInviteSuccess success;
    final JsonNode unit;
    final LDTabTopQuestMain activity;

    LDQuestEventUnitInviteSuccess$1(final LDQuestEventUnitInviteSuccess success, final JsonNode unit, final LDTabTopQuestMain activity) {
        this.success = success;
        this.unit = unit;
        this.activity = activity;
    }

    @Override
    public void onControlledClick(final View v) {
        final Bundle params = new Bundle();
        // Each missing share field is sent as an empty string rather than null, since asText() is
        // used.
        final JsonNode unitShareInfo = this.unit.path("unitShareInfo");
        params.putString("name", unitShareInfo.path("name").asText());
        params.putString("caption", unitShareInfo.path("caption").asText());
        params.putString("picture", unitShareInfo.path("picture").asText());
        params.putString("link", unitShareInfo.path("link").asText());
        LDSoundManager.playSoundEffects(SOUND.COMMON_02);
        // The nested listener keeps this handler to reach the unit and activity once the share
        // succeeds.
        this.activity.getFBSessionHelper().share(params, new LDQuestEventUnitInviteSuccess$1$1(this));
    }
}
