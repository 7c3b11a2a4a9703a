/*
 * Picks the background drawables for a ranking view. Ranks 1, 2 and 3 get the gold, silver and
 * bronze drawables. Any other rank keeps the gray resource ids the caller passed in. The String
 * overload turns the text into an int and hands off to the int overload.
 */
package com.mellelia.lods.en.utils.ranking;

import android.text.TextUtils;
import android.view.View;

import com.mellelia.lods.en.R;

/**
 * All Ranking utilities are here
 */
public class LDRankingUtil {

    //Util to change background of the ranking text
    public static void changeBackground(int rank, int grayBackground, int grayTabBackground, View rankingBG, View rankingTabBG){
        // The parameters are reassigned locally, so the caller's gray ids act only as the fallback
        // for ranks outside 1 to 3, such as 0 or 4.
        switch (rank) {
            case 1:
                grayBackground = R.drawable.lv_ranking_gold;
                grayTabBackground = R.drawable.lv_ranking_gold_tab;
                break;
            case 2:
                grayBackground = R.drawable.lv_ranking_silver;
                grayTabBackground = R.drawable.lv_ranking_silver_tab;
                break;
            case 3:
                grayBackground = R.drawable.lv_ranking_bronze;
                grayTabBackground = R.drawable.lv_ranking_bronze_tab;
                break;
        }
        rankingBG.setBackgroundResource(grayBackground);
        // The tab view is optional; passing null updates only the main background.
        if (rankingTabBG != null){
            rankingTabBG.setBackgroundResource(grayTabBackground);
        }
    }

    //Util to change background of the ranking text
    public static void changeBackground(String rank, int grayBackground, int grayTabBackground, View rankingBG, View rankingTabBG){
        // Null, empty or non-digit text such as "3rd" or "-1" leaves r at 0, which falls through
        // to the gray defaults.
        int r = 0;
        if (!TextUtils.isEmpty(rank) && TextUtils.isDigitsOnly(rank)) {
            r = Integer.parseInt(rank);
        }
        changeBackground(r, grayBackground, grayTabBackground, rankingBG, rankingTabBG);
    }
}
