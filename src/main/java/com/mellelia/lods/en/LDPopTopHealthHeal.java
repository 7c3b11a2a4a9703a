/*
 * Shows a popup telling the player how much gold a heal needs next to their current gold, and lets
 * them open the coin shop, close, or confirm. It listens for local gold-update broadcasts from
 * registration in onCreate until unregistration in onDestroy, and refreshes the gold figure
 * through updateGold. Confirming hands the gold values and their origin back to the caller as an
 * activity result and closes the popup.
 */
package com.mellelia.lods.en;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mellelia.lods.en.billing.LDGoldUpdateReceiver;
import com.mellelia.lods.en.billing.LDGoldUpdateReceiver.GoldUpdateListener;
import com.mellelia.lods.en.custom.activities.LDActivityPop;
import com.mellelia.lods.en.custom.views.LDTextViewBold;
import com.mellelia.lods.en.objects.LDUser;
import com.mellelia.lods.en.utils.LDConstants.RequestCode;
import com.mellelia.lods.en.utils.LDUtilities;
import com.mellelia.lods.en.utils.OnControlledClickListener;

public class LDPopTopHealthHeal extends LDActivityPop implements GoldUpdateListener {  
	
	/**
	 * Both fields are set in onCreate and used again in onDestroy to undo the registration.
	 */
	LocalBroadcastManager localBroadcastManager;
    LDGoldUpdateReceiver receiver;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContent(R.layout.screen_pop_top_health_heal);
		
		final Intent intent = getIntent();
		
		localBroadcastManager = LocalBroadcastManager.getInstance(this);
        // The receiver is given this activity as its GoldUpdateListener, so gold broadcasts can
        // reach updateGold while the popup is alive.
        receiver = new LDGoldUpdateReceiver(this);
        IntentFilter intentFilter = new IntentFilter("com.mellelia.lods.en.UPDATE_GOLD");
        localBroadcastManager.registerReceiver(receiver, intentFilter);
		
		// needGold arrives as a string and is shown exactly as received; gold falls back to 0 when
		// its extra is absent.
		final String needGold = intent.getStringExtra("needGoldToRecover");
		final int gold = intent.getIntExtra("gold", 0);
		
		String strGoldForDisplay = LDUtilities.formatNum(Integer.valueOf(gold).intValue(), "#,###");
		((TextView)findViewById(R.id.postPopTopSalaryCashStatusCash)).setText(strGoldForDisplay);
		((TextView)findViewById(R.id.postPopTopHealHealNumCoins)).setText(needGold);
		String message = String.format(getResourceString(R.string.post_activity_pop_top_health_heal_msg_01), needGold);
		((TextView)findViewById(R.id.postActivityPopTopHealthHealMessage)).setText(message);
		
		findViewById(R.id.postActivityPopTopHealthBtnShop).setOnClickListener(new OnControlledClickListener() {
			public void onControlledClick(View v) {
				Intent intent = new Intent(LDPopTopHealthHeal.this, LDPopMenuShopCoins.class);
				startActivityForResultTranslucent(intent, RequestCode.FIRST.ordinal());
			}
		});
		
		// Button labels are optional extras; when one is missing, the button keeps the text from
		// the layout.
		String btn1 = getIntent().getStringExtra("btn_1");
		String btn2 = getIntent().getStringExtra("btn_2");
		
		Button btn1View = (Button)findViewById(R.id.postPopTopHealthBtn1);
		if (btn1 != null) {
			btn1View.setText(btn1);
		}
		btn1View.setOnClickListener(new OnControlledClickListener() {
			public void onControlledClick(View v) {
				back();
			}
		});
		
		Button btn2View = (Button)findViewById(R.id.postPopTopHealthBtn2);
		if (btn2 != null) {
			btn2View.setText(btn2);
		}
		btn2View.setOnClickListener(new OnControlledClickListener() {
			public void onControlledClick(View v) {
				// The caller receives result code 402 with the original gold, needGold, the
				// incoming from extra and type "20".
				Intent intent = new Intent();
				intent.putExtra("gold", gold);
				intent.putExtra("needGold", needGold);
				intent.putExtra("from", getIntent().getStringExtra("from"));
				intent.putExtra("type", "20");
				setResult(402, intent);
				finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registration in onCreate so the receiver does not outlive the activity.
		localBroadcastManager.unregisterReceiver(receiver);
		super.onDestroy();
	}
	
	@Override
	public void updateGold() {
		((LDTextViewBold)findViewById(R.id.postPopTopSalaryCashStatusCash)).setText(LDUtilities.formatNum(LDUser.GOLD, "#,###,###"));
	}
}
