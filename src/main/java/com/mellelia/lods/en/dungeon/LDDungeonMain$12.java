package com.mellelia.lods.en.dungeon;

import android.widget.TextView;

class LDDungeonMain$12 implements Runnable {
	LDDungeonMain$12(LDDungeonMain dungeonMain) {
		this.dungeonMain = dungeonMain;
	}

	final LDDungeonMain dungeonMain;

	@Override
	public void run() {
		((TextView) this.dungeonMain.findViewById(2131233134)).setText(this.dungeonMain.eventIndexJson.path("commonInfo").path("roundNumber").asText());
		// The mission info comes from the event at the current event pointer. A missing entry
		// gives a missing node, not null.
		this.dungeonMain.updateFairyMessage(this.dungeonMain.eventIndexJson.path("eventList").path(this.dungeonMain.getEventPointer()).path("missionInfo"));

		return;
	}
}
