/*
 * Caches the signed-in player's profile as process-wide static fields filled from server JSON.
 * updateValues is the entry point: it stamps the elapsed-realtime clock, hands the "user" object
 * to fillUserData, and copies guild and player rank strings from "rank". fillUserData overwrites
 * every profile field from one node. It also derives SERVER_TIME from the reported access time and
 * the local clock delta, and finally sets IS_SET so readers can tell whether any user data has
 * arrived.
 */
package com.mellelia.lods.en.objects;

import android.os.SystemClock;

import org.codehaus.jackson.JsonNode;

//--------------------------------------------------------------------------------------------------
public class LDUser {
	public static int ID = 0;
	public static String CODE = "";
	public static int ATTRIBUTE = 0;
	public static int RACE = 0;
	public static String UID = "";
	public static String NAME = "";
	public static int LEVEL = 0;
	public static int EXP = 0;
	public static int TOTAL_EXP = 0;
	public static int BATTLE_KILL_COUNT = 0;
	public static int BATTLE_KILLED_COUNT = 0;
	public static int GRAVEYARD_STATUS = 0;
	public static int CURRENT_STAGE_ID = 0;
	public static int CURRENT_MISSION_NO = 0;
	public static int CURRENT_MISSION_PROGRESS = 0;
	public static int STORY_VITAL = 0;
	public static int PHYSICAL_STRENGTH_VITAL = 0;
	public static int GASSEN_VITAL = 0;
	public static int TEA_POINT = 0;
	public static int POINT = 0;
	public static int PROTECTED_POINT = 0;
	public static int GOLD = 0;
	public static int SOCIAL_POINT = 0;
	public static int SAFE_CHEST_LEVEL = 0;
	public static int TUTORIAL_FLAG = 0;
	public static boolean SAFE_CHEST_TUTORIAL_FLAG = true;
	public static boolean WORKER_TUTORIAL_FLAG = true;
	public static int IS_GUILD_SCOUT = 0;
	public static int IS_HEADER_TAP = 0;
	public static String CREATED_AT = "";
	public static String UPDATED_AT = "";
	public static String IMAGE = "";
	public static String IMAGE_THUMBNAIL = "";
	public static String TITLE_THUMBNAIL = "";
	public static int USER_EXP_NEXT = 0;
	public static int NEED_EXP_NEXT = 0;
	public static int ATTACK_UNIT_COUNT = 0;
	public static int DEFENCE_UNIT_COUNT = 0;
	public static int MAX_STORY_VITAL = 0;
	public static int STORY_VITAL_RECOVER_SECONDS = 0;
	public static int PRE_STORY_VITAL = 0;
	public static int PRE_LEVEL = 0;
	public static int MAX_PHYSICAL_STRENGTH_VITAL  = 0;
	public static int PHYSICAL_STRENGTH_VITAL_RECOVER_SECONDS  = 0;
	public static int MAX_GASSEN_VITAL = 0;
	public static int GASSEN_VITAL_RECOVER_SECONDS = 0;
	public static int TOTAL_ATTACK = 0;
	public static int TOTAL_DEFENCE = 0;
	public static int PRE_TOTAL_ATTACK = 0;
	public static int PRE_TOTAL_DEFENCE = 0;
	public static int RECOVER_STORY_SECONDS = 0;
	public static int RECOVER_PHYSICAL_SECONDS = 0;
	public static int RECOVER_GASSEN_SECONDS = 0;
	public static int POSITION_ID = 0;
	public static int LATEST_MISSION_ID = 0;
	public static String RACE_PROPERTY_TITLE = "";
	public static String RACE_PROPERTY_DESCRIPTION = "";
	public static String RACE_PROPERTY_ICON_IMAGE = "";
	public static String RACE_PROPERTY_ATTACK_EFFECTED_COUNT = "";
	public static String RACE_PROPERTY_DEFENCE_EFFECTED_COUNT = "";
	public static String TITLE_IMAGE = "";
	public static Boolean IS_ATTACK_EFFECTED = false;
	public static Boolean IS_DEFENCE_EFFECTED = false;

    public static boolean hasActiveGuildItem;
    public static boolean isAdult;

	/**
	 * Last "user" object seen by updateValues. Calling fillUserData directly does not change it,
	 * and it stays null until a response with "user" arrives.
	 */
	private static JsonNode userNode = null;
	public static String GUILD_ID;
	public static Boolean IS_GUILD_LEADER = false;
	public static Boolean IS_GUILD_SUBLEADER = false;
	public static String GUILD_RANK;
	public static String PLAYER_RANK;
	/**
	 * Starts false and becomes true only at the very end of fillUserData, so it stays false if
	 * parsing throws partway.
	 */
	public static boolean IS_SET = false;

