/*
 * Drives the tutorial fairies tab through a fixed send, wait and collect sequence backed by three
 * worker API calls. The index response fills the area panel, and the first area's workerStatus
 * decides whether the screen starts at the send step or jumps to the collect step. Sending starts
 * a 5-second timer whose finish switches to the collect step. Collecting opens result dialogs that
 * onActivityResult chains until the regular fairies tab replaces this one. One bounce animation is
 * shared by the guide arrows and follows the activity lifecycle.
 */
package com.mellelia.lods.en.top.fairies.tutorial;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.activities.LDActivityTabChild;
import com.mellelia.lods.en.custom.views.LDTextViewBold;
import com.mellelia.lods.en.custom.views.LDTimer;
import com.mellelia.lods.en.top.fairies.LDPopTopFairiesCollected;
import com.mellelia.lods.en.top.fairies.LDPopTutorialFairiesCollectionFilled;
import com.mellelia.lods.en.top.fairies2.LDTabTopFairies;
import com.mellelia.lods.en.utils.LDConstants;
import com.mellelia.lods.en.utils.LDSoundManager;
import com.mellelia.lods.en.utils.LDSoundManager.SOUND;
import com.mellelia.lods.en.utils.LDUtilities;
import com.mellelia.lods.en.utils.OnControlledClickListener;
import com.mellelia.lods.en.utils.TimerCallback;
import com.mellelia.lods.en.utils.volley.ApiResponseHandler;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;
import com.mellelia.lods.en.utils.volley.RequestManager;

import org.codehaus.jackson.JsonNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * TOP タブ フェアリーズ.
 */
public class LDTabTopTutorialFairies extends LDActivityTabChild {

	// 個別フェアリーズ結果画面に伝えるために遷移IntentのExtraに格納するキー
	public static final String INTENT_EXTRA_RESULT_JSON = "resultJSON";
	/**
	 * Put as true on the intent to LDPopTopFairiesCollected in the collect path where the treasure
	 * is not complete.
	 */
	public static final String INTENT_EXTRA_TUTORIAL = "tutorial";
	/**
	 * One Animation instance is shared by the right, down and collect guide arrows. Each arrow
	 * starts it in turn and clears it when hidden.
	 */
	Animation mGuideArrowBounceAnimation;

	/***************
	 * WORKERステータス定義
	 ***************/
	private final int WORKER_STATUS_READY = 3;



	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContent(R.layout.tab_top_tutorial_fairies);

		// These views stay hidden until setFairiesSentViews or setCollectFairiesViews shows them.
		findViewById(R.id.tab_top_fairies_content_all_time).setVisibility(View.GONE);
		findViewById(R.id.tab_top_tutorial_fairies_guide_collect).setVisibility(View.GONE);
		findViewById(R.id.tab_top_tutorial_fairies_guide_down).setVisibility(View.GONE);
		// アニメーションオブジェクトを作成
		mGuideArrowBounceAnimation = AnimationUtils.loadAnimation(this, R.anim.move_antialias_up_down);
		// REVERSE makes each repeat play backwards, so the arrow bounces up and down instead of
		// snapping back to its start.
		mGuideArrowBounceAnimation.setRepeatMode(Animation.REVERSE);

		tutorialIndex();

		// 収穫情報は収穫可能になるまで隠す
		findViewById(R.id.tab_top_tutorial_fairies_content_collection).setVisibility(View.INVISIBLE);

		// 送る
		findViewById(R.id.tab_top_fairies_content_btn_send).setOnClickListener(new OnControlledClickListener() {

			@Override
			public void onControlledClick(View v) {
				tutorialSend();
			}

		});

