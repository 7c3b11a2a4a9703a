/*
 * Runs the startup screen. It plays a frame animation while logging in or fetching the user
 * record. Once both have finished, it either shows the terms screen or fetches the resource list
 * and checks which files are already downloaded. Network callbacks and a background thread report
 * back by posting messages with the four HANDLER_MESSAGE_ID values, and handle joins them through
 * the splashMessageEnd and userDataDownloaded flags. If any listed resource is still missing, the
 * download activity opens; otherwise getNextActivityIntent picks the tutorial step or the top
 * screen from the user's tutorial flag.
 */
package com.mellelia.lods.en;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.widget.ImageView;

import com.android.volley.Cache;
import com.android.volley.VolleyError;
import com.mellelia.lods.en.billing.BillingCheckService;
import com.mellelia.lods.en.custom.activities.LDActivityFullScreen;
import com.mellelia.lods.en.custom.activities.LDPopAcknowledgement;
import com.mellelia.lods.en.db.dao.GCMDAO;
import com.mellelia.lods.en.expandapk.Downloadable;
import com.mellelia.lods.en.expandapk.LDDownloadActivity;
import com.mellelia.lods.en.gcm.GCMUtil;
import com.mellelia.lods.en.top.LDTabTop;
import com.mellelia.lods.en.utils.BackgroundSoundService;
import com.mellelia.lods.en.utils.DebugUtil;
import com.mellelia.lods.en.utils.LDConstants.TutorialFlag;
import com.mellelia.lods.en.utils.LDGlobals;
import com.mellelia.lods.en.utils.auth.TokenManager;
import com.mellelia.lods.en.utils.file.LDFileUtil;
import com.mellelia.lods.en.utils.volley.ApiResponseHandler;
import com.mellelia.lods.en.utils.volley.RequestManager;

import java.util.ArrayList;
import java.util.Iterator;

import org.codehaus.jackson.JsonNode;

public class LDSplash extends LDActivityFullScreen {
	public static final String TAG = "LDSplash";

	/**
	 * Message ids sent through handler. A login result and a getUser result share the same
	 * processing in handle.
	 */
	private static final int HANDLER_MESSAGE_ID_SPLASH_ANIMATION_END = 1;
	private static final int HANDLER_MESSAGE_ID_USER_DATA_DOWNLOADED = 2;
	private static final int HANDLER_MESSAGE_ID_RESOURCE_CHECK_FINISHED = 3;
	private static final int HANDLER_MESSAGE_ID_USER_LOGIN_SUCCESS = 4;

	/**
	 * Enter and exit fade between animation frames, in milliseconds, applied only on API 11 and
	 * above.
	 */
	private static final int SPLASH_ANIMATION_FADE_DURATION = 300;

    private static final String KEY_USER_CODE = "user code";
    private static final String KEY_TUTORIAL_FLAG_NUMBER = "tutorial flag number";
    private static final String KEY_RESOURCE_DATA = "resource data";


    /**
     * Together with userDataDownloaded, this forms a two-part gate: whichever of the animation end
     * or the user data arrives second triggers checkAgreeToTerms.
     */
    private boolean splashMessageEnd = false;
    private boolean userDataDownloaded = false;
    /**
     * Set by onNewIntent so that the onResume right after it does nothing; onResume clears it
     * again.
     */
    private boolean newIntentFlag = false;
    /**
     * True until user data has arrived or a new intent has come in. While true, onResume starts
     * the animation (and logs in when in production) instead of refetching the user.
     */
    private boolean firstLaunch = true;

    private String userCode;
    private int tutorialFlagNumber;
    /**
     * Copied from the last user bundle, or -1 when the key is absent. mTermsTplId is only updated
     * by a login result, so a getUser result keeps the previous value.
     */
    private int mAgreeToTerms;
    private int mTermsTplId;

    public static final String EXTRA_NEXT_PAGE = "next_page";
    public static final String EXTRA_FINISH = "finish_app";

    /**
     * Refilled by checkResources on a worker thread with Downloadable entries, then handed to the
     * download activity.
     */
    ArrayList resourceList;

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		Intent intent = getIntent();

