/*
 * Holds one mission reward read from a Jackson JSON node and passes it between Android components
 * as a Parcelable. The JSON constructor copies seven fields once, and after that the object only
 * exposes them through getters. writeToParcel and the Parcel constructor must write and read the
 * same seven fields in the same order: the int first, then six strings. If the order differs,
 * every later field is read from the wrong slot.
 */
package com.mellelia.lods.en.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.codehaus.jackson.JsonNode;

public class MissionIncentive implements Parcelable {

    private int incentiveID;
    private String incentiveName;
    private String incentiveDetail;
    private String incentiveThumbnail;
    private String linkHref;
    // Count is not int
    private String incentiveCount;
    private String incentiveType;

    /**
     * Both type codes are strings, to match getIncentiveType(), which returns the type as text
     * rather than as a number.
     */
    public static String MISSION_INCENTIVE_EQUIPMENT = "1";
    public static String MISSION_INCENTIVE_UNIT = "2";

    public MissionIncentive(JsonNode incentiveDataToProcess) {

        // path() never returns null. A missing key yields a node whose getIntValue() is 0 and
        // whose getTextValue() is null, so absent fields become 0 or null instead of throwing.
        incentiveID = incentiveDataToProcess.path("id").getIntValue();
        incentiveName = incentiveDataToProcess.path("name").getTextValue();
        incentiveDetail = incentiveDataToProcess.path("detail").getTextValue();
        incentiveThumbnail = incentiveDataToProcess.path("thumbnail").getTextValue();
        linkHref = incentiveDataToProcess.path("linkHref").getTextValue();
        // getTextValue() returns null for a numeric JSON node. The count only survives when it
        // arrives as a JSON string, for example "3" and not 3.
        incentiveCount = incentiveDataToProcess.path("count").getTextValue();
        incentiveType = incentiveDataToProcess.path("type").getTextValue();

    }

    public int getIncentiveID() {
        return incentiveID;
    }

    public String getIncentiveName() {
        return incentiveName;
    }

    public String getIncentiveDetail() {
        return incentiveDetail;
    }

    public String getIncentiveThumbnail() {
        return incentiveThumbnail;
    }

    public String getLinkHref() {
        return linkHref;
    }

    public String getIncentiveCount() {
        return incentiveCount;
    }

    public String getIncentiveType() {
        return incentiveType;
    }

    ///
    /// Parcelable implementation
    ///
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public MissionIncentive createFromParcel(Parcel in) {
            return new MissionIncentive(in);
        }

        public MissionIncentive[] newArray(int size) {
            return new MissionIncentive[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeInt(incentiveID);
        dest.writeString(incentiveName);
        dest.writeString(incentiveDetail);
        dest.writeString(incentiveThumbnail);
        dest.writeString(linkHref);
        dest.writeString(incentiveCount);
        dest.writeString(incentiveType);

    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. CREATOR calls this when a
     * MissionIncentive is unparceled.
     */
    public MissionIncentive(Parcel in) {
        incentiveID = in.readInt();
        incentiveName = in.readString();
        incentiveDetail = in.readString();
        incentiveThumbnail = in.readString();
        linkHref = in.readString();
        incentiveCount = in.readString();
        incentiveType = in.readString();
    }

}
