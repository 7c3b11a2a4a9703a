/*
 * Active boss list adapter for guild bosses: each row gets a guild pager adapter, so active rows
 * show no escape button.
 */
package com.mellelia.lods.en.guildboss;

import android.support.v4.view.PagerAdapter;
import android.view.View;

import com.mellelia.lods.en.custom.activities.LDActivity;
import com.mellelia.lods.en.listview.LDListViewBossListActive;

public class LDListViewGuildBossListActive extends LDListViewBossListActive {

    public LDListViewGuildBossListActive(LDActivity activity, View.OnClickListener listener) {
        super(activity, listener);
    }

    @Override
    protected PagerAdapter getViewPagerAdapter(int position) {
        // A new pager adapter is built on every call, sharing the row activity and click listener;
        // position is not used.
        return new LDGuildBossListPagerAdapter(mActivity, mClickListener);
    }

    
}
