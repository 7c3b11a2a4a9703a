/*
 * Shows a popup listing items for one exchange, in one of two modes read from the launching
 * intent. In success-rate mode it shows the exchange's base success rate as a coloured percentage.
 * In protect mode it shows the requirement that can be protected. Both modes pass the same item
 * list and the shared click listener to the list adapter. Every click sets an activity result for
 * the handled buttons and then closes the popup through back(), so the caller reads the choice in
 * its result callback.
 */
package com.mellelia.lods.en.medalExchange;

import com.mellelia.lods.en.R;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mellelia.lods.en.custom.activities.LDActivityPop;
import com.mellelia.lods.en.listview.LDListViewExchangeItemsAdapter;
import com.mellelia.lods.en.model.Exchange;
import com.mellelia.lods.en.model.ExchangeRequirement;
import com.mellelia.lods.en.model.InventoryItems;
import com.mellelia.lods.en.utils.LDUtilities;
import com.mellelia.lods.en.utils.OnControlledClickListener;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;

import java.util.ArrayList;

/**
 * Pop up for other items to choose
 */
public class LDPopExchangeItems extends LDActivityPop {
    // modes
    public static final int MODE_PROTECT_ITEMS = 0x00;
    public static final int MODE_INCREASE_SUCCESS_RATE_ITEMS = 0x01;
    public static final String EXTRA_MODE = "mode";
    /**
     * Holds Integer.MIN_VALUE, which matches neither mode, until onCreate reads EXTRA_MODE;
     * Bundle.getInt returns 0 for a missing key, which selects MODE_PROTECT_ITEMS.
     */
    int mode = Integer.MIN_VALUE;

    // extras values
    public static final String EXTRA_PROTECTABLE_REQUIREMENT = "item_to_protect";
    public static final String EXTRA_EXCHANGE_DATA = "exchange";
    public static final String EXTRA_ITEMS = "items";
    public static final String EXTRA_IS_PROTECTED = "is_protected";
    private Exchange exchangeData;
    /**
     * Populated only in protect mode and stays null in success-rate mode; setUpPopup dereferences
     * it only in the protect branch.
     */
    private ExchangeRequirement protectableRequirement;
    private ArrayList items;
    private boolean isProtected = false;

    // constants
    public static final String RESULT_INTENT_SUCCESS_RATE_ITEM = "success_rate_item";
    /**
     * The value 1 equals Android's RESULT_FIRST_USER, so it cannot be confused with RESULT_OK (-1)
     * or RESULT_CANCELED (0).
     */
    public static final int RESULT_CODE_USE_SUCCESS_RATE = 0x01;

    // UI components
    private TextView titleLabel;
    private TextView baseSuccessRateText;
    private ListView listView;
    private Button proceedBtn;
    private Button closeBtn;

    // layouts
    private LinearLayout protectItemHolder;

    // adapter
    private LDListViewExchangeItemsAdapter adapter;

