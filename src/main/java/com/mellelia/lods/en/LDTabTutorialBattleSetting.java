/*
 * Runs the tutorial's battle screen: onCreate fills the user's stats, kill rate, collection grid
 * and enemy panel from the JSON in the "result" extra, and the attack command calls doBattle.
 * doBattle picks a tutorial API action from tutorialFlag, and the response opens either a level-up
 * popup or a battle-result popup. onActivityResult chains these popups: a level-up return shows
 * the result popup, a result return starts the next battle, and the kill popup's return moves on
 * to LDTabTutorialTop2. tutorialFlag and resultJson are the state shared along this path.
 */
package com.mellelia.lods.en;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.mellelia.lods.en.custom.activities.LDActivityTabTutorial;
import com.mellelia.lods.en.custom.views.LDTextViewBold;
import com.mellelia.lods.en.objects.LDUser;
import com.mellelia.lods.en.utils.LDConstants;
import com.mellelia.lods.en.utils.LDConstants.TutorialFlag;
import com.mellelia.lods.en.utils.LDSoundManager;
import com.mellelia.lods.en.utils.LDUtilities;
import com.mellelia.lods.en.utils.OnControlledClickListener;
import com.mellelia.lods.en.utils.volley.ApiResponseHandler;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;
import com.mellelia.lods.en.utils.volley.RequestManager;

import java.text.NumberFormat;

import org.codehaus.jackson.JsonNode;

/**
 * ﾁｭｰﾄﾘｱﾙの、戦闘ﾊﾟﾀｰﾝを設定する。
 */
public class LDTabTutorialBattleSetting extends LDActivityTabTutorial {
	/** BGMを直接設定。 */
	@Override
	protected void startBgm() {
		LDSoundManager.playBackgroundMusic(getApplicationContext(), R.raw.bgm_sys_tutorial, true);
	}
	
	/** モデル名。 */
	private static final String MOD_TUTORIAL = "tutorial";
	/** アクション名。 */
	private static final String ACT_BATTLE1 = "battleNo1";
	/** アクション名。 */
	private static final String ACT_BATTLE2 = "battleNo2";
	/** アクション名。 */
	private static final String ACT_BATTLE3 = "battleNo3";
	/** チュートリアルのﾌﾗｸﾞ。 */
	LDConstants.TutorialFlag tutorialFlag;
	/** リクエストコード。 */
	private static final int REQUEST_CODE_KILL = 100;
	/** 戦闘結果ダイアログ表示フラグ。 */
	private static final int REQUEST_CODE_BATTLE = 101;
	/** レベルアップダイアログ表示フラグ。 */
	private static final int REQUEST_CODE_LEVELUP = 102;
	/** 戦闘後のHP1。 */
	protected static final int HP_AFTER_BATTLE_1 = 60;
	/** 戦闘後のHP2。 */
	protected static final int HP_AFTER_BATTLE_2 = 20;
	/** 戦闘開始のHP初期値。 */
	protected static final int HP_START_BATTLE = 100;
	/** レスポンス結果。 */
	JsonNode resultJson = null;

