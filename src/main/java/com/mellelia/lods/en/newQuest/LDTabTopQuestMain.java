package com.mellelia.lods.en.newQuest;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.InputFilter;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.mellelia.lods.en.LDPopSelectItems;
import com.mellelia.lods.en.LDPopTopAddGold;
import com.mellelia.lods.en.LDPopTopBuyCommon;
import com.mellelia.lods.en.LDTabBattle;
import com.mellelia.lods.en.R;
import com.mellelia.lods.en.animation.LDFrameAnimation;
import com.mellelia.lods.en.api.LDAPIDungeonFunctions;
import com.mellelia.lods.en.api.LDAPIQuestFunctions;
import com.mellelia.lods.en.custom.activities.LDActivityFullScreen;
import com.mellelia.lods.en.custom.activities.LDAlertDialog;
import com.mellelia.lods.en.custom.activities.LDPopAcknowledgement;
import com.mellelia.lods.en.custom.activities.LDPopConfirmation;
import com.mellelia.lods.en.custom.activities.LDPopConfirmation2;
import com.mellelia.lods.en.custom.views.LDTextView;
import com.mellelia.lods.en.custom.views.LDTimer;
import com.mellelia.lods.en.factory.quest.LDQuestEvent;
import com.mellelia.lods.en.factory.quest.LDQuestManager;
import com.mellelia.lods.en.model.ProgressRateItems;
import com.mellelia.lods.en.objects.LDUser;
import com.mellelia.lods.en.skill.LDEffectTypeList;
import com.mellelia.lods.en.utils.AnimationUtil;
import com.mellelia.lods.en.utils.LDAPI;
import com.mellelia.lods.en.utils.LDSoundManager;
import com.mellelia.lods.en.utils.LDUtilities;
import com.mellelia.lods.en.utils.OnControlledClickListener;
import com.mellelia.lods.en.utils.TimerCallback;
import com.mellelia.lods.en.utils.volley.ApiResponseHandler;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;
import com.mellelia.lods.en.utils.volley.RequestManager;
import com.valbevan.facebook.FacebookHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.codehaus.jackson.JsonNode;

public class LDTabTopQuestMain extends LDActivityFullScreen implements LDAPIDungeonFunctions.APIRequestListener {

	/**
	 * Message codes read by handle(): the first asks the server for the unit battle result, the
	 * second tears down the frame animation and re-arms the encounter.
	 */
	public static final int MESSAGE_SLASH_ANIMATION_END = 1;
	public static final int MESSAGE_UNIT_BATTLE_END = 2;
	/**
	 * Request code for every event popup opened by showPopUp; the RESULT_OKAY_* codes and
	 * RESULT_COLLECTION_COMPLETE it returns choose the next step in onActivityResult.
	 */
	public static final int REQUEST_CODE_QUEST = 100;
	/**
	 * The LDPopConfirmation from showConfirmationPopUp returns these two codes for its OK and
	 * cancel buttons; onBackPressed also uses REQUEST_CANCEL_USE as the request code of its
	 * offline notice.
	 */
	public static final int REQUEST_CANCEL_USE = 0;
	public static final int REQUEST_CONFIRM_USE = 1;
	public static final int RESULT_OKAY_POPUP = 200;
	public static final int RESULT_OKAY_LEVELUP = 201;
	public static final int RESULT_OKAY_USEGOLD = 203;
	public static final int RESULT_COLLECTION_COMPLETE = 204;
	/**
	 * The BUY codes come back from the royal seal shop popup and lead to a gold check and
	 * purchase. The USE codes come back from the use confirmation and lead to the unit or boss
	 * invite request.
	 */
	public static final int REQUEST_CODE_POP_BUY_UNIT = 101;
	public static final int REQUEST_CODE_POP_BUY_BOSS = 102;
	public static final int REQUEST_CODE_INVITE_UNIT = 103;
	public static final int REQUEST_CODE_INVITE_BOSS = 104;
	public static final int REQUEST_CODE_USE_UNIT = 105;
	public static final int REQUEST_CODE_USE_BOSS = 106;
	public static final int REQUEST_CODE_POP_USEITEM = 107;
	public static final int REQUEST_CODE_POP_INVITEGUILD = 108;
	/**
	 * Passed to LDAlertDialog.showLayoutDialog and returned to dialogCallback as its resultCode,
	 * so the callback can tell the wall-message dialog apart from others.
	 */
	private static final int REQUEST_MESSAGE = 109;
	public static final int REQUEST_RECOVER_DONE = 113;
	public static final int REQUEST_RAID_BOSS = 114;
	/**
	 * REQUEST_USE_ITEM opens the progress item picker; REQUEST_SET_ITEM is the confirmation shown
	 * before a new item replaces an effect that is still running.
	 */
	public static final int REQUEST_USE_ITEM = 301;
	public static final int REQUEST_SET_ITEM = 302;
	/**
	 * When a popup opened with this code returns, the unit encounter flags are reset so that the
	 * scene accepts taps again.
	 */
	public static final int REQUEST_UNIT_BATTLE_ERROR = 400;
	private Animation coinAnimation;
	Animation fadeInAnimation;
	private Animation proceedAnimation;
	/**
	 * The event being shown. It is static, so it outlives this activity instance until onDestroy
	 * sets it to null; clearEventSubView only cleans up when it is set.
	 */
	private static LDQuestEvent event;
	LDNetworkImageView mBackground;
	private LDNetworkImageView mStaticBackground;
	/**
	 * Latest quest response. doQuest, setView, startProceedAnimation, updateHeader and
	 * initializeProgress read its "eventList", "popUpList", "user" and "isBoss" nodes directly. It
	 * is replaced by setJsonResult and bossBattleAfter.
	 */
	JsonNode result = null;
	/**
	 * Response kept from bossBattleAfter. It supplies the area data when result has no "area"
	 * node, and its "comingSoon" flag can suppress the stage story.
	 */
	JsonNode battleAfterResult;
	/**
	 * Index of the next entry in "eventList". setView advances it by one after showing an event,
	 * and resetFlags returns it to 0.
	 */
	private int eventPointer = 0;
	/**
	 * Index of the next entry in "popUpList". doQuest increments it after each showPopUp, and
	 * resetFlags returns it to 0.
	 */
	int popupPointer = 0;
	/**
	 * While true, doQuest sends a new quest start request instead of stepping through the current
	 * result.
	 */
	private boolean isFirst = true;
	/**
	 * Set while the unit encounter frame animation is playing. Both tap listeners skip doQuest
	 * while it is true.
	 */
	boolean isWarriorEncounter;
	boolean isUnit = false;
	private boolean isEnd = false;
	/**
	 * Phase flags for doQuest: isGofort means events are being stepped through, isPopup means
	 * popups are being shown, and isModal means both lists are finished and the end-of-quest
	 * choice is due.
	 */
	boolean isGofort = true;
	boolean isPopup = false;
	boolean isModal = false;
	LDQuestProgressBars mQuestProgressBars;
	LDFrameAnimation ldFrameAnimation;
	boolean isBoss = false;
	/**
	 * Mirrors whether the back button is enabled. onBackPressed only leaves when it is true, and
	 * initializeProgress hides the item icon while it is false.
	 */
	private boolean canBack = true;
	boolean isStoryRead = false;
	/**
	 * Gate checked by every scene tap. It is cleared while a request, animation or popup is
	 * pending, and set again by the fade-in end, onResume and onActivityResult.
	 */
	boolean canPress = true;
	/**
	 * Stops a second bossBattle request while one is in flight. doQuest and the bossBattleAfter
	 * error path clear it, and setBossApiCallResult lets other code set it.
	 */
	boolean isAlreadyCalledAPI = false;
	/**
	 * Set when bossBattleAfter starts. From then on, a back press with no connection shows an
	 * offline notice instead of leaving.
	 */
	private boolean afterBossBattle = false;
	/**
	 * Set when a stage story is requested after the reset branch of doQuest. While it is set,
	 * initializeProgress keeps the item icon visible even at a unit or boss encounter event; the
	 * story response clears it.
	 */
	boolean afterBossInvite = false;
	boolean isClickable = true;
	private int missionId;
	private int missionNo;
	private int stageId;
	private int areaId;
	private int price = 0;
	private int royalSealCnt = 0;
	int totalProgress = 0;
	int expPercentage = 0;
	int energyPercentage = 0;
	int eventId = 0;
	/**
	 * Maximum length of a wall message. It also seeds the remaining-characters counter in
	 * writeMessage.
	 */
	int messageLenght = 140;
	private boolean isRecoveryPopupDisplayed = false;
	private boolean isFacebookPressed = false;
	private boolean isGooglePressed = false;
	private FacebookHelper fbHelper;
	LDAPIDungeonFunctions mApiRequestManager;
	View subView;
	ProgressBar mProgressBarOrange;
	private LDTimer mProgressTimer;
	private LDTextView mProgressItemEffect;
	private View mProgressItemImg;

