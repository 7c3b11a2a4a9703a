/*
 * Shows an inventory item's details in a popup built from string extras on the launching intent.
 * onCreate uses those extras to show or hide parts of the layout: a count picker when the item can
 * be used more than once, one of three cancel buttons, and the attack and defence rows. The use
 * button either opens LDPopChangeName for a result or returns the item's data with the chosen
 * count. The shop button opens LDTabMenuShopNew for a result. onActivityResult turns an OK from
 * either child into this popup's own result and then calls back().
 */
package com.mellelia.lods.en.inventory;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellelia.lods.en.LDPopChangeName;
import com.mellelia.lods.en.LDTabMenuShopNew;
import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.activities.LDActivityPop;
import com.mellelia.lods.en.custom.views.LDTextViewBold;
import com.mellelia.lods.en.utils.LDGlobals;
import com.mellelia.lods.en.utils.LDGlobals.TargetMarket;
import com.mellelia.lods.en.utils.LDUtilities;
import com.mellelia.lods.en.utils.OnControlledClickListener;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;

/**
 * 在庫画面タップ時 　→　ウィンドウ表示
 *
 */
public class LDPopTopInventoryItemDetail extends LDActivityPop {
    @Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);

		setContent(R.layout.layout_pop_top_inventory_detail);

		String strImg = getIntent().getStringExtra("strImg");

		LDNetworkImageView invenImg = (LDNetworkImageView) findViewById(R.id.invenImg);
		invenImg.setImageUrl(strImg);

		// Only the presence of the extra matters: any value, even false, hides the shop button.
		if(getIntent().hasExtra("showGotoShop")) {
            findViewById(R.id.gotoShop).setVisibility(View.GONE);
        } else {
            findViewById(R.id.gotoShop).setVisibility(View.VISIBLE);
        }

		String itemName = getIntent().getStringExtra("itemName");
		if (itemName != null) {
			TextView nameTitle = (TextView) findViewById(R.id.nameTitle);
			nameTitle.setText(itemName);
			TextView brName = (TextView) findViewById(R.id.brName);
			brName.setText(itemName);
		}

		String msg = getIntent().getStringExtra("msg");
		if (msg != null) {
			TextView txtMsg = (TextView) findViewById(R.id.btMessage);
			txtMsg.setText(msg);
		}

		String atk = getIntent().getStringExtra("atk");
		if (atk != null) {
			TextView txtAtk = (TextView) findViewById(R.id.brAtkText);
			txtAtk.setText(LDUtilities.formatNumThousands(atk));
		}
		String def = getIntent().getStringExtra("def");
		if (def != null) {
			TextView txtDef = (TextView) findViewById(R.id.brDefText);
			txtDef.setText(LDUtilities.formatNumThousands(def));
		}
		String itemDurStr = getIntent().getStringExtra("itemDurStr");
		if (itemDurStr != null) {
			TextView txtItemDur = (TextView) findViewById(R.id.btRange);
			txtItemDur.setText(itemDurStr);
		}

		// txtCount always holds the count that the use button sends, even on Amazon, where a
		// different view receives the taps.
		final LDTextViewBold txtCount = (LDTextViewBold) findViewById(R.id.btCount);
        // Amazon版では個数選択に別のビューを使う
        View countView = txtCount;
        if (LDGlobals.getTargetMarket() == TargetMarket.AMAZON) {
            countView = findViewById(R.id.txtBuyCountD);
        }
        // Defaults to one use, which is sent when no picker is shown or nothing is picked.
        txtCount.setText("1");

        String isUse = getIntent().getStringExtra("isUse");
		// isUse must be present. Only the exact text "true" counts as usable; any other value
		// shows the cannot-use cancel button.
		if (isUse.equals("true")) {
			LinearLayout useCountsLayout = (LinearLayout) findViewById(R.id.btCountLayout);
			useCountsLayout.setVisibility(View.VISIBLE);
			// canUse must be a decimal integer string.
			int canUse = Integer
					.valueOf(getIntent().getStringExtra("canUse"));
			// 使用が複数回
			if (canUse > 1) {
				countView.setVisibility(View.VISIBLE);
				// Copied into a final local so the click listener can read it.
				final int finalCanUse = canUse;
                countView.setOnClickListener(new OnControlledClickListener() {
                    @Override
                    public void onControlledClick(View v) {
                        // Offers 1 through canUse in rising order, so row which maps to count
                        // which+1. For example, canUse 3 gives "1", "2", "3".
                        final String[] counts = new String[finalCanUse];
                        int len = counts.length;
                        for (int i = 0; i < len; i++) {
                            String strCount = String.valueOf(i + 1);
                            counts[i] = strCount;
                        }
                        AlertDialog.Builder builder = new AlertDialog.Builder(
                                LDPopTopInventoryItemDetail.this);
                        builder.setItems(counts, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                txtCount.setText(counts[which]);
                                dialog.cancel();
                            }
                        });
                        // create() is used instead of show() on the builder so that, on Amazon,
                        // the window can be made fullscreen before it appears.
                        AlertDialog alert = builder.create();
                        if (LDGlobals.getTargetMarket() == TargetMarket.AMAZON) {
                            alert.getWindow().addFlags(
                                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
                        }
                        alert.show();
                    }
                });

				// Each branch makes its own cancel button visible: cancelBtn for several uses,
				// cancelBtnOnce for one use, cancelBtnUsed when the item is unusable.
				View button = findViewById(R.id.cancelBtn);
				button.setVisibility(View.VISIBLE);
			} else { // 一回しか使用できない場合
				View button = findViewById(R.id.cancelBtnOnce);
				button.setVisibility(View.VISIBLE);
			}
		} else { // 使用できない場合
			View useItem = findViewById(R.id.cancelBtnUsed);
			useItem.setVisibility(View.VISIBLE);
		}

		String isAtk = getIntent().getStringExtra("isAtk");
		String isDef = getIntent().getStringExtra("isDef");
		// isAtk and isDef must both be present. The attack/defence block appears when either one
		// is "true"; otherwise notBr is shown.
		if (isAtk.equals("true") || isDef.equals("true")) {

			View br = findViewById(R.id.brLayout);
			br.setVisibility(View.VISIBLE);
			// 攻守の表示
			if (isAtk.equals("true") && isDef.equals("false")) {
				View btAtk = findViewById(R.id.brAtk);
				btAtk.setVisibility(View.VISIBLE);
				View atkText = findViewById(R.id.brAtkText);
				atkText.setVisibility(View.VISIBLE);
			} else if (isAtk.equals("false") && isDef.equals("true")) {
				View btDef = findViewById(R.id.brDef);
				btDef.setVisibility(View.VISIBLE);
				View defText = findViewById(R.id.brDefText);
				defText.setVisibility(View.VISIBLE);
			} else {
				// Reached when a flag is "true" but neither single-flag case matched, for example
				// both "true", so both rows are shown.
				View btDef = findViewById(R.id.brDef);
				btDef.setVisibility(View.VISIBLE);
				View defText = findViewById(R.id.brDefText);
				defText.setVisibility(View.VISIBLE);

				View btAtk = findViewById(R.id.brAtk);
				btAtk.setVisibility(View.VISIBLE);
				View atkText = findViewById(R.id.brAtkText);
				atkText.setVisibility(View.VISIBLE);

			}
		} else {
			View br = findViewById(R.id.notBr);
			br.setVisibility(View.VISIBLE);
		}

		// 戻るボタンの設定
		View cancelUseButton = findViewById(R.id.cancelBtn);
		// All three cancel buttons set RESULT_CANCELED with the launching intent before calling
		// back().
		cancelUseButton.setOnClickListener(new OnControlledClickListener() {
            @Override
            public void onControlledClick(View v) {
                setResult(RESULT_CANCELED, getIntent());
                back();
            }
        });

		View cancelUseOnceButton = findViewById(R.id.cancelBtnOnce);
		cancelUseOnceButton.setOnClickListener(new OnControlledClickListener() {
            @Override
            public void onControlledClick(View v) {
                setResult(RESULT_CANCELED, getIntent());
                back();
            }
        });

        View cancelUseItemButton = findViewById(R.id.cancelBtnUsed);
        cancelUseItemButton.setOnClickListener(new OnControlledClickListener() {
            @Override
            public void onControlledClick(View v) {
                setResult(RESULT_CANCELED, getIntent());
                back();
            }
        });

		// 使用ボタンに工程を設定
		View useButton = findViewById(R.id.useBtn);
		useButton.setOnClickListener(new OnControlledClickListener() {
            @Override
            public void onControlledClick(View v) {
                // 名前変更の場合
                if (Integer.parseInt(getIntent()
                        .getStringExtra("useItemType")) == 1) {
                    Intent intent = new Intent(getApplicationContext(),
                            LDPopChangeName.class);
                    intent.putExtra("itemId",
                            getIntent().getStringExtra("itemId"));
                    intent.putExtra("useItemType",
                            getIntent().getStringExtra("useItemType"));
                    startActivityForResultTranslucent(intent, gotoChangeName);

                    // それ以外
                } else {
                    // Other types return straight away with the item's extras and the count now in
                    // txtCount. RESULT_SHOW_ITEM comes from LDTabMenuInventoryItems.
                    Intent resultIntent = new Intent();
                    resultIntent.putExtra("itemId",
                            getIntent().getStringExtra("itemId"));
                    resultIntent.putExtra("itemName",
                            getIntent().getStringExtra("itemName"));
                    resultIntent.putExtra("useCount", txtCount.getText().toString());
                    resultIntent.putExtra("useItemType",
                            getIntent().getStringExtra("useItemType"));
                    resultIntent.putExtra("have",
                            getIntent().getStringExtra("have"));
                    resultIntent.putExtra("effect",
                            getIntent().getStringExtra("effect"));
                    setResult(LDTabMenuInventoryItems.RESULT_SHOW_ITEM, resultIntent);
                    back();
                }
            }
        });

		// ショップ画面へ移動するボタン
		View gotoShopButton = findViewById(R.id.gotoShop);
		gotoShopButton.setOnClickListener(new OnControlledClickListener() {
            @Override
            public void onControlledClick(View v) {
                Intent gotoShopAct = new Intent(getApplicationContext(), LDTabMenuShopNew.class);
                // Requests the regular shop rather than the black market.
                gotoShopAct.putExtra("isBlackMarket",false);
                // The shop's result comes back under gotoShop.
                startActivityForResult(gotoShopAct, gotoShop);
            }
        });
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String.valueOf(requestCode);
          // Only the two request codes below are handled; any other code passes through the switch
          // with no effect.
          switch(requestCode) {
          case gotoChangeName:
              // Any result other than OK leaves this popup open.
              if (resultCode == RESULT_OK) {
	              // The child's returned data is forwarded as this popup's result, with this
	              // popup's "effect" extra added.
	              data.putExtra("effect",
	                      getIntent().getStringExtra("effect"));
	              this.setResult(LDTabMenuInventoryItems.RESULT_SHOW_ITEM, data);
	              back();
              }
              break;
          case gotoShop:
              if(resultCode == RESULT_OK) {
                  // A shop result of OK closes this popup with RESULT_OK and the launching intent.
                  setResult(RESULT_OK,getIntent());
                  back();
              }
              break;
          }
    }
    
	/**
	 * Request codes for the two child activities. They must differ so the switch in
	 * onActivityResult can tell the results apart.
	 */
	private final static int gotoShop = 100;
    private final static int gotoChangeName = 3;
}
