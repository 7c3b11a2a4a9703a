/*
 * Reuses the LDPopConfirmation pop-up and swaps in new handlers for both buttons. The first
 * returns the launching intent as RESULT_CANCELED and closes; the second sends a trade-in request
 * for the seriesId extra.
 */
package com.mellelia.lods.en;

import android.os.Bundle;
import android.view.View;

import com.mellelia.lods.en.api.LDAPICollectionFunctions;
import com.mellelia.lods.en.custom.activities.LDPopConfirmation;
import com.mellelia.lods.en.utils.OnControlledClickListener;

public class LDPopCollectionTradeIn extends LDPopConfirmation {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// These listeners are set after super.onCreate, so they replace any the base class set on
		// the same buttons.
		findViewById(R.id.btnConfirm1).setOnClickListener(new OnControlledClickListener(){
			public void onControlledClick(View v) {
				LDPopCollectionTradeIn.this.setResult(RESULT_CANCELED, LDPopCollectionTradeIn.this.getIntent());
				back();
			}
		});
		findViewById(R.id.btnConfirm2).setOnClickListener(new OnControlledClickListener() {
			@Override
			public void onControlledClick(View view) {
				final String seriesId = getIntent().getStringExtra("seriesId");
				LDAPICollectionFunctions.tradeIn(LDPopCollectionTradeIn.this, seriesId);
			}
		});
	}
}
