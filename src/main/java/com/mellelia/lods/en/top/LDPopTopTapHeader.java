/*
 * Shows the top tab header popup. Its close button returns code 999 with the launching intent's
 * "data" extra when that extra exists, otherwise RESULT_OK, and then leaves through back().
 */
package com.mellelia.lods.en.top;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.activities.LDActivityPop;
import com.mellelia.lods.en.utils.OnControlledClickListener;

public class LDPopTopTapHeader extends LDActivityPop {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContent(R.layout.top_tab_header);

		final Intent intent = this.getIntent();

		findViewById(R.id.closeCrossBtn).setOnClickListener(new OnControlledClickListener() {

			@Override
			public void onControlledClick(View v) {
				// The extra is read at click time from the intent captured in onCreate, so the
				// caller's value is passed on unchanged.
				final String data = intent.getStringExtra("data");
				if (data != null) {
					Intent intent = new Intent();
					intent.putExtra("data", data);
					setResult(999, intent);
					
				} else {
					setResult(RESULT_OK);
				}
				back();
			}
		});
	}
}