	/**
	 * Progress-rate item state. hasRateItem and hasBonusUp start from the intent and are refreshed
	 * from result; itemId and itemName hold the item chosen in the picker until the set request
	 * finishes.
	 */
	private boolean hasRateItem, hasBonusUp;
	private String progressItemEffect, itemId, itemName;
	private boolean activeEffects;
	/**
	 * Seconds left on the running item effect. rateTimeLeft is the value from the launching
	 * intent, and progressTimeLeft is what the timer is started with.
	 */
	private int progressTimeLeft;
	private int rateTimeLeft;
	/**
	 * True while an item effect timer is running. When it is set, using another item first asks
	 * for confirmation.
	 */
	boolean FLAG_HAS_EFFECT_TIME;
	/**
	 * Drawable ids of the progress icon and bar background currently shown, as last passed to
	 * configureProgressView.
	 */
	int mProgressIcon, mProgressBarBg;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContent(com.mellelia.lods.en.R.layout.d_quest_main);

		mApiRequestManager = new LDAPIDungeonFunctions(this, this);
		fbHelper = new FacebookHelper(this);
		// Get intent
		final String missionTitle = getIntent().getStringExtra("missionTitle");
		final String stageTitle = getIntent().getStringExtra("stageTitle");

		boolean bossPrepare = getIntent().getBooleanExtra("bossPrepare", false);

		setMissionId(getIntent().getIntExtra("missionId", -1));
		setMissionNo(getIntent().getIntExtra("missionNo", -1));
		setStageId(getIntent().getIntExtra("stageId", -1));
		setAreaId(getIntent().getIntExtra("areaId", -1));

		// Progress item stuff
		mProgressBarOrange = (ProgressBar) findViewById(R.id.quest_progress);
		mProgressItemEffect = (LDTextView) findViewById(R.id.quest_progress_item_active);
		mProgressTimer = (LDTimer) findViewById(R.id.quest_progress_item_active_timer);
		mProgressItemImg = findViewById(R.id.quest_progress_item_icon);
		hasBonusUp = getIntent().getBooleanExtra("is_bonus_up", false);
		hasRateItem = getIntent().getBooleanExtra("has_progress_items", false);
		// The item icon appears only when the user owns a rate item and no bonus-up is active.
		if(hasRateItem && !hasBonusUp) setIconVisibility(true);
		// Integer.valueOf needs this string extra to be present and numeric; a null or non-numeric
		// value throws NumberFormatException.
		rateTimeLeft = Integer.valueOf(getIntent().getStringExtra("progress_item_remain_second"));
		activeEffects = getIntent().getBooleanExtra("active_item_effects", false);

		// A bonus-up takes precedence over an item effect, so the orange bar and timer are set up
		// only when effects are active and no bonus-up is in force.
		if(activeEffects && !hasBonusUp) { 
			progressItemEffect = getIntent().getStringExtra("progress_item_effect");
			configureProgressBar();
			initializeTimer();
		}
		
		TextView missionTitleTxv = (TextView) findViewById(R.id.textViewMissionTitle);
		missionTitleTxv.setText(missionTitle);
		TextView stageTitleTxv = (TextView) findViewById(R.id.textViewStageTitle);
		stageTitleTxv.setText(stageTitle);

		mBackground = (LDNetworkImageView) findViewById(R.id.imageViewSceneImage);
		mStaticBackground = (LDNetworkImageView) this.findViewById(R.id.image_static_background);
		updateBackground(getIntent().getStringExtra("backgroundImage"));
		AnimationUtil.blinkAnim(findViewById(R.id.tres), this);

		mQuestProgressBars = new LDQuestProgressBars(this);

		initializeAnimations();
		
