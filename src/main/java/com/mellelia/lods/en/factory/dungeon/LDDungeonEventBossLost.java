/*
 * Boss-defeat event: shows the boss image from the "boss" object, plays a sound and wires shop and
 * secret-box buttons. It does not override updateSubView, so unlike the win event it does not mark
 * the run as ended.
 */
package com.mellelia.lods.en.factory.dungeon;

import android.view.View;
import android.widget.Button;

import com.mellelia.lods.en.dungeon.LDDungeonMain;
import com.mellelia.lods.en.utils.LDSoundManager;
import com.mellelia.lods.en.utils.LDSoundManager.SOUND;
import com.mellelia.lods.en.utils.OnControlledClickListener;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;

import org.codehaus.jackson.JsonNode;

public class LDDungeonEventBossLost extends LDDungeonEvent {

// ボスに負けたときのイベント
public LDDungeonEventBossLost() {
	// Clicker visible and progress hidden. Unlike most events here, it passes a sound to the base
	// as well as playing one in updateValue.
	super(BOSS_LOST,
			2131361989,    // レイアウト
			2131099753,    // マージン
			View.VISIBLE,
			View.GONE,
			false,
			false,
            SOUND.COMMON_01,
			false
			);
}

@Override
public void updateValue(JsonNode popup, final LDDungeonMain act, View v) {
	LDNetworkImageView bossImage = (LDNetworkImageView) v.findViewById(2131233596);
	Button shopButton = (Button) v.findViewById(2131231741);
	Button secretBoxButton = (Button) v.findViewById(2131231740);

	// Only the image is used; no name or stars are shown for a lost boss.
	JsonNode boss = popup.path("boss");
    LDSoundManager.playSoundEffects(SOUND.COMMON_01);

	bossImage.setImageUrl(boss.path("image").asText());

    // Listenerを設定
    shopButton.setOnClickListener(new OnControlledClickListener() {
        @Override
        public void onControlledClick(View v) {
            act.toShop();
        }
    });
    // Each button sends the player to a different screen of the activity.
    secretBoxButton.setOnClickListener(new OnControlledClickListener() {
        @Override
        public void onControlledClick(View v) {
            act.toSecretBox();
        }
    });
}

}
