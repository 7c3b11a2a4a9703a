/*
 * Shows the reward earned in the fairies tutorial. Its title comes from the "name" extra and its
 * image is loaded from the URL in the "image" extra; LDPopTopTutorialFairiesCollected puts both
 * there. The OK button closes the dialog through back() and starts nothing further.
 */
package com.mellelia.lods.en.top.fairies.tutorial;

import android.os.Bundle;
import android.view.View;

import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.activities.LDActivityPop;
import com.mellelia.lods.en.custom.views.LDTextViewBold;
import com.mellelia.lods.en.utils.LDSoundManager;
import com.mellelia.lods.en.utils.LDSoundManager.SOUND;
import com.mellelia.lods.en.utils.OnControlledClickListener;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;

/**
 * フェアリーズポイント報酬獲得ダイアログ.
 */
public class LDPopTopTutorialFairiesIncentives extends LDActivityPop {

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContent(R.layout.pop_top_tutorial_fairies_incentive);

		// The same COMMON_02 sound as the result dialog plays when this dialog opens.
		LDSoundManager.playSoundEffects(SOUND.COMMON_02);

		// タイトル
		((LDTextViewBold) findViewById(R.id.pop_top_title_fairies_incentive_content_collected_title)).setText(getIntent().getStringExtra("name"));
		// 画像
		((LDNetworkImageView) findViewById(R.id.pop_top_tutorial_fairies_incentive_content_collected_image)).setImageUrl(getIntent().getStringExtra("image"));

		// 戻る
		findViewById(R.id.pop_top_fairies_incentive_content_ok).setOnClickListener(new OnControlledClickListener() {

			@Override
			public void onControlledClick(View control) {
				back();
			}

		});

	}
}
