/*
 * Popup showing the guild battle rules, with a button that opens the help-title screen at entry
 * "8" and a back button.
 */
package com.mellelia.lods.en;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.mellelia.lods.en.custom.activities.LDActivityPop;
import com.mellelia.lods.en.utils.OnControlledClickListener;

public class LDPopGuildBattleRule extends LDActivityPop {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContent(R.layout.ld_pop_guild_battle_rule);

		findViewById(R.id.btnSpecial).setOnClickListener(new OnControlledClickListener() {

			@Override
			public void onControlledClick(View v) {
				Intent intent = new Intent(getApplicationContext(), LDTabTopHelpTitles.class);
				intent.putExtra("id", "8");
				startActivityTranslucent(intent);
				// Finishing right after the launch removes this popup, so leaving the help screen
				// returns to whatever opened the rules rather than to the rules again.
				finish();
			}
		});
		findViewById(R.id.btnBackBattleRule).setOnClickListener(new OnControlledClickListener() {

			@Override
			public void onControlledClick(View v) {
				back();
			}
		});
	}
}
