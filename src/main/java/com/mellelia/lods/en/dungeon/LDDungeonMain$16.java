package com.mellelia.lods.en.dungeon;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

class LDDungeonMain$16 implements Runnable {
	LDDungeonMain$16(LDDungeonMain dungeonMain, boolean enabled) {
		this.dungeonMain = dungeonMain;
		this.enabled = enabled;
	}

	final LDDungeonMain dungeonMain;
	final boolean enabled;

	@Override
	public void run() {
		ViewGroup infoPanel = (ViewGroup) this.dungeonMain.findViewById(2131231263);
		ViewGroup controlPanel = (ViewGroup) this.dungeonMain.findViewById(2131231397);
		ImageView progressPanel = ((ImageView) this.dungeonMain.findViewById(2131232774));

		// Nothing changes when the info panel is absent. Only this panel is null-checked.
		if (infoPanel != null) {
			// Enabling re-initialises the progress icon. Disabling hides the progress panel and
			// stops clicks on the controls.
			if (this.enabled) {
				infoPanel.setVisibility(View.VISIBLE);
				controlPanel.setClickable(true);
				
				this.dungeonMain.initializeProgressIcon();
			} else {
				infoPanel.setVisibility(View.GONE);
				progressPanel.setVisibility(View.GONE);
				controlPanel.setClickable(false);
			}
		}

		return;
	}
}
