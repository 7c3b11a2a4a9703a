/*
 * Runs one dungeon session screen. It takes the event-index JSON passed in the launching intent,
 * walks its "eventList" and then its "popUpList" with eventPointer and popupPointer, and builds an
 * LDDungeonEvent for each entry to supply the view, sound, animation or popup shown. When both
 * lists are used up, isFirst is set and the next step asks the server for a new batch through
 * LDAPIDungeonFunctions; the answers arrive in onAPIRequestSuccess or onAPIRequestError and
 * replace eventIndexJson. In manual mode each tap calls doDungeon, which chains proceed, coin and
 * fade animations into updateSubView; in auto mode doAutoDungeon plays one entry per step, and the
 * end of the proceed animation schedules the next step after AUTO_DUNGEON_DELAY milliseconds.
 * Popups, battles, shops and other modals report back through onActivityResult, keyed by the
 * request codes declared here, and the session ends by moving to LDResultScreen or back to
 * LDTabTopDungeon.
 */
package com.mellelia.lods.en.dungeon;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.android.volley.VolleyError;
import com.mellelia.lods.en.LDModalProfile;
import com.mellelia.lods.en.LDPopSelectItems;
import com.mellelia.lods.en.LDPopTopAddGold;
import com.mellelia.lods.en.LDPopTopBuyCommon;
import com.mellelia.lods.en.LDTabBattle;
import com.mellelia.lods.en.LDTabMenuShopNew;
import com.mellelia.lods.en.LDTabSecretBox;
import com.mellelia.lods.en.R;
import com.mellelia.lods.en.animation.LDFrameAnimation;
import com.mellelia.lods.en.api.LDAPIDungeonFunctions;
import com.mellelia.lods.en.api.LDAPIDungeonFunctions.APIRequestType;
import com.mellelia.lods.en.custom.activities.LDActivityFullScreen;
import com.mellelia.lods.en.custom.activities.LDAlertDialog;
import com.mellelia.lods.en.custom.activities.LDAlertDialog.DialogCallback;
import com.mellelia.lods.en.custom.activities.LDAlertDialog.DialogTextWatcher;
import com.mellelia.lods.en.custom.activities.LDPopAcknowledgement;
import com.mellelia.lods.en.custom.activities.LDPopConfirmation;
import com.mellelia.lods.en.custom.activities.LDPopConfirmation2;
import com.mellelia.lods.en.custom.views.LDTextView;
import com.mellelia.lods.en.custom.views.LDTimer;
import com.mellelia.lods.en.db.dao.MainSettingDAO;
import com.mellelia.lods.en.factory.dungeon.LDDungeonEvent;
import com.mellelia.lods.en.factory.dungeon.LDDungeonManager;
import com.mellelia.lods.en.guild.LDModalGuildPlayerProfile;
import com.mellelia.lods.en.inventory.LDTabMenuInventoryItems;
import com.mellelia.lods.en.model.AutoEDItem;
import com.mellelia.lods.en.model.DungeonRaidBoss;
import com.mellelia.lods.en.model.ProgressRateItems;
import com.mellelia.lods.en.newQuest.LDQuestProgressBars;
import com.mellelia.lods.en.newQuest.LDTabQuest;
import com.mellelia.lods.en.newQuest.LDTabQuestStory;
import com.mellelia.lods.en.newQuest.LDTabTopQuestMain;
import com.mellelia.lods.en.newQuest.LDTabTopQuestMain.WriteMessageHelper;
import com.mellelia.lods.en.objects.LDUser;
import com.mellelia.lods.en.raidBoss.LDModalRaidBossBattle;
import com.mellelia.lods.en.raidBoss.LDRaidBossAnimation;
import com.mellelia.lods.en.skill.LDEffectTypeList;
import com.mellelia.lods.en.top.LDTabTop;
import com.mellelia.lods.en.utils.AnimationUtil;
import com.mellelia.lods.en.utils.LDAPI;
import com.mellelia.lods.en.utils.LDGlobals;
import com.mellelia.lods.en.utils.LDGlobals.TargetMarket;
import com.mellelia.lods.en.utils.LDSharedPref;
import com.mellelia.lods.en.utils.LDSoundManager;
import com.mellelia.lods.en.utils.LDUtilities;
import com.mellelia.lods.en.utils.OnControlledClickListener;
import com.mellelia.lods.en.utils.TimerCallback;
import com.mellelia.lods.en.utils.volley.ApiResponseHandler;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;
import com.mellelia.lods.en.utils.volley.RequestManager;
import com.valbevan.facebook.FacebookHelper;

import lab.valbevan.custom.views.KCSSelectorButton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.codehaus.jackson.JsonNode;

/**
 * Activity that contains user's dungeon sequence.
 * 
 * User can click to proceed through the dungeon,
 * each click shows the next event of the dungeon.
 * In auto dungeon mode the events are played one after another.
 * 
 */
