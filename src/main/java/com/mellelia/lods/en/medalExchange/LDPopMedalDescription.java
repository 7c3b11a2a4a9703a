/*
 * Shows the details of one item in a popup. The "from" extra decides whether the "model" extra is
 * read as an ExchangeIncentive or as an InventoryItems. Either way the popup fills the same icon,
 * name, quantity, detail and expiry views, and the exit button finishes the popup without setting
 * a result.
 */
package com.mellelia.lods.en.medalExchange;

import com.mellelia.lods.en.R;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.mellelia.lods.en.custom.activities.LDActivityPop;
import com.mellelia.lods.en.custom.views.LDTextView;
import com.mellelia.lods.en.model.ExchangeIncentive;
import com.mellelia.lods.en.model.InventoryItems;
import com.mellelia.lods.en.utils.LDUtilities;
import com.mellelia.lods.en.utils.OnControlledClickListener;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;

public class LDPopMedalDescription extends LDActivityPop{
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContent(R.layout.pop_items_description);

        final Intent intent = getIntent();

        final LDNetworkImageView icon = (LDNetworkImageView) findViewById(R.id.item_icon);
        final LDTextView name = (LDTextView) findViewById(R.id.item_name);
        final TextView qty = (TextView) findViewById(R.id.item_info_count);
        final LDTextView detail = (LDTextView) findViewById(R.id.item_detail);
        final TextView expireDate = (TextView) findViewById(R.id.item_info_date);

        // Only the exact string "list", as sent by LDPopExchangeResult.showPopup, takes the
        // incentive branch; any other value reads the model as an inventory item.
        if (intent.getStringExtra("from").compareTo("list") == 0){
            final ExchangeIncentive incentive = (ExchangeIncentive) intent.getSerializableExtra("model");
            icon.setImageUrl(incentive.getBigImage());
            name.setTextMaxLineEllipsesEnd(incentive.getName());
            // Incentive counts are formatted with the grouping pattern "#,###", while inventory
            // quantities below use formatNumThousands.
            qty.setText(LDUtilities.formatNum(incentive.getCount(), "#,###"));
            detail.setTextMaxLineEllipsesEnd(incentive.getDetail());
            expireDate.setText(incentive.getExpireDate());
            // Incentives always show their expiry date; inventory items show theirs only when it
            // is non-empty.
            expireDate.setVisibility(View.VISIBLE);

            // hide exchange time and exchange rate labels
            findViewById(R.id.item_info_exchangetime_label).setVisibility(View.INVISIBLE);
            findViewById(R.id.item_info_exchangeRate_label).setVisibility(View.INVISIBLE);

        } else {
            final InventoryItems item = (InventoryItems) intent.getSerializableExtra("model");
            icon.setImageUrl(item.getItemImage());
            name.setTextMaxLineEllipsesEnd(item.getName());
            qty.setText(LDUtilities.formatNumThousands(item.getQty()));
            detail.setTextMaxLineEllipsesEnd(item.getDetail());

            final String expireDateText = item.getAvailableDate();

            // TextUtils.isEmpty is true for both null and "", so in either case the date view is
            // left at its layout default.
            if (!TextUtils.isEmpty(expireDateText)) {
                expireDate.setText(expireDateText);
                expireDate.setVisibility(View.VISIBLE);
            }
        }


        findViewById(R.id.exit_btn).setOnClickListener(new OnControlledClickListener() {

            @Override
            public void onControlledClick(View v) {
                // Calls finish() directly, so no result is set for the caller.
                finish();
            }
        });
    }
}
