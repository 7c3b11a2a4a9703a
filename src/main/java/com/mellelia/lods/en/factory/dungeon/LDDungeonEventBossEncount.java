/*
 * Boss-encounter event: inflates its layout with both clicker and progress shown, proceed
 * animation on, and the quest-completed sound, filling nothing in updateValue.
 */
package com.mellelia.lods.en.factory.dungeon;

import android.view.View;

import com.mellelia.lods.en.dungeon.LDDungeonMain;
import com.mellelia.lods.en.utils.LDSoundManager.SOUND;

import org.codehaus.jackson.JsonNode;

public class LDDungeonEventBossEncount extends LDDungeonEvent {

// ボスとの遭遇
public LDDungeonEventBossEncount() {
	super(BOSS_ENCOUNT,
			2131361988,    // レイアウト
			2131099750,    // マージン
			View.VISIBLE,
			View.VISIBLE,
			true,
			false,
            SOUND.QUEST_COMPLETED,
			false
			);
}

@Override
public void updateValue(JsonNode popup, LDDungeonMain act, View v) {
}

@Override
public void updateSubView(LDDungeonMain act, View v, JsonNode popup) {
	// Turns the main screen's skill effect off while the encounter is shown.
	act.enableSkillEffect(false);
}

}
