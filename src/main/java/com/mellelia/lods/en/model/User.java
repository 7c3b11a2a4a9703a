/*
 * Holds one player's account and game state as a plain data object that Jackson fills from JSON
 * and that Java serialization can write out. Each private field has a getter and a setter that
 * only read or write it, with no checks and no derived values. The getter and setter names keep
 * the snake_case field names, so Jackson's bean naming turns them into property keys that match
 * the field names exactly. The class computes nothing itself: counters, vitals, maxima and timers
 * are only as consistent as the code that sets them.
 */
package com.mellelia.lods.en.model;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * With ignoreUnknown set, Jackson skips JSON keys that match no property instead of failing, so a
 * payload with extra fields still binds. A field whose key is absent keeps its default value.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class User implements Serializable {

	/**
	 * Because the stream version is pinned at 1, adding or removing fields does not by itself
	 * break reading objects written earlier. Fields missing from an old stream come back as 0 or
	 * null.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Every int field starts at 0 and every String, Date and List field starts at null until a
	 * setter or Jackson assigns it. A 0 read back may therefore mean the key never arrived.
	 */
	private int id;
	private String opensocial_person_id;
	private String code;
	private int attribute;
	private String uid;
	private String name;
	private String gender;
	/**
	 * Age is kept as text, so nothing here checks that it is numeric or in any range.
	 */
	private String age;
	private int level;
	private int exp;
	private int battle_win_count;
	private int battle_lose_count;
	private int battle_kill_count;
	private int battle_killed_count;
	private int quest_battle_win_count;
	private int quest_battle_lose_count;
	private int graveyard_status;
	/**
	 * The list is raw, so Jackson picks element types itself when binding. Callers must cast each
	 * element and cannot rely on a fixed type.
	 */
	private List logged_in_dates;
	private String bonus_card_id;
	private int bonus_count;
	private int stamp_count;
	/**
	 * This time is kept as received text and is never parsed or compared within this class.
	 */
	private String last_bonus_at;
	private int current_stage_id;
	private int current_mission_no;
	private int current_mission_progress;
	/**
	 * The current story, physical strength and gassen vitals are stored apart from their maxima
	 * below. Nothing ties, for example, story_vital to max_story_vital.
	 */
	private int story_vital;
	private int physical_strength_vital;
	private int gassen_vital;
	private int tea_point;
	private int point;
	private int kinka;
	private int tutorial_flag;
	/**
	 * These recovery timestamps are plain strings, unlike created_at and updated_at, so their
	 * format is whatever the source sends.
	 */
	private String last_recover_battle_vital_at; //バトルスカウトの回復時刻
	private String last_recover_story_vital_at;  //ストーリーの回復時刻
	private String last_recover_defence_vital_at; //陣地防衛の回復時刻
	private String last_recover_physical_strength_vital_at; //特訓の回復時刻
	private String last_recover_gassen_vital_at;//合戦の回復時刻
	private String honor;
	private int invite_flag;
	private int is_guild_scout;
	/**
	 * Jackson binds these through its Date handling rather than as raw text. The getters hand back
	 * the same mutable Date objects they hold.
	 */
	private Date created_at;
	private Date updated_at;
	private String image;
	private int user_exp_next;
	private int need_exp_next;
	
	
	//--- User Status ---//
	private int max_story_vital; //ストーリーの体力最大値
	/**
	 * Battle and defence have a maximum and a last-recover time in this class, but no
	 * current-value field.
	 */
	private int max_battle_vital; //バトルの体力最大値
	private int max_defence_vital; //陣地防衛の体力最大値
	private int max_physical_strength_vital; //特訓の体力最大値
	private int max_gassen_vital; // 合戦の体力最大値
	/**
	 * These per-vital recovery durations are separate from the recover_*_seconds fields further
	 * down. Setting one group never changes the other.
	 */
	private int story_vital_recover_seconds; //ストーリーの回復時間（秒）
	private int physical_strength_vital_recover_seconds; //特訓の体力回復時間（秒）
	private int gassen_vital_recover_seconds; //合戦の体力回復時間（秒）
	private int total_attack; //総合攻撃力
	private int total_defence; //総合防御力
	/**
	 * The pre_ values are independent copies that callers must set themselves. Updating
	 * total_attack does not move its old value into pre_total_attack, so for example a change from
	 * 100 to 120 is only visible if pre_total_attack was set to 100 first.
	 */
	private int pre_total_attack; //前回更新時の総合攻撃力
	private int pre_total_defence; //前回更新時の総合防御力
	private int pre_story_vital; //前回更新時のストーリーの体力
	
	//回復時間（秒）
	private int recover_story_seconds;
	private int recover_physical_seconds;
	private int recover_gassen_seconds;
	
	/**
	 * Each accessor below reads or writes exactly one field. Renaming a method renames the Jackson
	 * property. For example, changing getId to getUserId would make Jackson expect a userId key
	 * and leave id at 0.
	 */
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	/**
	 * The name after get, with its first letter lowercased, gives the JSON key
	 * opensocial_person_id, so the underscores must stay.
	 */
	public String getOpensocial_person_id() {
		return opensocial_person_id;
	}
	public void setOpensocial_person_id(String opensocial_person_id) {
		this.opensocial_person_id = opensocial_person_id;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public int getAttribute() {
		return attribute;
	}
	public void setAttribute(int attribute) {
		this.attribute = attribute;
	}
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getGender() {
		return gender;
	}
	public void setGender(String gender) {
		this.gender = gender;
	}
	public String getAge() {
		return age;
	}
	public void setAge(String age) {
		this.age = age;
	}
	public int getLevel() {
		return level;
	}
	public void setLevel(int level) {
		this.level = level;
	}
	public int getExp() {
		return exp;
	}
	public void setExp(int exp) {
		this.exp = exp;
	}
	public int getBattle_win_count() {
		return battle_win_count;
	}
	public void setBattle_win_count(int battle_win_count) {
		this.battle_win_count = battle_win_count;
	}
	public int getBattle_lose_count() {
		return battle_lose_count;
	}
	public void setBattle_lose_count(int battle_lose_count) {
		this.battle_lose_count = battle_lose_count;
	}
	public int getBattle_kill_count() {
		return battle_kill_count;
	}
	public void setBattle_kill_count(int battle_kill_count) {
		this.battle_kill_count = battle_kill_count;
	}
	public int getBattle_killed_count() {
		return battle_killed_count;
	}
	public void setBattle_killed_count(int battle_killed_count) {
		this.battle_killed_count = battle_killed_count;
	}
	public int getQuest_battle_win_count() {
		return quest_battle_win_count;
	}
	public void setQuest_battle_win_count(int quest_battle_win_count) {
		this.quest_battle_win_count = quest_battle_win_count;
	}
	public int getQuest_battle_lose_count() {
		return quest_battle_lose_count;
	}
	public void setQuest_battle_lose_count(int quest_battle_lose_count) {
		this.quest_battle_lose_count = quest_battle_lose_count;
	}
	public int getGraveyard_status() {
		return graveyard_status;
	}
	public void setGraveyard_status(int graveyard_status) {
		this.graveyard_status = graveyard_status;
	}
	/**
	 * The field's own list is returned, not a copy. A caller that adds to or clears it changes
	 * this user's state directly.
	 */
	public List getLogged_in_dates() {
		return logged_in_dates;
	}
	/**
	 * The given list is stored by reference, and null is accepted. A later getLogged_in_dates then
	 * returns null, and callers must handle that.
	 */
	public void setLogged_in_dates(List logged_in_dates) {
		this.logged_in_dates = logged_in_dates;
	}
	public String getBonus_card_id() {
		return bonus_card_id;
	}
	public void setBonus_card_id(String bonus_card_id) {
		this.bonus_card_id = bonus_card_id;
	}
	public int getBonus_count() {
		return bonus_count;
	}
	public void setBonus_count(int bonus_count) {
		this.bonus_count = bonus_count;
	}
	public int getStamp_count() {
		return stamp_count;
	}
	public void setStamp_count(int stamp_count) {
		this.stamp_count = stamp_count;
	}
	public String getLast_bonus_at() {
		return last_bonus_at;
	}
	public void setLast_bonus_at(String last_bonus_at) {
		this.last_bonus_at = last_bonus_at;
	}
	public int getCurrent_stage_id() {
		return current_stage_id;
	}
	public void setCurrent_stage_id(int current_stage_id) {
		this.current_stage_id = current_stage_id;
	}
	public int getCurrent_mission_no() {
		return current_mission_no;
	}
	public void setCurrent_mission_no(int current_mission_no) {
		this.current_mission_no = current_mission_no;
	}
	public int getCurrent_mission_progress() {
		return current_mission_progress;
	}
	public void setCurrent_mission_progress(int current_mission_progress) {
		this.current_mission_progress = current_mission_progress;
	}
	public int getStory_vital() {
		return story_vital;
	}
	/**
	 * Any int is accepted, including negatives or values above max_story_vital. Keeping the vital
	 * within range is up to the caller.
	 */
	public void setStory_vital(int story_vital) {
		this.story_vital = story_vital;
	}
	public int getPhysical_strength_vital() {
		return physical_strength_vital;
	}
	public void setPhysical_strength_vital(int physical_strength_vital) {
		this.physical_strength_vital = physical_strength_vital;
	}
	public int getGassen_vital() {
		return gassen_vital;
	}
	public void setGassen_vital(int gassen_vital) {
		this.gassen_vital = gassen_vital;
	}
	public int getTea_point() {
		return tea_point;
	}
	public void setTea_point(int tea_point) {
		this.tea_point = tea_point;
	}
	public int getPoint() {
		return point;
	}
	public void setPoint(int point) {
		this.point = point;
	}
	public int getKinka() {
		return kinka;
	}
	public void setKinka(int kinka) {
		this.kinka = kinka;
	}
	public int getTutorial_flag() {
		return tutorial_flag;
	}
	public void setTutorial_flag(int tutorial_flag) {
		this.tutorial_flag = tutorial_flag;
	}
	public String getLast_recover_battle_vital_at() {
		return last_recover_battle_vital_at;
	}
	public void setLast_recover_battle_vital_at(
			String last_recover_battle_vital_at) {
		this.last_recover_battle_vital_at = last_recover_battle_vital_at;
	}
	public String getLast_recover_story_vital_at() {
		return last_recover_story_vital_at;
	}
	public void setLast_recover_story_vital_at(String last_recover_story_vital_at) {
		this.last_recover_story_vital_at = last_recover_story_vital_at;
	}
	public String getLast_recover_defence_vital_at() {
		return last_recover_defence_vital_at;
	}
	public void setLast_recover_defence_vital_at(
			String last_recover_defence_vital_at) {
		this.last_recover_defence_vital_at = last_recover_defence_vital_at;
	}
	public String getLast_recover_physical_strength_vital_at() {
		return last_recover_physical_strength_vital_at;
	}
	public void setLast_recover_physical_strength_vital_at(
			String last_recover_physical_strength_vital_at) {
		this.last_recover_physical_strength_vital_at = last_recover_physical_strength_vital_at;
	}
	public String getLast_recover_gassen_vital_at() {
		return last_recover_gassen_vital_at;
	}
	public void setLast_recover_gassen_vital_at(String last_recover_gassen_vital_at) {
		this.last_recover_gassen_vital_at = last_recover_gassen_vital_at;
	}
	public String getHonor() {
		return honor;
	}
	public void setHonor(String honor) {
		this.honor = honor;
	}
	public int getInvite_flag() {
		return invite_flag;
	}
	public void setInvite_flag(int invite_flag) {
		this.invite_flag = invite_flag;
	}
	public int getIs_guild_scout() {
		return is_guild_scout;
	}
	public void setIs_guild_scout(int is_guild_scout) {
		this.is_guild_scout = is_guild_scout;
	}
	/**
	 * Both the getter and the setter pass the Date through unchanged. Mutating it through either
	 * side changes the value this object reports.
	 */
	public Date getCreated_at() {
		return created_at;
	}
	public void setCreated_at(Date created_at) {
		this.created_at = created_at;
	}
	public Date getUpdated_at() {
		return updated_at;
	}
	public void setUpdated_at(Date updated_at) {
		this.updated_at = updated_at;
	}
	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}
	public int getUser_exp_next() {
		return user_exp_next;
	}
	public void setUser_exp_next(int user_exp_next) {
		this.user_exp_next = user_exp_next;
	}
	public int getNeed_exp_next() {
		return need_exp_next;
	}
	public void setNeed_exp_next(int need_exp_next) {
		this.need_exp_next = need_exp_next;
	}
	/**
	 * Maxima are stored as given. A max of 0 is indistinguishable from one that was never set.
	 */
	public int getMax_story_vital() {
		return max_story_vital;
	}
	public void setMax_story_vital(int max_story_vital) {
		this.max_story_vital = max_story_vital;
	}
	public int getMax_battle_vital() {
		return max_battle_vital;
	}
	public void setMax_battle_vital(int max_battle_vital) {
		this.max_battle_vital = max_battle_vital;
	}
	public int getMax_defence_vital() {
		return max_defence_vital;
	}
	public void setMax_defence_vital(int max_defence_vital) {
		this.max_defence_vital = max_defence_vital;
	}
	/**
	 * This duration has no link to last_recover_story_vital_at in this class. Working out a
	 * recovered amount from the two is left to callers.
	 */
	public int getStory_vital_recover_seconds() {
		return story_vital_recover_seconds;
	}
	public void setStory_vital_recover_seconds(int story_vital_recover_seconds) {
		this.story_vital_recover_seconds = story_vital_recover_seconds;
	}
	public int getTotal_attack() {
		return total_attack;
	}
	public void setTotal_attack(int total_attack) {
		this.total_attack = total_attack;
	}
	public int getTotal_defence() {
		return total_defence;
	}
	public void setTotal_defence(int total_defence) {
		this.total_defence = total_defence;
	}
	public int getMax_physical_strength_vital() {
		return max_physical_strength_vital;
	}
	public void setMax_physical_strength_vital(int max_physical_strength_vital) {
		this.max_physical_strength_vital = max_physical_strength_vital;
	}
	public int getPhysical_strength_vital_recover_seconds() {
		return physical_strength_vital_recover_seconds;
	}
	public void setPhysical_strength_vital_recover_seconds(
			int physical_strength_vital_recover_seconds) {
		this.physical_strength_vital_recover_seconds = physical_strength_vital_recover_seconds;
	}
	public int getMax_gassen_vital() {
		return max_gassen_vital;
	}
	public void setMax_gassen_vital(int max_gassen_vital) {
		this.max_gassen_vital = max_gassen_vital;
	}
	public int getGassen_vital_recover_seconds() {
		return gassen_vital_recover_seconds;
	}
	public void setGassen_vital_recover_seconds(int gassen_vital_recover_seconds) {
		this.gassen_vital_recover_seconds = gassen_vital_recover_seconds;
	}
	/**
	 * These snapshot setters keep whatever value callers choose and never compare it with the
	 * current totals.
	 */
	public int getPre_total_attack() {
		return pre_total_attack;
	}
	public void setPre_total_attack(int pre_total_attack) {
		this.pre_total_attack = pre_total_attack;
	}
	public int getPre_total_defence() {
		return pre_total_defence;
	}
	public void setPre_total_defence(int pre_total_defence) {
		this.pre_total_defence = pre_total_defence;
	}
	public int getPre_story_vital() {
		return pre_story_vital;
	}
	public void setPre_story_vital(int pre_story_vital) {
		this.pre_story_vital = pre_story_vital;
	}
	/**
	 * Like the other second counts, this one is neither clamped nor checked for sign. A negative
	 * value is stored and returned as is.
	 */
	public int getRecover_story_seconds() {
		return recover_story_seconds;
	}
	public void setRecover_story_seconds(int recover_story_seconds) {
		this.recover_story_seconds = recover_story_seconds;
	}
	public int getRecover_gassen_seconds() {
		return recover_gassen_seconds;
	}
	public void setRecover_gassen_seconds(int recover_gassen_seconds) {
		this.recover_gassen_seconds = recover_gassen_seconds;
	}
	/**
	 * The physical recovery accessors come after the gassen ones here, but Jackson matches
	 * properties by name, so the order of methods does not matter.
	 */
	public int getRecover_physical_seconds() {
		return recover_physical_seconds;
	}
	public void setRecover_physical_seconds(int recover_physical_seconds) {
		this.recover_physical_seconds = recover_physical_seconds;
	}
}
