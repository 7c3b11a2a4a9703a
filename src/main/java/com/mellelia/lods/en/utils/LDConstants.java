package com.mellelia.lods.en.utils;

/**
 * Fixed values of the client: the tutorial steps, the result and request codes screens pass to
 * each other, and the keys and addresses the services use.
 */
public final class LDConstants {

	/** Namespace of the custom attributes in the layouts. */
	private static final String RES_AUTO_NAMESPACE = "http://schemas.android.com/apk/res-auto";

	/**
	 * Key the API signatures derive from (TokenManager). This build talks to the stand-in server,
	 * which does not check signatures; the key is a placeholder of the length the derivation needs.
	 */
	private static final String APP_KEY = "StandInAppKeyForTheLocalGameServer0123456789";

	/** Consumer secret and token handed to the Twitter helper (a stand-in here). */
	private static final String APP_SECRET = "stand-in-twitter-consumer-secret";
	private static final String APP_TOKEN = "stand-in-twitter-consumer-token";

	/** Sender id the push registration names (a stand-in here). */
	private static final String SENDER_ID = "000000000000";

	/** Web pages of the game, served by the game's server. */
	private static final String WEBSITE_URL = "http://prod.en.game-api.example/";

	private LDConstants() {
	}

	/**
	 * The tutorial's steps in the order the player goes through them; the progress is the number
	 * the server keeps as the user's tutorial_flag.
	 */
	public enum TutorialFlag {
		TUTORIAL_START,
		NAME_SAVED,
		RACE_SAVED,
		UNIT_GETED,
		BOSS_BATTLE_FIRST,
		BOSS_BATTLE_FIRST_AFTER,
		BOSS_BATTLE_SECOND,
		BOSS_BATTLE_SECOND_AFTER,
		QUEST_COLLECTION_GETED,
		BATTLE_NO1_AFTER,
		BATTLE_NO2_AFTER,
		BATTLE_NO3_AFTER,
		EXP_ITEM_USED,
		WARRIOR_ASSIGNED,
		TUTORIAL_COMPLETED;

		public int getProgress() {
			return ordinal();
		}

		/** The step of a tutorial flag; a number past the last step counts as completed. */
		public static TutorialFlag getValue(int progress) {
			TutorialFlag[] flags = values();
			if (progress < 0) {
				return TUTORIAL_START;
			}
			return progress < flags.length ? flags[progress] : TUTORIAL_COMPLETED;
		}
	}

	/** Results the tutorial's quest pop-ups return; the ordinal is the activity result code. */
	public enum QuestResultCode {
		RESULT_NONE,
		RESULT_CLOSE,
		RESULT_BOSS,
		RESULT_BOSS_BATTLE;

		/** The code for an activity result; codes of no member, such as RESULT_OK (-1), give RESULT_NONE. */
		public static QuestResultCode getQuestCode(int resultCode) {
			QuestResultCode[] codes = values();
			return resultCode >= 0 && resultCode < codes.length ? codes[resultCode] : RESULT_NONE;
		}
	}

	/** Request codes of dialogs and started screens; the ordinal is the code. */
	public enum RequestCode {
		FIRST,
		SECOND,
		THIRD,
		FOURTH,
		FIFTH;

		/** The member for a request code; codes of no member give null. */
		public static RequestCode getRequestCode(int requestCode) {
			RequestCode[] codes = values();
			return requestCode >= 0 && requestCode < codes.length ? codes[requestCode] : null;
		}
	}

	public static String getAppKey() {
		return APP_KEY;
	}

	public static String getAppSecret() {
		return APP_SECRET;
	}

	public static String getAppToken() {
		return APP_TOKEN;
	}

	public static String getSenderId() {
		return SENDER_ID;
	}

	public static String getWebsiteUrl() {
		return WEBSITE_URL;
	}

	public static String getResAutoNamespace() {
		return RES_AUTO_NAMESPACE;
	}

	/** Web page template id of the release target: "1" for Japan, "2" for the global release. */
	public static String getReleaseTargetCode() {
		return LDGlobals.isJapanTarget() ? "1" : "2";
	}
}
