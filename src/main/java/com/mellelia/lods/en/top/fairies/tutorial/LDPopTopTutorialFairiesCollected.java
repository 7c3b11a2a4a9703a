/*
 * Shows the tutorial's collection result dialog for a FairiesCollection received as a Serializable
 * "collections" extra. It fills in the area name, fairies sent and points, and FairyShowcaseHelper
 * renders the collected items into the content container. Pressing OK closes this dialog with
 * back() and then opens LDPopTopTutorialFairiesIncentives with the collection's incentive.
 */
package com.mellelia.lods.en.top.fairies.tutorial;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.activities.LDActivityPop;
import com.mellelia.lods.en.custom.views.LDTextViewBold;
import com.mellelia.lods.en.helper.FairyShowcaseHelper;
import com.mellelia.lods.en.model.FairiesCollection;
import com.mellelia.lods.en.utils.LDSoundManager;
import com.mellelia.lods.en.utils.LDSoundManager.SOUND;
import com.mellelia.lods.en.utils.OnControlledClickListener;

/**
 * フェアリーズ報酬獲得結果一覧ダイアログ.
 */
public class LDPopTopTutorialFairiesCollected extends LDActivityPop {

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContent(R.layout.pop_top_tutorial_fairies_collected);

		LDSoundManager.playSoundEffects(SOUND.COMMON_02);

		// Intentよりコレクション情報を受け取る
		final FairiesCollection collection = (FairiesCollection) getIntent().getSerializableExtra("collections");

		((LDTextViewBold) findViewById(R.id.pop_top_tutorial_fairies_collected_content_title)).setText(collection.getAreaName());
		((LDTextViewBold) findViewById(R.id.pop_top_tutorial_fairies_collected_content_send_cnt)).setText(collection.getFairiesSentCnt());
		((LDTextViewBold) findViewById(R.id.pop_top_tutorial_fairies_collected_content_get_point)).setText(collection.getPoints());
		// The collection is used without a null check, so the caller must put a FairiesCollection
		// under the "collections" extra.
		FairyShowcaseHelper.getCollectedItems(collection, findViewById(R.id.pop_top_tutorial_fairies_collected_content_content), this);

		// 戻って報酬ダイアログを表示
		findViewById(R.id.pop_top_tutorial_fairies_collected_content_ok).setOnClickListener(new OnControlledClickListener() {

			@Override
			public void onControlledClick(View control) {

				// back() runs first and the reward dialog is started next, so one click both
				// closes this dialog and opens the following one.
				back();

				Intent intent = new Intent(getApplicationContext(), LDPopTopTutorialFairiesIncentives.class);
				// The incentive's name and image are passed under the "name" and "image" keys.
				intent.putExtra("name", collection.getIncentives().getName());
				intent.putExtra("image", collection.getIncentives().getImage());
				startActivityTranslucent(intent);

			}
		});

	}
}
