/*
 * Tutorial pop-up that compares a warrior's old and new attack, defence and level, taken from the
 * "oldWarrior" and "newWarrior" intent extras. The new values start hidden. A
 * LDWarriorLevelUpProgressAnimation on the experience bar is given the old and new views, the
 * header image, this activity, the gauge and the number of levels gained. The close button and the
 * back key both end the pop-up with RESULT_OK. onDestroy stops the animation if it is still
 * running.
 */
package com.mellelia.lods.en;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.mellelia.lods.en.custom.activities.LDActivityPop;
import com.mellelia.lods.en.custom.views.LDTextViewBold;
import com.mellelia.lods.en.model.Warrior;
import com.mellelia.lods.en.utils.LDGlobals;
import com.mellelia.lods.en.utils.LDSoundManager;
import com.mellelia.lods.en.utils.LDSoundManager.SOUND;
import com.mellelia.lods.en.utils.LDUtilities;
import com.mellelia.lods.en.utils.OnControlledClickListener;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;
import com.mellelia.lods.en.warriors.LDWarriorLevelUpProgressAnimation;

/**
 * Purposes: Tutorial pop-up showing a warrior's level up
 */
public class LDPopTutorialWarriorLevelUp extends LDActivityPop {
  /**
   * Kept as a field so onDestroy can clear its animation.
   */
  private ProgressBar									mProgressBar;
  /**
   * One animation object drives the whole level-up display; it is configured in onCreate before it
   * starts.
   */
  private LDWarriorLevelUpProgressAnimation			mProgressBarAnimation;


  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    LDSoundManager.playSoundEffects(SOUND.SECRET_BOX_OPEN);
    setContent(R.layout.ld_pop_tutorial_warrior_level_up);

    // Both warrior extras must be present, because their getters are called below without null
    // checks.
    Warrior mOldWarrior = (Warrior)getIntent().getSerializableExtra("oldWarrior");
    Warrior mNewWarrior = (Warrior)getIntent().getSerializableExtra("newWarrior");

    ImageView mHeaderImage = (ImageView) findViewById(R.id.params);
    mHeaderImage.setBackgroundResource(R.drawable.ld_params_bg_orange);

    LDTextViewBold mOldAttack = (LDTextViewBold) findViewById(R.id.atk_num);
    LDTextViewBold mNewAttack = (LDTextViewBold) findViewById(R.id.new_atk_num);
    LDTextViewBold mOldDefence = (LDTextViewBold) findViewById(R.id.def_num);
    LDTextViewBold mNewDefence = (LDTextViewBold) findViewById(R.id.new_def_num);
    LDTextViewBold mOldLevel = (LDTextViewBold) findViewById(R.id.level_num);
    LDTextViewBold mNewLevel = (LDTextViewBold) findViewById(R.id.new_level_num);
    mProgressBar = (ProgressBar) findViewById(R.id.progressbar);
    LDTextViewBold expText = (LDTextViewBold)findViewById(R.id.exp_num);

    ((LDNetworkImageView) findViewById(R.id.photo)).setImageUrl(mNewWarrior.getUnitCardImageRegular());
    ((LDTextViewBold) findViewById(R.id.bottom_title1_txt)).setText( R.string.string_warrior_nickname_acquired);
    ((LDTextViewBold) findViewById(R.id.bottom_txt)).setText( String.format(LDGlobals.getResources().getString(R.string.string_upgráde_cóí_cógontent), mNewWarrior.getName(), getIntent().getIntExtra("use_effect", 0)));
    // The pattern groups thousands, so an attack of 1234567 shows as "1,234,567".
    mOldAttack.setText(LDUtilities.formatNum(mOldWarrior.getAttack(),"#,###,###"));
    mOldDefence.setText(LDUtilities.formatNum(mOldWarrior.getDefence(),"#,###,###"));
    mOldLevel.setText(LDUtilities.formatNum(mOldWarrior.getLevel(),"#,###,###"));
    mNewAttack.setText(LDUtilities.formatNum(mNewWarrior.getAttack(),"#,###,###"));
    mNewDefence.setText(LDUtilities.formatNum(mNewWarrior.getDefence(),"#,###,###"));
    mNewLevel.setText(LDUtilities.formatNum(mNewWarrior.getLevel(),"#,###,###"));

    // An absent "diffLevel" extra counts as 0, meaning no level was gained.
    int diffLevel = getIntent().getIntExtra("diffLevel", 0);
    int expGauge = mNewWarrior.getExpGauge();
    // The new values are hidden here; the views are then handed to the animation object below.
    mNewLevel.setVisibility(View.INVISIBLE);
    mNewDefence.setVisibility(View.INVISIBLE);
    mNewAttack.setVisibility(View.INVISIBLE);




    // With no level gained, the bar fills once from 0 to the new gauge over 1000 ms and is marked
    // as the last animation. Otherwise, for example with diffLevel 2, it first fills from 0 to the
    // bar's maximum in 500 ms, is not marked last, and gets the gauge and diffLevel for what
    // follows.
    if(diffLevel == 0) {
        mProgressBarAnimation = new LDWarriorLevelUpProgressAnimation(mProgressBar, expText, 0,
                expGauge);
        mProgressBarAnimation.setIsLastAnimation(true);
        mProgressBarAnimation.setDuration(1000);
    } else {
        mProgressBarAnimation = new LDWarriorLevelUpProgressAnimation(mProgressBar, expText, 0,
                mProgressBar.getMax());
        mProgressBarAnimation.setIsLastAnimation(false);
        mProgressBarAnimation.setDuration(500);
    }
    // The animation holds a reference to this activity; onDestroy clears the animation.
    mProgressBarAnimation.setActivity(this);

    mProgressBarAnimation.setExpGauge(expGauge);
    mProgressBarAnimation.setDiffLevel(diffLevel);

    mProgressBarAnimation.setHeaderImageView(mHeaderImage);

    mProgressBarAnimation.setOldAtkView(mOldAttack);
    mProgressBarAnimation.setOldDefView(mOldDefence);
    mProgressBarAnimation.setOldLvlView(mOldLevel);

    mProgressBarAnimation.setNewAtkView(mNewAttack);
    mProgressBarAnimation.setNewDefView(mNewDefence);
    mProgressBarAnimation.setNewLvlView(mNewLevel);



    // The animation runs on the progress bar itself, which is why onDestroy clears it there.
    mProgressBar.startAnimation(mProgressBarAnimation);

    findViewById(R.id.btnClose).setOnClickListener(new OnControlledClickListener() {

        @Override
        public void onControlledClick(View view) {
                    // The intent names LDTabTutorialAssignWarrior, but setResult only delivers it
                    // to the caller's onActivityResult and does not start that activity.
                    Intent intent = new Intent(getApplicationContext(),LDTabTutorialAssignWarrior.class);
                    setResult(RESULT_OK, intent);
                    finish();
        }
    });
  }
  @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
            // Only the back key's press is handled; it gives the same result as the close button,
            // and returning true stops super from also handling back. Other keys go to super.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_BACK:
                        Intent intent = new Intent(getApplicationContext(),LDTabTutorialAssignWarrior.class);
                        setResult(RESULT_OK, intent);
                        finish();
                        return true;

                    default:
                        break;
                }
            }
        return super.dispatchKeyEvent(event);
    }

  /**
   * 事後処理
   */
@Override
protected void onDestroy() {
    // mProgressBar is assigned partway through onCreate, so the check covers a destroy that comes
    // before that assignment.
    if(mProgressBar != null)
        mProgressBar.clearAnimation();
    super.onDestroy();
}
}
