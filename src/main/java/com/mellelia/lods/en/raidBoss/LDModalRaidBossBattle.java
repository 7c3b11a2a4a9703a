/*
 * Runs the boss battle screen: it fills the boss and player gauges from the JSON passed in the
 * launching Intent, then replays a server-resolved battle one turn at a time. A tap or a stamina
 * recovery calls requestBattle, whose response goes through retrieveBattleData and a handler
 * message to doBattle. doBattle posts itself every 400 ms, or in skip mode consumes every turn at
 * once, and then runs either the reward animation or cleanUpBattle. From there the flow goes to
 * the level-up dialog or to endBattle, which picks an announcement, the result view, another
 * request or the attack-again popup. Every popup reports back through onActivityResult by request
 * code, and the flags isBattleOngoing, isActionEnabled and isBattleResultDisplayed gate which taps
 * and back presses are acted on.
 */
package com.mellelia.lods.en.raidBoss;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader.ImageContainer;
import com.android.volley.toolbox.ImageLoader.ImageListener;
import com.mellelia.lods.en.LDPopQuestLevelUp;
import com.mellelia.lods.en.LDTabBattle;
import com.mellelia.lods.en.R;
import com.mellelia.lods.en.api.LDAPIReinforcementFunction;
import com.mellelia.lods.en.custom.activities.LDActivity;
import com.mellelia.lods.en.custom.activities.LDPopAcknowledgement;
import com.mellelia.lods.en.custom.activities.LDPopConfirmation;
import com.mellelia.lods.en.custom.views.LDTextView;
import com.mellelia.lods.en.custom.views.LDTimer;
import com.mellelia.lods.en.db.dao.MainSettingDAO;
import com.mellelia.lods.en.guildboss.EventBossType;
import com.mellelia.lods.en.model.ReinforcementDetailWrapper;
import com.mellelia.lods.en.objects.LDUser;
import com.mellelia.lods.en.raidBoss.LDRaidBossRewardsHelper.DisplayType;
import com.mellelia.lods.en.raidBoss.LDRaidBossRewardsHelper.RequestSource;
import com.mellelia.lods.en.raidBoss.LDRaidBossSlashView.AttackType;
import com.mellelia.lods.en.skill.SkillManager;
import com.mellelia.lods.en.utils.LDAPI;
import com.mellelia.lods.en.utils.LDGlobals;
import com.mellelia.lods.en.utils.LDSoundManager;
import com.mellelia.lods.en.utils.LDUtilities;
import com.mellelia.lods.en.utils.OnControlledClickListener;
import com.mellelia.lods.en.utils.TimerCallback;
import com.mellelia.lods.en.utils.volley.LDJsonResponseHandler;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;
import com.mellelia.lods.en.utils.volley.RequestManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.codehaus.jackson.JsonNode;
import org.json.JSONObject;

/**
 * The boss battle modal.
 * 
 */
public class LDModalRaidBossBattle extends LDActivity implements ReinforcementCallBack
{
  private static final int BOSS_LIST_ATTACK_DELAY = 500;

  /**
   * Possible values of "title_effect" in the battle data; activateTitleElementEffect maps each one
   * to a glow drawable and a boss damage text color.
   */
  private static final int ELEMENT_ADVANTAGE = 1;
  private static final int ELEMENT_DISADVANTAGE = -1;
  private static final int ELEMENT_NEUTRAL = 0;
  /**
   * Passed to playerSlashView.setScale in initializeAnim.
   */
  private static final float PLAYER_SLASH_SCALE = 2.66f;

  /**
   * Compared with raidSkipAnimationFlg read from MainSettingDAO; any other value plays the battle
   * turn by turn.
   */
  private static final int RAID_SKIP_ON = 1;

  /**
   * Request codes.
   */
  public static final int REQUEST_ATTACK = 1;
  /**
   * The door animation result opens the attack-again popup; the level-up result continues at
   * endBattle.
   */
  public static final int REQUEST_DOOR_ANIMATION = 3;
  public static final int REQUEST_LEVELUP = 0;
  public static final int REQUEST_SHOW_ANNOUNCE = 2;
  public static final int REQUEST_SHOW_ERROR = 4;

  /**
   * Given to LDPopConfirmation as the two button result codes; under REQUEST_ATTACK,
   * RESULT_ATTACK_AGAIN sends a new battle request and any other code resets the screen.
   */
  public static final int RESULT_ATTACK_AGAIN = 1;
  public static final int RESULT_GIVE_UP = 0;

  /**
   * Read in onCreate; a missing extra counts as LAUNCH_ENCOUNTER.
   */
  public static final String INTENT_LAUNCH_TYPE = "launch_type";
  /**
   * Set in onBackPressed to isWin || isBossEscaped when the screen finishes with RESULT_OK.
   */
  public static final String INTENT_BATTLE_RESULT = "raid_boss_battle_result";
  /**
   * Used both as an Intent extra key and as the JSON field that holds the encounter data inside a
   * battle response.
   */
  public static final String INTENT_INIT_DATA = "init_data";
  public static final String INTENT_BOSS_URL = "boss_img_url";
  public static final String INTENT_BOSS_BG_URL = "boss_bg_url";
  /** Launch type */
  public static final int LAUNCH_BATTLE = 0;
  /**
   * With LAUNCH_ENCOUNTER the screen opens with the door and waits for a tap; with LAUNCH_BATTLE
   * the init data already holds a battle response, which starts playing after 500 ms.
   */
  public static final int LAUNCH_ENCOUNTER = 1;
  /**
   * Matched case-insensitively against each turn's "type" in doBattle.
   */
  public static final String PLAYER_ATTACK = "PLAYER_ATTACK";

  /**
   * Taken from the "message" field; when it is non-empty, endBattle shows the announcement first
   * and the result view follows when that popup closes.
   */
  private String announceMessage;
  private LDAPI api;

  /**
   * Starts as the boss_complete view and is replaced by the vortex view in showBattleResult on a
   * win; fadeInAnimation makes whichever one is current visible.
   */
  View battleResultImage;
  private JsonNode battleTurn;

  /**
   * Index of the next turn to play; retrieveBattleData resets it to 0 and doBattle post-increments
   * it, so it is 1 while the first turn is handled.
   */
  private int battleTurnPointer;
  private JsonNode battleTurnSequence;

  /** Boss related gauges and info */
  LDNetworkImageView bossBg;

  /**
   * Shows the damage of each player attack, or the skip-mode total; its color comes from the
   * attack type or from the title effect.
   */
  LDTextView bossDamageTextView;

  LDTextView bossHpValue;
  ProgressBar bossHpBar;

  /** Main three buttons for controlling boss battle */
  private View backupButton;

  /**
   * Read from "is_win"; it decides whether endBattle goes to the result view or to another
   * attempt, and it feeds the finishing result.
   */
  protected boolean isWin;

  /** Boss image and background */
  LDNetworkImageView bossImg;

  private LDTextView bossLevel;
  private LDTextView bossName;

  /** The container for compatibility mode. */
  ImageView compatibilityDoor;

  /**
   * Passed to SkillManager and repositioned by setSkillGroupPosition; cutInFlashAbove is also
   * shown directly when more than three skills fire in skip mode.
   */
  private View cutInFlash;
  private View cutInFlashAbove;
  /**
   * When this fade ends, isActionEnabled is turned back on.
   */
  Animation damageAnimation;

  FrameLayout.LayoutParams damageTextParams;
  private Animation fadeInAnimation;
  private View glowEffect;
  /**
   * True when coin, exp or token is non-zero; at the end of the sequence it chooses between the
   * reward animation and a direct call to cleanUpBattle.
   */
  private boolean haveReward;
  /**
   * Read from "is_level_up"; when true, cleanUpBattle shows the level-up dialog before endBattle.
   */
  private boolean isLevelUp;

  private String levelUpMessage;

  private ViewGroup mAttackFrame;

  /**
   * Set from "can_help", from the call-helper result and from onHelperCalled; once the call-helper
   * screen returns false, the backup button is disabled.
   */
  boolean mCanHelp = true;
  /**
   * Set when the attack frame is tapped during auto battle or when the timer ends mid-battle;
   * endBattle consumes it on a loss and resets instead of sending another request.
   */
  boolean mInterruptBattle;

  /**
   * True when the auto-battle setting equals 1; each loss then sends a new request without asking.
   */
  boolean mIsAutoBattle;
  boolean mIsTimerFinish;
  /**
   * The int -1 is 0xFFFFFFFF, opaque white, which is used until a title effect sets another color.
   */
  private int mDamageTextColor = -1;

