/*
 * Boss invite success event: fills its layout with the unit's image, name and rank stars and
 * offers a Facebook share button. After a successful share, the tab's Facebook-pressed flag is set
 * and the social bonus API is called with the unit's id. Each updateValue call first resets that
 * flag to false. setQuestView marks the quest as ended and copies the mission, stage and area ids
 * into the tab, as the failure and win events do.
 */
package com.mellelia.lods.en.factory.quest;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.mellelia.lods.en.R;
import com.mellelia.lods.en.api.LDAPISocialFunction;
import com.mellelia.lods.en.custom.views.LDTextView;
import com.mellelia.lods.en.newQuest.LDTabTopQuestMain;
import com.mellelia.lods.en.objects.LDUser;
import com.mellelia.lods.en.utils.LDSoundManager;
import com.mellelia.lods.en.utils.LDSoundManager.SOUND;
import com.mellelia.lods.en.utils.OnControlledClickListener;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;
import com.valbevan.facebook.FacebookHelper;

import org.codehaus.jackson.JsonNode;

public class LDQuestEventBossInviteSuccess extends LDQuestEvent {



    public LDQuestEventBossInviteSuccess() {
        super(LDQuestManager.BOSS_INVITE_SUCCESS, R.layout.lod_quest_boss_invite_success, 2131099753,
                View.VISIBLE, View.GONE,
                false, false, SOUND.SECRET_BOX_OPEN, false);
    }


    /**
     * Layout drawn to show a boss has been invited
     *
     * Update the textview for boss name and stars
     * Load the image via network for the boss image
     * Initialize the Facebook share button
     */
    @Override
    public void updateValue(final LDTabTopQuestMain questTab, JsonNode ldQuestEventInfoJson, View view) {
        final LDNetworkImageView bossImageView = (LDNetworkImageView) view.findViewById(R.id.quest_boss_incident_image);
        final LDTextView bossNameTextView = (LDTextView) view.findViewById(R.id.quest_boss_incident_name);
        Button shareFacebookButton = (Button) view.findViewById(R.id.quest_boss_success_facebook_button);
        ViewGroup starsLayout = (ViewGroup) view.findViewById(R.id.quest_boss_incident_stars);


        final JsonNode eventBossInviteSuccess = ldQuestEventInfoJson.path("unit");

        // This effect plays every time updateValue fills the view, separately from playSound.
        LDSoundManager.playSoundEffects(SOUND.SECRET_BOX_OPEN);
        bossImageView.setImageUrl(eventBossInviteSuccess.path("image").asText());
        bossNameTextView.setTextMaxLineEllipsesEnd(eventBossInviteSuccess.path("name").asText());
        putStars(starsLayout, eventBossInviteSuccess.path("rank").asInt(), questTab);
        // The flag is reset before the share listener is installed, so each new view starts
        // unpressed; only onShareSuccess sets it to true.
        questTab.setFacebookPressed(false);


        // initialize the share to Facebook button
        shareFacebookButton.setOnClickListener(new OnControlledClickListener() {

            @Override
            public void onControlledClick(View v) {
                // build the share parameters
                Bundle params = new Bundle();

                // The share fields are read from the captured unit node when the button is
                // clicked, not when the view is filled.
                JsonNode fbShare = eventBossInviteSuccess.path("unitShareInfo");
                params.putString("name", fbShare.path("name").asText());
                params.putString("caption", fbShare.path("caption").asText());
                params.putString("picture", fbShare.path("picture").asText());
                params.putString("link", fbShare.path("link").asText());

                // play the sound
                LDSoundManager.playSoundEffects(SOUND.COMMON_02);

                // The share goes through the tab's Facebook helper; only onShareSuccess is
                // overridden here, so the flag and the bonus request happen only after a
                // successful share.
                questTab.getFBSessionHelper().share(params, new FacebookHelper.ShareListener() {

                    @Override
                    public void onShareSuccess() {
                        questTab.setFacebookPressed(true);

                        // The bonus is keyed by the unit node's id; getIntValue gives 0 if that
                        // field is missing.
                        LDAPISocialFunction.giveSocialBonus(questTab, eventBossInviteSuccess.path("id").getIntValue());
                    }

                });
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
        // The area id comes from the event info; mission and stage come from LDUser's static
        // current values.
        int areaNumber = ldQuestEventInfoJson.path("area").path("areaInfo").path("id").getIntValue();

        questTab.setEnd(true);
        questTab.setMissionNo(LDUser.CURRENT_MISSION_NO);
        questTab.setStageId(LDUser.CURRENT_STAGE_ID);
        questTab.setAreaId(areaNumber);
    }

}