    /**
     * Shared by the close button, the proceed button and the adapter's rows, so it branches on the
     * clicked view's id.
     */
    private OnControlledClickListener onClickListener = new OnControlledClickListener() {

        @Override
        public void onControlledClick(View v) {
            final Intent intent = new Intent();

            switch (v.getId()){

                case R.id.proceedBtn:
                    setResult(RESULT_OK);
                    break;

                case R.id.button_use:
                    if (mode == MODE_INCREASE_SUCCESS_RATE_ITEMS) {
                        // The cast requires the tapped "use" view to carry its InventoryItems as
                        // its tag; the item is then returned to the caller under
                        // RESULT_INTENT_SUCCESS_RATE_ITEM.
                        intent.putExtra(RESULT_INTENT_SUCCESS_RATE_ITEM, (InventoryItems) v.getTag());
                        setResult(RESULT_CODE_USE_SUCCESS_RATE, intent);
                    } else {
                        setResult(RESULT_OK);
                    }
                    break;

                case R.id.closeBtn:
                    setResult(RESULT_CANCELED);
                    break;
            }

            // Runs after the switch for any clicked view, so every click closes the popup; an id
            // outside the three cases closes it without setting a result here.
            back();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContent(R.layout.pop_exchange_other_items);

        final Bundle extras = getIntent().getExtras();

        // Must be read before the other extras, because it decides whether the protect-only extras
        // are loaded.
        mode = extras.getInt(EXTRA_MODE);

        exchangeData = (Exchange) extras.getSerializable(EXTRA_EXCHANGE_DATA);
        items = (ArrayList) extras.getSerializable(EXTRA_ITEMS);

        if (mode == MODE_PROTECT_ITEMS) {
            protectableRequirement = (ExchangeRequirement) extras.getSerializable(EXTRA_PROTECTABLE_REQUIREMENT);
            isProtected = extras.getBoolean(EXTRA_IS_PROTECTED);
        }

        // Runs last, because it reads mode, exchangeData, items and protectableRequirement.
        setUpPopup();
    }

    /**
     * Initialise the pop up
     */
    private void setUpPopup(){
        titleLabel = (TextView) findViewById(R.id.title);
        baseSuccessRateText = (TextView) findViewById(R.id.baseSuccessRateText);
        protectItemHolder = (LinearLayout) findViewById(R.id.other_items_protection_holder);

        listView = (ListView) findViewById(R.id.listView);
        closeBtn = (Button) findViewById(R.id.closeBtn);
        // The close button is wired in both modes; the proceed button is looked up and wired only
        // in success-rate mode.
        closeBtn.setOnClickListener(onClickListener);

        // If mode matches neither branch, adapter stays null and the list is given no rows.
        if (mode == MODE_INCREASE_SUCCESS_RATE_ITEMS){
            protectItemHolder.setVisibility(View.GONE);
            baseSuccessRateText.setVisibility(View.VISIBLE);

            proceedBtn = (Button) findViewById(R.id.proceedBtn);
            proceedBtn.setVisibility(View.VISIBLE);
            proceedBtn.setOnClickListener(onClickListener);

            titleLabel.setText(R.string.icon_incentive);

            int baseSuccessRate = exchangeData.getBaseSuccessRate();
            // For example, a base rate of 65 is displayed as "65%".
            baseSuccessRateText.setText(baseSuccessRate + "%");
            baseSuccessRateText.setTextColor(getRateColor(baseSuccessRate));

            adapter = new LDListViewExchangeItemsAdapter(MODE_INCREASE_SUCCESS_RATE_ITEMS, this, items, onClickListener);

        } else if (mode == MODE_PROTECT_ITEMS){
            titleLabel.setText(R.string.icon_items_525);

            LDNetworkImageView itemImage = (LDNetworkImageView) protectItemHolder.findViewById(R.id.item_thumbnail);
            itemImage.setImageUrl(protectableRequirement.getThumbnail());

            TextView itemNameText = (TextView) protectItemHolder.findViewById(R.id.protect_item_name);
            itemNameText.setText(protectableRequirement.getName());

            TextView itemQtyText = (TextView) protectItemHolder.findViewById(R.id.protect_item_qty);
            itemQtyText.setText(LDUtilities.formatNumThousands(protectableRequirement.getRequiredNum()));

            // The adapter gets the same item list as in success-rate mode, but a different mode
            // constant.
            adapter = new LDListViewExchangeItemsAdapter(MODE_PROTECT_ITEMS, this, items, onClickListener);
        }

        // set adapter to list view
        listView.setAdapter(adapter);
    }

    /**
     * Generates the color according to rate
     * @param rate the success rate
     * @return the color for the rate
     */
    private int getRateColor(int rate){
        // Black is the fallback. Rates above 79 are green and rates from 50 to 79 are orange: 80 →
        // dark green, 79 → orange, 50 → orange, 49 → black.
        int colorRes = R.color.textblack;

        if (rate > 79){
            colorRes = R.color.dark_green;
        } else if (rate > 49){
            colorRes = R.color.orange;
        }

        return getResources().getColor(colorRes);
    }
}
