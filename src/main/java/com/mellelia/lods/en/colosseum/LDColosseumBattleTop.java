/*
 * Runs the colosseum battle screen: it loads the player-versus-rival page, shows both sides'
 * stats, warrior thumbnails and upcoming rewards, and chains result pop-ups through request codes.
 * A challenge click goes through LDAPIColosseum, whose replies come back in onAPIRequestSuccess or
 * onAPIRequestError. A battle reply opens level-up, grade-up and result pop-ups in that order, and
 * a kill leads on to the overkill warning and overkill request. Flags shared across these
 * callbacks (mIsClickable, mRefreshFailed, mRefreshPage, mCanOverkill) decide whether input is
 * accepted, what a click requests and whether onResume reloads the page.
 */
package com.mellelia.lods.en.colosseum;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.mellelia.lods.en.LDPopQuestLevelUp;
import com.mellelia.lods.en.LDTabBattle;
import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.activities.LDActivityTabChild;
import com.mellelia.lods.en.model.ColosseumBattleResult;
import com.mellelia.lods.en.model.ColosseumReward;
import com.mellelia.lods.en.model.Grade;
import com.mellelia.lods.en.model.Incentives;
import com.mellelia.lods.en.model.Title;
import com.mellelia.lods.en.objects.LDUser;
import com.mellelia.lods.en.skill.LDEffectTypeList;
import com.mellelia.lods.en.title.TitleDisplayPopUpHelper;
import com.mellelia.lods.en.LDPopIncentives;
import com.mellelia.lods.en.utils.AnimationUtil;
import com.mellelia.lods.en.utils.LDAPI;
import com.mellelia.lods.en.utils.LDUtilities;
import com.mellelia.lods.en.utils.OnControlledClickListener;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.codehaus.jackson.JsonNode;

/**
 * Receives API callbacks from the LDAPIColosseum it creates, so network replies and pop-up results
 * both come back into this one activity.
 */
public class LDColosseumBattleTop extends LDActivityTabChild implements LDAPIColosseum.APIRequestListener {
	private LDEffectTypeList mEffectList;
	private String mRecoverFrom;
	private int mNeedGold;

	/**
	 * Private request codes for pop-ups started here; onActivityResult dispatches on them to pick
	 * the next step of the battle flow.
	 */
	private static final int REQUEST_LEVELUP = 100;
	private static final int REQUEST_BATTLE_RESULT = 101;
	private static final int REQUEST_BATTLE_RESULT_KILL = 102;
	private static final int REQUEST_OVERKILL_WARN = 104;
	private static final int REQUEST_GRADEUP = 105;
	private static final int REQUEST_GRADEUP_OVERKILL = 106;
	private static final int REQUEST_OVERKILL = 107;
	private static final int REQUEST_REWARD_INFO = 108;
	private static final int REQUEST_ERROR = 109;
	/**
	 * Public, so code outside this class can start a pop-up whose result comes back here and is
	 * handled as an overkill recovery.
	 */
	public static final int REQUEST_RECOVER_OVERKILL = 1000;

	private ColosseumBattleResult mBattleResult;
	LDAPIColosseum mApiRequestManager;

	/**
	 * Set from the "can_overkill" field of a failed request; when the error dialog closes, a true
	 * value opens the overkill warning once and is then cleared.
	 */
	private boolean mCanOverkill;
	boolean mRefreshFailed;
	private boolean mRefreshPage;
	/**
	 * Gate against double taps: cleared on each accepted click and set again only when a flow ends
	 * without starting another request or pop-up.
	 */
	boolean mIsClickable;