public class LDDungeonMain extends LDActivityFullScreen implements
		LDAPIDungeonFunctions.APIRequestListener {

	/**
	 * Extra key under which the API_GET_PROGRESS_ITEMS branch hands the parsed list of
	 * ProgressRateItems to LDPopSelectItems.
	 */
	public static final String INTENT_EXTRA_PROGRESS_ITEMS = "progress_items";
	/**
	 * Extra key read once in initializeViews into mRateTimeLeft: the seconds left on a
	 * progress-rate effect when the screen opens, used only while isFirst is still true.
	 */
	public static final String INTENT_EXTRA_PROGRESS_TIME_REMAINING = "rateTimeLeft";

	/**
	 * Event JSON object containing the events that will be used in the dungeon session
	 */
	JsonNode eventIndexJson;

	/**
	 * Auto dungeon delay in milliseconds
	 */
	private static final int AUTO_DUNGEON_DELAY = 500;

	/**
	 * {@link Bundle} key for substory id sub story id key refers to the
	 * currently active quest
	 */
	public static final String INTENT_EXTRA_EVENT_INDEX = "eventIndex";

	/**
	 * remaining time if main has existing rush modal.
	 */
	public static final String INTENT_EXTRA_EVENT_REMAINING = "eventRemaining";

	/**
	 * Pointer to the index of the event to be displayed
	 */
	private int eventPointer = 0;

	/**
	 * Pointer to the index of popup to be displayed
	 */
	private int popupPointer = 0;

	/**
	 * Flag to indicate whether the dungeon session is just initialized
	 */
	boolean isFirst = true;

	/**
	 * Set when doDungeon starts the unit animation after both lists are used up. While it is true,
	 * ActionClickListener ignores taps. It is cleared by resetFlags and by an
	 * API_UNIT_BATTLE_AFTER error.
	 */
	boolean isWarriorEncounter;

	/**
	 * Read by doDungeon once no event or popup is left, to decide whether a unit encounter
	 * animation must still play. It changes only through setUnit and is cleared when
	 * MESSAGE_UNIT_BATTLE_END is handled.
	 */
	private boolean isUnit = false;

	/**
	 * Set by doAutoDungeon when a MISSION_END event plays. The following auto step sees it, resets
	 * the bars and refreshes the header before playing its own entry, and then clears it.
	 */
	private boolean isEnd = false;

	/**
	 * In auto mode, true when the entry just played has a proceed animation. That step then ends
	 * with doGoFortEffects, whose listener schedules the next step, instead of calling doDungeon
	 * directly. Popups always set it to false.
	 */
	boolean isGofort = true;

	/**
	 * Flag to indicate if the event to be shown is a popup type
	 */
	boolean isPopup = false;

	boolean isModal = false;

	/**
	 * Flag to indicate if the current event is regarding a boss encounter
	 */
	boolean isBoss = false;

	/**
	 * Flag to indicate if user has incentives in this dungeon
	 */
	private boolean hasIncentive = false;

	/**
	 * Flag to set if user can back or not
	 */
	boolean canBack = true;

	/**
	 * Flag to set if the dungeon can currently be pressed or not
	 */
	boolean canPress = true;

	/**
	 * Flag to set if skill effects will show or not
	 */
	boolean canShowSkillEffect = false;

	/**
	 * The price of the item user is interested to buy
	 */
	private int price = 0;

	/**
	 * Remaining royal seals that user can use
	 */
	private int royalSealCnt = 0;

	/**
	 * The total number of progress from one mission to another. Max value is 100.
	 */
	private int totalProgress = 0;
	
	/**
	 * Percentage of user's experience
	 */
	private int expPercentage = 0;
	
	/**
	 * Percentage of user's energy
	 */
	private int energyPercentage = 0;
	
	/**
	 * Remaining seconds for this event
	 */
	private int remainingSec = 0;
	
	/**
	 * Mission number
	 */
	private int missionNumber = 0;
	
	/**
	 * Event ID for regarding the quest/adventure currently loaded.
	 * Used to determine which sets of animation to play
	 */
	private int eventId = 0;

	/**
	 * DungeonEvent instance
	 */
	static LDDungeonEvent event;

	/**
	 * Maximum length of a written message
	 */
	int messageLenght = 140;
	
	/**
	 * Background image view
	 */
	private LDNetworkImageView mBackground;

	/**
	 * Static background image view
	 */
	private LDNetworkImageView mStaticBackground;
	
	/**
	 * Handler for auto dungeon feature
	 */
	Handler autoDungeonDelayHandler;
	
	/**
	 * Flag to indicate if bonus up is active or not
	 */
	private boolean hasBonusUp;
	
	/**
	 * Sub view where events are contained
	 */
	private View subView;
	
	/**
	 * Flag to indicate if auto dungeon is active or not
	 */
	private boolean isAutoDungeonActive;
	
	/**
	 * Draws the mission progress, energy and experience bars. Every updateProgressBars call passes
	 * totalProgress, energyPercentage and expPercentage together, so each field must be current
	 * before the call.
	 */
	private LDQuestProgressBars mQuestProgressBars;
	
	/**
	 * Number of times that auto dungeon has been retried
	 */
	private int autoDungeonRetryCount;
	
	/**
	 * Button that opens the progress-item list through requestGetProgressItems.
	 * initializeProgressIcon decides whether it shows.
	 */
	private View mProgressItemImg;
	
	/**
	 * Shows the active progress-rate multiplier as the effect value plus "x"; an effect value of
	 * "2" is shown as "2x".
	 */
	private LDTextView mProgressItemEffect;
	
	/**
	 * Countdown for the progress-rate effect. setProgressTimer starts it and its finish callback
	 * restores the default icon.
	 */
	private LDTimer mProgressTimer;
	
	/**
	 * Seconds of progress effect taken from INTENT_EXTRA_PROGRESS_TIME_REMAINING; initializeTimer
	 * copies it into progressTimeLeft only on the first setup.
	 */
	private int mRateTimeLeft;
	
	/**
	 * Orange bar that is visible only while a progress-rate effect runs. configureProgressBar
	 * shows it; the timer finish and a zero time hide it.
	 */
	ProgressBar mProgressBarOrange;
	
	/**
	 * Copied from the "has_progress_item" flag of the current JSON; one of the conditions in
	 * initializeProgressIcon.
	 */
	private boolean hasRateItem;
	
	/**
	 * Effect value read from the user's active item effects under PROGRESS_RATE_INCREASE; emptied
	 * when the countdown ends.
	 */
	private String progressItemEffect;
	
	/**
	 * mProgressIcon and mProgressBarBg hold the drawable ids last passed to configureProgressView:
	 * the scroll icon on an orange background while an effect runs, the spell-book icon on a
	 * transparent square otherwise.
	 */
	int mProgressIcon;
	
	int mProgressBarBg;

	/**
	 * Flag to indicate if a progress item effect is active
	 */
	boolean FLAG_HAS_EFFECT_TIME;

	/**
	 * Remaining seconds of the progress item effect
	 */
	private int progressTimeLeft;

	/**
	 * Gauge position from 0 to 1 stored by GaugeRunnable as its end point; GaugeFullRunnable
	 * starts its full-gauge animation from here.
	 */
	float lastGaugePercentage;
	
	/**
	 * Flag to identify if timer has reached zero min:sec
	 */
	boolean isTimerZero;
	
	/**
	 * Instance of timer to get the interval
	 */
	Timer timer;
	
	/**
	 * Animation for unit encounter
	 */
	private LDFrameAnimation unitAnimation;
	
	/**
	 * Animation for the coin
	 */
	private Animation coinAnimation;
	
	/**
	 * Animation for fade in
	 */
	Animation fadeInAnimation;
	
	/**
	 * Animation for rush1
	 */
	Animation rush1Animation;
	
	/**
	 * Animation for rush2
	 */
	Animation rush2Animation;
	
	/**
	 * Fade in animation for stages
	 */
	Animation fadeIn2Animation;
	
	/**
	 * Animation for fading out events and stages
	 */
	Animation fadeOutAnimation;
	
	/**
	 * Animation for proceed
	 */
	private Animation proceedAnimation;
	
	/**
	 * Number of remaining seconds for timer
	 */
	int rushRemain;
	
	/**
	 * Flag to indicate if the dungeon can be clicked
	 */
	boolean isClickable = true;

	/**
	 * Flag to determine if recovery popup modal is currently active
	 */
	private boolean isRecoveryPopupDisplayed = false;
	
	/**
	 * Current state of the back button
	 */
	private int backButtonState = BUTTON_STATE_BACK;
	
	/**
	 * Message Id for when slash animation has ended
	 */
	public static final int MESSAGE_SLASH_ANIMATION_END = 1;
	
	/**
	 * Message Id for when unit battle has ended
	 */
	public static final int MESSAGE_UNIT_BATTLE_END = 2;
	
	/**
	 * A set of result codes to determine user actions on cancel and confirm
	 */
	public static final int REQUEST_CANCEL_USE = 0, REQUEST_CONFIRM_USE = 1;
	
	/**
	 * REQUEST CODE for: Modal Bossbattle
	 */
	public static final int REQUEST_CODE_DUNGEON = 100;

	/**
	 * REQUEST CODE for: PopUp Buy: Piece of the Boss (Royal Seal)
	 */
	public static final int REQUEST_CODE_POP_BUY_BOSS = 101;

	/**
	 * REQUEST CODE for: Buy Unit
	 */
	public static final int REQUEST_CODE_POP_BUY_UNIT = 102;

	/**
	 * REQUEST CODE for: PopUp Unit Invitation
	 */
	public static final int REQUEST_CODE_INVITE_UNIT = 103;

	/**
	 * REQUEST CODE for: PopUp Boss Invitation
	 */
	public static final int REQUEST_CODE_INVITE_BOSS = 104;

	/**
	 * REQUEST CODE for: PopUp Use Royal Seal
	 */
	public static final int REQUEST_CODE_USE_UNIT = 105;

	/**
	 * REQUEST CODE for: PopUp Use Royal Seal / Tier Up
	 */
	public static final int REQUEST_CODE_USE_BOSS = 106;

	/**
	 * REQUEST CODE for: Popup - use item / potion
	 */
	public static final int REQUEST_CODE_POP_USEITEM = 107;

	/**
	 * REQUEST CODE for: Invite via Clan (Guild)
	 */
	public static final int REQUEST_CODE_POP_INVITEGUILD = 108;

	/**
	 * REQUEST MESSAGE / REASON CLOSED
	 */
	public static final int REQUEST_MESSAGE = 109;
	
	/**
	 * REQUEST CODE for closing popup event
	 */
	public static final int REQUEST_CODE_POP_EVENT_CLOSE = 109;

	/**
	 * REQUEST CODE for: Open Battle
	 */
	public static final int REQUEST_CODE_TO_BATTLE = 110;

	/**
	 * REQUEST CODE for: Open Profile
	 */
	public static final int REQUEST_CODE_TO_PROFILE = 111;

	/**
	 * REQUEST CODE for: Open Collection
	 */
	public static final int REQUEST_CODE_TO_COLLECTION = 112;

	/**
	 * Request code for auto eternal dungeon
	 */
	public static final int REQUEST_AUTO_ED = 115;

	/**
	 * Request code for auto eternal dungeon error
	 */
	public static final int REQUEST_AUTO_ED_ERROR = 116;

	/**
	 * Request code for selecting a progress item
	 */
	public static final int REQUEST_USE_ITEM = 301;

	/**
	 * Request code for confirming the use of a progress item
	 */
	public static final int REQUEST_SET_ITEM = 302;

	/**
	 * Request code for Raid Boss activity(launching of boss)
	 */
	public static final int REQUEST_RAID_BOSS = 114;

	/**
	 * RESULTS to be treated okay and proceed to next action: GoFort
	 */
	public static final int RESULT_OKAY_POPUP = 200;

	/**
	 * Results to be treated as okay then level up
	 */
	public static final int RESULT_OKAY_LEVELUP = 201;

	/**
	 * Result code for view collection
	 */
	public static final int RESULT_VIEW_COLLECTION = 203;

	/**
	 * Facebook helper
	 */
	private FacebookHelper fbHelper;
	
	/**
	 * Skill effect to be applied in the dungeon flow
	 */
	private String[] skillsEffect;
	
	/**
	 * API helper for all API requests regarding dungeon
	 */
	LDAPIDungeonFunctions mApiRequestManager;

	/**
	 * Id of the progress item picked in LDPopSelectItems; sent in requestSetProgressItems, either
	 * at once or after the confirmation popup.
	 */
	private String itemId;

	/**
	 * Name of the picked progress item, placed into the confirmation message and the success
	 * acknowledgement.
	 */
	private String itemName;

	/**
	 * Sub story id to determine which mission from the chapter is displayed
	 */
	private int subStoryId;

	/**
	 * Active raid boss JSON data
	 */
	private DungeonRaidBoss activeRaidBoss;

	/**
	 * The popUpList entry whose eventId is MISSION_INCENTIVE, saved after a boss battle; cleared
	 * when the incentive popup returns RESULT_OKAY_MISSION_INCENTIVE.
	 */
	private JsonNode missionIncentiveJson;

	/**
	 * Flag to determine whether this isAutoDungeon mode or not
	 */
	boolean isAutoDungeon;

	/**
	 * Flag to determine if the auto dungeon should be temporarily suspended.
	 * Set when the activity is stopped while auto dungeon is active and cleared on resume.
	 */
	private boolean suspendAutoDungeon;

	/**
	 * In auto mode the boss button only sets this flag and disables itself; doAutoDungeon launches
	 * the raid boss at the next batch boundary, where isFirst is true, instead of requesting a new
	 * batch.
	 */
	boolean launchRaidBoss;

	/**
	 * Keeps doAutoDungeon from opening the raid boss screen a second time while it is already
	 * starting; cleared when the REQUEST_RAID_BOSS result returns in auto mode.
	 */
	private boolean isLaunchingRaidBoss;

	/**
	 * Static flag that makes updateNaviMessage store the error text for this chapter;
	 * updateNaviMessage clears it after use.
	 */
	public static boolean NAVI_MESSAGE_ERROR = false;

	/**
	 * Static flag that makes updateNaviMessage store the stopped text; it is set when an auto run
	 * ends because the user pressed stop, and it is cleared after use.
	 */
	public static boolean NAVI_MESSAGE_STOPPED = false;

	/**
	 * Copied from "isEventClose" in the latest JSON. It selects the closed-event message in
	 * updateNaviMessage and keeps REQUEST_AUTO_ED_ERROR from raising the error flag.
	 */
	private boolean isEventClosed = false;

	/**
	 * Set by the full-gauge end listener in auto mode; the next auto step refreshes the stage
	 * header once and clears it.
	 */
	boolean shouldResetGauge;

	/**
	 * While true, onResume shows the share button at alpha 125 of 255 and disables it; otherwise
	 * the button is fully opaque and enabled.
	 */
	private boolean isFacebookPressed = false;

	private boolean isGooglePressed = false;
	
	/**
	 * {@link DialogCallback} for dungeon main event
	 */
	private DialogCallback dialogCallback = new MessageDialogCallback(this);

	/**
	 * Sets up the screen and picks the first request. Auto mode only keeps the screen on and waits
	 * for the action button to start the run. A boss page asks for boss preparation. Otherwise the
	 * first mission at zero progress asks for its stage story. The checks must follow
	 * initializeViews, because that method sets isAutoDungeon and isBoss.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dungeon_main);
		// Created before initializeViews, which calls setAutoDungeon and setSubStoryId on it.
		mApiRequestManager = new LDAPIDungeonFunctions(this, this);

		fbHelper = new FacebookHelper(this);

		initializeViews();

		if (isAutoDungeon) {
			// FLAG_KEEP_SCREEN_ON keeps the display awake, so an unattended auto run is not cut
			// off by the screen turning off.
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		} else if (isBoss) {
			mApiRequestManager.requestBossPrepare();
		} else if (isNeedRequestStageStory()) {
			mApiRequestManager.requestStageStory();
		}
	}

	/**
	 * Reads the auto flag, the event JSON and the timing extras from the intent, finds the views
	 * and wires the listeners. The order matters: eventIndexJson must be set before any path call;
	 * mQuestProgressBars must exist before updateProgressBars; and initializeAnimations must run
	 * before updateBonusRemainingView, whose rush timer cancels and starts the rush animations.
	 */
	private void initializeViews() {
		// The stored auto-dungeon setting counts as on only when it equals 1; the flag is passed
		// to the API helper right away so its requests match the mode.
		isAutoDungeon = MainSettingDAO.getAutoEternalDungeonFlag() == 1;
		mApiRequestManager.setAutoDungeon(isAutoDungeon);
		Intent intent = getIntent();
		eventIndexJson = LDUtilities.getJsonNode(intent
				.getStringExtra(INTENT_EXTRA_EVENT_INDEX));

		// Rush seconds handed over by the launching screen; updateBonusRemainingView(true) starts
		// the rush countdown from this value instead of the JSON field.
		remainingSec = intent.getIntExtra(INTENT_EXTRA_EVENT_REMAINING, 0);
		String backgroundImage = eventIndexJson.path("missionInfo").path("backgroundImage").asText();
		missionNumber = eventIndexJson.path("missionInfo").path("mission_no").asInt();
		

		mProgressBarOrange = (ProgressBar) findViewById(R.id.progress_loot_bar_orange);
		mProgressItemEffect = (LDTextView) findViewById(R.id.reward_multiplier);
		mProgressTimer = (LDTimer) findViewById(R.id.quest_main_effect_time);
		mRateTimeLeft = intent.getIntExtra(INTENT_EXTRA_PROGRESS_TIME_REMAINING, 0);
		mProgressItemImg = findViewById(R.id.button_progress_item);
		
		// Chapter id used for the API helper, the back and result screens, and the navi-message
		// preference keys.
		subStoryId = eventIndexJson.path("subStoryInfo").path("id").asInt();
		mApiRequestManager.setSubStoryId(subStoryId);
		((TextView) findViewById(R.id.text_battle_header_stage)).setText(eventIndexJson
				.path("commonInfo").path("roundNumber").asText());
		

		// Background
		mBackground = (LDNetworkImageView) findViewById(R.id.image_main_image);
		mStaticBackground = (LDNetworkImageView) findViewById(R.id.image_main_image_static);
		updateBackground(backgroundImage);
		
		AnimationUtil.blinkAnim(findViewById(R.id.text_quest_main_click), this);
		
		initializeProgressIcon();
		// initializeTimer runs first because configureTimer checks FLAG_HAS_EFFECT_TIME, which
		// setProgressTimer sets when time is left.
		initializeTimer();
		configureTimer();
	
		mQuestProgressBars = new LDQuestProgressBars(this);
		
		initializeAnimations();
		
		updateBonusRemainingView(true);
		// Starting mission progress from commonInfo; isNeedRequestStageStory treats zero progress
		// on mission 1 as the start of a chapter.
		totalProgress = eventIndexJson.path("commonInfo").path("curenntMissionProgress").asInt();
		// Percentages use 100.0, so the division is done in floating point before truncation: EXP
		// 150 of NEED_EXP_NEXT 600 gives 25. A zero denominator gives NaN or infinity, which the
		// int cast turns into 0 or Integer.MAX_VALUE.
		expPercentage = (int) (LDUser.EXP * 100.0 / LDUser.NEED_EXP_NEXT);
		energyPercentage = (int) (LDUser.STORY_VITAL * 100.0 / LDUser.MAX_STORY_VITAL);
		mQuestProgressBars.updateProgressBars(totalProgress, energyPercentage, expPercentage);
		
		// Read after initializeProgressIcon and the bars; onCreate uses it to request boss
		// preparation, and ActionClickListener uses it to start a boss battle instead of stepping.
		isBoss = eventIndexJson.path("isBoss").asBoolean();
	
		Button backButton = (Button) findViewById(R.id.button_main_back);
		backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	
		// proceeds the dungeon when clicked
		findViewById(R.id.button_main_more).setOnClickListener(new OnClickListener() {
			@Override   
			public void onClick(View v) {
				// isClickable is false while a unit encounter animation plays, so taps on this
				// button are ignored until MESSAGE_UNIT_BATTLE_END.
				if (isClickable) {
					// At the start of a chapter the stage story is requested first; its response
					// either shows the story or starts the dungeon.
					if (isNeedRequestStageStory()) {
						mApiRequestManager.requestStageStory();
					} else {
						doDungeon();
					}
				}
			}
		});
		
		// Each message runs one doDungeon call. ProceedAnimationListener posts an empty message
		// delayed by AUTO_DUNGEON_DELAY, so in auto mode every step starts 500 ms after the
		// proceed animation ends.
		autoDungeonDelayHandler = new Handler(new Handler.Callback() {
			
			@Override
			public boolean handleMessage(Message msg) {
				doDungeon();
				return false;
			}
		});
		
		findViewById(R.id.button_main_boss_button).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// During an auto run the launch is deferred: the flag is read by doAutoDungeon at
				// the next batch boundary, and the disabled button prevents queuing it twice.
				if (isAutoDungeon) {
					launchRaidBoss = true;
					v.setEnabled(false);
				} else {
					// The tag holds the raid boss JSON node put there by updateRaidBossBanner.
					showRaidBossAnimation((JsonNode) v.getTag());
				}
			}
		});
		
		mProgressItemImg.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mApiRequestManager.requestGetProgressItems(LDDungeonMain.this);
			}
		});

		findViewById(R.id.layout_main_action_button).setOnClickListener(new ActionClickListener(this));
	}
	
	
	
	/**
	 * VISIBLE or GONE; GONE also frees the button's layout space.
	 */
	private void setIconVisibility(boolean visible) {
		if (visible) {
			mProgressItemImg.setVisibility(View.VISIBLE);
		} else {
			mProgressItemImg.setVisibility(View.GONE);
		}
		
	}

	/**
	 * The multiplier text and its countdown are always shown or hidden together.
	 */
	final void setTimerEffectVisibility(boolean visible) {
		if (visible) {
			mProgressItemEffect.setVisibility(View.VISIBLE);
			mProgressTimer.setVisibility(View.VISIBLE);	
		} else {
			mProgressItemEffect.setVisibility(View.GONE);
			mProgressTimer.setVisibility(View.GONE);
		}
	}
	
	
	/**
	 * Sets the icon and the orange bar background in one step; when the refresh image view is
	 * absent, neither is changed.
	 */
	final void configureProgressView(int icon, int backgroundImage) {
		final LDNetworkImageView imageView = (LDNetworkImageView) findViewById(R.id.image_main_refresh);
		if (imageView != null) {
			imageView.setBackgroundResource(icon);
			findViewById(R.id.image_loot_background_orange).setBackgroundResource(backgroundImage);
		}
	}
	
	
	/**
	 * The progress-item button shows only when there is no bonus-up, the user owns a rate item,
	 * back is allowed, the current eventId is not a unit or boss encounter according to
	 * LDDungeonManager, and the run is manual. Any failing condition hides it.
	 */
	final void initializeProgressIcon() {
		hasRateItem = eventIndexJson.path("has_progress_item").asBoolean();
		hasBonusUp = eventIndexJson.path("is_bonus_up").asBoolean();

		if (!hasBonusUp && hasRateItem && canBack && !LDDungeonManager.isUnitBossEncount(eventId) && !isAutoDungeon) {
			setIconVisibility(true);
		} else {
			setIconVisibility(false);
		}
	}
	
	
	/**
	 * On the first setup the seconds come from the intent. Later setups take
	 * "progress_item_remain_second" from the latest response and leave the running countdown as it
	 * is when that field is absent.
	 */
	private void initializeTimer() {
		if (isFirst) {
			progressTimeLeft = mRateTimeLeft;
			setProgressTimer();
		} else {
			JsonNode secondRemaining = eventIndexJson.path("progress_item_remain_second");
			if (!secondRemaining.isMissingNode()) {
				progressTimeLeft = secondRemaining.asInt();
				setProgressTimer();
			}
		}
	}
	
	
	/**
	 * With time left, it marks the effect active, shows the multiplier and starts the countdown.
	 * onTick keeps progressTimeLeft in whole seconds: 90500 ms left gives 90. onFinish clears the
	 * effect and restores the spell-book icon. With no time left, only the bar is hidden and the
	 * default icon set.
	 */
	private void setProgressTimer() {
		if (progressTimeLeft > 0) {
			FLAG_HAS_EFFECT_TIME = true;
			LDEffectTypeList effectList = new LDEffectTypeList(eventIndexJson.path("user").path("active_item_effects"));
			progressItemEffect = effectList.getEffectValue("PROGRESS_RATE_INCREASE");
			String multiplier = progressItemEffect + "x";
			mProgressItemEffect.setText(multiplier);
			
			// LDTimer takes milliseconds, so 90 seconds become 90000.
			mProgressTimer.setTime(progressTimeLeft * 1000);
			mProgressTimer.setCallback(new TimerCallback() {
				
				@Override
				public void onTick(long millisLeft) {
					progressTimeLeft = (int) (millisLeft / 1000);
				}
				
				@Override
				public void onFinish(Integer position) {
					FLAG_HAS_EFFECT_TIME = false;
					progressItemEffect = "";
					mProgressBarOrange.setVisibility(View.GONE);
					setTimerEffectVisibility(false);
					mProgressIcon = R.drawable.icon_spell_book;
					mProgressBarBg = R.drawable.transparent_square;
					configureProgressView(mProgressIcon, mProgressBarBg);
				}
			});
			mProgressTimer.start();
		} else {
			if (mProgressBarOrange != null) {
				mProgressBarOrange.setVisibility(View.GONE);
				mProgressIcon = R.drawable.icon_spell_book;
				mProgressBarBg = R.drawable.transparent_square;
				configureProgressView(mProgressIcon, mProgressBarBg);
			}
		}
	}
	
	/**
	 * The effect views and orange bar are shown only when the user's active effects include
	 * PROGRESS_RATE_INCREASE, no bonus-up is on and a countdown is running. A bonus-up always
	 * hides the effect views and restores the default icon, so it wins over a running effect.
	 */
	private void configureTimer() {
		LDEffectTypeList effectList = new LDEffectTypeList(eventIndexJson.path("user").path("active_item_effects"));
		boolean hasEffectTime = effectList.hasSkillEffect("PROGRESS_RATE_INCREASE");
		if (hasEffectTime && !hasBonusUp && FLAG_HAS_EFFECT_TIME) {
			setTimerEffectVisibility(true);	
			configureProgressBar();
		}
		
		if (hasBonusUp) {
			setTimerEffectVisibility(false);
			mProgressIcon = R.drawable.icon_spell_book;
			mProgressBarBg = R.drawable.transparent_square;
			configureProgressView(mProgressIcon, mProgressBarBg);	
		}
	}
	
	/**
	 * Shows the orange bar with the scroll icon; used when an effect is running or has just been
	 * applied.
	 */
	private void configureProgressBar() {
		mProgressBarOrange.setVisibility(View.VISIBLE);
		mProgressIcon = R.drawable.icon_scroll;
		mProgressBarBg = R.drawable.loot_bg_orange;
		configureProgressView(mProgressIcon, mProgressBarBg);	
	}


	/**
	 * Saves the chosen item's name and id from the selection result. When an effect is already
	 * running, the user must first confirm in LDPopConfirmation, whose answer returns under
	 * REQUEST_SET_ITEM; otherwise the item is applied at once.
	 */
	private void showConfirmationPopUp(Intent data) {
		itemName = data.getStringExtra("item_name");
		itemId = data.getStringExtra("item_id");
		if (FLAG_HAS_EFFECT_TIME) {
			Intent intent = new Intent(this, LDPopConfirmation.class);
			String msg = getString(R.string.progress_item_use_confirm_msg, itemName);
			intent.putExtra("title", getString(R.string.progress_item_use_all));
			intent.putExtra("msg", msg);
			intent.putExtra("btnNm1", getResourceString(R.string.cancel));
			intent.putExtra("btnNm2", getResourceString(R.string.proceed));
			intent.putExtra("isCancelBlack", true);
			intent.putExtra("btnNm1ResultCode", REQUEST_CANCEL_USE);
			intent.putExtra("btnNm2ResultCode", REQUEST_CONFIRM_USE);
			intent.putExtra("item_name", itemName);
			startActivityForResult(intent, REQUEST_SET_ITEM);
		} else {
			mApiRequestManager.requestSetProgressItems("1", itemId);
		}
	}

   /*****************************************************************************
   * Checks whether the story of the main dungeon must be displayed or not.
   ****************************************************************************/
	final boolean isNeedRequestStageStory() {
		// True only outside the popup phase, at mission 1 with zero progress, and when no event
		// has been shown (eventId 0), the last one was an invite success, or the static event is
		// an invite failure or a boss win. The event.getEventId() terms are reached only when
		// eventId is neither 0 nor BOSS_INVITE_SUCCESS, so event must be set in that case.
		return !isPopup && (eventId == 0 || eventId == LDDungeonManager.BOSS_INVITE_SUCCESS || 
				event.getEventId() == LDDungeonManager.BOSS_INVITE_FAILURE || 
				event.getEventId() == LDDungeonManager.BOSS_WIN) && 
				missionNumber == 1 && totalProgress == 0;
	}

	/**
	 * Sets the state of the back button
	 * 
	 * @param state
	 */
	private void setButtonState(int state) {
		// Does nothing when the state is unchanged. BACK and STOP swap the button image and enable
		// it; STOPPING only disables it and keeps the stop image until the run ends.
		if (backButtonState != state) {
			backButtonState = state;
			Button backButton = (Button) findViewById(R.id.button_main_back);
			switch (state) {
			case BUTTON_STATE_BACK:
				backButton.setBackgroundResource(R.drawable.btn_menu_back);
				enableBackButton(true);
				break;
			case BUTTON_STATE_STOP:
				backButton.setBackgroundResource(R.drawable.btn_autoquest_stop);
				enableBackButton(true);
				break;
			case BUTTON_STATE_STOPPING:
				enableBackButton(false);
				break;
			}
		}
	}

	/**
	 * Back button states: BACK leaves the screen, STOP ends an auto run at the next batch
	 * boundary, STOPPING waits for that boundary.
	 */
	private static final int BUTTON_STATE_BACK = 0, BUTTON_STATE_STOP = 1,
			BUTTON_STATE_STOPPING = 2;

	/**
	 * Reopens the chapter list with the chapter id passed as a string under
	 * INTENT_EXTRA_EVENT_INDEX and the launching dungeon_type, which defaults to 0, before the
	 * base class closes this screen.
	 */
	@Override
	protected void back() {
		Intent intent = new Intent(this, LDTabTopDungeon.class);
		intent.putExtra(INTENT_EXTRA_EVENT_INDEX, String.valueOf(subStoryId));
		intent.putExtra("dungeon_type", getIntent().getIntExtra("dungeon_type", 0));
		startActivity(intent);
		super.back();
	}

	@Override
	protected void onSaveInstanceState(Bundle bundle) {
		super.onSaveInstanceState(bundle);
	}

	/**
	 * Resumes an auto run that onStop suspended. suspendAutoDungeon is cleared before doDungeon
	 * because doAutoDungeon does nothing while it is set.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (isAutoDungeonActive && suspendAutoDungeon) {
			suspendAutoDungeon = false;
			doDungeon();
		}

		Button shareButton = ((Button) findViewById(R.id.button_main_share));
		if (shareButton != null) {
			if (isFacebookPressed) {
				// Alpha 125 of 255 shows the share button at about half opacity once sharing was
				// used.
				shareButton.setTextColor(shareButton.getTextColors().withAlpha(125).getDefaultColor());
				shareButton.getBackground().setAlpha(125);
				shareButton.setEnabled(false);
			} else {
				shareButton.getBackground().setAlpha(255);
				shareButton.setEnabled(true);
			}
		}
	}

	/**
	 * Cancels the rush Timer so its task stops posting UI updates, releases every animation, and
	 * clears the static event so a later instance starts without the last event.
	 */
	@Override
	public void onDestroy() {
		if (null != timer) {
			timer.cancel();
			timer = null;
		}

		releaseLDAnimation(getUnitAnimation());

		releaseAnimation(fadeInAnimation);
		releaseAnimation(fadeIn2Animation);
		releaseAnimation(fadeOutAnimation);
		releaseAnimation(rush1Animation);
		releaseAnimation(rush2Animation);
		releaseAnimation(coinAnimation);
		releaseAnimation(proceedAnimation);
		mQuestProgressBars.releaseProgressBars();

		coinAnimation.reset();
		coinAnimation = null;
		fadeInAnimation.reset();
		fadeInAnimation = null;
		fadeIn2Animation.reset();
		fadeIn2Animation = null;
		fadeOutAnimation.reset();
		fadeOutAnimation = null;
		rush1Animation.reset();
		rush1Animation = null;
		rush2Animation.reset();
		rush2Animation = null;
		
		if (getUnitAnimation() != null) {
			getUnitAnimation().stop();
			getUnitAnimation().release();
			setUnitAnimation(null);
		}

		event = null;
		super.onDestroy();
		fbHelper = null;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * The first time the window gets focus while the fairy image is hidden, the image is made
	 * visible and the stage header is filled from mission_no.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		ImageView imageView = (ImageView) findViewById(R.id.image_fairy_main_fairy);
		if ((imageView != null) && imageView.getVisibility() != View.VISIBLE) {
			imageView.setVisibility(View.VISIBLE);
			updateStageView2(false);
			updateStageView();
		}
	}

	/**
	 * Picks the looping track by comparing LDGlobals.getApplicationName with two fixed names; any
	 * other name starts no music.
	 */
	@Override
	protected void startBgm() {
		// Start the background music matching the application
		if (LDGlobals.getApplicationName().equals("Eternal")) {
			LDSoundManager.playBackgroundMusic(
					getApplicationContext(),
					R.raw.bgm_eternity_dungeon, true);
		} else if (LDGlobals.getApplicationName().equals("Lord of the Dragons")) {
			LDSoundManager.playBackgroundMusic(
					getApplicationContext(), R.raw.bgm_lod_regulas,
					true);
		}
	}

	/**
	 * fbHelper sees every result first. canPress is set back to true before dispatch, and branches
	 * that start new work set it to false again.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		fbHelper.onActivityResult(requestCode, resultCode, data);

		setCanPress(true);
		switch (requestCode) {
		// REQUEST_CODE_POP_EVENT_CLOSE has the same value, 109, so its results arrive here too;
		// the two cannot both be case labels.
		case REQUEST_MESSAGE:
			switch (resultCode) {
			case Activity.RESULT_OK:
				// In auto mode the navi message is stored and the result screen opens; in manual
				// mode the top screen opens without the campaign and this screen closes.
				if (isAutoDungeon) {
					updateNaviMessage(null);
					toResultScreen();
				} else {
					Intent intent = new Intent(getApplicationContext(), LDTabTop.class);
					intent.putExtra("showCampaign", false);
					startActivity(intent);
					finish();
				}
				break;
			}
			break;

		case REQUEST_CODE_TO_COLLECTION:
			switch (resultCode) {
			case Activity.RESULT_OK:
				// Frees the event view after returning from the collection; the next tap builds a
				// fresh one.
				clearEventSubView();
				break;
			}
			break;

		case REQUEST_CODE_TO_BATTLE:
			switch (resultCode) {
			case Activity.RESULT_OK:
				clearEventSubView();
				break;
			}
			break;

		case REQUEST_CODE_TO_PROFILE:
			switch (resultCode) {
			case LDModalProfile.RESULT_CODE_BACK:
				clearEventSubView();
				break;
			}
			break;

		case REQUEST_CODE_POP_BUY_BOSS:
			switch (resultCode) {
			case Activity.RESULT_OK:
				// If the user cannot afford the seal, the add-gold popup returns under
				// REQUEST_CODE_USE_BOSS. With GOLD 40 and price 50 the add-gold popup opens; with
				// GOLD 60 the seal is bought, and the purchase confirmation also returns under
				// REQUEST_CODE_USE_BOSS, where RESULT_OK sends the invite.
				if (LDUser.GOLD < getPrice()) {
					toAddGold(REQUEST_CODE_USE_BOSS);
				} else {
					buyShop(REQUEST_CODE_USE_BOSS);
				}
				break;
			}
			break;

		case REQUEST_CODE_POP_BUY_UNIT:
			switch (resultCode) {
			case Activity.RESULT_OK:
				// Same path as the boss case, with REQUEST_CODE_USE_UNIT so that an OK result
				// sends a unit invite.
				if (LDUser.GOLD < getPrice()) {
					toAddGold(REQUEST_CODE_USE_UNIT);
				} else {
					buyShop(REQUEST_CODE_USE_UNIT);
				}
				break;
			}
			break;

		case REQUEST_CODE_POP_INVITEGUILD:
			switch (resultCode) {
			case Activity.RESULT_OK:
				// The result intent must carry the target id as a numeric string; Integer.valueOf
				// throws NumberFormatException for other text.
				guildInvite(Integer.valueOf(data.getStringExtra("id")));
				break;
			}
			break;

		case REQUEST_CODE_USE_UNIT:
			switch (resultCode) {
			case Activity.RESULT_OK:
				unitInvite(true);
				break;
			}
			break;

		case REQUEST_CODE_USE_BOSS:
			switch (resultCode) {
			case Activity.RESULT_OK:
				bossInvite(true);
				break;
			}
			break;

		case REQUEST_CODE_DUNGEON:
			switch (resultCode) {
			// Level-up refills the energy bar and empties the experience bar, then falls through
			// to RESULT_OKAY_POPUP, so both results continue the dungeon.
			case LDPopDungeonLevelUp.RESULT_OKAY_LEVELUP:
				energyPercentage = 100;
				expPercentage = 0;
				mQuestProgressBars.updateProgressBars(totalProgress, energyPercentage, expPercentage);
			case RESULT_OKAY_POPUP:
				doDungeon();
				break;
			case LDModalDungeonBossBattle.RESULT_CODE_BATTLEAFTER:
				// Presses are blocked until the after-battle response arrives and its popups are
				// played.
				setCanPress(false);
				mApiRequestManager.requestBossBattleAfter();
				break;
			case RESULT_VIEW_COLLECTION:
				// sortBy 3 opens the inventory in its collection sort; returning with RESULT_OK
				// clears the event view.
				Intent intent = new Intent(this, LDTabMenuInventoryItems.class);
				intent.putExtra("sortBy", 3);

				startActivityForResult(intent, REQUEST_CODE_TO_COLLECTION);

				break;
				
			case LDPopDungeonMissionIncentive.RESULT_OKAY_MISSION_INCENTIVE:
				setMissionIncentiveJson(null);
				setHasIncentive(false);
				break;
				
			}
			break;
		// Recovery result: the popup flag is cleared first so a later no-vital response can show
		// recovery again. Each handled result sets isFirst, so the next tap asks for a new batch
		// with the restored energy.
		case LDTabBattle.REQUESTCODE_RECOVER:
			toggleRecoveryPopupDisplayed(false);
			switch (resultCode) {
			case LDTabQuest.RESULT_CODE_POPUP_USE:
				LDSoundManager.playSoundEffects(LDSoundManager.SOUND.RECOVER);

				Intent intent = new Intent(getApplicationContext(), LDPopAcknowledgement.class);
				intent.putExtra("title", getResources().getString(R.string.dungeon_recovery_popup_title));
				intent.putExtra("msg", getResources().getString(R.string.dungeon_recovery_popup_msg));
				intent.putExtra("btnNm1", "Close");
				intent.putExtra("btnNm2", "Continue");
				startActivityForResult(intent, REQUEST_CODE_POP_USEITEM);
				
				// This local variable shadows the field, so only the drawn energy bar changes, not
				// energyPercentage.
				int energyPercentage = (int) (((double) LDUser.STORY_VITAL / LDUser.MAX_STORY_VITAL) * 100);
				mQuestProgressBars.updateProgressBars(totalProgress, energyPercentage, expPercentage);	
				
				toggleIsFirst(true);

				break;
			case LDTabQuest.RESULT_CODE_POPUP_CLOSE:
				toggleIsFirst(true);
				break;
			// Result code 400 sends the gold recovery request with the gold, needed gold and
			// source values returned by the popup.
			case 400:
				
				new LDAPI(this).recoverUseGold("10", 
						data.getIntExtra("gold", 0), 
						data.getStringExtra("needGold"), 
						data.getStringExtra("from"));
				
				break;
			}
			break;
		
		case REQUEST_SET_ITEM:
			// Any answer other than confirm reopens the item list so the user can pick again.
			if (resultCode == REQUEST_CONFIRM_USE) {
				mApiRequestManager.requestSetProgressItems("1", itemId);
			} else {
				mApiRequestManager.requestGetProgressItems(this);
			}
			break;
			
		case REQUEST_USE_ITEM:
			if (resultCode == Activity.RESULT_OK) {
				showConfirmationPopUp(data);
			}
			break;
		case LDTabTopQuestMain.REQUEST_RECOVER_DONE:
			// Recalculates the energy bar after recovery: STORY_VITAL 60 of MAX_STORY_VITAL 120
			// draws 50 percent.
			int vitalPercentage = (int) (LDUser.STORY_VITAL * 100.0 / LDUser.MAX_STORY_VITAL);
			mQuestProgressBars.updateProgressBars(totalProgress, vitalPercentage, expPercentage);
			toggleIsFirst(true);
			break;
		case REQUEST_AUTO_ED:
			if (resultCode == Activity.RESULT_OK) {
				// Marks the run as active so onStop can suspend it and onResume can continue it.
				isAutoDungeonActive = true;
				// The back button now stops auto mode instead of leaving.
				setButtonState(BUTTON_STATE_STOP);
				doDungeon();
			} else {
				// Cancelling the start popup gives taps back to the user without starting a run.
				setCanPress(true);
				setClickEnabled(true);
			}
			break;
		case REQUEST_AUTO_ED_ERROR:
			// A closed event keeps its own message; other failures store the error text before the
			// result screen opens.
			if (!isEventClosed) {
				NAVI_MESSAGE_ERROR = true;
			}
			updateNaviMessage(null);
			toResultScreen();
			break;
		case REQUEST_RAID_BOSS:
			// Gives back the controls that startProceedAnimation disabled for the raid boss event
			// and re-evaluates the progress-item button.
			findViewById(R.id.button_main_more).setEnabled(true);
			enableBackButton(true);
			initializeProgressIcon();
			setFairyMessage(getString(R.string.text_fairy_message_appear_enemy));
			expPercentage = (int) (LDUser.EXP * 100.0 / LDUser.NEED_EXP_NEXT);
			mQuestProgressBars.updateProgressBars(totalProgress, energyPercentage, expPercentage);
			// In auto mode the run returns to the stop state, isFirst makes the next step fetch a
			// new batch, and the launch flags are cleared. The banner is hidden when the result
			// reports the boss battle as won; data must not be null here.
			if (isAutoDungeon) {
				setButtonState(BUTTON_STATE_STOP);
				isFirst = true;
				isLaunchingRaidBoss = false;
				launchRaidBoss = false;
				findViewById(R.id.button_main_boss_button).setEnabled(true);
				if(data.getBooleanExtra("raid_boss_battle_result", false)){
					findViewById(R.id.layout_main_boss_button).setVisibility(View.GONE);	
				}
			}

			break;
		}
	}

	/**
	 * Handles each API answer by type. Story and start answers begin a batch, invite and
	 * after-battle answers replace the batch through setJsonResult, boss answers open the battle
	 * modal, and item answers open the matching popups.
	 */
	@Override
	public void onAPIRequestSuccess(LDAPIDungeonFunctions.APIRequestType type,
			JsonNode responseJson) {
		Intent intent;

		switch (type) {
		case API_STAGE_STORY:
			// With a story, the story screen opens; otherwise the dungeon starts right away.
			if (responseJson.path("isExistStageStory").asBoolean()) {
				JsonNode stageStoryInfo = responseJson.path("stageStoryInfo");
				String title = stageStoryInfo.path("title").getTextValue();
				String detail = stageStoryInfo.path("detail").getTextValue();
				String imagePath = stageStoryInfo.path("story_image_file").getTextValue();
				intent = new Intent(this, LDTabQuestStory.class);
				intent.putExtra("title", title);
				intent.putExtra("detail", detail);
				intent.putExtra("imagePath", imagePath);
				startActivityTranslucent(intent);
			} else {
				mApiRequestManager.requestStartDungeon();
			}
			break;

		case API_START_DUNGEON:
			hasBonusUp = responseJson.path("is_bonus_up").asBoolean();
			if (isAutoDungeon) {
				// A successful start resets the retry budget used by doRetryRequest.
				autoDungeonRetryCount = 0;
				String bgUrl = responseJson.path("missionInfo").path("backgroundImage").getTextValue();
				updateBackground(bgUrl);
				// The new JSON replaces the old one and the pointers are reset before doDungeon,
				// and isFirst is false so doAutoDungeon plays this batch instead of fetching
				// again.
				toggleIsFirst(false);
				eventIndexJson = responseJson;
				resetFlags();
				isEventClosed = eventIndexJson.path("isEventClose").asBoolean();
				String errorMessage = eventIndexJson.path("errorMess").asText();
				// A closed event shows the server's error text; dismissing it returns under
				// REQUEST_MESSAGE and opens the result screen.
				if (isEventClosed) {
					intent = new Intent(this, LDPopAcknowledgement.class);
					intent.putExtra("title", getResources().getString(R.string.error));
					intent.putExtra("msg", errorMessage);
					startActivityForResult(intent, REQUEST_MESSAGE);
				} else {
					doDungeon();
					initializeTimer();
					configureTimer();
				}
				
			} else {
				// With no story energy left, one recovery check is started; the flag stops another
				// from stacking while it is open.
				if (responseJson.path("no_story_vital").getBooleanValue()) {
					if (!isRecoveryPopupDisplayed()) {
						toggleRecoveryPopupDisplayed(true);
						LDAPI api = new LDAPI(this);
						api.hasRecover("10", "3");
					}
				} else {			
					// In manual mode the background comes from the first event of the new batch.
					String bgUrl = responseJson.path("eventList").path(0)
							.path("missionInfo").path("backgroundImage").getTextValue();
					updateBackground(bgUrl);

					toggleIsFirst(false);
					setCanPress(true);
					resetFlags();

					setJsonResult(responseJson);
				}
			}
			
			break;

		case API_UNIT_BATTLE_AFTER:
			// Queues MESSAGE_UNIT_BATTLE_END for handle(), then falls through so the response also
			// becomes the new batch.
			handler.sendEmptyMessage(MESSAGE_UNIT_BATTLE_END);

		case API_UNIT_INVITE:
		case API_BOSS_INVITE:
			setJsonResult(responseJson);
			break;

		case API_BOSS_BATTLE:
			// Pointers are reset before the battle modal opens, because its result arrives under
			// REQUEST_CODE_DUNGEON and may continue the dungeon.
			resetFlags();
			intent = new Intent(this, LDModalDungeonBossBattle.class);
			intent.putExtra("bossBattle", responseJson.toString());
			startActivityForResultTranslucent(intent, REQUEST_CODE_DUNGEON);
			break;
		case API_BOSS_BATTLE_AFTER:
			// The after-battle response becomes the batch and the first MISSION_INCENTIVE popup is
			// kept for the incentive screen. The pointers were reset when the battle began, so
			// doDungeon starts at entry 0.
			eventIndexJson = responseJson;
			for (JsonNode jsonNode : eventIndexJson.path("popUpList")) {
				if (LDDungeonManager.MISSION_INCENTIVE == jsonNode.path("eventId").asInt()) {
					setMissionIncentiveJson(jsonNode);
					break;
				}
			}
			
			doDungeon();
	
			break;
		case API_PREPARE_BOSS:
			updateViewForBoss(responseJson);
			break;
		case API_GET_AUTO_POTION:
			// Taps stay blocked while the auto-start popup is open; its REQUEST_AUTO_ED result
			// starts the run or gives taps back.
			setCanPress(false);
			setClickEnabled(false);
			Iterator<JsonNode> fields = responseJson.path("items").getElements();
			ArrayList<AutoEDItem> items = new ArrayList<AutoEDItem>();
			while(fields.hasNext()) {
				JsonNode node = fields.next();
				AutoEDItem item = new AutoEDItem(node);
				items.add(item);
			}
			intent = new Intent(this, LDPopDungeonAutoPotion.class);
			intent.putParcelableArrayListExtra("auto_items", items);
			intent.putExtra("substory_id", subStoryId);
			startActivityForResultTranslucent(intent, REQUEST_AUTO_ED);
			break;
		case API_GET_PROGRESS_ITEMS:
			// Each element of "list" becomes a ProgressRateItems entry for the selection popup,
			// whose pick returns under REQUEST_USE_ITEM.
			ArrayList<ProgressRateItems> itemList = new ArrayList<ProgressRateItems>();
			Iterator<JsonNode> itemNodes = responseJson.path("list").getElements();
			while(itemNodes.hasNext()) {
				JsonNode itemNode = itemNodes.next();
				itemList.add(new ProgressRateItems(itemNode));
			}
			
			intent = new Intent(getApplicationContext(),
					LDPopSelectItems.class);
			intent.putExtra(INTENT_EXTRA_PROGRESS_ITEMS, itemList);
			startActivityForResultTranslucent(intent, REQUEST_USE_ITEM);
			break;
		case API_SET_PROGRESS_ITEMS:
			Intent i = new Intent(getApplicationContext(), LDPopAcknowledgement.class);
			String msg = getApplicationContext().getString(R.string.progress_item_use_success, itemName);
			i.putExtra("title", getString(R.string.progress_item_use_all));
			i.putExtra("msg", msg);
			startActivity(i);
			// Marks the effect active and shows the orange bar at once; the countdown is refreshed
			// from the next batch's remaining seconds.
			FLAG_HAS_EFFECT_TIME = true;
			configureProgressBar();
			break;
		default:
			break;
		}
	}

	/**
	 * An auto start failure is retried. Any other failure first undoes the state of its request,
	 * then gives back presses, clicks and the back button and shows the error.
	 */
	@Override
	public void onAPIRequestError(LDAPIDungeonFunctions.APIRequestType type,
			JsonNode responseJson, String message) {
		if (isAutoDungeon && type == APIRequestType.API_START_DUNGEON) {
			doRetryRequest(responseJson, message);
		} else {
			if (type == APIRequestType.API_BOSS_BATTLE_AFTER) {
				// After a failed boss battle follow-up, the event view is removed and the progress
				// bar shown, so the screen returns to its stepping state.
				clearEventSubView();
				((ViewGroup) findViewById(R.id.layout_main_substory_animation)).removeAllViews();
				setSubViewVisibility(View.GONE, View.VISIBLE);
			} else if (type == APIRequestType.API_UNIT_BATTLE_AFTER) {
				isWarriorEncounter = false;
				isClickable = true;
			}

			setCanPress(true);
			setClickEnabled(true);
			enableBackButton(true);
			showErrorDialog(message, responseJson);
		}
	}

	/**
	 * Allows three retries after the first failure: counts 0, 1 and 2 retry, and the fourth
	 * failure, at count 3, shows the error dialog. That dialog returns under
	 * REQUEST_AUTO_ED_ERROR, and canBack is false so back cannot leave while it is open.
	 */
	private void doRetryRequest(JsonNode json, String message) {
		if (autoDungeonRetryCount < 3) {
			autoDungeonRetryCount ++;
			mApiRequestManager.requestStartDungeon();	
		} else {
			setButtonState(BUTTON_STATE_BACK);
			canBack = false;
			mApiRequestManager.showDefaultErrorDialogForResult(message, json, REQUEST_AUTO_ED_ERROR);
		}
		
	}

	/**
	 * Plays one auto step and then decides how the next is triggered. At a batch boundary it
	 * launches a pending raid boss, ends a stopping run, or fetches a new batch. Otherwise it
	 * plays the next eventList entry, or once those are used up the popup at popupPointer,
	 * updating bars, sounds, fairy message and raid boss banner.
	 */
	private void doAutoDungeon() {
		setCanPress(false);
		// While the activity is stopped no step runs; onResume calls doDungeon again.
		if (!suspendAutoDungeon) {
			View prevSubView = findViewById(R.id.dungeon_sub_view);
			if (prevSubView != null) {
				prevSubView.setVisibility(View.GONE);
				// isFirst marks a batch boundary: the previous batch is used up, or no batch was
				// loaded yet.
				if (isFirst) {
					if (launchRaidBoss) {
						if (!isLaunchingRaidBoss) {
							isLaunchingRaidBoss = true;
							View launchButton = findViewById(R.id.button_main_boss_button);

							showRaidBossAnimation((JsonNode)launchButton.getTag());
						}
					} else {
						// The stop request from onBackPressed is honoured only here, so the
						// current batch always finishes before the run ends.
						if (backButtonState == BUTTON_STATE_STOPPING) {
							NAVI_MESSAGE_STOPPED = true;
							updateNaviMessage(null);
							toResultScreen();
						} else {
							mApiRequestManager.requestStartDungeon();
						}
					}
					
				} else {
					// After the gauge filled in the previous step, the stage header is refreshed
					// once.
					if (shouldResetGauge) {
						shouldResetGauge = false;
						updateStageHeaderView();
					}
					JsonNode eventList = eventIndexJson.path("eventList");
					JsonNode popupList = eventIndexJson.path("popUpList");
					isEventClosed = eventIndexJson.path("isEventClose").asBoolean();

					int eventListSize = eventList.size();
					int popupListSize = popupList.size();
					// Both checks are taken before this step moves a pointer; at the end they tell
					// whether the batch was already used up.
					boolean hasNextEvent = getEventPointer() < eventListSize ? true : false;
					boolean hasNextPopUp = getPopupPointer() < popupListSize ? true : false;
					boolean isFirstEvent = getEventPointer() == 0 && getPopupPointer() == 0 ? true : false;
					
					//forwards user to next stage
					if (isEnd()) {
						// isEnd was set by the MISSION_END of the previous step, so the bars and
						// header are reset one step after the mission ends.
						resetProgress();
						doGoFortEffects(false);
						setEnd(false);
						updateStageHeaderView();
					}
					
					boolean shouldFinish = false;
					boolean hasRaidBoss = false;
					String message = null;
					//do event
					if (hasNextEvent) {
						// Must run before the pointer moves, because updateProgressData reads the
						// event at the current pointer.
						updateProgressData();
						JsonNode jsonEvent = eventList.path(getEventPointer());
						LDDungeonEvent event = LDDungeonManager.createDungeonEvent(jsonEvent.path("eventId").asInt());
						message = jsonEvent.path("missionInfo").path("message").asText();
						event.playSound();
						// An event with a proceed animation ends this step through
						// doGoFortEffects; the animation's listener then schedules the next step.
						isGofort = event.hasProceedAnimation();
						
						switch (event.getEventId()) {
						case LDDungeonManager.UNIT_ENCOUNT:
							LDSoundManager.playSoundEffects(LDSoundManager.SOUND.QUEST_BOSS_ATTACK_CRITICAL);
							break;
						case LDDungeonManager.MISSION_END:
							isEnd = true;
							break;
						case LDDungeonManager.RAID_BOSS:
							hasRaidBoss = true;
							setFairyMessage(getString(R.string.text_fairy_message_appear_enemy));
							break;
						case LDDungeonManager.BOSS_WIN: 
						case LDDungeonManager.BOSS_INVITE: 
						case LDDungeonManager.UNIT_INVITE:
						case LDDungeonManager.UNIT_WIN:
						case LDDungeonManager.BOSS_PAGE:
							LDSoundManager.playSoundEffects(LDSoundManager.SOUND.COMMON_02);
							break;
						case LDDungeonManager.BOSS_LOST:
							LDSoundManager.playSoundEffects(LDSoundManager.SOUND.COMMON_01);
							// A lost boss fight ends the run once this step's message is stored.
							shouldFinish = true;
							break;
						case LDDungeonManager.UNIT_INVITE_SUCCESS:
						case LDDungeonManager.BOSS_INVITE_SUCCESS:
							LDSoundManager.playSoundEffects(LDSoundManager.SOUND.SECRET_BOX_OPEN);
							break;
						case LDDungeonManager.UNIT_INVITE_FAILURE:
						case LDDungeonManager.BOSS_INVITE_FAILURE:
							LDSoundManager.playSoundEffects(LDSoundManager.SOUND.COMMON_01);
							break;
						}
						mQuestProgressBars.updateProgressBars(totalProgress, energyPercentage, expPercentage);	
						setEventPointer(getEventPointer() + 1);
					} else {
						// Once the events are used up, every later step of this batch is a popup
						// step with no proceed animation.
						isPopup = true;
						isGofort = false;
					}
		
					//do popup
					if (isPopup) {
						JsonNode jsonEvent = popupList.path(getPopupPointer());
						LDDungeonEvent event = LDDungeonManager.createDungeonEvent(jsonEvent.path("eventId").asInt());
						message = jsonEvent.path("message").asText();
						event.playSound();
						
						switch(event.getEventId()) {
						// Running out of energy ends the run after this step.
						case LDDungeonManager.NO_VITAL:
							shouldFinish = true;
							break;
						case LDDungeonManager.RUSH:
							LDSoundManager.playSoundEffects(LDSoundManager.SOUND.BATTLE_KILLED);
							// A rush popup restarts the rush countdown from the response's
							// rushRemainSecond.
							updateBonusRemainingView(false);
							break;
						case LDDungeonManager.USER_USE_VITAL:
							// Energy after use: STORY_VITAL 30 of MAX_STORY_VITAL 120 draws 25
							// percent.
							int storyVitalPercentage = (int) (((double) LDUser.STORY_VITAL / LDUser.MAX_STORY_VITAL) * 100);
							mQuestProgressBars.updateProgressBars(totalProgress, storyVitalPercentage, expPercentage);	
							break;
						case LDDungeonManager.BOSS_INCENTIVE:
						case LDDungeonManager.UNIT_REWARD:
							LDSoundManager.playSoundEffects(LDSoundManager.SOUND.COMMON_02);
							break;
						case LDDungeonManager.BOSS_REWARD:
						case LDDungeonManager.MISSION_INCENTIVE:
							LDSoundManager.playSoundEffects(LDSoundManager.SOUND.SECRET_BOX_OPEN);
							break;
						case LDDungeonManager.LV_UP:
							// Level-up refills energy and empties experience on the bars, as in
							// the REQUEST_CODE_DUNGEON level-up result.
							energyPercentage = 100;
							expPercentage = 0;
							mQuestProgressBars.updateProgressBars(totalProgress, energyPercentage, expPercentage);
							LDSoundManager.playSoundEffects(LDSoundManager.SOUND.PLAYER_LEVEL_UP);
							break;
						case LDDungeonManager.TREASURE_COMPLETE:
							LDSoundManager.playSoundEffects(LDSoundManager.SOUND.COLLECTION_COMPLETED);
							break;
						default:
							break;
						}
							
						setPopupPointer(getPopupPointer() + 1);
					}
					enableSkillEffect(true);
					
					// A new raid boss event shows the banner from "active_raid_boss". At the first
					// step of a batch, a known boss is refreshed only when the discover id is
					// unchanged. Without the key the banner is hidden.
					if (eventIndexJson.has("active_raid_boss")) {
						if (hasRaidBoss) {
							JsonNode activeRaidBossTag = eventIndexJson.path("active_raid_boss");
							activeRaidBoss = new DungeonRaidBoss(activeRaidBossTag);
							updateRaidBossBanner(true);
						} else if (isFirstEvent && activeRaidBoss != null) {
							JsonNode newBoss = eventIndexJson.path("active_raid_boss");
							DungeonRaidBoss tempBoss = new DungeonRaidBoss(newBoss);
							if (tempBoss.getDiscoverId() == activeRaidBoss.getDiscoverId()) {
								activeRaidBoss = tempBoss;
								updateRaidBossBanner(true);
							}
						}
					} else {
						updateRaidBossBanner(false);
					}
									
					
					// Empty messages keep the previous fairy text.
					if (!TextUtils.isEmpty(message)) {
						setFairyMessage(message);
					}
					
					// Decision order: the end of the last stage of a set plays the stage proceed
					// animation and the clear view; a finishing event stores the message and
					// leaves; an animated event waits for its animation; any other event continues
					// at once.
					if (isEnd() && isStageLast()) {
						doGoFortEffects(true);
						updateStageView3(eventList.path(getEventPointer() - 1), subView);
					} else if (shouldFinish) {
						updateNaviMessage(message);
						toResultScreen();
					} else if (isGofort) {
						doGoFortEffects(false);
					} else {
						if (!hasNextPopUp && !hasNextEvent) {
							// When this step started with both lists already used up, the next
							// step fetches a new batch.
							isFirst = true;
						}	
						// Steps without animation call doDungeon directly, so they run back to
						// back without the delay.
						doDungeon();
					}
				}
			}
		}
	}
	
	/**
	 * Empties mission progress and recalculates energy and experience from LDUser at the start of
	 * a new mission.
	 */
	final void resetProgress() {
		totalProgress = 0;
		expPercentage = (int) (LDUser.EXP * 100.0 / LDUser.NEED_EXP_NEXT);
		energyPercentage = (int) (LDUser.STORY_VITAL * 100.0 / LDUser.MAX_STORY_VITAL);
		mQuestProgressBars.updateProgressBars(totalProgress, energyPercentage, expPercentage);
	}
	
	/**
	 * Plays the go-forth sound and moves the background. The last stage gets a fresh animation
	 * with ProceedAnimationListener in both modes; other stages reuse proceedAnimation, whose
	 * listeners initializeAnimations chose by mode.
	 */
	final void doGoFortEffects(boolean isStageLast) {
		LDSoundManager.playSoundEffects(LDSoundManager.SOUND.QUEST_GO_FORTH);
		if (isStageLast) {
			Animation stageProceedAnimation = AnimationUtil.getAnimationProceed(this);
			stageProceedAnimation.setAnimationListener(new ProceedAnimationListener(this));
			mBackground.startAnimation(stageProceedAnimation);
		} else {
			mBackground.startAnimation(proceedAnimation);
		}
	}
	
	
	/**
	 * When visible, activeRaidBoss must be set. Name, level, health and images are filled, with
	 * numbers formatted in thousands, and the boss node is stored on the launch button as its tag.
	 */
	private void updateRaidBossBanner(boolean visible) {
		if (visible) {
			findViewById(R.id.layout_main_boss_button).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.textview_main_boss_name)).setText(activeRaidBoss.getName());
			String unitLevel = activeRaidBoss.getLevel();
			String remainingHealth = activeRaidBoss.getRemainingHealth();
			((TextView) findViewById(R.id.textview_main_max_level)).setText(LDUtilities.formatNumThousands(unitLevel));
			((TextView) findViewById(R.id.textview_main_boss_hp)).setText(LDUtilities.formatNumThousands(remainingHealth));
			((LDNetworkImageView) findViewById(R.id.image_unit_header_bg)).setImageUrl(activeRaidBoss.getBackgroundUrl());
			((LDNetworkImageView) findViewById(R.id.image_unit_boss_image)).setImageUrl(activeRaidBoss.getBossImageUrl());
			
			Button launchButton = (Button) findViewById(R.id.button_main_boss_button);
			launchButton.setTag(activeRaidBoss.getBossNode());
			launchButton.setEnabled(true);
		} else {
			findViewById(R.id.layout_main_boss_button).setVisibility(View.GONE);
		}
		
	}
	
	/**
	 * Stops the run and blocks back, clicks and presses before leaving, so no queued step or tap
	 * acts on a closing screen. The result screen gets the chapter id, from 1 and the launching
	 * dungeon_type.
	 */
	private void toResultScreen() {
		isAutoDungeonActive = false;
		canBack = false;
		setClickEnabled(false);
		setCanPress(false);
		Intent intent = new Intent(this, LDResultScreen.class);
		intent.putExtra("loop_quest_section_id", String.valueOf(subStoryId));
		intent.putExtra("from", 1);
		intent.putExtra("dungeon_type", getIntent().getIntExtra("dungeon_type", 0));
		startActivity(intent);
		finish();
	}

	/**
	 * Refreshes the stage header, the fairy image and the level and name header together.
	 */
	final void updateStageHeaderView() {
		updateStageView2(true);
		updateStageView();
		updateHeaderView();
	}

	/**
	 * Reads the mission info of the event at the current pointer and recalculates progress,
	 * experience and energy in that order.
	 */
	private void updateProgressData() {
		JsonNode jsonEvent = eventIndexJson.path("eventList").path(getEventPointer());
		JsonNode jsonEventMission = jsonEvent.path("missionInfo");

		updateMissionProgress(jsonEventMission);

		updateExperience(jsonEventMission);

		updateEnergy(jsonEventMission);

	}

	/**
	 * Energy after this event: before 50, use 5 and max 120 give 45 * 100.0 / 120 = 37.5,
	 * truncated to 37.
	 */
	private void updateEnergy(JsonNode missionInfo) {
		energyPercentage = (int) ((missionInfo.path("before_story_vital").asInt() 
				- missionInfo.path("use_vital").asInt()) * 100.0 / LDUser.MAX_STORY_VITAL);
	}

	/**
	 * Experience after this event over the event's own denominator: before 80, add 40 and
	 * denominator 200 give 60; before 190 and add 20 give 105, capped at 100.
	 */
	private void updateExperience(JsonNode jsonEventMission) {
		expPercentage = (int) ((jsonEventMission.path("before_exp").asInt() 
				+ jsonEventMission.path("add_exp").asInt()) * 100.0 / jsonEventMission.path("exp_denominator").asInt());
		if (expPercentage > 100) {
			expPercentage = 100;
		}
	}

	/**
	 * Progress after this event, capped at 100: before 90 plus rate 20 gives 100. mission_no is
	 * also taken from the event.
	 */
	private void updateMissionProgress(JsonNode eventMissionJson) {
		int beforeProgress = eventMissionJson.path("before_progress").asInt();
		int addCompleteRate = eventMissionJson.path("add_complete_rate").asInt();
		missionNumber = eventMissionJson.path("mission_no").asInt();

		totalProgress = beforeProgress + addCompleteRate;
		if (totalProgress > 100) {
			totalProgress = 100;
		}
	}

	/**
	 * Central step entry for taps, timers and animation ends. It first clears the rush display if
	 * the countdown ended. Auto mode goes to doAutoDungeon. In manual mode isFirst requests a
	 * batch; otherwise the next event runs its proceed animation, then the next popup opens, then
	 * a pending unit encounter plays, and when nothing is left the flags reset so the next tap
	 * fetches.
	 */
	public void doDungeon() {
		if (isTimerZero) {
			rush2Animation.cancel();
			TextView tv = (TextView) findViewById(R.id.dungeon_progress_remaining_rush_time_show_only);
			// If the rush text view is absent, doDungeon stops here and isTimerZero stays set.
			if (tv == null)
				return;
			tv.setAnimation(null);
			
			// The target market decides which of the two rush layouts is hidden.
			if(LDGlobals.getTargetMarket() == TargetMarket.AMAZON){
				findViewById(R.id.layout_rush_time_remaining).setVisibility(View.GONE);
			}else{
				findViewById(R.id.layout_main_rush_time_remaining).setVisibility(View.GONE);
			}
			
			isTimerZero = false;
		}
		
		if (isAutoDungeon) {
			doAutoDungeon();
		} else {
			if (isFirst) {
				setCanPress(false);
				mApiRequestManager.requestStartDungeon();
			} else {
				isBoss = false;
				// Both counts are last indexes, so the <= checks accept pointers 0 to 2 for three
				// events; an empty list gives -1, which no pointer passes.
				final int eventCount = eventIndexJson.path("eventList").size() - 1;
				final int popUpCount = eventIndexJson.path("popUpList").size() - 1;
	
				// runOnUiThread runs the block at once on the UI thread and posts it otherwise, so
				// callbacks from other threads still touch views on the UI thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {	
						if (getEventPointer() <= eventCount) {
							setFairyMessage("");
							startProceedAnimation();
						} else if (getPopupPointer() <= popUpCount) {
							showPopUp();
						} else if (isUnit()) {
							// The warrior met is fought on the next tap; the animation's end sends unitBattleAfter.
							if (isClickable) {
								// Blocks further taps until MESSAGE_UNIT_BATTLE_END; the unit
								// animation must be set when this branch runs.
								isClickable = false;
								isWarriorEncounter = true;
								LDSoundManager.playSoundEffects(LDSoundManager.SOUND.QUEST_BOSS_ATTACK_CRITICAL);
								getUnitAnimation().start();
							}
						} else {
							resetFlags();
							toggleIsFirst(true);
							setCanPress(true);
						}
					}
				});
			}
		}
	}

	/**
	 * Returns both pointers to the start and the step flags to their first-event values; called
	 * whenever a new batch replaces eventIndexJson.
	 */
	public void resetFlags() {
		setEventPointer(0);
		setPopupPointer(0);
		isGofort = true;
		isPopup = false;
		isModal = false;
		isWarriorEncounter = false;
	}

	/**
	 * {@link Button} setter if to enable the back button or not.
	 * 
	 * @param canBack
	 *            <em><b>true</b></em> if back button is enabled, otherwise
	 *            <em><b>false</b></em>
	 */
	public void enableBackButton(boolean canBack) {
		// Keeps canBack and the button's enabled state in step, even when the button view is
		// absent.
		Button backButton = ((Button) findViewById(R.id.button_main_back));
		this.canBack = canBack;
		if (backButton != null) {
			backButton.setEnabled(canBack);
		}
	}

	/**
	 * The event object shows its own popup from the whole JSON. The pointer moves after the call,
	 * so the popup reads the current index, and presses stay blocked until its result returns.
	 */
	final void showPopUp() {
		setCanPress(false);
		LDDungeonEvent event = LDDungeonManager.createDungeonEvent(eventIndexJson.path("popUpList")
				.path(getPopupPointer()).path("eventId").asInt());
		event.showDungeonPopUp(this, eventIndexJson);
		setPopupPointer(getPopupPointer() + 1);
	}

	/**
	 * Checks whether this stage is the last stage of the stage set,
	 * 
	 * @return true if the round number equals the previous incentive round number, otherwise false
	 */
	private boolean isStageLast() {
		// True when the current round is the round of the previous incentive: round 10 with
		// prevIncentiveRoundNumber 10 is the last stage of its set.
		return eventIndexJson.path("commonInfo").path("roundNumber").asInt() == eventIndexJson
				.path("commonInfo").path("nextIncentiveInfo").path("prevIncentiveRoundNumber").asInt();
	}

	/**
	 * Shows the event at the current pointer in manual mode. It replaces the static event and
	 * eventId, sets margin, clicker and progress visibility, then takes one of three paths: a view
	 * fades in while the stage header fades out; a mission end on the last stage shows the clear
	 * view with zero enemies; no view shows the header again. The pointer moves at the end.
	 */
	final void updateSubView() {
		JsonNode events = eventIndexJson.path("eventList");
		event = LDDungeonManager.createDungeonEvent(events.path(getEventPointer()).path("eventId").asInt());
		eventId = event.getEventId();
		subView = event.getLayout(this);
		event.playSound();
		missionNumber = eventIndexJson.path("missionInfo").path("mission_no").asInt();

		setSubViewMargin(event.getMargin());
		setSubViewVisibility(event.getClickerVisibility(),
				event.getProgressVisibility());

		// Set view for clicking the sub view for events that requires clicking.
		ViewGroup clicker = (ViewGroup) findViewById(R.id.layout_main_substory_animation);
		// An event with its own buttons gets a listener that does nothing; setting it makes the
		// container clickable, so taps there do not advance and the event's buttons drive the
		// flow.
		if (event.hasButton()) {
			clicker.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
		} else {
			clicker.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Taps advance only while canPress is true, so a tap during an animation or
					// popup is dropped.
					if (isCanPress()) {
						doDungeon();
					}
				}
			});
		}

		mQuestProgressBars.updateProgressBars(totalProgress, energyPercentage, expPercentage);
		
		JsonNode jsonEvent = eventIndexJson.path("eventList").path(getEventPointer());

		updateStageNumber();
		updateFairyMessage(jsonEvent.path("missionInfo"));

		// The normal view path runs unless this is a mission end on the last stage of a set.
		if ((subView != null) && (eventId != LDDungeonManager.MISSION_END || !isStageLast())) {
			startStageFadeOutAnimation();

			event.updateValue(jsonEvent, this, subView);
			addSubView(subView);
			fadeInAnimation.cancel();
			subView.setAnimation(fadeInAnimation);
			subView.startAnimation(fadeInAnimation);

		} else if (eventId == LDDungeonManager.MISSION_END && isStageLast()) {
			((TextView) findViewById(R.id.remain_enemies_count)).setText(String.valueOf(0));
			startStageFadeInAnimation();

			setCanPress(true);
			updateStageView3(jsonEvent, subView);
		} else {
			setCanPress(true);
			startStageFadeInAnimation();
		}

		// Runs for every path, before the pointer moves, so the event sees the same JSON entry.
		event.updateSubView(this, subView, jsonEvent);
		setEventPointer(getEventPointer() + 1);
	}

	final void updateFairyMessage(JsonNode missionInfo) {
		String message = missionInfo.path("message").asText();
		setFairyMessage(message);
	}

	final void setFairyMessage(String message) {
		TextView textView = (TextView) findViewById(R.id.text_fairy_message);
		if (textView != null) {
			textView.setText(message);
		}
	}

	/**
	 * Before any progress in a mission the previous round is shown: round 5 with progress 0 shows
	 * 4.
	 */
	private void updateStageNumber() {
		if (eventIndexJson.has("commonInfo")) {
			int stageNumber;
			int progress = eventIndexJson.path("commonInfo").path("curenntMissionProgress").getIntValue();
			
			if (progress == 0) {
				stageNumber = eventIndexJson.path("commonInfo").path("roundNumber").getIntValue() - 1;
			} else {
				stageNumber = eventIndexJson.path("commonInfo").path("roundNumber").getIntValue();
			}
			((TextView) findViewById(R.id.text_battle_header_stage)).setText(String.valueOf(stageNumber));
		}
	}

	/**
	 * Replaces whatever the container held, so only one event view is shown at a time.
	 */
	final void addSubView(final View view) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ViewGroup subviewAnim = (ViewGroup) findViewById(R.id.layout_main_substory_animation);
				 subviewAnim.removeAllViews();
				 subviewAnim.addView(view);
			}
		});
	}

	/**
	 * The action area is clickable only when the event shows its clicker.
	 */
	private void setSubViewVisibility(int clickerVisibility, int progressbarVisibility) {
		setClickEnabled(clickerVisibility == View.VISIBLE);
		findViewById(R.id.layout_main_progress_bar).setVisibility(progressbarVisibility);
	}

	private void setSubViewMargin(final int marginBottom) {
		// -1 keeps the current margin; any other value is a dimension resource id converted to
		// pixels.
		if (marginBottom != -1) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					ViewGroup subView = (ViewGroup) findViewById(R.id.layout_main_substory_animation);
					ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) subView
							.getLayoutParams();
					layoutParams.bottomMargin = (int) getResources().getDimension(marginBottom);
					subView.setLayoutParams(layoutParams);
				}
			});
		}

	}

	/**
	 * Shows the boss page from the preparation response, with the same margin, clicker and fade
	 * handling as a normal event, and resets the pointers for the battle.
	 */
	public void updateViewForBoss(JsonNode data) {
		clearEventSubView();
		event = LDDungeonManager.createDungeonEvent(LDDungeonManager.BOSS_PAGE);
		subView = event.getLayout(this);

		setSubViewMargin(event.getMargin());

		event.updateValue(data, this, subView);
		addSubView(subView);
		setSubViewVisibility(event.getClickerVisibility(),
				event.getProgressVisibility());
		updateFairyMessage(data);
		startStageFadeOutAnimation();
		resetFlags();
	}

	/**
	 * Only rush stages show a countdown. true takes the seconds handed over by the launching
	 * screen, false takes rushRemainSecond from the current JSON. A positive value cancels any
	 * older timer and its animations and starts a new one; zero or less leaves the display as it
	 * is.
	 */
	public void updateBonusRemainingView(boolean isFirstDefaultValue) {
		if (eventIndexJson.path("commonInfo").path("isRush").asBoolean()) {
			if (isFirstDefaultValue) {
				rushRemain = remainingSec;
			} else {
				rushRemain = eventIndexJson.path("commonInfo").path("rushRemainSecond").asInt();
			}
			
			if (rushRemain > 0) {
				if (timer != null) {
					rush2Animation.cancel();
					rush1Animation.cancel();
					timer.cancel();
				}
				timer = new Timer();
				// The first tick runs at once, then one per second on the Timer's own thread.
				timer.schedule(new MyTimerTask(), 0, 1000);
				ViewGroup timeRemainingLayout;
	
				if(LDGlobals.getTargetMarket() == TargetMarket.GOOGLE_PLAY){	
					timeRemainingLayout = (ViewGroup) findViewById(R.id.layout_main_rush_time_remaining);
				}else{
					timeRemainingLayout = (ViewGroup) findViewById(R.id.layout_rush_time_remaining);
				}
				
				if (timeRemainingLayout != null) {
					timeRemainingLayout.setVisibility(View.VISIBLE);
					timeRemainingLayout.bringToFront();
				}
			}	
		}
	}
	
	/**
	 * Each tick posts to the UI thread. Above zero it prints hours:minutes:seconds without
	 * padding, so 3725 shows "1:2:5", then counts down one second. At zero it cancels the timer,
	 * sets isTimerZero and starts blinking the label once.
	 */
	class MyTimerTask extends TimerTask {
		@Override
		public void run() {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (rushRemain <= 0) {
						TextView tv;
						
						if(LDGlobals.getTargetMarket() == TargetMarket.GOOGLE_PLAY){
							tv = (TextView) findViewById(R.id.dungeon_progress_remaining_rush_time_show_only);
						}else{
							tv = (TextView) findViewById(R.id.dungeon_progress_remaining_rush_time);
						}
						
						timer.cancel();
						rush2Animation.cancel();
						isTimerZero = true;
						
						if (null != tv) {
							
							if (tv.getAnimation() == null) {
								tv.setAnimation(rush1Animation);
								rush1Animation.start();
							}
							
						}	
					} else {
						TextView tv;
						
						if(LDGlobals.getTargetMarket() == TargetMarket.GOOGLE_PLAY){
							tv = (TextView) findViewById(R.id.dungeon_progress_remaining_rush_time_show_only);
						}else{
							tv = (TextView) findViewById(R.id.dungeon_progress_remaining_rush_time);
						}
						
						if (null != tv) {
							String hours = String.valueOf(rushRemain / 3600);
							String minutes = String.valueOf((rushRemain % 3600) / 60);
							String seconds = String.valueOf(rushRemain % 60);
							tv.setText(hours + ":" + minutes + ":" + seconds);
						}
						rushRemain--;	
					}
				}
			});	
		}
	}

	/**
	 * Posts an update of the level digits, level and name from LDUser.
	 */
	private void updateHeaderView() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mQuestProgressBars.changeLevelTensDigit();
				((TextView) findViewById(R.id.text_player_level)).setText(String .valueOf(LDUser.LEVEL));
				((TextView) findViewById(R.id.text_player_name)).setText(LDUser.NAME);
			}
		});
	}

	/**
	 * Shows the mission number of the current JSON in the stage header.
	 */
	private void updateStageView() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				((TextView) findViewById(R.id.text_battle_header_stage)).setText(eventIndexJson
						.path("missionInfo").path("mission_no").asText());
			}
		});
	}

	/**
	 * Sets the stage header and makes the fairy image visible if it is hidden.
	 */
	private void updateStageView2(final boolean isPressed) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				((TextView) findViewById(R.id.text_battle_header_stage)).setText(eventIndexJson
						.path("missionInfo").path("mission_no").asText());

				ImageView imageView = (ImageView) findViewById(R.id.image_fairy_main_fairy);
				if ((imageView != null) && imageView.getVisibility() != View.VISIBLE) {
					imageView.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	/**
	 * Hides the event container, shows the stage clear container above it, and refreshes the
	 * header with the mission number of the given event and the user's level and name.
	 */
	private void updateStageView3(final JsonNode jsonEvent, final View view) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ViewGroup clearContainer = (ViewGroup) findViewById(R.id.layout_main_substory_animation);
				clearContainer.setVisibility(View.GONE);
				clearContainer = (ViewGroup) findViewById(R.id.dungeon_stage_clear_cp);
				clearContainer.setVisibility(View.VISIBLE);
				clearContainer.bringToFront();

				((TextView) findViewById(R.id.text_battle_header_stage)).setText(jsonEvent
						.path("missionInfo").path("mission_no").asText());
				mQuestProgressBars.changeLevelTensDigit();
				((TextView) findViewById(R.id.text_player_level)).setText(String
						.valueOf(LDUser.LEVEL));
				((TextView) findViewById(R.id.text_player_name)).setText(LDUser.NAME);
			}
		});
	}

	/**
	 * Sets the image url of both backgrounds
	 * 
	 * @param backgroundUrl
	 */
	public void updateBackground(final String backgroundUrl) {
		// Both the moving and the static background load the same image, so no change shows while
		// the moving one is hidden.
		mBackground.setImageUrl(backgroundUrl);
		mStaticBackground.setImageUrl(backgroundUrl);
	}

	/**
	 * Sets the click of the dungeon main to be enabled or disabled
	 * @param enable
	 */
	final void setClickEnabled(final boolean enable) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				//animation of list needs this on top of layout
				View clearBtn = findViewById(R.id.dungeon_stage_clear_cp);
				if ((clearBtn != null) && (clearBtn.getVisibility() == View.VISIBLE)) {
					clearBtn.bringToFront();
				}
				
				// Only the enabled state changes; visibility is left to the caller.
				final View clicker = findViewById(R.id.layout_main_action_button);

				if (clicker != null){
					clicker.setEnabled(enable);
				}
			}
		});
	}

	/**
	 * print the appropiate animation depending on the current event upon proceeding
	 */
	final void startProceedAnimation() {
		// Frees the previous event view before the next one is built.
		clearEventSubView();
		ViewGroup subViewAnim = (ViewGroup) findViewById(R.id.layout_main_substory_animation);
		if (subViewAnim != null) {
			subViewAnim.removeAllViews();
			setFairyMessage(null);
			setCanPress(false);
			
			// Raid boss events disable the more button and back until the REQUEST_RAID_BOSS result
			// gives them back.
			int eventId = eventIndexJson.path("eventList").path(getEventPointer()).path("eventId").asInt();
			if (eventId == LDDungeonManager.RAID_BOSS) {
				findViewById(R.id.button_main_more).setEnabled(false);
				enableBackButton(false);
			}
			
			event = LDDungeonManager.createDungeonEvent(eventId);
						
			// Animated events update the bars and move the background; the animation's listeners
			// later reach updateSubView. Other events are shown at once. Either way the pointer
			// moves only in updateSubView.
			if (event.hasProceedAnimation()) {
				findViewById(R.id.layout_main_progress_bar).setVisibility(View.VISIBLE);
				updateProgressData();
				doGoFortEffects(false);
			} else {
				updateSubView();
			}
		}
	}

	/**
	 * Starts the coin animation for the current event if it gained experience or points
	 */
	final void startCoinAnimation() {
		// In auto mode the pointer has already moved past the played event, so one is subtracted:
		// after playing entry 0 the pointer is 1 and position 0 is used.
		int position = getEventPointer();
		
		if (isAutoDungeon) {
			position -= 1;
		}
		
		event = LDDungeonManager.createDungeonEvent(eventIndexJson.path("eventList").path(position).path("eventId").asInt());
		
		if (event.hasCoinAnimation()) {
			JsonNode jsonEvent = eventIndexJson.path("eventList").path(position).path("missionInfo");
			
			int addExp = jsonEvent.path("add_exp").asInt();
			int addPoint = jsonEvent.path("add_point").asInt();
			// The gain shows when experience or points were added, as "+" style prefix plus the
			// number; in manual mode the coin animation's end then shows the event view.
			if (addExp > 0 || addPoint > 0) {
				String prefix = getString(R.string.text_add);
				LinearLayout coinLayout = (LinearLayout) findViewById(R.id.layout_stage_clear_gain);
				((TextView) coinLayout.findViewById(R.id.dungeon_clear_xp)).setText(prefix + addExp);
				((TextView) coinLayout.findViewById(R.id.dungeon_clear_coin)).setText(prefix + addPoint);
				coinLayout.startAnimation(coinAnimation);
				return;
			}
		}
		// Without a gain, manual mode shows the event view at once; auto mode does nothing more,
		// since its listeners drive the next step.
		if (!isAutoDungeon) {
			updateSubView();
		}
	}

	/**
	 * Starts only while the header is GONE, so repeated calls do not restart a running fade.
	 */
	final void startStageFadeInAnimation() {
		final ViewGroup stageHeader = (ViewGroup) findViewById(R.id.layout_battle_header_stage);
		if (stageHeader.getVisibility() == View.GONE) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					stageHeader.startAnimation(fadeIn2Animation);
				}
			});
		}
	}

	final void startStageFadeOutAnimation() {
		final ViewGroup stageHeader = (ViewGroup) findViewById(R.id.layout_battle_header_stage);
		// Starts only while the header is VISIBLE; the event container is hidden together with it.
		if (stageHeader.getVisibility() == View.VISIBLE) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					stageHeader.startAnimation(fadeOutAnimation);
					ViewGroup subView = (ViewGroup) findViewById(R.id.layout_main_substory_animation);
					if (null != subView) {
						 subView.setVisibility(View.GONE);
					}
				}
			});
		}
	}

	/**
	 * Sends a unit invite request to the server
	 * @param showProfileOnFirstEncounter
	 */
	public void unitInvite(boolean showProfileOnFirstEncounter) {
		mApiRequestManager.requestUnitInvite(showProfileOnFirstEncounter);
	}
	
	/**
	 * Sends a boss invite request to the server
	 * @param showProfileOnFirstEncounter
	 */
	public void bossInvite(boolean showProfileOnFirstEncounter) {
		mApiRequestManager.requestBossInvite(showProfileOnFirstEncounter);
	}

	/**
	 * Shows or hides the skill effect views
	 * 
	 * @param show
	 */
	@SuppressWarnings("deprecation")
	public void enableSkillEffect(boolean show) {
		final View skillEffectIcon = findViewById(R.id.layout_main_skill_effect_icon);
		final View skillEffectText = findViewById(R.id.layout_main_skill_effect_text);
		final View skillEffectButton = findViewById(R.id.button_main_skill_effect_button);
		
		if (skillEffectButton != null) {
			if (show && skillEffectButton.getVisibility() == View.GONE) {
				JsonNode jsonSkill = eventIndexJson.path("skill_list");
				if (isSkillEffectSameToPrevious(jsonSkill)) {
					return;
				}
				runOnUiThread(new Runnable() {
					@SuppressWarnings("deprecation")
					@Override
					public void run() {
						skillEffectButton.setVisibility(View.VISIBLE);
						((ViewFlipper) skillEffectText).startFlipping();
						skillEffectText.setAnimation(rush1Animation);
						skillEffectIcon.setAnimation(rush1Animation);
						skillEffectButton.setAnimation(rush2Animation);
						rush2Animation.start();
					}
				});
			} else if (!show && skillEffectButton.getVisibility() == View.VISIBLE) {
				skillEffectButton.setVisibility(View.GONE);
				((ViewFlipper)skillEffectText).stopFlipping();
				skillEffectText.setAnimation(null);
				skillEffectIcon.setAnimation(null);
				skillEffectButton.setAnimation(null);
				skillsEffect = null;
			}
		}
	}
	
	/**
	 * The first call stores the list of effect types and returns false. Later calls return true
	 * when both lists have the same size and every new type is in the stored list, so order does
	 * not matter: stored [A, B] matches [B, A], and also [A, A]. A differing type stores the new
	 * list and returns false; a different size returns false and keeps the stored list.
	 */
	private boolean isSkillEffectSameToPrevious(JsonNode jsonSkill) {
		Iterator<JsonNode> skillIterator = jsonSkill.iterator();
		boolean result;
		if (skillsEffect == null) {
			List< String> skillList = new ArrayList<String>();
			while (skillIterator.hasNext()) {
				JsonNode skillEffect = skillIterator.next();
				skillList.add(skillEffect.path("effect_type").getTextValue());
			}
			skillsEffect = skillList.toArray(new String[skillList.size()]);
			
			result = false;
		} else {
			List< String> skillList = new ArrayList<String>();
			while (skillIterator.hasNext()) {
				JsonNode skillEffect = skillIterator.next();
				skillList.add(skillEffect.path("effect_type").getTextValue());
			}
			List<String> comparedList = Arrays.asList(skillsEffect);
			
			int skillListCount = skillList.size();
			if (skillListCount == comparedList.size()) {
				for (int i = 0; i < skillListCount; i++) {
					if (!comparedList.contains(skillList.get(i))) {
						skillsEffect = skillList.toArray(new String[skillList.size()]);
						
						return false;
					}
				}
				
				return true;
			}
			
			result = false;
		}
		
		return result;
	}

	/**
	 * Shows a dialog to write a message to the encountered user
	 * @param encountUserId the encount user id
	 * @param tokenToAdd
	 * @param postRequestHelper
	 */
	public void writeMessage(int encountUserId, int tokenToAdd, WriteMessageHelper postRequestHelper) {
		ViewGroup layout = (ViewGroup) getLayoutInflater().inflate(
				R.layout.activity_dialog_write, null);
		final LDAlertDialog writeDialog = new LDAlertDialog();

		final EditText editText = (EditText) layout
				.findViewById(R.id.textview_dialog_write_editview);
		final TextView textCounter = (TextView) layout
				.findViewById(R.id.textview_dialog_write_counter);
		textCounter.setText(String.valueOf(messageLenght - "".length()));
		editText.setText("");
		editText.setMinLines(5);
		editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				messageLenght) });
		editText.addTextChangedListener(new DialogTextWatcher(writeDialog,
				new MessageWatcherCallback(this, writeDialog, textCounter)));

		// The watcher replaces this entry with the current text after every change.
		writeDialog.setResultData("message", editText.getText());
		writeDialog.setResultData("encountUserId", String.valueOf(encountUserId));
		writeDialog.setResultData("tokenToAdd", tokenToAdd);
		writeDialog.setResultData("helper", postRequestHelper);

		writeDialog
				.showLayoutDialog(
						this,
						R.string.guild_request_message_add_title,
						layout,
						0,
						2131493437,
						dialogCallback,
						REQUEST_MESSAGE);
		// The send button starts disabled because the text is empty.
		writeDialog.setEnabled(editText.length() < 1 ? false : true);
	}

	/**
	 * To profile.
	 * 
	 * @param uid
	 *            the user id
	 */
	public void toProfile(int uid) {
		Intent intent = new Intent(getApplicationContext(),
				LDModalProfile.class);
		intent.putExtra("id", String.valueOf(uid));
		startActivityForResult(intent, REQUEST_CODE_TO_PROFILE);
	}

	/**
	 * The id is put on the confirmation intent; onActivityResult reads an "id" string extra from
	 * the returned result to send the guild invite.
	 */
	public void toGuildInvite(int id) {
		Intent intent = new Intent(getApplicationContext(),
				LDPopConfirmation.class);
		intent.putExtra("title", getString(R.string.invite));
		intent.putExtra("msg",
				getString(R.string.popup_clan_invite_profile_msg));
		intent.putExtra("btnNm1Color", "gold");
		intent.putExtra("id", String.valueOf(id
				));
		startActivityForResult(intent, LDDungeonMain.REQUEST_CODE_POP_INVITEGUILD);
	}

	public void toGuild(int gid) {
		Intent intent = new Intent(getApplicationContext(), LDModalGuildPlayerProfile.class);
		intent.putExtra("gid", gid);
		startActivity(intent);
	}

	public void toShop() {
		Intent intent = new Intent(getApplicationContext(),
				LDTabMenuShopNew.class);
		intent.putExtra("sortBy", "special");
		intent.putExtra("isBlackMarket", false);
		startActivity(intent);
	}

	public void toSecretBox() {
		Intent intent = new Intent(getApplicationContext(),
				LDTabSecretBox.class);
		startActivity(intent);
	}
	
	/**
	 * Sends a guild invitation to the given user
	 * @param encountUserId
	 */
	public void guildInvite(int encountUserId) {
		// Sends the invite with the target id as a string; GuildInviteHandler handles the answer.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("target_id", String.valueOf(encountUserId)));
		RequestManager.sendApiRequest("guild", "invite",
				params, new GuildInviteHandler(this, this));
	}

	/**
	 * Join guild request; on success the enter button is disabled and an acknowledgement is shown
	 * @param guildId
	 */
	public void joinGuild(int guildId) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("g_id", String.valueOf(guildId)));
		RequestManager.sendApiRequest("guild", "joinReq",
			params, new JoinGuildHandler(this, this, true));
	}

	/**
	 * To battle.
	 * 
	 * @param uid
	 *            the uid
	 */
	public void toBattle(int uid) {
		Intent intent = new Intent(this, LDTabBattle.class);
		intent.putExtra("battleMode", LDTabBattle.BATTLE_MODE_QUEST);
		intent.putExtra("opponentId", String.valueOf(uid));
		startActivityForResultTranslucent(intent, REQUEST_CODE_TO_BATTLE);
	}

	/**
	 * To add gold so players can proceed to buy royal seals
	 * 
	 * @param requestCOde
	 *            the request code
	 */
	private void toAddGold(int requestCOde) {
		// The popup receives the price and the current gold, and its result returns under the
		// given request code.
		Intent intent = new Intent(this, LDPopTopAddGold.class);

		intent.putExtra("priceInGold", getPrice());
		intent.putExtra("gold", LDUser.GOLD);
		intent.putExtra("message", getString(R.string.text_no_seal_title));
		startActivityForResultTranslucent(intent, requestCOde);
	}

	/**
	 * Gets activated when there are no available royal seals and the customer
	 * will buy from the shop. The customer will use gold.
	 * 
	 * @param requestCode
	 *            the request code
	 */
	private void buyShop(int requestCode) {
		// Buys one invite item; on success BuyShopHandler stores the returned quantity as the seal
		// count and asks for confirmation under the same request code.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("count", "1"));
		RequestManager.sendApiRequest("shop",
				"buyUnitInviteItem", params,
				new BuyShopHandler(this, this, true, requestCode));
	}

	/**
	 * Generic confirm popup whose answer returns under the given request code.
	 */
	final void toConfirmation(int REQUEST_CODE) {
		Intent intent = new Intent(this, LDPopConfirmation.class);
		intent.putExtra("title",
				getString(R.string.name_title_confirm));
		intent.putExtra("msg",
				getString(R.string.general_msg_reallymeanit));
		intent.putExtra("btnNm2",
				getString(R.string.proceed));
		intent.putExtra("isCancelBlack", true);

		startActivityForResult(intent, REQUEST_CODE);
	}

	public void showErrorDialog(String message, JsonNode json) {
		Intent intent = new Intent(getApplicationContext(), LDPopAcknowledgement.class);
		// A null JSON counts as a notification, any JSON as an error. Only an error whose JSON
		// says the event is closed waits for a REQUEST_MESSAGE result, which leaves the screen.
		int titleResId = json == null ? R.string.notification : R.string.error;
		intent.putExtra("title", getResources().getString(titleResId));
		intent.putExtra("msg", message);
		if (json == null || !json.has("isEventClose") || !json.path("isEventClose").getBooleanValue()) {
			startActivityTranslucent(intent);
		} else {
			startActivityForResultTranslucent(intent, REQUEST_MESSAGE);
		}
	}
	
	/**
	 * Newer devices, above GINGERBREAD_MR1, get the animated encounter screen with the boss and
	 * background image URLs; older ones open the battle modal directly. Both answer under
	 * REQUEST_RAID_BOSS.
	 */
	public void showRaidBossAnimation(JsonNode initData) {
		Intent intent = new Intent();
		intent.putExtra("init_data", initData.toString());
		intent.putExtra("launch_type", LDModalRaidBossBattle.LAUNCH_ENCOUNTER);
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
			String bossImage = initData.path("raid_boss").path("image").asText();
			String backgroundImage = initData.path("raid_boss").path("background_image").asText();
			intent.putExtra("boss_img_url", bossImage);
			intent.putExtra("boss_bg_url", backgroundImage);
			intent.setClass(this, LDRaidBossAnimation.class);
		} else {
			intent.setClass(this, LDModalRaidBossBattle.class);
		}
		
		startActivityForResultTranslucent(intent, REQUEST_RAID_BOSS);
	}
	
	@Override
	public void onBackPressed() {
		// During an auto run, back only requests a stop; the run ends at the next batch boundary,
		// and the boss button is disabled so no raid boss launch is queued meanwhile.
		if (backButtonState == BUTTON_STATE_STOP) {
			setButtonState(BUTTON_STATE_STOPPING);
			if (eventIndexJson.has("active_raid_boss")) {
				findViewById(R.id.button_main_boss_button).setEnabled(false);
			}
		} else if (canBack) {
			setResult(Activity.RESULT_OK);
			back();
		}
	}

	public void handleRoyalSeal(boolean isBossInvite) {
		// With seals left, the user confirms using one; with none, the buy popup opens. The
		// request codes differ between boss and unit invites.
		if (getRoyalSealCnt() != 0) {
			Intent intent = new Intent(getApplicationContext(),
					LDPopConfirmation.class);
			intent.putExtra("title", getString(R.string.invite));
			intent.putExtra("btnNm1", getApplicationContext().getResources().getString(R.string.back));
			intent.putExtra("btnNm2", getApplicationContext().getResources().getString(R.string.cancel_proceed));
			intent.putExtra("isCancelBlack", true);
			intent.putExtra("msg", getString(R.string.text_use_seal_confirm_msg));
			startActivityForResultTranslucent(intent, isBossInvite ? REQUEST_CODE_USE_BOSS : REQUEST_CODE_USE_UNIT);
		} else {
			Intent intent = new Intent(getApplicationContext(),
					LDPopTopBuyCommon.class);
			intent.putExtra("title", getString(R.string.boss_popup_shop_buy_title));
			intent.putExtra("showGoldHeader", true);
			intent.putExtra("gold", LDUser.GOLD);
			intent.putExtra("itemName", getString(R.string.unit_invitation));
			intent.putExtra("img", R.drawable.icon_red_card);
			intent.putExtra("text", getString(R.string.text_recruit));
			intent.putExtra("isGoldButton", true);
			intent.putExtra("price", getPrice());
			startActivityForResultTranslucent(intent, isBossInvite ? REQUEST_CODE_POP_BUY_BOSS : REQUEST_CODE_POP_BUY_UNIT);
		}
	}

	/**
	 * Loads the blink, coin, proceed and fade animations and their listeners. The manual listeners
	 * chain proceed end, coin animation and updateSubView; auto mode replaces the coin and proceed
	 * listeners afterwards. Fades last 500 ms, the stage fade-in 1000 ms.
	 */
	void initializeAnimations() {
		rush1Animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.blink_in);
		rush2Animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.blink_out);
		coinAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.stage_clear_up_fade);
		final LinearLayout layoutClear = (LinearLayout) findViewById(R.id.layout_stage_clear_gain);
		coinAnimation.setAnimationListener(new AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {}
			
			@Override
			public void onAnimationRepeat(Animation animation) {}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						layoutClear.setVisibility(View.GONE);
					}
				});
				// Shows the event view once the gain has floated away; manual mode only, since
				// auto mode replaces this listener.
				updateSubView();
			}
		});

		proceedAnimation = AnimationUtil.getAnimationProceed(this);
		proceedAnimation.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() { 
						if (mBackground == null)
							return;
						mBackground.setVisibility(View.VISIBLE);
					}
				});
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The moving background is hidden after the move; the static copy below
						// shows the same image.
						mBackground.setVisibility(View.INVISIBLE);
					}
				});
				setCanPress(false);
				updateStageView2(false);
				updateStageView();
				// Continues into the gain animation, which then shows the event view.
				startCoinAnimation();
			}
		});
		// In auto mode the coin animation only shows the gain, and the end of the proceed
		// animation schedules the next auto step instead of showing the event view.
		if (isAutoDungeon) {
			coinAnimation.setAnimationListener(new CoinAnimationListener(this, layoutClear));
			proceedAnimation.setAnimationListener(new ProceedAnimationListener(this));
		}

		fadeInAnimation = new AlphaAnimation(0, 1);
		fadeInAnimation.setInterpolator(new DecelerateInterpolator());
		fadeInAnimation.setDuration(500);
		fadeInAnimation.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The container is made visible at the start so the fade is seen from its
						// first frame.
						findViewById(R.id.layout_main_substory_animation).setVisibility(View.VISIBLE);
					}
				});
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {

			}
		});

		fadeIn2Animation = new AlphaAnimation(0, 1);
		fadeIn2Animation.setInterpolator(new DecelerateInterpolator());
		fadeIn2Animation.setDuration(1000);
		fadeIn2Animation.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						findViewById(R.id.layout_battle_header_stage).setVisibility(View.VISIBLE);
						findViewById(R.id.layout_main_substory_animation).setVisibility(View.VISIBLE);
					}
				});
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {

			}
		});

		fadeOutAnimation = new AlphaAnimation(1, 0);
		fadeOutAnimation.setInterpolator(new AccelerateInterpolator());
		fadeOutAnimation.setDuration(500);
		fadeOutAnimation.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The header and event container are hidden at the end, so the fade does
						// not snap back to full opacity.
						findViewById(R.id.layout_battle_header_stage).setVisibility(View.GONE);
						findViewById(R.id.layout_main_substory_animation).setVisibility(View.GONE);
					}
				});
			}
		});
	}

	/**
	 * MESSAGE_SLASH_ANIMATION_END requests the unit battle result. MESSAGE_UNIT_BATTLE_END allows
	 * taps again, clears the unit flag and releases the unit animation, which must still be set.
	 */
	@Override
	protected void handle(Message msg) {
		switch (msg.what) {
		case MESSAGE_SLASH_ANIMATION_END: 
			mApiRequestManager.requestAfterUnitBattle();
			break;
		case MESSAGE_UNIT_BATTLE_END:
			isClickable = true;
			setUnit(false);
			getUnitAnimation().stop();
			getUnitAnimation().release();
			setUnitAnimation(null);
			break;
		}
	}

	/**
	 * Sets the JSON result
	 * @param json
	 */
	public void setJsonResult(JsonNode json) {
		// Pointers are reset before the new batch replaces the old one, then the batch starts and
		// the progress timer is refreshed from it.
		resetFlags();
		eventIndexJson = json;
		doDungeon();
		initializeTimer();
		configureTimer();
	}
	
	public void toggleIsFirst(boolean isFirst) {
		this.isFirst = isFirst;
	}
	
	public void toggleRecoveryPopupDisplayed(boolean isRecoveryPopupDisplayed) {
		this.isRecoveryPopupDisplayed = isRecoveryPopupDisplayed;
	}
	
	public boolean isRecoveryPopupDisplayed() {
		return isRecoveryPopupDisplayed;
	}
	
	public void clearEventSubView() {
		// Only a ViewGroup event view is cleaned, and only while an event is set.
		if (event != null && subView instanceof ViewGroup) {
			cleanupView(subView);
		}
	}

	public boolean isCanPress() {
		return canPress;
	}

	public void setCanPress(boolean isCanPress) {
		this.canPress = isCanPress;
	}

	public int getPopupPointer() {
		return popupPointer;
	}

	public void setPopupPointer(int popupPointer) {
		this.popupPointer = popupPointer;
	}

	public int getEventPointer() {
		return eventPointer;
	}

	public void setEventPointer(int eventPointer) {
		this.eventPointer = eventPointer;
	}

	public boolean isHasIncentive() {
		return hasIncentive;
	}

	public void setHasIncentive(boolean hasIncentive) {
		this.hasIncentive = hasIncentive;
	}

	public JsonNode getMissionIncentiveJson() {
		return missionIncentiveJson;
	}

	public void setMissionIncentiveJson(JsonNode missionIncentiveJson) {
		this.missionIncentiveJson = missionIncentiveJson;
	}

	public int getRoyalSealCnt() {
		return royalSealCnt;
	}

	public void setRoyalSealCnt(int royalSealCnt) {
		this.royalSealCnt = royalSealCnt;
	}

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public boolean isUnit() {
		return isUnit;
	}

	public void setUnit(boolean isUnit) {
		this.isUnit = isUnit;
	}

	public boolean isEnd() {
		return isEnd;
	}

	public void setEnd(boolean isEnd) {
		this.isEnd = isEnd;
	}

	public LDFrameAnimation getUnitAnimation() {
		return unitAnimation;
	}

	public void setUnitAnimation(LDFrameAnimation unitAnimation) {
		this.unitAnimation = unitAnimation;
	}

	public void setFacebookPressed(boolean isFbPressed) {
		isFacebookPressed = isFbPressed;
	}

	public boolean isFacebookPressed() {
		return isFacebookPressed;
	}

	public FacebookHelper getFBSessionHelper() {
		return fbHelper;
	}

	@Override
	public void onStop() {
		// Marks the active run as suspended; doAutoDungeon skips its steps until onResume
		// continues.
		if (isAutoDungeonActive) {
			suspendAutoDungeon = true;
		}
		super.onStop();
	}

	/**
	 * Stores the round under "stage" plus the chapter id, and a message under the chapter id:
	 * chapter 12 writes "stage12" and "12". The error text wins over the stopped text, then the
	 * closed text, then the given message; the static flags are cleared after use.
	 */
	public void updateNaviMessage(String message) {
		String questChapterID = String.valueOf(subStoryId);
		LDSharedPref.setSingleSharedPref(this,
				"stage" + questChapterID,
				eventIndexJson.path("commonInfo")
				.path("roundNumber").asText());
		if (NAVI_MESSAGE_ERROR) {
			LDSharedPref.setSingleSharedPref(this, questChapterID,
	        		getString(R.string.dungeon_naviMessage_error));
			NAVI_MESSAGE_ERROR = false;
		} else if (NAVI_MESSAGE_STOPPED) {
			LDSharedPref.setSingleSharedPref(this, questChapterID,
	        		getString(R.string.dungeon_naviMessage_stopped));
			NAVI_MESSAGE_STOPPED = false;
		} else if (isEventClosed) {
			LDSharedPref.setSingleSharedPref(this, questChapterID,
	        		getString(R.string.dungeon_cleared_quest));
		} else {
			LDSharedPref.setSingleSharedPref(this, questChapterID, message);
		}
	}

	/**
	 * Sends a click straight to onBackPressed, so it follows the stop and back rules there.
	 */
	static class BackClickListener extends OnControlledClickListener {
		BackClickListener(LDDungeonMain dungeonMain) {
			this.dungeonMain = dungeonMain;
		}

		final LDDungeonMain dungeonMain;

		@Override
		public void onControlledClick(View view) {
			dungeonMain.onBackPressed();

			return;
		}
	}

	/**
	 * Auto mode asks for the auto-start items, whose popup starts the run. Manual mode acts only
	 * while presses are allowed: a boss page starts the boss battle with isFirst false, so the
	 * after-battle batch is played instead of fetched again; otherwise it steps unless a unit
	 * encounter is pending.
	 */
	static class ActionClickListener extends OnControlledClickListener {
		ActionClickListener(LDDungeonMain dungeonMain) {
			this.dungeonMain = dungeonMain;
		}

		final LDDungeonMain dungeonMain;

		@Override
		public void onControlledClick(View view) {
			if (this.dungeonMain.isAutoDungeon) {
				this.dungeonMain.mApiRequestManager.requestGetAutoPotion();
			} else {
				if (this.dungeonMain.isCanPress()) {
					if (this.dungeonMain.isBoss) {
						this.dungeonMain.isFirst = false;
						this.dungeonMain.mApiRequestManager.requestBossBattle();
					} else {
						if (!this.dungeonMain.isWarriorEncounter) {
							this.dungeonMain.doDungeon();
						}
					}
				}
			}

			return;
		}
	}

	/**
	 * Same replacement as addSubView, finding the container by a numeric view id.
	 */
	static class AddSubViewRunnable implements Runnable {
		AddSubViewRunnable(LDDungeonMain dungeonMain, View subView) {
			this.dungeonMain = dungeonMain;
			this.subView = subView;
		}

		final LDDungeonMain dungeonMain;
		final View subView;

		@Override
		public void run() {
			ViewGroup subViewBase = (ViewGroup) this.dungeonMain.findViewById(2131231382);

			subViewBase.removeAllViews();
			subViewBase.addView(this.subView);

			return;
		}
	}

	/**
	 * Sets the top margin from a dimension resource and zeroes the other margins; the panel's
	 * layout params must be RelativeLayout params.
	 */
	static class InfoMarginRunnable implements Runnable {
		InfoMarginRunnable(LDDungeonMain dungeonMain, int topMargin) {
			this.dungeonMain = dungeonMain;
			this.topMargin = topMargin;
		}

		final LDDungeonMain dungeonMain;
		final int topMargin;

		@Override
		public void run() {
			ViewGroup infoBase = (ViewGroup) this.dungeonMain.findViewById(2131231263);
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) infoBase.getLayoutParams();
			layoutParams.setMargins(0, (int) this.dungeonMain.getResources().getDimension(this.topMargin), 0, 0);
			infoBase.setLayoutParams(layoutParams);

			return;
		}
	}

	/**
	 * Shows the round number and the fairy message of the event at the current pointer.
	 */
	static class RoundNumberRunnable implements Runnable {
		RoundNumberRunnable(LDDungeonMain dungeonMain) {
			this.dungeonMain = dungeonMain;
		}

		final LDDungeonMain dungeonMain;

		@Override
		public void run() {
			((TextView) this.dungeonMain.findViewById(2131233134)).setText(this.dungeonMain.eventIndexJson.path("commonInfo").path("roundNumber").asText());
			this.dungeonMain.updateFairyMessage(this.dungeonMain.eventIndexJson.path("eventList").path(this.dungeonMain.getEventPointer()).path("missionInfo"));

			return;
		}
	}

	/**
	 * Shows the rounds left to the next incentive, next 20 minus current 17 giving 3, the next
	 * incentive round and its thumbnail. Rounds above 999 use a different text size dimension.
	 */
	static class NextIncentiveRunnable implements Runnable {
		NextIncentiveRunnable(LDDungeonMain dungeonMain) {
			this.dungeonMain = dungeonMain;
		}

		final LDDungeonMain dungeonMain;

		@Override
		public void run() {
			int currentRound = this.dungeonMain.eventIndexJson.path("commonInfo").path("roundNumber").asInt();
			int nextIncentiveRound = this.dungeonMain.eventIndexJson.path("commonInfo").path("nextIncentiveInfo").path("nextIncentiveRoundNumber").asInt();
			((TextView) this.dungeonMain.findViewById(2131232547)).setText(String.valueOf(nextIncentiveRound - currentRound));

			TextView roundNumTextView = (TextView) this.dungeonMain.findViewById(2131233097);
			if(nextIncentiveRound > 999) {
				// The pixel unit matches the pixel value from getDimension.
				roundNumTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.dungeonMain.getResources().getDimension(2131099907));
			} else {
				roundNumTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.dungeonMain.getResources().getDimension(2131099804));
			}
			roundNumTextView.setText(String.valueOf(nextIncentiveRound));

			((LDNetworkImageView) this.dungeonMain.findViewById(2131232923)).setImageUrl(this.dungeonMain.eventIndexJson.path("commonInfo").path("nextIncentiveInfo").path("thumbnail").asText());

			return;
		}
	}

	/**
	 * Moves the spine marker and portrait from the previous round's share of the gauge to the
	 * current one. With previous incentive round 10, next 20 and current 13, fromX is 0.2 and toX
	 * 0.3. Equal incentive rounds make the float division give infinity or NaN. The move animates
	 * for 1.5 s only after the set has started and animation is requested; otherwise it jumps in 1
	 * ms.
	 */
	static class GaugeRunnable implements Runnable {
		GaugeRunnable(LDDungeonMain dungeonMain, boolean animation) {
			this.dungeonMain = dungeonMain;
			this.animation = animation;
		}

		final LDDungeonMain dungeonMain;
		final boolean animation;

		@Override
		public void run() {
			int currentRound = this.dungeonMain.eventIndexJson.path("commonInfo").path("roundNumber").asInt();
			int nextIncentiveRound = this.dungeonMain.eventIndexJson.path("commonInfo").path("nextIncentiveInfo").path("nextIncentiveRoundNumber").asInt();
			int lastIncentiveRound = this.dungeonMain.eventIndexJson.path("commonInfo").path("nextIncentiveInfo").path("prevIncentiveRoundNumber").asInt();

			float fromX = (currentRound - lastIncentiveRound) - 1.0F;
			fromX /= (nextIncentiveRound - lastIncentiveRound);

			float toX = (currentRound - lastIncentiveRound) * 1.0F;
			toX /= (nextIncentiveRound - lastIncentiveRound);

			final ImageView spineMarker = (ImageView) this.dungeonMain.findViewById(2131231696);
			final int spineMarkerWidthHalf = spineMarker.getWidth() / 2;
			int paddingOffset = 52;
			int spineMargin = 8;
			// Usable gauge width is the gauge image width minus the 52 px padding and 8 px margin;
			// a 360 px image gives 300. Widths are zero before layout.
			int gaugeWidth = ((ImageView) this.dungeonMain.findViewById(2131231695)).getWidth() - paddingOffset - spineMargin;

			ImageView characterPortraitImage = (ImageView) this.dungeonMain.findViewById(2131231692);

			if((currentRound - lastIncentiveRound) > 0 && this.animation) {
				// Marker x is 52 + gaugeWidth * share - half the marker width: with gaugeWidth
				// 300, share 0.3 and a 20 px marker, 52 + 90 - 10 = 132.
				TranslateAnimation spineMarkerAnim = new TranslateAnimation(paddingOffset + gaugeWidth * fromX - spineMarkerWidthHalf, paddingOffset + gaugeWidth * toX - spineMarkerWidthHalf, 0, 0);
				spineMarkerAnim.setDuration(1500L);
				spineMarkerAnim.setFillEnabled(true);
				spineMarkerAnim.setFillAfter(true);
				spineMarkerAnim.setInterpolator(new AccelerateInterpolator());

				// The portrait follows the marker, shifted by (52 - gaugeWidth) and a further 70
				// px to the left.
				TranslateAnimation characterPortraitAnim = new TranslateAnimation((paddingOffset - gaugeWidth) + gaugeWidth * fromX - spineMarkerWidthHalf - 70, gaugeWidth * toX + (paddingOffset - gaugeWidth) - spineMarkerWidthHalf - 70, 0, 0);
				characterPortraitAnim.setDuration(1500L);
				characterPortraitAnim.setFillEnabled(true);
				characterPortraitAnim.setFillAfter(true);
				characterPortraitAnim.setInterpolator(new AccelerateInterpolator());

				spineMarker.startAnimation(spineMarkerAnim);
				characterPortraitImage.startAnimation(characterPortraitAnim);
			} else {
				TranslateAnimation spineMarkerAnim = new TranslateAnimation(paddingOffset + gaugeWidth * fromX - spineMarkerWidthHalf, paddingOffset + gaugeWidth * toX - spineMarkerWidthHalf, 0, 0);
				spineMarkerAnim.setDuration(1);
				spineMarkerAnim.setFillEnabled(true);
				spineMarkerAnim.setFillAfter(true);
				spineMarkerAnim.setInterpolator(new LinearInterpolator());

				TranslateAnimation characterPortraitAnim = new TranslateAnimation((paddingOffset - gaugeWidth) + gaugeWidth * fromX - spineMarkerWidthHalf - 70, gaugeWidth * toX + (paddingOffset - gaugeWidth) - spineMarkerWidthHalf - 70, 0, 0);
				characterPortraitAnim.setDuration(1);
				characterPortraitAnim.setFillEnabled(true);
				characterPortraitAnim.setFillAfter(true);
				spineMarkerAnim.setInterpolator(new LinearInterpolator());

				spineMarker.startAnimation(spineMarkerAnim);
				characterPortraitImage.startAnimation(characterPortraitAnim);
			}

			// Kept so GaugeFullRunnable starts the full-gauge move from here.
			this.dungeonMain.lastGaugePercentage = toX;

			return;
		}
	}

	/**
	 * Moves the marker and portrait from lastGaugePercentage to the full gauge in 1.5 s. With
	 * lastGaugePercentage 0.9, gaugeWidth 300 and a 20 px marker the marker goes from 312 to 342;
	 * the portrait's end listener continues the flow.
	 */
	static class GaugeFullRunnable implements Runnable {
		GaugeFullRunnable(LDDungeonMain dungeonMain, JsonNode eventList, View subView) {
			this.dungeonMain = dungeonMain;
			this.eventList = eventList;
			this.subView = subView;
		}

		final LDDungeonMain dungeonMain;
		final JsonNode eventList;
		final View subView;

		@Override
		public void run() {
			final ImageView spineMarker = (ImageView) this.dungeonMain.findViewById(2131231696);
			final int spineMarkerWidthHalf = spineMarker.getWidth() / 2;
			int paddingOffset = 52;
			int spineMargin = 8;
			int gaugeWidth = ((ImageView) this.dungeonMain.findViewById(2131231695)).getWidth() - paddingOffset - spineMargin;

			TranslateAnimation spineMarkerAnim = new TranslateAnimation(paddingOffset + this.dungeonMain.lastGaugePercentage * gaugeWidth - spineMarkerWidthHalf, paddingOffset + gaugeWidth - spineMarkerWidthHalf, 0, 0);
			spineMarkerAnim.setDuration(1500L);
			spineMarkerAnim.setFillEnabled(true);
			spineMarkerAnim.setFillBefore(true);
			spineMarkerAnim.setFillAfter(true);
			spineMarkerAnim.setInterpolator(new AccelerateInterpolator());

			ImageView characterPortraitImage = (ImageView) this.dungeonMain.findViewById(2131231692);
			TranslateAnimation characterPortraitAnim = new TranslateAnimation((paddingOffset - gaugeWidth) + this.dungeonMain.lastGaugePercentage * gaugeWidth - spineMarkerWidthHalf - 70, (paddingOffset - gaugeWidth) + gaugeWidth - spineMarkerWidthHalf - 70, 0, 0);
			characterPortraitAnim.setDuration(1500L);
			characterPortraitAnim.setFillEnabled(true);
			spineMarkerAnim.setFillBefore(true);
			characterPortraitAnim.setFillAfter(true);
			characterPortraitAnim.setInterpolator(new AccelerateInterpolator());

			characterPortraitAnim.setAnimationListener(new GaugeFullEndListener(this));

			spineMarker.startAnimation(spineMarkerAnim);
			characterPortraitImage.startAnimation(characterPortraitAnim);

			return;
		}

		/**
		 * In auto mode it sets shouldResetGauge and runs the next step. In manual mode it shows
		 * the stored event view with the fade-in, as in updateSubView's normal path, using the
		 * static event, which must still be set.
		 */
		static class GaugeFullEndListener implements Animation.AnimationListener {
			GaugeFullEndListener(GaugeFullRunnable owner) {
				this.owner = owner;
			}

			final GaugeFullRunnable owner;

			@Override
			public void onAnimationEnd(Animation animation) {
				if (this.owner.dungeonMain.isAutoDungeon) {
					this.owner.dungeonMain.shouldResetGauge = true;

					this.owner.dungeonMain.doDungeon();
				} else {
					this.owner.dungeonMain.startStageFadeOutAnimation();

					LDDungeonMain.event.updateValue(this.owner.eventList, this.owner.dungeonMain, this.owner.subView);

					this.owner.dungeonMain.addSubView(this.owner.subView);

					this.owner.dungeonMain.fadeInAnimation.cancel();
					this.owner.subView.setAnimation(this.owner.dungeonMain.fadeInAnimation);
					this.owner.subView.startAnimation(this.owner.dungeonMain.fadeInAnimation);
				}

				return;
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				return;
			}

			@Override
			public void onAnimationStart(Animation animation) {
				return;
			}
		}
	}

	/**
	 * Showing the panel makes the control panel clickable and re-evaluates the progress-item
	 * button; hiding it also hides the progress panel. When the info panel is found, the other two
	 * views must be found too.
	 */
	static class InfoPanelRunnable implements Runnable {
		InfoPanelRunnable(LDDungeonMain dungeonMain, boolean enabled) {
			this.dungeonMain = dungeonMain;
			this.enabled = enabled;
		}

		final LDDungeonMain dungeonMain;
		final boolean enabled;

		@Override
		public void run() {
			ViewGroup infoPanel = (ViewGroup) this.dungeonMain.findViewById(2131231263);
			ViewGroup controlPanel = (ViewGroup) this.dungeonMain.findViewById(2131231397);
			ImageView progressPanel = ((ImageView) this.dungeonMain.findViewById(2131232774));

			if (infoPanel != null) {
				if (this.enabled) {
					infoPanel.setVisibility(View.VISIBLE);
					controlPanel.setClickable(true);

					this.dungeonMain.initializeProgressIcon();
				} else {
					infoPanel.setVisibility(View.GONE);
					progressPanel.setVisibility(View.GONE);
					controlPanel.setClickable(false);
				}
			}

			return;
		}
	}

	/**
	 * Plays the stage fade-in on the given view; the animation's own listener makes the header and
	 * event container visible.
	 */
	static class StageFadeInRunnable implements Runnable {
		StageFadeInRunnable(LDDungeonMain dungeonMain, ViewGroup stageBase) {
			this.dungeonMain = dungeonMain;
			this.stageBase = stageBase;
		}

		final LDDungeonMain dungeonMain;
		final ViewGroup stageBase;

		@Override
		public void run() {
			this.stageBase.startAnimation(this.dungeonMain.fadeIn2Animation);

			return;
		}
	}

	/**
	 * Plays the stage fade-out on the given view; its listener hides the header and event
	 * container at the end.
	 */
	static class StageFadeOutRunnable implements Runnable {
		StageFadeOutRunnable(LDDungeonMain dungeonMain, ViewGroup stageBase) {
			this.dungeonMain = dungeonMain;
			this.stageBase = stageBase;
		}

		final LDDungeonMain dungeonMain;
		final ViewGroup stageBase;

		@Override
		public void run() {
			this.stageBase.startAnimation(this.dungeonMain.fadeOutAnimation);

			return;
		}
	}

	/**
	 * Collects the effect image URL of every skill. One image is shown blinking on its own;
	 * several flip in the banner with a blinking border; none leaves the views as they are.
	 */
	static class SkillBannerRunnable implements Runnable {
		SkillBannerRunnable(LDDungeonMain dungeonMain, View skillEffectBanner, View skillEffects, View skillEffectBorder) {
			this.dungeonMain = dungeonMain;
			this.skillEffectBanner = skillEffectBanner;
			this.skillEffects = skillEffects;
			this.skillEffectBorder = skillEffectBorder;
		}

		final LDDungeonMain dungeonMain;
		final View skillEffectBanner;
		final View skillEffects;
		final View skillEffectBorder;

		@Override
		public void run() {
			List<String> effectImagesUrls = new ArrayList<String>();

			for (JsonNode skillEffectNode : this.dungeonMain.eventIndexJson.path("skill_list")) {
				effectImagesUrls.add(skillEffectNode.path("effect_image").getTextValue());
			}

			int bannerCount = effectImagesUrls.size();
			if(bannerCount == 1){
				this.skillEffectBanner.bringToFront();
				AnimationUtil.blinkAnim(this.skillEffects, this.dungeonMain);
				LDNetworkImageView effectImage = (LDNetworkImageView) this.dungeonMain.findViewById(2131233080);
				effectImage.setImageUrl(effectImagesUrls.get(0));
				this.skillEffects.setVisibility(View.VISIBLE);
			}else if(bannerCount > 1){
				this.skillEffectBanner.bringToFront();
				AnimationUtil.flipBanner(this.dungeonMain, (ViewFlipper) this.skillEffectBanner, effectImagesUrls);
				AnimationUtil.blinkAnim(this.skillEffectBorder, this.dungeonMain);
				this.skillEffects.setVisibility(View.VISIBLE);
			}

			return;
		}
	}

	/**
	 * Keeps the dialog's message, its send button and the counter in step with the text: "hello"
	 * leaves 140 - 5 = 135.
	 */
	static class MessageWatcherCallback implements LDAlertDialog.TextWatcherCallback {
		MessageWatcherCallback(LDDungeonMain dungeonMain, LDAlertDialog dialog, TextView limitText) {
			this.dungeonMain = dungeonMain;
			this.dialog = dialog;
			this.limitText = limitText;
		}

		final LDDungeonMain dungeonMain;
		final LDAlertDialog dialog;
		final TextView limitText;

		@Override
		public void onChange(CharSequence s) {
			this.dialog.setResultData("message", s);
			this.dialog.setEnabled(s.length() >= 1);
			this.limitText.setText(String.valueOf(this.dungeonMain.messageLenght - s.length()));

			return;
		}
	}

	/**
	 * On OK for REQUEST_MESSAGE, reads back the values writeMessage stored and posts them to the
	 * wall; the token amount was stored as an Integer and must be one. Other results and dialog
	 * ids do nothing.
	 */
	static class MessageDialogCallback implements DialogCallback {
		MessageDialogCallback(LDDungeonMain dungeonMain) {
			this.dungeonMain = dungeonMain;
		}

		final LDDungeonMain dungeonMain;

		@Override
		public void onResult(int resultCode, int dialogEventId, HashMap data) {
			if (resultCode == Activity.RESULT_OK) {
				switch (dialogEventId) {
					case REQUEST_MESSAGE: {
						String message = data.get("message").toString();
						String userId = (String) data.get("encountUserId");
						int tokenAdd = (Integer) data.get("tokenToAdd");
						WriteMessageHelper helper = (WriteMessageHelper) data.get("helper");

						List<NameValuePair> params = new ArrayList<NameValuePair>();

						params.add(new BasicNameValuePair("comment", message));
						params.add(new BasicNameValuePair("person_id", userId));
						params.add(new BasicNameValuePair("is_add_token", String.valueOf(tokenAdd)));

						RequestManager.sendApiRequest("wall", "post", params, new WallPostHandler(this, this.dungeonMain, true, tokenAdd, helper));
						break;
					}
					default:
						break;
				}
			}
		}

		/**
		 * With no tokens to add, only an acknowledgement shows. Otherwise a sound plays, a
		 * confirmation shows the added tokens from the response, and the helper runs if one was
		 * given.
		 */
		static class WallPostHandler extends ApiResponseHandler {
			WallPostHandler(MessageDialogCallback owner, Context context, boolean isDialog, int tokenToAdd, WriteMessageHelper helper) {
				super(context, isDialog);

				this.owner = owner;
				this.tokenToAdd = tokenToAdd;
				this.helper = helper;
			}

			final MessageDialogCallback owner;
			final int tokenToAdd;
			final WriteMessageHelper helper;

			@Override
			public void onSuccess(JsonNode jnode) {
				if(tokenToAdd == 0) {
					Intent intent = new Intent(this.owner.dungeonMain.getApplicationContext(), LDPopAcknowledgement.class);

					intent.putExtra("msg", this.owner.dungeonMain.getString(2131494021));

					this.owner.dungeonMain.startActivityTranslucent(intent);
				} else {
					LDSoundManager.playSoundEffects(LDSoundManager.SOUND.COMMON_02);

					Intent intent = new Intent(this.owner.dungeonMain.getApplicationContext(), LDPopConfirmation2.class);

					intent.putExtra("title", this.owner.dungeonMain.getString(2131493941));
					intent.putExtra("addedToken", jnode.path("addedToken").asText());
					intent.putExtra("isClose", true);
					this.owner.dungeonMain.startActivity(intent);

					if (this.helper != null) {
						this.helper.exec();
					}
				}

				return;
			}

			@Override
			public void onError(VolleyError error, JsonNode json, String message) {
				this.owner.dungeonMain.showErrorDialog(message, json);
				return;
			}
		}
	}

	/**
	 * On success the guild member button, found by a numeric view id, is dimmed to alpha 125 and
	 * disabled so the invite cannot be sent twice, then an acknowledgement shows. Errors go to
	 * showErrorDialog.
	 */
	static class GuildInviteHandler extends ApiResponseHandler {
		GuildInviteHandler(LDDungeonMain dungeonMain, Context context) {
			super(context);
			this.dungeonMain = dungeonMain;
		}

		final LDDungeonMain dungeonMain;

		@Override
		public void onSuccess(JsonNode jnode) {
			KCSSelectorButton guildMemberBtn = (KCSSelectorButton) this.dungeonMain.findViewById(2131230843);
			if (guildMemberBtn != null) {
				guildMemberBtn.setTextColor(guildMemberBtn.getTextColors().withAlpha(125).getDefaultColor());
				guildMemberBtn.getBackground().setAlpha(125);
				guildMemberBtn.setEnabled(false);
			}

			Intent intent = new Intent(this.dungeonMain.getApplicationContext(), LDPopAcknowledgement.class);

			intent.putExtra("msg", this.dungeonMain.getString(2131494005));

			this.dungeonMain.startActivity(intent);

			return;
		}

		@Override
		public void onError(VolleyError error, JsonNode json, String message) {
			this.dungeonMain.showErrorDialog(message, json);
			return;
		}
	}

	/**
	 * On success the enter button is dimmed and disabled. A null response shows a fixed text;
	 * otherwise the guild name is put into a formatted text.
	 */
	static class JoinGuildHandler extends ApiResponseHandler {
		JoinGuildHandler(LDDungeonMain dungeonMain, Context context, boolean isDialog) {
			super(context, isDialog);
			this.dungeonMain = dungeonMain;
		}

		final LDDungeonMain dungeonMain;

		@Override
		public void onSuccess(JsonNode jnode) {
			View enterBtn = this.dungeonMain.findViewById(2131231102);
			if(enterBtn!=null){
				enterBtn.getBackground().setAlpha(125);
				enterBtn.setEnabled(false);
			}

			Intent intent = new Intent(this.dungeonMain.getApplicationContext(), LDPopAcknowledgement.class);

			String resp = "";
			if (jnode == null) {
				resp = this.dungeonMain.getString(2131493171);
			} else {
				String guildName = jnode.path("guild").path("name").getTextValue();
				resp = String.format(this.dungeonMain.getResourceString(2131493984), guildName);
			}

			intent.putExtra("msg", resp);
			this.dungeonMain.startActivity(intent);

			return;
		}

		@Override
		public void onError(VolleyError error, JsonNode json, String message) {
			this.dungeonMain.showErrorDialog(message, json);
			return;
		}
	}

	/**
	 * Stores the purchased quantity as the seal count, then asks for confirmation; its result code
	 * decides whether a unit or a boss invite follows.
	 */
	static class BuyShopHandler extends ApiResponseHandler {
		BuyShopHandler(LDDungeonMain dungeonMain, Context context, boolean isDialog, int requestCode) {
			super(context, isDialog);

			this.dungeonMain = dungeonMain;
			this.requestCode = requestCode;
		}

		final LDDungeonMain dungeonMain;
		final int requestCode;

		@Override
		public void onSuccess(JsonNode jnode) {
			this.dungeonMain.setRoyalSealCnt(jnode.path("quantity").getIntValue());
			LDSoundManager.playSoundEffects(LDSoundManager.SOUND.SHOP_BUY);
			this.dungeonMain.toConfirmation(this.requestCode);
		}

		@Override
		public void onError(VolleyError error, JsonNode json, String message) {
			this.dungeonMain.showErrorDialog(message, json);

			return;
		}
	}

	/**
	 * Auto-mode gain listener: it only shows the gain holder during the animation and hides it at
	 * the end, without showing an event view.
	 */
	static class CoinAnimationListener implements Animation.AnimationListener {
		CoinAnimationListener(LDDungeonMain dungeonMain, LinearLayout coinExpHolder) {
			this.dungeonMain = dungeonMain;
			this.coinExpHolder = coinExpHolder;
		}

		final LDDungeonMain dungeonMain;
		final LinearLayout coinExpHolder;

		@Override
		public void onAnimationEnd(Animation animation) {
			this.coinExpHolder.setVisibility(View.GONE);
		}

		@Override
		public void onAnimationRepeat(Animation animation) {}

		@Override
		public void onAnimationStart(Animation animation) {
			this.coinExpHolder.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * At the start it plays the gain animation and disables the action area. At the end auto mode
	 * schedules the next step after AUTO_DUNGEON_DELAY; manual mode shows the event view.
	 */
	static class ProceedAnimationListener implements Animation.AnimationListener {
		ProceedAnimationListener(LDDungeonMain dungeonMain) {
			this.dungeonMain = dungeonMain;
		}

		final LDDungeonMain dungeonMain;

		@Override
		public void onAnimationEnd(Animation animation) {
			if(this.dungeonMain.isAutoDungeon) {
				this.dungeonMain.autoDungeonDelayHandler.sendEmptyMessageDelayed(0, AUTO_DUNGEON_DELAY);
			} else {
				this.dungeonMain.updateSubView();
			}

			return;
		}

		@Override
		public void onAnimationRepeat(Animation animation) {}

		@Override
		public void onAnimationStart(Animation animation) {
			this.dungeonMain.startCoinAnimation();

			this.dungeonMain.setClickEnabled(false);

			return;
		}
	}
}
