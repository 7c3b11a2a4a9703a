/*
 * Describes one mission entry, built from either a server JSON node or a Parcel. The JSON
 * constructor copies the progress, reward and target page fields and turns each element of the
 * incentive array into a MissionIncentive. It then derives a status enum and a banner drawable ID
 * from the cleared, rewarded, ended, expiration and target page flags. writeToParcel and the
 * Parcel constructor move every field, including the derived status and the incentive list, so a
 * parceled copy keeps its status without computing it again. After construction the object is read
 * only through getters.
 */
package com.mellelia.lods.en.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.mellelia.lods.en.R;
import com.mellelia.lods.en.missionQuest.ILDMission;

import java.util.ArrayList;
import java.util.Iterator;

import org.codehaus.jackson.JsonNode;

/**
 *
 * This class contains necessary Mission details.
 *
 */
public class ChildMission implements ILDMission {

    /**
     * Different statuses a mission can have.
     */
    public enum MISSION_STATUS {
        UNFINISHED, UNCOLLECTED, COMPLETED, EXPIRED, HAS_NO_TARGET_PAGE;
    }

    private String missionTitle;
    private String missionImage;
    private int progress, maxProgress;
    private MISSION_STATUS missionStatus;
    /**
     * Holds 0 when there is no banner; otherwise it holds the R.drawable ID chosen together with
     * missionStatus.
     */
    private int missionStatusID; // id of missionStatus

    private int rewardExp, rewardCoin, rewardGuildPoint;
    private String incentiveImage;

    private boolean hasTargetPage;
    private int targetPageParameter;
    private int targetPageId;
    private int missionId;
    private boolean isCleared;
    private boolean isRewarded;
    private int incentiveId;
    private boolean isEnded;
    private boolean hasExpiration;

    /**
     * Holds only MissionIncentive objects, which the Parcel path relies on because it reads them
     * back with MissionIncentive.CREATOR.
     */
    private ArrayList incentives;

