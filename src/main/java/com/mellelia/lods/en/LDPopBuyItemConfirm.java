/*
 * Confirms an item purchase: it shows the item's name, image, attack and defence bonus, owned
 * count and price from the intent extras, lets the player pick a quantity, and hands the purchase
 * to LDAPIShopFunctions.processBuyResult. The pay type decides the currency icon, the price text
 * and the buy button label. The quantity list comes either from the "limitCount" extra or from a
 * resource array, and it is shown in a list dialog that a flag keeps from opening twice. A
 * RESULT_OK for the FIRST request code closes this popup with RESULT_OK; the cancel button just
 * goes back.
 */
package com.mellelia.lods.en;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.mellelia.lods.en.api.LDAPIShopFunctions;
import com.mellelia.lods.en.custom.activities.LDActivityPop;
import com.mellelia.lods.en.custom.views.LDTextViewBold;
import com.mellelia.lods.en.utils.LDConstants.RequestCode;
import com.mellelia.lods.en.utils.LDGlobals;
import com.mellelia.lods.en.utils.LDGlobals.TargetMarket;
import com.mellelia.lods.en.utils.LDUtilities;
import com.mellelia.lods.en.utils.OnControlledClickListener;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;

public class LDPopBuyItemConfirm extends LDActivityPop {

	protected String payType;
	protected String name;
	/**
	 * Holds the quantity as text; it is refreshed from the picker label on each buy click and
	 * passed on as a string.
	 */
	String count = "1";
	private String strImg;

	protected int	shopId;
	/**
	 * price is shown for the gold, social point and crystal pay types; point is shown for any
	 * other pay type.
	 */
	protected int	price;
	protected int	point;

	private int		atk;
	private int		def;
	private int		have;
	private String	details;

	/**
	 * Caps the generated quantity list, so a very large limitCount cannot build an equally large
	 * array.
	 */
	private static final int	MAX_ITEM_COUNT	= 100000;			// 10万
	String[]					arrCount;
	boolean						isDialogShown;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContent(R.layout.pop_buy_item_confirm);


		strImg = getIntent().getStringExtra("imgUrl");
		shopId = getIntent().getIntExtra("shopId", 0);
		have = getIntent().getIntExtra("itemHave", 0);
		price = getIntent().getIntExtra("itemPrice", 0);
		point = getIntent().getIntExtra("itemPoint", 0);
		atk = getIntent().getIntExtra("atk", 0);
		def = getIntent().getIntExtra("def", 0);
		payType = getIntent().getStringExtra("payType");
		name = getIntent().getStringExtra("itemName");
		details = getIntent().getStringExtra("itemDetail");
		int limitCount = getIntent().getIntExtra("limitCount", 0);

		// A positive limit builds the labels "1" up to the limit, capped: limitCount 3 gives {"1",
		// "2", "3"}, and limitCount 250000 gives 100000 entries. A zero or negative limit uses the
		// purchaseCount resource array.
		if (limitCount > 0) {
			arrCount = new String[(limitCount > MAX_ITEM_COUNT) ? MAX_ITEM_COUNT : limitCount];
			for (int i = 0; i < arrCount.length; i++) {
				arrCount[i] = String.valueOf(i + 1);
			}
		} else {
			arrCount = getResources().getStringArray(R.array.purchaseCount);
		}

		((LDTextViewBold) findViewById(R.id.tvItemName)).setText(name);
		((LDTextViewBold) findViewById(R.id.tvATKValue)).setText("+" + String.valueOf(atk));
		((LDTextViewBold) findViewById(R.id.tvDMGValue)).setText("+" + String.valueOf(def));
		((LDTextViewBold) findViewById(R.id.buy_item_would_have_coin)).setText(String.valueOf(LDUtilities.formatNumThousands(have)));
		((LDTextViewBold) findViewById(R.id.tvDetail)).setText(details);
		((LDNetworkImageView) findViewById(R.id.ivItemIcon)).setImageUrl(strImg);
		((LDNetworkImageView) findViewById(R.id.ivItemIcon)).setImageUrl(strImg);
		final LDTextViewBold bold = LDTextViewBold.class.cast(findViewById(R.id.tvPurchaseCount));
		bold.setText("1");

