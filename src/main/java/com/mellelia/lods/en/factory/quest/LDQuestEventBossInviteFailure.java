/*
 * Boss invite failure event: shows the unit's name and rank stars from the event JSON's unit node,
 * plus a button that sends the player to the shop through the tab. Its setQuestView marks the
 * quest as ended and copies the current mission and stage from LDUser, and the area id from the
 * JSON, into the tab. Clicker is shown, progress is hidden and no animation runs.
 */
package com.mellelia.lods.en.factory.quest;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.views.LDTextView;
import com.mellelia.lods.en.newQuest.LDTabTopQuestMain;
import com.mellelia.lods.en.objects.LDUser;
import com.mellelia.lods.en.utils.LDSoundManager.SOUND;
import com.mellelia.lods.en.utils.OnControlledClickListener;

import org.codehaus.jackson.JsonNode;

public class LDQuestEventBossInviteFailure extends LDQuestEvent {


    public LDQuestEventBossInviteFailure() {
        super(LDQuestManager.BOSS_INVITE_FAILURE, R.layout.lod_quest_boss_invite_failure, 2131099753,
                View.VISIBLE, View.GONE,
                false, false, SOUND.COMMON_01, false);
    }


    /**
     *
     * Layout for when a boss invite fails
     */
    @Override
    public void updateValue(LDTabTopQuestMain questTab, JsonNode ldQuestEventInfoJson, View view) {
        final LDTextView bossNameTextView = (LDTextView) view.findViewById(R.id.quest_boss_incident_name);
        Button gotoShopButton = (Button) view.findViewById(R.id.quest_boss_lost_shop_button);
        ViewGroup starsLayout = (ViewGroup) view.findViewById(R.id.quest_boss_incident_stars);

        // A final copy lets the click listener reach the tab, since the parameter itself is not
        // final.
        final LDTabTopQuestMain questTabRef = questTab;
        final JsonNode eventBossInviteFailure = ldQuestEventInfoJson.path("unit");

        // Unlike the invite and success layouts, no boss image is loaded here; only the name and
        // stars are filled.
        bossNameTextView.setTextMaxLineEllipsesEnd(eventBossInviteFailure.path("name").asText());
        putStars(starsLayout, eventBossInviteFailure.path("rank").asInt(), questTab);

        gotoShopButton.setOnClickListener(new OnControlledClickListener() {

            @Override
            public void onControlledClick(View v) {
                questTabRef.toShop();
            }
        });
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
