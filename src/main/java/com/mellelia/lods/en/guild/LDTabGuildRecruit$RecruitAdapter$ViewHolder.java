package com.mellelia.lods.en.guild;

import android.widget.Button;
import android.widget.TextView;

import com.mellelia.lods.en.utils.volley.LDNetworkImageView;

/**
 * Holds a row's subviews so recycled rows skip findViewById.
 */
@SuppressWarnings("synthetic-access")
class LDTabGuildRecruit$RecruitAdapter$ViewHolder {
	Button apply;
	TextView message;
	TextView style;
	TextView recruit;
	TextView posted;
	TextView members;
	TextView level;
	TextView name;
	LDNetworkImageView img;
	final LDTabGuildRecruit$RecruitAdapter adapter;
	LDTabGuildRecruit$RecruitAdapter$ViewHolder( LDTabGuildRecruit$RecruitAdapter adapter){
		this.adapter = adapter;
	}
}
