/*
 * Holds one boss entry from a JSON response. The constructor reads all of its values into fields
 * once, and getters expose them, with no setters. Subclasses supply the encounter id because the
 * key that holds it differs by boss kind; GuildBossList reads it from "guild_boss_discover_id".
 * Serializable lets a whole instance be stored or passed along.
 */
package com.mellelia.lods.en.guildboss;

import java.io.Serializable;

import org.codehaus.jackson.JsonNode;

public abstract class AbsBossList implements Serializable
{
    private static final long serialVersionUID = 9217746723891719100L;
    private String mName;
    private String mRace;
    private String mImage;
    private String mBackgroundImage;
    private int mLevel;
    private long mRemainingTime;
    private int mHealth;
    private int mMaxHealth;
    private int mAttack;
    private String mBossStatus;
    private String mMemberStatus;
    private int mCombo;
    private int mNeedComboNext;
    private int mDisplayCombo;
    private String mComboLevel;
    private long mComboExpire;
    private double mComboBonusRate;
    private boolean mCanHelp;

    /**
     * Each key is read through path, so a missing key never throws. Under Jackson 1.x, a missing
     * or wrongly typed value gives null for text fields, 0 for numbers and false for can_help.
     */
    public AbsBossList(JsonNode node)
    {
        this.mName = node.path("name").getTextValue();
        this.mRace = node.path("race_name").getTextValue();
        this.mImage = node.path("boss_list_image").getTextValue();
        this.mBackgroundImage = node.path("background_image").getTextValue();
        this.mLevel = node.path("level").getIntValue();
        this.mRemainingTime = node.path("remaining_time").getLongValue();
        // mHealth comes from "remaining_health", so it is the current health, measured against
        // "max_health".
        this.mHealth = node.path("remaining_health").getIntValue();
        this.mMaxHealth = node.path("max_health").getIntValue();
        this.mAttack = node.path("attack").getIntValue();
        this.mBossStatus = node.path("boss_status").getTextValue();
        this.mMemberStatus = node.path("member_status").getTextValue();
        this.mCombo = node.path("combo").getIntValue();
        this.mNeedComboNext = node.path("need_combo_next").getIntValue();
        this.mDisplayCombo = node.path("display_combo").getIntValue();
        // Unlike the other text fields, combo_level uses asText, so a numeric value such as 3 is
        // kept as "3" instead of becoming null.
        this.mComboLevel = node.path("combo_level").asText();
        this.mComboExpire = node.path("combo_level_expire").getLongValue();
        this.mComboBonusRate = node.path("combo_bonus_rate").getDoubleValue();
        this.mCanHelp = node.path("can_help").getBooleanValue();
    }

    public String getRace() {
        return this.mRace;
    }

    public String getName() {
        return this.mName;
    }

    public String getImage() {
        return this.mImage;
    }

    public int getLevel() {
        return this.mLevel;
    }

    public int getAttack() {
        return this.mAttack;
    }

    public int getMaxHealth() {
        return this.mMaxHealth;
    }

    public int getHealth() {
        return this.mHealth;
    }

    public long getRemainingTime() {
        return this.mRemainingTime;
    }

    public int getCombo() {
        return this.mCombo;
    }

    public int getNeedComboNext() {
        return this.mNeedComboNext;
    }

    public String getComboLevel() {
        return this.mComboLevel;
    }

    public int getDisplayCombo() {
        return this.mDisplayCombo;
    }

    public long getComboExpire() {
        return this.mComboExpire;
    }

    /**
     * Each subclass returns the discover id read from its own JSON key.
     */
    public abstract int getEncounterId();

    public boolean isCanHelp() {
        return this.mCanHelp;
    }

    public String getBackgroundImage() {
        return this.mBackgroundImage;
    }
    
    public double getComboBonusRate(){
    	return this.mComboBonusRate;
    }

	public String getMemberStatus() {
		return mMemberStatus;
	}

	public String getBossStatus() {
		return mBossStatus;
	}
}
