/*
 * Boss-victory event: shows the boss image and name, plays a sound, and marks the run as ended on
 * the main screen.
 */
package com.mellelia.lods.en.factory.dungeon;

import android.view.View;

import com.mellelia.lods.en.custom.views.LDTextView;
import com.mellelia.lods.en.dungeon.LDDungeonMain;
import com.mellelia.lods.en.utils.LDSoundManager;
import com.mellelia.lods.en.utils.LDSoundManager.SOUND;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;

import org.codehaus.jackson.JsonNode;

public class LDDungeonEventBossWin extends LDDungeonEvent {

// ボスを倒したときのイベント
public LDDungeonEventBossWin() {
	super(BOSS_WIN,
			2131361990,    // レイアウト
			getClickerMarginSize(),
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
	LDNetworkImageView bossImage = (LDNetworkImageView) v.findViewById(2131233596);
	LDTextView bossName = (LDTextView) v.findViewById(2131233611);
	// Reads the "boss" object, as the lost and page events do, while the invite events read
	// "unit".
	JsonNode boss = popup.path("boss");
    LDSoundManager.playSoundEffects(SOUND.COMMON_02);

	bossImage.setImageUrl(boss.path("image").asText());
	bossName.setTextMaxLineEllipsesEnd(boss.path("name").asText());
}

@Override
public void updateSubView(LDDungeonMain act, View v, JsonNode popup) {
	// Ends the run once the victory is shown.
	act.setEnd(true);
}
}
