package com.mellelia.lods.en.listview;

import android.support.v4.view.ViewPager;

/**
 * ViewPagerのPage swipe Listener
 */
class LDListViewBossListActive$BossListPageListener implements ViewPager.OnPageChangeListener
{

    /**
     * Offsets are fractions of the page width, 0 to 1. Page 1 pulls back to page 0 once the offset
     * drops below 0.95.
     */
    private static final float PAGER_SWIPE_RIGHT_THRESHOLD = 0.95f;
    private static final float PAGER_SWIPE_LEFT_THRESHOLD = 0.05f;
    /**
     * A change above 0.10 between two callbacks counts as a jump, not a drag, and triggers
     * nothing.
     */
    private static final float PAGER_TOUCH_DELTA_THRESHOLD = 0.10f;

    private float mLastOffset;
    private boolean mCheckAutoSwipe;
    private ViewPager mBossListViewPager;
    final LDListViewBossListActive adapter;

    public LDListViewBossListActive$BossListPageListener(LDListViewBossListActive adapter, ViewPager viewPager)
    {
        this.adapter = adapter;
        mCheckAutoSwipe = true;
        mLastOffset = 0;
        mBossListViewPager = viewPager;
    }

    @Override
    public void onPageScrollStateChanged(int state)
    {
        // Re-arm the automatic switch only after scrolling has fully stopped, so each drag flips
        // at most one page.
        if (state == ViewPager.SCROLL_STATE_IDLE)
        {
            mCheckAutoSwipe = true;
        }
    }

    @Override
    public void onPageScrolled(int position, float offset, int positionOffsetPixels)
    {
        int item = mBossListViewPager.getCurrentItem();
        float offsetDelta = Math.abs(mLastOffset - offset);
        // Example: on page 0, offsets 0.03 then 0.07 give a delta of 0.04 and pass 0.05, so it
        // flips to page 1. A previous offset of 0 is skipped.
        if (mCheckAutoSwipe && (offsetDelta < PAGER_TOUCH_DELTA_THRESHOLD) && (mLastOffset != 0))
        {
            // Only pages 0 and 1 are handled; other items are left alone.
            switch (item)
            {

                case 0:

                    if (offset > PAGER_SWIPE_LEFT_THRESHOLD)
                    {
                        mBossListViewPager.setCurrentItem(++item);
                        mCheckAutoSwipe = false;
                    }

                    break;

                case 1:

                    if (offset < PAGER_SWIPE_RIGHT_THRESHOLD)
                    {
                        mBossListViewPager.setCurrentItem(--item);
                        mCheckAutoSwipe = false;
                    }

                    break;
            }
        }

        // Recorded on every call, including the call that switched pages.
        mLastOffset = offset;
    }

    @Override
    public void onPageSelected(int item)
    {
    }
}