	/**
	 * Together with timeUpdated, marks the interval between the last two updateValues calls;
	 * fillUserData uses that difference to advance SERVER_TIME.
	 */
	private static long prevTimeUpdated;
	public static long timeUpdated;

	/**
	 * Milliseconds, since access_time is multiplied by 1000 before use.
	 */
	public static long SERVER_TIME = 0;
	public static String SERVER_TIME_ZONE;


	public static void updateValues(JsonNode jsonData)
	{
		// Shift the previous stamp before taking a new one, so the difference is the real time
		// between this response and the last, counting deep sleep, which elapsedRealtime includes.
		prevTimeUpdated = timeUpdated;
		timeUpdated = SystemClock.elapsedRealtime();

		// Only a response carrying "user" refreshes the profile; otherwise every profile field
		// keeps its previous value.
		if(jsonData.has("user")) {
			userNode = jsonData.path("user");
			fillUserData(userNode);
		}

		// Each rank string is replaced only when its own key is present, so a "rank" object with
		// one key leaves the other rank unchanged.
		if(jsonData.has("rank")){
			JsonNode node = jsonData.path("rank");
			if(node.has("guildRank")){
				GUILD_RANK = node.path("guildRank").getTextValue();
			}

			if(node.has("playerRank")){
				PLAYER_RANK = node.path("playerRank").getTextValue();
			}
		}
	}


