/*
 * Boss incentive-item event with no layout of its own (resource and margin both -1). Instead of
 * filling a view, it opens a separate popup activity that receives the current popup entry as a
 * JSON string.
 */
package com.mellelia.lods.en.factory.dungeon;

import android.content.Intent;
import android.view.View;

import com.mellelia.lods.en.dungeon.LDDungeonMain;
import com.mellelia.lods.en.dungeon.LDPopDungeonBossGotItem;
import com.mellelia.lods.en.utils.LDSoundManager.SOUND;

import org.codehaus.jackson.JsonNode;

public class LDDungeonEventBossIncentive extends LDDungeonEvent {

// ボス報酬アイテム取得
public LDDungeonEventBossIncentive() {
	super(BOSS_INCENTIVE_ITEM,
			-1,
			-1,
			View.VISIBLE,
			View.VISIBLE,
			false,
			false,
            SOUND.COMMON_02,
			false
			);
}

@Override
public void updateValue(JsonNode popup, LDDungeonMain act, View v) {
}

@Override
public void showDungeonPopUp(LDDungeonMain act, JsonNode popup) {
    // getPopupPointer picks the current entry of popUpList; path never returns null, so a missing
    // list or index still yields a node.
    JsonNode tmpPopUp = popup.path("popUpList").path(act.getPopupPointer());
    Intent intent = new Intent(act, LDPopDungeonBossGotItem.class);
    intent.putExtra("popup", tmpPopUp.toString());
    // The result returns to the dungeon screen under REQUEST_CODE_DUNGEON, where the flow
    // continues.
    act.startActivityForResult(intent, LDDungeonMain.REQUEST_CODE_DUNGEON);
}

}
