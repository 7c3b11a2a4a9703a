/*
 * Boss win event: shows the boss image and name from the boss node of the event JSON, with clicker
 * and progress both visible. Its setQuestView marks the quest as ended and copies the current
 * mission and stage from LDUser, and the area id from the event info, into the tab.
 */
package com.mellelia.lods.en.factory.quest;

import android.view.View;

import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.views.LDTextView;
import com.mellelia.lods.en.newQuest.LDTabTopQuestMain;
import com.mellelia.lods.en.objects.LDUser;
import com.mellelia.lods.en.utils.LDSoundManager.SOUND;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;

import org.codehaus.jackson.JsonNode;

public class LDQuestEventBossWin extends LDQuestEvent {



    public LDQuestEventBossWin() {
        super(LDQuestManager.BOSS_WIN,R.layout.lod_quest_boss_win, 2131099753,
                View.VISIBLE, View.VISIBLE,
                false, false, SOUND.COMMON_02, false);
    }


    /**
     *
     * Update the textview for boss name
     * Load the image via network for the boss image
     */
    @Override
    public void updateValue(LDTabTopQuestMain questTab, JsonNode ldQuestEventInfoJson, View view) {
        LDNetworkImageView bossImageView = (LDNetworkImageView) view.findViewById(R.id.quest_boss_incident_image);
        LDTextView bossNameTextView = (LDTextView) view.findViewById(R.id.quest_boss_incident_name);

        // This reads the boss node, as the lost and page events do, but uses its plain image field
        // rather than the page's alpha image.
        JsonNode bossWinInfo = ldQuestEventInfoJson.path("boss");
        bossImageView.setImageUrl(bossWinInfo.path("image").asText());
        bossNameTextView.setTextMaxLineEllipsesEnd(bossWinInfo.path("name").asText());
    }




    /**
     * Marks the quest as ended and sets:
     *
     * Mission number
     * Stage number
     * Area number
     */
    @Override
    public void setQuestView(LDTabTopQuestMain questTab, View bottomContentsView, JsonNode ldQuestEventInfoJson) {
        // getIntValue gives 0 if any step of the area path is missing, and that 0 is then passed
        // to setAreaId.
        int areaNumber = ldQuestEventInfoJson.path("area").path("areaInfo").path("id").getIntValue();

        questTab.setEnd(true);
        questTab.setMissionNo(LDUser.CURRENT_MISSION_NO);
        questTab.setStageId(LDUser.CURRENT_STAGE_ID);
        questTab.setAreaId(areaNumber);
    }
}
