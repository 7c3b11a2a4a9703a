/*
 * Boss lost event: shows the boss image from the event JSON's boss node and wires two buttons that
 * send the player, through the tab, to the shop or the secret box. It keeps the inherited
 * setQuestView, so tab state is left untouched; clicker is shown and progress is hidden.
 */
package com.mellelia.lods.en.factory.quest;

import android.view.View;
import android.widget.Button;

import com.mellelia.lods.en.R;
import com.mellelia.lods.en.newQuest.LDTabTopQuestMain;
import com.mellelia.lods.en.utils.LDSoundManager.SOUND;
import com.mellelia.lods.en.utils.OnControlledClickListener;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;

import org.codehaus.jackson.JsonNode;

public class LDQuestEventBossLost extends LDQuestEvent {



    public LDQuestEventBossLost() {
        super(LDQuestManager.BOSS_LOST, R.layout.lod_quest_boss_lost, 2131099753,
                View.VISIBLE, View.GONE,
                false, false, SOUND.COMMON_01, false);
    }



    /**
     *
     * Layout for when the boss is lost; offers the shop and the secret box
     */
    @Override
    public void updateValue(LDTabTopQuestMain questTab, JsonNode ldQuestEventInfoJson, View view) {
        final LDNetworkImageView bossImageView = (LDNetworkImageView) view.findViewById(R.id.quest_boss_incident_image);
        Button goToShopButton = (Button) view.findViewById(R.id.quest_boss_lost_shop_button);
        Button goToSecretBoxButton = (Button) view.findViewById(R.id.quest_boss_lost_box_button);

        // A final copy lets both click listeners reach the tab, since the parameter itself is not
        // final.
        final LDTabTopQuestMain questTabRef = questTab;
        // This event reads the boss node rather than the unit node the invite events use, so the
        // image comes from a different part of the event info.
        final JsonNode eventBossLost = ldQuestEventInfoJson.path("boss");

        bossImageView.setImageUrl(eventBossLost.path("image").asText());


        goToShopButton.setOnClickListener(new OnControlledClickListener() {

            @Override
            public void onControlledClick(View v) {
                questTabRef.toShop();
            }
        });


        goToSecretBoxButton.setOnClickListener(new OnControlledClickListener() {

            @Override
            public void onControlledClick(View v) {
                questTabRef.toSecretBox();
            }
        });
    }

}
