/*
 * Adapts a list of boss entries into list rows, each holding a two-page ViewPager over a boss
 * image. getView inflates a row once, gives its pager an LDBossListPagerAdapter and a
 * BossListPageListener, and caches both views in a ViewHolder tag. Every call, recycled or not,
 * pushes the current boss and the shared start time into that pager adapter and rewinds the pager
 * to page 0. BossListPageListener watches scroll offsets and finishes a short drag by switching
 * the pager to the other page itself, at most once per gesture.
 */
package com.mellelia.lods.en.listview;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.activities.LDActivity;
import com.mellelia.lods.en.guildboss.AbsBossList;
import com.mellelia.lods.en.guildboss.LDAbsBossListAdapter;
import com.mellelia.lods.en.raidBoss.LDBossListPagerAdapter;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;

public class LDListViewBossListActive extends LDAbsBossListAdapter
{

    /**
     * Start time handed to every row's pager adapter through updateTime; it stays -1 until
     * setStartTime is called, so rows bound before that receive -1.
     */
    private long mStartTime = -1;

    /**
     * コンストラクタ
     *
     * @param activity       このadapterが作成されたactivity
     * @param clickListener クリック時の挙動についてactivityに依頼する為のlistener
     */
    public LDListViewBossListActive(LDActivity activity, View.OnClickListener clickListener)
    {
        super(activity, clickListener);
    }

    /**
     * The value is read inside getView, so it only reaches rows bound after this call; rows
     * already on screen keep the time they were bound with until they are rebound.
     */
    public void setStartTime(long time)
    {
        mStartTime = time;
    }

    /* (非 Javadoc)
     * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder viewHolder;

        // The pager adapter and page listener are created only here, once per inflated row; a
        // recycled row keeps them and only has its contents replaced below.
        if (convertView == null)
        {
            convertView = mInflater.inflate(R.layout.layout_boss_list_pager_background, null);
            viewHolder = new ViewHolder();
            viewHolder.bossListPager = (ViewPager) convertView.findViewById(R.id.bossListViewPager);
            viewHolder.bossImage = (LDNetworkImageView) convertView.findViewById(R.id.bossImage);

            // View Pagerの設定
            viewHolder.bossListPager.setAdapter(getViewPagerAdapter(position));
            viewHolder.bossListPager.setOnPageChangeListener(new BossListPageListener(this, viewHolder.bossListPager));

            convertView.setTag(viewHolder);
        }
        else
        {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // ViewHolderの更新
        LDBossListPagerAdapter adapter = (LDBossListPagerAdapter) viewHolder.bossListPager.getAdapter();
        // The inherited boss list must hold AbsBossList entries, or this cast fails.
        AbsBossList bossData = (AbsBossList) mBossList.get(position);
        adapter.updateContents(bossData);
        adapter.updateTime(bossData, mStartTime);
        // Rewinds without animation so that a recycled row left on its second page does not show
        // that page for the new boss.
        viewHolder.bossListPager.setCurrentItem(0, false);

        // bossの画像を設定
        viewHolder.bossImage.setImageUrl(bossData.getImage());

        return convertView;
    }

     /**
     * ViewPagerの表示を行う派生adapter
     * @param position リストの位置
     * @return 当該位置のViewPager用Adapter
     */
    protected PagerAdapter getViewPagerAdapter(int position)
    {
        return new LDBossListPagerAdapter(mActivity, mClickListener);
    }

    /**
     * viewのholder. viewの使い回しに使用
     *
     * @see LDListViewBossListActive#getView(int, android.view.View, android.view.ViewGroup)
     */
    public static class ViewHolder
    {
        ViewPager       bossListPager;
        LDNetworkImageView bossImage;

        public ViewPager getBossListPager()
        {
            return bossListPager;
        }
    }

    /**
     * ViewPagerのPage swipe Listener
     */
    static class BossListPageListener implements ViewPager.OnPageChangeListener
    {

        /**
         * Offsets compared against these are the ViewPager positionOffset fraction, from 0 to 1,
         * between the current page and the next.
         */
        private static final float PAGER_SWIPE_RIGHT_THRESHOLD = 0.95f;
        private static final float PAGER_SWIPE_LEFT_THRESHOLD = 0.05f;
        private static final float PAGER_TOUCH_DELTA_THRESHOLD = 0.10f;

        private float mLastOffset;
        /**
         * Allows one automatic page switch per gesture: it is cleared after a switch and set again
         * only when the pager reaches SCROLL_STATE_IDLE.
         */
        private boolean mCheckAutoSwipe;
        private ViewPager mBossListViewPager;
        final LDListViewBossListActive adapter;

        public BossListPageListener(LDListViewBossListActive adapter, ViewPager viewPager)
        {
            this.adapter = adapter;
            mCheckAutoSwipe = true;
            mLastOffset = 0;
            mBossListViewPager = viewPager;
        }

        @Override
        public void onPageScrollStateChanged(int state)
        {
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
            // A switch needs a small step (under 0.10 since the last callback) and a nonzero
            // previous offset, so a first callback or a large jump never triggers it. Example on
            // page 0: last 0.04, now 0.07 gives a delta of 0.03, and 0.07 > 0.05 moves the pager
            // to page 1.
            if (mCheckAutoSwipe && (offsetDelta < PAGER_TOUCH_DELTA_THRESHOLD) && (mLastOffset != 0))
            {
                switch (item)
                {

                    case 0:

                        if (offset > PAGER_SWIPE_LEFT_THRESHOLD)
                        {
                            mBossListViewPager.setCurrentItem(++item);
                            mCheckAutoSwipe = false;
                        }

                        break;

                    // On page 1 a drag back reports offsets just under 1: last 0.97, now 0.93
                    // gives a delta of 0.04, and 0.93 < 0.95 sends the pager back to page 0. Items
                    // other than 0 and 1 are ignored.
                    case 1:

                        if (offset < PAGER_SWIPE_RIGHT_THRESHOLD)
                        {
                            mBossListViewPager.setCurrentItem(--item);
                            mCheckAutoSwipe = false;
                        }

                        break;
                }
            }

            // Updated on every callback, including those that switched pages, so the next delta is
            // measured from this offset.
            mLastOffset = offset;
        }

        @Override
        public void onPageSelected(int item)
        {
        }
    }
}