		// Collectボタン押して、arrowを消す
		findViewById(R.id.tab_top_fairies_content_btn_collect).setOnClickListener(new OnControlledClickListener() {

			@Override
			public void onControlledClick(View control) {
				// 再生
				LDSoundManager.playSoundEffects(SOUND.FAIRIES_COLLECTED);
				((ImageView) findViewById(R.id.tab_top_tutorial_fairies_guide_right)).clearAnimation();
				((ImageView) findViewById(R.id.tab_top_tutorial_fairies_guide_right)).setVisibility(View.GONE);

				// The right arrow is cleared and hidden before the request, so the guide
				// disappears even if the collect call then fails.
				tutorialCollect();

			}

		});

	}

	@Override
	protected void onDestroy() {
		releaseAnimation(mGuideArrowBounceAnimation);
		mGuideArrowBounceAnimation = null;
		super.onDestroy();

	}

	@Override
	protected void onPause() {
		super.onPause();
		mGuideArrowBounceAnimation.cancel();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// reset() rewinds the animation that onPause cancelled, so every resume restarts the
		// bounce from its first frame.
		mGuideArrowBounceAnimation.reset();
		mGuideArrowBounceAnimation.start();
	}

	/**
	 * チュートリアルフェアリーズ一覧データを取得してコンテントに表示する
	 */
	private void tutorialIndex() {

		// フェアリーズ一覧を取得
		RequestManager.sendApiRequest(
			"worker",
			"tutorialIndex",
			new ApiResponseHandler(this, true) {

				@Override
				public void onSuccess(JsonNode resJson) {

					// エリア毎のワーカー状態をリストにする
					List<Map<String, String>> data = new ArrayList<Map<String,String>>();
					// get() is used here rather than path(), so a response without areaInfo fails
					// at this point instead of yielding an empty list.
					Iterator<JsonNode> areas = resJson.get("areaInfo").getElements();
					while (areas.hasNext()) {
						JsonNode area = areas.next();

						Map<String, String> map = new HashMap<String, String>();
						// path() returns a missing node instead of null, so an absent workerStatus
						// is stored as "0".
						map.put("workerStatus", String.valueOf(area.path("workerStatus").getIntValue()));
						data.add(map);
					}

					// 送った直後（送った状態で戻ってきた）場合
					if (Integer.parseInt(data.get(0).get("workerStatus")) == WORKER_STATUS_READY) {

						// Only the first area's status is checked, so the response must hold at
						// least one area or get(0) throws. On a match with WORKER_STATUS_READY the
						// send step is skipped and the collect views are shown at once.
						View guide = findViewById(R.id.tab_top_tutorial_fairies_guide_right);
						guide.clearAnimation();
						guide.setVisibility(View.GONE);
						setCollectFairiesViews();

					} else {

						((ImageView) findViewById(R.id.tab_top_tutorial_fairies_guide_right)).startAnimation(mGuideArrowBounceAnimation);
					}
					// エリア情報表示
					updateContent(resJson);
				}
				@Override
				public void onError(VolleyError alError, JsonNode errors, String aErrorCode) {
					// On failure the default error dialog is shown and showOnErrorDisplay swaps
					// the content for the no-data view.
					showDefaultErrorDialog(getContext(), errors, aErrorCode);
					showOnErrorDisplay();
				}

			}
		);

	}

	/**
	 * 送るAPIを呼んでアニメーション・タイマーを開始する
	 */
	final void tutorialSend() {

		// 送る
		RequestManager.sendApiRequest(
			"worker",
			"tutorialSend",
			new ApiResponseHandler(this, true) {

				@Override
				public void onSuccess(JsonNode resJson) {

					// 再生
					LDSoundManager.playSoundEffects(SOUND.FAIRIES_SEND);

					// The wait is fixed at 5 seconds by the client; the response body is not read.
					setupFairiesSentTimer(5);
				}
				@Override
				public void onError(VolleyError alError, JsonNode errors, String aErrorCode ) {
					showDefaultErrorDialog(getContext(), errors, aErrorCode);
					showOnErrorDisplay();
				}
			}
		);

	}

	/**
	 * Fills the area panel from areaInfo[0] of the index response. path() turns missing text
	 * fields into null and missing numbers into 0 instead of throwing.
	 */
	final void updateContent(JsonNode resJson) {

		// フェアリーズのコンテンツ情報
		JsonNode fairyZoneJson = resJson.path("areaInfo").path(0);
		String areaName = fairyZoneJson.path("areaName").getTextValue();
		String headerImgUrl =  fairyZoneJson.path("areaHeaderImage").getTextValue();
		int minPoints = fairyZoneJson.path("minGetPoint").getIntValue();
		int maxPoints = fairyZoneJson.path("maxGetPoint").getIntValue();
		// bonusGauge is shown with the literal "0%" appended, so a value of 5 displays as "50%"
		// and 0 as "00%".
		int bonusGauge =  fairyZoneJson.path("bonusGauge").getIntValue();

		// workTime and sendingWorkerCount are optional; when absent, their views keep their
		// current text.
		if (!fairyZoneJson.path("workTime").isMissingNode()) {

			String disPlayGetTime =  fairyZoneJson.path("workTime").getTextValue();
			((TextView) findViewById(R.id.tab_top_tutorial_fairies_content_get_hour)).setText(disPlayGetTime);
		}
		if (!fairyZoneJson.path("sendingWorkerCount").isMissingNode()) {
			int fairySent = (fairyZoneJson.path("sendingWorkerCount").getIntValue());
			((TextView) findViewById(R.id.tab_top_tutorial_fairies_content_fairies_cnt)).setText(String.valueOf(fairySent));
		}


		((TextView) findViewById(R.id.tab_top_tutorial_fairies_content_title)).setText(areaName);
		((TextView) findViewById(R.id.tab_top_tutorial_fairies_content_get_point_min)).setText(LDUtilities.formatNumThousands(minPoints));
		((TextView) findViewById(R.id.tab_top_tutorial_fairies_content_get_point_max)).setText(LDUtilities.formatNumThousands(maxPoints));
		((LDNetworkImageView) findViewById(R.id.tab_top_tutorial_fairies_content_header)).setImageUrl(headerImgUrl);
		((TextView) findViewById(R.id.tab_top_tutorial_fairies_content_bonus_gauge)).setText(bonusGauge+"0%");
	}

	/**
	 * Asks the server to collect and picks the next dialog from isTreasureComplete. Either dialog
	 * gets the full response as a JSON string under INTENT_EXTRA_RESULT_JSON.
	 */
	final void tutorialCollect() {

		RequestManager.sendApiRequest(
			"worker",
			"tutorialCollect",
			new ApiResponseHandler(this, true) {

				@Override
				public void onSuccess(JsonNode resJson) {

					// getBooleanValue() is false for a missing field, so a response without
					// isTreasureComplete leads to the normal result dialog.
					if (resJson.path("isTreasureComplete").getBooleanValue()) {

						// コレクション完成ダイアログを表示
						Intent intent = new Intent(getApplicationContext(), LDPopTutorialFairiesCollectionFilled.class);
						intent.putExtra(LDTabTopTutorialFairies.INTENT_EXTRA_RESULT_JSON, resJson.toString());
						startActivityForResult(intent, LDConstants.RequestCode.THIRD.ordinal());

					} else {

						// 表示画面を遷移
						Intent intent = new Intent(getApplicationContext(), LDPopTopFairiesCollected.class);
						intent.putExtra(LDTabTopTutorialFairies.INTENT_EXTRA_RESULT_JSON, resJson.toString());
						intent.putExtra(LDTabTopTutorialFairies.INTENT_EXTRA_TUTORIAL, true);
						startActivityForResult(intent, LDConstants.RequestCode.FIRST.ordinal());

					}

				}
				@Override
				public void onError(VolleyError alError, JsonNode errors, String aErrorCode ) {
					showDefaultErrorDialog(getContext(), errors, aErrorCode);
					showOnErrorDisplay();
				}
			}
		);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Dialogs are chained by request code. THIRD, only on RESULT_OK, relaunches the returned
		// intent as FIRST, and FIRST relaunches it as SECOND whatever the result code. SECOND ends
		// the tutorial by opening LDTabTopFairies and finishing this tab, so a completed treasure
		// goes THIRD, then FIRST, then SECOND.
		if (requestCode == LDConstants.RequestCode.FIRST.ordinal()) {
			// 結果表示ダイアログを表示
			startActivityForResultTranslucent(data, LDConstants.RequestCode.SECOND.ordinal());

		}  else if (requestCode == LDConstants.RequestCode.SECOND.ordinal()) {

			// 表示画面を遷移
			Intent intent = new Intent(getApplicationContext(), LDTabTopFairies.class);
			startActivity(intent);
			finish();


		} else if (requestCode == LDConstants.RequestCode.THIRD.ordinal()) {

			// Any other result code from the completion dialog stops the chain, and this tab stays
			// at the collect step.
			if (resultCode == Activity.RESULT_OK) {

				// 結果表示ダイアログを表示
				startActivityForResultTranslucent(data, LDConstants.RequestCode.FIRST.ordinal());
			}
		}

	}

	/**
	 * Greys a button out without hiding it: alpha 125 of 255 makes its text and background roughly
	 * half transparent. mutate() keeps the alpha change from reaching other views that share the
	 * same background drawable.
	 */
	private void setButtonBackground(Button button) {
		button.setTextColor(button.getTextColors().withAlpha(125).getDefaultColor());
		button.setClickable(false);
		button.getBackground().mutate().setAlpha(125);
	}

	/**
	 * エラー発生の時の表示内容
	 */
	final void showOnErrorDisplay() {
		// Hides the area content, the timer and the guide arrows, and clears the arrows'
		// animations so the shared animation is not left on hidden views. The no-data view is then
		// shown.
		findViewById(R.id.tab_top_tutorial_fairies_content_fairies_area).setVisibility(View.GONE);
		// タイマーエリア
		findViewById(R.id.tab_top_fairies_content_timer).setVisibility(View.GONE);
		findViewById(R.id.tab_top_fairies_guide_left).setVisibility(View.GONE);
		// ガイド矢印
		findViewById(R.id.tab_top_tutorial_fairies_guide_right).setVisibility(View.GONE);
		findViewById(R.id.tab_top_tutorial_fairies_guide_down).setVisibility(View.GONE);
		findViewById(R.id.tab_top_tutorial_fairies_guide_collect).setVisibility(View.GONE);
		findViewById(R.id.tab_top_fairies_content_layout).setVisibility(View.GONE);

		findViewById(R.id.tab_top_tutorial_fairies_guide_right).clearAnimation();
		findViewById(R.id.tab_top_tutorial_fairies_guide_down).clearAnimation();
		findViewById(R.id.tab_top_tutorial_fairies_guide_collect).clearAnimation();

		findViewById(R.id.tab_top_fairies_timer_content_no_data).setVisibility(View.VISIBLE);

	}

	/*
	 * 送る→収穫の残り時間タイマーをセット
	 */
	final void setupFairiesSentTimer(long time) {

		// time is in seconds and is passed to the timer multiplied by 1000, so tutorialSend's 5
		// becomes 5000.
		LDTimer timer= (LDTimer)findViewById(R.id.tab_top_tutorial_fairies_timer);
		timer.setVisibility(View.VISIBLE);
		timer.setTime(time * 1000);
		// Timerを動かす前に先に実行
		setFairiesSentViews();

		// Only onFinish acts, switching the screen to the collect step when the countdown ends.
		timer.setCallback(new TimerCallback() {

			@Override
			public void onTick(long aMillisUntilFinished) {

			}

			@Override
			public void onFinish(Integer aStatus) {

				// 送った状態で戻ってきたviewをセット
				setCollectFairiesViews();
			}
		});
		timer.start();
	}

	/*
	 * 送った状態viewsセットメソッド
	 */
	private void setFairiesSentViews() {

		// Switches the screen to the waiting step. The down arrow takes the shared animation,
		// while the right arrow is stopped and hidden.
		findViewById(R.id.tab_top_tutorial_fairies_guide_empty).setVisibility(View.VISIBLE);
		findViewById(R.id.tab_top_fairies_content_all_time).setVisibility(View.VISIBLE);
		findViewById(R.id.tab_top_tutorial_fairies_guide_down).setVisibility(View.VISIBLE);
		((ImageView) findViewById(R.id.tab_top_tutorial_fairies_guide_down)).startAnimation(mGuideArrowBounceAnimation);
		findViewById(R.id.tab_top_fairies_timer_content_btn_collect).setVisibility(View.GONE);
		// タイマーのviewを表示
		findViewById(R.id.tab_top_fairies_timer_content).setVisibility(View.VISIBLE);
		// タイマー画面にタイトルをセット
		((LDTextViewBold) findViewById(R.id.tab_top_tutorial_fairies_content_btn_collect)).setText(R.string.tab_top_fairies_content_timer_collect_title);
		//右コーナーの矢印を消す
		findViewById(R.id.tab_top_tutorial_fairies_guide_right).clearAnimation();
		findViewById(R.id.tab_top_tutorial_fairies_guide_right).setVisibility(View.GONE);
		
		Button subButton1 = (Button) findViewById(R.id.tab_top_fairies_content_btn_sub1);
		Button subButton2 = (Button) findViewById(R.id.tab_top_fairies_content_btn_sub2);
		findViewById(R.id.tab_top_tutorial_fairies_guide_empty).setVisibility(View.VISIBLE);
		findViewById(R.id.tab_top_fairies_content_all_time).setVisibility(View.VISIBLE);
		
		// Both sub buttons are greyed out and made unclickable for the waiting step. The
		// sent-count label below then gets the fixed text "0/10" rather than a value from the
		// server.
		setButtonBackground(subButton1);
		setButtonBackground(subButton2);

		//sending fairies count
		((LDTextViewBold) findViewById(R.id.tab_top_fairies_timer_content_fairies_sent_text)).setText("0/10");

	}

	/*
	 *  送った状態で戻ってきたviewをセット
	 */
	final void setCollectFairiesViews() {

		// Called from the index response and from the timer's finish; a repeat call only
		// re-applies the same state. Each view except the send button is null-checked before use.
		LDTextViewBold text = ((LDTextViewBold) findViewById(R.id.tab_top_tutorial_fairies_content_btn_collect));
		if(text != null){
			text.setText(R.string.tab_top_fairies_content_timer_collect_guide);
		}

		// 送るボタンを消す
		findViewById(R.id.tab_top_fairies_content_btn_send).setVisibility(View.GONE);
		ImageView gudieDown = (ImageView) findViewById(R.id.tab_top_tutorial_fairies_guide_down);
		if(gudieDown != null){
			gudieDown.clearAnimation();
			gudieDown.setVisibility(View.GONE);
		}
		// タイマーのviewを消す
		View noSet = findViewById(R.id.tab_top_fairies_timer_content);
		if(noSet != null){
			noSet.setVisibility(View.GONE);
		}
		// Collectボタンを表示
		View collectButton = findViewById(R.id.tab_top_fairies_content_btn_collect);
		if(collectButton != null){
			collectButton.setVisibility(View.VISIBLE);
		}
		View sending_cnt = findViewById(R.id.tab_top_fairies_content_sent_cnt);
		if(sending_cnt != null){
			sending_cnt.setVisibility(View.INVISIBLE);
		}
		View allTime = findViewById(R.id.tab_top_fairies_content_all_time);
		if(allTime != null){
			allTime.setVisibility(View.INVISIBLE);
		}
		View collectionView = findViewById(R.id.tab_top_tutorial_fairies_content_collection);
		if(collectionView != null){
			collectionView.setVisibility(View.VISIBLE);
		}

		//for  arrow guide
		ImageView collectGuide = ((ImageView) findViewById(R.id.tab_top_tutorial_fairies_guide_collect));
		if(collectGuide != null){
			collectGuide.setVisibility(View.VISIBLE);
			// The collect arrow takes over the shared animation that the down arrow cleared above.
			collectGuide.startAnimation(mGuideArrowBounceAnimation);
		}

	}
}
