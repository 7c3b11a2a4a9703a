/*
 * Popup menu that reports which gacha info view the user chose back to its caller. Each of the
 * three option buttons sets its own LDTabSecretBox result code and closes, and the back button
 * returns RESULT_CANCELED. The launch intent is handed back unchanged as the result data, so any
 * extras the caller put in it come back with the choice.
 */
package com.mellelia.lods.en;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;

import com.mellelia.lods.en.custom.activities.LDActivityPop;

public class LDPopGachaInfoMenu extends LDActivityPop {

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContent(R.layout.ld_pop_gacha_info_menu);

		findViewById(R.id.btnCurrentOnly).setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				LDPopGachaInfoMenu.this.setResult(LDTabSecretBox.RESULT_SELECT_INFO, getIntent());
				finish();
			}
		});
		findViewById(R.id.btnComingSoon).setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				LDPopGachaInfoMenu.this.setResult(LDTabSecretBox.RESULT_SELECT_NORMAL_PROBABILITY, getIntent());
				finish();
			}
		});
		findViewById(R.id.btnEndedOnly).setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				LDPopGachaInfoMenu.this.setResult(LDTabSecretBox.RESULT_SELECT_ULTIMATE_PROBABILITY, getIntent());
				finish();
			}
		});
		findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				// Cancel still returns the launch intent, so the caller gets the same data on a
				// cancel as on a choice.
				LDPopGachaInfoMenu.this.setResult(RESULT_CANCELED, getIntent());
				finish();
			}
		});
	}
}
