/*
 * Shows a popup describing one guild colosseum grade, which arrives as a serialized intent extra
 * under "grade". onCreate inflates the layout and labels the three panels from a string array. It
 * then fills in the grade name, the requirement values, a grade effect panel and two reward
 * panels. Each thumbnail stores its payload in its view tag. One shared listener picks an action
 * from the view id and the tag's type: it either shows incentives or opens the grade effect
 * details screen. The mIsClickable flag lets one click through, and onResume opens it again.
 */
package com.mellelia.lods.en.guildcolosseum;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.activities.LDActivityPop;
import com.mellelia.lods.en.custom.views.LDTextView;
import com.mellelia.lods.en.guildcolosseum.models.GradeEffect;
import com.mellelia.lods.en.guildcolosseum.models.GuildColosseumGrade;
import com.mellelia.lods.en.model.ColosseumReward;
import com.mellelia.lods.en.model.Incentives;
import com.mellelia.lods.en.raidBoss.LDRaidBossFunctions;
import com.mellelia.lods.en.utils.LDUtilities;
import com.mellelia.lods.en.utils.OnControlledClickListener;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;

public class LDGuildColosseumGradePop extends LDActivityPop
{
    public static final String KEY_EXTRA_GRADE = "grade";
    /**
     * Gate for mClickListener. The first accepted click clears it, and only onResume sets it
     * again, so further taps before the screen resumes are ignored.
     */
    boolean mIsClickable = true;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guild_colosseum_grade_pop);
        setupViews();
        setPageDetails();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Reopens the click gate when this popup comes back to the foreground after a screen
        // opened from a thumbnail.
        mIsClickable = true;
    }

    private void setupViews()
    {
        // Panel i gets label i. The array must therefore list at least three labels in effect,
        // grade-up, stay order; a shorter array throws ArrayIndexOutOfBoundsException in the loop.
        ViewGroup[] panels = new ViewGroup[]{(ViewGroup)findViewById(R.id.elementGradeEffect),
            (ViewGroup)findViewById(R.id.elementGradeUp),
            (ViewGroup)findViewById(R.id.elementGradeStay)};
        String[] eventLabels = getResourceStringArray(R.array.guild_grade_labels);

        for (int i = 0; i < panels.length; i++)
        {
            ((TextView)panels[i].findViewById(R.id.title))
                    .setText(eventLabels[i]);
        }
    }

    private void setPageDetails()
    {
        //Setup close button
        findViewById(R.id.btnClose).setOnClickListener(mClickListener);

        // The caller must put the grade under KEY_EXTRA_GRADE. Without it grade is null and the
        // getNumber call below throws NullPointerException.
        GuildColosseumGrade grade = (GuildColosseumGrade) getIntent().getSerializableExtra(KEY_EXTRA_GRADE);

        String gradeName = getString(R.string.guild_grade_short, grade.getNumber())
                .toUpperCase();
        ((TextView)findViewById(R.id.gradeName)).setText(gradeName);

        setRequirementValue(R.id.gradeSurvivalLine, grade.getSurvivalLine(),
                R.string.guild_grade_requirement_survival_line);

        setRequirementValue(R.id.gradeUpRequirement, grade.getGradeUpRequirement());
        setRequirementValue(R.id.staySurvivalRequirement, grade.getSurvivalRequirement());

        setRewards(grade);
    }

    /**
     * Writes the value, formatted by LDUtilities.formatNumThousands, only when it is positive. For
     * zero or a negative value the label keeps whatever text the layout gave it.
     */
    private void setRequirementValue(int labelId, int intValue) {
        if (intValue > 0) {
            ((TextView) findViewById(labelId)).setText(LDUtilities.formatNumThousands(intValue));
        }
    }

    /**
     * Unlike the two-argument overload, this one always writes the label. A positive value is
     * turned into a String; anything else becomes the not-applicable text. Either result goes
     * through formatNumThousands and is then placed into the stringId template.
     */
    private void setRequirementValue(int labelId, int intValue, int stringId) {
        // If value doesn't exist, set string to not applicable
        String formattedString = intValue > 0 ? String.valueOf(intValue) : getString(R.string.not_applicable);
        String value = getString(stringId, LDUtilities.formatNumThousands(formattedString));
        ((TextView) findViewById(labelId)).setText(value);
    }

    /**
     * The effect panel is filled first, then the two reward panels. A null section hides only its
     * own panel.
     */
    private void setRewards(GuildColosseumGrade grade)
    {
        setGradeEffectDetails(grade.getGradeEffect());
        ViewGroup gradeUpGroup = (ViewGroup) findViewById(R.id.elementGradeUp);
        ViewGroup stayGroup = (ViewGroup) findViewById(R.id.elementGradeStay);
        setRewardDetails(gradeUpGroup, grade.getGradeUpReward());
        setRewardDetails(stayGroup, grade.getStayReward());
    }

    private void setGradeEffectDetails(GradeEffect gradeEffect)
    {
        ViewGroup gradeEffectGroup = (ViewGroup)findViewById(R.id.elementGradeEffect);
        if (gradeEffect == null)
            gradeEffectGroup.setVisibility(View.GONE);
        else {
            // The panel is hidden for grade 1, but its fields and click handler below are still
            // filled in.
            if (gradeEffect.getGradeNumber() == 1)   // Hide the effect panel for grade 1
                gradeEffectGroup.setVisibility(View.GONE);
            ((TextView)gradeEffectGroup.findViewById(R.id.itemName)).
                    setText(gradeEffect.getGradeEffectName());
            // The effect panel shares its item ids with the reward panels. These three lines hide
            // the incentive text, show the spacer and remove the item background so that it looks
            // different from a reward.
            gradeEffectGroup.findViewById(R.id.incentiveInfo).setVisibility(View.GONE);
            gradeEffectGroup.findViewById(R.id.space).setVisibility(View.VISIBLE);
            gradeEffectGroup.findViewById(R.id.itemInfo).setBackgroundDrawable(null);
            LDTextView description = (LDTextView)gradeEffectGroup.findViewById(R.id.gradeEffectInfo);
            description.setTextMaxLineEllipsesEnd(gradeEffect.getGradeEffectDescription());
            LDNetworkImageView imageView = (LDNetworkImageView)gradeEffectGroup.findViewById(R.id.itemThumbnail);
            imageView.setImageUrl(gradeEffect.getGradeEffectThumb());
            // The tag holds the GradeEffect itself, which is how the listener knows to open the
            // details screen rather than the incentives display.
            imageView.setTag(gradeEffect);
            imageView.setOnClickListener(mClickListener);
        }
    }

    /**
     * A null reward hides the whole panel. Otherwise the thumbnail tag holds the reward's
     * Incentives for the click listener.
     */
    private void setRewardDetails(ViewGroup rewardGroup, ColosseumReward reward)
    {
        if (reward == null)
            rewardGroup.setVisibility(View.GONE);
        else {
            ((TextView) rewardGroup.findViewById(R.id.itemName)).setText(reward.getName());
            LDTextView description = (LDTextView) rewardGroup.findViewById(R.id.incentiveInfo);
            description.setTextMaxLineEllipsesEnd(reward.getDescription());
            LDNetworkImageView imageView = (LDNetworkImageView) rewardGroup.findViewById(R.id.itemThumbnail);
            imageView.setImageUrl(reward.getThumbnail());
            imageView.setTag(reward.getIncentives());
            imageView.setOnClickListener(mClickListener);
        }
    }

    private OnControlledClickListener mClickListener = new OnControlledClickListener()
    {
        @Override
        public void onControlledClick(View v)
        {
            // Clicks are dropped while the gate is closed. The gate is closed before the switch,
            // so any id reaching this point, matched or not, blocks later clicks until onResume.
            if (mIsClickable)
            {
                mIsClickable = false;
                switch (v.getId())
                {
                    case R.id.itemThumbnail:
                        Object object = v.getTag();
                        // The tag's runtime type selects the action: Incentives shows them in
                        // place, while GradeEffect starts the details screen. A null tag matches
                        // neither branch.
                        if (object instanceof Incentives)
                            LDRaidBossFunctions.showIncentives(LDGuildColosseumGradePop.this, (Incentives)v.getTag());
                        else if (object instanceof GradeEffect) {
                            Intent intent = new Intent(LDGuildColosseumGradePop.this, LDPopGradeEffectDetails.class);
                            // The effect is sent under the same "grade" key string that this popup
                            // reads its own extra from.
                            intent.putExtra(KEY_EXTRA_GRADE, (GradeEffect)object);
                            startActivity(intent);
                        }
                        break;
                    case R.id.btnClose:
                        LDGuildColosseumGradePop.this.onBackPressed();
                        break;
                }
            }
        }
    };
}
