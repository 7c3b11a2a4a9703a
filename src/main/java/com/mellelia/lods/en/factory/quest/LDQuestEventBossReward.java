/*
 * Boss reward event with no layout (-1 resource and margin) and a null sound, so playSound plays
 * nothing; updateValue and setQuestView do nothing.
 */
package com.mellelia.lods.en.factory.quest;

import android.view.View;

import com.mellelia.lods.en.newQuest.LDTabTopQuestMain;

import org.codehaus.jackson.JsonNode;

public class LDQuestEventBossReward extends LDQuestEvent {


    public LDQuestEventBossReward() {
        super(LDQuestManager.BOSS_REWARD,-1,-1,View.VISIBLE,View.VISIBLE,
                false, false, null, false);
    }



    @Override
    public void updateValue(LDTabTopQuestMain questTab, JsonNode ldQuestEventInfoJson, View view) {

    }

}
