/*
 * Boss encounter event: inflates its own layout, shows clicker and progress, requests the proceed
 * animation and the quest-completed sound, and has no button; updateValue leaves the view
 * unchanged.
 */
package com.mellelia.lods.en.factory.quest;

import android.view.View;

import com.mellelia.lods.en.R;
import com.mellelia.lods.en.newQuest.LDTabTopQuestMain;
import com.mellelia.lods.en.utils.LDSoundManager.SOUND;

import org.codehaus.jackson.JsonNode;

public class LDQuestEventBossEncount extends LDQuestEvent {



    public LDQuestEventBossEncount() {
        super(LDQuestManager.BOSS_ENCOUNT,R.layout.lod_quest_boss_encount, 2131099750,
                View.VISIBLE, View.VISIBLE,
                true, false, SOUND.QUEST_COMPLETED, false);
    }


    @Override
    public void updateValue(LDTabTopQuestMain questTab, JsonNode ldQuestEventInfoJson, View view) {
    }
}
