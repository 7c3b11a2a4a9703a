/*
 * Boss page event: fills its layout with the boss's alpha and background images, its name and its
 * attack value, all read from the boss node of the event JSON. Clicker and progress are both
 * shown, no animation runs, and setQuestView is the inherited no-op.
 */
package com.mellelia.lods.en.factory.quest;

import android.view.View;
import android.widget.TextView;

import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.views.LDTextView;
import com.mellelia.lods.en.newQuest.LDTabTopQuestMain;
import com.mellelia.lods.en.utils.LDSoundManager.SOUND;
import com.mellelia.lods.en.utils.LDUtilities;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;

import org.codehaus.jackson.JsonNode;

public class LDQuestEventBossPage extends LDQuestEvent {


    public LDQuestEventBossPage() {
        super(LDQuestManager.BOSS_PAGE, R.layout.lod_quest_boss_page, 2131099753,
                View.VISIBLE, View.VISIBLE,
                false, false, SOUND.COMMON_02, false);
    }


    /**
     * Shows the boss image and boss stats
     *
     * Update the textview for boss name and attack amount
     * Load the images via network for the boss and its background
     */
    @Override
    public void updateValue(LDTabTopQuestMain questTab, JsonNode ldQuestEventInfoJson, View view) {
        final LDNetworkImageView bossAlphaImageView = (LDNetworkImageView) view.findViewById(R.id.quest_boss_incident_image);
        final LDNetworkImageView bossBackgroundImageView = (LDNetworkImageView) view.findViewById(R.id.quest_boss_background_image);
        final LDTextView bossNameTextView = (LDTextView) view.findViewById(R.id.quest_boss_incident_name);
        TextView bossAttackTextView = (TextView) view.findViewById(R.id.quest_boss_attack_value_textview);

        // Each field walks path("boss") again from the root; because path never returns null, all
        // four lookups still run when the boss node is missing.
        bossAlphaImageView.setImageUrl(ldQuestEventInfoJson.path("boss").path("boss_alpha_image").asText());
        bossBackgroundImageView.setImageUrl(ldQuestEventInfoJson.path("boss").path("boss_bg_image").asText());
        bossNameTextView.setTextMaxLineEllipsesEnd(ldQuestEventInfoJson.path("boss").path("name").asText());
        // asInt yields 0 when boss_attack is missing, so the text shows the formatted form of 0.
        bossAttackTextView.setText(LDUtilities.formatNumThousands(ldQuestEventInfoJson.path("boss").path("boss_attack").asInt()));
    }


}
