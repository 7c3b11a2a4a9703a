/*
 * Confirmation popup for buying a shop item with social points. onCreate copies the item data from
 * the launching Intent into fields, fills the views and wires three controls: a count picker,
 * cancel and OK. The picker offers the counts 1 to limitCount and writes the choice into the count
 * text view. OK later reads that view, so until confirmation the view is the only place the
 * selection lives. OK returns the count and shop id as strings with RESULT_CODE_TRADE_OK, cancel
 * returns result code 1000, and a RESULT_OK from a child activity is passed up before the popup
 * closes.
 */
package com.mellelia.lods.en;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.mellelia.lods.en.custom.activities.LDActivityPop;
import com.mellelia.lods.en.custom.views.LDTextViewBold;
import com.mellelia.lods.en.utils.LDGlobals;
import com.mellelia.lods.en.utils.LDGlobals.TargetMarket;
import com.mellelia.lods.en.utils.LDSoundManager;
import com.mellelia.lods.en.utils.OnControlledClickListener;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;

/**
 * <h1>LDPopTradeSocialPointsConfirm</h1>
 * 社交点数交换确认弹出框
 */
public class LDPopTradeSocialPointsConfirm extends LDActivityPop {

    /**
     * Holds the chosen count only after OK is pressed; its initial "1" is never sent, because OK
     * overwrites it from the text view.
     */
    String count = "1";
    private String strImg;
    private String name;
    private String details;
    private int have;
    private int price;
    private int atk;
    private int def;
    /**
     * Shop id from the shopId extra, returned to the caller as a string under the key "id".
     */
    int id;
    /**
     * Upper bound of the count picker; it is 0 when the extra is absent, which gives an empty
     * list.
     */
    int limitCount = 0;

    /**
     * Rebuilt on every picker click, so it always matches limitCount.
     */
    String[] arrCount;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContent(R.layout.content_pop_trade_social_points_confirm);
        strImg = getIntent().getStringExtra("imgUrl");
        id = getIntent().getIntExtra("shopId", 0);
        have = getIntent().getIntExtra("itemHave", 0);
        price = getIntent().getIntExtra("itemPrice", 0);
        atk = getIntent().getIntExtra("atk", 0);
        def = getIntent().getIntExtra("def", 0);
        name = getIntent().getStringExtra("itemName");
        details = getIntent().getStringExtra("itemDetail");
        limitCount = getIntent().getIntExtra("limitCount", 0);

        LDTextViewBold textViewName = (LDTextViewBold) findViewById(R.id.text_name);
        textViewName.setText(name);

        LDTextViewBold textViewatk = (LDTextViewBold) findViewById(R.id.attack);
        textViewatk.setText("+" + String.valueOf(atk));

        LDTextViewBold textViewdef = (LDTextViewBold) findViewById(R.id.defence);
        textViewdef.setText("+" + String.valueOf(def));

        LDTextViewBold textViewHave = (LDTextViewBold) findViewById(R.id.text_have);
        textViewHave.setText(String.valueOf(have));

        LDTextViewBold textViewDetails = (LDTextViewBold) findViewById(R.id.text_description);
        textViewDetails.setText(details);

        LDNetworkImageView imageUrlView = (LDNetworkImageView) findViewById(R.id.img);
        imageUrlView.setImageUrl(strImg);

        final LDTextViewBold textViewCount = (LDTextViewBold) findViewById(R.id.text_select_count);
        LDTextViewBold textViewPrice = (LDTextViewBold) findViewById(R.id.price);
        // Puts the social point icon at the end (right side) of the price text.
        textViewPrice.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_socialpoint, 0);
        ((LDTextViewBold) findViewById(R.id.text_price)).setText(" " + String.valueOf(price) + " " + getResources().getString(R.string.social_points));

        Button okButton = (Button) findViewById(R.id.btn_ok);
        okButton.setText(this.getResources().getString(R.string.ok));
        // Only visibility changes here. When both stats are 0, the stat row is hidden. When
        // exactly one stat is nonzero, the row and that stat's button are shown. When both are
        // nonzero, the row is shown and the two buttons keep the visibility the layout gives them.
        if (atk == 0 && def == 0) {
            findViewById(R.id.ll_status).setVisibility(View.GONE);
        } else if (atk != 0 && def == 0) {
            findViewById(R.id.ll_status).setVisibility(View.VISIBLE);
            findViewById(R.id.btn_status_atk).setVisibility(View.VISIBLE);
        } else if (atk == 0 && def != 0) {
            findViewById(R.id.ll_status).setVisibility(View.VISIBLE);
            findViewById(R.id.btn_status_def).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.ll_status).setVisibility(View.VISIBLE);
        }

        textViewCount.setOnClickListener(new OnControlledClickListener() {
            @Override
            public void onControlledClick(View v) {

                // For example, limitCount 3 gives the items "1", "2", "3"; tapping the third item
                // (index 2) sets the text to "3".
                arrCount = new String[limitCount];

                for (int i = 0; i < arrCount.length; i++) {
                    arrCount[i] = String.valueOf(i + 1);
                }

                AlertDialog.Builder builderSingle = new AlertDialog.Builder(LDPopTradeSocialPointsConfirm.this);
                builderSingle.setItems(arrCount, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int ID) {
                        textViewCount.setText(arrCount[ID]);
                        dialog.cancel();
                    }
                });
                AlertDialog alert = builderSingle.create();

                // The fullscreen flag is added after create() and before show(), when the dialog's
                // window exists but is not yet displayed, and only for one target market.
                if (LDGlobals.getTargetMarket() == TargetMarket.AMAZON) {
                    alert.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }
                alert.show();
            }
        });

        findViewById(R.id.btn_cancel).setOnClickListener(new OnControlledClickListener() {
            @Override
            public void onControlledClick(View v) {
                // The result is set before back() so the caller receives code 1000.
                LDPopTradeSocialPointsConfirm.this.setResult(1000);
                LDPopTradeSocialPointsConfirm.this.back();
            }
        });

        findViewById(R.id.btn_ok).setOnClickListener(new OnControlledClickListener() {
            @Override
            public void onControlledClick(View v) {
                // Whatever the text view shows is sent, so if the picker was never used, the
                // layout's initial text becomes the count.
                count = textViewCount.getText().toString();
                LDSoundManager.playSoundEffects(LDSoundManager.SOUND.SHOP_BUY);
                Intent i = new Intent();
                i.putExtra("count", count);
                i.putExtra("id", String.valueOf(id));
                setResult(LDTabMenuSocialExchangeInvite.RESULT_CODE_TRADE_OK, i);
                LDPopTradeSocialPointsConfirm.this.back();
            }
        });
    }

    /**
     * When a child activity started from this popup returns RESULT_OK, the same code is passed to
     * this popup's caller and the popup closes; any other result leaves it open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            back();
        }
    }
}
