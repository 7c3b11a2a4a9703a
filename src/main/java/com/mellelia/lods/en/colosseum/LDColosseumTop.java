/*
 * Shows the colosseum top screen. On creation it loads the colosseum index through LDAPIColosseum
 * and fills in the grade, glory points, rank, leader power and unit thumbnails from the JSON
 * response. One listener takes every button click, blocks further clicks, and dispatches by view
 * id to a popup or another activity. If the index load failed, the next click reloads first, and
 * onAPIRequestSuccess then replays the stored button id. Leaving the screen marks it stale, so
 * onResume reloads the index.
 */
package com.mellelia.lods.en.colosseum;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mellelia.lods.en.LDTabWebView;
import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.activities.LDActivityTabChild;
import com.mellelia.lods.en.custom.views.LDButton;
import com.mellelia.lods.en.model.Grade;
import com.mellelia.lods.en.objects.LDUser;
import com.mellelia.lods.en.skill.LDEffectTypeList;
import com.mellelia.lods.en.utils.LDSoundManager;
import com.mellelia.lods.en.utils.LDUtilities;
import com.mellelia.lods.en.utils.OnControlledClickListener;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;

import java.util.ArrayList;
import java.util.Iterator;

import org.codehaus.jackson.JsonNode;

/**
 * コロシアムトップ画面
 *
 */
public class LDColosseumTop extends LDActivityTabChild implements LDAPIColosseum.APIRequestListener {

	/**
	 * Request codes passed to startActivityForResult and to the error dialog; onActivityResult
	 * re-enables clicks for both.
	 */
	private static final int REQUEST_SHOW_GRADE_DETAIL = 1;
	private static final int REQUEST_ERROR = 2;

	/**
	 * API client created in onCreate. The first load, reloads and retries all call
	 * requestColosseumIndex on it, and its callbacks come back to this activity.
	 */
	LDAPIColosseum ap;
	/**
	 * Set in onStop so that onResume reloads after the user returns. It starts false, so the first
	 * onResume after onCreate sends no second request.
	 */
	private boolean mRefreshPage;
	/**
	 * Id of the last clicked view, kept so the action can be replayed after a retried index load
	 * succeeds.
	 */
	int mButtonId;
	/**
	 * Click gate. It starts false, so no button works until the first index load succeeds, and
	 * each accepted click sets it false again.
	 */
	boolean mIsClickable;
	/**
	 * True after an index request fails; the next click then reloads instead of acting.
	 */
	boolean mRefreshFailed;
	private Grade mCurrentGrade;
	LDNetworkImageView mUserImg, mTitleThumb;
	/**
	 * Unit thumbnail views in the child order of their layout groups, filled once by
	 * setupWarriorLeaderViews.
	 */
	private ArrayList mAtkWarViews;
	private ArrayList mDefWarViews;
	private boolean mColosseumAvailable;
	private String mColosseumRuleId;

	private LDButton btnGrade, btnEntrance, btnRanking;
	private TextView valCurGrade, valCurPts, lblCurStatus, valUntilNext, valRankInFlr;
	private TextView valLeaderAtk, valLeaderDef;
	private TextView lblEntrance, lblRanking;

	/**
	 * Click handler shared by all six buttons wired in setupButtons.
	 */
	private OnControlledClickListener clickListener = new OnControlledClickListener() {
		@Override
		public void onControlledClick(View v) {
			if (!mIsClickable)
				return;

			// Closing the gate before acting means a double tap cannot start two screens or two
			// requests.
			mIsClickable = false;
			mButtonId = v.getId();
			// After a failed load, the click only triggers a reload; onAPIRequestSuccess later
			// runs processAction with the saved id.
			if (mRefreshFailed) {
				ap.requestColosseumIndex();
			} else {
				processAction(mButtonId);
			}
		}
	};

