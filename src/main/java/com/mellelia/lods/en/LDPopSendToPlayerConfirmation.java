/*
 * A confirmation pop-up for sending a gift. It shows the item, its total cost and the recipient
 * Player from the launch intent, plus a message field limited to 40 characters. Send puts the
 * message and the player id on the launching intent and returns it as RESULT_OK; Cancel just goes
 * back.
 */
package com.mellelia.lods.en;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.mellelia.lods.en.custom.activities.LDActivityPop;
import com.mellelia.lods.en.custom.views.LDTextViewBold;
import com.mellelia.lods.en.model.Player;
import com.mellelia.lods.en.utils.LDUtilities;
import com.mellelia.lods.en.utils.OnControlledClickListener;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;

/**
 * Activity For Confirming Sending Gifts
 */
public class LDPopSendToPlayerConfirmation extends LDActivityPop {

    /**
     * Several of these keys have the same string values as in LDPopSendToPlayer, such as "person"
     * and "prodId".
     */
    public final static String
            INTENT_EXTRA_ITEM_NAME = "itemName",
            INTENT_EXTRA_ITEM_QUANTITY = "count",
            INTENT_EXTRA_ITEM_PRICE = "itemPrice",
            INTENT_EXTRA_ITEM_IMG = "imgUrl",
            INTENT_EXTRA_PLAYER_ID = "playerId",
            INTENT_EXTRA_PROD_ID = "prodId",
            INTENT_EXTRA_PAYTYPE = "payType",
            INTENT_EXTRA_MESSAGE = "message",
            INTENT_EXTRA_PERSON = "person";
    private String mItemName, itemQuantity;
    private int itemPrice;
    private String imgUrl;
    private String payType;
    /**
     * Read from the "person" extra. This extra is required, because onCreate reads the player's
     * fields directly.
     */
    Player player;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent(R.layout.activity_send_confirmation);

        // GET_INTENTS
        Intent intent = getIntent();
        itemPrice = intent.getIntExtra(INTENT_EXTRA_ITEM_PRICE, 0);
        imgUrl = intent.getStringExtra(INTENT_EXTRA_ITEM_IMG);
        mItemName = intent.getStringExtra(INTENT_EXTRA_ITEM_NAME);
        itemQuantity = intent.getStringExtra(INTENT_EXTRA_ITEM_QUANTITY);
        // Required: onCreate calls equals on it.
        payType = intent.getStringExtra(INTENT_EXTRA_PAYTYPE);

        player = (Player) intent.getSerializableExtra(INTENT_EXTRA_PERSON);

        // INDIVIDUAL_ITEM
        LDTextViewBold item_name = (LDTextViewBold) findViewById(R.id.item_name);
        LDTextViewBold item_cost = (LDTextViewBold) findViewById(R.id.item_cost);
        LDTextViewBold name = (LDTextViewBold) findViewById(R.id.player_name);
        LDTextViewBold code = (LDTextViewBold) findViewById(R.id.player_code);
        LDTextViewBold level = (LDTextViewBold) findViewById(R.id.player_level);
        LDTextViewBold guildName = (LDTextViewBold) findViewById(R.id.player_guild);
        LDNetworkImageView playerImage = (LDNetworkImageView) findViewById(R.id.player_image);
        LDNetworkImageView titleImage = (LDNetworkImageView) findViewById(R.id.player_title);
        LDNetworkImageView itemImg = (LDNetworkImageView) findViewById(R.id.item_img);
        final EditText text = (EditText) findViewById(R.id.et_send_gift_message);

        // Puts the caret after any text already in the field.
        text.setSelection(text.getText().length());
        text.setFilters(new InputFilter[]{new InputFilter.LengthFilter(40)});
        // Consumes Enter key events so they do not add a line break to the message.
        text.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    return true;
                }
                return false;
            }
        });

        // ITEM_PANEL
        item_name.setText(mItemName + " x" + itemQuantity);
        // "gold" gets the gold icon; any other pay type gets the crystal icon.
        if (payType.equals("gold")) {
            item_cost.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_gold, 0, 0, 0);
        } else {
            item_cost.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_crystal, 0, 0, 0);
        }
        // formats the price of item thousands, millions, billions...
        item_cost.setText(LDUtilities.formatNumThousands(String.valueOf(itemPrice * Integer.valueOf(itemQuantity))));

        // PLAYER_PANEL
        name.setTextMaxLineEllipsesEnd(player.getName());
        code.setText(player.getCode());
        level.setText(LDUtilities.formatNumThousands(String.valueOf(player.getLevel())));
        guildName.setReplaceNewLineAsSpace(true);
        guildName.setTextMaxLineEllipsesEnd(player.getGuildName());
        itemImg.setImageUrl(imgUrl);
        playerImage.setImageUrl(player.getThumbnail());
        titleImage.setImageUrl(player.getTitleThumbnail());

        // FOOTER_BUTTON
        findViewById(R.id.cancel).setOnClickListener(new OnControlledClickListener() {
            @Override
            public void onControlledClick(View v) {
                back();
            }
        });

        // FOOTER_BUTTON
        findViewById(R.id.send_button).setOnClickListener(new OnControlledClickListener() {
            @Override
            public void onControlledClick(View v) {

                // The launching intent is returned with the message and the recipient id added.
                getIntent().putExtra(INTENT_EXTRA_MESSAGE, text.getText().toString());
                getIntent().putExtra(INTENT_EXTRA_PLAYER_ID, player.getId());
                setResult(RESULT_OK, getIntent());
                back();

            }
        });

    }

}
