/*
 * Holds the two text views of one history row.
 */
package com.mellelia.lods.en;

import com.mellelia.lods.en.custom.views.LDTextViewBold;

class LDListViewHistoryListViewHolder {
	LDTextViewBold historyDetail, historyTime;
}
