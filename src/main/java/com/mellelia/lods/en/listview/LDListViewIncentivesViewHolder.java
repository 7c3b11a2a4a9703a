/*
 * Caches the four child views of an incentive row so that recycled rows skip repeated lookups.
 */
package com.mellelia.lods.en.listview;

import com.mellelia.lods.en.custom.views.LDTextViewBold;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;

class LDListViewIncentivesViewHolder {

	LDNetworkImageView rewardImage;
	LDTextViewBold rewardName;
	LDTextViewBold rewardDetail;
	LDTextViewBold expirationDetail;

}
