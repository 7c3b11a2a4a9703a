/*
 * Shows a purchase popup whose title, item name, image, description and price all come from Intent
 * extras. Two bottom layouts exist: the VIP one by default, or the gold one when "isGoldButton" is
 * set. Each layout has its own cancel button, which returns RESULT_CANCELED, and its own buy
 * button, which returns RESULT_OK. A local broadcast receiver for the UPDATE_GOLD action is
 * registered in onCreate and removed in onDestroy. The receiver is given this activity as its
 * GoldUpdateListener, so updateGold can refresh the gold header while the popup is open, for
 * example after a purchase in the coin shop.
 */
package com.mellelia.lods.en;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageView;

import com.mellelia.lods.en.billing.LDGoldUpdateReceiver;
import com.mellelia.lods.en.custom.activities.LDActivityPop;
import com.mellelia.lods.en.custom.views.LDTextViewBold;
import com.mellelia.lods.en.objects.LDUser;
import com.mellelia.lods.en.utils.LDUtilities;
import com.mellelia.lods.en.utils.OnControlledClickListener;

public class LDPopTopBuyCommon extends LDActivityPop implements LDGoldUpdateReceiver.GoldUpdateListener {

    /**
     * Kept as fields so onDestroy unregisters the same manager and receiver instance that onCreate
     * registered.
     */
    LocalBroadcastManager localBroadcastManager;
    LDGoldUpdateReceiver receiver;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContent(R.layout.ld_block_common_top_2);

        // Registration happens on every create, and onDestroy undoes it. Both calls must stay
        // paired, or the receiver stays registered after the activity is gone.
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        receiver = new LDGoldUpdateReceiver(this);
        IntentFilter filter = new IntentFilter("com.mellelia.lods.en.UPDATE_GOLD");
        localBroadcastManager.registerReceiver(receiver, filter);

        final Intent intent = getIntent();

        final String title = intent.getStringExtra("title");
        final boolean showGoldHeader = intent.getBooleanExtra("showGoldHeader", false);
        final int gold = intent.getIntExtra("gold", 0);
        final String itemName = intent.getStringExtra("itemName");
        final int img = intent.getIntExtra("img", 0);
        final String text = intent.getStringExtra("text");
        final boolean isGoldButton = intent.getBooleanExtra("isGoldButton", false);
        final int price = intent.getIntExtra("price", 0);

        ((LDTextViewBold) findViewById(R.id.title_text_view)).setText(title);

        // The gold header is hidden unless the caller asks for it. updateGold still writes
        // gold_text when it is hidden.
        if (showGoldHeader) {
            findViewById(R.id.gold_layout).setVisibility(View.VISIBLE);
            ((LDTextViewBold) findViewById(R.id.gold_text)).setText(LDUtilities.formatNum(gold, "#,###"));
        }

        // The prompt line is made visible only when an item name is supplied. Otherwise the
        // layout's visibility is kept.
        if (itemName != null) {
            ((LDTextViewBold) findViewById(R.id.prompt_text_view)).setVisibility(View.VISIBLE);
            ((LDTextViewBold) findViewById(R.id.prompt_text_view)).setText(itemName);
        }

        if (text != null) {
            ((LDTextViewBold) findViewById(R.id.text_description)).setText(text);
        }

        // Hides the VIP bottom bar and shows the gold bar, which displays the "price" extra (0 if
        // it is missing) with the "#,###" pattern.
        if (isGoldButton) {
            findViewById(R.id.vip_bottom_layout).setVisibility(View.GONE);
            findViewById(R.id.vip_bottom_layout_gold).setVisibility(View.VISIBLE);

            ((LDTextViewBold) findViewById(R.id.vip_text_view_gold)).setText(LDUtilities.formatNum(price, "#,###"));
        }
        ((ImageView) findViewById(R.id.img)).setImageResource(img);

        // Opens the coin shop without closing this popup, so gold changes made there come back
        // through the UPDATE_GOLD broadcast.
        findViewById(R.id.gold_button).setOnClickListener(new OnControlledClickListener() {
            @Override
            public void onControlledClick(final View v) {

                // Passes the static LDUser.GOLD rather than the "gold" extra, so the shop gets the
                // current balance. The scarcity price is always 0 from here.
                Intent intent = new Intent(getApplicationContext(), LDPopMenuShopCoins.class);
                intent.putExtra("scarcityPrice", 0);
                intent.putExtra("gold",LDUser.GOLD);
                startActivity(intent);

            }
        });

        findViewById(R.id.cancel_button).setOnClickListener(new OnControlledClickListener() {
            @Override
            public void onControlledClick(final View v) {
                setResult(RESULT_CANCELED);
                back();
            }
        });

        findViewById(R.id.buy_button_vip).setOnClickListener(new OnControlledClickListener() {
            @Override
            public void onControlledClick(final View v) {
                // The VIP buy returns the original Intent as result data, so the caller gets back
                // every extra it sent. The gold buy below returns RESULT_OK with no data.
                setResult(RESULT_OK, getIntent());
                back();
            }
        });

        findViewById(R.id.cancel_button_gold).setOnClickListener(new OnControlledClickListener() {
            @Override
            public void onControlledClick(final View v) {
                setResult(RESULT_CANCELED);
                back();
            }
        });

        findViewById(R.id.buy_button_vip_gold).setOnClickListener(new OnControlledClickListener() {
            @Override
            public void onControlledClick(final View v) {
                setResult(RESULT_OK);
                back();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Removes the receiver before the base class tears down, so no broadcast reaches a
        // destroyed activity.
        localBroadcastManager.unregisterReceiver(receiver);
        super.onDestroy();
    }

    /**
     * Reads the static LDUser.GOLD rather than the extra and formats it with the wider "#,###,###"
     * pattern.
     */
    @Override
    public void updateGold() {
        ((LDTextViewBold) findViewById(R.id.gold_text)).setText(LDUtilities.formatNum(LDUser.GOLD, "#,###,###"));
    }
}
