/*
 * Drives a guild colosseum battle screen: it loads the battle top data for one section, shows the
 * user and the rival side by side with their reward blocks, and runs the chain of popups that
 * follows a battle. Network calls go through LDAPIGuildColosseum, whose results come back to
 * onAPIRequestSuccess or onAPIRequestError. Each popup is started with startActivityForResult, and
 * its request code decides in onActivityResult what to show or request next. Shared flags link
 * these paths: mIsClickable gates the buttons, mRefreshFailed turns the battle button into a
 * reload, mRefreshPage defers a reload to onResume, and mCanOverkill sends the close of an error
 * dialog to the overkill warning. mBattleResult holds the latest battle or overkill result so
 * later steps of the chain can read it.
 */
package com.mellelia.lods.en.guildcolosseum;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mellelia.lods.en.LDPopIncentives;
import com.mellelia.lods.en.LDTabBattle;
import com.mellelia.lods.en.LDPopQuestLevelUp;
import com.mellelia.lods.en.R;
import com.mellelia.lods.en.colosseum.LDColosseumBattleResultPop;
import com.mellelia.lods.en.colosseum.LDColosseumOverkillPop;
import com.mellelia.lods.en.colosseum.LDColosseumOverkillWarningPop;
import com.mellelia.lods.en.custom.activities.LDActivityTabChild;
import com.mellelia.lods.en.guildcolosseum.LDAPIGuildColosseum.APIRequestListener;
import com.mellelia.lods.en.guildcolosseum.LDAPIGuildColosseum.APIRequestType;
import com.mellelia.lods.en.guildcolosseum.models.GradeEffect;
import com.mellelia.lods.en.guildcolosseum.models.GuildColosseumBattleResult;
import com.mellelia.lods.en.guildcolosseum.models.GuildColosseumGrade;
import com.mellelia.lods.en.guildcolosseum.models.GuildColosseumResult;
import com.mellelia.lods.en.model.ColosseumBattleResult;
import com.mellelia.lods.en.model.ColosseumReward;
import com.mellelia.lods.en.model.Incentives;
import com.mellelia.lods.en.objects.LDUser;
import com.mellelia.lods.en.utils.LDAPI;
import com.mellelia.lods.en.utils.LDAPI.LDRecoverErrorListener;
import com.mellelia.lods.en.utils.LDAPI.LDRecoverViaGoldCallback;
import com.mellelia.lods.en.utils.LDSoundManager;
import com.mellelia.lods.en.utils.LDUtilities;
import com.mellelia.lods.en.utils.OnControlledClickListener;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.codehaus.jackson.JsonNode;

/**
 * Implements APIRequestListener so the request manager built in onCreate reports every result back
 * to this activity.
 */
