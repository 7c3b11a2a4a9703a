/*
 * Holds the four child views of a reward row, looked up once when the row is inflated.
 */
package com.mellelia.lods.en.listview;

import com.mellelia.lods.en.custom.views.LDTextViewBold;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;

class LDListViewItemsCollectionsObtainedViewHolder {

	LDTextViewBold itemDetail;
	LDNetworkImageView itemImage;
	LDTextViewBold itemName;
	LDTextViewBold itemQuantity;
}
