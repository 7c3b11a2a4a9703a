/*
 * Boss invite event: fills its layout with the unit's image, name and rank stars from the event
 * JSON's unit node. It wires two buttons: one calls the boss-invite API, the other hands off to
 * the tab's Royal Seal handling. Its setQuestView disables the tab's back button and copies the
 * seal count and price from the current event entry into the tab, along with the mission, stage
 * and area ids. Clicker and progress are hidden, and the event reports that it has a button.
 */
package com.mellelia.lods.en.factory.quest;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.mellelia.lods.en.R;
import com.mellelia.lods.en.api.LDAPIQuestFunctions;
import com.mellelia.lods.en.custom.views.LDTextView;
import com.mellelia.lods.en.newQuest.LDTabTopQuestMain;
import com.mellelia.lods.en.objects.LDUser;
import com.mellelia.lods.en.utils.LDSoundManager.SOUND;
import com.mellelia.lods.en.utils.OnControlledClickListener;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;

import org.codehaus.jackson.JsonNode;

public class LDQuestEventBossInvite extends LDQuestEvent {



    public LDQuestEventBossInvite() {
        super(LDQuestManager.BOSS_INVITE,2131361997, 2131099753,
                View.GONE,  View.GONE,
                false, false, SOUND.COMMON_02, true);
    }



    /**
     *
     * Layout for inviting the boss;
     * Also has a button so that the boss can be invited via (Royal) Seal
     */
    @Override
    public void updateValue(final LDTabTopQuestMain questTab, JsonNode ldQuestEventInfoJson, View view) {
        final LDNetworkImageView bossImageView = (LDNetworkImageView) view.findViewById(R.id.quest_boss_incident_image);
        final LDTextView bossNameTextView = (LDTextView) view.findViewById(R.id.quest_boss_incident_name);
        Button inviteBossButton = (Button) view.findViewById(R.id.quest_boss_invite_button);
        final Button sealInviteBossButton = (Button) view.findViewById(R.id.quest_boss_seal_invite_button);
        ViewGroup starsLayout = (ViewGroup) view.findViewById(R.id.quest_boss_incident_stars);


        // Jackson's path never returns null, so the lookups below still run when the unit node is
        // absent; asInt then gives a rank of 0 and no stars are drawn.
        JsonNode eventBossInvite = ldQuestEventInfoJson.path("unit");

        bossImageView.setImageUrl(eventBossInvite.path("image").asText());
        bossNameTextView.setTextMaxLineEllipsesEnd(eventBossInvite.path("name").asText());
        putStars(starsLayout, eventBossInvite.path("rank").asInt(), questTab);


        // initializes the button's onClickListener for boss invite
        inviteBossButton.setOnClickListener(new OnControlledClickListener() {

            @Override
            public void onControlledClick(View v) {
                // The plain invite calls the API directly with false, while the seal button goes
                // through the tab's handleRoyalSeal with true.
                LDAPIQuestFunctions.bossInvite(false, questTab);
            }
        });


        // initializes the button's onClickListener for seal invite
        sealInviteBossButton.setOnClickListener(new OnControlledClickListener() {

            @Override
            public void onControlledClick(View v) {
                questTab.handleRoyalSeal(true);
            }
        });
    }


    /**
     * Disables the back button and sets:
     *
     * Royal Seal count
     * Royal Seal Price
     * Mission number
     * Stage number
     * Area number
     */
    @Override
    public void setQuestView(LDTabTopQuestMain questTab, View bottomContentsView, JsonNode ldQuestEventInfoJson) {
        int areaNumber = ldQuestEventInfoJson.path("area").path("areaInfo").path("id").getIntValue();
        // The entry in eventList is chosen by the tab's event pointer, so the seal count and price
        // come from whichever entry that pointer selects when this runs.
        JsonNode jsonNode = ldQuestEventInfoJson.path("eventList").path(questTab.getEventPointer());

        // This method only turns the back button off; nothing in this class turns it back on.
        questTab.enableBackButton(false);
        // getIntValue returns 0 for a missing node, so absent invite item info sets a count and a
        // price of 0.
        questTab.setRoyalSealCount(jsonNode.path("inviteItemInfo").path("count").getIntValue());
        questTab.setPrice(jsonNode.path("inviteItemInfo").path("price").getIntValue());
        // Mission and stage come from LDUser's static current values, not from the JSON; only the
        // area id is read from the event info.
        questTab.setMissionNo(LDUser.CURRENT_MISSION_NO);
        questTab.setStageId(LDUser.CURRENT_STAGE_ID);
        questTab.setAreaId(areaNumber);
    }


}