public class LDGuildColosseumBattleTop extends LDActivityTabChild implements
		APIRequestListener {
	/**
	 * Intent extra carrying the section id; onCreate reads it with 0 as the fallback when it is
	 * absent.
	 */
	public static final String INTENT_EXTRA_SECTION_ID = "sectionID";
	/**
	 * Request codes for the popups this screen starts; onActivityResult switches on them to pick
	 * the next step, so each must differ from the others and from REQUEST_RECOVER_OVERKILL,
	 * LDTabBattle.REQUESTCODE_RECOVER, 2 and 1100, which are handled there too.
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
	private static final int REQUEST_GRADEUP_BATTLE_TOP = 110;
	private static final int REQUEST_GRADE_INFO = 111;
	private static final int REQUEST_INDIVIDUAL_RANKING = 112;
	private static final int REQUEST_TOTAL_REWARDS = 113;
	private static final int REQUEST_STATUS = 114;
	private static final int REQUEST_MESSAGE_BOARD = 115;
	/**
	 * False by default, so clicks are ignored until the first battle top response or a popup
	 * result sets it true; each accepted click clears it again so a second tap cannot start a
	 * parallel request.
	 */
	boolean mIsClickable;
	/**
	 * Set when the battle top request fails; while set, the battle button repeats that request
	 * instead of starting a battle, and checkRefreshFailed clears it.
	 */
	boolean mRefreshFailed;
	/**
	 * Latest battle or overkill result, read by the level-up, grade-up and kill branches of
	 * onActivityResult; null until a battle or overkill response arrives.
	 */
	private GuildColosseumBattleResult mBattleResult;
	/**
	 * Taken from an error response's can_overkill; when true, closing the next popup in the shared
	 * group of onActivityResult shows the overkill warning once and clears it.
	 */
	private boolean mCanOverkill;
	/**
	 * Deferred reload flag, consumed and cleared in onResume.
	 */
	private boolean mRefreshPage;
	/**
	 * Public request code for the overkill recovery flow, handled in onActivityResult.
	 */
	public static final int REQUEST_RECOVER_OVERKILL = 1000;
	LDAPIGuildColosseum mApiRequestManager;

	int mSectionID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContent(R.layout.lood_activity_guild_colosseum_battle_top);
		setInitialViewContent();
		mSectionID = getIntent().getIntExtra(INTENT_EXTRA_SECTION_ID, 0);

		// The activity is passed both as context and as listener, so the battle top response
		// started here arrives in onAPIRequestSuccess or onAPIRequestError.
		mApiRequestManager = new LDAPIGuildColosseum(this, this);
		mApiRequestManager.requestBattleTop(mSectionID);

		// The inherited api field drives the vitality recovery popups that showRecover starts.
		api = new LDAPI(this);

		api.setRecoveryCallback(new LDRecoverViaGoldCallback() {

			@Override
			public void onRecover(String message) {

				// The user's health bar is refreshed before any popup so it shows the recovered
				// value; a message of "1" selects showRecoveredPopUp, any other message the
				// confirmation popup.
				updateUserHealth();
				if (message.equals("1")) {
					api.showRecoveredPopUp();
				} else {
					api.showRecoveredConfirmationPopUp();
				}
			}
		});

		
		// Both recovery error paths show the same error dialog under REQUEST_ERROR, so its close
		// goes through the shared branch in onActivityResult that re-enables clicks or shows the
		// overkill warning.
		api.setRecoveryErrorListener(new LDRecoverErrorListener() {

			@Override
			public void onHasRecoverError(String message) {
				mApiRequestManager.showDefaultErrorDialogForResult(message, null,
						REQUEST_ERROR);
			}

			@Override
			public void onRecoverUseGoldError(String message) {
				mApiRequestManager.showDefaultErrorDialogForResult(message, null,
						REQUEST_ERROR);
			}
		});
	}

	@Override
	protected void startBgm() {
		LDSoundManager.playBackgroundMusic(this,
				R.raw.bgm_enraged_lightning_indie_magane, true);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The reload waits for onResume so the battle top is fetched again only after the popup
		// that set mRefreshPage has closed; the flag is cleared first so later resumes do not
		// repeat it.
		if (mRefreshPage) {
			mRefreshPage = false;
			mApiRequestManager.requestBattleTop(mSectionID);
		}
	}

	/**
	 * Runs before any data arrives, so it sets only static content: slot backgrounds, section
	 * titles and click listeners.
	 */
	private void setInitialViewContent() {
		// set default image background
		ViewGroup rivalView = (ViewGroup) findViewById(R.id.rival_data_container);
		ViewGroup rivalWarriorsContainer = (ViewGroup) rivalView
				.findViewById(R.id.assigned_warriors_container);
		// The first two rival slots get the plain background; setRivalData starts placing rival
		// images at index 2, so these two slots receive no image.
		final int RIVAL_MAX_WARRIOR_COUNT = 2;
		for (int i = 0; i <= RIVAL_MAX_WARRIOR_COUNT - 1; i++) {
			rivalWarriorsContainer.getChildAt(i)
					.setBackgroundResource(R.drawable.gc_assigned_warrior_bg);
		}
		// set default title and details
		ViewGroup effectHead = (ViewGroup) findViewById(R.id.gc_batttle_top_grade_detail_view);
		ViewGroup nextRewardHead = (ViewGroup) findViewById(R.id.gc_batttle_top_next_reward_detail_view);
		ViewGroup curRewardHead = (ViewGroup) findViewById(R.id.gc_batttle_top_reward_detail_view);
		// The array is read by position: index 0 titles the grade effect block, 1 the next reward
		// block and 2 the current reward block, so its order in resources must match.
		String[] titleArray = getResourceStringArray(R.array.battle_rewards_title);
		((TextView) effectHead
				.findViewById(R.id.lood_that_title_bar_title_textview))
				.setText(titleArray[0]);
		((TextView) nextRewardHead
				.findViewById(R.id.lood_that_title_bar_title_textview))
				.setText(titleArray[1]);
		((TextView) curRewardHead
				.findViewById(R.id.lood_that_title_bar_title_textview))
				.setText(titleArray[2]);

		// Only the grade effect row drops its thumbnail's background drawable.
		effectHead.findViewById(R.id.how_does_this_work)
				.setBackgroundDrawable(null);

		// Set click Listener
		findViewById(R.id.gc_battle_top_battle_button).setOnClickListener(
				mClickListener);
		findViewById(R.id.gc_battle_top_battle_message_button)
				.setOnClickListener(mClickListener);
		findViewById(R.id.gc_battle_top_ranking_button).setOnClickListener(
				mClickListener);
		findViewById(R.id.gc_battle_top_rewards_button).setOnClickListener(
				mClickListener);
		findViewById(R.id.gc_battle_top_status_button).setOnClickListener(
				mClickListener);
	}

	/**
	 * Shared handler for the five buttons and the reward thumbnails; a click counts only while
	 * mIsClickable is true, and it then disables clicks until a later result sets the flag back.
	 */
	private OnControlledClickListener mClickListener = new OnControlledClickListener() {

		@Override
		public void onControlledClick(View v) {
			if (mIsClickable) {
				mIsClickable = false;
				Object tag;
				switch (v.getId()) {
				case R.id.gc_battle_top_battle_button:
					// After a failed load the battle button reloads the page; when that reload
					// succeeds, checkRefreshFailed starts the battle the button asked for.
					if (mRefreshFailed) {
						mApiRequestManager.requestBattleTop(mSectionID);
					} else {
						mApiRequestManager.requestBattle();
					}
					break;
					
				// Thumbnail views carry their model as a tag: reward rows hold Incentives and the
				// grade effect row holds a GradeEffect, which pick the popup to open.
				case R.id.how_does_this_work:
					tag = v.getTag();
					if (tag instanceof Incentives) {
						Intent incentivesIntent = new Intent(LDGuildColosseumBattleTop.this,LDPopIncentives.class);
						incentivesIntent.putExtra("title", getString(R.string.rewards));
						incentivesIntent.putExtra("incentives", (Incentives) tag);
						startActivityForResult(incentivesIntent,REQUEST_REWARD_INFO);
					} else if (tag instanceof GradeEffect) {
						Intent i = new Intent(LDGuildColosseumBattleTop.this,LDPopGradeEffectDetails.class);
						i.putExtra("grade", (GradeEffect) tag);
						startActivityForResult(i, REQUEST_GRADE_INFO);
					}
					break;
				case R.id.gc_battle_top_battle_message_button:
					showMessageBoard();
					break;
				case R.id.gc_battle_top_ranking_button:
					showIndividualRanking(mSectionID);
					break;
				case R.id.gc_battle_top_rewards_button:
					showTotalRewards(mSectionID);
					break;
				case R.id.gc_battle_top_status_button:
					// The status popup opens only once the status response arrives, through
					// showBattleStatus.
					mApiRequestManager.requestBattleStatus();
					break;
				default:
					break;
				}
			}
		}
	};

	private void setData(JsonNode apiResponse) {
		setUserData(apiResponse);
		setRivalData(apiResponse);
		setBattleRewards(apiResponse);
	}

	/**
	 * Used for both battle top responses and the result node of a battle, so both must carry a
	 * rival object with image, title_thumbnail, name, level, health, attack and leader_units.
	 */
	private void setRivalData(JsonNode apiResponse) {
		JsonNode rivalData = apiResponse.path("rival");
		ViewGroup rivalView = (ViewGroup) findViewById(R.id.rival_data_container);

		((LDNetworkImageView) rivalView.findViewById(R.id.player_image))
				.setImageUrl(rivalData.path("image")
						.asText());
		((LDNetworkImageView) rivalView.findViewById(R.id.player_title_image))
				.setImageUrl(rivalData.path(
						"title_thumbnail").asText());
		String playerName = rivalData.path("name").asText();
		String playerLevel = rivalData.path("level").asText();
		String playerHP = rivalData.path("health").asText();
		String playerOffense = rivalData.path("attack")
				.asText();
		// The rival's defense text is the gc_not_available resource rather than a value from the
		// response.
		String playerDefense = getString(R.string.gc_not_available);
		// Start index 2 skips the two rival slots prepared in setInitialViewContent.
		setPlayerInfo(rivalView, playerName,
				getWarriorUrlList(rivalData), playerLevel, playerHP,
				playerOffense, playerDefense, 2);
	}

	/**
	 * Name, level, images and health come from the static LDUser fields; only attack, defence and
	 * leader_units come from the you node of the response.
	 */
	private void setUserData(JsonNode data) {
		JsonNode userData = data.path("you");
		ViewGroup userDataView = (ViewGroup) findViewById(R.id.user_data_container);

		((LDNetworkImageView) userDataView.findViewById(R.id.player_image))
				.setImageUrl(LDUser.IMAGE_THUMBNAIL);
		((LDNetworkImageView) userDataView
				.findViewById(R.id.player_title_image))
				.setImageUrl(LDUser.TITLE_THUMBNAIL);
		String playerName = LDUser.NAME;
		String playerLevel = String.valueOf(LDUser.LEVEL);
		String playerHP = String.valueOf(LDUser.PHYSICAL_STRENGTH_VITAL);
		String playerOffense = userData.path("attack")
				.asText();
		String playerDefense = userData.path("defence")
				.asText();
		// Start index 0 lets the user's warrior images fill every slot.
		setPlayerInfo(userDataView, playerName,
				getWarriorUrlList(userData), playerLevel, playerHP,
				playerOffense, playerDefense, 0);
	}

	/**
	 * Collects the unitCardThumbnail of each leader_units element in order; an empty leader_units
	 * array gives an empty list, and setPlayerInfo then gives every covered slot an empty URL.
	 */
	private List getWarriorUrlList(JsonNode messageNode) {
		List<String> warriorUrls = new ArrayList<String>();
		@SuppressWarnings("unchecked")
		Iterator<JsonNode> warriorData = (Iterator<JsonNode>) messageNode
				.path("leader_units").getElements();
		while (warriorData.hasNext()) {
			warriorUrls.add(warriorData.next()
					.path("unitCardThumbnail").asText());
		}
		return warriorUrls;
	}

	/**
	 * Each reward block is made visible only when its key is present in the response; this method
	 * sets visibility to VISIBLE and never hides a block.
	 */
	private void setBattleRewards(JsonNode apiResponse) {
		JsonNode gradeEffectsNode = apiResponse
				.path("grade_effect");
		JsonNode nextRewardsNode = apiResponse
				.path("grade_up_reward");
		// next Rewards
		boolean hasGradeEffect = gradeEffectsNode.isMissingNode() ? false : true;
		boolean hasNextReward = nextRewardsNode.isMissingNode() ? false : true;
		// The next reward head appears when grade_effect or grade_up_reward exists; for example,
		// with only grade_effect present the head and the grade row are filled and the next reward
		// row is left unchanged.
		boolean showNextRewardLayout = (!hasGradeEffect && !hasNextReward) ? false
				: true;
		if (showNextRewardLayout) {
			findViewById(R.id.gc_batttle_top_next_reward_head_view)
					.setVisibility(View.VISIBLE);
			if (hasGradeEffect) {
				GradeEffect gradeEffect = new GradeEffect(gradeEffectsNode);
				setGradeEffectDetails(
						(ViewGroup) findViewById(R.id.gc_batttle_top_grade_detail_view),
						gradeEffect);
			}
			if (hasNextReward) {
				ColosseumReward nextReward = new ColosseumReward(
						nextRewardsNode);
				setRewardDetails(
						(ViewGroup) findViewById(R.id.gc_batttle_top_next_reward_detail_view),
						nextReward);
			}
		}

		// Current Rewards
		boolean hasStayRewards = apiResponse
				.path("stay_reward").isMissingNode() ? false
				: true;
		if (hasStayRewards) {
			findViewById(R.id.gc_batttle_top_reward_head_view).setVisibility(
					View.VISIBLE);
			ColosseumReward currentReward = new ColosseumReward(
							apiResponse.path("stay_reward"));
			setRewardDetails(
					(ViewGroup) findViewById(R.id.gc_batttle_top_reward_detail_view),
					currentReward);
		}
	}

	/**
	 * Fills the grade row; the thumbnail keeps the GradeEffect as its tag so a click opens
	 * LDPopGradeEffectDetails with it.
	 */
	private void setGradeEffectDetails(ViewGroup gradeEffectView,
			GradeEffect gradeEffect) {
		gradeEffectView.setVisibility(View.VISIBLE);
		((TextView) gradeEffectView
				.findViewById(R.id.lood_that_row_main_title_textview))
				.setText(gradeEffect.getGradeEffectName());
		// The progress text is hidden and the description line shown, while setRewardDetails puts
		// its description into the progress text of the same row layout instead.
		gradeEffectView.findViewById(
				R.id.lood_that_row_main_title_progressDescTextView)
				.setVisibility(View.GONE);
		gradeEffectView.findViewById(
				R.id.lood_that_row_desc_textview).setVisibility(
				View.VISIBLE);
		((TextView) gradeEffectView
				.findViewById(R.id.lood_that_row_desc_textview))
				.setText(gradeEffect.getGradeEffectDescription());

		LDNetworkImageView thumbnailView = (LDNetworkImageView) gradeEffectView
				.findViewById(R.id.how_does_this_work);
		thumbnailView.setImageUrl(gradeEffect.getGradeEffectThumb());
		thumbnailView.setTag(gradeEffect);
		thumbnailView.setOnClickListener(mClickListener);

	}

	/**
	 * Reward thumbnails carry the reward's Incentives as their tag, which the click handler passes
	 * to LDPopIncentives.
	 */
	private void setRewardDetails(ViewGroup rewardView,
			ColosseumReward reward) {
		rewardView.setVisibility(View.VISIBLE);
		((TextView) rewardView.findViewById(R.id.lood_that_row_main_title_textview))
				.setText(reward.getName());
		((TextView) rewardView.findViewById(R.id.lood_that_row_main_title_progressDescTextView))
				.setText(reward.getDescription());
		LDNetworkImageView thumbnailView = (LDNetworkImageView) rewardView
				.findViewById(R.id.how_does_this_work);
		thumbnailView.setImageUrl(reward.getThumbnail());
		thumbnailView.setTag(reward.getIncentives());
		thumbnailView.setOnClickListener(mClickListener);
	}

	/**
	 * The parameter named rivalView also receives the user container when setUserData calls this.
	 */
	private void setPlayerInfo(ViewGroup rivalView, String playerName,
			List warriorUrls, String playerLevel, String playerHP,
			String playerOffense, String playerDefense, int startIndex) {
		((TextView) rivalView.findViewById(R.id.player_name_textview))
				.setText(playerName); // Name
		((TextView) rivalView.findViewById(R.id.player_level_textview))
				.setText(LDUtilities.formatNumThousands(playerLevel)); // Level
		((TextView) rivalView.findViewById(R.id.player_offense_textview))
				.setText(LDUtilities.formatNumThousands(playerOffense)); // Offense
		((TextView) rivalView.findViewById(R.id.player_defense_textview))
				.setText(LDUtilities.formatNumThousands(playerDefense)); // Defense
		// HP
		updatePlayerHealth(rivalView, playerHP);

		ViewGroup rivalWarriorsContainer = (ViewGroup) rivalView
				.findViewById(R.id.assigned_warriors_container);

		// Slots from startIndex to the last child take URLs in list order, and slots past the end
		// of the list get an empty URL; for example, startIndex 2 with five children and two URLs
		// fills children 2 and 3 and gives child 4 an empty URL. URLs beyond the last slot are
		// ignored.
		Iterator<String> urlIterator = warriorUrls.iterator();
		for (int i = startIndex; i < rivalWarriorsContainer.getChildCount(); i++) {
			String url;
			if (urlIterator.hasNext()) {
				url = urlIterator.next();
			} else {
				url = "";
			}
			((LDNetworkImageView) rivalWarriorsContainer.getChildAt(i))
					.setImageUrl(url);
		}
	}

	/**
	 * The bar's maximum is fixed at 100, so a health of 40 fills 40 of 100 and larger values show
	 * as full; playerHP must parse as an int, or Integer.valueOf throws NumberFormatException.
	 */
	private void updatePlayerHealth(ViewGroup rivalView, String playerHP) {
		((TextView) rivalView.findViewById(R.id.player_hp_textview))
				.setText(playerHP);
		ProgressBar playerHPBar = (ProgressBar) rivalView
				.findViewById(R.id.player_hp_progressbar);
		int MAX_HP = 100;
		playerHPBar.setMax(MAX_HP);
		playerHPBar.setProgress(Integer.valueOf(playerHP));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		// After the level-up popup, a pending grade-up is shown next, otherwise the battle result,
		// so the order is level-up, grade-up, result.
		case REQUEST_LEVELUP:
			GuildColosseumGrade gradeUp = (GuildColosseumGrade) mBattleResult
					.getGradeUpDetail();
			if (gradeUp != null) {
				showGradeUp(gradeUp, REQUEST_GRADEUP);
			} else {
				showBattleResult(mBattleResult);
			}
			break;

		// A kill result closed with OK leads to the overkill warning; any other close schedules a
		// reload on resume.
		case REQUEST_BATTLE_RESULT_KILL:
			if (resultCode == Activity.RESULT_OK) {
				showOverkillWarning();
			} else {
				mRefreshPage = true;
			}
			break;
		case REQUEST_OVERKILL_WARN:
			if (resultCode == Activity.RESULT_OK) {
				mApiRequestManager.requestOverkill();
			} else {
				mRefreshPage = true;
			}
			break;
		// A grade-up after a normal battle continues to the result popup, while
		// REQUEST_GRADEUP_OVERKILL continues to the overkill popup with the glory reward.
		case REQUEST_GRADEUP:
			showBattleResult(mBattleResult);
			break;
		case REQUEST_GRADEUP_OVERKILL:
			showOverkill(mBattleResult.getGloryReward());
			break;
		case REQUEST_OVERKILL:
			mRefreshPage = true;
			break;
		// Closing the ranking also schedules a reload, then falls through to the shared branch
		// below.
		case REQUEST_INDIVIDUAL_RANKING:
			mRefreshPage = true;
		case REQUEST_TOTAL_REWARDS:
		case REQUEST_REWARD_INFO:
		case REQUEST_ERROR:
		case REQUEST_GRADE_INFO:
		case REQUEST_STATUS:
		case REQUEST_MESSAGE_BOARD:
			// An error that reported can_overkill turns the close of this popup into the overkill
			// warning once; otherwise the buttons are re-enabled.
			if (mCanOverkill) {
				mCanOverkill = false;
				showOverkillWarning();
			} else {
				mIsClickable = true;
			}
			break;
		// Request code 2 is handled like REQUEST_BATTLE_RESULT: OK starts another battle, and any
		// other result re-enables the buttons.
		case 2:
		case REQUEST_BATTLE_RESULT:
			if (resultCode == Activity.RESULT_OK) {
				mApiRequestManager.requestBattle();
			} else {
				mIsClickable = true;
			}
			break;
		// After a grade-up shown on page load, the flow continues as a load without a grade-up
		// would.
		case REQUEST_GRADEUP_BATTLE_TOP:
			checkRefreshFailed();
			break;
		// Result codes 401 and 402 take the gold path: the request is sent with the type extra,
		// and needGold and from are kept for onGoldRecoverOverkill and the 1100 case. OK sends the
		// chosen item id and count; any other code goes back to the overkill warning.
		case LDGuildColosseumBattleTop.REQUEST_RECOVER_OVERKILL:
			if ((resultCode != 401)
					&& (resultCode != 402)) {
				if (resultCode == Activity.RESULT_OK) {
					mApiRequestManager.requestItemRecoverOverkill(
							data.getIntExtra("itemId", 0),
							data.getStringExtra("useCount"));

				} else {
					showOverkillWarning();
				}
			} else {
				mApiRequestManager.requestGoldRecoverOverkill(data
						.getStringExtra("type"));
				// needGold must be a numeric string, or Integer.parseInt throws
				// NumberFormatException.
				mNeedGold = Integer.parseInt(data
						.getStringExtra("needGold"));
				mRecoverFrom = data.getStringExtra("from");

			}
			break;
		// The user's health is refreshed first whatever the result; RESULTCODE_RECOVERED shows the
		// confirmation popup, and 401 or 402 only store needGold and from for a later 1100 result.
		case LDTabBattle.REQUESTCODE_RECOVER:
			updateUserHealth();
			if ((resultCode != 401)
					&& (resultCode != 402)) {
				if (resultCode == LDTabBattle.RESULTCODE_RECOVERED) {
					api.showRecoveredConfirmationPopUp();
				} else {
					mIsClickable = true;
				}
			} else {
				mNeedGold = Integer.parseInt(data
						.getStringExtra("needGold"));
				mRecoverFrom = data.getStringExtra("from");
			}
			break;

		// Request code 1100 reopens the recovery flow with the source saved from the last 401 or
		// 402 result.
		case 1100:
			showRecover(mRecoverFrom);
			break;

		default:
			break;
		}
	}

	/**
	 * Filled from recovery results: mNeedGold feeds showAddGold when a gold recovery reports
	 * notHaveGold, and mRecoverFrom is passed again to showRecover by the 1100 case.
	 */
	private int mNeedGold;
	private String mRecoverFrom;

	/**
	 * A needVital response starts recovery with source "2" instead of showing results. Otherwise
	 * the result node rebuilds mBattleResult and refreshes the rival panel, and one popup opens:
	 * level-up first, else grade-up, else the result. The later popups follow through
	 * onActivityResult.
	 */
	private void processBattleResult(JsonNode data) {
		if (data.path("needVital").asBoolean()) {
			showRecover("2");
		} else {
			LDGuildColosseumUtils.setUpBonusTime(data, this);
			mBattleResult = new GuildColosseumBattleResult(
					data.path("result"));
			setRivalData(data.path("result"));
			GuildColosseumGrade gradeUp = (GuildColosseumGrade) mBattleResult
					.getGradeUpDetail();
			if (mBattleResult.isLevelUp()) {
				showLevelUp();
			} else if (gradeUp != null) {
				showGradeUp(gradeUp, REQUEST_GRADEUP);
			} else {
				showBattleResult(mBattleResult);
			}
		}
	}

	private void showLevelUp() {
		Intent i = new Intent(LDGuildColosseumBattleTop.this,
				LDPopQuestLevelUp.class);
		i.putExtra("messageExtra", getString(R.string.s0025));
		startActivityForResult(i, REQUEST_LEVELUP);
	}

	/**
	 * Both health bars are updated before the popup opens; isKill picks the request code, so
	 * closing the popup leads either to the overkill warning or to another battle.
	 */
	private void showBattleResult(ColosseumBattleResult result) {
		updateUserHealth();
		updatePlayerHealth(((ViewGroup) findViewById(R.id.rival_data_container)), String.valueOf(result.getOpponentHealth()));
		Intent i = new Intent(LDGuildColosseumBattleTop.this,
				LDColosseumBattleResultPop.class);
		i.putExtra("battleResult", result);
		if (mBattleResult.isKill()) {
			startActivityForResult(i, REQUEST_BATTLE_RESULT_KILL);
		} else {
			startActivityForResult(i, REQUEST_BATTLE_RESULT);
		}
	}

	/**
	 * The caller picks the request code, which decides the next step: REQUEST_GRADEUP leads to the
	 * battle result, REQUEST_GRADEUP_OVERKILL to the overkill popup and REQUEST_GRADEUP_BATTLE_TOP
	 * to checkRefreshFailed.
	 */
	private void showGradeUp(GuildColosseumGrade gradeUp, int REQUEST_CODE) {
		Intent i = new Intent(LDGuildColosseumBattleTop.this,
				LDGuildColosseumGradeUpPop.class);
		i.putExtra("grade", gradeUp);
		startActivityForResult(i, REQUEST_CODE);
	}

	/**
	 * Only source "5" sets a custom title and description; any other source passes null for both
	 * to setRecoveryButtonText.
	 */
	private void showRecover(String inFrom) {
		String title = null;
		String description = null;
		if (inFrom.equals("5")) {
			title = getString(R.string.quest_recover_dialog_title);
			description = getString(R.string.user_health_vital_quest_desc);
		}

		api.setRecoveryButtonText(title, description);
		api.hasRecover("30", inFrom);
	}

	private void showOverkillWarning() {
		Intent i = new Intent(LDGuildColosseumBattleTop.this,
				LDColosseumOverkillWarningPop.class);
		startActivityForResult(i, REQUEST_OVERKILL_WARN);
	}

	/**
	 * Overkill and item recovery responses share this check: a needVital response starts recovery
	 * again with source "5", otherwise the overkill result is shown.
	 */
	private void processOverkill(JsonNode response) {
		if (response.path("needVital").asBoolean()) {
			showRecover("5");
		} else {
			onOverkillSuccess(response);
		}
	}

	/**
	 * A notHaveGold response opens the add-gold prompt with the needGold value saved in
	 * onActivityResult.
	 */
	private void onGoldRecoverOverkill(JsonNode response) {
		if (response.path("notHaveGold").asBoolean()) {
			api.showAddGold(LDUser.GOLD, mNeedGold);
		} else {
			onOverkillSuccess(response);
		}
	}

	/**
	 * The whole response, not a result node, builds the overkill result; a grade-up popup comes
	 * first, and its close leads to showOverkill.
	 */
	private void onOverkillSuccess(JsonNode response) {
		mBattleResult = new GuildColosseumBattleResult(response);
		updateUserHealth();
		GuildColosseumGrade gradeUp = (GuildColosseumGrade) mBattleResult
				.getGradeUpDetail();
		if (gradeUp != null) {
			showGradeUp(gradeUp, REQUEST_GRADEUP_OVERKILL);
		} else {
			showOverkill(mBattleResult.getGloryReward());
		}
	}

	/**
	 * Reads health from the static LDUser field, so the bar shows whatever value that field holds
	 * when this is called.
	 */
	final void updateUserHealth() {
		updatePlayerHealth(
				((ViewGroup) findViewById(R.id.user_data_container)),
				String.valueOf(LDUser.PHYSICAL_STRENGTH_VITAL));
	}

	private void showOverkill(int gloryPoints) {

		Intent i = new Intent(LDGuildColosseumBattleTop.this,
				LDColosseumOverkillPop.class);
		i.putExtra("glory_points", gloryPoints);
		startActivityForResult(i, REQUEST_OVERKILL);
	}

	private void showBattleStatus(GuildColosseumResult result) {
		Intent i = new Intent(LDGuildColosseumBattleTop.this,
				LDPopGuildColosseumStatus.class);
		i.putExtra("g_colo_result",
				result);
		startActivityForResult(i, REQUEST_STATUS);
	}

	final void showMessageBoard() {
		Intent i = new Intent(LDGuildColosseumBattleTop.this,
				LDPopGuildColosseumMessageBoard.class);
		startActivityForResult(i, REQUEST_MESSAGE_BOARD);
	}

	final void showIndividualRanking(int sectionID) {
		Intent i = new Intent(LDGuildColosseumBattleTop.this,
				LDGuildColosseumIndividualRanking.class);
		i.putExtra("g_colo_event_section_id",
				sectionID);
		i.putExtra("is_from_battle_top", true);
		startActivityForResult(i, REQUEST_INDIVIDUAL_RANKING);
	}

	final void showTotalRewards(int sectionID) {
		Intent i = new Intent(LDGuildColosseumBattleTop.this,
				LDTabGuildColosseumTotalReward.class);
		i.putExtra("guild_colosseum_section_id",
				sectionID);
		i.putExtra("mode",
				2);
		startActivityForResult(i, REQUEST_TOTAL_REWARDS);
	}

	/**
	 * Ends a battle top load: if the load was a retry from the battle button, the battle that
	 * button asked for starts now; otherwise the buttons are enabled, which is how the first load
	 * makes the screen clickable.
	 */
	private void checkRefreshFailed() {
		if (mRefreshFailed) {
			mRefreshFailed = false;
			mApiRequestManager.requestBattle();
		} else {
			mIsClickable = true;
		}
	}

	@Override
	public void onAPIRequestSuccess(APIRequestType type, JsonNode response) {
		switch (type) {
		// Bonus time is set up after the panels are filled; a grade_up_details node shows the
		// grade-up popup first, and checkRefreshFailed runs when it closes.
		case API_BATTLE_TOP:
			setData(response);
			LDGuildColosseumUtils.setUpBonusTime(response, this);
			JsonNode gradeUpDetails = response
					.path("grade_up_details");
			if (!gradeUpDetails.isMissingNode()) {
				showGradeUp(new GuildColosseumGrade(gradeUpDetails),
						REQUEST_GRADEUP_BATTLE_TOP);
			} else {
				checkRefreshFailed();
			}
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
		case API_GET_BATTLE_STATUS:
			JsonNode battleStatusResult = response
					.path("battle_status");
			showBattleStatus(new GuildColosseumResult(battleStatusResult));
			break;

		default:
			break;
		}
	}

	/**
	 * Every error ends with the default error dialog under REQUEST_ERROR, whose close is handled
	 * by the shared branch in onActivityResult.
	 */
	@Override
	public void onAPIRequestError(APIRequestType type, JsonNode node,
			String error) {
		switch (type) {
		// A failed load sets mRefreshFailed so the battle button repeats the load.
		case API_BATTLE_TOP:
			mRefreshFailed = true;
			break;
		default:
			// For other requests the error node may allow an overkill; only when it does not,
			// needRefresh decides whether the page reloads on resume.
			if (node != null) {

				mCanOverkill = node.path("can_overkill")
						.asBoolean();
				if (!mCanOverkill) {
					mRefreshPage = node
							.path("needRefresh")
							.asBoolean();
				}

			}
			break;
		}
		mApiRequestManager.showDefaultErrorDialogForResult(error, node,
				REQUEST_ERROR);
	}
}
