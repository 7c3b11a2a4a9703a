/*
 * Boss incentive event with no layout of its own; it carries its id, both visibilities as VISIBLE,
 * no animations, the COMMON_02 sound and no button, and updateValue does nothing.
 */
package com.mellelia.lods.en.factory.quest;

import android.view.View;

import com.mellelia.lods.en.newQuest.LDTabTopQuestMain;
import com.mellelia.lods.en.utils.LDSoundManager.SOUND;

import org.codehaus.jackson.JsonNode;

public class LDQuestEventBossIncentive extends LDQuestEvent {

    public LDQuestEventBossIncentive() {
        // Event 23 has no layout: the -1 resource and margin make getLayout return null.
        super(LDQuestManager.BOSS_INCENTIVE,-1,-1,View.VISIBLE,View.VISIBLE,
                false, false, SOUND.COMMON_02, false);
    }


    @Override
    public void updateValue(LDTabTopQuestMain questTab, JsonNode ldQuestEventInfoJson, View view) {
    }

}
