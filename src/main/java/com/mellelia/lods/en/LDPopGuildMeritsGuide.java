/*
 * Guide popup about guild merits that offers two routes, the guild invite screen or the guild join
 * screen, plus a back button. Both routes flag the target with showGuideMsg. Every button first
 * calls processGuideSettings, so a ticked "do not show again" box is saved whichever way the user
 * leaves.
 */
package com.mellelia.lods.en;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import com.mellelia.lods.en.custom.activities.LDActivityPop;
import com.mellelia.lods.en.db.dao.MainSettingDAO;
import com.mellelia.lods.en.guild.LDTabGuildInvite;
import com.mellelia.lods.en.guild.LDTabGuildJoin;
import com.mellelia.lods.en.utils.OnControlledClickListener;

public class LDPopGuildMeritsGuide extends LDActivityPop {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContent(R.layout.ld_pop_guild_merits_guide);

		findViewById(R.id.btnInvitePlayers).setOnClickListener(new OnControlledClickListener() {

			@Override
			public void onControlledClick(View v) {
				processGuideSettings();
				Intent intent = new Intent(getApplicationContext(), LDTabGuildInvite.class);
				intent.putExtra("tabIndex", 1);
				intent.putExtra("showGuideMsg", true);
				// Unlike the back button, this leaves the guide open underneath the launched
				// screen.
				startActivityTranslucent(intent);
			}
		});
		findViewById(R.id.btnJoinGuild).setOnClickListener(new OnControlledClickListener() {

			@Override
			public void onControlledClick(View v) {
				processGuideSettings();
				Intent intent = new Intent(getApplicationContext(), LDTabGuildJoin.class);
				intent.putExtra("auto", 2);
				intent.putExtra("showGuideMsg", true);
				startActivityTranslucent(intent);
			}
		});
		findViewById(R.id.btnBack).setOnClickListener(new OnControlledClickListener() {

			@Override
			public void onControlledClick(View v) {
				processGuideSettings();
				finish();
			}
		});
	}

	/** Handles the checkbox for not showing this guide again. */
	final void processGuideSettings() {
		CheckBox checkbox = (CheckBox) findViewById(R.id.checkDoNotShowAgain);
		// Only a ticked box writes the setting, and it only ever writes false; an unticked box
		// never turns the guide back on.
		if (checkbox.isChecked()) {
			MainSettingDAO.setShowGuildGuide(false);
		}
	}
}
