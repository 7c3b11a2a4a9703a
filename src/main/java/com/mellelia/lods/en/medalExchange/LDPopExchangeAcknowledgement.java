/*
 * Popup that shows the title and message strings passed in as intent extras. OK returns RESULT_OK
 * to the caller and closes the popup.
 */
package com.mellelia.lods.en.medalExchange;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.activities.LDActivityPop;
import com.mellelia.lods.en.utils.OnControlledClickListener;

public class LDPopExchangeAcknowledgement extends LDActivityPop {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Initialize views
		setContent(R.layout.popup_exchange_acknowledge);

		// Get data from intent
		String title = getIntent().getStringExtra("title");
		String message = getIntent().getStringExtra("message");

		// Put data into views
		TextView popupTitle = (TextView) findViewById(R.id.title);
		TextView popupMessage = (TextView) findViewById(R.id.message);
		popupTitle.setText(title);
		popupMessage.setText(message);

		findViewById(R.id.popup_button_ok).setOnClickListener(
				new OnControlledClickListener() {
					@Override
					public void onControlledClick(View target) {
						// Get back to parent
						setResult(RESULT_OK);
						finish();
					}
				});
	}

}