	/** 
	 * 初期処理の実施。
	 * @param savedInstanceState 
	 * ひとつ前の状態に戻るinstance
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContent(R.layout.tutorial_page03);

		// animation
		Animation blinking = AnimationUtils.loadAnimation(this, R.anim.btn_blinking);
		// REVERSE makes each repeat run backwards, so the glow fades in and out instead of jumping
		// back to its start frame.
		blinking.setRepeatMode(Animation.REVERSE);
		((ImageView) findViewById(R.id.iv_glow_page03_top)).startAnimation(blinking);
		
		// load data from previous activity
		JsonNode targetJson = LDUtilities.getJsonNode(getIntent().getStringExtra("result"));
		JsonNode trJson = targetJson.path("treasureSeriresInfoList");
		JsonNode userJson = targetJson.path("user");

		// 画像を読み込む
		String profileUrl = userJson.path("image_thumbnail").getTextValue();
		((LDNetworkImageView) findViewById(R.id.iv_profile)).setImageUrl(profileUrl);

		((TextView)findViewById(R.id.tv_enemy_stop_power)).setText(LDUtilities.formatNumThousands(userJson.path("total_attack").getIntValue()));
		((TextView)findViewById(R.id.tv_defense_force_hpm)).setText(LDUtilities.formatNumThousands(userJson.path("total_defence").getIntValue()));
		
		// Counts read through path() come out as 0 when the key is absent, and they feed both the
		// labels and the kill rate below.
		int k_count = userJson.path("battle_kill_count").getIntValue();
		int bk_count = userJson.path("battle_killed_count").getIntValue();
		((TextView) findViewById(R.id.tv_enemy_killed_logged)).setText(LDUtilities.formatNumThousands(k_count));
		((TextView) findViewById(R.id.tv_deaths_logged)).setText(LDUtilities.formatNumThousands(bk_count));


		// Kill rate as a percentage with one decimal: ratio times 1000, rounded, then divided by
		// 10. For example, 2 kills and 1 death give 666.67, which rounds to 667 and is shown as
		// 66.7. With 0 kills and 0 deaths the ratio is NaN, Math.round gives 0, and the label
		// shows 0.0.
		double rate = (k_count) / (double) (k_count + bk_count) * 1000.0;
		double roundRate = Math.round(rate);
		NumberFormat nf = NumberFormat.getInstance();
	    nf.setMaximumFractionDigits(1);
	    nf.setMinimumFractionDigits(1);
		((TextView) findViewById(R.id.tv_kill_rate)).setText(String.format(getString(R.string.str_tecla_value), nf.format(roundRate / 10)));
		
		
		// The command area itself stays unclickable, and only the attack view inside it gets a
		// listener below.
		findViewById(R.id.ll_battle_command).setClickable(false);
		
		if (trJson == null) {
			new StringBuilder().append("NULL --- ").append(trJson);
		} else {
			// json array to list set
			JsonNode targetTrDataJson = trJson.path("treasureList");
			LDTabBattleCollectionAdapter gridAdapter = new LDTabBattleCollectionAdapter(this, targetTrDataJson);
			// The "tid" value from the passed-in JSON tells the adapter which treasure to mark as
			// selected.
			gridAdapter.setSelected(targetJson.path("tid").getIntValue());
			getGridView().setAdapter(gridAdapter);
			
			// tutorialFlag has to be set here, before getEnemyHealth and any doBattle call,
			// because both switch on it, and a switch on a null enum throws.
			tutorialFlag = TutorialFlag.getValue(LDUser.TUTORIAL_FLAG);

			// 敵のデータを設定する。
			View enemyView = findViewById(R.id.ll_enemy1);
			((LDTextViewBold) enemyView.findViewById(R.id.tv_status_num)).setText("3");
			((LDTextViewBold) enemyView.findViewById(R.id.tv_atk_num)).setText(LDUtilities.formatNumThousands(1000));
			((LDTextViewBold) enemyView.findViewById(R.id.tv_hp_num)).setText(getEnemyHealth());

			// ｺﾏﾝﾄﾞｸﾘｯｸ時に戦闘を実施する。
			findViewById(R.id.tv_attack).setOnClickListener(new OnControlledClickListener() {
				@Override
				public void onControlledClick(View v) {
					// The view is disabled at once so a second tap cannot send another battle
					// request. onError turns it back on.
					v.setClickable(false);
					doBattle();
				}
			});
		}
	}

	/**
	 * 戦闘処理。
	 */
	final void doBattle() {
		// Sends the battle request that matches the current tutorial step. If getAction returns
		// null, nothing is sent.
		final String action = getAction(tutorialFlag);
		if(!TextUtils.isEmpty(action)) {
			// なんかのリクエストを入れる。
			RequestManager.sendApiRequest(MOD_TUTORIAL, action, new ApiResponseHandler(this, true) {
				@Override
				public void onSuccess(JsonNode result) {
					// Kept so that showBattleResultDialog can forward the whole response to the
					// result popup.
					resultJson = result;
					// The flag is read again after the response, so the popup choice in
					// showBattleResultDialog uses the current value of LDUser.TUTORIAL_FLAG.
					tutorialFlag = TutorialFlag.getValue(LDUser.TUTORIAL_FLAG);
					if (resultJson.path("isLevelUp").asBoolean()) {
						showLevelUpDialog();
					} else {
						showBattleResultDialog();
					}
				}

				@Override
				public void onError(VolleyError error, JsonNode errorJson, String message) {
					// The attack view is re-enabled so the user can retry after the error dialog.
					findViewById(R.id.tv_attack).setClickable(true);
					showDefaultErrorDialog(LDTabTutorialBattleSetting.this, errorJson, message);
				}
			});
		}
	}
	
