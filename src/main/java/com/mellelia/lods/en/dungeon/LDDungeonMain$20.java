package com.mellelia.lods.en.dungeon;

import android.widget.TextView;

import com.mellelia.lods.en.custom.activities.LDAlertDialog;
import com.mellelia.lods.en.custom.activities.LDAlertDialog$TextWatcherCallback;

class LDDungeonMain$20 implements LDAlertDialog$TextWatcherCallback {
	LDDungeonMain$20(LDDungeonMain dungeonMain, LDAlertDialog dialog, TextView limitText) {
		this.dungeonMain = dungeonMain;
		this.dialog = dialog;
		this.limitText = limitText;
	}

	final LDDungeonMain dungeonMain;
	final LDAlertDialog dialog;
	final TextView limitText;

	/**
	 * Stores the typed text as the dialog result and enables the dialog only for non-empty text.
	 * It also shows how many of messageLenght characters remain.
	 */
	@Override
	public void onChange(CharSequence s) {
		this.dialog.setResultData("message", s);
		this.dialog.setEnabled(s.length() >= 1);
		this.limitText.setText(String.valueOf(this.dungeonMain.messageLenght - s.length()));

		return;
	}
}
