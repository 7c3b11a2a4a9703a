/*
 * Shows the tutorial's top page: an animated arrow, the player's image, nickname and code from
 * LDUser's static fields, and a fairy message chosen by the tutorial flag. Tapping the mission
 * panel opens LDTabTutorialQuest and finishes this activity, and startBgm plays bgm01.
 */
package com.mellelia.lods.en;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.mellelia.lods.en.custom.activities.LDActivityTabTutorial;
import com.mellelia.lods.en.custom.views.LDTextView;
import com.mellelia.lods.en.custom.views.LDTextViewBold;
import com.mellelia.lods.en.objects.LDUser;
import com.mellelia.lods.en.utils.LDConstants.TutorialFlag;
import com.mellelia.lods.en.utils.LDSoundManager;
import com.mellelia.lods.en.utils.OnControlledClickListener;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;

public class LDTabTutorialTop extends LDActivityTabTutorial
{
	@Override public void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContent(R.layout.ld_tab_tutorial_top_top_page);

		Animation animation;
		animation = AnimationUtils.loadAnimation(this, R.anim.ld_anim_arrow);
		// With REVERSE, each repeat of the arrow animation runs backwards instead of restarting
		// from its first frame.
		animation.setRepeatMode(Animation.REVERSE);
		findViewById(R.id.quest__imageView_missionNormalArrow).startAnimation(animation);

		((LDNetworkImageView) findViewById(R.id.main__imageView_playerImage)).setImageUrl(LDUser.IMAGE);
		((LDTextView) findViewById(R.id.main__textView_playerNickname)).setText(LDUser.NAME);
		((LDTextViewBold) findViewById(R.id.main__textView_playerCode)).setText(String.valueOf(LDUser.CODE));

		LDTextViewBold textView_fairyMessage;
		textView_fairyMessage = (LDTextViewBold) findViewById(R.id.quest_top_page__textView_fairyMessage);

		TutorialFlag flag;
		flag = TutorialFlag.getValue(LDUser.TUTORIAL_FLAG);
		
		String challengeMessage;

		// UNIT_GETED shows the plain top message, BOSS_BATTLE_FIRST_AFTER the boss-win message,
		// and any other flag the boss-lose message. This is the same three-way split the quest
		// page uses for its fairy message.
		if (flag == TutorialFlag.UNIT_GETED)
		{
			challengeMessage = getResources().getString(R.string.tutorial_top_fairy_message);
			textView_fairyMessage.setText(challengeMessage);
		}
		else
		if (flag == TutorialFlag.BOSS_BATTLE_FIRST_AFTER)
		{
			challengeMessage = getResources().getString(R.string.tutorial_top_fairy_message_boss_win);
			textView_fairyMessage.setText(challengeMessage);
		}
		else
		{
			challengeMessage = getResources().getString(R.string.tutorial_top_fairy_message_boss_lose);
			textView_fairyMessage.setText(challengeMessage);
		}


		findViewById(R.id.quest__top_page__linearLayout_mission).setOnClickListener(new OnControlledClickListener()
		{
			@Override public void onControlledClick(final View view)
			{
				Intent intent;
				intent = new Intent(getApplicationContext(), LDTabTutorialQuest.class);
				startActivity(intent);

				// Finishing takes this page off the back stack, so going back from the quest page
				// does not return here.
				finish();
			}
		});
	}

	@Override
	protected void startBgm() {
		// Replaces the inherited background music with bgm01, passing true as the last argument.
		LDSoundManager.playBackgroundMusic(getApplicationContext(), R.raw.bgm01, true);
	}
}
