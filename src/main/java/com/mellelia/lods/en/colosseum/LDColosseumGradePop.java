/*
 * Popup that shows one grade's details from the Grade passed under KEY_EXTRA_GRADE. onCreate
 * labels the three reward sections from the colosseum_rewards array. It then fills the header,
 * requirement values and rewards, hiding any section whose reward is absent. A reward icon's tag
 * decides whether an incentives popup or a title detail popup opens. mIsClickable blocks further
 * clicks until onResume runs again.
 */
package com.mellelia.lods.en.colosseum;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.activities.LDActivityPop;
import com.mellelia.lods.en.custom.views.LDTextView;
import com.mellelia.lods.en.model.ColosseumReward;
import com.mellelia.lods.en.model.Grade;
import com.mellelia.lods.en.model.Incentives;
import com.mellelia.lods.en.model.Title;
import com.mellelia.lods.en.raidBoss.LDRaidBossFunctions;
import com.mellelia.lods.en.title.TitleDisplayPopUpHelper;
import com.mellelia.lods.en.utils.LDUtilities;
import com.mellelia.lods.en.utils.OnControlledClickListener;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;

public class LDColosseumGradePop extends LDActivityPop {

    /**
     * LDColosseumGradeList.showGradePop puts the Grade under this key.
     */
    public static final String KEY_EXTRA_GRADE = "grade";

    /**
     * Cleared by the first accepted click; reset in onResume.
     */
    boolean mIsClickable = true;

    private OnControlledClickListener mClickListener =
            new OnControlledClickListener() {

                @Override
                public void onControlledClick(View view) {
                    if (mIsClickable) {
                        mIsClickable = false;
                        switch (view.getId()) {
                            case R.id.backBtn:
                                onBackPressed();
                                break;
                            case R.id.itemIcon:
                                // The tag is an Incentives from setRewardDetails or a Title from
                                // setTitleRewardDetails. Any other tag opens nothing, and the gate
                                // stays closed until the next onResume.
                                Object item = view.getTag();
                                if (item instanceof Incentives) {
                                    LDRaidBossFunctions.showIncentives(
                                            LDColosseumGradePop.this,
                                            (Incentives) item);
                                } else if (item instanceof Title) {
                                    TitleDisplayPopUpHelper
                                            .showInfoDetailsPopUp(
                                                    LDColosseumGradePop.this,
                                                    (Title) item,
                                                    0,
                                                    3);
                                }
                                break;
                        }
                    }
                }
            };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ld_colosseum_grade_pop);

        setupViews();
        setPageDetails();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mIsClickable = true;
    }

    private void setupViews() {
        // Containers pair with array entries by index: 0 title, 1 promotion, 2 rank. The array
        // needs at least three entries.
        ViewGroup[] containers = {
                (ViewGroup) findViewById(R.id.titleReward),
                (ViewGroup) findViewById(R.id.promotionReward),
                (ViewGroup) findViewById(R.id.rankReward) };
        String[] labelStrings = getResourceStringArray(R.array.colosseum_rewards);

        for (int i = 0; i < containers.length; i++) {
            TextView label = (TextView) containers[i].findViewById(R.id.rewardLabel);
            label.setText(labelStrings[i]);
        }
    }

    private void setPageDetails() {
        findViewById(R.id.backBtn).setOnClickListener(mClickListener);

        Grade grade = (Grade) getIntent().getSerializableExtra(KEY_EXTRA_GRADE);
        // The grade number goes into the colo_grade_fmt string, and the result is upper-cased for
        // the header.
        String title = getString(R.string.colo_grade_fmt, grade.getNumber())
                .toUpperCase();
        TextView header = (TextView) findViewById(R.id.header);
        header.setText(title);
        // The three-argument overload always writes text; the two-argument ones may leave the
        // layout's default.
        setRequirementValue(R.id.rankingScore, grade.getSurvivalLine(),
                R.string.colo_grade_survival_line_fmt);
        setRequirementValue(R.id.gradeUpRequirement,
                grade.getGradeUpRequirement());
        setRequirementValue(R.id.survivalRequirement,
                grade.getSurvivalRequirement());
        setRewards(grade);
    }

    /**
     * A value of zero or less leaves the view's layout text unchanged.
     */
    private void setRequirementValue(int viewId, int val) {
        if (val > 0) {
            TextView textView = (TextView) findViewById(viewId);
            textView.setText(LDUtilities.formatNumThousands(val));
        }
    }

    /**
     * A positive value is formatted as a number, so 12000 becomes formatNumThousands("12000").
     * Zero or less shows the const_secret string, inserted into fmtId.
     */
    private void setRequirementValue(int viewId, int val, int fmtId) {
        String s = (val > 0) ? String.valueOf(val) : getString(R.string.const_secret);
        String text = getString(fmtId, LDUtilities.formatNumThousands(s));
        TextView textView = (TextView) findViewById(viewId);
        textView.setText(text);
    }

    private void setRewards(Grade grade) {
        setTitleRewardDetails(grade);
        ViewGroup promotionReward = (ViewGroup) findViewById(R.id.promotionReward);
        ViewGroup rankReward = (ViewGroup) findViewById(R.id.rankReward);
        setRewardDetails(promotionReward, grade.getGradeUpReward());
        setRewardDetails(rankReward, grade.getStayReward());
    }

    /**
     * Reuses the reward section layout: it hides the description, shows the title status, and
     * removes the background. The icon is tagged with the Title so a click opens the title detail
     * popup.
     */
    private void setTitleRewardDetails(Grade grade) {
        ViewGroup titleReward = (ViewGroup) findViewById(R.id.titleReward);
        Title title = grade.getTitleReward();
        if (title == null) {
            // Hide Title Reward details if grade has no title reward.
            titleReward.setVisibility(View.GONE);
        } else {
            TextView titleName = (TextView) titleReward.findViewById(R.id.name);
            titleName.setText(title.getTitleName());

            titleReward.findViewById(R.id.desc).setVisibility(View.GONE);
            titleReward.findViewById(R.id.titleStatus)
                    .setVisibility(View.VISIBLE);

            titleReward.findViewById(R.id.layout)
                    .setBackgroundDrawable(null);

            TextView titleElement = (TextView) titleReward
                    .findViewById(R.id.titleElement);
            titleElement.setText(title.getTitleElement());
            TextView titleRank = (TextView) titleReward
                    .findViewById(R.id.titleRank);
            titleRank.setText(title.getTitleRank());

            LDNetworkImageView image = (LDNetworkImageView) titleReward
                    .findViewById(R.id.itemIcon);
            image.setImageUrl(title.getTitleThumbnail());
            image.setTag(title);
            image.setOnClickListener(mClickListener);
        }
    }

    /**
     * A null reward hides the whole section, including the label set in setupViews. Otherwise the
     * icon is tagged with the reward's Incentives for the click listener.
     */
    private void setRewardDetails(ViewGroup root, ColosseumReward reward) {
        if (reward == null) {
            // Hide some reward details if grade does not rewards assigned to it.
            root.setVisibility(View.GONE);
        } else {
            TextView rewardName = (TextView) root.findViewById(R.id.name);
            rewardName.setText(reward.getName());
            LDTextView rewardDesc = (LDTextView) root.findViewById(R.id.desc);
            rewardDesc.setTextMaxLineEllipsesEnd(reward.getDescription());

            LDNetworkImageView image = (LDNetworkImageView) root
                    .findViewById(R.id.itemIcon);
            image.setImageUrl(reward.getThumbnail());
            image.setTag(reward.getIncentives());
            image.setOnClickListener(mClickListener);
        }
    }
}