	/**
	 * ボタンアクションを実行する
	 */
	final void processAction(int btnId) {
		switch (btnId) {
		case R.id.btn_view_grade_info: // 段位詳細ポップアップ
			showGradePopup();
			break;
		case R.id.btn_enter_colosseum: // バトル開始
			enterColosseum();
			break;
		case R.id.btn_view_rank_list: // ランキング画面へ
			showRankingPage();
			break;
		case R.id.btn_change_leader: // リーダー変更画面へ
			showChangeLeaderPage();
			break;
		case R.id.btn_view_rule: // ルールページへ
			showRulePage();
			break;
		case R.id.btn_view_colosseum_info: // コロシアム段位情報一覧ページへ
			showGradeInfoPage();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContent(R.layout.colosseum_top);
		setupViews();

		// The activity is both the context and the listener, so results arrive through
		// onAPIRequestSuccess and onAPIRequestError.
		ap = new LDAPIColosseum(this, this);
		ap.requestColosseumIndex();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Clearing mRefreshFailed here keeps this reload from replaying an earlier button press.
		if (mRefreshPage) {
			mRefreshPage = false;
			mRefreshFailed = false;
			ap.requestColosseumIndex();
		}
	}

	@Override
	protected void onStop() {
		mRefreshPage = true;
		super.onStop();
	}

	/** APIリクエスト成功時 */
	@Override
	public void onAPIRequestSuccess(LDAPIColosseum.APIRequestType type, JsonNode response) {
		switch (type) {
		case API_COLOSSEUM_INDEX:
			// Read before updatePageData, which uses it to choose between the profile view and the
			// no-data view.
			mColosseumAvailable = response.path("is_colosseum_available").asBoolean();
			updatePageData(response);

			// The load was a retry started by a click, so the saved action runs now and the gate
			// stays closed, as after any accepted click.
			if (mRefreshFailed) {
				mRefreshFailed = false;
				processAction(mButtonId);
			} else {
				mIsClickable = true;
			}
			break;
		default:
			break;
		}
	}

	/** APIリクエストエラー時 */
	@Override
	public void onAPIRequestError(LDAPIColosseum.APIRequestType type, JsonNode request, String message) {
		switch (type) {
		case API_COLOSSEUM_INDEX:
			// Only index failures arm the retry. The error dialog is shown for every request type,
			// and its REQUEST_ERROR result reopens the click gate.
			mRefreshFailed = true;
			break;
		default:
			break;
		}
		ap.showDefaultErrorDialogForResult(message, request, REQUEST_ERROR);
	}

	@Override
	protected void startBgm() {
		LDSoundManager.playBackgroundMusic(getApplicationContext(), R.raw.bgm_01, true);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Returning from the grade popup or the error dialog reopens clicks. Other screens are
		// opened with startActivity, so clicks come back through the onResume reload instead.
		switch (requestCode) {
		case REQUEST_SHOW_GRADE_DETAIL:
		case REQUEST_ERROR:
			mIsClickable = true;
			break;
		default:
			break;
		}
	}

	// ==========

	/**
	 * ページ情報を更新
	 */
	private void updatePageData(JsonNode res) {
		// The rule id is stored even when the colosseum is closed; showRulePage checks only
		// whether it is empty.
		mColosseumRuleId = res.path("rule_template_id").asText();

		openColosseum(mColosseumAvailable);

		if (mColosseumAvailable) {
			JsonNode curGrade = res.path("current_grade");
			updateProfile(curGrade);
		} else {
			unsetProfile();
		}

		// Skill colors and unit views are refreshed whether or not the colosseum is open.
		showActivatedSkill(res);
		updateWarriors(res);
	}

	/**
	 * 発動するスキル情報を表示する
	 */
	private void showActivatedSkill(JsonNode res) {
		LDEffectTypeList effects = new LDEffectTypeList(res.path("skill_list"));

		Resources rsc = getResources();
		final int colStandard = rsc.getColor(R.color.textColor);
		final int colHighlight = rsc.getColor(R.color.highlightColor);

		// A skill with this effect key turns the power value to the highlight color. Otherwise the
		// color is reset to standard, so a highlight from an earlier load does not remain.
		valLeaderAtk.setTextColor(effects.hasSkillEffect("COL_ATK_UP") ? colHighlight : colStandard);
		valLeaderDef.setTextColor(effects.hasSkillEffect("COL_DEF_UP") ? colHighlight : colStandard);
	}

	/**
	 * プロフィール情報を更新
	 */
	private void updateProfile(JsonNode data) {
		// Kept for showGradePopup, which passes it to the grade detail screen.
		mCurrentGrade = new Grade(data);
		mUserImg.setImageUrl(LDUser.IMAGE_THUMBNAIL);
		mTitleThumb.setImageUrl(LDUser.TITLE_THUMBNAIL);

		int curGrade = mCurrentGrade.getNumber();
		// A grade number of zero or less leaves the grade text as it was, for example the no-data
		// text set during setup.
		if (curGrade > 0) {
			setGradeText(curGrade);
		}

		int nextMin = data.path("grade_up_min_glory").asInt();
		int curPts = data.path("glory").asInt();
		// Glory still needed to grade up. For example, a minimum of 1500 and a current 1200 give
		// 300; a result of zero or less shows the no-data text.
		int untilNext = nextMin - curPts;

		valCurPts.setText(LDUtilities.formatNumThousands(curPts));
		if (untilNext > 0) {
			valUntilNext.setText(LDUtilities.formatNumThousands(untilNext));
		} else {
			valUntilNext.setText(getString(R.string.common_no_data));
		}

		setGradeStatusText(GradeStatus.valueOfNode(data.path("grade_status").asInt()));

		int rankInFlr = data.path("grade_rank").asInt();
		int winnerCount = data.path("grade_player_count").asInt();
		// Shown when either value is positive. When both are 0, the rank text keeps its previous
		// value.
		if (rankInFlr > 0 || winnerCount > 0) {
			setRankInFloorText(rankInFlr, winnerCount);
		}
	}

	/**
	 * コロシアムの有効・無効を切り替える
	 */
	private void openColosseum(boolean open) {
		btnGrade.setEnabled(open);
		btnEntrance.setEnabled(open);
		btnRanking.setEnabled(open);

		LDUtilities.setTextColorEnabled(valCurGrade, open);
		LDUtilities.setTextColorEnabled(lblEntrance, open);
		LDUtilities.setTextColorEnabled(lblRanking, open);

		// The overlay images show only while the colosseum is closed; INVISIBLE keeps their layout
		// space.
		final int visibility = open ? View.INVISIBLE : View.VISIBLE;
		findViewById(R.id.imgView_colosseum_0).setVisibility(visibility);
		findViewById(R.id.imgView_colosseum_1).setVisibility(visibility);
		findViewById(R.id.imgView_colosseum_2).setVisibility(visibility);

		// The entrance label reads as a battle button when the colosseum is open and as an
		// entrance label otherwise.
		final int strId = open ? R.string.colosseum_to_battle : R.string.colosseum_to_entrance;
		lblEntrance.setText(getString(strId));
	}

	/**
	 * 段位情報を未設定の表示にする
	 */
	private void unsetProfile() {
		String defStr = getString(R.string.common_no_data);

		setGradeText(defStr);
		valCurPts.setText(defStr);
		lblCurStatus.setText(defStr);
		// Removes the arrow icons that setGradeStatusText may have set on an earlier load.
		lblCurStatus.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		valUntilNext.setText(defStr);
		valRankInFlr.setText(getString(R.string.common_no_data));
	}

	/**
	 * 各所の戦士情報を更新
	 */
	private void updateWarriors(JsonNode res) {
		// Totals are read as text and passed to formatNumThousands as strings.
		String atkPow = res.path("total_attack").asText();
		valLeaderAtk.setText(LDUtilities.formatNumThousands(atkPow));

		String defPow = res.path("total_defence").asText();
		valLeaderDef.setText(LDUtilities.formatNumThousands(defPow));

		JsonNode atkUnits = res.path("attack_units");
		setWarriorThumb(atkUnits, mAtkWarViews);

		JsonNode defUnits = res.path("defence_units");
		setWarriorThumb(defUnits, mDefWarViews);
	}

	private void setWarriorThumb(JsonNode warriors, ArrayList imageViews) {
		int warSize = warriors.size();
		int viewSize = imageViews.size();
		// Only the overlap is filled. With 3 units and 5 slots, slots 3 and 4 are cleared.
		int thumbSize = Math.min(warSize, viewSize);

		Iterator it = warriors.getElements();
		for (int i = 0; i < thumbSize; i++) {
			JsonNode d = (JsonNode) it.next();
			String url = d.path("unitCardThumbnail").asText();
			LDNetworkImageView iv = (LDNetworkImageView) imageViews.get(i);

			iv.setImageUrl(null);
			iv.setImageUrl(url);
		}
		// Views past the last unit are cleared, so thumbnails from a longer earlier list do not
		// remain.
		for (int i = thumbSize; i < viewSize; i++) {
			((LDNetworkImageView) imageViews.get(i)).setImageUrl(null);
		}
	}

	/**
	 * 段位詳細画面へ遷移
	 */
	private void showGradePopup() {
		// Needs a grade from a successful load while the colosseum is open. The detail screen's
		// result returns as REQUEST_SHOW_GRADE_DETAIL.
		if (mCurrentGrade == null || !mColosseumAvailable)
			return;

		Intent it = new Intent(this, LDColosseumGradePop.class);
		it.putExtra("grade", mCurrentGrade);
		startActivityForResult(it, REQUEST_SHOW_GRADE_DETAIL);
	}

	/**
	 * コロシアムバトルを開始する
	 */
	private void enterColosseum() {
		if (!mColosseumAvailable)
			return;

		Intent it = new Intent(this, LDColosseumBattleTop.class);
		startActivity(it);
	}

	/**
	 * リーダー変更画面へ遷移
	 */
	private void showChangeLeaderPage() {
		Intent it = new Intent(this, LDColosseumLeaderTop.class);
		it.putExtra("isColosseum", true);
		startActivity(it);
	}

	/**
	 * ルールページへ遷移
	 */
	private void showRulePage() {
		// With no rule id, this reopens clicks itself, because no screen is started and no reload
		// follows.
		if (TextUtils.isEmpty(mColosseumRuleId)) {
			mIsClickable = true;
			return;
		}

		Intent it = new Intent(this, LDTabWebView.class);
		// The rule id travels separately as the template id extra.
		it.putExtra(LDTabWebView.INTENT_URL, "/webview/index?id=");
		it.putExtra(LDTabWebView.INTENT_TEMPLATE_ID, mColosseumRuleId);
		startActivity(it);
	}

	/**
	 * 段位一覧ページを表示
	 */
	private void showGradeInfoPage() {
		Intent it = new Intent(this, LDColosseumGradeList.class);
		startActivity(it);
	}

	/**
	 * ランキング画面へ
	 */
	private void showRankingPage() {
		if (!mColosseumAvailable)
			return;

		Intent it = new Intent(this, LDColosseumRankingTop.class);
		startActivity(it);
	}

	/**
	 * 現在の段位を文字表示
	 */
	private void setGradeText(int gradeId) {
		// Int overload used with a positive grade number; the string overload also receives the
		// no-data text.
		setGradeText(String.valueOf(gradeId));
	}

	/**
	 * 現在の段位を文字表示
	 */
	private void setGradeText(String gradeNumText) {
		// colosseum_grade is a format resource whose single argument is the grade text.
		String text = getString(R.string.colosseum_grade, gradeNumText);
		valCurGrade.setText(text);
	}

	/**
	 * 段位変動ステータスのテキストを設定
	 */
	private void setGradeStatusText(GradeStatus status) {
		// Resource ids start at 0, and each known status replaces them with its string and a pair
		// of arrow drawables.
		int text = 0;
		int leftIcon = 0;
		int rightIcon = 0;

		// STAY uses separate left and right bars, while UP and DOWN put the same drawable on both
		// sides.
		switch (status) {
		case STAY:
			text = R.string.colosseum_grade_status_stay;
			leftIcon = R.drawable.vector_icon_arrow_graybar_l;
			rightIcon = R.drawable.vector_icon_arrow_graybar_r;
			break;
		case UP:
			text = R.string.colosseum_grade_status_up;
			leftIcon = R.drawable.vector_icon_arrow_upbar;
			rightIcon = R.drawable.vector_icon_arrow_upbar;
			break;
		case DOWN:
			text = R.string.colosseum_grade_status_down;
			leftIcon = R.drawable.vector_icon_arrow_downbar;
			rightIcon = R.drawable.vector_icon_arrow_downbar;
			break;
		default:
			break;
		}

		// テキストと左右のアイコンを設定
		Resources rsc = getResources();
		Drawable left = rsc.getDrawable(leftIcon);
		Drawable right = rsc.getDrawable(rightIcon);

		lblCurStatus.setText(text);
		lblCurStatus.setCompoundDrawablesWithIntrinsicBounds(left, null, right, null);
	}

	/**
	 * 現在の順位を文字で表示
	 */
	private void setRankInFloorText(int rank, int winnerCount) {
		final String rawFormat = getString(R.string.colosseum_ranking_in_floor);
		final String strRank = LDUtilities.formatNumThousands(rank);
		final String strCount = LDUtilities.formatNumThousands(winnerCount);
		// The format string takes the rank first and the player count second, both already passed
		// through formatNumThousands.
		final String text = String.format(rawFormat, strRank, strCount);
		valRankInFlr.setText(text);
	}

	// ==========

	/**
	 * 画面UIを設定
	 */
	private void setupViews() {
		// Order matters: the text views must be looked up before unsetProfile writes the no-data
		// text into them.
		setupPlayerImage();
		setupButtons();
		setupTextViews();
		setupWarriorLeaderViews();
		unsetProfile();
	}

	/**
	 * プレイヤー画像を設定
	 */
	private void setupPlayerImage() {
		mUserImg = (LDNetworkImageView)findViewById(R.id.img_user);
		// Images are set here and again in updateProfile after each successful load.
		mUserImg.setImageUrl(LDUser.IMAGE_THUMBNAIL);

		mTitleThumb = (LDNetworkImageView)findViewById(R.id.img_title);
		mTitleThumb.setImageUrl(LDUser.TITLE_THUMBNAIL);
	}

	private void setupButtons() {
		// Buttons
		btnGrade = (LDButton) findViewById(R.id.btn_view_grade_info);
		btnEntrance = (LDButton) findViewById(R.id.btn_enter_colosseum);
		btnRanking = (LDButton) findViewById(R.id.btn_view_rank_list);
		// Only these three are LDButtons that openColosseum enables or disables; the other three
		// stay clickable while the colosseum is closed.
		btnGrade.setOnClickListener(clickListener);
		btnEntrance.setOnClickListener(clickListener);
		btnRanking.setOnClickListener(clickListener);

		// Plain
		View changeLeader = findViewById(R.id.btn_change_leader);
		View info = findViewById(R.id.btn_view_rule);
		View colosseumInfo = findViewById(R.id.btn_view_colosseum_info);
		changeLeader.setOnClickListener(clickListener);
		info.setOnClickListener(clickListener);
		colosseumInfo.setOnClickListener(clickListener);
	}

	private void setupTextViews() {
		valCurGrade = (TextView) findViewById(R.id.colosseum_grade_number);
		valCurPts = (TextView) findViewById(R.id.txtVal_cur_glory_point);
		lblCurStatus = (TextView) findViewById(R.id.txtLabel_grade_status);
		valUntilNext = (TextView) findViewById(R.id.txtVal_glory_point_for_next);
		valRankInFlr = (TextView) findViewById(R.id.txtVal_ranking_in_floor);
		valLeaderAtk = (TextView) findViewById(R.id.txtVal_power_attack);
		valLeaderDef = (TextView) findViewById(R.id.txtVal_power_defense);
		lblEntrance = (TextView) findViewById(R.id.txtLabel_btn_colosseum);
		lblRanking = (TextView) findViewById(R.id.txtLabel_btn_ranking);
	}

	private void setupWarriorLeaderViews() {
		// Every child of both groups is cast to LDNetworkImageView in addViewContentsToList.
		ViewGroup atkWarGroup = (ViewGroup) findViewById(R.id.img_atk_warriors_mine);
		ViewGroup defWarGroup = (ViewGroup) findViewById(R.id.img_def_warriors_mine);

		mAtkWarViews = new ArrayList<LDNetworkImageView>();
		mDefWarViews = new ArrayList<LDNetworkImageView>();

		addViewContentsToList(atkWarGroup, mAtkWarViews);
		addViewContentsToList(defWarGroup, mDefWarViews);
	}

	private void addViewContentsToList(ViewGroup vg, ArrayList arr) {
		// Clearing first keeps the list equal to the group's current children if this is called
		// again.
		arr.clear();
		final int viewCount = vg.getChildCount();
		for (int i = 0; i < viewCount; i++) {
			arr.add((LDNetworkImageView) vg.getChildAt(i));
		}
	}
}
