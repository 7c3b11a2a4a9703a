package com.mellelia.lods.en.listview;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.views.LDButton;
import com.mellelia.lods.en.custom.views.LDTextViewBold;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;

/**
 * viewのholder. viewの使い回しに使用
 *
 * @see LDListViewBossListResult#getView(int, android.view.View, android.view.ViewGroup)
 */
public class LDListViewBossListResult$ViewHolder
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
     * Lookups cover both the base layout and the overlay inflated into it. An id found in neither
     * leaves that field null.
     */
    public LDListViewBossListResult$ViewHolder(View root)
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
