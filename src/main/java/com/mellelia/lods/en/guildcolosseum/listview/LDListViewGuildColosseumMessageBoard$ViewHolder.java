package com.mellelia.lods.en.guildcolosseum.listview;

import android.widget.Button;
import android.widget.TextView;

import com.mellelia.lods.en.utils.volley.LDNetworkImageView;

/**
 * Cached child views of one message row, stored as the row's tag.
 */
class LDListViewGuildColosseumMessageBoard$ViewHolder {
    TextView personName, dateCreated, comment;
    LDNetworkImageView personThumbnail, titleThumbnail;
    Button btnDelete;
}