		totalProgress = getIntent().getIntExtra("progress", 0);
		// Percentages are truncated to int, e.g. 45 EXP of 120 needed gives 4500.0 / 120 = 37.5,
		// shown as 37.
		expPercentage = (int) (LDUser.EXP * 100.0 / LDUser.NEED_EXP_NEXT);
		energyPercentage = (int) (LDUser.STORY_VITAL * 100.0 / LDUser.MAX_STORY_VITAL);
		mQuestProgressBars.updateProgressBars(totalProgress, energyPercentage, expPercentage);
		// When launched straight into a boss, boss preparation is requested at once, and the next
		// scene tap sends the boss battle instead of a quest step.
		if (bossPrepare) {
			LDAPIQuestFunctions.bossPrepare(this);
			isBoss = true;
		}
		Button buttonBack = (Button) findViewById(R.id.imageButtonBack);
		buttonBack.setOnClickListener(new OnControlledClickListener() {
			@Override
			public void onControlledClick(View v) {
				onBackPressed(); // activity close
			}
		});
		ViewGroup clickArea = (ViewGroup) findViewById(R.id.layout_quest_main);
		// In boss mode the first tap clears isFirst and sends bossBattle only once, guarded by
		// isAlreadyCalledAPI; otherwise it advances the quest unless a unit encounter animation is
		// running.
		clickArea.setOnClickListener(new OnControlledClickListener() {
			@Override
			public void onControlledClick(View v) {
				if (canPress) {
					if (isBoss) {
						toggleIsFirst(false);
						if (!isAlreadyCalledAPI) {
							isAlreadyCalledAPI = true;
							LDAPIQuestFunctions.bossBattle(LDTabTopQuestMain.this);
						}
					} else if (!isWarriorEncounter) {
						doQuest();
					}
				}
			}
		});
		// Tapping the item icon fetches the user's progress items; the reply arrives in
		// onAPIRequestSuccess, which opens the picker.
		mProgressItemImg.setOnClickListener(new OnControlledClickListener() {
			@Override
			public void onControlledClick(View v) {
				mApiRequestManager.requestGetProgressItems(LDTabTopQuestMain.this);
			}
		});
		// The opening stage story is fetched when the user is at the very start of mission one on
		// this stage.
		if (isNeedRequestStageStory() == true) {
			requestStageStory();
		}
	}
	
	private void setIconVisibility(boolean visible) {
		if(visible == true) mProgressItemImg.setVisibility(View.VISIBLE);
		else mProgressItemImg.setVisibility(View.GONE);
	}
	
	final void setTimerEffectVisibility(boolean visible) {
		if(visible == true) {
			mProgressItemEffect.setVisibility(View.VISIBLE);
			mProgressTimer.setVisibility(View.VISIBLE);
		} else {
			mProgressItemEffect.setVisibility(View.GONE);
			mProgressTimer.setVisibility(View.GONE);
		}
	}
	
	/**
	 * The views are changed only when the layout contains button_progress.
	 */
	final void configureProgressView(int iconRes, int backgroundRes) {
		LDNetworkImageView btnProgress = (LDNetworkImageView) findViewById(R.id.button_progress);
		if(btnProgress != null) {
			btnProgress.setBackgroundResource(iconRes);
			findViewById(R.id.quest_progress_background).setBackgroundResource(backgroundRes);
		}		
	}
	
	final void initializeProgress() {
		// The item flags are refreshed from result only when at least one of the two keys is
		// present; otherwise the earlier values stay. The icon is shown only with an owned item,
		// no bonus-up and the back button enabled, and it is hidden at a unit or boss encounter
		// event unless afterBossInvite is set.
		if(isBoss == false) {
			JsonNode has_progress_item = result.path("has_progress_item");
			JsonNode is_bonus_up = result.path("is_bonus_up");

			if(!has_progress_item.isMissingNode() || !is_bonus_up.isMissingNode()) {
				hasRateItem = has_progress_item.asBoolean();
				hasBonusUp = is_bonus_up.asBoolean();
			}
			if(hasBonusUp == false && hasRateItem == true && canBack == true) {
				if(LDQuestManager.isUnitBossEncount(eventId) && !afterBossInvite) setIconVisibility(false);
				else setIconVisibility(true);
			}
			else setIconVisibility(false);
		} else setIconVisibility(false);
	}

	private void initializeTimer() {
		// On the first run the seconds come from the intent. Later runs take the effect value from
		// the user's active effects in result, and restart the timer only when result carries
		// "progress_item_remain_second".
		if(isFirst == true) {
			progressTimeLeft = rateTimeLeft; 
			setProgressTimer();
		} else {
			progressItemEffect = new LDEffectTypeList(result.path("user").path("active_item_effects")).getEffectValue("PROGRESS_RATE_INCREASE");
			JsonNode progress_item_remain_second = result.path("progress_item_remain_second");
			if(!progress_item_remain_second.isMissingNode()) {
				progressTimeLeft = progress_item_remain_second.asInt();
				setProgressTimer();
			}
		}
	}

	private void setProgressTimer() {
		// The timer takes milliseconds, so 90 seconds become 90000. The label is the effect value
		// plus "x", e.g. "2" becomes "2x". When time runs out, or when none was left to begin
		// with, the plain icon and bar replace the orange bar.
		if(progressTimeLeft >  0) {
			FLAG_HAS_EFFECT_TIME = true;
			String mProgressItemEffectTime = progressItemEffect + "x";
			mProgressItemEffect.setText(mProgressItemEffectTime);

			mProgressTimer.setTime(progressTimeLeft * 1000);
			mProgressTimer.setCallback(new TimerCallback() {
				@Override
				public void onTick(long millisRemained) {
				}
				@Override
				public void onFinish(Integer time) {
					FLAG_HAS_EFFECT_TIME = false;
					setTimerEffectVisibility(FLAG_HAS_EFFECT_TIME);
					mProgressBarOrange.setVisibility(View.GONE);
					mProgressIcon = R.drawable.icon_question;
					mProgressBarBg = R.drawable.bar_quest_progress;
					configureProgressView(mProgressIcon, mProgressBarBg);
				}
			});
			mProgressTimer.start();
		} else if(mProgressBarOrange != null) {
			mProgressBarOrange.setVisibility(View.GONE);
			mProgressIcon = R.drawable.icon_question;
			mProgressBarBg = R.drawable.bar_quest_progress;
			configureProgressView(mProgressIcon, mProgressBarBg);
		}
	}

	private void configureTimer() {
		// With a PROGRESS_RATE_INCREASE effect, the boosted bar is shown only while the timer runs
		// and no bonus-up is active. A bonus-up hides the timer label and restores the plain icon
		// and bar.
		LDEffectTypeList effects = new LDEffectTypeList(result.path("user").path("active_item_effects")); 
		boolean hasSkillEffect = effects.hasSkillEffect("PROGRESS_RATE_INCREASE");
		if(hasSkillEffect == true && hasBonusUp == false && FLAG_HAS_EFFECT_TIME == true) {
			setTimerEffectVisibility(true);
			configureProgressBar();
		}
		if(hasSkillEffect == true && hasBonusUp == true) {		
			setTimerEffectVisibility(false);
			mProgressIcon = R.drawable.icon_question;
			mProgressBarBg = R.drawable.bar_quest_progress;
			configureProgressView(mProgressIcon, mProgressBarBg);
		}			
	}

	private void configureProgressBar() {
		mProgressBarOrange.setVisibility(View.VISIBLE);
		mProgressIcon = R.drawable.pa_progress_item;
		mProgressBarBg = R.drawable.bar_progress_active;
		configureProgressView(mProgressIcon, mProgressBarBg);
	}
	
	private void showConfirmationPopUp(Intent data) {
		// The picker's item name and id are kept in fields because the confirmation popup and the
		// later set reply both need them. With no effect running, the set request is sent at once.
		itemName = data.getStringExtra("item_name");
		itemId = data.getStringExtra("item_id");
		if(FLAG_HAS_EFFECT_TIME == true) {
			Intent i = new Intent(this, LDPopConfirmation.class);
			String msg = this.getString(R.string.confirmation_useitem, itemName);
			i.putExtra("title", this.getString(R.string.confirm_txt));
			i.putExtra("msg", msg);
			i.putExtra("btnNm1", this.getResourceString(R.string.ok_txt));
			i.putExtra("btnNm2", this.getResourceString(R.string.cancel_txt));
			i.putExtra("isCancelBlack", true);	
			i.putExtra("btnNm1ResultCode", REQUEST_CONFIRM_USE);
			i.putExtra("btnNm2ResultCode", REQUEST_CANCEL_USE);
			i.putExtra("item_name",itemName);							
			startActivityForResult(i, REQUEST_SET_ITEM);
		} else {
				mApiRequestManager.requestSetProgressItems("1",itemId);
		}
	}

	@Override
	protected void startBgm() {
		LDSoundManager.playBackgroundMusic(getApplicationContext(), R.raw.bgm_quest, true);
	}

	public void doQuest() {
		// First tap: scene taps are blocked until a reply or popup returns, and the start request
		// is sent.
		if (isFirst) {
			canPress = false;
			// When this screen shows the user's current mission and stage, the server's latest
			// mission id is used instead of the id from the intent.
			if (LDUser.CURRENT_MISSION_NO == getMissionNo() && LDUser.CURRENT_STAGE_ID == getStageId()) {
				LDAPIQuestFunctions.questStart(LDUser.LATEST_MISSION_ID, this);
			} else {
				LDAPIQuestFunctions.questStart(getMissionId(), this);
			}
			isStoryRead = false;
		} else {
			isBoss = false;
			isAlreadyCalledAPI = false;
			// These are the last valid indices: a list of 3 gives 2, and an empty list gives -1,
			// so the event step is skipped and isModal is set on that tap.
			final int eventCount = result.path("eventList").size() - 1;
			final int popupCount = result.path("popUpList").size() - 1;			
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (isGofort) {
						if (getEventPointer() <= eventCount) {
							enableBackButton(false);
							// On the last event the back button comes back and the phase switches
							// to popups. The isPopup block below then runs in the same pass, so
							// the tap that shows the last event also opens the first popup.
							if (getEventPointer() == eventCount) {
								enableBackButton(true);
								isGofort = false;
								isPopup = true;
							}
							startProceedAnimation();
						} else {
							isModal = true;
						}
					}
					if (isPopup) {
						// Once the popups are used up the phase returns to isGofort. Because the
						// pointer is already past the last event, the next tap sets isModal and
						// reaches the end choice.
						if (popupPointer <= popupCount) {
							showPopUp(result.path("popUpList"), popupPointer++);
						} else {
							isPopup = false;
							isGofort = true;
						}
					}
					if (isModal) {
						// The end choice is checked in order: boss preparation when the response's
						// current mission and stage match this screen and "isBoss" is set, then a
						// pending unit encounter, then a fresh quest start, and otherwise a reset
						// to the go-forth view.
						if (result.path("user").path("current_mission_no").getIntValue() == getMissionNo()
								&& result.path("user").path("current_stage_id").getIntValue() == getStageId()
								&& result.path("isBoss").getBooleanValue()) {
							LDAPIQuestFunctions.bossPrepare(LDTabTopQuestMain.this);
							isBoss = true;
						} else if (isUnit) {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// isClickable stays false until the MESSAGE_UNIT_BATTLE_END
									// handler or a REQUEST_UNIT_BATTLE_ERROR return sets it again.
									if (isClickable) {
										isClickable = false;  //to make it so that double clicking cannot be done
										isWarriorEncounter = true;
										// start sound
										LDSoundManager.playSoundEffects(LDSoundManager.SOUND.QUEST_BOSS_ATTACK_CRITICAL);
										//start animation
										ldFrameAnimation.start();
									}
								}
							});
						} else if (!isEnd() && !isNeedRequestStageStory()) {
							canPress = false;
							if (LDUser.CURRENT_MISSION_NO == getMissionNo() && LDUser.CURRENT_STAGE_ID == getStageId()) {
								LDAPIQuestFunctions.questStart(LDUser.LATEST_MISSION_ID, LDTabTopQuestMain.this);
							} else {
								LDAPIQuestFunctions.questStart(getMissionId(), LDTabTopQuestMain.this);
							}
							isStoryRead = false;
						} else {
							// The reset clears the phase flags and progress, empties the event
							// area, replays the proceed animation on the background, and sets
							// isFirst so that the next tap starts a new quest.
							resetFlags();
							totalProgress = 0;
							expPercentage = (int) (LDUser.EXP * 100.0 / LDUser.NEED_EXP_NEXT);
							energyPercentage = (int) (LDUser.STORY_VITAL * 100.0 / LDUser.MAX_STORY_VITAL);
							mQuestProgressBars.updateProgressBars(totalProgress, energyPercentage, expPercentage);
							clearEventSubView();
							((ViewGroup) findViewById(R.id.viewVerticalRoot)).removeAllViews();
							
							LDSoundManager.playSoundEffects(LDSoundManager.SOUND.QUEST_GO_FORTH);
							findViewById(R.id.quest_progress_container).setVisibility(View.VISIBLE);
							Animation animProceed = AnimationUtil.getAnimationProceed(LDTabTopQuestMain.this);
							mBackground.startAnimation(animProceed);
							setEnd(false);
							toggleIsFirst(true);
							// Update Area Name
							JsonNode jn;
							// The stage titles come from result's area when present, otherwise
							// from the bossBattleAfter response; the first stage and its first
							// mission are used.
							if (result.has("area")) {
								jn = result.path("area").path("stageList").path(0);
							} else {
								jn = battleAfterResult.path("area").path("stageList").path(0);
							}
							final String stageTitle = jn.path("title").getTextValue();
							final String missionTitle = jn.path("missionList").path(0).path("title").getTextValue();
							final String bgImageName = jn.path("backgroundImage").getTextValue();

							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									((TextView) findViewById(R.id.textViewStageTitle)).setText(stageTitle);
									((TextView) findViewById(R.id.textViewMissionTitle)).setText(missionTitle);
									((TextView) findViewById(R.id.textViewMissionDescription)).setText(getString(R.string.go_forth_text));
									updateBackground(bgImageName);
								}
							});
							// When the opening story is due, it is requested instead of waiting
							// for a tap, and the method returns early because initializeProgress
							// has already run.
							if (isNeedRequestStageStory() == true) {
								afterBossInvite = true;
								initializeProgress();
								requestStageStory();
								return;
							}
						}
					}

					initializeProgress();
				}
			});
		}
	}

	final boolean isNeedRequestStageStory() {
		// Returns true only outside the popup phase, when eventId is 0 or a boss invite success,
		// failure or win, the story has not been read, the user is on mission 1 with 0 progress on
		// this stage, this screen is mission 1, and the boss-after response, if any, is not marked
		// "comingSoon".
		boolean ret = false;
		if (isPopup)
			return ret;
		if ((eventId == 0 || eventId == LDQuestManager.BOSS_INVITE_SUCCESS || eventId == LDQuestManager.BOSS_INVITE_FAILURE || eventId == LDQuestManager.BOSS_WIN) && !isStoryRead) {
			if (LDUser.CURRENT_MISSION_NO == 1 && LDUser.CURRENT_MISSION_PROGRESS == 0 && LDUser.CURRENT_STAGE_ID == getStageId()
					&& getMissionNo() == 1) {
				if (battleAfterResult == null || !battleAfterResult.path("comingSoon").asBoolean()) {
					ret = true;
				}
			}
		}
		return ret;
	}

	final void requestStageStory() {
		// When a story exists it opens the story screen, pushes the scene's click area down by a
		// dimension margin and resets eventId to 0, so this check does not fire again. Otherwise
		// it starts the latest mission directly. Request errors are ignored.
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		param.add(new BasicNameValuePair("stage_id", String.valueOf(getStageId())));
		RequestManager.sendApiRequest("fullscreenQuest", "getStageStory", param, new ApiResponseHandler(this) {
					@Override
					public void onSuccess(org.codehaus.jackson.JsonNode resRoot) {
						if (resRoot.path("isExistStageStory").getBooleanValue()) {
							JsonNode jn = resRoot.path("stageStoryInfo");
							String title = jn.path("title").getTextValue();
							String detail = jn.path("detail").getTextValue();
							String imagePath = jn.path("story_image_file").getTextValue();							
							afterBossInvite = false;
							isStoryRead = true;
							Intent intent = new Intent(LDTabTopQuestMain.this, LDTabQuestStory.class);
							intent.putExtra("title", title);
							intent.putExtra("detail", detail);
							intent.putExtra("imagePath", imagePath);
							startActivityTranslucent(intent);							
							RelativeLayout r = (RelativeLayout) findViewById(R.id.relativeLayoutSceneClickableArea);
							RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) r.getLayoutParams();							
							int margin_top = (int) getResources().getDimension(R.dimen.quest_event_story_present_layout_margin_top);
							lp.setMargins(0, margin_top, 0, 0);
							r.setLayoutParams(lp);
							eventId = 0;
						} else {
							LDAPIQuestFunctions.questStart(LDUser.LATEST_MISSION_ID, LDTabTopQuestMain.this);
						}
					}

					@Override
					public void onError(VolleyError error, org.codehaus.jackson.JsonNode errData, String url) {
					}
				});
	}

	public void resetFlags() {
		// Returns every stepping cursor and phase flag to its start, ready for a new result.
		// isFirst, isEnd and the boss flags are left as they are.
		setEventPointer(0);
		popupPointer = 0;
		isGofort = true;
		isPopup = false;
		isModal = false;
		isWarriorEncounter = false;
	}

	final void showPopUp(JsonNode popUpList, int i) {
		// Taps stay blocked until the popup returns to onActivityResult with REQUEST_CODE_QUEST.
		// QuestObjectDispatcher builds the intent from result and the popup index.
		canPress = false;
		Intent intent = QuestObjectDispatcher.getIntent(result, i, this);
		intent.putExtra("popUpList", popUpList.path(i).path("message").getTextValue());
		startActivityForResultTranslucent(intent, REQUEST_CODE_QUEST);
	}

	final void startCoinAnimation() {
		// The coin and experience counters show the event's "add_point" and "add_exp" after the
		// multiply sign. The holder is made visible and hidden again by coinAnimation's listener.
		event = LDQuestManager.createQuestEvent(result.path("eventList").path(eventPointer).path("eventId").asInt());
		if (event.hasCoinAnimation()) {
			((TextView) findViewById(R.id.textViewMissionDescription)).setText(null);
			JsonNode missionInfo = result.path("eventList").path(getEventPointer()).path("missionInfo");
			View coinExpHolder = findViewById(R.id.coin_exp);
			TextView coin = (TextView) coinExpHolder.findViewById(R.id.exp_animation_coin);
			coin.setText(getString(R.string.multiply_operator_text) + missionInfo.path("add_point").asInt());
			TextView exp = (TextView) coinExpHolder.findViewById(R.id.exp_animation_exp);
			exp.setText(getString(R.string.multiply_operator_text) + missionInfo.path("add_exp").asInt());
			coinExpHolder.startAnimation(coinAnimation);
		}
	}

	final void startProceedAnimation() {
		// Clears the previous event's view and blocks taps. A raid boss event also disables the
		// scene and back button until the REQUEST_RAID_BOSS popup returns. Events without a
		// proceed animation are shown at once through setView.
		clearEventSubView();
		ViewGroup clickArea = (ViewGroup) findViewById(R.id.viewVerticalRoot);
		if (clickArea != null) {
			clickArea.removeAllViews();
			((TextView) findViewById(R.id.textViewMissionDescription)).setText(null);
			canPress = false;
			int eventId = result.path("eventList").path(eventPointer).path("eventId").asInt();
			if(eventId == LDQuestManager.RAID_BOSS) {
				findViewById(R.id.layout_quest_main).setEnabled(false);
				enableBackButton(false);
			}
			event = LDQuestManager.createQuestEvent(eventId);
			if (event.hasProceedAnimation()) {
				LDSoundManager.playSoundEffects(LDSoundManager.SOUND.QUEST_GO_FORTH);
				findViewById(R.id.quest_progress_container).setVisibility(View.VISIBLE);
				JsonNode missionInfo = result.path("eventList").path(getEventPointer()).path("missionInfo");
				// Progress is capped, e.g. before 80 plus added 30 gives 110, shown as 100.
				// Experience uses the event's own denominator, e.g. (40 + 20) * 100.0 / 200 = 30.
				// A denominator of 0 gives a floating-point infinity, which the int cast makes
				// Integer.MAX_VALUE and the cap then turns into 100. Energy is not capped.
				totalProgress = missionInfo.path("before_progress").asInt() + missionInfo.path("add_complete_rate").asInt();
				if (totalProgress > 100) {
					totalProgress = 100;
				}
				expPercentage = (int) ((missionInfo.path("before_exp").asInt() + missionInfo.path("add_exp").asInt()) * 100.0
						/ missionInfo.path("exp_denominator").asInt());
				if (expPercentage > 100) {
					expPercentage = 100;
				}
				energyPercentage = (int) ((missionInfo.path("before_story_vital").asInt() - missionInfo.path("use_vital").asInt())
						* 100.0 / LDUser.MAX_STORY_VITAL);
				// The bars are not updated here; the proceed animation's end listener calls
				// setView, which updates them once the animation finishes.
				mBackground.startAnimation(proceedAnimation);
			} else {
				setView();
			}
		}
	}

	final void setView() {
		// Builds, sounds and shows the event at eventPointer, updates the bars and header, and
		// then advances eventPointer. runOnUiThread runs at once on the UI thread, where this is
		// called, so the header reads the event before the pointer moves.
		event = LDQuestManager.createQuestEvent(result.path("eventList").path(eventPointer).path("eventId").asInt());
		eventId = event.getEventId();
		subView = event.getLayout(this);
		event.playSound();
		setSubViewMargin(event.getMargin());
		setSubViewVisibility(event.getClickerVisibility(), event.getProgressVisibility());
		ViewGroup clickArea = (ViewGroup) findViewById(R.id.viewVerticalRoot);
		// Events with their own button get a click listener on the event area that does nothing,
		// so a tap there does not advance the quest; other events forward taps the same way the
		// main scene does.
		if (event.hasButton()) {
			clickArea.setOnClickListener(new OnControlledClickListener() {
				@Override
				public void onControlledClick(View v) {
				}
			});
		} else {
			clickArea.setOnClickListener(new OnControlledClickListener() {
				@Override
				public void onControlledClick(View v) {
					if (canPress) {
						if (isBoss) {
							toggleIsFirst(false);
							if (!isAlreadyCalledAPI) {
								LDAPIQuestFunctions.bossBattle(LDTabTopQuestMain.this);
								isAlreadyCalledAPI = true;
							}
						} else if (!isWarriorEncounter) {
							doQuest();
						}
					}
				}
			});
		}
		mQuestProgressBars.updateProgressBars(totalProgress, energyPercentage, expPercentage);
		updateHeader();
		// A sub-view fades in, and the fade's end sets canPress; an event with no view lets taps
		// through immediately.
		if (subView != null) {
			event.updateValue(LDTabTopQuestMain.this, result.path("eventList").path(getEventPointer()), subView);
			addSubView(subView);
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					subView.setAnimation(fadeInAnimation);
					subView.startAnimation(fadeInAnimation);
				}
			});
		} else {
			canPress = true;
		}
		event.setQuestView(this, subView, result);
		setEventPointer(getEventPointer() + 1);
	}

	private void addSubView(final View subView) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The event's layout may already be attached elsewhere, so the old parent is
				// emptied before the view is added here.
				ViewGroup parent = (ViewGroup) subView.getParent();
				if (parent != null) {
					parent.removeAllViews();
				}
				ViewGroup subLayout = (ViewGroup) findViewById(R.id.viewVerticalRoot);
				subLayout.removeAllViews();
				subLayout.addView(subView);
			}
		});

	}

	private void updateHeader() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Reads the event at the current pointer; setView calls this before it advances
				// the pointer.
				String stageTitle = result.path("eventList").path(getEventPointer()).path("missionInfo").path("stage_title").getTextValue();
				String missionTitle = result.path("eventList").path(getEventPointer()).path("missionInfo").path("title").getTextValue();
				String missionDescription = result.path("eventList").path(getEventPointer()).path("missionInfo").path("message").getTextValue();
				((TextView) findViewById(R.id.textViewStageTitle)).setText(stageTitle);
				((TextView) findViewById(R.id.textViewMissionTitle)).setText(missionTitle);
				((TextView) findViewById(R.id.textViewMissionDescription)).setText(missionDescription);
			}
		});
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		// Clears the static event and releases every animation and the progress bars before the
		// superclass teardown.
		event = null;
		releaseLDAnimation(ldFrameAnimation);
		releaseAnimation(coinAnimation);
		releaseAnimation(proceedAnimation);
		releaseAnimation(fadeInAnimation);
		mQuestProgressBars.releaseProgressBars();
		super.onDestroy();
		this.fbHelper = null;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Returning to the screen always allows taps again. The share button is dimmed to an alpha
		// of 125 of 255 and disabled once it has been pressed.
		canPress = true;
		
		Button btnFB = (Button) findViewById(R.id.button_FB);
		if(btnFB != null) {
			if(isFacebookPressed()) {
				btnFB.setTextColor(btnFB.getTextColors().withAlpha(125).getDefaultColor());
				btnFB.getBackground().setAlpha(125);
				btnFB.setEnabled(false);
			} else {
				btnFB.getBackground().setAlpha(255);
				btnFB.setEnabled(true);
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		fbHelper.onActivityResult(requestCode, resultCode, data);
		// Any returning popup allows taps again before the request code is routed.
		canPress = true;
		if (requestCode == REQUEST_CODE_QUEST) {
			switch (resultCode) {
			case RESULT_OKAY_POPUP:
				doQuest();
				break;
			// After a level-up the energy bar is shown full and experience restarts at 0 before
			// the quest continues.
			case RESULT_OKAY_LEVELUP:
				energyPercentage = 100;
				expPercentage = 0;
				mQuestProgressBars.updateProgressBars(totalProgress, energyPercentage, expPercentage);
				doQuest();
				break;
			// Result code 202 from a quest popup asks the server for the boss battle outcome.
			case 202:
				bossBattleAfter();
				break;
			case RESULT_COLLECTION_COMPLETE:
				back();
				break;
			}
		} else if (requestCode == REQUEST_CODE_POP_BUY_UNIT) {
			switch (resultCode) {
			case RESULT_OK:
				// If the user lacks the gold, the add-gold popup opens instead. Its return also
				// uses the USE code, so confirming there sends the invite.
				if (LDUser.GOLD < getPrice()) {
					Intent i = new Intent(this, LDPopTopAddGold.class);
					i.putExtra("priceInGold", getPrice());
					i.putExtra("gold", LDUser.GOLD);
					i.putExtra("message", getString(R.string.gold_not_enough));
					startActivityForResultTranslucent(i, REQUEST_CODE_USE_UNIT);
				} else {
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("count", "1"));
					// After a purchase the new seal count is stored and a confirmation opens with
					// the USE code, so accepting it sends the unit invite.
					RequestManager.sendApiRequest("shop", "buyUnitInviteItem", params, new ApiResponseHandler(this) {
								@Override
								public void onSuccess(JsonNode resRoot) {
									setRoyalSealCount(resRoot.path("quantity").getIntValue());
									LDSoundManager.playSoundEffects(LDSoundManager.SOUND.SHOP_BUY);
									Intent intent = new Intent(LDTabTopQuestMain.this, LDPopConfirmation.class);
									intent.putExtra("title", getString(R.string.complete_txt));
									intent.putExtra("msg", getString(R.string.royal_seals_purchased_text));
									intent.putExtra("btnNm1", getString(R.string.accept_text));
									intent.putExtra("btnNm2", getString(R.string.cancel_txt));
									intent.putExtra("isCancelBlack", true);
									startActivityForResultTranslucent(intent, REQUEST_CODE_USE_UNIT);
								}

								@Override
								public void onError(VolleyError error, JsonNode errData, String url) {

								}
							});
				}
				break;
			case RESULT_CANCELED:
				break;
			}
		} else if (requestCode == REQUEST_CODE_POP_BUY_BOSS) {
			switch (resultCode) {
			case RESULT_OK:
				if (LDUser.GOLD < getPrice()) {
					Intent i = new Intent(this, LDPopTopAddGold.class);
					i.putExtra("priceInGold", getPrice());
					i.putExtra("gold", LDUser.GOLD);
					i.putExtra("message", getString(R.string.gold_not_enough));
					startActivityForResultTranslucent(i, REQUEST_CODE_USE_BOSS);
				} else {
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("count", "1"));
					// Same purchase as the unit case, but the follow-up confirmation uses the boss
					// USE code and leads to a boss invite.
					RequestManager.sendApiRequest("shop", "buyUnitInviteItem", params, new ApiResponseHandler(this) {
								@Override
								public void onSuccess(JsonNode resRoot) {
									setRoyalSealCount(resRoot.path("quantity").getIntValue());
									LDSoundManager.playSoundEffects(LDSoundManager.SOUND.SHOP_BUY);
									Intent intent = new Intent(LDTabTopQuestMain.this, LDPopConfirmation.class);
									intent.putExtra("title", getString(R.string.complete_txt));
									intent.putExtra("msg", getString(R.string.royal_seals_purchased_text));
									intent.putExtra("btnNm1", getString(R.string.accept_text));
									intent.putExtra("btnNm2", getString(R.string.cancel_txt));
									intent.putExtra("isCancelBlack", true);
									startActivityForResultTranslucent(intent, REQUEST_CODE_USE_BOSS);
								}

								@Override
								public void onError(VolleyError error, JsonNode errData, String url) {

								}
							});
				}
				break;
			case RESULT_CANCELED:
				break;
			}
		} else if (requestCode == REQUEST_CODE_USE_UNIT) {
			switch (resultCode) {
			case RESULT_OK:// Send request
				LDAPIQuestFunctions.unitInvite(true, this);
				break;
			case RESULT_CANCELED:// Nothing thank you
				break;
			}
		} else if (requestCode == REQUEST_CODE_USE_BOSS) {
			switch (resultCode) {
			case RESULT_OK:// Send request
				LDAPIQuestFunctions.bossInvite(true, this);
				break;
			case RESULT_CANCELED:// Nothing thank you
				break;
			}
		} else if (requestCode == REQUEST_CODE_POP_INVITEGUILD) {
			switch (resultCode) {
			case RESULT_OK:
				LDQuestHelper.guildInvite(data.getStringExtra("id"), this);
				break;
			}
		} else if (requestCode == LDTabBattle.REQUESTCODE_RECOVER) {
			// Returning from recovery clears the popup flag, and the energy bar is recalculated
			// from LDUser. Both use and close set isFirst, so the next tap starts a new quest.
			toggleRecoveryPopupDisplayed(false);
			int energyPercent = (int) (LDUser.STORY_VITAL * 100.0 / LDUser.MAX_STORY_VITAL);
			switch (resultCode) {
			case LDTabQuest.RESULT_CODE_POPUP_USE:
				LDSoundManager.playSoundEffects(LDSoundManager.SOUND.RECOVER);
				Intent i = new Intent(LDTabTopQuestMain.this, LDPopAcknowledgement.class);
				i.putExtra("title", getResources().getString(R.string.complete_txt));
				i.putExtra("msg", getResources().getString(R.string.recovery_is_complete_text));
				i.putExtra("btnNm1", "Close");
				i.putExtra("btnNm2", "Continue");
				startActivityForResultTranslucent(i, REQUEST_CODE_POP_USEITEM);
				mQuestProgressBars.updateProgressBars(totalProgress, energyPercent, expPercentage);
				toggleIsFirst(true);
				break;
			case LDTabQuest.RESULT_CODE_POPUP_CLOSE:
				toggleIsFirst(true);
				break;
			case 400:
				// Result code 400 spends gold on recovery, passing the amounts returned by the
				// recovery popup.
				new LDAPI(LDTabTopQuestMain.this).recoverUseGold("10", data.getIntExtra("gold", 0), data.getStringExtra("needGold"), data.getStringExtra("from"));
				break;
			}
		} else if (requestCode == REQUEST_RECOVER_DONE) {
			int energyPercent = (int) (LDUser.STORY_VITAL * 100.0 / LDUser.MAX_STORY_VITAL);
			mQuestProgressBars.updateProgressBars(totalProgress, energyPercent, expPercentage);
			toggleIsFirst(true);
		} else if (requestCode == REQUEST_RAID_BOSS) {
			// After a raid boss, the scene and back button are enabled again, and the experience
			// bar is recomputed from the LDUser totals.
			findViewById(R.id.layout_quest_main).setEnabled(true);
			enableBackButton(true);
			initializeProgress();	
			((TextView) findViewById(R.id.textViewMissionDescription)).setText(getString(R.string.go_forth_text));
			
			expPercentage = (int) (LDUser.EXP * 100.0 / LDUser.NEED_EXP_NEXT);
			mQuestProgressBars.updateProgressBars(totalProgress, energyPercentage, expPercentage);
		} else if (requestCode == REQUEST_USE_ITEM) {
			if(resultCode == RESULT_OK) {
				showConfirmationPopUp(data);
			}
		} else if(requestCode == REQUEST_SET_ITEM) {
			// Confirming replaces the running effect with the chosen item. Any other answer
			// reopens the item list.
			if(resultCode == REQUEST_CONFIRM_USE) {
				mApiRequestManager.requestSetProgressItems("1",itemId);
			} else {
				mApiRequestManager.requestGetProgressItems(this);
			}
		}
		else if (requestCode ==  REQUEST_UNIT_BATTLE_ERROR){
			isWarriorEncounter = false;
			isClickable=true;
			}
	}

	private void bossBattleAfter() {
		// afterBossBattle is set before the request so that back presses need a connection from
		// now on. A successful reply becomes both result and battleAfterResult, updates the latest
		// mission id from the first mission of the first stage, and advances the quest. An error
		// restores the back button and taps.
		afterBossBattle = true;
		RequestManager.sendApiRequest("fullscreenQuest", "bossBattleAfter", new ApiResponseHandler(this, true) {
					@Override
					public void onSuccess(JsonNode resRoot) {
						LDUser.LATEST_MISSION_ID = resRoot.path("area").path("stageList").path(0).path("missionList").path(0).path("id")
								.getIntValue();
						result = resRoot;
						battleAfterResult = result;
						doQuest();
					}

					@Override
					public void onError(VolleyError error, JsonNode errData, String url) {
						enableBackButton(true);
						canPress = true;
						isAlreadyCalledAPI = false;
						showDefaultErrorDialog(LDTabTopQuestMain.this, errData, url);
					}
				});
	}

	public void enableBackButton(boolean flag) {
		// canBack is updated even when the button is missing from the layout, so back presses
		// follow the same rule.
		canBack = flag;
		Button backButton = (Button) findViewById(R.id.imageButtonBack);
		if (backButton != null) {
			if (flag) {
				backButton.setClickable(true);
				backButton.setBackgroundResource(R.drawable.btn_black);
			} else {
				backButton.setClickable(false);
				backButton.setBackgroundResource(R.drawable.btn_black_off);
			}
		}
	}

	@Override
	protected void handle(Message msg) {
		// Slash animation end fetches the unit battle outcome. Battle end re-arms isClickable,
		// clears the unit flag and releases the frame animation, but leaves canPress false until a
		// popup return or onResume sets it.
		switch (msg.what) {
		case MESSAGE_SLASH_ANIMATION_END:
			LDAPIQuestFunctions.unitBattleAfter(this);
			break;
		case MESSAGE_UNIT_BATTLE_END:
			isClickable = true;
			setPressable(false);
			isUnit = false;
			ldFrameAnimation.stop();
			ldFrameAnimation.release();
			ldFrameAnimation = null;
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// After a boss battle a connection is needed to leave; offline, a notice is shown instead.
		// Otherwise, leaving returns RESULT_OK with the area id, but only while the back button is
		// enabled.
		if (afterBossBattle && !LDUtilities.isConnected(this)) {
			Intent i = new Intent(this, LDPopAcknowledgement.class);
			i.putExtra("msg", this.getString(R.string.no_internet_text));
			i.putExtra("title", this.getString(R.string.connection_failed_title_text));
			i.putExtra("btnNm", this.getString(R.string.accept_text));
			startActivityForResult(i, REQUEST_CANCEL_USE);
		} else if (canBack) {
			Intent intent = new Intent();
			intent.putExtra("areaId", getAreaId());
			setResult(RESULT_OK, intent);
			back();
		}
	}

	public void handleRoyalSeal(boolean isBossInvite) {
		// With seals in hand it asks to use one. With none, it opens the shop with the current
		// price. The request code carries whether this is a boss or unit invite through the
		// purchase and use steps.
		if (getRoyalSealCount() != 0) {
			Intent i = new Intent(getApplicationContext(), LDPopConfirmation.class);
			i.putExtra("title", getString((R.string.warriors_title_txt)));
			i.putExtra("btnNm1", getApplicationContext().getResources().getString(R.string.use_text));
			i.putExtra("btnNm2", getApplicationContext().getResources().getString(R.string.cancel_txt));
			i.putExtra("isCancelBlack", true);
			i.putExtra("msg", getString(R.string.royal_seal_confirm_text));
			if (isBossInvite) {
				startActivityForResultTranslucent(i, REQUEST_CODE_USE_BOSS);
			} else {
				startActivityForResultTranslucent(i, REQUEST_CODE_USE_UNIT);
			}
		} else {
			Intent i = new Intent(getApplicationContext(), LDPopTopBuyCommon.class);
			i.putExtra("title", getString(R.string.shop_title_text));
			i.putExtra("showGoldHeader", true);
			i.putExtra("gold", LDUser.GOLD);
			i.putExtra("itemName", getString(R.string.royal_seals_title_txt));
			i.putExtra("img", R.drawable.shop_item_royal_seal);
			i.putExtra("text", getString(R.string.what_is_royal_seal_text));
			i.putExtra("isGoldButton", true);
			i.putExtra("price", getPrice());
			if (isBossInvite) {
				startActivityForResultTranslucent(i, REQUEST_CODE_POP_BUY_BOSS);
			} else {
				startActivityForResultTranslucent(i, REQUEST_CODE_POP_BUY_UNIT);
			}

		}
	}

	public void writeMessage(int encountUserId, final int tokenToAdd, final WriteMessageHelper helper) {
		// The dialog starts empty, so the counter shows the full length and OK stays disabled
		// until at least one character is typed. The filter stops input at messageLenght, and the
		// text watcher keeps the stored message and the counter current.
		ViewGroup verticalRoot = (ViewGroup) this.getLayoutInflater().inflate(R.layout.d_encount_message, null);
		final LDAlertDialog dialog = new LDAlertDialog();
		final EditText editText = (EditText) verticalRoot.findViewById(R.id.editTextMessage);
		final TextView messageTxv = (TextView) verticalRoot.findViewById(R.id.textViewRemaining);
		messageTxv.setText(String.valueOf(messageLenght - "".length()));
		editText.setText("");
		editText.setMinLines(5);
		editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(messageLenght) });
		editText.addTextChangedListener(new LDAlertDialog.DialogTextWatcher(dialog, new LDAlertDialog.TextWatcherCallback() {
			@Override
			public void onChange(CharSequence s) {
				dialog.setResultData("message", s);
				dialog.setEnabled(s.length() >= 1);
				messageTxv.setText(String.valueOf(messageLenght - s.length()));
			}
		}));
		// The id, token flag and helper travel in the dialog's result data, because dialogCallback
		// is a shared field and gets them only from that map.
		dialog.setResultData("message", editText.getText());
		dialog.setResultData("encountUserId", String.valueOf(encountUserId));
		dialog.setResultData("tokenToAdd", tokenToAdd);
		dialog.setResultData("helper", helper);
		dialog.showLayoutDialog(this, R.string.encount_message_title2, verticalRoot, 0, R.string.ok_text, dialogCallback, REQUEST_MESSAGE);
		dialog.setEnabled(editText.length() >= 1);
	}

	private LDAlertDialog.DialogCallback dialogCallback = new LDAlertDialog.DialogCallback() {
		@Override
		public void onResult(int id, int resultCode, HashMap data) {
			// Acts only when OK closes the dialog opened with REQUEST_MESSAGE. It posts the
			// message to the wall; with tokenToAdd 0 it shows a plain sent notice, otherwise it
			// shows the tokens added and runs the helper if one was given.
			switch (id) {
			case RESULT_OK:
				switch (resultCode) {
				case REQUEST_MESSAGE: {
					final int tokenToAdd = (Integer) data.get("tokenToAdd");
					final WriteMessageHelper helper = (WriteMessageHelper) data.get("helper");
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("comment", data.get("message").toString()));
					params.add(new BasicNameValuePair("person_id", (String) data.get("encountUserId")));
					params.add(new BasicNameValuePair("is_add_token", String.valueOf(tokenToAdd)));
					RequestManager.sendApiRequest("wall", "post", params, new ApiResponseHandler(LDTabTopQuestMain.this) {
								@Override
								public void onSuccess(JsonNode resRoot) {
									if (tokenToAdd == 0) {
										Intent intent = new Intent(getApplicationContext(), LDPopAcknowledgement.class);
										intent.putExtra("msg", getString(R.string.message_sent_text));
										startActivityTranslucent(intent);
									} else {
										LDSoundManager.playSoundEffects(LDSoundManager.SOUND.COMMON_02);
										Intent i = new Intent(getApplicationContext(), LDPopConfirmation2.class);
										i.putExtra("title", getString(R.string.message_text));
										i.putExtra("addedToken", resRoot.path("addedToken").asText());
										i.putExtra("isClose", true);
										startActivity(i);
										if (helper != null) {
											helper.exec();
										}
									}
								}
								@Override
								public void onError(VolleyError error, JsonNode errData, String url) {
								}
							});
				}
				}
				break;
			}
		}
	};

	/**
	 * Each to* method ends the screen with its own result code (216 to 220) and extras, for the
	 * caller's onActivityResult to act on; toGuildInvite instead opens a confirmation here.
	 */
	public void toBattle(int opponent_id) {
		Intent intent = new Intent();
		intent.putExtra("opponentId", String.valueOf(opponent_id));
		setResult(216, intent);
		finish();
	}

	public void toProfile(int person_id) {
		Intent intent = new Intent();
		intent.putExtra("id", String.valueOf(person_id));
		setResult(217, intent);
		finish();
	}

	public void toGuildInvite(int id) {
		Intent i = new Intent(getApplicationContext(), LDPopConfirmation.class);
		i.putExtra("title", getString((R.string.warriors_title_txt)));
		i.putExtra("msg", getString((R.string.guild_21)));
		i.putExtra("btnNm1Color", "gold");
		i.putExtra("id", String.valueOf(id));
		startActivityForResultTranslucent(i, REQUEST_CODE_POP_INVITEGUILD);
	}

	public void toGuild(int gid) {
		Intent intent = new Intent();
		intent.putExtra("gid", String.valueOf(gid));
		setResult(218, intent);
		finish();
	}

	public void toShop() {
		Intent intent = new Intent();
		intent.putExtra("sortBy", "special");
		intent.putExtra("isBlackMarket", false);
		setResult(219, intent);
		finish();
	}

	public void toSecretBox() {
		setResult(220);
		finish();
	}

	public void setUnitFlag(boolean isUnit) {
		this.isUnit = isUnit;
	}

	public void toggleIsFirst(boolean flag) {
		isFirst = flag;
	}

	public void setJsonResult(JsonNode result) {
		// Order matters here: the cursors are reset before the new result is stored, doQuest runs
		// on it with the current isFirst value, and the timer methods run last because they read
		// result.
		resetFlags();
		this.result = result;
		doQuest();
		initializeTimer();
		configureTimer();
	}

	public void initializeAnimations() {
		// coinAnimation shows its holder at the start and hides it at the end. The proceed
		// animation starts the coin animation and blocks clicks when it begins, and shows the
		// event through setView when it ends. The 500 ms fade-in allows taps again when it
		// finishes.
		coinAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.quest_getcoin);
		final View coinExpHolder = findViewById(R.id.coin_exp);
		coinAnimation.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				coinExpHolder.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationStart(Animation animation) {
				coinExpHolder.setVisibility(View.VISIBLE);
			}
		});
		proceedAnimation = AnimationUtil.getAnimationProceed(this);
		proceedAnimation.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				setView();
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationStart(Animation animation) {
				startCoinAnimation();
				setClickEnabled(false);				
			}
		});
		fadeInAnimation = new AlphaAnimation(0, 1);
		fadeInAnimation.setInterpolator(new DecelerateInterpolator());
		fadeInAnimation.setDuration(500);
		fadeInAnimation.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				canPress = true;
			}
		});
	}

	private void setSubViewMargin(final int margineResourceId) {
		// A margin id of -1 means the event keeps the current top margin of the click area.
		if (margineResourceId != -1) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					ViewGroup clickArea = (ViewGroup) findViewById(R.id.relativeLayoutSceneClickableArea);

					RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) clickArea.getLayoutParams();
					int margin = (int) getResources().getDimension(margineResourceId);
					lp.setMargins(0, margin, 0, 0);
					clickArea.setLayoutParams(lp);
				}
			});
		}
	}

	public void updateBackground(String imgName) {
		mBackground.setImageUrl(imgName);
		mStaticBackground.setImageUrl(imgName);
	}

	private void setSubViewVisibility(int clickerVisibility, final int progressVisibility) {
		// The scene is clickable only when the event's clicker visibility is VISIBLE; any other
		// value disables it.
		setClickEnabled(clickerVisibility == View.VISIBLE);
		findViewById(R.id.quest_progress_container).setVisibility(progressVisibility);
	}

	final void setClickEnabled(final boolean isEnabled) {
		// Enabling shows the clickable area and recomputes the item icon through
		// initializeProgress. Disabling hides both the area and the icon. Nothing changes when the
		// layout lacks the area.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ViewGroup clickArea = (ViewGroup) findViewById(R.id.layout_quest_main);
				ViewGroup subLayout = (ViewGroup) findViewById(R.id.relativeLayoutSceneClickableArea);
				ImageView rateBackground = (ImageView) findViewById(R.id.quest_progress_item_icon);
				if (subLayout != null) {
					if (isEnabled) {
						subLayout.setVisibility(View.VISIBLE);
						clickArea.setClickable(true);
						initializeProgress();
					} else {
						subLayout.setVisibility(View.GONE);
						rateBackground.setVisibility(View.GONE);
						clickArea.setClickable(false);
					}
				}
			}
		});
	}

	public void updateViewForBoss(JsonNode resultNode) {
		// Shows the boss page right away, without the proceed animation: flags are reset, the old
		// event view is cleaned up, and the boss layout is filled from resultNode. It touches
		// views directly, so it must run on the UI thread.
		resetFlags();
		clearEventSubView();
		event = LDQuestManager.createQuestEvent(LDQuestManager.BOSS_PAGE);
		subView = event.getLayout(this);
		setSubViewMargin(event.getMargin());
		event.updateValue(LDTabTopQuestMain.this, resultNode, subView);
		ViewGroup parent = (ViewGroup) subView.getParent();
		if (parent != null) {
			parent.removeAllViews();
		}
		ViewGroup subLayout = (ViewGroup) findViewById(R.id.viewVerticalRoot);
		subLayout.removeAllViews();
		subLayout.addView(subView);
		setSubViewVisibility(event.getClickerVisibility(), event.getProgressVisibility());
		TextView messageTxv = (TextView) findViewById(R.id.textViewMissionDescription);
		messageTxv.setText(resultNode.path("message").asText());
	}

	public void toggleRecoveryPopupDisplayed(boolean flag) {
		isRecoveryPopupDisplayed = flag;
	}

	public boolean isRecoveryPopupDisplayed() {
		return isRecoveryPopupDisplayed;
	}

	public interface WriteMessageHelper {
		void exec();
	}

	public void clearEventSubView() {
		// Cleanup runs only when an event exists and its view is a ViewGroup, so an event with no
		// layout is skipped.
		if (event != null && subView instanceof ViewGroup) {
			cleanupView(subView);
		}
	}

	public boolean isExistFrameAnimation() {
		return ldFrameAnimation != null;
	}

	public int getRoyalSealCount() {
		return royalSealCnt;
	}

	public void setRoyalSealCount(int royalSealCnt) {
		this.royalSealCnt = royalSealCnt;
	}

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public int getMissionId() {
		return missionId;
	}

	public void setMissionId(int missionId) {
		this.missionId = missionId;
	}

	public int getMissionNo() {
		return missionNo;
	}

	public void setMissionNo(int missionNo) {
		this.missionNo = missionNo;
	}

	public int getStageId() {
		return stageId;
	}

	public void setStageId(int stageId) {
		this.stageId = stageId;
	}

	public int getAreaId() {
		return areaId;
	}

	public void setAreaId(int areaId) {
		this.areaId = areaId;
	}

	public int getEventPointer() {
		return eventPointer;
	}

	public void setEventPointer(int eventPointer) {
		this.eventPointer = eventPointer;
	}

	public boolean isEnd() {
		return isEnd;
	}

	public void setEnd(boolean isEnd) {
		this.isEnd = isEnd;
	}

	public void setPressable(boolean isPressable) {
		canPress = isPressable;
	}

	public void setLdFrameAnimation(LDFrameAnimation ldFrameAnimation) {
		this.ldFrameAnimation = ldFrameAnimation;
	}

	public void setFacebookPressed(boolean pressed) {
		this.isFacebookPressed = pressed;
	}
	
	public boolean isFacebookPressed() {
		return this.isFacebookPressed;
	}
	
	public FacebookHelper getFBSessionHelper() {
		return this.fbHelper;
	}
	public void setBossApiCallResult(boolean result){
		this.isAlreadyCalledAPI=result;
	}

	@Override
	public void onAPIRequestSuccess(LDAPIDungeonFunctions.APIRequestType requestName,
			JsonNode response) {
		// The item list reply becomes ProgressRateItems objects passed to the picker, whose choice
		// returns as REQUEST_USE_ITEM. The set reply confirms the item by name, marks an effect as
		// running and switches to the boosted bar.
		switch (requestName) {
		case API_GET_PROGRESS_ITEMS: {
			ArrayList<ProgressRateItems> progressRateItems = new ArrayList<ProgressRateItems>();
			Iterator<JsonNode> it = response.path("list").getElements();
			while (it.hasNext()) {
				JsonNode jn = it.next();
				progressRateItems.add(new ProgressRateItems(jn));
			}
			Intent i = new Intent(getApplicationContext(), LDPopSelectItems.class);
			i.putExtra("progress_items", progressRateItems );
			startActivityForResultTranslucent(i, REQUEST_USE_ITEM);
			break;
		}
		case API_SET_PROGRESS_ITEMS: {
			Intent i = new Intent(getApplicationContext(), LDPopAcknowledgement.class);
			String msg = getApplicationContext().getString(R.string.confirmation_usedItem, itemName);
			i.putExtra("title", this.getString(R.string.confirm_txt));
			i.putExtra("msg", msg);
			startActivity(i);
			FLAG_HAS_EFFECT_TIME = true;
			configureProgressBar();	
			break;				
		}
		default:
			break;
		}

	}

	@Override
	public void onAPIRequestError(LDAPIDungeonFunctions.APIRequestType requestName, JsonNode errData,
			String message) {
		// Every failed dungeon API request shows the default error dialog with the server's
		// message and data.
		mApiRequestManager.showDefaultErrorDialog(message, errData);
		
	}

}
