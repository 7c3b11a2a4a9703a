/*
 * Failed boss-invite event, registered under the BOSS_GET_ITEM id. It shows the unit's name and
 * rank stars, plays a sound and offers a shop button. updateSubView marks the dungeon run as
 * ended.
 */
package com.mellelia.lods.en.factory.dungeon;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.mellelia.lods.en.custom.views.LDTextView;
import com.mellelia.lods.en.dungeon.LDDungeonMain;
import com.mellelia.lods.en.utils.LDSoundManager;
import com.mellelia.lods.en.utils.LDSoundManager.SOUND;
import com.mellelia.lods.en.utils.OnControlledClickListener;

import org.codehaus.jackson.JsonNode;

public class LDDungeonEventBossInviteFailure extends LDDungeonEvent {

// ボス招待失敗
public LDDungeonEventBossInviteFailure() {
	// Only the clicker is visible, and progress is hidden.
	super(BOSS_GET_ITEM,
			2131361998,    // レイアウト
			2131099753,    // マージン
			View.VISIBLE,
			View.GONE,
			false,
			false,
            null,
			false
			);
}

@Override
public void updateValue(JsonNode popup, final LDDungeonMain act, View v) {
	LDTextView unitName = (LDTextView) v.findViewById(2131233611);
	Button shopButton = (Button) v.findViewById(2131231741);
	ViewGroup bossStars = (ViewGroup) v.findViewById(2131232821);
	// The name and rank are read from "unit", not "boss".
	JsonNode boss = popup.path("unit");

	unitName.setTextMaxLineEllipsesEnd(boss.path("name").asText());
    LDSoundManager.playSoundEffects(SOUND.COMMON_01);

	putStars(bossStars, boss.path("rank").asInt(),act);
    // The listener captures act, which is why the parameter is final.
    shopButton.setOnClickListener(new OnControlledClickListener() {
        @Override
        public void onControlledClick(View v) {
            act.toShop();
        }
    });
}

@Override
public void updateSubView(LDDungeonMain act, View v, JsonNode popup) {
	// Flags the run as finished on the main screen once this result is shown.
	act.setEnd(true);
}
}
