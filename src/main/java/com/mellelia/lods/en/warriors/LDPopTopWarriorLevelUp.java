/*
 * Shows a warrior's attack, defence and level before and after a level-up, using the two Warrior
 * objects and the level difference passed in the launching intent. The old values are filled in
 * and shown at once. The new values are filled in but hidden, then handed with the old views, the
 * header image, the exp gauge and the level difference to one progress-bar animation that is
 * started on the exp bar. The confirm button returns the launching intent as the result, closes
 * the popup and sets a static refresh flag on LDTabTopAllWarriorsAddForce.
 */
package com.mellelia.lods.en.warriors;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.activities.LDActivityPop;
import com.mellelia.lods.en.custom.views.LDTextViewBold;
import com.mellelia.lods.en.model.Warrior;
import com.mellelia.lods.en.utils.LDGlobals;
import com.mellelia.lods.en.utils.LDSoundManager;
import com.mellelia.lods.en.utils.LDUtilities;
import com.mellelia.lods.en.utils.OnControlledClickListener;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;

public class LDPopTopWarriorLevelUp extends LDActivityPop {

    /**
     * Built and configured entirely in onCreate. Its start and end values and its duration depend
     * on whether any levels were gained.
     */
    private LDWarriorLevelUpProgressAnimation mProgressBarAnimation;
    /**
     * Kept as a field so onDestroy can clear the animation running on it.
     */
    private ProgressBar mProgressBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);


        setContent(R.layout.ld_pop_top_warrior_level_up);

        LDSoundManager.playSoundEffects( LDSoundManager.SOUND.SECRET_BOX_OPEN );

        // The caller must supply both extras. A missing one is null, and calling its getters below
        // throws a NullPointerException.
        Warrior oldWarrior = (Warrior)getIntent().getSerializableExtra("oldWarrior");
        Warrior newWarrior = (Warrior)getIntent().getSerializableExtra("newWarrior");


        LDTextViewBold oldAtkView = (LDTextViewBold)findViewById(R.id.warrior_atk);
        LDTextViewBold newAtkView = (LDTextViewBold)findViewById(R.id.warrior_new_atk);

        LDTextViewBold oldDefView = (LDTextViewBold)findViewById(R.id.warrior_def);
        LDTextViewBold newDefView = (LDTextViewBold)findViewById(R.id.warrior_new_def);

        LDTextViewBold oldLvlView = (LDTextViewBold)findViewById(R.id.warrior_level);
        LDTextViewBold newLvlView = (LDTextViewBold)findViewById(R.id.warrior_new_level);

        LDNetworkImageView warriorImageView = (LDNetworkImageView)findViewById(R.id.warrior_image );
        warriorImageView.setImageUrl(newWarrior.getUnitCardImageRegular());

        // An absent extra defaults to 0, which selects the single-pass branch below.
        int diffLevel = getIntent().getIntExtra("diffLevel", 0);

        // In the zero-level case this is the bar's end value. In every case it is also passed on
        // through setExpGauge.
        int expGauge = newWarrior.getExpGauge();

        mProgressBar = (ProgressBar)findViewById(R.id.warrior_exp_bar);
        LDTextViewBold expView = (LDTextViewBold)findViewById(R.id.warrior_next_level);

        ImageView headerImageView = (ImageView)findViewById(R.id.header_bar);
        headerImageView.setBackgroundResource( R.drawable.ld_bg_level_header_up );


        oldAtkView.setText(LDUtilities.formatNum(oldWarrior.getAttack(), "#,###,###"));
        oldDefView.setText(LDUtilities.formatNum(oldWarrior.getDefence(), "#,###,###"));
        oldLvlView.setText(LDUtilities.formatNum(oldWarrior.getLevel(), "#,###,###"));

        newAtkView.setText(LDUtilities.formatNum(newWarrior.getAttack(), "#,###,###"));
        newDefView.setText(LDUtilities.formatNum(newWarrior.getDefence(), "#,###,###"));
        newLvlView.setText(LDUtilities.formatNum(newWarrior.getLevel(), "#,###,###"));

        LDTextViewBold effectUseView = (LDTextViewBold) findViewById(R.id.text_view_end_up);
        // The format string gets the new warrior's name and the "use_effect" extra, which defaults
        // to 0 when absent.
        effectUseView.setText(String.format(LDGlobals.getResources().getString(R.string.app_ld_warrior_cardgacya_used_exp),newWarrior.getName(),getIntent().getIntExtra("use_effect", 0) ));

        // Nothing in this activity makes these views visible again, so revealing them is left to
        // the animation that receives them below.
        newLvlView.setVisibility(View.INVISIBLE);
        newDefView.setVisibility(View.INVISIBLE);
        newAtkView.setVisibility(View.INVISIBLE);

        // With no level gained, the bar runs from 0 to expGauge in 1000 ms and is marked as the
        // last animation. Otherwise it fills from 0 to the bar's maximum in 500 ms and is not
        // marked last. For example, diffLevel 2 gives a 500 ms fill to max, and the level count
        // goes along through setDiffLevel.
        if (diffLevel == 0) {
            mProgressBarAnimation = new LDWarriorLevelUpProgressAnimation( mProgressBar, expView, 0, expGauge);
            mProgressBarAnimation.setIsLastAnimation(true);
            mProgressBarAnimation.setDuration(1000);
        }else{
            mProgressBarAnimation = new LDWarriorLevelUpProgressAnimation( mProgressBar, expView, 0, mProgressBar.getMax());
            mProgressBarAnimation.setIsLastAnimation(false);
            mProgressBarAnimation.setDuration(500);
        }
        mProgressBarAnimation.setActivity(this);
        mProgressBarAnimation.setExpGauge(expGauge);
        mProgressBarAnimation.setDiffLevel(diffLevel);
        mProgressBarAnimation.setHeaderImageView(headerImageView);
        mProgressBarAnimation.setOldAtkView( oldAtkView );
        mProgressBarAnimation.setOldDefView(oldDefView);
        mProgressBarAnimation.setOldLvlView(oldLvlView);
        mProgressBarAnimation.setNewAtkView(newAtkView);
        mProgressBarAnimation.setNewDefView(newDefView);
        mProgressBarAnimation.setNewLvlView(newLvlView);


        // Started only after every setter above, so the animation already holds all the references
        // it was given.
        mProgressBar.startAnimation(mProgressBarAnimation);

        findViewById(R.id.btn_use_cardgacya).setOnClickListener( new OnControlledClickListener(){
            @Override
            public void onControlledClick(View v) {
                // The result reuses the incoming intent, so the caller gets back the same extras
                // it sent under the level-up code.
                setResult(LDTabTopAllWarriorsAddForce.REQUEST_CODE_FROM_LEVEL_UP, LDPopTopWarriorLevelUp.this.getIntent() );
                back();
                // A static flag shared with the other screen, set after back() has been called.
                LDTabTopAllWarriorsAddForce.REQUEST_REFRESH = true;
            }

        });
    }

    @Override
    protected void onDestroy() {
        // Clearing the animation stops it from running on the bar once the activity is gone.
        if (mProgressBar != null) {
            mProgressBar.clearAnimation();
        }
        super.onDestroy();
    }
}
