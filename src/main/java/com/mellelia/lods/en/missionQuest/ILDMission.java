package com.mellelia.lods.en.missionQuest;

import android.os.Parcelable;

/**
 * 
 * Interface for mission components shown in the mission pager
 * (e.g. Mission Cover or a child mission)
 * 
 */
public interface ILDMission extends Parcelable {
    /**
     * True makes the pager adapter cast the item to MissionCover instead of ChildMission.
     */
    public boolean isCoverPhoto();
}
