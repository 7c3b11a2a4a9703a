/*
 * Shows the gold the player has and the gold needed to recover stamina, and offers three actions:
 * buy gold, go back, or return a recover request to the caller. onCreate reads both amounts from
 * the launching Intent, fills the views and registers a local receiver for gold updates. onDestroy
 * unregisters that same receiver, so the two calls must stay paired. The receiver is given this
 * activity as its listener, and updateGold redraws the owned amount from LDUser.GOLD rather than
 * from the Intent.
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

public class LDPopTopStaminaHeal extends LDActivityPop implements GoldUpdateListener {

    /**
     * Kept as a field so onDestroy unregisters from the same manager instance that registered the
     * receiver.
     */
    LocalBroadcastManager localBroadcastManager;
    LDGoldUpdateReceiver receiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContent(R.layout.content_pop_top_stamina_healing);
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        // The receiver holds this activity as its GoldUpdateListener and only hears broadcasts
        // whose action matches the filter below.
        receiver = new LDGoldUpdateReceiver(this);
        IntentFilter filter = new IntentFilter("com.mellelia.lods.en.UPDATE_GOLD");
        localBroadcastManager.registerReceiver(receiver, filter);

        Intent intent = getIntent();
        // The needed amount arrives as text and is shown unformatted in two places, unlike the
        // owned gold, which is an int formatted with grouping.
        String needGold = intent.getStringExtra("needGoldToRecover");
        // A missing gold extra becomes 0.
        String have = LDUtilities.formatNum(Integer.valueOf(intent.getIntExtra("gold", 0)), "#,###");

        TextView haveView = ((TextView) findViewById(R.id.num_have));
        haveView.setText(have);

        ((TextView) findViewById(R.id.num_need)).setText(needGold);

        LDTextViewBold description = (LDTextViewBold) findViewById(R.id.description);
        description.setText(String.format(getResourceString(R.string.need_gold_to_recover), needGold));

        findViewById(R.id.buy_coin_btn).setOnClickListener(new BuyBtnClicked());

        // Optional labels for the two buttons; when an extra is absent, the layout's own text
        // stays.
        String btnStr1 = getIntent().getStringExtra("btn_1");
        final String btnStr2 = getIntent().getStringExtra("btn_2");

        // 返回按钮
        Button btn = (Button) findViewById(R.id.btn1);
        if (btnStr1 != null) btn.setText(btnStr1);

        btn.setOnClickListener(new OnControlledClickListener() {
            @Override
            public void onControlledClick(View v) {
                back();
            }
        });

        btn = (Button) findViewById(R.id.btn2);
        if (btnStr2 != null) btn.setText(btnStr2);

        btn.setOnClickListener(new OnControlledClickListener() {
            @Override
            public void onControlledClick(View v) {
                // Builds the result from the launching Intent rather than from the views, so the
                // gold returned is the caller's value even after updateGold has changed the
                // screen.
                Intent intent = new Intent();
                Intent callIntent = LDPopTopStaminaHeal.this.getIntent();
                intent.putExtra("gold", callIntent.getIntExtra("gold", 0) );
                intent.putExtra("needGold", callIntent.getStringExtra("needGoldToRecover"));
                intent.putExtra("from", callIntent.getStringExtra("from"));
                intent.putExtra("type", "30");
                // Result code 401 with type "30" is what the caller receives; finish() closes the
                // popup right after, so the result is delivered.
                LDPopTopStaminaHeal.this.setResult(401, intent);
                LDPopTopStaminaHeal.this.finish();

            }
        });
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops gold broadcasts from reaching the views of a
        // destroyed activity.
        localBroadcastManager.unregisterReceiver(receiver);
        super.onDestroy();
    }

    /**
     * Called for gold broadcasts; it reads the global LDUser.GOLD, so once an update arrives the
     * Intent's value is replaced on screen.
     */
    @Override
    public void updateGold() {
        ((LDTextViewBold)findViewById(R.id.num_have)).setText(LDUtilities.formatNum(LDUser.GOLD, "#,###,###"));
    }

    private class BuyBtnClicked extends OnControlledClickListener {

        @Override
        public void onControlledClick(View v) {

            Intent intent = new Intent(LDPopTopStaminaHeal.this, LDPopMenuShopCoins.class);
            // Opens the coin shop as a translucent popup; this activity stays registered while the
            // shop is open, so any gold broadcast still refreshes the owned amount.
            startActivityForResultTranslucent(intent, RequestCode.FIRST.ordinal());
        }
    }
}
