/*
 * Feeds the selection pager one LDSelectRetryPage per gacha result. The result list is read once
 * in the constructor, so getCount reports that list's size. Each position builds a fresh page from
 * the whole status and its own index.
 */
package com.mellelia.lods.en.gacha;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.mellelia.lods.en.model.gacha.GachaResult;
import com.mellelia.lods.en.model.gacha.GachaStatus;

import java.util.List;

public class LDSelectRetryPageAdapter extends FragmentStatePagerAdapter {
    private GachaStatus gachaStatus;
    private List<GachaResult> gachaResult;

    public LDSelectRetryPageAdapter(FragmentManager fm, Context context,GachaStatus gachaStatus) {
        super(fm);
        this.gachaStatus = gachaStatus;
        gachaResult = gachaStatus.getGachaResult();
    }

    @Override
    public Fragment getItem(int position) {
        return LDSelectRetryPage.newInstance(gachaStatus,position);
    }

    @Override
    public int getCount() {
        return gachaResult.size();
    }
}