  /**
   * Pixel sizes filled by initializeDimensions; they stay 0 until then, so setSkillGroupPosition
   * must run after it.
   */
  private int marginLarge = 0;
  private int marginXXXLarge = 0;

  private int cutin_flash_padding_left = 0;
  private int skill_title_padding_left = 0;
  private int skill_name_padding_left = 0;
  private int skill_title_padding_bottom = 0;
  private int skill_name_padding_bottom = 0;

  private View skillName;
  private View skillTitle;
  SkillManager skillManager;

  private View totalText;

  /**
   * Evaluated during construction, so an override of getEventBossType in a subclass runs before
   * that subclass's own field initializers and can rely only on constants.
   */
  EventBossType bossType = getEventBossType();

  /** Handles taps on the attack frame, the escape button and the backup button. */
  private OnControlledClickListener mClickListener = new OnControlledClickListener()
  {
    @Override
    public void onControlledClick(final View v)
    {
      // Every button is ignored while isActionEnabled is false. Reset, the end of a damage fade
      // and several popup results turn it on; a win and the end of the timer turn it off.
      if (isActionEnabled)
      {
        switch (v.getId())
        {
        case R.id.atk_button_frame:
          // In auto mode a tap only asks to stop: it sets mInterruptBattle and calls
          // onBackPressed, which does nothing while a battle is ongoing, so the stop takes effect
          // when endBattle reads the flag.
          if (mIsAutoBattle)
          {
            if (isBattleOngoing)
            {
              mInterruptBattle = true;
              onBackPressed();
            }
          }
          else
          {
            // In manual mode a tap starts a battle only when none is running. With less than 1
            // stamina it offers recovery instead. Otherwise it refreshes the stamina text and
            // clears isBattleResultDisplayed so a later back press shows the result again.
            if (!isBattleOngoing)
            {
              if (LDUser.GASSEN_VITAL < 1)
              {
                showRecover();
                break;
              }
              else
              {
                updateStamina();
                isBattleResultDisplayed = false;
                requestBattle();
              }
            }
          }
          break;
        case R.id.escape_button:
          // Below API level 11 the button is made INVISIBLE and keeps its layout space; from 11 up
          // it is removed with GONE.
          if (Build.VERSION.SDK_INT < 11)
          {
            backupButton.setVisibility(View.INVISIBLE);
          }
          else
          {
            backupButton.setVisibility(View.GONE);
          }
          onBackPressed();
          break;
        case R.id.backup_button:
          // raidDiscoverId must be numeric, or parseInt throws. The helpers that can be called
          // come back in onObtainSupportList.
          LDAPIReinforcementFunction.getReinforcementList(LDModalRaidBossBattle.this, LDModalRaidBossBattle.this,
                                                          Integer.parseInt(raidDiscoverId), bossType);
          break;
        }
      }
    }
  };

  private LDTextView coinReward;
  private LDTextView expReward;
  private Animation rewardAnimation;
  private Animation scaleAnimation;
  ViewGroup rewardContainer;
  private Animation playerSlideAnimation;
  View playerDamagedEffect;
  View playerDamagedEffect2;
  private Animation playerDamagedAnimation;
  private ProgressBar playerComboBar;
  private ProgressBar playerHpBar;
  private LDTextView playerComboLevel;
  private LDTextView playerBonusDamage;
  private LDTextView playerName;
  private LDNetworkImageView playerTitleThumbnail;
  private LDNetworkImageView playerImage;
  public boolean isActionEnabled;
  private ViewGroup tapGroup;
  private View tapButton;
  View tapStaminaButton;
  boolean isBattleOngoing;
  boolean isBattleResultDisplayed;
  boolean isCompatibilityShown;
  private View escapeButton;
  boolean isBossImgLoaded;
  boolean isBossBgLoaded;
  private LDTextView playerStamina;
  private ViewGroup warriorsGroup;
  LDTimer timerView;
  boolean isPlayerHpSet;
  private LDTextView tokenReward;
  private LDRaidBossSlashView playerSlashView;

  private int battleTotalTurns;

  protected String raidDiscoverId;

