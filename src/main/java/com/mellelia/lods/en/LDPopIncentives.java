/*
 * Popup that lists the rewards of an Incentives object passed in the intent under "incentives",
 * with a title taken from the "title" extra. The close button leaves through back().
 */
package com.mellelia.lods.en;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mellelia.lods.en.custom.activities.LDActivityPop;
import com.mellelia.lods.en.listview.LDListViewIncentives;
import com.mellelia.lods.en.model.Incentives;
import com.mellelia.lods.en.utils.OnControlledClickListener;

public class LDPopIncentives extends LDActivityPop {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reuses the gift popup layout, whose lstGifts list holds the rewards.
		setContent(R.layout.ld_pop_gift);

		Intent intent = getIntent();
		// Callers must always supply this extra, because a null item fails at getRewards below.
		final Incentives item = (Incentives) intent.getSerializableExtra("incentives");

		// header
		((TextView) findViewById(R.id.lblTitle)).setText(intent.getStringExtra("title"));

		// gifts
		final LDListViewIncentives adapter = new LDListViewIncentives(this);
		adapter.setRewards(item.getRewards());
		((ListView) findViewById(R.id.lstGifts)).setAdapter(adapter);

		// close button
		findViewById(R.id.btnCloseTop).setOnClickListener(new OnControlledClickListener() {

			@Override
			public void onControlledClick(View v) {
				back();
			}
		});
	}
}
