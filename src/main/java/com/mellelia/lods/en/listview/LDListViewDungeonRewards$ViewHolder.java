package com.mellelia.lods.en.listview;

import android.widget.LinearLayout;

import com.mellelia.lods.en.custom.views.LDTextViewBold;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;

/**
 * 報酬アイテムを表示するクラス
 */
class LDListViewDungeonRewards$ViewHolder
{
    /**
     * Found once per inflated row and reused for every position bound to it.
     */
    LDNetworkImageView itemImage;
    LDTextViewBold rewardIncentiveHeaderString;
    LDTextViewBold rewardItemName;
    LinearLayout layoutRewards;
}
