/*
 * Ends the tutorial. On creation it plays the quest-completed sound and clears saved dungeon data
 * from shared preferences. On every resume it sends the tutorial "end" request. A successful reply
 * names a transfer page and a parameter, which LDTransferPage turns into the intent to start
 * before this screen finishes. An error reply that carries JSON moves on to the TUTORIAL_COMPLETED
 * step, and one without JSON shows the default error dialog.
 */
package com.mellelia.lods.en;

import android.content.Intent;
import android.os.Bundle;

import com.android.volley.VolleyError;
import com.mellelia.lods.en.constants.LDTransferPage;
import com.mellelia.lods.en.custom.activities.LDActivityTabTutorial;
import com.mellelia.lods.en.utils.LDConstants;
import com.mellelia.lods.en.utils.LDSharedPref;
import com.mellelia.lods.en.utils.LDSoundManager;
import com.mellelia.lods.en.utils.LDSoundManager.SOUND;
import com.mellelia.lods.en.utils.volley.ApiResponseHandler;
import com.mellelia.lods.en.utils.volley.RequestManager;

import java.util.ArrayList;

import org.codehaus.jackson.JsonNode;

/** チュートリアルの終わり。 */
public class LDTabTutorialEnd extends LDActivityTabTutorial {

	/**
	 * 初期処理の実施。
	 * @param savedInstanceState 以前のインスタンス
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LDSoundManager.playSoundEffects(SOUND.QUEST_COMPLETED);
		removeSavedFiles();
	}

	/**
	 * 画面復帰時の処理の実施。
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// The request is sent on each resume, so coming back to this screen asks the server again.
		getTransferPage();
	}

	/**
	 * チュートリアル終了を示すIntentのExtraキー。
	 */
	public static final String EXTRA_TUTORIAL_END = "tutorialEnd";

	private void getTransferPage() {
		// 遷移先ページを取得する。
		RequestManager.sendApiRequest("tutorial", "end", new ApiResponseHandler(this, true) {
			@Override
			public void onSuccess(JsonNode result) {
				JsonNode pageJson = result.path("tutorial_end_page");
				int pageId = pageJson.path("transfer_page_id").getIntValue();
				int param = pageJson.path("transfer_page_parameter").getIntValue();
				showTutorialEndWebPage(pageId, param);
			}

			@Override
			public void onError(VolleyError error, JsonNode errorJson, String message) {
				// A JSON error body means the server answered, and the tutorial is then treated as
				// completed. A missing body shows the error dialog.
				if (errorJson != null) {
					showNextTutorialPage(LDConstants.TutorialFlag.TUTORIAL_COMPLETED);
				} else {
					showDefaultErrorDialog(LDTabTutorialEnd.this, errorJson, message);
				}
			}
		});
	}

	/**
	 * 遷移先ページへ画面遷移。
	 * @param pageId 画面遷移のページID
	 * @param param 画面遷移のインポートデータ
	 */
	final void showTutorialEndWebPage(int pageId, int param) {
		Intent intent = LDTransferPage.getIntent(getApplicationContext(), pageId, param);
		// A null intent from LDTransferPage means nothing starts and this screen stays open.
		if (intent != null) {
			intent.putExtra("transfer_id_on_back", 700001);
			// The extra marks the started screen as opened from the end of the tutorial.
			intent.putExtra(EXTRA_TUTORIAL_END, true);
			startActivity(intent);
			finish();
		}
	}

	/**
	 * 保存されたダンジョンのデータを削除する。
	 */
	private void removeSavedFiles() {
		// For each key stored under "dungeon_key", both the key and its "stage"-prefixed entry are
		// removed. For example, key "12" removes "stage12" and "12".
		ArrayList<String> dungeonKeys = LDSharedPref.getStringArrayPref(this, "dungeon_key");
		for (String dKey : dungeonKeys) {
			String stageKey = "stage" + dKey;
			LDSharedPref.removeItem(this, stageKey);
			LDSharedPref.removeItem(this, dKey);
		}
		dungeonKeys.clear();
		// An empty list is saved back so the key list no longer names the removed entries.
		LDSharedPref.setStringArrayPref(this, "dungeon_key", dungeonKeys);
	}
}
