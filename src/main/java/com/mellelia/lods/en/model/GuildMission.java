/*
 * Parses a guild mission from JSON and also implements Android's Parcelable, so instances can be
 * passed between components. The JSON constructor reads scalar fields, the nested
 * "unlock_requirements" object, and the "incentive_contents" array, which it turns into
 * MissionIncentive objects. Three has* flags record whether optional keys were present, because a
 * path lookup on a missing key gives 0 or a default string that looks like a real value.
 * writeToParcel and the Parcel constructor must handle the same fields in exactly the same order,
 * and CREATOR rebuilds instances from a Parcel.
 */
package com.mellelia.lods.en.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Iterator;

import org.codehaus.jackson.JsonNode;

public class GuildMission implements Parcelable {

	private int id;
	private String title;
	private String description;
	private int type;
	private String mission_thumbnail_image ;
	private String mission_target_name;
	private String incentive_thumbnail_image;
	private String incentive_description ;
	private String mission_date_start;
	private String mission_date_end;
	private String status ;

	private int progress;
	private int max_progress;
	private int guild_level;
	private int unlock_item_id;
	private String unlock_item_thumbnail;

	private boolean hasGuildLevel;
	private boolean hasUnlockItem;	
	private boolean hasDate;

	/**
	 * Starts as an empty list so the JSON constructor can append without a null check. The Parcel
	 * constructor may replace it with null.
	 */
	private ArrayList incentiveList = new ArrayList();
	
	public GuildMission(JsonNode node) {
		id = node.path("id").asInt();
		title = node.path("title").asText();
		description = node.path("description").asText();
		type = node.path("type").asInt();
		mission_thumbnail_image  = node.path("mission_thumbnail_image").asText();
		mission_target_name = node.path("mission_target_name").asText();
		incentive_thumbnail_image = node.path("incentive_thumbnail_image").asText();
		incentive_description  = node.path("incentive_description").asText();
		mission_date_start = node.path("mission_date_start").asText();
		mission_date_end = node.path("mission_date_end").asText();
		status  = node.path("status").asText();
		progress = node.path("progress").asInt();
		max_progress = node.path("max_progress").asInt();

		// When "unlock_requirements" is absent this is a MissingNode, so the nested lookups below
		// still work and give defaults instead of throwing.
		JsonNode subNodes = node.path("unlock_requirements");
		guild_level = subNodes.path("guild_level").asInt();
		unlock_item_id = subNodes.path("unlock_item_id").asInt();
		unlock_item_thumbnail = subNodes.path("unlock_item_thumbnail").asText();
		
		// Tells an absent key apart from a real zero. If guild_level is absent, guild_level is 0
		// and hasGuildLevel is false; if the JSON gives 0, guild_level is 0 and hasGuildLevel is
		// true.
		hasGuildLevel = !subNodes.path("guild_level").isMissingNode();
		hasUnlockItem = !subNodes.path("unlock_item_id").isMissingNode();
		// Only the start key is checked; mission_date_end may still be absent when this is true.
		hasDate = !node.path("mission_date_start").isMissingNode();

		JsonNode incentive_contentsNodes = node.path("incentive_contents");
		// A missing "incentive_contents" node yields no elements, so the list stays empty rather
		// than null.
		Iterator setNodes = incentive_contentsNodes.getElements();
		while(setNodes.hasNext()) {
			JsonNode miNode = (JsonNode)setNodes.next();
			incentiveList.add(new MissionIncentive(miNode));
			}
	}
	
	/**
	 * Reads fields in exactly the order writeToParcel writes them. A field added to one method
	 * must be added at the same position in the other, or every later value is read wrongly.
	 */
	protected GuildMission(Parcel in) {
		id = in.readInt();
		title = in.readString();
		description = in.readString();
		type = in.readInt();
		mission_thumbnail_image  = in.readString();
		mission_target_name = in.readString();
		incentive_thumbnail_image = in.readString();
		incentive_description  = in.readString();
		mission_date_start = in.readString();
		mission_date_end = in.readString();
		status  = in.readString();
		progress = in.readInt();
		max_progress = in.readInt();

		guild_level = in.readInt();
		unlock_item_id = in.readInt();

		hasGuildLevel = in.readByte() != 0x00;
		hasUnlockItem = in.readByte() != 0x00;
		hasDate = in.readByte() != 0x00;
		// Read after the three flags to match the write order, not the declaration order.
		unlock_item_thumbnail = in.readString();

		// A 0x01 marker means a list follows. Any other value restores incentiveList as null.
		if (in.readByte() == 0x01) {
			incentiveList = new ArrayList();
			// MissionIncentive's class loader is used to resolve the classes of the list elements
			// as they are read.
			in.readList(incentiveList, MissionIncentive.class.getClassLoader());
		} else {
			incentiveList = null;
		}
	}	

	public int getMissionId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public int getType() {
		return type;
	}

	public String getMissionThumbnail() {
		return mission_thumbnail_image;
	}
	
	public String getMissionTargetName() {
		return mission_target_name;
	}

	public String getIncentiveThumbnail() {
		return incentive_thumbnail_image;
	}
	
	public String getIncentiveDescription() {
		return incentive_description ;
	}
	
	public String getMissionDateStart() {
		return mission_date_start;
	}
	
	public String getMissionDateEnd() {
		return mission_date_end;
	}
	
	public String getStatus() {
		return status;
	}
	
	public int getProgress() {
		return progress;
	}
	
	public int getMaxProgress() {
		return max_progress;
	}
	
	public int getGuildLevel() {
		return guild_level;
	}
	
	public int getUnlockItemId() {
		return unlock_item_id;
	}
	
	public String getUnlockItemThumbnail() {
		return unlock_item_thumbnail;
	}
	
	public boolean hasGuildLevel() {
		return hasGuildLevel;
	}

	public boolean hasUnlockItem() {
		return hasUnlockItem;
	}

	public boolean hasDate() {
		return hasDate;
	}

	public ArrayList getIncentiveList() {
		return incentiveList;
	}

	@Override
	public int describeContents() {
		// Returns 0: no special objects such as file descriptors are written.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeString(title);
		dest.writeString(description);
		dest.writeInt(type);
		dest.writeString(mission_thumbnail_image);
		dest.writeString(mission_target_name);
		dest.writeString(incentive_thumbnail_image);
		dest.writeString(incentive_description);
		dest.writeString(mission_date_start);
		dest.writeString(mission_date_end);
		dest.writeString(status);
		dest.writeInt(progress);
		dest.writeInt(max_progress);
		dest.writeInt(guild_level);
		dest.writeInt(unlock_item_id);
		dest.writeByte((byte) (hasGuildLevel ? 0x01 : 0x00));
		dest.writeByte((byte) (hasUnlockItem ? 0x01 : 0x00));
		dest.writeByte((byte) (hasDate ? 0x01 : 0x00));
		dest.writeString(unlock_item_thumbnail);

		// The marker byte lets the reader tell a null list from an empty one.
		if (incentiveList == null) {
			dest.writeByte((byte) (0x00));
		} else {
			dest.writeByte((byte) (0x01));
			dest.writeList(incentiveList);
		}
	}

	/**
	 * Android finds this static field by the name CREATOR when it unparcels a GuildMission.
	 */
	public static final Parcelable.Creator CREATOR = new GuildMissionCreator();
}
