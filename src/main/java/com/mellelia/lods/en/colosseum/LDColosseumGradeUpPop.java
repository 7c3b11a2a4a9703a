/*
 * Popup for a grade-up, built from the Grade passed under KEY_EXTRA_GRADE. onCreate plays a sound,
 * labels the reward sections, then fills requirements, rewards, the grade icon and the grade-up
 * message. Unlike LDColosseumGradePop, nothing is hidden. The Grade must carry a title reward and
 * both ColosseumRewards, because their getters' results are used without null checks. Reward icon
 * clicks open the incentives popup, gated by mIsClickable until onResume.
 */
package com.mellelia.lods.en.colosseum;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.activities.LDActivityPop;
import com.mellelia.lods.en.custom.views.LDTextView;
import com.mellelia.lods.en.model.ColosseumReward;
import com.mellelia.lods.en.model.Grade;
import com.mellelia.lods.en.model.Incentives;
import com.mellelia.lods.en.model.Title;
import com.mellelia.lods.en.raidBoss.LDRaidBossFunctions;
import com.mellelia.lods.en.utils.LDSoundManager;
import com.mellelia.lods.en.utils.LDSoundManager.SOUND;
import com.mellelia.lods.en.utils.LDUtilities;
import com.mellelia.lods.en.utils.OnControlledClickListener;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;

public class LDColosseumGradeUpPop extends LDActivityPop {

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
                                // Only reward icons get this listener, and setRewardDetails tags
                                // each with an Incentives, so the cast matches.
                                Incentives item = (Incentives)view.getTag();
                                LDRaidBossFunctions.showIncentives(
                                        LDColosseumGradeUpPop.this, item);
                                break;
                        }
                    }
                }
            };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContent(R.layout.ld_colosseum_grade_up_pop);

        // Plays again whenever onCreate runs, including when the activity is recreated.
        LDSoundManager.playSoundEffects(SOUND.INCENTIVE_ACCEPT);

        setInitialViewContent();

        setupView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mIsClickable = true;
    }

    private void setInitialViewContent() {
        // The shared header is hidden; the grade icon and message take its place.
        TextView titleHeader = (TextView)findViewById(R.id.header);
        titleHeader.setVisibility(View.GONE);
        String[] labelStrings = getResourceStringArray(R.array.colosseum_rewards);
        ViewGroup promotionReward = (ViewGroup) findViewById(R.id.promotionReward);
        ViewGroup rankReward = (ViewGroup) findViewById(R.id.rankReward);

        // Array entries 0 to 2 label the title, promotion and rank sections. The title label is a
        // standalone view rather than a container child.
        TextView titleName = (TextView) findViewById(R.id.title_reward_label);
        titleName.setText(labelStrings[0]);
        TextView promotionName = (TextView) promotionReward.findViewById(R.id.rewardLabel);
        promotionName.setText(labelStrings[1]);
        TextView rankName = (TextView) rankReward.findViewById(R.id.rewardLabel);
        rankName.setText(labelStrings[2]);

        findViewById(R.id.backBtn)
                .setOnClickListener(mClickListener);
    }

    private void setupView() {
        Grade grade = (Grade) getIntent().getSerializableExtra(KEY_EXTRA_GRADE);
        setRequirementValue(
                R.id.rankingScore, grade.getSurvivalLine(), R.string.colo_grade_survival_line_fmt);
        setRequirementValue(R.id.gradeUpRequirement,
                grade.getGradeUpRequirement());
        setRequirementValue(R.id.survivalRequirement,
                grade.getSurvivalRequirement());
        setRewards(grade);

        // Same name lookup as the list rows: grade 4 resolves colo_grade_4, and a missing drawable
        // gives 0.
        int resId = getResources().getIdentifier(
                "colo_grade_" + grade.getNumber(), "drawable",
                getPackageName());
        ImageView gradeIcon = (ImageView) findViewById(R.id.GradeNumber_ImageView);
        gradeIcon.setImageResource(resId);

        setGradeUpMessage(grade.getGradeUpMessage());
    }

    private void setGradeUpMessage(String message) {
        TextView messageView = (TextView) findViewById(R.id.gradeUpMessageView);
        messageView.setText(message);
    }

    /**
     * Always writes the value, including 0, where LDColosseumGradePop would leave the view
     * untouched.
     */
    private void setRequirementValue(int viewId, int val) {
        TextView textView = (TextView) findViewById(viewId);
        textView.setText(LDUtilities.formatNumThousands(val));
    }

    /**
     * No const_secret fallback here; zero is formatted like any other number.
     */
    private void setRequirementValue(int viewId, int val, int fmtId) {
        String text = getString(fmtId, LDUtilities.formatNumThousands(val));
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
     * Uses the full title image, not the thumbnail, and sets no click listener on it.
     */
    private void setTitleRewardDetails(Grade grade) {
        Title title = grade.getTitleReward();
        TextView titleName = (TextView) findViewById(R.id.title_reward_name);
        titleName.setText(title.getTitleName());
        TextView titleElement = (TextView) findViewById(R.id.titleElement);
        titleElement.setText(title.getTitleElement());
        TextView titleRank = (TextView) findViewById(R.id.titleRank);
        titleRank.setText(title.getTitleRank());

        LDNetworkImageView image = (LDNetworkImageView)findViewById(R.id.titleIcon);
        image.setImageUrl(title.getTitleImage());
    }

    /**
     * The icon is tagged with the reward's Incentives, which the click listener casts back.
     */
    private void setRewardDetails(ViewGroup root, ColosseumReward reward) {
        TextView rewardName = (TextView) root.findViewById(R.id.name);
        rewardName.setText(reward.getName());
        LDTextView rewardDesc = (LDTextView) root.findViewById(R.id.desc);
        rewardDesc.setTextMaxLineEllipsesEnd(reward.getDescription());

        LDNetworkImageView image = (LDNetworkImageView)root.findViewById(R.id.itemIcon);
        image.setImageUrl(reward.getThumbnail());
        image.setTag(reward.getIncentives());
        image.setOnClickListener(mClickListener);
    }
}
