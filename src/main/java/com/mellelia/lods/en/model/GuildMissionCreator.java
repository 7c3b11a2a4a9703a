/*
 * Serves as GuildMission.CREATOR: it rebuilds instances through GuildMission's Parcel constructor
 * and allocates typed arrays.
 */
package com.mellelia.lods.en.model;

import android.os.Parcel;
import android.os.Parcelable;

final class GuildMissionCreator implements Parcelable.Creator {
	@Override
	public GuildMission createFromParcel(Parcel in) {
		return new GuildMission(in);
	}

	@Override
	public GuildMission[] newArray(int size) {
		return new GuildMission[size];
	}
}
