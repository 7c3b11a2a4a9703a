package com.mellelia.lods.en.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.mellelia.lods.en.missionQuest.ILDMission;

/**
 *
 * Cover page of a mission set: only the image shown ahead of the child missions.
 *
 */
public class MissionCover implements ILDMission {

    private String imgURL;

    public MissionCover(String imgURL) {
        this.imgURL = imgURL;
    }

    /**
     * Constructor accepts Parcel object. This will be used to supply instance with data stored in parcel object.
     *
     * @param in
     */
    public MissionCover(Parcel in) {
        imgURL = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(imgURL);
    }

    public static final Parcelable.Creator CREATOR
    = new Parcelable.Creator() {
        public MissionCover createFromParcel(Parcel in) {
            return new MissionCover(in);
        }

        public MissionCover[] newArray(int size) {
            return new MissionCover[size];
        }
    };

    public String getImgURL() {
        return imgURL;
    }

    @Override
    public boolean isCoverPhoto() {
        return true;
    }
}
