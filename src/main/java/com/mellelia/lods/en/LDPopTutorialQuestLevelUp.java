/*
 * Shows the tutorial level-up popup with before and after stats. The message text comes from the
 * "popupMessage" extra; every stat is read from static fields on LDUser, not from intent data. The
 * previous level is derived as LDUser.LEVEL minus one, while previous vitality, attack and defence
 * come from the PRE_ fields, so those fields must already be updated when this activity starts.
 * Next closes it through back().
 */
package com.mellelia.lods.en;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.mellelia.lods.en.custom.activities.LDActivityPopTutorial;
import com.mellelia.lods.en.custom.views.LDTextViewBold;
import com.mellelia.lods.en.objects.LDUser;
import com.mellelia.lods.en.utils.LDSoundManager;
import com.mellelia.lods.en.utils.LDSoundManager.SOUND;
import com.mellelia.lods.en.utils.LDUtilities;
import com.mellelia.lods.en.utils.OnControlledClickListener;

public class LDPopTutorialQuestLevelUp  extends LDActivityPopTutorial{

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContent(R.layout.ld_pop_tutorial_quest_level_up);

    LDSoundManager.playSoundEffects(SOUND.PLAYER_LEVEL_UP);


    Intent intent = getIntent();

    //　ポップアップメッセージを取得
    String popupMessage = intent.getStringExtra("popupMessage");
    LDTextViewBold popupMessageTextView = (LDTextViewBold) findViewById(R.id.ld_pop_tutorial_level_up_msg_level_up);
    popupMessageTextView.setText(popupMessage);

    LDTextViewBold preLevelTextView = (LDTextViewBold) findViewById(R.id.ld_pop_tutorial_level_up_textview_pre_level);
    // The previous level is computed, not stored: a user at LEVEL 5 shows 4 here and 5 as the new
    // level, which matches only a gain of exactly one level.
    preLevelTextView.setText(String.valueOf(LDUser.LEVEL - 1));

    LDTextViewBold preStoryVitalTextView = (LDTextViewBold) findViewById(R.id.ld_pop_tutorial_level_up_textview_pre_story_vital);
    preStoryVitalTextView.setText(String.valueOf(LDUser.PRE_STORY_VITAL));

    LDTextViewBold preAttackTextView = (LDTextViewBold) findViewById(R.id.ld_pop_tutorial_level_up_textview_pre_attack);
    // Read as a DecimalFormat pattern, "#,###,###" groups digits in threes, so 1234567 is shown as
    // 1,234,567.
    preAttackTextView.setText(LDUtilities.formatNum(LDUser.PRE_TOTAL_ATTACK, "#,###,###"));

    LDTextViewBold preDefenseTextView = (LDTextViewBold) findViewById(R.id.ld_pop_tutorial_level_up_textview_pre_defense);
    preDefenseTextView.setText(LDUtilities.formatNum(LDUser.PRE_TOTAL_DEFENCE, "#,###,###"));


    LDTextViewBold levelTextView = (LDTextViewBold) findViewById(R.id.ld_pop_tutorial_level_up_textview_level);
    levelTextView.setText(String.valueOf(LDUser.LEVEL));

    LDTextViewBold storyVitalTextView = (LDTextViewBold) findViewById(R.id.ld_pop_tutorial_level_up_textview_story_vital);
    // The new vitality shown is the maximum story vitality, not a current value.
    storyVitalTextView.setText(String.valueOf(LDUser.MAX_STORY_VITAL));

    LDTextViewBold attackTextView = (LDTextViewBold) findViewById(R.id.ld_pop_tutorial_level_up_textview_attack);
    attackTextView.setText(LDUtilities.formatNum(LDUser.TOTAL_ATTACK,  "#,###,###"));

    LDTextViewBold defenseTextView = (LDTextViewBold) findViewById(R.id.ld_pop_tutorial_level_up_textview_defense);
    defenseTextView.setText(LDUtilities.formatNum(LDUser.TOTAL_DEFENCE, "#,###,###"));


    findViewById(R.id.ld_activity_pop_tutorial_quest_next).setOnClickListener(new OnControlledClickListener() {
      public void onControlledClick(View v) {
        back();
      }
    });
	}
}
