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

/**
 * List adapter whose rows are a two-page ViewPager plus a boss image. Each row's pager gets its
 * own pager adapter when the row is first inflated.
 */
public class LDListViewBossListActive extends LDAbsBossListAdapter
{

    /**
     * Stays -1 until setStartTime is called. It is handed to every row's pager adapter each time a
     * row is bound.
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
     * Only rows bound after this call get the new time. Rows already on screen keep the old value
     * until getView runs for them again.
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
        LDListViewBossListActive$ViewHolder viewHolder;

        if (convertView == null)
        {
            convertView = mInflater.inflate(R.layout.layout_boss_list_pager_background, null);
            viewHolder = new LDListViewBossListActive$ViewHolder();
            viewHolder.bossListPager = (ViewPager) convertView.findViewById(R.id.bossListViewPager);
            viewHolder.bossImage = (LDNetworkImageView) convertView.findViewById(R.id.bossImage);

            // View Pagerの設定
            viewHolder.bossListPager.setAdapter(getViewPagerAdapter(position));
            // Listener is created once per inflated row and bound to that row's pager, so it
            // travels with the view when recycled.
            viewHolder.bossListPager.setOnPageChangeListener(new LDListViewBossListActive$BossListPageListener(this, viewHolder.bossListPager));

            convertView.setTag(viewHolder);
        }
        else
        {
            viewHolder = (LDListViewBossListActive$ViewHolder) convertView.getTag();
        }

        // ViewHolderの更新
        LDBossListPagerAdapter adapter = (LDBossListPagerAdapter) viewHolder.bossListPager.getAdapter();
        AbsBossList bossData = (AbsBossList) mBossList.get(position);
        adapter.updateContents(bossData);
        adapter.updateTime(bossData, mStartTime);
        // A recycled row may still be on the second page, so jump back to the first without
        // animation.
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

}
