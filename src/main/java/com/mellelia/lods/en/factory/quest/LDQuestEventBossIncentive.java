package com.mellelia.lods.en.factory.quest;

import android.view.View;

import com.mellelia.lods.en.newQuest.LDTabTopQuestMain;
import com.mellelia.lods.en.utils.LDSoundManager.SOUND;

import org.codehaus.jackson.JsonNode;

public class LDQuestEventBossIncentive extends LDQuestEvent {

    public LDQuestEventBossIncentive() {
        // Event 23 has no layout: the -1 resource and margin make getLayout return null. 0 equals
        // View.VISIBLE.
        super(23,-1,-1,0,0,
                false, false, SOUND.COMMON_02, false);
    }


    @Override
    public void updateValue(LDTabTopQuestMain questTab, JsonNode ldQuestEventInfoJson, View view) {
    }

}
