/*
 * Keeps the views of one shop row, including the lock overlay and the market-dependent image
 * holder, so getView can refill them when a row is recycled.
 */
package com.mellelia.lods.en;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellelia.lods.en.custom.views.LDTextViewBold;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;

class LDListViewShopRecViewHolder {
	LinearLayout lockHolder;
	TextView txtLevel;

	LDNetworkImageView itemImage;
	TextView itemName;
	LDTextViewBold itemDetail;
	Button buyBtn;
	TextView itemPrice;
	RelativeLayout titleHolder;

	TextView stock;

	View imgHolder;
}