		 // When the launcher starts this activity while the task already holds other activities,
		 // this duplicate instance finishes so the existing task comes back as it was.
		 if (!isTaskRoot()
	                && intent.hasCategory(Intent.CATEGORY_LAUNCHER)
	                && Intent.ACTION_MAIN.equals(intent.getAction())) {
	            finish();
	        } else if (isFinishingApp(intent)) {
	            finish();
	        } else {

		setContent(R.layout.activity_splash);

		splash = (ImageView) findViewById(R.id.splash);

		// In debug mode, initialization and login wait until a destination server is picked in the
		// popup.
		if (LDGlobals.isDebugMode()) {
            DebugUtil.openChangeDestServerPopup(this, new DebugUtil.OnSelectDestServerListener() {

                @Override
                public void onSelectServer() {
                    initApp();
                    login();
                }
            });
        } else {
            initApp();
        }
		 }
	}

    /**
     * Restarts the billing check service and deletes cache files. Called from onCreate, or after a
     * server is picked in debug mode.
     */
    final void initApp() {

        if (LDGlobals.isDebugMode()) {
            DebugUtil.setDisplayMemoryInfo(DebugUtil.isDisplayMemoryInfo());
        }

        // 課金サービス起動
        BillingCheckService.restartBillingCheckService(getApplicationContext());

        // キャッシュファイルの削除
        LDFileUtil.deleteCacheFiles(this, false);
    }

    /**
     * GCM初期化
     */
    final void initGCM() {
        // The stored registration id is cleared first; GCM registration starts when the stored
        // value then reads as an empty string.
        GCMDAO.setRegistrationId("");
        if (GCMDAO.getRegistrationId() != null && GCMDAO.getRegistrationId().equals("")) {
            GCMUtil.getInstance().startGCMProcess();
        }
    }

	ImageView splash;

	private void startSplashAnimation() {
        // The animation is installed only while the view has no image; startTutorial and
        // launchDownloadActivity clear the image again.
        if (splash != null && splash.getDrawable() == null) {
            splash.setImageDrawable(getResources().getDrawable(R.anim.drawable_splash));
            splash.post(new Runnable() {
                @Override
                @SuppressLint("NewApi")
                public void run() {
                    Drawable animDrawable = splash.getDrawable();
                    if (animDrawable != null && animDrawable instanceof AnimationDrawable) {
                        AnimationDrawable anim = (AnimationDrawable) animDrawable;
                        // The delay is the sum of all frame durations; for example, three frames
                        // of 500 ms post SPLASH_ANIMATION_END after 1500 ms.
                        int fullTime = 0;
                        for (int idx = 0; idx < anim.getNumberOfFrames(); ++idx) {
                            fullTime += anim.getDuration(idx);
                        }
                        // setEnterFadeDuration and setExitFadeDuration exist only from API 11,
                        // which is why the NewApi suppression is present.
                        if (Build.VERSION.SDK_INT >= 11) {
                            anim.setEnterFadeDuration(SPLASH_ANIMATION_FADE_DURATION);
                            anim.setExitFadeDuration(SPLASH_ANIMATION_FADE_DURATION);
                        }
                        anim.start();

                        handler.sendEmptyMessageDelayed(HANDLER_MESSAGE_ID_SPLASH_ANIMATION_END, fullTime);
                    }
                }
            });
        }
    }

	@Override
	protected void handle(Message msg) {
        boolean pastTutorial;
        Bundle bundle = msg.getData();
        switch (msg.what) {
        case HANDLER_MESSAGE_ID_SPLASH_ANIMATION_END:
            splashMessageEnd = true;
            if (userDataDownloaded) {
                checkAgreeToTerms(mAgreeToTerms, mTermsTplId);
            }
            break;
        // No break here: a login result reads the terms template id and then falls through to the
        // same processing as a getUser result.
        case HANDLER_MESSAGE_ID_USER_LOGIN_SUCCESS:
        	mTermsTplId = bundle.getInt("terms template id", -1);
        case HANDLER_MESSAGE_ID_USER_DATA_DOWNLOADED:
            userCode = bundle.getString(KEY_USER_CODE);
            tutorialFlagNumber = bundle.getInt(KEY_TUTORIAL_FLAG_NUMBER, -1);
            mAgreeToTerms = bundle.getInt("agree_to_terms", -1);
            userDataDownloaded = true;
            firstLaunch = false;
            // If the animation is still running, the SPLASH_ANIMATION_END branch makes this call
            // later instead.
            if (splashMessageEnd) {
                checkAgreeToTerms(mAgreeToTerms, mTermsTplId);
            }
            break;
        case HANDLER_MESSAGE_ID_RESOURCE_CHECK_FINISHED:
            int[] resourceData = bundle.getIntArray(KEY_RESOURCE_DATA);
            // Element 0 is the total resource count and element 1 the count already downloaded.
            // For example, 5 and 3 give 2 > 0, so the downloader opens, while 5 and 5 go straight
            // to the next screen.
            pastTutorial = resourceData[0] - resourceData[1] > 0 ? false : true;
            if (!pastTutorial) {
                launchDownloadActivity(resourceData[0], resourceData[1]);
            } else {
                startTutorial();
            }
            break;
        }
	}

	private void checkAgreeToTerms(int agreeToTerms, int termsTplId) {
        // Only an explicit 0 opens the policy screen; any other value, including a missing one
        // (-1), proceeds to the resource check.
        if (agreeToTerms == 0) {
            Intent intentTerms = new Intent(getBaseContext(), LDPopPolicy.class);
            intentTerms.putExtra(LDPopPolicy.INTENT_URL, "/webview/index?id=");
            // Sent as a string. If no login result has been seen, this is the field default of 0.
            intentTerms.putExtra("terms template id", String.valueOf(termsTplId));
            startActivity(intentTerms);
            
        } else {
            prepareDownloader();
        }
    }

	 @Override
	    protected void onNewIntent(Intent intent) {
	        // A new intent carrying the finish flag closes this activity instead of restarting the
	        // flow.
	        if (isFinishingApp(intent)) {
	            finish();
	        } else {
	            super.onNewIntent(intent);
	            newIntentFlag = true;
	            firstLaunch = false;
	            // A caller may name the next activity to open, and its extras are forwarded.
	            // Without one, the animation counts as finished and the user record is refetched,
	            // so the terms check runs as soon as the data arrives.
	            Class<?> nextActivity = (Class<?>) intent.getSerializableExtra(EXTRA_NEXT_PAGE);
	            if (nextActivity != null) {
	                Intent newIntent = new Intent(getApplicationContext(), nextActivity);
	                newIntent.putExtras(intent);
	                startActivity(newIntent);
	            } else {
	                splashMessageEnd = true;
	                requestUser();
	            }
	        }
	    }

	 private void startTutorial() {
		 StringBuilder log = new StringBuilder();
		 log.append("startNextActivity")
		 .append(" (user code: ").append(userCode)
		 .append(", tutorial flag number: ").append(tutorialFlagNumber);

		 // Releases the animation drawable before leaving this screen.
		 splash.setImageDrawable(null);
		 Intent nextIntent = getNextActivityIntent(this, userCode, tutorialFlagNumber);;
	 	 startActivity(nextIntent);
	 }

	 /**
	     * アプリ自体の強制終了フラグの確認（アプリ自身の終了処理から起動された場合のみ有効）
	     *
	     * @param intent
	     * @return boolean
	     */
	    private boolean isFinishingApp(Intent intent) {
	        if (intent == null) {
	            return false;
	        }
	        // An intent replayed from the recent-apps list keeps its old extras, so its finish
	        // flag is ignored and the app does not close on relaunch.
	        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0) {
	            return false;
	        }

	        return intent.getBooleanExtra(EXTRA_FINISH, false);
	    }

	/**
     * ユーザー情報のダウンロード
     */
	private void requestUser() {
        // A successful result goes through handle as USER_DATA_DOWNLOADED; an error opens the
        // acknowledgement popup.
        RequestManager.sendApiRequest("api", "getUser", new ApiResponseHandler(this, true, false) {
			@Override
            public void onSuccess(JsonNode root) {

                // ユーザー情報受信処理
                Message msg = new Message();
                msg.what = HANDLER_MESSAGE_ID_USER_DATA_DOWNLOADED; 
                Bundle bundle = msg.getData();
                getCommonUserBundle(bundle, root.path("user"));
                handler.sendMessage(msg);
            }

            @Override
            public void onError(VolleyError ve, JsonNode error, String errorStr) {
                showErrorMessage(errorStr, error);
            }
        });
    }

	final void login() {

        TokenManager.login(new ApiResponseHandler(LDSplash.this, true, false) {

            @Override
            public void onSuccess(JsonNode result) {

                // ログイン情報設定
                TokenManager.setToken(result.path("token").getTextValue());

                // GCM登録
                initGCM();

                Message msg = new Message();
                msg.what = HANDLER_MESSAGE_ID_USER_LOGIN_SUCCESS;
                Bundle bundle = msg.getData();
                bundle.putInt("terms template id", result.path("terms_tpl_id").getIntValue());
                getCommonUserBundle(bundle, result.path("user"));

                handler.sendMessage(msg);
            }

            @Override
            public void onError(VolleyError ve, JsonNode error, String errorStr) {
                showErrorMessage(errorStr, error);
            }
        });
    }

	/**
	 * path returns a missing node for absent keys, so getIntValue yields 0 and getTextValue yields
	 * null rather than throwing.
	 */
	final void getCommonUserBundle(Bundle bundle, JsonNode root) {
        bundle.putInt("agree_to_terms", root.path("agree_to_terms").getIntValue());
        bundle.putInt(KEY_TUTORIAL_FLAG_NUMBER, root.path("tutorial_flag").getIntValue());
        bundle.putString(KEY_USER_CODE, root.path("code").getTextValue());
    }

	@Override
	protected void onPause() {
		super.onPause();
		// Pending uncached requests are dropped whenever the screen leaves the foreground;
		// onResume then issues a fresh login or getUser request.
		RequestManager.shutdownUncachedQueue(this);
	}

	@Override
    public void onBackPressed() {
        RequestManager.shutdownUncachedQueue(this);
        // Clearing queued messages stops a late animation end or result from opening another
        // screen after back is pressed.
        handler.removeMessages(HANDLER_MESSAGE_ID_SPLASH_ANIMATION_END);
        handler.removeMessages(HANDLER_MESSAGE_ID_USER_DATA_DOWNLOADED);
        handler.removeMessages(HANDLER_MESSAGE_ID_RESOURCE_CHECK_FINISHED);
        super.onBackPressed();
    }

	@Override
    protected void onResume() {
        super.onResume();

        // There are three cases. Right after onNewIntent, nothing is done, since that call already
        // made its request. On the first launch, the animation starts, with login in production.
        // On any other return, such as coming back from the policy screen, the user record is
        // refetched so the terms check runs again.
        if (newIntentFlag) {
            newIntentFlag = false;
        } else if (firstLaunch) {
            if (LDGlobals.isProduction()) {
                login();
            }
            startSplashAnimation();
        } else {
            requestUser();
        }
    }

	@Override
    protected void onDestroy() {
        stopService(new Intent(this, BackgroundSoundService.class));

        super.onDestroy();
    }

	final void showErrorMessage(String errorStr, JsonNode error) {
        Intent acknowledgement = new Intent(LDSplash.this, LDPopAcknowledgement.class);
        acknowledgement.putExtra("msg", errorStr);
        // No error JSON means a connection failure; an error body selects the app-update title.
        int title = error == null ? R.string.common_connection_failed : R.string.app_update;
        acknowledgement.putExtra("title", LDGlobals.getResources().getString(title));
        acknowledgement.putExtra("btnNm", getResourceString(R.string.common_btn_close));
        startActivity(acknowledgement);
    }

	private void prepareDownloader() {
        requestResourceList();
    }

	 /**
     * リソースリストの取得
     */
    private void requestResourceList() {
        RequestManager.sendApiRequest("api", "getResourceList", new ApiResponseHandler(this, true, false) {

            @Override
            public void onSuccess(JsonNode result) {
                JsonNode resources = result.path("resourceList");
                checkResources(resources);
            }

            @Override
            public void onError(VolleyError ve, JsonNode error, String errorStr) {
                showErrorMessage(errorStr, error);
            }
        });
    }
    
    final void checkResources(final JsonNode root) {
        // The list is parsed and compared with the database off the main thread; only the two
        // counts are sent back through handler, so handle does the screen change.
        new Thread(new Runnable() {
            @Override
            public void run() {
                resourceList = new ArrayList();
                int totalSize = parseResourceList(root);
                Downloadable.checkFromDatabase(resourceList);
                int doneCount = countDone();

                Message msg = new Message();
                msg.what = HANDLER_MESSAGE_ID_RESOURCE_CHECK_FINISHED;
                Bundle bundle = msg.getData();
                bundle.putIntArray(KEY_RESOURCE_DATA, new int[] { totalSize, doneCount });
                handler.sendMessage(msg);
            }
        }).start();
    }

    private void launchDownloadActivity(int totalSize, int doneCount) {
        splash.setImageDrawable(null);
        Intent intent = new Intent(this, LDDownloadActivity.class);
        // The raw list holds Downloadable items, which this Parcelable list extra carries to the
        // downloader.
        intent.putParcelableArrayListExtra("resourceList", resourceList);
        intent.putExtra("userCode", userCode);
        intent.putExtra("tutorialFlag", tutorialFlagNumber);
        intent.putExtra("totalSize", totalSize);
        intent.putExtra("doneCount", doneCount);
        // The original launch extras are copied last, so any key with the same name replaces the
        // value set above.
        intent.putExtras(this.getIntent());
		startActivity(intent);
    }

    /**
     * パーサーのユーティリティメソッド
     */
    final int parseResourceList(JsonNode root) {
        // Each element becomes one Downloadable. asInt and asText give 0 and empty text for
        // missing fields, so malformed entries are still added.
        Iterator iter = root.getElements();
        while (iter.hasNext()) {
            JsonNode resourceJsonNode = (JsonNode) iter.next();
            Downloadable downloadable = new Downloadable();
            downloadable.setId(resourceJsonNode.path("id").asInt());
            downloadable.setFileName(resourceJsonNode.path("name").asText());
            downloadable.setUrlPath(resourceJsonNode.path("file_path").asText());
            downloadable.setDateUpdated(resourceJsonNode.path("updated_at").asText());
            resourceList.add(downloadable);
        }
        return resourceList.size();
    }

    /**
     * Counts the entries that checkFromDatabase marked as downloaded. For every other entry, the
     * persistent queue's cache entry under its file name is removed.
     */
    final int countDone() {
        int doneCount = 0;
        Cache cache = RequestManager.getPersistentQueue(this).getCache();
        Downloadable downloadable;
        Iterator iter = resourceList.iterator();
        while (iter.hasNext()) {
            downloadable = (Downloadable) iter.next();
            if (downloadable.isDownloaded()) {
                ++doneCount;
            } else {
                cache.remove(downloadable.getFileName());
            }
        }
        return doneCount;
    }

    /**
     * チュートリアルフラグの次に起動すべきActivityのインテントを取得
     *
     * @param activity 起動元のActivity
     * @param userCode ユーザーコード
     * @param tutorialFlag チュートリアルフラグ
     * @return 次に起動すべきActivityのインテント
     */
    public static Intent getNextActivityIntent(Activity activity, String userCode, int tutorialFlag) {
        Intent srcIntent = activity.getIntent();

        Intent intent = new Intent();
        // Each tutorial stage maps to the screen that resumes it. Only TUTORIAL_START passes the
        // user code as the initial name.
        TutorialFlag tutorialFlagValue = TutorialFlag.getValue(tutorialFlag);
        
        Class<?> nextClass;
        switch (tutorialFlagValue) {

        case TUTORIAL_START:
            nextClass = LDTabTutorialVideoOpening.class;
            // 通常のチュートリアルの場合
            intent.putExtra("initial_name", userCode);
            break;
        case NAME_SAVED:
            nextClass = LDTabTutorialChooseYourRace.class;
            break;
        case RACE_SAVED:
            nextClass = LDTabTutorialSecretBox.class;
            break;
        case UNIT_GETED:
        case BOSS_BATTLE_FIRST:
        case BOSS_BATTLE_FIRST_AFTER:
        case BOSS_BATTLE_SECOND:
        case BOSS_BATTLE_SECOND_AFTER:
            nextClass = LDTabTutorialTop.class;
            break;
        case QUEST_COLLECTION_GETED:
        case BATTLE_NO1_AFTER:
        case BATTLE_NO2_AFTER:
            nextClass = LDTabTutorialBattle.class;
            break;
        case EXP_ITEM_USED:
            nextClass = LDTabTutorialAssignWarrior.class;
            break;
        case BATTLE_NO3_AFTER:
            nextClass = LDTabTutorialTop2.class;
            break;
        case WARRIOR_ASSIGNED:
            nextClass = LDTabTutorialEnd.class;
            break;

        // A completed tutorial, or any flag not listed, opens the top screen with the campaign
        // flag and copies over all extras from the calling activity's intent.
        case TUTORIAL_COMPLETED:
        default:
            nextClass = LDTabTop.class;
            intent.putExtra("showCampaign", true);
            if (srcIntent != null) {
                intent.putExtras(srcIntent);
            }
        }
        intent.setClass(activity, nextClass);
        return intent;
    }

}
