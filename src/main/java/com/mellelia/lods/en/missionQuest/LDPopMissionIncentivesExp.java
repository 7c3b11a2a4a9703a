/*
 * Shows a popup that lists the experience, coin, guild-point and item rewards for main and sub
 * missions, read from parcelable lists in the launching intent. onCreate builds one titled section
 * per MissionIncentiveExp through addMissionIncentiveExp, adding main-mission sections first and
 * then sub-mission sections. Each section holds a row of exp, coin and guild-point counts, styled
 * by setViewValue, followed by one row per item incentive. Leaving through the close button or the
 * back key returns RESULT_OK.
 */
package com.mellelia.lods.en.missionQuest;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.activities.LDActivityPop;
import com.mellelia.lods.en.custom.views.LDTextView;
import com.mellelia.lods.en.model.MissionIncentive;
import com.mellelia.lods.en.model.MissionIncentiveExp;
import com.mellelia.lods.en.utils.OnControlledClickListener;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;

import java.util.ArrayList;

public class LDPopMissionIncentivesExp extends LDActivityPop {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContent(R.layout.ld_pop_mission_or_achievement_incentives_exp);

        // Either extra may be absent, and a missing key skips that whole group instead of reading
        // a list that is not there.
        boolean mainMissionCheck = getIntent().hasExtra("mainMissionIncentives");
        boolean subMissionCheck = getIntent().hasExtra("subMissionIncentives");

        LinearLayout rootView = (LinearLayout) findViewById(R.id.incentives_exp_lay);
        // The same index runs through both loops, so sub-mission sections come after all
        // main-mission ones. For example, two main entries take positions 0 and 1, and the first
        // sub entry goes to 2, ahead of any children the layout already holds.
        int index = 0;

        if (mainMissionCheck) {
            ArrayList<MissionIncentiveExp> mainMissionIncentives = getIntent().getParcelableArrayListExtra("mainMissionIncentives");
            for (MissionIncentiveExp missionIncentiveExp : mainMissionIncentives) {
                rootView.addView(addMissionIncentiveExp(missionIncentiveExp, R.string.mission_quest7), index++);
            }
        }

        if (subMissionCheck) {
            ArrayList<MissionIncentiveExp> subMissionIncentives = getIntent().getParcelableArrayListExtra("subMissionIncentives");
            for (MissionIncentiveExp missionIncentiveExp : subMissionIncentives) {
                rootView.addView(addMissionIncentiveExp(missionIncentiveExp, R.string.mission_quest9), index++);
            }
        }

        findViewById(R.id.layout_close).setOnClickListener(new OnControlledClickListener() {
            @Override
            public void onControlledClick(View v) {
                // Routing the close button through onBackPressed means it returns the same result
                // as the back key.
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The result is set before super.onBackPressed finishes the activity, so the caller
        // receives RESULT_OK.
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    private void setViewValue(int value, TextView view) {
        view.setText(String.valueOf(value));
        if (value == 0) {
            // mutate() gives this view its own drawable state, so the alpha of 125 (about half of
            // 255) does not also fade other views that share the background drawable.
            view.getBackground().mutate().setAlpha(125);
            view.setTextColor(getResources().getColor(R.color.gray5));
        }
    }

    /**
     * Returns a titled section whose heading is the rewardTitle string resource. Its first row
     * shows the exp, coin and guild-point counts, and each item incentive follows in list order.
     */
    private View addMissionIncentiveExp(MissionIncentiveExp missionIncentiveExp, int rewardTitle) {
        ViewGroup headerView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.ld_pop_title, null, false);
        TextView text = (TextView) headerView.findViewById(R.id.text);
        text.setText(rewardTitle);

        LinearLayout rootView = (LinearLayout) headerView.findViewById(R.id.layout_root);
        int index = 0;

        ViewGroup expView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.ld_item_exp_and_coin_quest_pop, null, false);
        setViewValue(missionIncentiveExp.getGiveExp(), (TextView) expView.findViewById(R.id.give_exp));
        setViewValue(missionIncentiveExp.getGiveCoin(), (TextView) expView.findViewById(R.id.give_coin));
        setViewValue(missionIncentiveExp.getGiveGuildPoint(), (TextView) expView.findViewById(R.id.give_guild_point));
        rootView.addView(expView, index++);

        for(MissionIncentive missionIncentive : missionIncentiveExp.getMissionIncentives()) {
            ViewGroup incentiveView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.ld_item_mission_incentive_pop, null, false);
            LDNetworkImageView imageView = (LDNetworkImageView) incentiveView.findViewById(R.id.thumbnail);
            imageView.setImageUrl(missionIncentive.getIncentiveThumbnail());

            TextView nameAndCount = (TextView) incentiveView.findViewById(R.id.name_and_count);
            // The templation2 format string receives the incentive name followed by its count.
            nameAndCount.setText(getString(R.string.templation2, missionIncentive.getIncentiveName(), missionIncentive.getIncentiveCount()));

            LDTextView info = (LDTextView) incentiveView.findViewById(R.id.info);
            info.setText(missionIncentive.getIncentiveDetail());

            rootView.addView(incentiveView, index++);
        }
        return headerView;
    }
}
