/*
 * Boss-page event: fills a layout with the boss's alpha image, background image, name and attack
 * value from the "boss" object, and plays a sound. It keeps the base no-op updateSubView, so the
 * main screen's state is left as is.
 */
package com.mellelia.lods.en.factory.dungeon;

import android.view.View;
import android.widget.TextView;

import com.mellelia.lods.en.custom.views.LDTextView;
import com.mellelia.lods.en.dungeon.LDDungeonMain;
import com.mellelia.lods.en.utils.LDSoundManager;
import com.mellelia.lods.en.utils.LDSoundManager.SOUND;
import com.mellelia.lods.en.utils.LDUtilities;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;

import org.codehaus.jackson.JsonNode;

public class LDDungeonEventBossPage extends LDDungeonEvent {

public LDDungeonEventBossPage() {
    // Clicker and progress are both visible, with no base sound, because updateValue plays one.
    super(BOSS_PAGE,
          2131361996,    // レイアウト
          2131099753,    // マージン
          View.VISIBLE,
          View.VISIBLE,
          false,
          false,
          null,
          false
        );
}

@Override
public void updateValue(JsonNode popup, LDDungeonMain act, View v) {

    LDNetworkImageView bossAlphaImage = (LDNetworkImageView) v.findViewById(2131233596);
    LDNetworkImageView bossBgImage = (LDNetworkImageView) v.findViewById(2131231017);
    LDTextView bossName = (LDTextView) v.findViewById(2131233611);
    TextView bossAttack = (TextView) v.findViewById(2131230896);

    JsonNode boss = popup.path("boss");
    LDSoundManager.playSoundEffects(SOUND.COMMON_02);

    // Two separate images are loaded, one from boss_alpha_image and one from boss_bg_image.
    bossAlphaImage.setImageUrl(boss.path("boss_alpha_image").asText());
    bossBgImage.setImageUrl(boss.path("boss_bg_image").asText());
    bossName.setTextMaxLineEllipsesEnd(boss.path("name").asText());
    // The attack is read with asInt, so a missing value shows as 0, then formatted with thousands
    // separators.
    bossAttack.setText(LDUtilities.formatNumThousands(boss.path("boss_attack").asInt()) );


}

}
