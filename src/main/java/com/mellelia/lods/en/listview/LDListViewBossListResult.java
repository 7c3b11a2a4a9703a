/*
 * Binds finished boss encounters into list rows showing the boss's stats, HP gauge, image, a win
 * or lose badge and a result button. Each new row is built from layout_boss_list, with the layout
 * from getOverlayLayoutId inflated into it, and its views are gathered by createViewHolder;
 * subclasses can override these two hooks to swap the overlay and the holder together. The button
 * carries the encounter id as its tag and shares the click listener given to the constructor, so
 * that listener reads the tag to know which encounter was chosen.
 */
package com.mellelia.lods.en.listview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.activities.LDActivity;
import com.mellelia.lods.en.custom.views.LDButton;
import com.mellelia.lods.en.custom.views.LDTextViewBold;
import com.mellelia.lods.en.guildboss.AbsBossList;
import com.mellelia.lods.en.guildboss.LDAbsBossListAdapter;
import com.mellelia.lods.en.utils.LDUtilities;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;

public class LDListViewBossListResult extends LDAbsBossListAdapter
{

    protected final static String STATUS_ESCAPED = "ESCAPED";
    protected final static String STATUS_DEFEATED = "DEFEATED";

    public LDListViewBossListResult(LDActivity activity, View.OnClickListener clickListener)
    {
        super(activity, clickListener);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder viewHolder;

        if (convertView == null)
        {
            // Passing rootView as the parent attaches the overlay's views as children of the base
            // row, so the holder can look up the ids of both layouts from one root.
            final ViewGroup rootView = (ViewGroup) mInflater.inflate(R.layout.layout_boss_list, null);
            mInflater.inflate(getOverlayLayoutId(), rootView);

            viewHolder = createViewHolder(rootView);

            rootView.setTag(viewHolder);
            convertView = rootView;
        }
        else
        {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        AbsBossList bossData = (AbsBossList) mBossList.get(position);

        viewHolder.bossHealth.setText(LDUtilities.formatNumThousands(bossData.getHealth()));
        viewHolder.bossLevel.setText(LDUtilities.formatNumThousands(bossData.getLevel()));
        viewHolder.bossName.setText(bossData.getName());
        viewHolder.bossRace.setText(bossData.getRace());
        // Max is set before progress because ProgressBar clamps progress to the current max: on a
        // recycled row with max 100, setting health 500 out of 1000 first would show 100.
        viewHolder.bossHpGauge.setMax(bossData.getMaxHealth());
        viewHolder.bossHpGauge.setProgress(bossData.getHealth());

        // Only the exact string DEFEATED shows the win image; ESCAPED or any other status shows
        // the lose image.
        if (bossData.getBossStatus().equals(STATUS_DEFEATED))
        {
            viewHolder.imageResult.setImageResource(R.drawable.ld_result_win);
        }
        else
        {
            viewHolder.imageResult.setImageResource(R.drawable.ld_result_lose);
        }

        viewHolder.bossImage.setImageUrl(bossData.getImage());

        // The tag and listener are set on every bind, so a recycled button reports the encounter
        // of the row it now shows.
        viewHolder.checkResult.setTag(bossData.getEncounterId());
        viewHolder.checkResult.setOnClickListener(mClickListener);

        return convertView;
    }

    /**
     * ViewHolderを作成する
     *
     * @param rootView {@link View#findViewById(int)}の呼び出し元
     * @return 用途に適した{@link ViewHolder}
     */
    protected ViewHolder createViewHolder(View rootView)
    {
        return new ViewHolder(rootView);
    }

    /**
     * 呼び出し側のUIを指定する. サブクラスが優先される
     * @return 用途に適したレイアウトのresource ID
     */
    protected int getOverlayLayoutId()
    {
        return R.layout.layout_boss_list_overlay_result;
    }

    /**
     * viewのholder. viewの使い回しに使用
     *
     * @see LDListViewBossListResult#getView(int, android.view.View, android.view.ViewGroup)
     */
    public static class ViewHolder
    {
        LDTextViewBold bossHealth;
        LDTextViewBold bossLevel;
        LDTextViewBold bossName;
        LDTextViewBold bossRace;
        LDNetworkImageView bossImage;
        ProgressBar bossHpGauge;
        ImageView imageResult;
        LDButton checkResult;

        /**
         * Every id must exist in the combined base and overlay layout; a missing id leaves its
         * field null, and the bind in getView then fails on it.
         */
        public ViewHolder(View root)
        {
            bossImage = (LDNetworkImageView) root.findViewById(R.id.bossImage);
            bossHealth = (LDTextViewBold) root.findViewById(R.id.Health);
            bossLevel = (LDTextViewBold) root.findViewById(R.id.Level);
            bossName = (LDTextViewBold) root.findViewById(R.id.Name);
            bossRace = (LDTextViewBold) root.findViewById(R.id.Race);
            bossHpGauge = (ProgressBar) root.findViewById(R.id.healthGauge);
            imageResult = (ImageView) root.findViewById(R.id.Result);
            checkResult = (LDButton) root.findViewById(R.id.EntryButton);
        }
    }
}
