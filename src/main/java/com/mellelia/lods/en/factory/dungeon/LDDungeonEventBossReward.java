/*
 * Boss-reward event with no layout of its own. Like the incentive event, it sends the current
 * popUpList entry as a JSON string to a separate popup activity, and plays no sound.
 */
package com.mellelia.lods.en.factory.dungeon;

import android.content.Intent;
import android.view.View;

import com.mellelia.lods.en.dungeon.LDDungeonMain;
import com.mellelia.lods.en.dungeon.LDPopDungeonMissionIncentive;

import org.codehaus.jackson.JsonNode;

public class LDDungeonEventBossReward extends LDDungeonEvent {

// ボス報酬クエスト達成報酬
public LDDungeonEventBossReward() {
	super(BOSS_REWARD,
			-1,
			-1,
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

}

@Override
public void showDungeonPopUp(LDDungeonMain act, JsonNode popup) {
    // The entry index comes from the activity's popup pointer, so this depends on that pointer
    // being current when the event is shown.
    JsonNode tmpPopUp = popup.path("popUpList").path(act.getPopupPointer());
    Intent intent = new Intent(act, LDPopDungeonMissionIncentive.class);
    intent.putExtra("popup", tmpPopUp.toString());
    act.startActivityForResult(intent, LDDungeonMain.REQUEST_CODE_DUNGEON);
}

}
