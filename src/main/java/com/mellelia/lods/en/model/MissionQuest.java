/*
 * Turns one mission entry from JSON into display-ready values and carries them between Android
 * components as a Parcelable. The JSON constructor copies the raw fields and maps the numeric
 * difficulty to a drawable resource. It derives a MISSION_STATUS from progress, rewards, expiry
 * and remaining time, and picks an indicator drawable from the reward and new flags. Only the
 * status can change after construction, through setMissionStatus. writeToParcel stores the derived
 * drawable IDs and the status name, so unparceling restores them without recomputing anything.
 */
package com.mellelia.lods.en.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.mellelia.lods.en.R;

import org.codehaus.jackson.JsonNode;

public class MissionQuest implements Parcelable {

    /**
     * Holds a drawable resource ID chosen from the JSON difficulty, not the difficulty number
     * itself. It is 0 when the difficulty is outside 1 to 4.
     */
    private int missionDifficulty;
    private int missionGroupId;
    private String missionTitle;
    private String missionDescription;
    private int progress;
    private int maxProgress;
    private int timeLeft;
    private String incentiveImage;
    private MISSION_STATUS missionStatus;
    private int missionIndicatorID;
    private boolean isExpirable;
    private boolean hasRewards;

    public enum MISSION_STATUS {
        COMPLETED, // 0
        NORMAL, // 1
        SPECIAL, // 2
        EXPIRED, // 3
        UNCOLLECTED // 4
    }

    public MissionQuest(JsonNode missionDataToProcess) {

        missionGroupId = missionDataToProcess.path("mission_group_id").getIntValue();
        missionTitle = missionDataToProcess.path("title").getTextValue();
        missionDescription = missionDataToProcess.path("description").getTextValue();
        progress = missionDataToProcess.path("progress").getIntValue();
        maxProgress = missionDataToProcess.path("max_progress").getIntValue();
        timeLeft = missionDataToProcess.path("time_left").getIntValue();
        incentiveImage = missionDataToProcess.path("incentive_image").getTextValue();
        hasRewards = missionDataToProcess.path("has_rewards").getBooleanValue();
        isExpirable = missionDataToProcess.path("isExpirable").getBooleanValue();

        // Difficulty 1 to 4 maps to the easy, normal, hard and ex drawables. Any other value,
        // including a missing key read as 0, matches no case and leaves the field at 0.
        switch (missionDataToProcess.path("difficulty").getIntValue()) {
            case 4:
                missionDifficulty = R.drawable.quest_ex_01;
                break;
            case 3:
                missionDifficulty = R.drawable.quest_hard_01;
                break;
            case 2:
                missionDifficulty = R.drawable.quest_normal_01;
                break;
            case 1:
                missionDifficulty = R.drawable.quest_easy_01;
                break;
        }

        // Determine Status
        if (progress == maxProgress && hasRewards == false)
            missionStatus = MISSION_STATUS.COMPLETED;
        else if (progress == maxProgress && hasRewards == true)
            missionStatus = MISSION_STATUS.UNCOLLECTED;
        else {
            if (isExpirable == false)
                missionStatus = MISSION_STATUS.NORMAL;
            else {
                if (timeLeft!= 0)
                    missionStatus = MISSION_STATUS.SPECIAL;
                else
                    missionStatus = MISSION_STATUS.EXPIRED;
            }
        }

        // Determine missionIndicatorID.
        if (missionDataToProcess.path("has_rewards").getBooleanValue() == true) {
            missionIndicatorID = R.drawable.new_quest_completed;
        } else if (missionDataToProcess.path("is_new").getBooleanValue() == true) {
            missionIndicatorID = R.drawable.new_quest_new;
        } else {
            missionIndicatorID = 0;
        }

    }

    public int getMissionDifficulty() {
        return missionDifficulty;
    }

    public int getMissionGroupId() {
        return missionGroupId;
    }

    public String getMissionTitle() {
        return missionTitle;
    }

    public String getMissionDescription() {
        return missionDescription;
    }

    public int getProgress() {
        return progress;
    }

    public int getMaxProgress() {
        return maxProgress;
    }

    public int getCompletionRate() {
        // Floats keep this from being integer division: progress 3 of 4 gives 75, and 1 of 3 gives
        // 33 because the cast truncates. With maxProgress 0 the float result is NaN or infinity,
        // which the cast turns into 0 or Integer.MAX_VALUE.
        return (int)(((float)progress / (float)maxProgress) * 100f);
    }

    public int getMissionIndicatorID() {
        return missionIndicatorID;
    }

    public MISSION_STATUS getMissionStatus() {
        return missionStatus;
    }

    public void setMissionStatus(MISSION_STATUS status) {
        missionStatus = status;
    }

    public String getIncentiveImage() {
        return incentiveImage;
    }

    public int getTimeLeft() {
        return timeLeft;
    }

    ///
    /// Parcelable implementation
    ///

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public MissionQuest createFromParcel(Parcel in) {
            return new MissionQuest(in);
        }

        public MissionQuest[] newArray(int size) {
            return new MissionQuest[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeInt(missionDifficulty);
        dest.writeInt(missionGroupId);
        dest.writeString(missionTitle);
        dest.writeString(missionDescription);
        dest.writeInt(progress);
        dest.writeInt(maxProgress);
        dest.writeInt(timeLeft);
        dest.writeString(incentiveImage);
        // The status is stored by enum name and restored with valueOf in the Parcel constructor.
        // The field order here must match that constructor exactly.
        dest.writeString(missionStatus.name());
        dest.writeInt(missionIndicatorID);
        // Each flag is written as one byte, 1 or 0. The Parcel constructor turns any non-zero byte
        // back into true.
        dest.writeByte((byte)(isExpirable ? 1 : 0));
        dest.writeByte((byte)(hasRewards ? 1 : 0));

    }

    public MissionQuest(Parcel in) {
        missionDifficulty = in.readInt();
        missionGroupId = in.readInt();
        missionTitle = in.readString();
        missionDescription = in.readString();
        progress = in.readInt();
        maxProgress = in.readInt();
        timeLeft = in.readInt();
        incentiveImage = in.readString();
        missionStatus = MISSION_STATUS.valueOf(in.readString());
        missionIndicatorID = in.readInt();
        isExpirable = in.readByte() != 0;
        hasRewards = in.readByte() != 0;
    }

}
