/*
 * Shows gold, silver and bronze trophy counts as text views, each with its icon above, inflated
 * from layout_trophy into this layout in the constructor. setTrophyCount passes each count through
 * setCount, where the mode decides whether a zero count is shown with an inactive icon or hidden.
 * My-rank mode also gives the silver view side margins.
 */
package com.mellelia.lods.en.custom.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.mellelia.lods.en.R;
import com.mellelia.lods.en.model.TrophyData;

public class LDTrophy extends LinearLayout {

    /**
     * MODE_MY_RANK shows zero counts with the inactive icon; MODE_LIST_RANK hides them.
     */
    public static final int MODE_MY_RANK = 0;
    public static final int MODE_LIST_RANK = 1;

    private LDTextView trophyGoldCount;
    private LDTextView trophySilverCount;
    private LDTextView trophyBronzeCount;

    public LDTrophy(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context);
    }

    private void inflateLayout(Context context) {
        inflate(context, R.layout.layout_trophy, this);
        initializeViews();
    }

    private void initializeViews() {
        trophyGoldCount = (LDTextView) findViewById(R.id.trophy_gold_count);
        trophySilverCount = (LDTextView) findViewById(R.id.trophy_silver_count);
        trophyBronzeCount = (LDTextView) findViewById(R.id.trophy_bronze_count);
    }
    
    /**
     * Sets trophy count
     * @param trophyData trophy counts to display
     * @param mode MODE_MY_RANK or MODE_LIST_RANK
     */
    public void setTrophyCount(TrophyData trophyData, int mode) {
        setCount(trophyData.getTrophyCountGold(), trophyGoldCount, mode);
        setCount(trophyData.getTrophyCountSilver(), trophySilverCount, mode);
        setCount(trophyData.getTrophyCountBronze(), trophyBronzeCount, mode);

        if (mode == MODE_MY_RANK) {
            // Replaces the silver view's layout params with wrap-content ones; list mode leaves
            // its params as they were.
            int margin = getResources().getDimensionPixelSize(R.dimen.margin_md);
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.setMargins(margin, 0, margin, 0);
            trophySilverCount.setLayoutParams(params);
        }
    }

    private void setCount(int count, LDTextView view, int mode) {
        int drawableResId;
        // A count of 3 shows the medal icon; 0 in my-rank mode shows the inactive icon; 0 in list
        // mode, or any negative count, is gone with no icon.
        if (count > 0) {
            view.setVisibility(View.VISIBLE);
            drawableResId = resetTrophyImage(view);
        } else if (count == 0 && mode == MODE_MY_RANK) {
            view.setVisibility(View.VISIBLE);
            drawableResId = R.drawable.icon_trophy_inactive_small;
        } else {
            view.setVisibility(View.GONE);
            drawableResId = 0;
        }
        // The icon goes on top, and resource 0 clears it; the text is set even when the view is
        // gone.
        view.setCompoundDrawablesWithIntrinsicBounds(0, drawableResId, 0, 0);
        view.setText(String.valueOf(count));
    }

    private int resetTrophyImage(LDTextView view) {
        // Picks the medal by view id; an unknown id yields 0, so no icon.
        switch (view.getId()) {
            case R.id.trophy_gold_count:
                return R.drawable.icon_trophy_gold_small;
            case R.id.trophy_silver_count:
                return R.drawable.icon_trophy_silver_small;
            case R.id.trophy_bronze_count:
                return R.drawable.icon_trophy_bronze_small;
        }
        return 0;
    }
}
