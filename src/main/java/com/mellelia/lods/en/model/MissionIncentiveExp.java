/*
 * Groups a mission's experience, coin and guild point rewards with its list of MissionIncentive
 * items, parsed from JSON and passed around as a Parcelable. The two-argument constructor reads
 * the three counts. It then picks the JSON key for the incentive array by mission kind and turns
 * each element into a MissionIncentive. Parceling writes the three ints and then the typed list.
 * The Parcel constructor reads them back in the same order, rebuilding each item through
 * MissionIncentive.CREATOR.
 */
package com.mellelia.lods.en.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Iterator;

import org.codehaus.jackson.JsonNode;

public class MissionIncentiveExp implements Parcelable {

    public int giveExp;
    public int giveCoin;
    public int giveGuildPoint;
    public ArrayList missionIncentives = null;

    public static final String MAIN_MISSION_INCENTIVE_KEY = "group_incentive";
    public static final String SUB_MISSION_INCENTIVE_KEY = "incentive";

    /**
     * Treats the data as a sub mission, so incentives are read from the "incentive" key.
     */
    public MissionIncentiveExp(JsonNode incentiveExpDataToProcess) {
        this(incentiveExpDataToProcess, false);
    }

    public MissionIncentiveExp(JsonNode incentiveExpDataToProcess, boolean isMainTypeMission) {
        giveExp = incentiveExpDataToProcess.path("give_exp").getIntValue();
        giveCoin = incentiveExpDataToProcess.path("give_coin").getIntValue();
        giveGuildPoint = incentiveExpDataToProcess.path("give_guild_point").getIntValue();

        missionIncentives = new ArrayList();
        // A missing key gives a node whose getElements() is empty, so the list ends up empty
        // rather than null.
        Iterator it = incentiveExpDataToProcess.path(getIncentiveKey(isMainTypeMission)).getElements();

        while (it.hasNext()) {
            JsonNode current = (JsonNode)it.next();
            MissionIncentive incentive = new MissionIncentive(current);
            missionIncentives.add(incentive);
        }

    }

    /**
     * Main missions keep their incentives under "group_incentive", and every other mission keeps
     * them under "incentive".
     */
    private String getIncentiveKey(boolean isMainType) {
        String key;
        if (isMainType)
            key = MAIN_MISSION_INCENTIVE_KEY;
        else
            key = SUB_MISSION_INCENTIVE_KEY;
        return key;
    }

    public int getGiveExp() {
        return giveExp;
    }

    public int getGiveCoin() {
        return giveCoin;
    }

    public int getGiveGuildPoint() {
        return giveGuildPoint;
    }

    public ArrayList<MissionIncentive> getMissionIncentives() {
        return missionIncentives;
    }

    ///
    /// Parcelable implementation
    ///

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public MissionIncentiveExp createFromParcel(Parcel in) {
            return new MissionIncentiveExp(in);
        }

        public MissionIncentiveExp[] newArray(int size) {
            return new MissionIncentiveExp[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeInt(giveExp);
        dest.writeInt(giveCoin);
        dest.writeInt(giveGuildPoint);
        dest.writeTypedList(missionIncentives);

    }

    public MissionIncentiveExp(Parcel in) {
        this.giveExp = in.readInt();
        this.giveCoin = in.readInt();
        this.giveGuildPoint = in.readInt();
        // Builds a new list whose elements come from MissionIncentive.CREATOR. A null list written
        // by writeTypedList comes back as null.
        this.missionIncentives = in.createTypedArrayList(MissionIncentive.CREATOR);
    }

}