	/**
	 * Takes a click only while mIsClickable is true and clears it at once, so a second tap is
	 * ignored until some result handler enables input again.
	 */
	private OnControlledClickListener mClickListener = new OnControlledClickListener() {
		@Override
		public void onControlledClick(View v) {
			if (!mIsClickable)
				return;
			mIsClickable = false;
			Intent intent;
			switch (v.getId()) {
				case R.id.ldbtnChallenge:
					// After a failed page load, the challenge button reloads the page first; the
					// success handler then sends the battle request itself.
					if (mRefreshFailed)
						mApiRequestManager.requestBattleTop();
					else
						mApiRequestManager.requestBattle();
					break;
				case R.id.imgReward:
					// The reward image's tag is set by setTitleDetails to a Title or by
					// setRewardDetails to Incentives, and picks which detail pop-up opens.
					Object tag = v.getTag();
					if (tag instanceof Incentives) {
						intent = new Intent(LDColosseumBattleTop.this,
								LDPopIncentives.class);
						intent.putExtra("title",
								getString(R.string.reward_info));
						intent.putExtra("incentives", (Incentives) tag);
						startActivityForResult(intent, REQUEST_REWARD_INFO);
					} else if (tag instanceof Title) {
						TitleDisplayPopUpHelper.showInfoDetailsPopUp(
								LDColosseumBattleTop.this, (Title) tag, 0, 3);
					}
					break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContent(R.layout.ld_activity_colosseum_battle);
		// Views and the click listener are set up before the first request, so the reply always
		// finds them ready.
		setInitialViewContent();
		mApiRequestManager = new LDAPIColosseum(this, this);
		mApiRequestManager.requestBattleTop();

		// Separate LDAPI helper used only for vitality recovery, with its own success and error
		// callbacks.
		api = new LDAPI(this);
		api.setRecoveryCallback(new LDAPI.LDRecoverViaGoldCallback() {

			@Override
			public void onRecover(String itemType) {
				// Refresh user vital
				updateUserHealth();
				// Both branches first redraw the user's health bar, then choose a different
				// confirmation pop-up depending on the recovered item type.
				if (itemType.equals("1")) {
					api.showRecoveredPopUp();
				} else {
					api.showRecoveredConfirmationPopUp();
				}
			}
		});
		api.setRecoveryErrorListener(new LDAPI.LDRecoverErrorListener() {

			@Override
			public void onHasRecoverError(String message) {
				mApiRequestManager.showDefaultErrorDialogForResult(message,
						null, REQUEST_ERROR);
			}

			@Override
			public void onRecoverUseGoldError(String message) {
				mApiRequestManager.showDefaultErrorDialogForResult(message,
						null, REQUEST_ERROR);
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Set after an overkill finishes, or when a result or warning pop-up is declined, so the
		// page reloads once when the activity comes back to the front.
		if (mRefreshPage) {
			mRefreshPage = false;
			mApiRequestManager.requestBattleTop();
		}
	}

	/**
	 * Strictly for setting up initial content
	 */
	private void setInitialViewContent() {
		ViewGroup userRivalPortraitContainer = (ViewGroup) ((ViewGroup) findViewById(R.id.ldrlRivalInfo))
				.findViewById(R.id.ldllRivalImageContainer);
		int childCount = userRivalPortraitContainer.getChildCount();
		// The first three portrait slots are left as they are; slot 3 and every slot after it get
		// the empty frame background.
		for (int i = 0; i < childCount; i++) {
			if (i < 3)
				continue;
			View child = userRivalPortraitContainer.getChildAt(i);
			child.setBackgroundResource(R.drawable.ld_img_ui_warrior_photo_frame_nothing);
		}

		ViewGroup immediateRewardContainer = (ViewGroup) findViewById(R.id.immediate_reward);
		ViewGroup nextRewardContainer = (ViewGroup) findViewById(R.id.ldrlNextRewardContainer);
		ViewGroup currentRewardContainer = (ViewGroup) findViewById(R.id.current_reward);

		// The array must hold at least three labels, read in the order immediate, next, current.
		String[] labels = getResourceStringArray(R.array.battle_top_reward_labels);
		((TextView) immediateRewardContainer.findViewById(R.id.ldlblTitle))
				.setText(labels[0]);
		((TextView) nextRewardContainer.findViewById(R.id.ldlblTitle))
				.setText(labels[1]);
		((TextView) currentRewardContainer.findViewById(R.id.ldlblTitle))
				.setText(labels[2]);

		immediateRewardContainer.findViewById(R.id.ldiv).setBackgroundDrawable(
				null);

		findViewById(R.id.ldbtnChallenge).setOnClickListener(mClickListener);
	}

	/**
	 * Fills the user side, the rival side and the reward panels from one page response; callers
	 * must set mEffectList first, because setUserData reads it.
	 */
	private void setData(JsonNode data) {
		setUserData(data);
		setRivalData(data);
		setBattleRewards(data);
	}

	@SuppressWarnings("unchecked")
	private void setRivalData(JsonNode data) {
		JsonNode rivalNode = data.path("rival");

		ViewGroup rivalPortraitContainer = (ViewGroup) findViewById(R.id.ldrlRivalPortrait);
		ViewGroup rivalInfoContainer = (ViewGroup) findViewById(R.id.ldrlRivalInfo);

		((LDNetworkImageView) rivalPortraitContainer.findViewById(R.id.ldivAvatar))
				.setImageUrl(rivalNode.path("image").asText());
		((LDNetworkImageView) rivalPortraitContainer.findViewById(R.id.ldivTitle))
				.setImageUrl(rivalNode.path("title_thumbnail").asText());

		String name = rivalNode.path("name").asText();
		String level = rivalNode.path("level").asText();
		String health = rivalNode.path("health").asText();
		String attSkill = rivalNode.path("attack").asText();
		// The rival's defence is never taken from the response; a fixed "unknown" string is shown
		// instead.
		String defSkill = getString(R.string.unknown);

		setPlayerInfo(rivalInfoContainer, name, getWarriorUrlList(rivalNode),
				level, health, attSkill, defSkill);
	}

	@SuppressWarnings("unchecked")
	private void setUserData(JsonNode data) {
		JsonNode userNode = data.path("you");

		ViewGroup userPortraitContainer = (ViewGroup) findViewById(R.id.sch_user_portrait);
		ViewGroup userInfoContainer = (ViewGroup) findViewById(R.id.sch_user_info);

		((LDNetworkImageView) userPortraitContainer.findViewById(R.id.ldivAvatar))
				.setImageUrl(LDUser.IMAGE_THUMBNAIL);
		((LDNetworkImageView) userPortraitContainer.findViewById(R.id.ldivTitle))
				.setImageUrl(LDUser.TITLE_THUMBNAIL);

		// Name, level and health come from the static LDUser fields, while attack and defence come
		// from the "you" node of the response.
		String name = LDUser.NAME;
		String level = String.valueOf(LDUser.LEVEL);
		String health = String.valueOf(LDUser.PHYSICAL_STRENGTH_VITAL);
		String attSkill = userNode.path("attack").asText();
		String defSkill = userNode.path("defence").asText();

		setPlayerInfo(userInfoContainer, name, getWarriorUrlList(userNode),
				level, health, attSkill, defSkill);

		// Needs mEffectList to be non-null; the battle-top handler assigns it before calling
		// setData.
		if (mEffectList.hasSkills())
			setSkillActivatedTextColor();
	}

	private void setSkillActivatedTextColor() {
		if (mEffectList.hasSkillEffect("COL_DEF_UP"))
			((TextView) findViewById(R.id.ldtvDefSkillValue))
					.setTextColor(getResources().getColor(
							R.color.equip_slot_activated));
		if (mEffectList.hasSkillEffect("COL_ATK_UP"))
			((TextView) findViewById(R.id.ldtvAttSkillValue))
					.setTextColor(getResources().getColor(
							R.color.equip_slot_activated));
	}

	/**
	 * Collects each "leaderUnit" entry's "unitCardThumbnail" text in order; a missing "leaderUnit"
	 * node gives an empty list.
	 */
	private List getWarriorUrlList(JsonNode player) {
		List warriorUrlList = new ArrayList<String>();
		Iterator<JsonNode> warriors = player.path("leaderUnit").getElements();
		while (warriors.hasNext())
			warriorUrlList.add(warriors.next().path("unitCardThumbnail")
					.asText());

		return warriorUrlList;
	}

	private void setBattleRewards(JsonNode pvpData) {
		setNextRewards(pvpData);
		setCurrentRewards(pvpData);

	}

	private void setNextRewards(JsonNode pvpData) {
		JsonNode titleRewardNode = pvpData.path("title_reward");
		JsonNode gradeRewardNode = pvpData.path("grade_up_reward");

		// A reward panel is filled only when its node exists in the response; with neither node
		// present, the reward container keeps its layout visibility.
		boolean hasTitle = !titleRewardNode.isMissingNode() ? true : false;
		boolean hasGrade = !gradeRewardNode.isMissingNode() ? true : false;

		if (hasTitle || hasGrade) {
			findViewById(R.id.ldrlRewardContainer).setVisibility(View.VISIBLE);

			if (hasTitle) {
				// The title reward is drawn into the immediate_reward container, and the grade-up
				// reward below goes into ldrlNextRewardContainer.
				Title title = new Title(titleRewardNode);
				ViewGroup nextRewardContainer = (ViewGroup) findViewById(R.id.immediate_reward);
				setTitleDetails(nextRewardContainer, title);
			}
			if (hasGrade) {
				ColosseumReward gradeReward = new ColosseumReward(
						gradeRewardNode);
				ViewGroup immedateRewardContainer = (ViewGroup) findViewById(R.id.ldrlNextRewardContainer);
				setRewardDetails(immedateRewardContainer, gradeReward);
			}
		}

	}

	private void setCurrentRewards(JsonNode pvpData) {
		JsonNode cuRewardNode = pvpData.path("stay_reward");
		boolean hasCuReward = !cuRewardNode.isMissingNode() ? true : false;

		if (hasCuReward) {
			findViewById(R.id.ldrlCuRewardContainer).setVisibility(View.VISIBLE);
			ColosseumReward curReward = new ColosseumReward(cuRewardNode);
			ViewGroup currentRewardContainer = (ViewGroup) findViewById(R.id.current_reward);
			setRewardDetails(currentRewardContainer, curReward);
		}

	}

	/**
	 * Shows the title's element and rank instead of a description, and tags the image with the
	 * Title so a click opens the title detail pop-up.
	 */
	private void setTitleDetails(ViewGroup titleContainer, Title title) {
		titleContainer.setVisibility(View.VISIBLE);
		((TextView) titleContainer.findViewById(R.id.ldtvRewardName))
				.setText(title.getTitleName());
		titleContainer.findViewById(R.id.ldtvRewardDesc).setVisibility(View.GONE);
		View elementView = titleContainer.findViewById(R.id.ll_title_details);
		elementView.setVisibility(View.VISIBLE);
		((TextView) titleContainer.findViewById(R.id.ldtvTitleElement))
				.setText(title.getTitleElement());
		((TextView) titleContainer.findViewById(R.id.ldtvTitleRank))
				.setText(title.getTitleRank());
		LDNetworkImageView image = (LDNetworkImageView) titleContainer
				.findViewById(R.id.imgReward);
		image.setImageUrl(title.getTitleThumbnail());
		image.setTag(title);
		image.setOnClickListener(mClickListener);

	}

	/**
	 * Tags the image with the reward's Incentives, so a click opens LDPopIncentives rather than
	 * the title pop-up.
	 */
	private void setRewardDetails(ViewGroup gradeContainer,
			ColosseumReward gradeUpReward) {
		gradeContainer.setVisibility(View.VISIBLE);
		((TextView) gradeContainer.findViewById(R.id.ldtvRewardName))
				.setText(gradeUpReward.getName());
		((TextView) gradeContainer.findViewById(R.id.ldtvRewardDesc))
				.setText(gradeUpReward.getDescription());
		LDNetworkImageView image = (LDNetworkImageView) gradeContainer
				.findViewById(R.id.imgReward);
		image.setImageUrl(gradeUpReward.getThumbnail());
		image.setTag(gradeUpReward.getIncentives());
		image.setOnClickListener(mClickListener);

	}

	private void setPlayerInfo(ViewGroup infoContainer, String name,
			List warriorUrlList, String level, String health, String attSkill,
			String defSkill) {
		((TextView) infoContainer.findViewById(R.id.ldtvName)).setText(name);
		((TextView) infoContainer.findViewById(R.id.ldtvLevelValue))
				.setText(LDUtilities.formatNumThousands(level));
		((TextView) infoContainer.findViewById(R.id.ldtvAttSkillValue))
				.setText(LDUtilities.formatNumThousands(attSkill));
		((TextView) infoContainer.findViewById(R.id.ldtvDefSkillValue))
				.setText(LDUtilities.formatNumThousands(defSkill));
		updatePlayerHealth(infoContainer, health);

		ViewGroup portraitContainer = (ViewGroup) infoContainer
				.findViewById(R.id.ldllRivalImageContainer);
		// Fills portrait children by index, so the list must not hold more URLs than the container
		// has children; getChildAt returns null past the end.
		int size = warriorUrlList.size();
		for (int i = 0; i < size; i++) {
			LDNetworkImageView warriorImage = (LDNetworkImageView) portraitContainer
					.getChildAt(i);
			warriorImage.setImageUrl((String) warriorUrlList.get(i));
		}
	}

	private void updatePlayerHealth(ViewGroup infoContainer, String health) {
		((TextView) infoContainer.findViewById(R.id.ldtvHealthValue))
				.setText(health);
		ProgressBar healthBar = (ProgressBar) infoContainer
				.findViewById(R.id.ldpbHealthBar);
		// Health is read as a percentage: "75" draws three quarters of the bar. A non-numeric
		// string makes Integer.valueOf throw NumberFormatException.
		healthBar.setMax(100);
		healthBar.setProgress(Integer.valueOf(health));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Each finished pop-up picks the next step here, for example level-up, then grade-up if
		// present, then the result pop-up, then another battle or the overkill warning.
		switch (requestCode) {
			case REQUEST_LEVELUP:
				Grade gradeUpDetail = mBattleResult.getGradeUpDetail();
				if (gradeUpDetail != null)
					showGradeUp(gradeUpDetail, REQUEST_GRADEUP);
				else
					showBattleResult(mBattleResult);
				break;
			case 2:
			// RESULT_OK from a result pop-up starts another battle at once; any other result ends
			// the flow and enables clicks again.
			case REQUEST_BATTLE_RESULT:
				if (resultCode == RESULT_OK)
					mApiRequestManager.requestBattle();
				else
					mIsClickable = true;
				break;
			// After a kill, accepting moves on to the overkill warning; declining schedules a page
			// reload for onResume.
			case REQUEST_BATTLE_RESULT_KILL:
				if (resultCode == RESULT_OK)
					showOverkillWarning();
				else
					mRefreshPage = true;
				break;
			case REQUEST_OVERKILL_WARN:
				if (resultCode == RESULT_OK)
					mApiRequestManager.requestOverkill();
				else
					mRefreshPage = true;
				break;
			case REQUEST_GRADEUP:
				showBattleResult(mBattleResult);
				break;
			// The grade-up shown after an overkill leads to the overkill pop-up, using the glory
			// reward kept in mBattleResult.
			case REQUEST_GRADEUP_OVERKILL:
				int reward = mBattleResult.getGloryReward();
				showOverkill(reward);
				break;
			case REQUEST_OVERKILL:
				mRefreshPage = true;
				break;
			case REQUEST_ERROR:
			// Error dialogs and reward or title info pop-ups all end here: a pending overkill
			// chance shows the warning; otherwise input is enabled again.
			case REQUEST_REWARD_INFO:
			case TitleDisplayPopUpHelper.REQUESTCODE_INFO_DETAILS:
				if (mCanOverkill) {
					mCanOverkill = false;
					showOverkillWarning();
				} else
					mIsClickable = true;
				break;
			case REQUEST_RECOVER_OVERKILL:
				// Recovery via gold
				if ((resultCode == 401)
						|| (resultCode == 402)) {
					mApiRequestManager.requestGoldRecoverOverkill(data
							.getStringExtra("type"));
					mNeedGold = Integer.parseInt(data
							.getStringExtra("needGold"));
					mRecoverFrom = data.getStringExtra("from");
				} else if (resultCode == RESULT_OK) {
					mApiRequestManager.requestItemRecoverOverkill(
							data.getIntExtra("itemId", 0),
							data.getStringExtra("useCount"));
				} else {
					showOverkillWarning();
				}
				break;
			case LDTabBattle.REQUESTCODE_RECOVER:
				updateUserHealth();
				// As in the overkill case, 401 and 402 only store the gold amount and source here,
				// and clicks stay disabled.
				if ((resultCode == 401)
						|| (resultCode == 402)) {
					mNeedGold = Integer.parseInt(data
							.getStringExtra("needGold"));
					mRecoverFrom = data.getStringExtra("from");
				} else if (resultCode == LDTabBattle.RESULTCODE_RECOVERED) {
					api.showRecoveredConfirmationPopUp();
				} else {
					mIsClickable = true;
				}
				break;
			// Reopens the recovery prompt with the source saved by an earlier 401 or 402 result.
			case 1100:
				showRecover(mRecoverFrom);
				break;
		}
	}

	/**
	 * A "needVital" reply means the player lacks health, so the recovery prompt opens instead of
	 * any result pop-up.
	 */
	private void processBattleResult(JsonNode battleResult) {
		if (battleResult.path("needVital").asBoolean())
			showRecover("2");
		else {
			mBattleResult = new ColosseumBattleResult(
					battleResult.path("result"));
			// Replaces the page's effect list with the battle's own, which is then passed on to
			// the result pop-up.
			mEffectList = new LDEffectTypeList(battleResult.path("skill_list"));
			Grade gradeUpDetail = mBattleResult.getGradeUpDetail();
			// Level-up is shown first; its handler then shows the grade-up if present, so neither
			// pop-up is skipped.
			if (mBattleResult.isLevelUp())
				showLevelUp();
			else if (gradeUpDetail != null)
				showGradeUp(gradeUpDetail, REQUEST_GRADEUP);
			else
				showBattleResult(mBattleResult);
		}
	}
	private void showLevelUp() {
		Intent intent = new Intent(this, LDPopQuestLevelUp.class);
		intent.putExtra("messageExtra",
				getString(R.string.ld_battle_level_up_message));
		startActivityForResult(intent, REQUEST_LEVELUP);
	}

	private void showBattleResult(ColosseumBattleResult battleResult) {
		updateUserHealth();
		// Both health bars are updated before the pop-up opens, so the page behind it already
		// shows post-battle health.
		ViewGroup rivalInfoContainer = (ViewGroup) findViewById(R.id.ldrlRivalInfo);
		updatePlayerHealth(rivalInfoContainer,
				String.valueOf(battleResult.getOpponentHealth()));
		Intent intent = new Intent(this, LDColosseumBattleResultPop.class);
		intent.putExtra("battleResult", battleResult);
		intent.putExtra("effectList", mEffectList);
		// A kill uses its own request code, so closing the pop-up can lead on to the overkill
		// warning.
		startActivityForResult(intent,
				mBattleResult.isKill() ? REQUEST_BATTLE_RESULT_KILL
						: REQUEST_BATTLE_RESULT);
	}

	private void showGradeUp(Grade grade, int requestCode) {
		Intent intent = new Intent(this, LDColosseumGradeUpPop.class);
		intent.putExtra("grade", grade);
		startActivityForResult(intent, requestCode);
	}

	private void showRecover(String type) {
		String message = null;
		String title = null;
		// Only type "5" gets custom button text and title; for other types both stay null.
		if (type.equals("5")) {
			message = getString(R.string.ld_recovery_message);
			title = getString(R.string.ld_recovery_title);
		}
		api.setRecoveryButtonText(message, title);
		api.hasRecover("30", type);
	}

	private void showOverkillWarning() {
		Intent intent = new Intent(this, LDColosseumOverkillWarningPop.class);
		startActivityForResult(intent, REQUEST_OVERKILL_WARN);
	}

	/**
	 * Used for both plain and item-recovery overkill replies; lacking health opens recovery type
	 * "5", whose result comes back as REQUEST_RECOVER_OVERKILL.
	 */
	private void processOverkill(JsonNode response) {
		if (response.path("needVital").asBoolean())
			showRecover("5");
		else
			onOverkillSuccess(response);
	}

	/**
	 * A "notHaveGold" reply opens the add-gold prompt with the user's gold and the amount stored
	 * from the recovery pop-up's result.
	 */
	private void onGoldRecoverOverkill(JsonNode response) {
		if (response.path("notHaveGold").asBoolean()) {
			api.showAddGold(LDUser.GOLD, mNeedGold);
		} else {
			onOverkillSuccess(response);
		}
	}

	/**
	 * The reply itself is the battle result here, not a "result" child node; a grade-up is shown
	 * first, and its handler then shows the overkill reward.
	 */
	private void onOverkillSuccess(JsonNode response) {
		mBattleResult = new ColosseumBattleResult(response);
		updateUserHealth();
		Grade gradeUpDetail = mBattleResult.getGradeUpDetail();
		if (gradeUpDetail != null) {
			showGradeUp(gradeUpDetail, REQUEST_GRADEUP_OVERKILL);
		} else {
			showOverkill(mBattleResult.getGloryReward());
		}
	}

	final void updateUserHealth() {
		ViewGroup userInfo = (ViewGroup) findViewById(R.id.sch_user_info);
		updatePlayerHealth(userInfo,
				String.valueOf(LDUser.PHYSICAL_STRENGTH_VITAL));
	}

	private void showOverkill(int glory) {
		Intent intent = new Intent(this, LDColosseumOverkillPop.class);
		intent.putExtra("glory_points", glory);
		startActivityForResult(intent, REQUEST_OVERKILL);
	}

	@Override
	public void onAPIRequestSuccess(LDAPIColosseum.APIRequestType requestType, JsonNode response) {
		switch (requestType) {
			case API_BATTLE_TOP:
				// Success after a failed load was a retry from the challenge button, so the battle
				// request goes out now and clicks stay disabled.
				if (mRefreshFailed) {
					mRefreshFailed = false;
					mApiRequestManager.requestBattle();
				} else
					mIsClickable = true;
				// The effect list is built before setData, which reads it when colouring the skill
				// values.
				mEffectList = new LDEffectTypeList(response.path("skill_list"));
				if (mEffectList.hasSkills())
					showSkillEffect(response);
				setData(response);
				break;
			case API_BATTLE:
				processBattleResult(response);

				break;
			case API_OVERKILL:
			case API_ITEM_RECOVER_OVERKILL:
				processOverkill(response);

				break;
			case API_GOLD_RECOVER_OVERKILL:
				onGoldRecoverOverkill(response);
				break;

		}
	}

	private void showSkillEffect(final JsonNode jsonData) {
		final ImageView userBorder = (ImageView) findViewById(R.id.sch_user_border);
		final ImageView userTitle = (ImageView) findViewById(R.id.sch_user_title);
		final View userBackground = findViewById(R.id.effect_background);
		final View flipBanner = findViewById(R.id.ldvfEffectList);
		runOnUiThread(new Runnable() {

			@Override
			public void run() {

				List<String> images = new ArrayList<String>();
				// Gathers one image per skill effect; a single image blinks in one view, while
				// several rotate in the ViewFlipper.
				for (JsonNode effect : jsonData.path("skill_list")) {
					images.add(effect.path("effect_image")
							.getTextValue());
				}
				int imageCnt = images.size();
				if (imageCnt == 1) {
					flipBanner.bringToFront();
					LDNetworkImageView skillEffectView = ((LDNetworkImageView) findViewById(R.id.ldiliveEquipEffect));
					AnimationUtil.blinkAnim(flipBanner,
							LDColosseumBattleTop.this);
					skillEffectView.setImageUrl(images.get(0));
					flipBanner.setVisibility(View.VISIBLE);
				} else if (imageCnt > 1) {
					flipBanner.bringToFront();
					AnimationUtil.flipBanner(LDColosseumBattleTop.this,
							(ViewFlipper) flipBanner, images,
							ImageView.ScaleType.FIT_CENTER);
					flipBanner.setVisibility(View.VISIBLE);
				}

				userBackground.setVisibility(View.VISIBLE);
				userTitle.setVisibility(View.VISIBLE);
				userBorder.setVisibility(View.VISIBLE);

				// The banner is made visible even when the list holds no images.
				flipBanner.setVisibility(View.VISIBLE);
			}
		});

	}
	@Override
	public void onAPIRequestError(LDAPIColosseum.APIRequestType requestType, JsonNode response,
			String errMsg) {
		// A failed page load only marks the page for a reload on the next challenge click; other
		// failures read overkill and refresh hints from the response.
		switch (requestType) {
			case API_BATTLE_TOP:
				mRefreshFailed = true;
				break;
			default:
				// With a null response, mCanOverkill and mRefreshPage keep their values;
				// needRefresh is read only when no overkill is offered.
				if (response != null) {
					mCanOverkill = response.path("can_overkill").asBoolean();
					if (!mCanOverkill) {
						mRefreshPage = response.path("needRefresh").asBoolean();
					}

				}
				break;
		}
		// An error dialog is shown for every failure, and its REQUEST_ERROR result decides whether
		// the overkill warning follows or clicks are enabled.
		mApiRequestManager.showDefaultErrorDialogForResult(errMsg, response,
				REQUEST_ERROR);
	}

}
