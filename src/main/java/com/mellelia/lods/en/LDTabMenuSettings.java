/*
 * Builds and drives the settings tab: segmented tab rows for the auto dungeon, animation speed,
 * raid skip and raid auto battle flags, toggle buttons for sound, notifications, guild invites and
 * guide, and buttons for Twitter, blacklist, account transfer, cache clearing, Facebook login and
 * deleting downloaded data. Each control reads its starting value from MainSettingDAO, and each
 * click writes the new value back there. Some clicks also send it to the server. The auto dungeon
 * flag is shared state: while it is 1 the animation speed row is forced to index 2, disabled and
 * dimmed. Deleting data runs as a chain: a confirmation popup, a background delete, an
 * acknowledgement popup, then an app restart.
 */
package com.mellelia.lods.en;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.mellelia.lods.en.custom.activities.LDActivityTabChild;
import com.mellelia.lods.en.custom.activities.LDPopAcknowledgement;
import com.mellelia.lods.en.custom.activities.LDPopConfirmation;
import com.mellelia.lods.en.custom.views.LDButton;
import com.mellelia.lods.en.custom.views.LDSubTabs;
import com.mellelia.lods.en.custom.views.LDToggleButton;
import com.mellelia.lods.en.db.dao.MainSettingDAO;
import com.mellelia.lods.en.expandapk.Downloadable;
import com.mellelia.lods.en.klabid.LDKLabIDFunctions;
import com.mellelia.lods.en.klabid.LDKLabIDFunctions.APIRequestListener;
import com.mellelia.lods.en.klabid.LDKLabIDFunctions.APIRequestType;
import com.mellelia.lods.en.twitterConnect.TwitterConnect;
import com.mellelia.lods.en.utils.LDGlobals;
import com.mellelia.lods.en.utils.LDProgressDialog;
import com.mellelia.lods.en.utils.LDSoundManager;
import com.mellelia.lods.en.utils.OnControlledClickListener;
import com.mellelia.lods.en.utils.file.LDFileUtil;
import com.mellelia.lods.en.utils.volley.ApiResponseHandler;
import com.mellelia.lods.en.utils.volley.RequestManager;
import com.valbevan.facebook.FacebookHelper;
import com.valbevan.facebook.LoginButton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

import lab.valbevan.custom.views.KCSSelectorButton;

import org.apache.http.message.BasicNameValuePair;
import org.codehaus.jackson.JsonNode;

/**
 * Also serves as the listener for LDKLabIDFunctions requests, so the transfer button's results
 * come back to onAPIRequestSuccess and onAPIRequestError below.
 */
public class LDTabMenuSettings extends LDActivityTabChild implements APIRequestListener {

	private FacebookHelper fbHelper;

	/**
	 * These flags are static so the anonymous LDSubTabs subclasses and setSpeedDimmed all read and
	 * write one copy. Each holds the selected tab index, reloaded from MainSettingDAO when its row
	 * is built.
	 */
	static int animationSpeed;
	static int autoEternalDungeon;
	static int raidSkipAnimationSpeed;
	static int raidBossAutoBattle;
	/**
	 * Tab index, not a speed value: index 2 is the third and last of the three animation speed
	 * tabs.
	 */
	private static final int ANIM_SPEED_RAPID = 2;

	private LDSubTabs menuAutoDungeon;
	private LDSubTabs menuRaidAutoBattle;
	LDSubTabs menuAnimationSpeed;
	private LDSubTabs menuRaidSkip;

