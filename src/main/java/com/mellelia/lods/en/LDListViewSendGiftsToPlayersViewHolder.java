/*
 * Keeps the image and text views of one player row, so getView can refill them without looking
 * them up again.
 */
package com.mellelia.lods.en;

import com.mellelia.lods.en.custom.views.LDTextViewBold;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;

class LDListViewSendGiftsToPlayersViewHolder {
	LDNetworkImageView playerImage;
	LDNetworkImageView playerTitle;
	LDTextViewBold playerName;
	LDTextViewBold playerLevel;
	LDTextViewBold playerId;
}
