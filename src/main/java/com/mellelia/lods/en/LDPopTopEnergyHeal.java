/*
 * Shows a popup offering to spend gold to recover energy. It shows the player's gold and the
 * needed amount, which is also inserted into the heal_text message. The shop button opens the coin
 * shop for a result while this popup stays open. A local UPDATE_GOLD receiver, active from
 * onCreate to onDestroy, keeps the gold field and its display current. The heal button returns
 * result code 400 with the current gold, the needed amount, the caller's "from" extra and type
 * "10", then finishes.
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
import com.mellelia.lods.en.custom.activities.LDActivityPop;
import com.mellelia.lods.en.custom.views.LDTextViewBold;
import com.mellelia.lods.en.objects.LDUser;
import com.mellelia.lods.en.utils.LDConstants;
import com.mellelia.lods.en.utils.LDUtilities;
import com.mellelia.lods.en.utils.OnControlledClickListener;

public class LDPopTopEnergyHeal extends LDActivityPop implements LDGoldUpdateReceiver.GoldUpdateListener {
    
    /**
     * Starts from the "gold" extra and is replaced by LDUser.GOLD in updateGold. The heal result
     * therefore sends the latest value known here.
     */
    int gold;
    /**
     * Kept as a String. It is shown verbatim, used as the format argument of heal_text, and
     * returned unchanged as "needGold".
     */
    String needGoldToRecover;
    LocalBroadcastManager localBroadcastManager;
    LDGoldUpdateReceiver receiver;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);        
        setContent(R.layout.ld_energy_heal);

        final Intent intent = getIntent();
        
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        receiver = new LDGoldUpdateReceiver(this);
        IntentFilter filter = new IntentFilter("com.mellelia.lods.en.UPDATE_GOLD");
        localBroadcastManager.registerReceiver(receiver, filter);

                
        needGoldToRecover = intent.getStringExtra("needGoldToRecover");
        gold = intent.getIntExtra("gold", 0);
        
        String goldString = LDUtilities.formatNum(Integer.valueOf(gold), "#,###");
        // needGoldToRecover is substituted into the heal_text resource string. A null extra is
        // passed to String.format as is.
        String healText = String.format(getResourceString(R.string.heal_text), needGoldToRecover);

        ((LDTextViewBold)findViewById(R.id.text_content)).setText(healText);     
        ((LDTextViewBold)findViewById(R.id.txt_gold)).setText(goldString); 
        ((LDTextViewBold)findViewById(R.id.txt_healt_gold)).setText(needGoldToRecover); 

        findViewById(R.id.btn_shop).setOnClickListener(new OnControlledClickListener() {
            @Override
            public void onControlledClick(final View view) {
                // The request code is the ordinal of RequestCode.FIRST. Gold bought in the shop
                // reaches this popup through the UPDATE_GOLD broadcast.
                startActivityForResultTranslucent(
                        new Intent(LDPopTopEnergyHeal.this, LDPopMenuShopCoins.class), LDConstants.RequestCode.FIRST.ordinal());

            }
        });
        
        // The optional "btn_1" and "btn_2" extras relabel the cancel and heal buttons. A missing
        // extra keeps the layout's text.
        String btn1 = getIntent().getStringExtra("btn_1");
        String btn2 = getIntent().getStringExtra("btn_2");
        Button button1 = (Button) findViewById(R.id.btn_cancel);
        if (btn1 != null) {
            button1.setText(btn1);
        }
        button1.setOnClickListener(new OnControlledClickListener() {
            @Override
            public void onControlledClick(final View view) {
                back();
            }
        });

        // The local variable is reused for the heal button, so the cancel listener above is
        // already bound to the first button.
        button1 = (Button) findViewById(R.id.btn_heal);
        if (btn2 != null) {
            button1.setText(btn2);
        }
        button1.setOnClickListener(new OnControlledClickListener() {
            @Override
            public void onControlledClick(final View view) {
                Intent intent = new Intent();
                intent.putExtra("gold", gold);
                intent.putExtra("needGold", needGoldToRecover);
                // Echoes the caller's "from" extra back, so the result names the origin the caller
                // supplied.
                intent.putExtra("from", getIntent().getStringExtra("from"));
                intent.putExtra("type", "10");
                // Uses custom result code 400 rather than RESULT_OK, and calls finish() directly
                // instead of back().
                LDPopTopEnergyHeal.this.setResult(400, intent);
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        localBroadcastManager.unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public void updateGold() {
        // The view is cast down to a plain TextView, since only setText is needed.
        TextView tv = (LDTextViewBold) findViewById(R.id.txt_gold);
        // Updating the field as well as the display means a later heal result carries the
        // refreshed balance.
        gold = LDUser.GOLD;
        tv.setText(LDUtilities.formatNum(LDUser.GOLD, "#,###,###"));
    }
}
