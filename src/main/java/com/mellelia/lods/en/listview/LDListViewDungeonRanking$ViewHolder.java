package com.mellelia.lods.en.listview;

import android.view.View;

import com.mellelia.lods.en.custom.views.LDTextViewBold;
import com.mellelia.lods.en.custom.views.LDTrophy;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;

/**
 * ViewHolder
 */
class LDListViewDungeonRanking$ViewHolder
{
    /**
     * Filled once on inflation in getView. dungeon and layoutRanking stay plain Views because only
     * their visibility and background change.
     */
    LDTextViewBold guildName;
    View dungeon;
    LDTextViewBold dungeonNm;
    LDNetworkImageView profileImage;
    LDNetworkImageView titleThumbnail;
    LDTextViewBold rankValue;
    LDTextViewBold nameList;
    LDTextViewBold levelValue;
    LDTextViewBold stageValue;
    View layoutRanking;
    LDTrophy trophyView;
    final LDListViewDungeonRanking adapter;

    LDListViewDungeonRanking$ViewHolder(LDListViewDungeonRanking adapter)
    {
        this.adapter = adapter;
    }
}
