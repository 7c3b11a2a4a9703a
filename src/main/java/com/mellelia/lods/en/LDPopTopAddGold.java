/*
 * Shows a popup with the player's gold and a gold price, taking every value from the launching
 * Intent's extras. On the Japan release target, the "title" and "btn2Label" extras can also
 * replace the title and the second button's text. The cancel button only closes the popup through
 * back(). The second button opens the LDPopMenuShopCoins coin shop and then closes the popup. No
 * result is ever set for the caller.
 */
package com.mellelia.lods.en;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mellelia.lods.en.custom.activities.LDActivityPop;
import com.mellelia.lods.en.custom.views.LDTextViewBold;
import com.mellelia.lods.en.utils.LDGlobals;
import com.mellelia.lods.en.utils.LDUtilities;
import com.mellelia.lods.en.utils.OnControlledClickListener;

/**
 * Buy and Add gold pop
 *
 */
public class LDPopTopAddGold extends LDActivityPop {
    /**
     * Amount read from the "gold" extra (0 if it is missing) and shown in the top gold field using
     * the "#,###" pattern.
     */
    private int gold;
    private String msg;
    /**
     * Price read from the "priceInGold" extra and shown next to the purchase button.
     */
    private int priceInGold;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContent(R.layout.ld_block_pop_add_gold);

        final Intent intent = getIntent();

        priceInGold = intent.getIntExtra("priceInGold", 0);
        // A negative price is clamped, so an extra of -50 shows as 0; a missing extra also reads
        // as 0.
        if (priceInGold < 0) {
            priceInGold = 0;
        }

        // if japan version
        if (LDGlobals.getLODReleaseTarget() == LDGlobals.LODReleaseTarget.JAPAN) {

            // replace text if available
            final String title = intent.getStringExtra("title");
            // A null check keeps the layout's default title when the caller gives no override.
            if (title != null) {
                ((TextView) findViewById(R.id.txt_title)).setText(title);
            }

            // replace text if available
            final String btn2Label = intent.getStringExtra("btn2Label");
            if (btn2Label != null) {
                ((TextView) findViewById(R.id.txt_btn_2)).setText(btn2Label);
            }
        }

        // Text of the popup body, passed unchanged from the "message" extra.
        msg = intent.getStringExtra("message");
        ((LDTextViewBold) findViewById(R.id.txt_content)).setText(msg);

        gold = intent.getIntExtra("gold", 0);
        ((LDTextViewBold) findViewById(R.id.top_gold_value)).setText(LDUtilities.formatNum(gold, "#,###"));

        ((LDTextViewBold) findViewById(R.id.txt_gold_purchase_value)).setText(LDUtilities.formatNum(priceInGold,"#,###"));

        findViewById(R.id.btn_cancel).setOnClickListener(new OnControlledClickListener() {
            @Override
            public void onControlledClick(final View view) {
                back();
            }
        });

        findViewById(R.id.btn_2).setOnClickListener(new OnControlledClickListener() {
            @Override
            public void onControlledClick(final View view) {

                // Show shop where we can buy shop IAPs
                startActivity(new Intent(LDPopTopAddGold.this, LDPopMenuShopCoins.class));
                back();
            }
        });
    }
}