		// With a null pay type, none of the price views is set, and they keep their layout text.
		if (payType != null) {
			// "gold" and "crystal" show price through their templates, and "socialPoint" (the shop's
			// "social_point") shows price with the aop name. Any other value shows point instead of
			// price.
			if (payType.equals("gold")) {
				((LDTextViewBold) findViewById(R.id.tvPrice)).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.shop_coin_small, 0);
				((LDTextViewBold) findViewById(R.id.tvTotal)).setText(String.format(getResourceString(R.string.purchase_price_template), String
						.valueOf(LDUtilities.formatNumThousands(price))));
				((Button) findViewById(R.id.button1)).setText(LDGlobals.getResources().getString(R.string.buy_item_purchase));
			} else if (payType.equals("socialPoint") || payType.equals("social_point")) {
				((LDTextViewBold) findViewById(R.id.tvPrice)).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.shop_aop_small, 0);
				((LDTextViewBold) findViewById(R.id.tvTotal)).setText(" " + LDUtilities.formatNumThousands(price) + " " + this.getString(R.string.aop_name));
				((Button) findViewById(R.id.button1)).setText(LDGlobals.getResources().getString(R.string.buy_item_purchase_aop));
			} else if (payType.equals("crystal")) {
				((LDTextViewBold) findViewById(R.id.tvPrice)).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.crystal_small, 0);
				((LDTextViewBold) findViewById(R.id.tvTotal)).setText(String.format(getResourceString(R.string.purchase_price_template_crystal), String
						.valueOf(LDUtilities.formatNumThousands(price))));
				((Button) findViewById(R.id.button1)).setText(LDGlobals.getResources().getString(R.string.buy_item_purchase));
			} else {
				((LDTextViewBold) findViewById(R.id.tvPrice)).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.coin_small, 0);
				((LDTextViewBold) findViewById(R.id.tvTotal)).setText(String.format(getResourceString(R.string.purchase_price_template_point), String
						.valueOf(LDUtilities.formatNumThousands(point))));
				((Button) findViewById(R.id.button1)).setText(LDGlobals.getResources().getString(R.string.buy_item_purchase));
			}
		}

		// Hides the bonus block when both stats are 0. With only atk non-zero the DMG view is made
		// visible, and with only def non-zero the ATK view is. With both non-zero only llBonus
		// changes, so each row keeps its layout visibility.
		if (atk == 0 && def == 0) {
			findViewById(R.id.llBonus).setVisibility(View.GONE);
		} else if (atk != 0 && def == 0) {
			findViewById(R.id.llBonus).setVisibility(View.VISIBLE);
			findViewById(R.id.DMG).setVisibility(View.VISIBLE);
		} else if (atk == 0 && def != 0) {
			findViewById(R.id.llBonus).setVisibility(View.VISIBLE);
			findViewById(R.id.ATK).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.llBonus).setVisibility(View.VISIBLE);
		}

		bold.setOnClickListener(new OnControlledClickListener() {
			@Override
			public void onControlledClick(View v) {
				// The flag stops a second tap from stacking another dialog. It is cleared only in
				// the cancel listener, which runs when the dialog is cancelled by back or an
				// outside touch, and also after a pick, because the pick handler calls cancel().
				if (!isDialogShown) {
					AlertDialog.Builder builder = new AlertDialog.Builder(LDPopBuyItemConfirm.this);
					builder.setItems(arrCount, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int arg1) {
							bold.setText(arrCount[arg1]);
							dialog.cancel();
						}
					});
					builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							isDialogShown = false;
						}
					});
					AlertDialog alert = builder.create();
					// On the Amazon target the dialog window is also made fullscreen.
					if (LDGlobals.getTargetMarket() == TargetMarket.AMAZON) {
						alert.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
					}
					alert.show();
					isDialogShown = true;
				}
			}
		});

		findViewById(R.id.button2).setOnClickListener(new OnControlledClickListener() {
			@Override
			public void onControlledClick(View v) {
				LDPopBuyItemConfirm.this.back();
			}
		});

		findViewById(R.id.button1).setOnClickListener(new OnControlledClickListener() {
			@Override
			public void onControlledClick(View v) {
				count = bold.getText().toString();
				// Only the exact value "socialPoint" is held back here; "social_point" and every
				// other pay type go on to processBuyResult with the picked count.
				if (!payType.equals("socialPoint")) {
					LDAPIShopFunctions.processBuyResult(LDPopBuyItemConfirm.this, payType, shopId, count, name);
				}
			}
		});
	}

	@Override
	public void onActivityResult(int reqCode, int resCode, Intent data) {
		super.onActivityResult(reqCode, resCode, data);
		// Only a RESULT_OK for the FIRST request code closes the popup, passing RESULT_OK on; any
		// other result leaves it open.
		if (reqCode == RequestCode.FIRST.ordinal()) {
			switch (resCode) {
			case RESULT_OK:
				setResult(RESULT_OK);
				this.back();
				break;
			}
		}
	}

}