	/**
	 * The enemy HP shown depends on tutorial progress: 60 after battle 1, 20 after battle 2, and
	 * 100 for any other flag.
	 */
	private String getEnemyHealth() {
		int hp = HP_START_BATTLE;
		switch (tutorialFlag) {
		case BATTLE_NO1_AFTER:
			hp = HP_AFTER_BATTLE_1;
			break;
		case BATTLE_NO2_AFTER:
			hp = HP_AFTER_BATTLE_2;
			break;
			
		default:
			break;
		}
		return String.valueOf(hp);
	}

	/**
	 * チュートリアルのﾌﾗｸﾞにより、遷移先のｱｸｼｮﾝを返す。
	 * @param flag チュートリアルのﾌﾗｸﾞ。
	 * @return ｱｸｼｮﾝ。
	 */
	private String getAction(LDConstants.TutorialFlag flag) {
		// Only the three flags below map to an action, and every other flag returns null.
		String action = null;
		switch (flag) {
		case QUEST_COLLECTION_GETED:
			// クエスト画面から遷移した場合のみ、戦闘１をできる。
			action = ACT_BATTLE1;
			break;
		case BATTLE_NO1_AFTER:
			action = ACT_BATTLE2;
			break;
		case BATTLE_NO2_AFTER:
			action = ACT_BATTLE3;
			break;

		default:
			break;
		}
		return action;
	}

	/**
	 * 子画面からの結果。
	 *
	 * @param requestCode requestCode
	 * @param resultCode resultCode
	 * @param data result intent
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Routing uses only requestCode. resultCode is never checked, so a popup closed in any way
		// continues the chain.
		super.onActivityResult(requestCode, resultCode, data);
		new StringBuilder().append("requestCode: ").append(requestCode);
		new StringBuilder().append("resultCode: ").append(resultCode);
		if (requestCode == REQUEST_CODE_BATTLE) {
			// A return from a result popup starts the next battle straight away, using the
			// tutorialFlag read in onSuccess.
			doBattle();
		} else if (requestCode == REQUEST_CODE_LEVELUP) {
			showBattleResultDialog();
		} else if (requestCode == REQUEST_CODE_KILL) {
			// 戦闘からLDTabTutorialTop2に遷移する。
			startActivity(new Intent(getApplicationContext(), LDTabTutorialTop2.class));
			// This screen is finished so that going back from LDTabTutorialTop2 does not return to
			// it.
			finish();
		}
	}

	/**
	 * 戦闘実施結果を表示。
	 */
	final void showBattleResultDialog() {
		// The popup and its request code are chosen by flag. After battle 1 or 2,
		// LDPopTutorialBattleResult gets "battleRound" 101 or 102 and returns with
		// REQUEST_CODE_BATTLE. After battle 3, LDPopTutorialBattleResultKill returns with
		// REQUEST_CODE_KILL. Any other flag opens the plain result popup without a round.
		Intent nextIntent = new Intent();
		Class nextClass = LDPopTutorialBattleResult.class;
		int requestCode = REQUEST_CODE_BATTLE;
		switch (tutorialFlag) {
		case BATTLE_NO1_AFTER:
			nextIntent.putExtra("battleRound", 101);
			break;
		case BATTLE_NO2_AFTER:
			nextIntent.putExtra("battleRound", 102);
			break;
		case BATTLE_NO3_AFTER:
			nextClass = LDPopTutorialBattleResultKill.class;
			requestCode = REQUEST_CODE_KILL;
			break;

		default:
			break;
		}
		nextIntent.setClass(this, nextClass);
		// resultJson is set in onSuccess, which is the only place this method is reached from
		// before any popup returns.
		nextIntent.putExtra("result", resultJson.toString());
		startActivityForResult(nextIntent, requestCode);
	}

	/**
	 * レベルアップの結果を表示。
	 */
	final void showLevelUpDialog() {
		// On return, REQUEST_CODE_LEVELUP leads onActivityResult to show the battle result next.
		Intent nextIntent = new Intent(this, LDPopQuestLevelUp.class);
		nextIntent.putExtra("messageExtra", getString(R.string.level_up_comment));
		startActivityForResult(nextIntent, REQUEST_CODE_LEVELUP);
	}

	private GridView getGridView() {
		return (GridView) findViewById(R.id.gv_common);
	}
}
