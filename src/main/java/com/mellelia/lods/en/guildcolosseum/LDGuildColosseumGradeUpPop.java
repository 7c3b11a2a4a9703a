/*
 * Shows the screen that appears when the guild reaches a new grade. onCreate plays the incentive
 * sound and reads the grade from the "grade" extra. It then stores the grade number through
 * LDGuildColosseumUtils and fills in the effect, both rewards, the message and the requirements.
 * There are no null checks: the grade, its effect and both rewards must all be present, or
 * onCreate throws NullPointerException. Clicks go through one listener with no gate, so every tap
 * is handled.
 */
package com.mellelia.lods.en.guildcolosseum;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.activities.LDActivity;
import com.mellelia.lods.en.custom.views.LDTextView;
import com.mellelia.lods.en.guildcolosseum.models.GradeEffect;
import com.mellelia.lods.en.guildcolosseum.models.GuildColosseumGrade;
import com.mellelia.lods.en.model.ColosseumReward;
import com.mellelia.lods.en.model.Incentives;
import com.mellelia.lods.en.raidBoss.LDRaidBossFunctions;
import com.mellelia.lods.en.utils.LDSoundManager;
import com.mellelia.lods.en.utils.LDUtilities;
import com.mellelia.lods.en.utils.OnControlledClickListener;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;

public class LDGuildColosseumGradeUpPop extends LDActivity
{
    public static final String KEY_EXTRA_GRADE = "grade";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guild_colosseum_grade_up_pop);
        // The sound plays before any views are filled, as soon as the layout is set.
        LDSoundManager.playSoundEffects(LDSoundManager.SOUND.INCENTIVE_ACCEPT);
        setUpViews();
    }

    private void setUpViews()
    {
        GuildColosseumGrade grade = (GuildColosseumGrade) getIntent().getSerializableExtra(KEY_EXTRA_GRADE);

        // Records the grade number through the same helper that the result screen calls with its
        // result's grade.
        LDGuildColosseumUtils.setGradeNumber(LDGuildColosseumGradeUpPop.this, grade.getNumber());

        // getGradeEffect must return non-null here; there is no fallback of the kind the grade
        // popup has.
        GradeEffect gradeEffect = grade.getGradeEffect();
        ((LDNetworkImageView)findViewById(R.id.thumbnail)).setImageUrl(gradeEffect.getGradeEffectImg());
        ((LDTextView)findViewById(R.id.effectDesc)).setTextMaxLineEllipsesEnd(gradeEffect.getGradeEffectDescription());
        ((TextView)findViewById(R.id.effectName)).setText(gradeEffect.getGradeEffectName());

        // Setup Reward details
        setRewardDetails(R.id.elementGradeUp, R.string.guild_grade_reward_grade_up,
                grade.getGradeUpReward());
        // Panel titles come from separate string resources passed per call, instead of from an
        // indexed array.
        setRewardDetails(R.id.elementGradeStay, R.string.guild_grade_reward_stay,
                grade.getStayReward());

        ((TextView)findViewById(R.id.message)).setText(grade.getGradeUpMessage());

        // Setup requirement values
        ((TextView) findViewById(R.id.gradeSurvivalLine)).setText(
                getString(R.string.guild_grade_requirement_survival_line,
                        LDUtilities.formatNumThousands(grade.getSurvivalLine())));
        ((TextView) findViewById(R.id.gradeUpRequirement))
                .setText(LDUtilities.getHyphenIfZero(grade.getGradeUpRequirement()));
        ((TextView) findViewById(R.id.staySurvivalRequirement))
                .setText(LDUtilities.formatNumThousands(grade.getSurvivalRequirement()));

        findViewById(R.id.btnClose).setOnClickListener(mClickListener);
    }

    private void setRewardDetails(int groupId, int labelId, ColosseumReward reward)
    {
        ViewGroup rewardGroup = (ViewGroup) findViewById(groupId);
        ((TextView) rewardGroup.findViewById(R.id.title)).setText(getString(labelId));
        ((TextView) rewardGroup.findViewById(R.id.itemName)).setText(reward.getName());
        ((LDTextView) rewardGroup.findViewById(R.id.incentiveInfo)).setTextMaxLineEllipsesEnd(reward.getDescription());

        LDNetworkImageView image = (LDNetworkImageView) rewardGroup.findViewById(R.id.itemThumbnail);
        image.setImageUrl(reward.getThumbnail());
        // The tag holds Incentives, and the listener casts it back without a type check.
        image.setTag(reward.getIncentives());
        image.setOnClickListener(mClickListener);
    }

    private OnControlledClickListener mClickListener = new OnControlledClickListener()
    {
        @Override
        public void onControlledClick(View v)
        {
            {
                // Without a gate, two quick taps on a thumbnail call showIncentives twice.
                switch (v.getId())
                {
                    case R.id.btnClose:
                        onBackPressed();
                        break;
                    case R.id.itemThumbnail:
                        Incentives incentives = (Incentives)v.getTag();
                        LDRaidBossFunctions.showIncentives(LDGuildColosseumGradeUpPop.this, incentives);
                        break;
                }
            }
        }
    };

}
