/*
 * Caches the child views of one inventory row, including the stat blocks, expiry text, touch
 * blocker and delete button, so getView can rebind a recycled row without repeating findViewById
 * lookups.
 */
package com.mellelia.lods.en.listview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellelia.lods.en.custom.views.LDTextViewBold;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;

public class LDListViewInventoryItemsViewHolder {

	View container;
	LDTextViewBold itemDesc;
	ImageView itemUsing;
	TextView expirationDate;
	ViewGroup atkdefHolder;
	View touchBlocker;
	LDNetworkImageView itemImage;
	LinearLayout llAtk;
	LinearLayout llDef;
	LDTextViewBold itemAtk;
	LDTextViewBold itemDef;
	LDTextViewBold itemName;
	LDTextViewBold itemQty;
	Button btnDelete;
}
