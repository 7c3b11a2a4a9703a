/*
 * Holds one ranking row's child views, found once at inflation and stored as the row's tag for
 * reuse by getView.
 */
package com.mellelia.lods.en.colosseum;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellelia.lods.en.utils.volley.LDNetworkImageView;

class RankingViewHolder {
	
	LDNetworkImageView userImage;
	LDNetworkImageView title;
	TextView rank;
	TextView name;
	TextView guild;
	TextView level;
	TextView point;
	TextView attack;
	ImageView grade;
	View panel;
}
