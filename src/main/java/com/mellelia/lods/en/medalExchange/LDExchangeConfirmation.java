/*
 * Shows an exchange's reward, base success rate and optional protection, then sends the trade
 * request and opens the result screen. onCreate reads the exchange from the intent, picks the
 * requirement that protection would keep, and wires the three buttons. Trading either calls
 * doExchange at once or first fetches success-rate items and waits for the item pop-up's answer in
 * onActivityResult. isProtected is shared state: the protect pop-up's answer sets it, and
 * doExchange and the result screen read it.
 */
package com.mellelia.lods.en.medalExchange;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.mellelia.lods.en.R;
import com.mellelia.lods.en.api.LDAPIMedalExchange;
import com.mellelia.lods.en.custom.activities.LDActivityPop;
import com.mellelia.lods.en.model.Exchange;
import com.mellelia.lods.en.model.ExchangeRequirement;
import com.mellelia.lods.en.model.SuccessRateItem;
import com.mellelia.lods.en.utils.OnControlledClickListener;
import com.mellelia.lods.en.utils.volley.ApiResponseHandler;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;

import java.util.ArrayList;
import java.util.Iterator;

import org.codehaus.jackson.JsonNode;

/**
 * Confirms one exchange (the Serializable Exchange under "model") and carries it out. The user
 * may protect a requirement with the exchange's protect item first. Trading an exchange whose
 * success rate is below 100 first offers the success-rate items. The result screen's answer is
 * passed back: RESULT_OK after a trade, 1 to open the trade history, RESULT_CANCELED when the
 * user backs out.
 */
public class LDExchangeConfirmation extends LDActivityPop {

    /**
     * Request codes that tell apart the three pop-ups whose answers arrive in onActivityResult.
     */
    private static final int REQUEST_PROTECT_ITEMS = 1;
    private static final int REQUEST_SUCCESS_RATE_ITEMS = 2;
    private static final int REQUEST_RESULT = 3;

    private Exchange exchange;
    /** The first requirement the protect item can keep; null when there is none. */
    private ExchangeRequirement protectableRequirement;
    /**
     * Only ever turned on, by an OK from the protect pop-up; nothing in this screen turns it back
     * off.
     */
    private boolean isProtected = false;

    private TextView rateText;
    private TextView protectButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContent(R.layout.pop_exchange_confirmation);

        // The exchange must be present, because the lines below use it without a null check.
        exchange = (Exchange) getIntent().getSerializableExtra("model");

        Iterator it = exchange.getRequirements();
        // The loop condition ends the scan as soon as a match is found, so a later protectable
        // requirement never replaces the first.
        while (it.hasNext() && protectableRequirement == null) {
            ExchangeRequirement requirement = (ExchangeRequirement) it.next();
            if (requirement.isCanProtect()) {
                protectableRequirement = requirement;
            }
        }

        ((TextView) findViewById(R.id.exchange_confirm_title)).setText(
                getString(R.string.exchange_confirm_title, exchange.getIncentiveName()));
        ((LDNetworkImageView) findViewById(R.id.exchange_confirm_image)).setImageUrl(exchange.getIncentiveThumbnailImage());

        rateText = (TextView) findViewById(R.id.exchange_confirm_rate);
        rateText.setText(getString(R.string.exchange_confirm_rate, exchange.getBaseSuccessRate()));

        protectButton = (TextView) findViewById(R.id.exchange_confirm_protect);
        // The protect button appears only when the exchange allows protection and some requirement
        // can be protected; otherwise it is set to GONE, so it also takes no space.
        if (exchange.isCanUseProtect() && protectableRequirement != null) {
            protectButton.setOnClickListener(new OnControlledClickListener() {
                @Override
                public void onControlledClick(View v) {
                    showProtectItems();
                }
            });
        } else {
            protectButton.setVisibility(View.GONE);
        }

        findViewById(R.id.exchange_confirm_trade).setOnClickListener(new OnControlledClickListener() {
            @Override
            public void onControlledClick(View v) {
                // A base rate of 100 or more trades at once with no rate item; a lower rate, such
                // as 80, first asks the server for items that could raise it.
                if (exchange.getBaseSuccessRate() < 100) {
                    requestSuccessRateItems();
                } else {
                    doExchange(Integer.MIN_VALUE);
                }
            }
        });