  // Animations and views to support Raid Skip Mode
  private int raidSkipAnimationFlg = 0;
  private Animation raidSkipBossDamageAnimation;
  private Animation raidSkipBossImageAnimation;
  private String raidSkillsTriggered = "";
  private int numSkillsTriggered = 0;
  private int totalAttackToRaidBoss = 0;
  int bossHp;
  int totalRemainingPlayerHP = 0;
  int maxHPValue = Integer.MIN_VALUE;
  JsonNode initialCombo = null;
  JsonNode finalCombo = null;
  private int battleDamage;
  private int bossMaxHp;
  private Animation tapBlinkAnimation;

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.active_battle_boss_battle_modal_new);

    // The recovery dialog's buttons use the same "battle" and "cancel" labels as the attack-again
    // popup.
    String retryBtn = getString(R.string.raid_pop_boss_battle);
    String cancelBtn = getString(R.string.ghp_btn_cancel);
    api = new LDAPI(this);
    api.setRecoveryButtonText(retryBtn, cancelBtn);
    api.setRecoveryCallback(new LDAPI.LDRecoverViaGoldCallback()
    {
      // LDAPI reports a finished gold recovery here. It recovers stamina, which ApiResponseHandler
      // has already stored in LDUser.
      public void onRecover(String from)
      {
        onRecoverStamina(LDUser.GASSEN_VITAL);
      }

      // Instead of recovering, re-opens the stamina recovery offer.
      public void onRecoverGold()
      {
        showRecover();
      }

      // Stores the new stamina and refreshes the text but does not start a battle, unlike
      // onRecoverStamina.
      public void onRecoverHeart(int gas)
      {
        LDUser.GASSEN_VITAL = gas;
        updateStamina();
      }

      // Stores the new stamina, refreshes the text and immediately sends the battle request the
      // recovery was for.
      public void onRecoverStamina(int gas)
      {
        LDUser.GASSEN_VITAL = gas;
        updateStamina();
        requestBattle();
      }
    });

    // The order matters: initializeAnim and the SkillManager below use views found by
    // initializeViews, and retrieveInitialData needs the dimensions for setSkillGroupPosition.
    initializeViews();
    initializeDimensions();
    initializeAnim();

    // Read before any data is parsed, because activateTitleElementEffect and setSkillGroupPosition
    // both branch on it.
    raidSkipAnimationFlg = MainSettingDAO.getRaidSkipAnimationFlg();
    mIsAutoBattle = MainSettingDAO.getRaidBossAutoBattleFlag() == 1;

    // SkillManager draws healing, bind, defence, cut-in and enemy effects on these views;
    // cutInFlash and the skill text views must already be set by initializeViews.
    skillManager = new SkillManager(this, (ImageView) findViewById(R.id.healing_bg_s1),
                                    (ImageView) findViewById(R.id.healing_flash_s1), (ImageView) findViewById(R.id.healing_bg_s2),
                                    (ImageView) findViewById(R.id.healing_flash_s2),
                                    (ImageView) findViewById(R.id.bind_eff1), (ImageView) findViewById(R.id.bind_eff2),
                                    (ImageView) findViewById(R.id.regist_eff1), (ImageView) findViewById(R.id.regist_eff2),
                                    (ImageView) findViewById(R.id.regist_eff3), (ImageView) findViewById(R.id.regist_eff4),
                                    (ImageView) findViewById(R.id.auto_regist_eff),
                                    (ImageView) findViewById(R.id.auto_status_eff1),
                                    findViewById(R.id.auto_status_eff2), (ImageView) findViewById(2131233407),
                                    (ImageView) findViewById(R.id.enemy_flash), (ImageView) findViewById(R.id.enemy_eff1),
                                    (ImageView) findViewById(R.id.enemy_shadow1),
                                    (ImageView) findViewById(R.id.enemy_shadow2),
                                    (ImageView) findViewById(R.id.enemy_shadow3),
                                    (ImageView) findViewById(R.id.player_body), findViewById(R.id.common_layout),
                                    findViewById(R.id.color_mask),
                                    (ImageView) findViewById(R.id.healing_flash), cutInFlash,
                                    (ImageView) cutInFlashAbove, (TextView) skillTitle,
                                    (TextView) skillName, totalText, findViewById(R.id.cut_in_port));

    int launchType = LAUNCH_ENCOUNTER;
    Intent intent = getIntent();
    if (intent != null)
    {
      launchType = intent.getIntExtra(INTENT_LAUNCH_TYPE, LAUNCH_ENCOUNTER);

      // The static door appears only on an encounter at API level 10 or lower;
      // hideCompatibilityDoor removes it after both boss images have finished loading.
      if (launchType == LAUNCH_ENCOUNTER && isCompatibilityMode())
      {
        /*
         * Show the "door" image in compatibility mode on pre-3.x devices
         * until the boss images are loaded.
         */
        showCompatibilityDoor();
        // Set the background music
        LDSoundManager.playBackgroundMusic(getApplicationContext(), R.raw.btl_ambient_event, true);
      }

      // With LAUNCH_BATTLE the encounter data sits under INTENT_INIT_DATA and is parsed first, so
      // bossHp and raidDiscoverId are set before the turns are read. Missing init data leaves the
      // gauges unset and raidDiscoverId null.
      String initData = intent.getStringExtra(INTENT_INIT_DATA);
      if (!TextUtils.isEmpty(initData))
      {
        JsonNode node = LDUtilities.getJsonNode(initData);
        if (launchType == LAUNCH_BATTLE)
        {
          retrieveInitialData(node.path(INTENT_INIT_DATA), launchType);
          retrieveBattleData(node);
        }
        else
        {
          retrieveInitialData(node, launchType);
        }
      }
    }

    mAttackFrame.setOnClickListener(mClickListener);
    escapeButton.setOnClickListener(mClickListener);
    backupButton.setOnClickListener(mClickListener);

    // On API levels above 10, an encounter opens the door animation screen; its result then leads
    // to the attack-again popup.
    if (launchType == LAUNCH_ENCOUNTER && !isCompatibilityMode())
    {
      /* Display the "door" animation on encounter. */
      startOpenDoorAnimation();
    }
    // The battle was already resolved by the server, so the tap indicators are hidden, the battle
    // is marked ongoing, and after 500 ms the message reaches handle, which starts playback.
    if (launchType == LAUNCH_BATTLE)
    {
      tapStaminaButton.setVisibility(View.GONE);
      tapButton.setVisibility(View.GONE);
      isBattleOngoing = true;
      isActionEnabled = true;
      handler.sendEmptyMessageDelayed(0, 500);
    }

  }

  @Override
  protected void handle(Message msg)
  {
    // Every message sent to handler starts or continues playback here, both the delayed start in
    // onCreate and the one sent after a battle response.
    doBattle();
  }

  /**
   * Indicates whether compatibility mode is enabled and active. This is the case
   * if the OS build version is <= 10.
   * 
   * @return {@code true} if compatibility mode is active; {@code false}
   *         otherwise.
   */
  private boolean isCompatibilityMode()
  {
    return Build.VERSION.SDK_INT <= 10;
  }

  /**
   * Displays the content for "door" transition in compatibility mode for
   * pre-3.x devices, until the essential graphic asset is loaded from the
   * remote server.
   */
  private void showCompatibilityDoor()
  {
    // While this flag is set, onBackPressed is ignored. The door is made clickable so it takes the
    // taps meant for the views beneath it.
    isCompatibilityShown = true;

    compatibilityDoor.setClickable(true);
    compatibilityDoor.setImageResource(R.drawable.compat_door);
    compatibilityDoor.setVisibility(View.VISIBLE);
  }

  /**
   * Hides the content for "door" transition in compatibility mode for pre-3.x
   * devices once all the essential graphic assets are loaded from the remote
   * server.
   */
  final void hideCompatibilityDoor()
  {
    // Each image callback calls this method, so the door is hidden only after the second image
    // finishes, whether it loaded or failed, and then with a further 2000 ms delay.
    if (isCompatibilityShown && isBossImgLoaded && isBossBgLoaded)
    {

      handler.postDelayed(new Runnable()
      {
        @Override
        public void run()
        {
          compatibilityDoor.setVisibility(View.GONE);
          compatibilityDoor.setAnimation(null);
          isCompatibilityShown = false;
        }
      }, 2000);
    }
  }

  @Override
  protected void onDestroy()
  {
    // The slash view is disposed before the activity is torn down; the skill animation views are
    // reset afterwards.
    playerSlashView.dispose();
    super.onDestroy();
    resetAnimationViews();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    switch (requestCode)
    {
    case 1100:
      showRecover();
      break;
    case LDTabBattle.REQUESTCODE_RECOVER:
      // Result 401 passes the gold amounts from the returned data to recoverUseGold; result 213
      // refreshes stamina and starts a battle; any other result resets the screen.
      switch (resultCode)
      {
      case 401:
        api.recoverUseGold("30", data.getIntExtra("gold", 0), data.getStringExtra("needGold"),
                           data.getStringExtra("from"), raidDiscoverId, bossType.getDiscoverIdNode());
        break;
      case 213:
        updateStamina();
        requestBattle();
        break;
      default:
        reset();
      }
      break;
    // Closing the level-up dialog continues where cleanUpBattle would have gone without a
    // level-up.
    case REQUEST_LEVELUP:
      endBattle();
      break;
    case REQUEST_ATTACK:
      switch (resultCode)
      {
      case RESULT_ATTACK_AGAIN:
        requestBattle();
        break;
      case RESULT_GIVE_UP:
      default:
        reset();
      }
      break;
    // After an announcement, even on a loss, the result view is shown instead of the attack-again
    // popup.
    case REQUEST_SHOW_ANNOUNCE:
      showBattleResult();
      break;
    case REQUEST_DOOR_ANIMATION:
      showAttackAgainPopup();
      break;
    // On OK, the chosen helpers go to the call screen, with a default maximum of 8; any other
    // result only re-enables actions.
    case LDAPIReinforcementFunction.REQUEST_SELECT_HELPER:

      if (resultCode == RESULT_OK)
      {
        int count = data.getIntExtra("max_helper", 8);
        int discoverId = data.getIntExtra("raid_boss_discover_id", 0);
        ReinforcementDetailWrapper list = (ReinforcementDetailWrapper) data.getSerializableExtra("helper");
        toCallHelper(discoverId, count, list);
      }
      else
      {
        isActionEnabled = true;
      }
      break;
    case LDAPIReinforcementFunction.REQUEST_CALL_HELPER:
      // Canceling the call screen returns to the selection screen with the same helpers; data must
      // be present here in both branches, because getBooleanExtra is called on it first.
      mCanHelp = data.getBooleanExtra("can_call", true);
      if (resultCode == RESULT_CANCELED)
      {
        ReinforcementDetailWrapper list = (ReinforcementDetailWrapper) data.getSerializableExtra("helper");
        int count = data.getIntExtra("max_helper", 8);
        int discoverId = data.getIntExtra("raid_boss_discover_id", 0);
        onObtainSupportList(discoverId, count, list.getData());
      }
      else
      {
        isActionEnabled = true;
      }
      if (!mCanHelp)
      {
        backupButton.setEnabled(false);
      }
      break;
    // Error popups put the screen back into the waiting state.
    case REQUEST_SHOW_ERROR:
    case LDAPI.REQUEST_RECOVER_GOLD_ERROR:
    case LDAPI.REQUEST_HAS_RECOVER_ERROR:
      reset();
      break;
    case LDAPIReinforcementFunction.REQUEST_HELPER_FAILED:
    // These popups only re-enable actions and change no other state.
    case LDRaidBossRewardsHelper.REQUEST_SHOW_INCENTIVES:
    case LDRaidBossRewardsHelper.REQUEST_SHOW_ERROR:
      isActionEnabled = true;
      break;
    }
  }

  /**
   * Reset UI related to battle and make it ready for next battle.
   */
  private void reset()
  {
    // Shows the stamina tap indicator again. In auto mode it also restores the escape and backup
    // buttons, which cleanUpBattle restores only in manual mode.
    isBattleOngoing = false;
    tapStaminaButton.setVisibility(View.VISIBLE);
    tapButton.setVisibility(View.GONE);

    if (mIsAutoBattle)
    {
      backupButton.setVisibility(View.VISIBLE);
      escapeButton.setVisibility(View.VISIBLE);

    }
    isActionEnabled = true;
  }

  /**
   * Launch reinforcement selection screen
   * @param discoverId
   *          The boss discover id
   * @param count
   *          The maximum number of helpers
   * @param list
   *          The helpers
   */
  private void toCallHelper(int discoverId, int count, ReinforcementDetailWrapper list)
  {
    // Its result returns under REQUEST_CALL_HELPER, where a cancel reopens the selection screen.
    Intent intent = new Intent(this, LDPopRaidBossCallReinforcement.class);
    intent.putExtra("raid_boss_discover_id", discoverId);
    intent.putExtra("helper", list);
    intent.putExtra("max_helper", count);
    intent.putExtra("boss_type", getEventBossType());
    startActivityForResult(intent, LDAPIReinforcementFunction.REQUEST_CALL_HELPER);

  }

  @Override
  public void onBackPressed()
  {
    // Back is ignored during a battle and while the door is shown. The first press shows the
    // result view; the next one finishes the screen with RESULT_OK and the win flag.
    if (!isBattleOngoing && !isCompatibilityShown)
    {
      escapeButton.setVisibility(View.GONE);
      backupButton.setVisibility(View.GONE);
      if (!isBattleResultDisplayed)
      {
        showBattleResult();
      }
      else
      {
        Intent returnIntent = new Intent();
        returnIntent.putExtra(INTENT_BATTLE_RESULT, isWin || isBossEscaped);
        setResult(RESULT_OK, returnIntent);
        resetAnimationViews();
        super.onBackPressed();
      }
    }
  }

  boolean isBossEscaped;

  /**
   * Simulates the battle to take place in combat.
   */
  final void doBattle()
  {
    // Plays the next turn while any remain. For example, with 5 turns, pointers 0 to 4 are played
    // and the sixth call takes the end branch; an empty sequence goes straight to the end.
    if (battleTurnPointer < battleTotalTurns && battleTotalTurns != 0)
    {
      battleTurn = battleTurnSequence.path(battleTurnPointer++);
      String type = battleTurn.path("type").asText();

      // handle skip mode
      if (battleTurnPointer == 1)
      {
        totalAttackToRaidBoss = 0;
        initialCombo = null;
        maxHPValue = Integer.MIN_VALUE;
      }
      // Skip mode only accumulates and calls itself with no delay, so the whole sequence is
      // consumed in one pass, with a recursion depth equal to the turn count, and only the end
      // branch animates.
      if (raidSkipAnimationFlg == RAID_SKIP_ON)
      {
        // A missing field reads as 0, so turns without damage add nothing; totalRemainingPlayerHP
        // keeps the last turn's value.
        totalAttackToRaidBoss += battleTurn.path("damage_to_boss").asInt();
        totalRemainingPlayerHP = battleTurn.path("player_remain").asInt();
        JsonNode comboNode = battleTurn.path("combo_status");
        if (!comboNode.isMissingNode())
        {
          // initialCombo keeps the first turn that has combo_status and finalCombo the last one,
          // so the end branch can move the gauge from one to the other.
          if (initialCombo == null)
          {
            initialCombo = comboNode;
          }
          finalCombo = comboNode;
        }
        // The first "player_remain" found becomes the starting HP shown before the final value is
        // applied.
        if (maxHPValue == Integer.MIN_VALUE)
        {
          JsonNode remainNode = battleTurn.path("player_remain");
          if (!remainNode.isMissingNode())
          {
            maxHPValue = remainNode.asInt();
          }

        }
        // A skill name that already appears anywhere in the collected text is not added again, and
        // numSkillsTriggered counts only names that were added.
        if (type.toLowerCase().contains("skill"))
        {
          JsonNode skillNode = battleTurn.path("skill_information");
          if (!skillNode.isMissingNode())
          {
            String skillTriggeredName = skillNode.path("name").asText();
            if (!raidSkillsTriggered.contains(skillTriggeredName))
            {
              raidSkillsTriggered += "\n" + skillTriggeredName;
              numSkillsTriggered++;
            }
          }
        }
        doBattle();
      }
      // handle normal mode
      else
      {
        // Normal mode handles one turn and schedules the next after 400 ms; a type that matches
        // none of the branches only waits.
        int playerRemain = battleTurn.path("player_remain").asInt();
        if (PLAYER_ATTACK.equalsIgnoreCase(type))
        {
          battleDamage = battleTurn.path("damage_to_boss").asInt();

          // The color follows the slash view's current attack type; an ATTACK_SKILL or
          // DAMAGE_CAP_SKILL turn sets it to SKILL, which turns this attack's number red.
          switch (playerSlashView.getCurrentAttackType())
          {
          case NORMAL:
            bossDamageTextView.setTextColor(mDamageTextColor);
            break;
          case SKILL:
            bossDamageTextView.setTextColor(Color.RED);
            break;
          default:
            break;
          }
          bossDamageTextView.setText(String.valueOf(battleDamage));
          // updateBossHpGauge subtracts battleDamage, so battleDamage must be assigned first.
          updateBossHpGauge();
          updatePlayerHpGauge(playerRemain);
          updateCombo(battleTurn.path("combo_status"));

          // attack_effect sets the slash level, and each slash is drawn at a random angle from 0
          // to 360 degrees.
          int attackEffect = battleTurn.path("attack_effect").asInt();
          playerSlashView.changeLevel(attackEffect);
          float randomAngle = LDUtilities.getRandom(0.0f, 360.0f);
          playerSlashView.setAngle(randomAngle);
          playerSlashView.playAnimation();

        }
        else
        {
          // The boss's attack turns are recognized by the type string of the boss type. An active
          // defence skill plays its effect instead of the attack sound.
          if (type.equals(getEventBossType().getBossBattleAttackType()))
          {
            updatePlayerHpGauge(playerRemain);

            if (skillManager.isDefenceActivated())
            {
              skillManager.startDefenseSkillActiveEffect();
            }
            else
            {
              LDSoundManager.playSoundEffects(LDSoundManager.SOUND.QUEST_BOSS_ATTACK);
            }

            battleDamage = battleTurn.path("damage_to_player").asInt();
            playerDamagedEffect.startAnimation(playerDamagedAnimation);
            playerDamagedEffect2.startAnimation(playerDamagedAnimation);
            bossImg.startAnimation(scaleAnimation);
            playerImage.startAnimation(playerSlideAnimation);
            // Resetting to NORMAL means a skill colors only the player attacks before the next
            // boss attack.
            playerSlashView.changeAttackType(AttackType.NORMAL);
          }
          else if (type.toLowerCase().contains("skill"))
          {
            String skillName = battleTurn.path("skill_information").path("name").asText();
            // Activate player active skill
            activateSkill(type, skillName, battleTurn);
          }
        }
        // Set the delay post animation and calling the next turn.
        handler.postDelayed(new Runnable()
        {
          @Override
          public void run()
          {
            doBattle();
          }
        }, 400);
      }
    }
    else
    {
      // When the sequence is done, the skip-mode totals and the reward animation run only when
      // there is a reward; the end of that animation calls cleanUpBattle, which the no-reward path
      // calls directly.
      if (haveReward)
      {
        if (raidSkipAnimationFlg == RAID_SKIP_ON)
        {
          // The HP is clamped at zero: for example, 1,000 remaining minus a 1,500 total shows 0.
          bossHp = bossHp - totalAttackToRaidBoss;
          bossHp = bossHp < 0 ? 0 : bossHp;
          bossHpValue.setText(LDUtilities.formatNum(bossHp, "#,###"));
          animateSecondaryProgress(bossHpBar, bossHp);
          bossHpBar.setMax(bossMaxHp);
          bossHpBar.setProgress(bossHp);

          bossDamageTextView.setText(((Integer) totalAttackToRaidBoss).toString());
          bossDamageTextView.startAnimation(raidSkipBossDamageAnimation);
          bossImg.startAnimation(raidSkipBossImageAnimation);
          if (!TextUtils.isEmpty(raidSkillsTriggered))
          {
            // Drops the leading newline added before the first name; for example, "\nA\nB" becomes
            // "A\nB".
            raidSkillsTriggered = raidSkillsTriggered.substring(1);
            if (numSkillsTriggered > 3)
            {
              cutInFlashAbove.setVisibility(View.VISIBLE);
            }
            // Show the skill cut-in flash
            skillManager.activateCutInFlash(raidSkillsTriggered);
            skillManager.startSkillPlayerFlashEffect();

            raidSkillsTriggered = "";
            numSkillsTriggered = 0;
          }
          // The gauges are first set to the starting HP and combo, then 100 ms later to the final
          // values, so the secondary-progress animation shows the change.
          updatePlayerHpGauge(maxHPValue);
          updateCombo(initialCombo);

          handler.postDelayed(new Runnable()
          {
            public void run()
            {
              updatePlayerHpGauge(totalRemainingPlayerHP);
              updateCombo(finalCombo);
            }
          }, 100);
          LDSoundManager.playSoundEffects(LDSoundManager.SOUND.RAID_BOSS_ATTACK_FINISH);
        }
        rewardContainer.startAnimation(rewardAnimation);
      }
      else
      {
        cleanUpBattle();
      }
    }
  }

  private void setSkillGroupPosition()
  {
    // In skip mode the cut-in flash has no padding and the skill texts use the general margins;
    // otherwise they use their dedicated dimensions.
    if (raidSkipAnimationFlg == RAID_SKIP_ON)
    {
      cutInFlash.setPadding(0, 0, 0, 0);
      skillTitle.setPadding(marginXXXLarge, 0, 0, 0);
      skillName.setPadding(marginLarge, 0, 0, marginLarge);
    }
    else
    {
      cutInFlash.setPadding(cutin_flash_padding_left, 0, 0, 0);
      skillTitle.setPadding(skill_title_padding_left, 0, 0, skill_title_padding_bottom);
      skillName.setPadding(skill_name_padding_left, 0, 0, skill_name_padding_bottom);
    }
  }

  /**
   * This method will handle effect for title element.
   * 
   * @param titleElement
   *          - int for title element
   */
  private void activateTitleElementEffect(int titleElement)
  {
    // Values other than the three constants leave the glow drawable and the stored color
    // unchanged.
    switch (titleElement)
    {
    case ELEMENT_ADVANTAGE:
      glowEffect.setBackgroundResource(R.drawable.effect_advantage);
      mDamageTextColor = Color.RED;
      break;
    case ELEMENT_DISADVANTAGE:
      glowEffect.setBackgroundResource(R.drawable.vortex_mask5);
      mDamageTextColor = Color.BLUE;
      break;
    case ELEMENT_NEUTRAL:
      glowEffect.setBackgroundResource(R.drawable.effect_normal);
      mDamageTextColor = Color.WHITE;
      break;
    }
    // In skip mode the damage text is always white, whatever the element.
    bossDamageTextView.setTextColor(raidSkipAnimationFlg == RAID_SKIP_ON ? Color.WHITE : mDamageTextColor);
  }

  public void activateSkill(String type, String skillName, JsonNode battleTurn)
  {
    // Dispatches on the exact type string; unknown types do nothing.
    if (type.equals("HEALING_SKILL"))
    {
      skillManager.activateCutInFlash(skillName);
      skillManager.startSkillPlayerFlashEffect(); // Activate player flash effect

      // When "heal_of_player" is missing, the amount is -1. The target is the heal plus the
      // current bar progress: 500 current plus 200 healed gives 700.
      int healingAmount = -1;
      if (battleTurn.has("heal_of_player"))
      {
        healingAmount = battleTurn.path("heal_of_player").asInt();
      }

      skillManager.activateHealing(healingAmount + playerHpBar.getProgress(),
                                   playerHpBar);
    }

    else if (type.equals("BINDING_SKILL_START"))
    {
      skillManager.activateCutInFlash(skillName);
      skillManager.startSkillPlayerFlashEffect();

      // Bind action now
      handler.postDelayed(new Runnable()
      {
        @Override
        public void run()
        {

          skillManager.activateBindSkillBindEffect();
        }
      }, 100);
    }
    else if (type.equals("BINDING_SKILL_FINISH"))
    {
      // Remove the bind effect
      skillManager.clearBindSkillBindEffect();
    }
    else if (type.equals("DEFENCE_SKILL_START"))
    {
      skillManager.activateCutInFlash(skillName);
      skillManager.startDefenseSkillStartEffect();

    }
    else if (type.equals("DEFENCE_SKILL_FINISH"))
    {
      skillManager.startDefenseSkillEndEffect();
    }

    else if (type.equals("ATTACK_SKILL"))
    {
      skillManager.activateCutInFlash(skillName);
      skillManager.startSkillPlayerFlashEffect();
      // Marks the next player attack as a skill so its damage text turns red.
      playerSlashView.changeAttackType(AttackType.SKILL);

    }
    else if (type.equals("DAMAGE_CAP_SKILL"))
    {
      skillManager.activateCutInFlash(skillName);
      skillManager.startDamageCapEffect();
      playerSlashView.changeAttackType(AttackType.SKILL);
    }
  }

  /**
   * Called when the complete battle sequence has finished.
   */
  private void endBattle()
  {
    // Remove the bind effect if still showing
    skillManager.clearBindSkillBindEffect();

    //remove defence skill effect
    skillManager.clearDefenceSkillEffect();

    // The announcement comes first. Then a win shows the result; on a loss an interrupt resets,
    // auto mode requests again, and otherwise the player is asked.
    if (!TextUtils.isEmpty(announceMessage))
    {
      showAnnouncePopup();
    }
    else
    {
      if (!isWin)
      {
        if (mInterruptBattle)
        {
          mInterruptBattle = false;
          reset();
        }
        else
        {
          if (mIsAutoBattle)
          {
            requestBattle();
          }
          else
          {
            showAttackAgainPopup();
          }
        }
      }
      else
      {
        showBattleResult();
      }
    }
  }

  /**
   * Show an alert pop up when the call for reinforcement is unsuccessful.
   */
  final void showReinforcementFailPopup()
  {
    // The acknowledgement returns under REQUEST_HELPER_FAILED, which only re-enables actions.
    Intent popupErrorIntent = new Intent(this, LDPopAcknowledgement.class);
    popupErrorIntent.putExtra("title", getResources().getString(R.string.raid_pop_boss_fail_to_call));
    popupErrorIntent.putExtra("msg", getBackupRequestErrorMsg());
    popupErrorIntent.putExtra("btnNm1", getResources().getString(R.string.raid_pop_boss_got_it));
    startActivityForResultTranslucent(popupErrorIntent, LDAPIReinforcementFunction.REQUEST_HELPER_FAILED);
  }

  /**
   * Shows a popup to display for any announcements.
   */
  private void showAnnouncePopup()
  {
    Intent popupAnnounceIntent = new Intent(this, LDPopAcknowledgement.class);
    popupAnnounceIntent.putExtra("title", getString(R.string.raid_pop_boss_message));
    popupAnnounceIntent.putExtra("msg", announceMessage);

    startActivityForResult(popupAnnounceIntent, REQUEST_SHOW_ANNOUNCE);
  }

  /**
   * Asks the user whether to attack again. If the user chooses to fight again
   * another battle request will be sent.
   */
  final void showAttackAgainPopup()
  {
    Intent popupAttackIntent = new Intent(this, LDPopConfirmation.class);
    popupAttackIntent.putExtra("title", getString(R.string.raid_pop_boss_result_title));
    popupAttackIntent.putExtra("msg", getString(R.string.raid_pop_boss_result_msg));
    popupAttackIntent.putExtra("btnNm1", getString(R.string.raid_pop_boss_battle));
    popupAttackIntent.putExtra("isCancelBlack", true);
    popupAttackIntent.putExtra("btnNm2", getString(R.string.ghp_btn_cancel));
    popupAttackIntent.putExtra("btnNm1ResultCode", RESULT_ATTACK_AGAIN);
    popupAttackIntent.putExtra("btnNm2ResultCode", RESULT_GIVE_UP);
    // The two buttons return RESULT_ATTACK_AGAIN or RESULT_GIVE_UP under REQUEST_ATTACK.
    startActivityForResult(popupAttackIntent, REQUEST_ATTACK);
  }

  /**
   * Displays the level up dialog if the player has leveled up.
   */
  private void showLevelUpDialog()
  {
    Intent levelupIntent = new Intent(this, LDPopQuestLevelUp.class);
    levelupIntent.putExtra("messageExtra", levelUpMessage);
    // Its result arrives as REQUEST_LEVELUP and continues at endBattle.
    startActivityForResult(levelupIntent, REQUEST_LEVELUP);
  }

  /**
   * Sets the view to show the battle result.
   */
  protected void showBattleResult()
  {
    // Marks the result as shown, so the next back press finishes the screen.
    isBattleOngoing = false;
    isBattleResultDisplayed = true;
    LDSoundManager.SOUND START_SOUND = LDSoundManager.SOUND.RAID_BOSS_LOSE;

    // On a win the buttons are hidden, rewards are requested with raidDiscoverId parsed as an int,
    // and the vortex view with the win sound replaces the default result image and sound.
    if (isWin)
    {
      backupButton.setVisibility(View.GONE);
      escapeButton.setVisibility(View.GONE);
      LDRaidBossRewardsHelper rewardsHelper = new LDRaidBossRewardsHelper(this, bossType);
      rewardsHelper.setDisplayType(DisplayType.PLAYER);
      rewardsHelper.setRequestSource(RequestSource.BOSS_BATTLE_WINDOW);
      rewardsHelper.battleStatusApiRequest(Integer.parseInt(raidDiscoverId));
      battleResultImage = findViewById(R.id.vortex);
      START_SOUND = LDSoundManager.SOUND.RAID_BOSS_WIN;
    }

    battleResultImage.startAnimation(fadeInAnimation);
    LDSoundManager.playSoundEffects(START_SOUND);
    tapStaminaButton.setVisibility(View.GONE);
    tapButton.setVisibility(View.VISIBLE);
    // Actions stay enabled only after a loss, so the player can tap to start again.
    isActionEnabled = !isWin;

  }

  /**
   * Offers stamina recovery to the player.
   */
  final void showRecover()
  {
    // The outcome comes back through the recovery callback set in onCreate or through
    // onActivityResult.
    api.hasRecover("30", "4", raidDiscoverId, bossType.getDiscoverIdNode());

  }

  /**
   * Reduces the boss HP gauge and makes sure that the boss HP number does not
   * go below zero.
   */
  private void updateBossHpGauge()
  {
    // The secondary progress animates down after the primary value has already dropped, which
    // leaves a trailing bar. Damage larger than the HP clamps to 0: for example, 300 minus 500
    // shows 0.
    bossHp = bossHp - battleDamage;
    bossHp = bossHp < 0 ? 0 : bossHp;
    bossHpValue.setText(LDUtilities.formatNum(bossHp, "#,###"));

    animateSecondaryProgress(bossHpBar, bossHp);
    bossHpBar.setMax(bossMaxHp);
    bossHpBar.setProgress(bossHp);
  }

  /**
   * Updates the warrior's HP gauge to the value provided from the server.
   * 
   * @param playerRemain
   *          The amount of HP the player currently has.
   */
  final void updatePlayerHpGauge(int playerRemain)
  {
    final int newPlayerHp;
    // The first HP reported after the screen opens is treated as full: a first value of 800 sets
    // the maximum to 800, and a later 600 fills 75%. The flag is never cleared, so the maximum
    // holds for the rest of the screen's life.
    if (!isPlayerHpSet)
    {
      playerHpBar.setMax(playerRemain);
      playerHpBar.setSecondaryProgress(playerRemain);
      isPlayerHpSet = true;
      newPlayerHp = playerRemain;
    }
    else
    {
      newPlayerHp = playerRemain;
    }

    animateSecondaryProgress(playerHpBar, newPlayerHp);
    playerHpBar.setProgress(newPlayerHp);
  }
  @SuppressLint("NewApi")
  private void animateSecondaryProgress(ProgressBar progressBar, int progress)
  {
    // From API level 11 the secondary progress animates after a 150 ms delay over 150 ms; earlier
    // versions set it at once.
    if ( Build.VERSION.SDK_INT >= 11 )
    {
      ObjectAnimator animation = ObjectAnimator.ofInt(progressBar, "secondaryProgress", progress);
      animation.setStartDelay(150);
      animation.setDuration(150);
      animation.setInterpolator(new AccelerateInterpolator());
      animation.start();
    }
    else
    {
      progressBar.setSecondaryProgress(progress);
    }
  }
  /**
   * Instantiate all layout elements (views).
   */
  private void initializeViews()
  {

    // The casts rely on the layout declaring these ids with matching view types.
    compatibilityDoor = (ImageView) findViewById(R.id.compatibility);
    bossImg = (LDNetworkImageView) findViewById(R.id.enemy_img);
    bossBg = (LDNetworkImageView) findViewById(R.id.bg_main);

    bossName = (LDTextView) findViewById(R.id.enemy_name1);
    bossLevel = (LDTextView) findViewById(R.id.enemy_level1);
    bossHpValue = (LDTextView) findViewById(R.id.enemy_hp);
    bossHpBar = (ProgressBar) findViewById(R.id.enemy_hp_bar);

    bossDamageTextView = (LDTextView) findViewById(R.id.total_damage);
    playerSlashView = (LDRaidBossSlashView) findViewById(R.id.slash);

    mAttackFrame = (ViewGroup) findViewById(R.id.atk_button_frame);
    playerImage = (LDNetworkImageView) findViewById(R.id.warrior_image);
    playerTitleThumbnail = (LDNetworkImageView) findViewById(R.id.iconTitle3);
    playerName = (LDTextView) findViewById(R.id.warrior_name);
    playerHpBar = (ProgressBar) findViewById(R.id.warrior_hp_bar);
    playerComboBar = (ProgressBar) findViewById(R.id.combo_bar);
    playerStamina = (LDTextView) findViewById(R.id.hp_heart);
    playerDamagedEffect = findViewById(R.id.warrior_damaged3);
    playerDamagedEffect2 = findViewById(R.id.warrior_damaged2);

    playerComboLevel = (LDTextView) findViewById(R.id.combo_level);
    playerBonusDamage = (LDTextView) findViewById(R.id.bonus_damage);

    warriorsGroup = (ViewGroup) findViewById(R.id.team_memberlist);

    timerView = (LDTimer) findViewById(R.id.timer);

    tapGroup = (ViewGroup) findViewById(R.id.tap_group);
    tapButton = findViewById(R.id.tap_bottom);
    tapStaminaButton = findViewById(R.id.tap_hp);

    rewardContainer = (ViewGroup) findViewById(R.id.rewards_animate_sec);
    coinReward = (LDTextView) findViewById(R.id.coin_amount);
    expReward = (LDTextView) findViewById(R.id.exp_amount);
    tokenReward = (LDTextView) findViewById(R.id.token_amount);
    battleResultImage = findViewById(R.id.boss_complete);
    escapeButton = findViewById(R.id.escape_button);
    backupButton = findViewById(R.id.backup_button);

    cutInFlash = findViewById(R.id.cut_in);
    cutInFlashAbove = findViewById(R.id.cut_in_above);
    skillTitle = findViewById(R.id.skill_title);
    skillName = findViewById(R.id.skill_name);
    totalText = findViewById(R.id.skill_total);
    glowEffect = findViewById(R.id.glow);
  }

  /**
   * Initialize the dimensions.
   */
  private void initializeDimensions()
  {
    Resources res = getResources();
    marginLarge = res.getDimensionPixelSize(R.dimen.margin_large);
    marginXXXLarge = res.getDimensionPixelSize(R.dimen.margin_xxx_large);
    cutin_flash_padding_left = res.getDimensionPixelSize(R.dimen.cutin_flash_left);
    skill_title_padding_left = res.getDimensionPixelSize(R.dimen.skill_title_left);
    skill_name_padding_left = res.getDimensionPixelSize(R.dimen.skill_name_left);
    skill_title_padding_bottom = res.getDimensionPixelSize(R.dimen.skill_title_bottom);
    skill_name_padding_bottom = res.getDimensionPixelSize(R.dimen.skill_name_bottom);
  }

  /**
   * Reset animation views to view's default state
   */
  private void resetAnimationViews()
  {
    // Returns the healing flash and the cut-in views to their default state so leftover effects do
    // not show.
    SkillManager.resetHealing(findViewById(R.id.healing_flash));
    SkillManager.resetCutInFlash(cutInFlash, skillTitle, skillName, totalText);
  }

  /**
   * Retrieves the battle data to play the boss battle.
   * 
   * @param node
   *          The battle data to parse.
   */
  final void retrieveBattleData(JsonNode node)
  {
    updateStamina();

    // The boss-type module node sits under INTENT_INIT_DATA in a battle response, unlike the
    // encounter data parsed by retrieveInitialData.
    JsonNode uniNode = node.path(INTENT_INIT_DATA).path(bossType.getApiModuleNode());
    isLevelUp = node.path("is_level_up").asBoolean();
    levelUpMessage = node.path("guide_message").asText();
    announceMessage = node.path("message").asText();
    isWin = node.path("is_win").asBoolean();

    mCanHelp = uniNode.path("can_help").asBoolean();

    /* Battle sequence. */
    battleTurnSequence = node.path("battle_scene_sequence");
    // Resets playback to the first turn; a sequence of size 0 makes doBattle go straight to its
    // end branch.
    battleTotalTurns = battleTurnSequence.size();
    battleTurnPointer = 0;
    // Restarts the countdown with the remaining time in the response.
    updateTimer(uniNode.path("remaining_time").asLong());

    /* Battle result. */
    Resources res = getResources();
    String rewardText = res.getString(R.string.equalSignWithSpace);
    coinReward.setText(rewardText + node.path("coin").asText());
    expReward.setText(rewardText + node.path("exp").asText());
    tokenReward.setText(rewardText + node.path("gacha_token").asText());
    // Any non-zero reward, even a negative one, counts.
    haveReward = checkHaveReward(node.path("coin").asInt(),
                                 node.path("exp").asInt(), node.path("gacha_token").asInt());
    int titleEffect = node.path(INTENT_INIT_DATA).path("title_effect").asInt();
    activateTitleElementEffect(titleEffect);

    /* Hide the Escape and Back Up buttons. */
    escapeButton.setVisibility(View.GONE);
    // These buttons stay hidden during playback and come back in cleanUpBattle in manual mode or
    // in reset in auto mode.
    backupButton.setVisibility(View.GONE);
  }

  private String bossImgUrl;
  private String bossBgUrl;

  /**
   * Retrieves the initial data to populate the boss battle.
   * 
   * @param node
   *          The initial data
   * @param launchType
   *          The source of Intent.
   */
  private void retrieveInitialData(JsonNode node, int launchType)
  {
    // Data common to the encounter and battle responses (player, boss info,
    // boss HP, combo data).
    JsonNode uniNode = node.path(bossType.getApiModuleNode());
    // The leader units fill the team thumbnails, and the player's own name and images come from
    // LDUser.
    setWarriors(node.path("leader_units"));

    playerName.setText(LDUser.NAME);
    playerImage.setImageUrl(LDUser.IMAGE_THUMBNAIL);

    if (shouldShowTitleThumbnail())
    {
      playerTitleThumbnail.setImageUrl(LDUser.TITLE_THUMBNAIL);
    }
    updateStamina();
    // Kept as text and parsed to an int only when rewards or helpers are requested.
    raidDiscoverId = uniNode.path(bossType.getBattleDiscoverIdNode()).asText();
    loadBossImages(uniNode);
    bossName.setText(uniNode.path("name").asText());
    bossLevel.setText(LDUtilities.formatNumThousands(uniNode.path("level").asText()));

    if (LDGlobals.getLODReleaseTarget() == LDGlobals.LODReleaseTarget.JAPAN)
    {
      bossName.setIncludeFontPadding(true);
    }

    /* Boss HP. */
    bossHp = uniNode.path("remaining_health").asInt();
    bossMaxHp = uniNode.path("max_health").asInt();
    bossHpValue.setText(LDUtilities.formatNum(bossHp, "#,###"));
    bossHpBar.setMax(bossMaxHp);
    bossHpBar.setProgress(bossHp);
    bossHpBar.setSecondaryProgress(bossHp);
    updateCombo(uniNode);
    updateTimer(uniNode.path("remaining_time").asLong());
    setSkillGroupPosition();
  }

  /**
   * Checks if there are any rewards.
   * 
   * @param coin
   *          The amount of coins
   * @param exp
   *          The amount of exp
   * @param token
   *          The amount of token
   * @return Return true if there are any rewards otherwise false.
   */
  private boolean checkHaveReward(int coin, int exp, int token)
  {
    // Returns true if any of the three is non-zero: for example, 0, 0, 5 gives true.
    return (coin != 0 || exp != 0 || token != 0);
  }

  /**
   * Sets the timer for the battle.
   * 
   * @param remainTime
   *          The remaining time value.
   */
  private void updateTimer(long remainTime)
  {
    // The server gives seconds; the timer takes milliseconds, so 90 becomes 90000. Each call
    // replaces the callback and restarts the timer.
    timerView.setTime(remainTime * 1000);
    timerView.setCallback(new TimerCallback()
    {
      @Override
      public void onTick(long millisUntilFinished)
      {

      }

      @Override
      public void onFinish(Integer position)
      {
        // When time runs out during a battle or in auto mode, the battle only stops at endBattle.
        // When idle with actions enabled, actions are disabled and the result is shown.
        if (isBattleOngoing || mIsAutoBattle)
        {
          // Interrupt battle, when battle is ongoing
          mInterruptBattle = true;
        }
        else if (isActionEnabled)
        {
          isActionEnabled = false;
          mIsTimerFinish = true;
          showBattleResult();
        }
      }
    });
    timerView.start();
  }

  private void setWarriors(JsonNode warriors)
  {

    // Fills one thumbnail per child view; children beyond the array length read a missing node.
    // Every child must be an LDNetworkImageView.
    int count = warriorsGroup.getChildCount();
    for (int i = 0; i < count; i++)
    {
      LDNetworkImageView img = (LDNetworkImageView) warriorsGroup.getChildAt(i);
      JsonNode card = warriors.path(i);
      img.setImageUrl(card.path("unitCardThumbnailSquare").asText());
    }
  }

  /**
   * Updates the combo gauge, the combo level and the bonus damage.
   * 
   * @param combo
   *          The json holding the combo data
   */
  final void updateCombo(JsonNode combo)
  {
    int display_combo = combo.path("display_combo").asInt();
    int need_combo_next = combo.path("need_combo_next").asInt();
    // The bar's maximum is the current combo plus the combo needed for the next level: with 3 and
    // 7 it shows 3 of 10.
    playerComboBar.setMax(display_combo + need_combo_next);
    playerComboBar.setProgress(display_combo);
    playerComboLevel.setText(combo.path("combo_level").asText());
    updateBonusDamage(combo.path("combo_bonus_rate").asDouble());
  }

  /**
   * Updates the bonus damage text view.
   * 
   * @param comboBonus
   *          The amount of bonus damage
   */
  private void updateBonusDamage(double comboBonus)
  {
    String bonus = getString(R.string.bonus_damages);
    // The rate is formatted with up to two decimals and inserted into the bonus damage format
    // string.
    String number = LDUtilities.formatNum(comboBonus, "#,###,###.##");
    playerBonusDamage.setText(String.format(bonus, number));
  }

  /**
   * Updates the stamina text view.
   */
  final void updateStamina()
  {
    // Shows the current and maximum stamina from LDUser through the current_max format string.
    playerStamina.setText(String.format(getString(R.string.current_max),
                                        LDUser.GASSEN_VITAL,
                                        LDUser.MAX_GASSEN_VITAL));
  }

  /**
   * Start the open door animation for the battle screen.
   */
  private void startOpenDoorAnimation()
  {
    Intent openDoorIntent = new Intent(this, LDRaidBossOpenDoorAnimation.class);
    // Its result arrives as REQUEST_DOOR_ANIMATION and opens the attack-again popup.
    startActivityForResult(openDoorIntent, REQUEST_DOOR_ANIMATION);
  }

  /**
   * Restores the escape and backup buttons and continues with the level up
   * dialog or the end of the battle.
   */
  final void cleanUpBattle()
  {
    // In manual mode the escape and backup buttons hidden by retrieveBattleData come back here.
    if (!mIsAutoBattle)
    {
      escapeButton.setVisibility(View.VISIBLE);
      backupButton.setVisibility(View.VISIBLE);

    }
    if (isLevelUp)
    {
      showLevelUpDialog();
    }
    else
    {
      endBattle();
    }
  }

  /**
   * Initiate the animation objects.
   */
  private void initializeAnim()
  {
    damageTextParams = new FrameLayout.LayoutParams(android.widget.FrameLayout.LayoutParams.WRAP_CONTENT,
                                                    android.widget.FrameLayout.LayoutParams.WRAP_CONTENT);
    tapBlinkAnimation = AnimationUtils.loadAnimation(this, R.anim.flicker_text);
    // The tap prompt starts blinking as soon as the screen is built.
    tapGroup.startAnimation(tapBlinkAnimation);

    scaleAnimation = AnimationUtils.loadAnimation(this, R.anim.boss_attack);
    playerSlideAnimation = AnimationUtils.loadAnimation(this, R.anim.player_attack_2);

    rewardAnimation = AnimationUtils.loadAnimation(this, R.anim.scroll_up);
    // The reward panel becomes visible when the scroll starts, and its end rejoins the normal path
    // through cleanUpBattle.
    rewardAnimation.setAnimationListener(new AnimationListener()
    {
      @Override
      public void onAnimationStart(Animation animation)
      {
        rewardContainer.setVisibility(View.VISIBLE);
      }

      @Override
      public void onAnimationRepeat(Animation animation)
      {

      }

      @Override
      public void onAnimationEnd(Animation animation)
      {
        cleanUpBattle();
      }
    });

    damageAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_out);
    damageAnimation.setAnimationListener(new AnimationListener()
    {
      @Override
      public void onAnimationStart(Animation animation)
      {}

      @Override
      public void onAnimationRepeat(Animation animation)
      {}

      @Override
      public void onAnimationEnd(Animation animation)
      {
        isActionEnabled = true;
      }
    });

    playerDamagedAnimation = AnimationUtils.loadAnimation(this, R.anim.boss_attack_damaged);
    // The damage overlays are visible only while this animation runs.
    playerDamagedAnimation.setAnimationListener(new AnimationListener()
    {
      @Override
      public void onAnimationStart(Animation animation)
      {
        playerDamagedEffect.setVisibility(View.VISIBLE);
        playerDamagedEffect2.setVisibility(View.VISIBLE);
      }

      @Override
      public void onAnimationRepeat(Animation animation)
      {}

      @Override
      public void onAnimationEnd(Animation animation)
      {
        playerDamagedEffect.setVisibility(View.GONE);
        playerDamagedEffect2.setVisibility(View.GONE);
      }
    });
    fadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_in);
    // The current battleResultImage is made visible when its fade starts.
    fadeInAnimation.setAnimationListener(new AnimationListener()
    {
      @Override
      public void onAnimationStart(Animation animation)
      {
        battleResultImage.setVisibility(View.VISIBLE);
      }

      @Override
      public void onAnimationRepeat(Animation animation)
      {
      }

      @Override
      public void onAnimationEnd(Animation animation)
      {
      }
    });

    playerSlashView.setScale(PLAYER_SLASH_SCALE);
    playerSlashView.setSlashOffset(50);
    // When the slash finishes, the slash view is hidden and the damage number fades in the color
    // of the attack type; the end of that fade re-enables actions.
    playerSlashView.setAnimCallback(new AnimationCallback()
    {
      @Override
      public void setVisibility(int visibility)
      {
        playerSlashView.setVisibility(visibility);
      }

      @Override
      public void setVisibilityDelay(final int visibility, long delay)
      {
        playerSlashView.postDelayed(new Runnable()
        {
          @Override
          public void run()
          {
            playerSlashView.setVisibility(visibility);
          }
        }, delay);
      }

      @Override
      public void onLevelUp(LDRaidBossSlashView.AttackType type)
      {
        playerSlashView.setVisibility(View.GONE);
        if (type == AttackType.NORMAL)
        {
          bossDamageTextView.setTextColor(mDamageTextColor);
        }
        else
        {
          bossDamageTextView.setTextColor(Color.RED);
        }
        bossDamageTextView.startAnimation(damageAnimation);
      }
    });

    // In skip mode, the end of the total-damage fade re-enables actions.
    raidSkipBossDamageAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_out);
    raidSkipBossDamageAnimation.setAnimationListener(new AnimationListener()
    {
      @Override
      public void onAnimationStart(Animation animation)
      {

      }

      @Override
      public void onAnimationRepeat(Animation animation)
      {

      }

      @Override
      public void onAnimationEnd(Animation animation)
      {
        isActionEnabled = true;
      }
    });

    // raid skip mode boss image animation
    raidSkipBossImageAnimation = AnimationUtils.loadAnimation(this, 2130772028);
  }

  /**
   * Build an animation based on the passed angle parameter. The user's warrior
   * image will translate in the proper direction based on the angle.
   * 
   * @param angle
   *          The angle in which to animate.
   * @return Return an animation set.
   */
  final Animation buildAngleSlideAnimation(float angle)
  {
    // Slides the warrior opposite to the angle by 2.5% of its own size, or 7.5% for a skill. At
    // angle 0, x is 0.025 and y is 0, so the image moves left by 2.5% over 100 ms.
    double radians = Math.toRadians(angle);
    float amount = 0.025f;
    float x = (float) (Math.cos(radians) * amount);
    float y = (float) (Math.sin(radians) * amount);
    if (playerSlashView.getCurrentAttackType() == AttackType.SKILL)
    {
      x *= 3f;
      y *= 3f;
    }

    TranslateAnimation warriorAnimation =
                                         new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.f, Animation.RELATIVE_TO_SELF,
                                                                -x, Animation.RELATIVE_TO_SELF, 0.f,
                                                                Animation.RELATIVE_TO_SELF, -y);
    warriorAnimation.setDuration(100);
    AnimationSet animationSet = new AnimationSet(false);
    animationSet.addAnimation(warriorAnimation);
    return animationSet;
  }

  /**
   * Send a boss battle request to the web server.
   */
  final void requestBattle()
  {
    List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
    // Sends the discover id under the boss type's key and the "battle" action for the boss type's
    // event node.
    nameValuePairs.add(new BasicNameValuePair(bossType.getDiscoverIdNode(), raidDiscoverId));
    RequestManager.sendApiRequest(bossType.getEventTypeNode(), "battle", nameValuePairs,
                                  new LDJsonResponseHandler(this, true)
                                  {

                                    @Override
                                    protected void handleJSONResponse(JSONObject response)
                                    {
                                      // On success the turns are loaded, the tap indicators are
                                      // hidden, the battle is marked ongoing, and the message
                                      // starts playback at once.
                                      retrieveBattleData(LDUtilities.getJsonNode(response.toString()));
                                      tapStaminaButton.setVisibility(View.GONE);
                                      tapButton.setVisibility(View.GONE);
                                      isBattleOngoing = true;
                                      handler.sendEmptyMessage(0);
                                    }
                                  });
  }

  @Override
  public void onObtainSupportList(int discoverId, int maxHPValue, List list)
  {
    // The second argument is forwarded as the "reinforcement_max_count" extra. raid_event_id gets
    // raidDiscoverId as text, and raid_boss_discover_id gets the int passed in.
    Intent calledIntent = new Intent(this, LDPopRaidBossSelectReinforcement.class);
    calledIntent.putExtra("reinforcement_max_count", maxHPValue);
    calledIntent.putExtra("raid_event_id", raidDiscoverId);
    calledIntent.putExtra("raid_boss_discover_id", discoverId);
    calledIntent.putExtra("helpers", new ReinforcementDetailWrapper(list));
    calledIntent.putExtra("boss_type", bossType);
    startActivityForResult(calledIntent, LDAPIReinforcementFunction.REQUEST_SELECT_HELPER);
  }

  @Override
  public void onHelperFull()
  {
  }

  @Override
  public void onHelperCalled(boolean reinforcementAllowed, String nextAllowed)
  {
    // Only records whether another call is allowed; nextAllowed is not used.
    mCanHelp = reinforcementAllowed;
  }

  private void loadBossImages(JsonNode json)
  {
    // Loads the boss image and background separately. An error also counts as loaded so the door
    // can close, and a response without a bitmap, such as a first immediate reply not served from
    // cache, is ignored until a later one arrives.
    bossImgUrl = json.path("image").asText();
    bossBgUrl = json.path("background_image").asText();

    "Boss Image: ".concat(bossImgUrl);
    "Boss BG: ".concat(bossBgUrl);

    RequestManager.getImageLoader(this).get(bossImgUrl, new ImageListener()
    {

      @Override
      public void onErrorResponse(VolleyError error)
      {
        isBossImgLoaded = true;
        hideCompatibilityDoor();
      }

      @Override
      public void onResponse(ImageContainer response, boolean isImmediate)
      {
        if (response.getBitmap() == null)
        {
          return;
        }
        isBossImgLoaded = true;
        hideCompatibilityDoor();
        bossImg.setLocalImageBitmap(response.getBitmap());
      }
    });

    RequestManager.getImageLoader(this).get(bossBgUrl, new ImageListener()
    {

      @Override
      public void onErrorResponse(VolleyError error)
      {
        isBossBgLoaded = true;
        hideCompatibilityDoor();
      }

      @Override
      public void onResponse(ImageContainer response, boolean isImmediate)
      {
        if (response.getBitmap() == null)
        {
          return;
        }
        isBossBgLoaded = true;
        hideCompatibilityDoor();
        bossBg.setLocalImageBitmap(response.getBitmap());
      }
    });
  }

  protected EventBossType getEventBossType()
  {
    // The default boss type; subclasses override it, and it is also read during field
    // initialization.
    return EventBossType.RAID_BOSS;
  }

  protected boolean shouldShowTitleThumbnail()
  {
    // A hook that lets subclasses skip setting the title thumbnail.
    return true;
  }

  protected String getBackupRequestErrorMsg()
  {
    // The message shown by showReinforcementFailPopup; subclasses can replace it.
    return getResources().getString(R.string.did_not_get_support);
  }

}
