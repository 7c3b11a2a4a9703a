/*
 * Shows the second tutorial top page: the same animated arrow and player header as the first top
 * page, a fixed fairy message, and a link onward to LDTabTutorialWarrior. The header reads
 * LDUser's static image, name and code, so they must be set before this activity starts.
 */
package com.mellelia.lods.en;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.mellelia.lods.en.custom.activities.LDActivityTabTutorial;
import com.mellelia.lods.en.custom.views.LDTextView;
import com.mellelia.lods.en.custom.views.LDTextViewBold;
import com.mellelia.lods.en.objects.LDUser;
import com.mellelia.lods.en.utils.LDSoundManager;
import com.mellelia.lods.en.utils.OnControlledClickListener;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;

public class LDTabTutorialTop2 extends LDActivityTabTutorial
{
	@Override public void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContent(R.layout.ld_tab_tutorial_top_2_top_page);

		Animation animation;
		animation = AnimationUtils.loadAnimation(this, R.anim.ld_anim_arrow);
		animation.setRepeatMode(Animation.REVERSE);
		((ImageView) findViewById(R.id.quest__imageView_missionNormalArrow)).startAnimation(animation);

		((LDNetworkImageView) findViewById(R.id.main__imageView_playerImage)).setImageUrl(LDUser.IMAGE);
		((LDTextView) findViewById(R.id.main__textView_playerNickname)).setText(LDUser.NAME);
		((LDTextViewBold) findViewById(R.id.main__textView_playerCode)).setText(String.valueOf(LDUser.CODE));

		LDTextViewBold textView_fairyMessage;
		textView_fairyMessage = (LDTextViewBold) findViewById(R.id.quest_top_page__textView_fairyMessage);

		// Unlike the first top page, this message does not depend on the tutorial flag.
		String challengeMessage = getResources().getString(R.string.tutorial_quest_top_fairy_message2);
		textView_fairyMessage.setText(challengeMessage);

		findViewById(R.id.tutorial_top_2__to_my_page).setOnClickListener(new OnControlledClickListener()
		{
			@Override public void onControlledClick(final View view)
			{
				Intent intent;
				intent = new Intent(getApplicationContext(), LDTabTutorialWarrior.class);
				// The next screen opens translucent and this one finishes, so going back does not
				// return to this page.
				startActivityTranslucent(intent);

				finish();
			}
		});
	}

	@Override
	protected void startBgm() {
		// Plays bgm01 in place of the inherited music, with true as the last argument, as the
		// first top page does.
		LDSoundManager.playBackgroundMusic(getApplicationContext(), R.raw.bgm01, true);
	}
}
