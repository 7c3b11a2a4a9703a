/*
 * Captures the outcome of one colosseum battle from a JSON response: the win, kill, critical and
 * level-up flags, the glory, experience and coin rewards, damage figures, an optional item drop,
 * the rival's details and an optional grade-up. All values are read once in the constructor and
 * then exposed only through getters. Absent numbers read as 0 and absent flags as false through
 * asInt and asBoolean. The drop and grade parts are filled only when their nodes exist.
 */
package com.mellelia.lods.en.model;

import java.io.Serializable;

import org.codehaus.jackson.JsonNode;

/**
 * This class keeps data from json response (Request) from battle page.
 *
 */
public class ColosseumBattleResult implements Serializable{
    private static final long serialVersionUID = -5782683879022218081L;

    private boolean mIsCritical;
    private boolean mIsWin;
    private boolean mIsKill;
    private boolean mIsLevelUp;
    private boolean mHasTitleBonus;
    private boolean mHasAdditionalGlory;

    private int mGloryReward;
    private int mExpReward;
    private int mCoinReward;
    private int mAdditionalGlory;


    private int mUserAttack;
    private int mUserDamageReceived;

    private int mOpponentDamageReceived;
    private int mDamageDealt;

    private boolean mHasItemDrop;
    private String mItemName;
    private String mItemImg;

    private String mOpponentName;
    private int mOpponentHealth;
    private String mOpponentImage;
    private String mOpponentTitle;

    /**
     * Serializing this object requires Grade to be Serializable whenever this field is set.
     */
    private Grade mGradeUpDetail;

    public ColosseumBattleResult(JsonNode response)
    {
        mIsCritical = response.path("is_critical").asBoolean();
        mIsWin = response.path("isWin").asBoolean();
        mIsKill = response.path("isKill").asBoolean();
        mIsLevelUp = response.path("isLevelUp").asBoolean();
        mHasTitleBonus = response.path("has_title_bonus").asBoolean();
        // True whenever the key exists, even if its value is 0. When the key is absent this is
        // false and mAdditionalGlory below reads 0.
        mHasAdditionalGlory = response.has("additional_glory");

        mGloryReward = response.path("glory").asInt();
        mExpReward = response.path("exp").asInt();
        // The response key point holds the coin reward.
        mCoinReward = response.path("point").asInt();
        mAdditionalGlory = response.path("additional_glory").asInt();
        mUserAttack = response.path("my_attack").asInt();
        mUserDamageReceived = response.path("me_def_break").asInt();

        mOpponentDamageReceived = response.path("def_break").asInt();
        // Dealt damage is the same def_break value, so getDamageDealt and
        // getOpponentDamageReceived always return equal numbers.
        mDamageDealt = mOpponentDamageReceived;


        JsonNode itemDrop = response.path("drop_content");
        // A drop counts as present when the drop_content key exists at all; otherwise mItemImg and
        // mItemName stay null.
        mHasItemDrop = !itemDrop.isMissingNode();
        if(mHasItemDrop)
        {
            mItemImg = itemDrop.path("itemThumbnail").asText();
            mItemName = itemDrop.path("name").asText();
        }

        // Calling path on an absent rival yields a missing node, so the reads below do not throw,
        // and health comes out as 0.
        JsonNode rival = response.path("rival");
        mOpponentName = rival.path("name").asText();
        mOpponentHealth = rival.path("health").asInt();
        mOpponentImage = rival.path("image").asText();
        mOpponentTitle = rival.path("title_thumbnail").asText();
        
        JsonNode gradeData = response.path("grade_up_details");
        
        // Without grade_up_details, mGradeUpDetail stays null, so callers must null-check
        // getGradeUpDetail.
        if (!gradeData.isMissingNode())
        {
            mGradeUpDetail = createGrade(gradeData);
        }        
    }
    
    /**
     * Protected so that a subclass can supply its own Grade. It runs from this constructor before
     * any subclass field initializers, so an override must not rely on subclass fields.
     */
    protected Grade createGrade(JsonNode gradeDetails)
    {
        Grade grade = new Grade(gradeDetails);
        
        return grade;
    }
    
    public Grade getGradeUpDetail()
    {
        return mGradeUpDetail;
    }

    public boolean isCritical()
    {
        return mIsCritical;
    }

    public boolean isWin()
    {
        return mIsWin;
    }

    public boolean isKill()
    {
        return mIsKill;
    }

    public boolean isLevelUp()
    {
        return mIsLevelUp;
    }

    public boolean hasTitleBonus()
    {
        return mHasTitleBonus;
    }


    public int getCoinReward()
    {
        return mCoinReward;
    }

    public int getExpReward()
    {
        return mExpReward;
    }

    public int getGloryReward()
    {
        return mGloryReward;
    }

    public boolean hasItemDrop()
    {
        return mHasItemDrop;
    }
    public String getItemName()
    {
        return mItemName;
    }
    public String getItemImage()
    {
        return mItemImg;
    }
    public int getDamageDealt()
    {
        return mDamageDealt;
    }
    public int getUserAttack()
    {
        return mUserAttack;
    }


    public int getUserDamageReceived()
    {
        return mUserDamageReceived;
    }

    public int getOpponentDamageReceived()
    {
        return mOpponentDamageReceived;
    }

    public String getOpponentName()
    {
        return mOpponentName;
    }
    public int getOpponentHealth()
    {
        return mOpponentHealth;
    }

    public String getOpponentImage()
    {
        return mOpponentImage;
    }

    public String getOpponentTitle()
    {
        return mOpponentTitle;
    }


    public int getAdditionalGlory() {
        return mAdditionalGlory;
    }

    public boolean hasAdditionalGlory() {
        return mHasAdditionalGlory;
    }
}