	/**
	 * Set when the user confirms deleting downloaded data. onResume checks it but does nothing in
	 * either case.
	 */
	private boolean isAppRestart;
	/**
	 * Last guild invite flag reported by the server in httpRequest's success handler.
	 */
	boolean isAllow;
	LDKLabIDFunctions klabIdAPIs;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The auto dungeon row must be built before the animation speed row, because
		// initializeAnimationSpeedTabs reads autoEternalDungeon to decide whether speed is locked
		// and dimmed.
		super.onCreate(savedInstanceState);
		setContent(R.layout.e_layout_menu_settings);
        fbHelper = new FacebookHelper(this);
        klabIdAPIs = new LDKLabIDFunctions(this, this);
        initializeAutoEternalDungeonTabs();
        initializeAnimationSpeedTabs();
        initializeRaidSkipTabs();
        initializeAutoBattleTabs();
        initializeSoundBtn();
        initializeNotificationBtn();
		initializeGuildBtn();
		initializeGuideBtn();
		initializeBlacklistBtn();
		initializeTwitterBtn();
		initializeTransferBtn();
        initializeClearBtn();
        initializeLoginBtn();
        initializeDeleteBtn();
	}

	/**
	 * Two-state row (on and off drawables) for the raid skip flag. Only the global target uses the
	 * smaller text size.
	 */
	private void initializeRaidSkipTabs() {
		raidSkipAnimationSpeed = MainSettingDAO.getRaidSkipAnimationFlg();
		List<String> labels = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.settings_Labels_1)));
		List<Integer> modeArray = new ArrayList<Integer>();
		modeArray.add(R.drawable.e_btn_settings_on);
		modeArray.add(R.drawable.e_btn_settings_off);

		menuRaidSkip = new LDSubTabs(this, labels, modeArray, raidSkipAnimationSpeed) {
			@Override
			protected void onClickMenu(int index){
				// Reselecting the current tab is a no-op, so the DAO is written only on a real
				// change.
				if (LDTabMenuSettings.raidSkipAnimationSpeed != index){
					LDTabMenuSettings.raidSkipAnimationSpeed = index;
					MainSettingDAO.setRaidSkipAnimationFlg(index);
				}
			}
		};
		if (LDGlobals.isGlobalTarget()) {
			menuRaidSkip.setTextSizeDimensionID(R.dimen.menu_global_text_size_s);
		} else {
			menuRaidSkip.setTextSizeDimensionID(R.dimen.menu_settings_text_size);
		}
		menuRaidSkip.isBold(true);
		menuRaidSkip.generateTabs((LinearLayout)findViewById(R.id.menu_settings_raid_skip));
	}

	/**
	 * Three-state row, so valid indices are 0 to 2. Unlike the other rows, it always uses the
	 * standard text size.
	 */
	private void initializeAnimationSpeedTabs() {
		animationSpeed = MainSettingDAO.getAnimationFlg();
		List<String> labels = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.settings_Labels)));
		List<Integer> modeArray = new ArrayList<Integer>();
		modeArray.add(R.drawable.e_btn_settings_on);
		modeArray.add(R.drawable.e_btn_settings_middle);
		modeArray.add(R.drawable.e_btn_settings_off);

		menuAnimationSpeed = new LDSubTabs(this, labels, modeArray, animationSpeed) {
			@Override
			protected void onClickMenu(int index){
				if (LDTabMenuSettings.animationSpeed != index){
					LDTabMenuSettings.animationSpeed = index;
					MainSettingDAO.setAnimationFlg(index);
				}
			}
		};
		menuAnimationSpeed.setTextSizeDimensionID(R.dimen.menu_settings_text_size);
		menuAnimationSpeed.isBold(true);
		menuAnimationSpeed.generateTabs((LinearLayout)findViewById(R.id.menu_settings_animation_speed));
		
		// Locked whenever auto dungeon is not 0, so a value loaded from the DAO is respected at
		// startup without forcing the speed.
		menuAnimationSpeed.setEnabled(autoEternalDungeon == 0);
		setSpeedDimmed();
	}
	
	/**
	 * Index 0 maps to "normal" and index 1 to "auto" when sent to the server.
	 */
	private void initializeAutoEternalDungeonTabs() {
		List<String> labels = Arrays.asList(getResources().getStringArray(R.array.btn_ons));
		List<Integer> modeArray = new ArrayList<Integer>();
		modeArray.add(R.drawable.e_btn_settings_on);
		modeArray.add(R.drawable.e_btn_settings_off);

		autoEternalDungeon = MainSettingDAO.getAutoEternalDungeonFlag();

		menuAutoDungeon = new LDSubTabs(this, labels, modeArray, autoEternalDungeon) {

			@Override
			protected void onClickMenu(int tabNumber){
				// The DAO and static field are updated before the server call, so the local
				// setting holds even if the request fails.
				if(autoEternalDungeon != tabNumber) {
					MainSettingDAO.setAutoEternalDungeonFlag(tabNumber);
					autoEternalDungeon = tabNumber;

					// Auto dungeon forces the rapid animation speed and locks the speed tabs
					boolean on = (autoEternalDungeon == 1);
					// The anonymous subclass refers to menuAnimationSpeed, which exists only after
					// onCreate finishes building all rows. Clicks arriving before then would find
					// it null.
					if (on) menuAnimationSpeed.performTabClick(ANIM_SPEED_RAPID);
					menuAnimationSpeed.setEnabled(!on);
					setSpeedDimmed();

					// For example, tabNumber 1 sends loop_quest_auto_setting=auto, and tabNumber 0
					// sends loop_quest_auto_setting=normal.
					String setting = tabNumber == 0 ? "normal" : "auto";
					sendPlayerSetting("loop_quest_auto_setting", setting);
				}
			}
		};
		if (LDGlobals.isGlobalTarget()) {
			menuAutoDungeon.setTextSizeDimensionID(R.dimen.menu_global_text_size_s);
		} else {
			menuAutoDungeon.setTextSizeDimensionID(R.dimen.menu_settings_text_size);
		}
		menuAutoDungeon.isBold(true);
		menuAutoDungeon.generateTabs((LinearLayout)findViewById(R.id.menu_settings_auto_battle));
	}
	
	/**
	 * Same pattern as the auto dungeon row, but it only stores the flag and reports it under
	 * raid_auto_setting. It does not touch the other rows.
	 */
	private void initializeAutoBattleTabs() {
		List<String> labels = Arrays.asList(getResources().getStringArray(R.array.btn_ons));
		List<Integer> modeArray = new ArrayList<Integer>();
		modeArray.add(R.drawable.e_btn_settings_on);
		modeArray.add(R.drawable.e_btn_settings_off);

		raidBossAutoBattle = MainSettingDAO.getRaidBossAutoBattleFlag();

		menuRaidAutoBattle = new LDSubTabs(this, labels, modeArray, raidBossAutoBattle) {

			@Override
			protected void onClickMenu(int tabNumber){
				if(raidBossAutoBattle != tabNumber) {
					MainSettingDAO.setRaidBossAutoBattleFlag(tabNumber);
					raidBossAutoBattle = tabNumber;

					String setting = tabNumber == 0 ? "normal" : "auto";
					sendPlayerSetting("raid_auto_setting", setting);
				}
			}
		};
		if (LDGlobals.isGlobalTarget()) {
			menuRaidAutoBattle.setTextSizeDimensionID(R.dimen.menu_global_text_size_s);
		} else {
			menuRaidAutoBattle.setTextSizeDimensionID(R.dimen.menu_settings_text_size);
		}
		menuRaidAutoBattle.isBold(true);
		menuRaidAutoBattle.generateTabs((LinearLayout)findViewById(R.id.menu_settings_raid_auto_battle));
	}

	/**
	 * Applies a fixed alpha to the animation speed container. It reads the static
	 * autoEternalDungeon flag, so it must be called after that flag is updated.
	 */
	final void setSpeedDimmed() {
		LinearLayout layout = (LinearLayout) findViewById(R.id.menu_settings_animation_speed);
		boolean on = (autoEternalDungeon == 1);
		// 0.3f dims the row while auto dungeon is 1. Any other value gets the undimmed value.
		float dim = on ? 0.3f : 255.0f;
		// Start and end alpha are equal, with zero duration and fillAfter, so the alpha takes
		// effect at once and stays after the animation ends.
		AlphaAnimation anim = new AlphaAnimation(dim, dim);
		anim.setDuration(0);
		anim.setFillAfter(true);
		layout.startAnimation(anim);
	}

	/**
	 * Sends one key/value pair to player/settings.
	 */
	final void sendPlayerSetting(String key, String value) {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair(key, value));
		// Both callbacks are empty, so neither the reply nor an error changes anything. The caller
		// has already saved the value locally.
		RequestManager.sendApiRequest("player", "settings", params, new ApiResponseHandler(this) {

			@Override
			public void onSuccess(JsonNode result) {
			}

			@Override
			public void onError(VolleyError error, JsonNode data, String message) {
			}
		});	
	}

    /**
     * Used only by the guild invite toggle. The reply sets the button, while the click handler
     * sets the DAO.
     */
    final void httpRequest(String section,String action,List<BasicNameValuePair> params){
		RequestManager.sendApiRequest(section, action, params, new ApiResponseHandler(this, true) {

			@Override
			public void onSuccess(JsonNode result) {
				// Only a value of exactly 1 means invites are allowed. The "2" sent for off, or a
				// missing field (path returns a node whose int value is 0), both give false.
				isAllow = (result.path("allowToInviteToGuild").getIntValue() == 1) ? true : false;
				LDToggleButton btn = (LDToggleButton)findViewById(R.id.menu_settings_guild);
				btn.setSelected(isAllow);
			}

			@Override
			public void onError(VolleyError error, JsonNode data, String message) {
				LDToggleButton btn = (LDToggleButton)findViewById(R.id.menu_settings_guild);
				// The click changed only the DAO, not the button, so this rolls the DAO back. For
				// example, with DAO and button both true, a click sets the DAO to false and sends
				// "2". On error the DAO goes back to the button's true.
				MainSettingDAO.setGuildInvite(btn.isSelected());
				showDefaultErrorDialog(LDTabMenuSettings.this, data, message);
			}
		});
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// isAppRestart is set by a delete confirmation, but this branch is empty.
		if(isAppRestart){
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
        // fbHelper is cleared before super.onDestroy.
        fbHelper = null;
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed to the Facebook helper first, whatever its request code, before
        // the switch handles this screen's own codes.
        fbHelper.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_DELETE_DOWNLOAD_DATA:
			if (resultCode == RESULT_OK) {
				isAppRestart = true;
				deleteDownloadedData();
			}
			break;
		case REQUEST_CLEAR_CACHE:
			if (resultCode == RESULT_OK) {
				trimCache();
				Intent intent = new Intent(this, LDPopAcknowledgement.class);
				intent.putExtra("title", LDGlobals.getResources().getString(R.string.pop_acknowledgement_message));
				intent.putExtra("msg", LDGlobals.getResources().getString(R.string.msg_settings_cleared));
				startActivityTranslucent(intent);
			}
			break;
		// Sent when the acknowledgement shown after deleting returns. It restarts whatever the
		// result code is.
		case REQUEST_DELETE_DOWNLOAD_SUCCESS:
			restartApp();
			break;
		default:
			break;
		}
	}

	private void trimCache() {
		LDFileUtil.deleteCacheFiles(this, true);
	}

	/**
	 * One toggle controls both background music and sound effects. The new value is the opposite
	 * of the stored flag, not of the button state.
	 */
	private void initializeSoundBtn() {
		final LDToggleButton button = (LDToggleButton) findViewById(R.id.menu_settings_sound);
		boolean isBgMusicOn = MainSettingDAO.isBgMusicOn();
		if (isBgMusicOn) {
			button.setSelected(true);
		} else {
			button.setSelected(false);
		}
		button.setOnClickListener(new OnControlledClickListener() {
			@Override
			public void onControlledClick(View v) {
				// Reads the DAO rather than the button, so the stored flag is the source of truth
				// if the two ever differ.
				boolean isBgMusicOn = !MainSettingDAO.isBgMusicOn();
				MainSettingDAO.setBgMusicOn(isBgMusicOn);
				MainSettingDAO.setSoundEffectsOn(isBgMusicOn);
				button.setSelected(isBgMusicOn);
				if (isBgMusicOn) {
					LDSoundManager.playBackgroundMusic(getApplicationContext());
				} else {
					LDSoundManager.pauseBackgroundMusic(getApplicationContext());
				}
			}
		});
	}

	private void initializeNotificationBtn() {
		final LDToggleButton button = (LDToggleButton) findViewById(R.id.menu_settings_notification);
		boolean isNotificationOn = MainSettingDAO.isNotificationFlg();
		if (isNotificationOn) {
			button.setSelected(true);
		} else {
			button.setSelected(false);
		}
		button.setOnClickListener(new OnControlledClickListener() {
			@Override
			public void onControlledClick(View v) {
				boolean isNotificationOn = !MainSettingDAO.isNotificationFlg();
				MainSettingDAO.setNotificationFlg(isNotificationOn);
				button.setSelected(isNotificationOn);
			}
		});
	}

	/**
	 * The initial state comes from the DAO. A click flips the DAO at once and asks the server to
	 * save the change. The button follows the server's reply in httpRequest.
	 */
	private void initializeGuildBtn() {
		final LDToggleButton button = (LDToggleButton)findViewById(R.id.menu_settings_guild);
		boolean isInviteOn = MainSettingDAO.isGuildInvite();
		if (isInviteOn) {
			button.setSelected(true);
		} else {
			button.setSelected(false);
		}
		button.setOnClickListener(new OnControlledClickListener() {

			@Override
			public void onControlledClick(View v) {
				List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
				// "1" turns invites on and "2" turns them off. For example, a stored true sends
				// allowToInviteToGuild=2 and stores false.
				if (MainSettingDAO.isGuildInvite()) {
					MainSettingDAO.setGuildInvite(false);
					params.add(new BasicNameValuePair("allowToInviteToGuild", "2"));
				} else {
					MainSettingDAO.setGuildInvite(true);
					params.add(new BasicNameValuePair("allowToInviteToGuild", "1"));
				}
				// The DAO has already been flipped, and the error handler in httpRequest relies on
				// that to restore the old value.
				httpRequest("setting","save", params);
			}
		});
	}

	private void initializeGuideBtn() {
		final LDToggleButton button = (LDToggleButton) findViewById(R.id.menu_settings_guide);
		boolean isGuideOn = MainSettingDAO.isShowGuide();
		if (isGuideOn) {
			button.setSelected(true);
		} else {
			button.setSelected(false);
		}
		button.setOnClickListener(new OnControlledClickListener() {

			@Override
			public void onControlledClick(View v) {
				boolean isGuideOn = !MainSettingDAO.isShowGuide();
				MainSettingDAO.setShowGuide(isGuideOn);
				button.setSelected(isGuideOn);
			}
		});
	}

	private LDButton getTwitterBtn() {
		final LDButton twitterBtn = (LDButton) findViewById(R.id.menu_settings_Twitter);
		return twitterBtn;
	}

	/**
	 * The background drawable depends on the stored sign-in flag: signed in shows the twitteroff
	 * image, signed out the twitteron image. The image is not refreshed here after a click.
	 */
	private void initializeTwitterBtn() {
		final LDButton twitterBtn = getTwitterBtn();
		boolean isTwitterOn = MainSettingDAO.isTwitterSigninFlg();
		if (isTwitterOn) {
			twitterBtn.setBackgroundResource(R.drawable.h_btn_sns_twitteroff);
		} else {
			twitterBtn.setBackgroundResource(R.drawable.h_btn_sns_twitteron);
		}
		twitterBtn.setPressedStyle(1);
		twitterBtn.setOnClickListener(new OnControlledClickListener() {
			@Override
			public void onControlledClick(View v) {
				// The activity is passed to TwitterConnect twice.
				new TwitterConnect(LDTabMenuSettings.this,LDTabMenuSettings.this);
			}
		});
	}

	private void initializeBlacklistBtn() {
		KCSSelectorButton button = (KCSSelectorButton) findViewById(R.id.menu_settings_blacklist);
		button.setOnClickListener(new OnControlledClickListener() {

			@Override
			public void onControlledClick(View v) {
				Intent intent = new Intent(getApplicationContext(), LDTabMenuSettingsBlacklist.class);
				startActivityTranslucent(intent);
			}
		});
	}

	private void initializeTransferBtn() {
		KCSSelectorButton button = (KCSSelectorButton) findViewById(R.id.menu_settings_transfer);
		button.setOnClickListener(new OnControlledClickListener() {

			@Override
			public void onControlledClick(View v) {
				// The response is delivered to onAPIRequestSuccess as API_KLAB_ID_INDEX.
				klabIdAPIs.indexRequest();
			}
		});
	}

	private void initializeClearBtn() {
		final KCSSelectorButton clearBtn = (KCSSelectorButton) findViewById(R.id.menu_settings_clear);
		clearBtn.setOnClickListener(new OnControlledClickListener() {
			@Override
			public void onControlledClick(View v) {
				Intent intent = new Intent(getApplicationContext(), LDPopConfirmation.class);
				intent.putExtra("title", LDGlobals.getResources().getString(R.string.pop_acknowledgement_message));
				intent.putExtra("msg",
						LDGlobals.getResources().getString(R.string.msg_settings_are_u_sure));
				intent.putExtra("btnNm1",
						LDGlobals.getResources().getString(R.string.pop_btns_yes));
				intent.putExtra("btnNm2",
						LDGlobals.getResources().getString(R.string.pop_btns_no));
				intent.putExtra("isCancelBlack", true);
				// A RESULT_OK from this popup makes onActivityResult clear the cache files and
				// show an acknowledgement.
				startActivityForResultTranslucent(intent, REQUEST_CLEAR_CACHE);
			}
		});
	}

	private void initializeLoginBtn() {
        LoginButton button = (LoginButton) findViewById(R.id.btn_facebook_login);
        button.init(this, fbHelper);
        TextView timeZoneLabel = (TextView)findViewById(R.id.tv_current_device_timezone);
        // Shows the device's default time zone ID, such as "America/New_York", and below it the
        // app version name.
        timeZoneLabel.setText(TimeZone.getDefault().getID());

        TextView appVersion = (TextView)findViewById(R.id.tv_app_version);
        appVersion.setText(LDGlobals.getVersionName());
	}

	private void restartApp() {
		LDSoundManager.stopBackgroundMusic(this);
		Intent intent = new Intent(this, LDSplash.class);
		// FLAG_ACTIVITY_CLEAR_TOP finishes any activities above an existing LDSplash in the task,
		// so the app restarts from the splash screen. Background music is stopped first.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	/**
	 * Opens a confirmation popup under REQUEST_DELETE_DOWNLOAD_DATA. Only RESULT_OK starts the
	 * delete and the restart chain.
	 */
	private void initializeDeleteBtn() {
		this.findViewById(R.id.menu_settings_delete_download_data).setOnClickListener(new OnControlledClickListener() {
			@Override
			public void onControlledClick(View v) {
				Intent intent = new Intent(getApplicationContext(), LDPopConfirmation.class);
				intent.putExtra("title", LDGlobals.getResources().getString(R.string.title_kdl_download_info));
				intent.putExtra("msg",
						LDGlobals.getResources().getString(R.string.msg_settings_del_download_data_confirmation));
				intent.putExtra("btnNm1",
						LDGlobals.getResources().getString(R.string.pop_btns_yes));
				intent.putExtra("btnNm2",
						LDGlobals.getResources().getString(R.string.pop_btns_no));
				intent.putExtra("isCancelBlack", true);
				startActivityForResultTranslucent(intent, REQUEST_DELETE_DOWNLOAD_DATA);
			}
		});
	}

	private void deleteDownloadedData() {
		// Clears the request cache and download database off the UI thread
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The start and finish messages go through the inherited handler, so the progress
				// dialog is shown and dismissed by handle rather than by this worker thread.
				handler.sendEmptyMessage(MESSAGE_DELETE_DOWNLOAD_START);
				RequestManager.getPersistentQueue(LDTabMenuSettings.this).getCache().clear();
				Downloadable.clearDatabase();
				handler.sendEmptyMessage(MESSAGE_DELETE_DOWNLOAD_FINISH);
			}
		}).start();
	}

	/**
	 * Message codes and request codes share the values 1 and 2, but they never collide: message
	 * codes are matched against msg.what in handle, and request codes against requestCode in
	 * onActivityResult.
	 */
	private final static int MESSAGE_DELETE_DOWNLOAD_START = 1;
	private final static int MESSAGE_DELETE_DOWNLOAD_FINISH = 2;
	private final static int REQUEST_CLEAR_CACHE = 1;
	private final static int REQUEST_DELETE_DOWNLOAD_DATA = 2;
	private final static int REQUEST_DELETE_DOWNLOAD_SUCCESS = 3;

	@Override
	protected void handle(Message msg) {
		super.handle(msg);
		switch (msg.what) {
			case MESSAGE_DELETE_DOWNLOAD_START:
				LDProgressDialog.showProgressDialog(this);
				break;
			case MESSAGE_DELETE_DOWNLOAD_FINISH:
				LDProgressDialog.dismissProgressDialog();
				Intent intent = new Intent(this, LDPopAcknowledgement.class);
				intent.putExtra("title", LDGlobals.getResources().getString(R.string.title_kdl_download_info));
				intent.putExtra("msg", LDGlobals.getResources().getString(R.string.msg_settings_del_data_finish));
				// The acknowledgement is started for a result, so closing it reaches
				// REQUEST_DELETE_DOWNLOAD_SUCCESS in onActivityResult and restarts the app.
				startActivityForResultTranslucent(intent, REQUEST_DELETE_DOWNLOAD_SUCCESS);
				break;
		}
	}

	@Override
	public void onAPIRequestSuccess(final APIRequestType requestType, final JsonNode response) {
		// Only the index request used by the transfer button is acted on. Success for any other
		// request type is ignored.
		switch (requestType) {
			case API_KLAB_ID_INDEX:
				klabIdAPIs.selectScreenByResponse(response, this, false);
				break;
		}
	}

	@Override
	public void onAPIRequestError(final APIRequestType requestType, final JsonNode response, final String message) {
		// Errors from every request type get the same dialog, built from the response and message.
		klabIdAPIs.showResultBasedErrorDialog(response, message);
	}
}
