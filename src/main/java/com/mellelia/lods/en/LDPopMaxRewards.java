/*
 * Popup announcing a max-evolution reward. It formats the unit and item names from the
 * "max_rewards" extra into the description and sets the title. Both the back button and the system
 * back key go through onBackPressed, which returns RESULT_OK with the launch intent.
 */
package com.mellelia.lods.en;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mellelia.lods.en.custom.activities.LDActivityPop;
import com.mellelia.lods.en.model.MaxEvolutionReward;
import com.mellelia.lods.en.utils.OnControlledClickListener;

public class LDPopMaxRewards extends LDActivityPop {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContent(R.layout.ld_pop_max_rewards);

		MaxEvolutionReward reward = (MaxEvolutionReward) getIntent().getSerializableExtra("max_rewards");
		String text = getString(R.string.max_evolution_reward, reward.getUnitName(), reward.getItemName());
		((TextView) findViewById(R.id.lblDesc)).setText(text);
		((TextView) findViewById(R.id.lblTitle)).setText(getResourceString(R.string.evolution_reward_title));

		findViewById(R.id.btnBack).setOnClickListener(new OnControlledClickListener() {

			@Override
			public void onControlledClick(View v) {
				onBackPressed();
			}
		});
	}

	@Override
	public void onBackPressed() {
		// The result must be set before super.onBackPressed, because super finishes the activity
		// and a result set later would not reach the caller.
		setResult(RESULT_OK, getIntent());
		super.onBackPressed();
	}
}
