/*
 * Caches the detail and time text views of one history row.
 */
package com.mellelia.lods.en.medalExchange;

import android.widget.TextView;

class LDMedalExchangeHistoryAdapterViewHolder {
	TextView historyDetail;
	TextView historyTime;

}