        findViewById(R.id.exchange_confirm_cancel).setOnClickListener(new OnControlledClickListener() {
            @Override
            public void onControlledClick(View v) {
                // No result is set before leaving, and a finished activity's default result is
                // RESULT_CANCELED.
                back();
            }
        });
    }

    /**
     * Sends a one-item list holding the exchange's protect item, together with the requirement it
     * would keep and the current isProtected value; the answer returns under
     * REQUEST_PROTECT_ITEMS.
     */
    final void showProtectItems() {
        ArrayList items = new ArrayList();
        items.add(exchange.getProtectItem());

        Intent intent = new Intent(this, LDPopExchangeItems.class);
        intent.putExtra(LDPopExchangeItems.EXTRA_MODE, LDPopExchangeItems.MODE_PROTECT_ITEMS);
        intent.putExtra(LDPopExchangeItems.EXTRA_PROTECTABLE_REQUIREMENT, protectableRequirement);
        intent.putExtra(LDPopExchangeItems.EXTRA_ITEMS, items);
        intent.putExtra(LDPopExchangeItems.EXTRA_IS_PROTECTED, isProtected);
        startActivityForResult(intent, REQUEST_PROTECT_ITEMS);
    }

    final void requestSuccessRateItems() {
        // Each element of the response's items array becomes one SuccessRateItem; if the array is
        // missing, path yields a missing node with no elements, and the pop-up gets an empty list.
        LDAPIMedalExchange.getSuccessItemList(exchange.getId(), new ApiResponseHandler(this, true) {
            @Override
            public void onSuccess(JsonNode response) {
                ArrayList items = new ArrayList();
                Iterator<JsonNode> nodes = response.path("items").getElements();
                while (nodes.hasNext()) {
                    items.add(new SuccessRateItem(nodes.next()));
                }

                Intent intent = new Intent(LDExchangeConfirmation.this, LDPopExchangeItems.class);
                intent.putExtra(LDPopExchangeItems.EXTRA_MODE, LDPopExchangeItems.MODE_INCREASE_SUCCESS_RATE_ITEMS);
                intent.putExtra(LDPopExchangeItems.EXTRA_EXCHANGE_DATA, exchange);
                intent.putExtra(LDPopExchangeItems.EXTRA_ITEMS, items);
                startActivityForResult(intent, REQUEST_SUCCESS_RATE_ITEMS);
            }

            @Override
            public void onError(VolleyError error, JsonNode response, String message) {
                showDefaultErrorDialog(LDExchangeConfirmation.this, response, message);
            }
        });
    }

    /**
     * Integer.MIN_VALUE for either item id sends the exchange without it.
     */
    final void doExchange(int rateUpItemId) {
        // isProtected at the moment of the trade decides whether the protect item's id or the
        // no-item marker is sent.
        int protectItemId = isProtected ? exchange.getProtectItem().getItemId() : Integer.MIN_VALUE;

        LDAPIMedalExchange.exchange(exchange.getId(), protectItemId, rateUpItemId, new ApiResponseHandler(this, true) {
            @Override
            public void onSuccess(JsonNode response) {
                Intent intent = new Intent(LDExchangeConfirmation.this, LDPopExchangeResult.class);
                intent.putExtra(LDPopExchangeResult.EXTRA_EXCHANGE_OBJ, exchange);
                // is_success reads as false when the field is absent; the result screen also gets
                // the same protection data that was used for the trade.
                intent.putExtra(LDPopExchangeResult.EXTRA_IS_EXCHANGE_SUCCESSFUL, response.path("is_success").asBoolean());
                intent.putExtra(LDPopExchangeResult.EXTRA_IS_PROTECTED, isProtected);
                intent.putExtra(LDPopExchangeResult.EXTRA_PROTECTED_REQUIREMENT, protectableRequirement);
                startActivityForResult(intent, REQUEST_RESULT);
            }

            @Override
            public void onError(VolleyError error, JsonNode response, String message) {
                showDefaultErrorDialog(LDExchangeConfirmation.this, response, message);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the three request codes above are handled; any other code has no effect here.
        switch (requestCode) {
            case REQUEST_PROTECT_ITEMS:
                if (resultCode == RESULT_OK) {
                    isProtected = true;
                    // The label change is the only visible sign that protection is on; any answer
                    // other than OK leaves the earlier choice as it was.
                    protectButton.setText(R.string.exchange_confirm_protected);
                }
                break;
            case REQUEST_SUCCESS_RATE_ITEMS:
                // Using an item trades with it; proceeding trades without one.
                if (resultCode == LDPopExchangeItems.RESULT_CODE_USE_SUCCESS_RATE) {
                    SuccessRateItem item = (SuccessRateItem) data.getSerializableExtra(LDPopExchangeItems.RESULT_INTENT_SUCCESS_RATE_ITEM);
                    // The displayed rate switches to the chosen item's rate, and the trade then
                    // runs with that item's id.
                    rateText.setText(getString(R.string.exchange_confirm_rate, item.getSuccessRate()));
                    doExchange(item.getItemId());
                } else if (resultCode == RESULT_OK) {
                    doExchange(Integer.MIN_VALUE);
                }
                break;
            case REQUEST_RESULT:
                // Whatever the result screen returns, the caller learns that a trade happened:
                // RESULT_TRADE_HISTORY passes through, and every other code, even RESULT_CANCELED,
                // becomes RESULT_OK.
                setResult(resultCode == LDPopExchangeResult.RESULT_TRADE_HISTORY ? LDPopExchangeResult.RESULT_TRADE_HISTORY : RESULT_OK);
                back();
                break;
        }
    }
}
