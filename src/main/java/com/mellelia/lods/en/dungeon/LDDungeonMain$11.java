package com.mellelia.lods.en.dungeon;

import android.view.ViewGroup;
import android.widget.RelativeLayout;

class LDDungeonMain$11 implements Runnable {
	LDDungeonMain$11(LDDungeonMain dungeonMain, int topMargin) {
		this.dungeonMain = dungeonMain;
		this.topMargin = topMargin;
	}

	final LDDungeonMain dungeonMain;
	final int topMargin;

	@Override
	public void run() {
		ViewGroup infoBase = (ViewGroup) this.dungeonMain.findViewById(2131231263);
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) infoBase.getLayoutParams();
		// topMargin is a dimension resource id, resolved to pixels here. The other three margins
		// are reset to 0.
		layoutParams.setMargins(0, (int) this.dungeonMain.getResources().getDimension(this.topMargin), 0, 0);
		infoBase.setLayoutParams(layoutParams);

		return;
	}
}
