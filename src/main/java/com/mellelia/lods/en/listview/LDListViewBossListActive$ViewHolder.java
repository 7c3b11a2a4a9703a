package com.mellelia.lods.en.listview;

import android.support.v4.view.ViewPager;

import com.mellelia.lods.en.utils.volley.LDNetworkImageView;

/**
 * viewのholder. viewの使い回しに使用
 *
 * @see LDListViewBossListActive#getView(int, android.view.View, android.view.ViewGroup)
 */
public class LDListViewBossListActive$ViewHolder
{
    /**
     * Set once on inflation; the pager keeps its adapter and listener through reuse.
     */
    ViewPager       bossListPager;
    LDNetworkImageView bossImage;

    public ViewPager getBossListPager()
    {
        return bossListPager;
    }
}