    /**
     * ChildMission constructor accepts Json node value (json response).
     */
    public ChildMission(JsonNode childMissionNode) {
        // getIntValue and getBooleanValue fall back to 0 and false when a key is absent or holds
        // another type, so a partial node still builds; getTextValue gives null in that case.
        missionId = childMissionNode.path("mission_id").getIntValue();
        missionTitle = childMissionNode.path("title").getTextValue();
        missionImage = childMissionNode.path("mission_image").getTextValue();
        progress = childMissionNode.path("progress").getIntValue();
        maxProgress = childMissionNode.path("max_progress").getIntValue();

        isCleared = childMissionNode.path("cleared").getBooleanValue();
        isRewarded = childMissionNode.path("rewarded").getBooleanValue();

        rewardExp = childMissionNode.path("give_exp").getIntValue();
        rewardCoin = childMissionNode.path("give_coin").getIntValue();
        rewardGuildPoint = childMissionNode.path("give_guild_point").getIntValue();
        incentiveImage = childMissionNode.path("incentive_image").getTextValue();
        incentiveId = childMissionNode.path("incentive_id").getIntValue();

        targetPageParameter = childMissionNode.path("transfer_page_parameter").getIntValue();
        targetPageId = childMissionNode.path("transfer_page_id").getIntValue();
        hasTargetPage = childMissionNode.path("has_transfer_page").getBooleanValue();
        isEnded = childMissionNode.path("isEnded").getBooleanValue();
        hasExpiration = childMissionNode.path("hasExpiration").getBooleanValue();

        incentives = new ArrayList();

        // Creates one MissionIncentive per element of the incentive array, kept in array order.
        for (Iterator<JsonNode> itr = childMissionNode.path("incentive").getElements();
                itr.hasNext();) {
            JsonNode incentiveNode = itr.next();
            incentives.add(new MissionIncentive(incentiveNode));
        }

        // check status of this child mission
        if(isRewarded == false && isCleared == true) { // uncollected  --- cleared but not yet rewarded
            missionStatus = MISSION_STATUS.UNCOLLECTED;
            // 0 means there is no status banner. Non-zero values are drawable resource IDs.
            missionStatusID = 0;
        }
        else if(isRewarded == true && isCleared == true) { // completed --- cleared and rewarded
            missionStatus = MISSION_STATUS.COMPLETED;
            missionStatusID = R.drawable.mission_member_mission_status_cleared;
        }
        else if(isEnded == true && hasExpiration == true) { // expired   --- expired event
            missionStatus = MISSION_STATUS.EXPIRED;
            missionStatusID = R.drawable.mission_member_mission_status_expired;
        }
        else if(isCleared == false && isRewarded == false && hasTargetPage == true) { //unfinished --- not yet cleared but has target page
            missionStatus = MISSION_STATUS.UNFINISHED;
            missionStatusID = 0;
        }
        else if(isCleared == false && isRewarded == false && hasTargetPage == false) {//  no target page.
            missionStatus = MISSION_STATUS.HAS_NO_TARGET_PAGE;
            missionStatusID = 0;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(missionId);
        out.writeString(missionTitle);
        out.writeString(missionImage);
        out.writeInt(progress);
        out.writeInt(maxProgress);
        out.writeInt(rewardExp);
        out.writeInt(rewardCoin);
        out.writeInt(rewardGuildPoint);
        out.writeString(incentiveImage);
        out.writeInt(incentiveId);
        out.writeInt(targetPageParameter);
        out.writeInt(targetPageId);
        out.writeInt(missionStatusID);
        out.writeByte((byte) (isCleared ? 1 : 0));
        out.writeByte((byte) (isRewarded ? 1 : 0));
        out.writeByte((byte) (hasTargetPage ? 1 : 0));
        out.writeByte((byte) (isEnded ? 1 : 0));
        out.writeByte((byte) (hasExpiration ? 1 : 0));
        // The enum goes through Java serialization, so it comes back as the same constant, and a
        // null status comes back as null.
        out.writeSerializable(missionStatus);
        // Written as a typed list that the Parcel constructor reads with createTypedArrayList; the
        // two calls must stay paired.
        out.writeTypedList(incentives);

    }

    public static final Parcelable.Creator CREATOR
    = new Parcelable.Creator() {
        public ChildMission createFromParcel(Parcel in) {
            return new ChildMission(in);
        }

        public ChildMission[] newArray(int size) {
            return new ChildMission[size];
        }
    };

    /**
     * Constructor accepts Parcel object. This will be used to supply instance with data stored in parcel object.
     *
     * @param in
     */
    public ChildMission(Parcel in) {
        missionId = in.readInt();
        missionTitle = in.readString();
        missionImage = in.readString();
        progress = in.readInt();
        maxProgress = in.readInt();
        rewardExp = in.readInt();
        rewardCoin = in.readInt();
        rewardGuildPoint = in.readInt();
        incentiveImage = in.readString();
        incentiveId = in.readInt();
        targetPageParameter = in.readInt();
        targetPageId = in.readInt();
        missionStatusID = in.readInt();
        // Any non-zero byte reads as true, which matches the 1 and 0 written by writeToParcel.
        isCleared = in.readByte() == 0 ? false : true;
        isRewarded = in.readByte() == 0 ? false : true;
        hasTargetPage = in.readByte() == 0 ? false : true;
        isEnded = in.readByte() == 0 ? false : true;
        hasExpiration = in.readByte() == 0 ? false : true;
        missionStatus = (MISSION_STATUS)in.readSerializable();
        incentives = in.createTypedArrayList(MissionIncentive.CREATOR);
    }

    public int getMissionId() {
        return missionId;
    }
    public String getMissionTitle() {
        return missionTitle;
    }
    public String getMissionImage() {
        return missionImage;
    }
    public int getProgress() {
        return progress;
    }
    public int getMaxProgress() {
        return maxProgress;
    }
    public int getRewardExp() {
        return rewardExp;
    }
    public int getRewardCoin() {
        return rewardCoin;
    }
    public int getRewardGuildPoint() {
        return rewardGuildPoint;
    }
    public String getIncentiveImage() {
        return incentiveImage;
    }
    public int getIncentiveId() {
        return incentiveId;
    }
    public int getTargetPageParameter() {
        return targetPageParameter;
    }
    public int getTargetPageId() {
        return targetPageId;
    }
    public MISSION_STATUS getMissionStatus() {
        return missionStatus;
    }
    public int getMissionStatusID() {
        return missionStatusID;
    }
    public boolean getHasTargetPage() {
        return hasTargetPage;
    }
    /**
     * Returns the internal list itself, so a caller's changes to it alter this mission.
     */
    public ArrayList getIncentives() {
        return incentives;
    }
    /**
     * A child mission never counts as a cover photo entry, so this always returns false.
     */
    @Override
    public boolean isCoverPhoto() {
        return false;
    }
    public boolean isEnded() {
        return isEnded;
    }
}
