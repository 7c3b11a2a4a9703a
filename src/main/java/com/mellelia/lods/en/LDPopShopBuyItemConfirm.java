package com.mellelia.lods.en;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.mellelia.lods.en.custom.views.LDTextViewBold;
import com.mellelia.lods.en.utils.OnControlledClickListener;

/**
 * Extends the purchase confirmation pop-up. For set items it hides the total and price rows, and
 * it replaces the confirm handler with pay-type-specific results. payType, point, price, shopId
 * and name are inherited fields.
 */
public class LDPopShopBuyItemConfirm extends LDPopBuyItemConfirm {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Treated as false when the extra is absent.
		boolean isSetItem = getIntent().getBooleanExtra("isSetItem", false);

		if (isSetItem) {
			findViewById(R.id.tvTotal).setVisibility(View.INVISIBLE);
			findViewById(R.id.tvPrice).setVisibility(View.INVISIBLE);
		}

		// FOOTER - CONFIRM
		findViewById(R.id.button1).setOnClickListener(
				new OnControlledClickListener() {
					@Override
					public void onControlledClick(View v) {

						String count = ((LDTextViewBold) findViewById(R.id.tvPurchaseCount)).getText().toString();
						// For the socialPoint pay type, the click does nothing.
						if (!payType.equals("socialPoint")) {
							if (payType.equals("crystal")) {
								Intent intent = getIntent();
								
								// Compares the balance with count × price. For example, point 100,
								// count 3 and price 40 gives 120 > 100, so only canBuy false is
								// returned. Both branches return RESULT_OK, so the caller must
								// read canBuy.
								if(point < Integer.valueOf(count) * price){
									intent.putExtra("canBuy", false);
									setResult(RESULT_OK, intent);
						        	finish();
								} else{
									intent.putExtra("id", shopId);
									intent.putExtra("count", count);
									intent.putExtra("name", name);
									intent.putExtra("canBuy", true);
									setResult(RESULT_OK, intent);
						        	finish();
								}
								
							} else {
								// Other pay types return only the count, closing with back()
								// rather than finish().
								getIntent().putExtra("count", count);
								setResult(RESULT_OK, getIntent());
								back();
								
							}
						}
					}
				});
	}
}
