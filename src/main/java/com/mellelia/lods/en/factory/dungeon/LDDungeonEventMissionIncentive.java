/*
 * Records a mission incentive on main and, when one is due, stores the current popup entry and
 * runs main.doDungeon. updateValue fills nothing, so all the work happens in showDungeonPopUp.
 */
package com.mellelia.lods.en.factory.dungeon;

import android.view.View;

import com.mellelia.lods.en.dungeon.LDDungeonMain;

import org.codehaus.jackson.JsonNode;

public class LDDungeonEventMissionIncentive extends LDDungeonEvent {
	public LDDungeonEventMissionIncentive() {
		super(
				LDDungeonManager.MISSION_INCENTIVE, 
				-1, 
				-1, 
				View.VISIBLE, 
				View.VISIBLE, 
				true, 
				false, 
				null,
				false);
	}

	@Override
	public void updateValue(final JsonNode resJson, final LDDungeonMain main, View view) {
	}

	@Override
	public void showDungeonPopUp(final LDDungeonMain main, final JsonNode json) {
		main.setHasIncentive(true);
		main.setCanPress(true);
		// This runs when no incentive is stored yet, or when popUpList still has entries after the
		// pointer. For example, size 3 with pointer 1 gives 2 > 1, which is true, while pointer 2
		// gives 2 > 2, which is false.
		if (main.getMissionIncentiveJson() == null || json.path("popUpList").size() - 1 > main.getPopupPointer()) {
			final JsonNode missionIncentiveJson = json.path("popUpList").path(main.getPopupPointer());
			
			main.setMissionIncentiveJson(missionIncentiveJson);
			
			main.doDungeon();
		}
	}	
	 
}
