/*
 * Pager adapter for guild boss rows that hides the escape button once the base class has built its
 * views.
 */
package com.mellelia.lods.en.guildboss;

import android.view.View;

import com.mellelia.lods.en.custom.activities.LDActivity;
import com.mellelia.lods.en.raidBoss.LDBossListPagerAdapter;

public class LDGuildBossListPagerAdapter extends LDBossListPagerAdapter {

    public LDGuildBossListPagerAdapter(LDActivity activity, View.OnClickListener listener) {
        super(activity, listener);
    }

    @Override
    protected void setupViews() {
        // The base class builds the views, including escape, so they must exist before it is
        // hidden.
        super.setupViews();
        escape.setVisibility(View.GONE);
    }

}
