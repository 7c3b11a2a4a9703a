/*
 * Holds the child views of one guild row, found once at inflation and reused through the row's tag
 * when the row is recycled.
 */
package com.mellelia.lods.en.listview;

import com.mellelia.lods.en.custom.views.LDButton;
import com.mellelia.lods.en.custom.views.LDTextView;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;

public class LDListViewGuildsEncounteredViewHolder {

	LDTextView guildName;
	LDTextView guildMasterName;
	LDTextView guildLevel;
	LDTextView guildMemberNum;
	LDButton guildJoin;
	LDNetworkImageView guildImage;

}