	/**
	 * Writes every field unconditionally, so a key absent from the node resets its field: with
	 * Jackson's path, getIntValue gives 0, getTextValue gives null and getBooleanValue gives false
	 * for a missing or wrongly typed value. The asInt and asBoolean calls also coerce text, such
	 * as "30" to 30.
	 */
	public static void fillUserData(JsonNode jsonData){
		ID = jsonData.path("id").getIntValue();
		CODE = jsonData.path("code").getTextValue();
		ATTRIBUTE = jsonData.path("attribute").getIntValue();
		RACE = jsonData.path("race").getIntValue();
		UID = jsonData.path("uid").getTextValue();
		NAME = jsonData.path("name").getTextValue();
		LEVEL = jsonData.path("level").getIntValue();
		EXP = jsonData.path("exp").getIntValue();
		TOTAL_EXP = jsonData.path("total_exp").getIntValue();
		BATTLE_KILL_COUNT = jsonData.path("battle_kill_count").getIntValue();
		BATTLE_KILLED_COUNT = jsonData.path("battle_killed_count").getIntValue();
		GRAVEYARD_STATUS = jsonData.path("graveyard_status").getIntValue();
		CURRENT_STAGE_ID = jsonData.path("current_stage_id").getIntValue();
		CURRENT_MISSION_NO = jsonData.path("current_mission_no").getIntValue();
		CURRENT_MISSION_PROGRESS = jsonData.path("current_mission_progress").getIntValue();
		STORY_VITAL = jsonData.path("story_vital").getIntValue();
		PHYSICAL_STRENGTH_VITAL = jsonData.path("physical_strength_vital").getIntValue();
		GASSEN_VITAL = jsonData.path("gassen_vital").getIntValue();
		TEA_POINT = jsonData.path("tea_point").getIntValue();
		POINT = jsonData.path("point").getIntValue();
		PROTECTED_POINT = jsonData.path("protected_point").getIntValue();
		GOLD = jsonData.path("gold").getIntValue();
		SOCIAL_POINT = jsonData.path("social_point").getIntValue();
		SAFE_CHEST_LEVEL = jsonData.path("safe_chest_level").getIntValue();
		TUTORIAL_FLAG = jsonData.path("tutorial_flag").getIntValue();
		SAFE_CHEST_TUTORIAL_FLAG = jsonData.path("safe_chest_tutorial_flag").getBooleanValue();
		WORKER_TUTORIAL_FLAG = jsonData.path("worker_tutorial_flag").getBooleanValue();
		IS_GUILD_SCOUT = jsonData.path("is_guild_scout").getIntValue();
		IS_HEADER_TAP = jsonData.path("is_header_tap").getIntValue();
		CREATED_AT = jsonData.path("created_at").getTextValue();
		UPDATED_AT = jsonData.path("updated_at").getTextValue();
		IMAGE = jsonData.path("image").getTextValue();
		IMAGE_THUMBNAIL = jsonData.path("image_thumbnail").getTextValue();
		TITLE_THUMBNAIL = jsonData.path("title_thumbnail").getTextValue();
		USER_EXP_NEXT = jsonData.path("user_exp_next").getIntValue();
		NEED_EXP_NEXT = jsonData.path("need_exp_next").getIntValue();
		ATTACK_UNIT_COUNT = jsonData.path("attack_unit_count").getIntValue();
		DEFENCE_UNIT_COUNT = jsonData.path("defence_unit_count").getIntValue();
		MAX_STORY_VITAL = jsonData.path("max_story_vital").getIntValue();
		// The recover-seconds values use asInt rather than getIntValue, so they also accept
		// numbers sent as strings.
		STORY_VITAL_RECOVER_SECONDS = jsonData.path("story_vital_recover_seconds").asInt();
		PRE_STORY_VITAL = jsonData.path("pre_story_vital").getIntValue();
		PRE_LEVEL = jsonData.path("pre_level").getIntValue();
		MAX_PHYSICAL_STRENGTH_VITAL = jsonData.path("max_physical_strength_vital").getIntValue();
		PHYSICAL_STRENGTH_VITAL_RECOVER_SECONDS = jsonData.path("physical_strength_vital_recover_seconds").asInt();
		MAX_GASSEN_VITAL = jsonData.path("max_gassen_vital").getIntValue();
		GASSEN_VITAL_RECOVER_SECONDS = jsonData.path("gassen_vital_recover_seconds").asInt();
		TOTAL_ATTACK = jsonData.path("total_attack").getIntValue();
		TOTAL_DEFENCE = jsonData.path("total_defence").getIntValue();
		PRE_TOTAL_ATTACK = jsonData.path("pre_total_attack").getIntValue();
		PRE_TOTAL_DEFENCE = jsonData.path("pre_total_defence").getIntValue();
		RECOVER_STORY_SECONDS = jsonData.path("recover_story_seconds").asInt();
		RECOVER_PHYSICAL_SECONDS = jsonData.path("recover_physical_seconds").asInt();
		RECOVER_GASSEN_SECONDS = jsonData.path("recover_gassen_seconds").asInt();
		POSITION_ID = jsonData.path("position_id").getIntValue();
		RACE_PROPERTY_TITLE = jsonData.path("race_property_title").asText();
		RACE_PROPERTY_DESCRIPTION = jsonData.path("race_property_description").asText();
		RACE_PROPERTY_ICON_IMAGE = jsonData.path("race_property_icon_image").asText();
		RACE_PROPERTY_ATTACK_EFFECTED_COUNT = jsonData.path("race_property_attack_effected_count").asText();
		RACE_PROPERTY_DEFENCE_EFFECTED_COUNT = jsonData.path("race_property_defence_effected_count").asText();
		IS_ATTACK_EFFECTED = jsonData.path("is_attack_effected").getBooleanValue();
		IS_DEFENCE_EFFECTED = jsonData.path("is_defence_effected").getBooleanValue();
		TITLE_IMAGE = jsonData.path("title_image").asText();
		IS_GUILD_LEADER = jsonData.path("is_guild_leader").asBoolean();
		IS_GUILD_SUBLEADER = jsonData.path("is_sub_leader").asBoolean();
        // is_adult arrives as a number; only exactly 1 counts as adult, and anything else,
        // including a missing key, gives false.
        setAdult(jsonData.path("is_adult").getIntValue() == 1);
		setHasGuildItemEffect(jsonData.path("has_guild_item_effect").getBooleanValue());

        // Read with getTextValue, so a guild id sent as a JSON number becomes null here.
        GUILD_ID = jsonData.path("guild_id").getTextValue();

		// Server time never moves backwards: take the later of the reported time and the locally advanced one
		long accessTime = jsonData.path("access_time").asLong() * 1000L;
		// Example: SERVER_TIME 1,000,000, 5,000 ms between the last two updates and access_time
		// 1,004 give max(1,004,000, 1,005,000) = 1,005,000. On the first update prevTimeUpdated is
		// 0, so the local estimate is 0 plus the elapsedRealtime since boot.
		SERVER_TIME = Math.max(accessTime, SERVER_TIME + (timeUpdated - prevTimeUpdated));
		SERVER_TIME_ZONE = jsonData.path("timezone").asText();
		IS_SET = true;
	}

	/**
	 * Returns the raw "user" node last stored by updateValues, or null before one has arrived.
	 */
	public static JsonNode getUserNode(){
		return userNode;
	}

    public static boolean isAdult() {
        return isAdult;
    }

    /**
     * Also called by fillUserData on every profile refresh, so a value set here lasts only until
     * the next refresh.
     */
    public static void setAdult(final boolean isAdult) {
        LDUser.isAdult = isAdult;
    }

    public static boolean getHasActiveGuildItem() { return hasActiveGuildItem; }
    /**
     * Sets the field read by getHasActiveGuildItem; fillUserData feeds it from
     * has_guild_item_effect on each refresh.
     */
    public static void setHasGuildItemEffect(final boolean hasGuildItem) {
	    LDUser.hasActiveGuildItem = hasGuildItem;
    }
}
