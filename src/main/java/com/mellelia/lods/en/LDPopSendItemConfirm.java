/*
 * Reuses LDPopBuyItemConfirm's confirmation popup for sending an item as a gift. After the parent
 * builds the screen, it hides the tax and price icon, restyles the confirm button and gives it a
 * new click listener. On confirm it puts the chosen count, as a string, into the launching intent
 * under count. It then returns that intent with RESULT_OK.
 */
package com.mellelia.lods.en;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.mellelia.lods.en.custom.views.LDTextViewBold;
import com.mellelia.lods.en.utils.OnControlledClickListener;

/**
 * 情報入力確認ポップアップ(アイテムギフト)
 *
 */
public class LDPopSendItemConfirm extends LDPopBuyItemConfirm {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The parent's onCreate must run first so that the inherited views exist before they are
		// restyled.
		super.onCreate(savedInstanceState);
		
		Button confirmButton = (Button) findViewById(R.id.buy_item_confirm_pop_buy);
		findViewById(R.id.buy_item_confirm_pop_buy_tax).setVisibility(View.INVISIBLE); // 税表記は非表示
		findViewById(R.id.buy_item_confirm_pop_buy_price_icon_holder).setVisibility(View.INVISIBLE); // 金額アイコン部分を非表示に
		confirmButton.setBackgroundResource(R.drawable.w01_button_blue);
		confirmButton.setText(getResources().getString(R.string.gift_send_item_title));
		confirmButton.setTextColor(getResources().getColor(R.color.color_base_text_gift_stone));

		// A view holds one click listener, so this replaces any listener the parent set on the
		// same button.
		confirmButton.setOnClickListener(new OnControlledClickListener() {
			@Override
			public void onControlledClick(View v) {
				String giftNumStr = ((LDTextViewBold) findViewById(R.id.buy_item_confirm_pop_choice_num)).getText().toString();
				// socialPointの場合は何もしない
				if(!payType.equals("socialPoint")) {
					// 個数を返却
					getIntent().putExtra("count", giftNumStr);
					setResult(Activity.RESULT_OK, getIntent());
					back();
				}
			}
		});
	} 

}
