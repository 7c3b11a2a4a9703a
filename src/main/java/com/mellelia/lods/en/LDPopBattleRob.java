/*
 * Shows how many coins were taken in a rob, read from the "robbedCoin" extra with 0 when absent,
 * and plays the robbed sound. The confirm button and the back key both close it with
 * BATTLE_UPDATE_COLLECTION, so the caller gets the same result either way.
 */
package com.mellelia.lods.en;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.mellelia.lods.en.custom.activities.LDActivityPop;
import com.mellelia.lods.en.utils.LDSoundManager;
import com.mellelia.lods.en.utils.LDSoundManager.SOUND;
import com.mellelia.lods.en.utils.LDUtilities;
import com.mellelia.lods.en.utils.OnControlledClickListener;

public class LDPopBattleRob extends LDActivityPop {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContent(R.layout.pop_battle_rob);

		LDSoundManager.playSoundEffects(SOUND.BATTLE_ROBBED);

		findViewById(R.id.bConfirm).setOnClickListener(new OnControlledClickListener() {
			@Override
			public void onControlledClick(View v) {
				LDPopBattleRob.this.setResult(LDTabBattle.BATTLE_UPDATE_COLLECTION);
				LDPopBattleRob.this.back();
			}
		});
		((TextView) findViewById(R.id.tvPointBRO)).setText("+ " + LDUtilities.formatNumThousands(this.getIntent().getIntExtra("robbedCoin", 0)));
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back is consumed on key down, so it cannot close the popup without setting the result.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_BACK:
				setResult(LDTabBattle.BATTLE_UPDATE_COLLECTION);
				this.back();
				return true;
			}
		}
		return super.dispatchKeyEvent(event);
	}
}
