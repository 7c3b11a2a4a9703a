/*
 * Parses one skill from a JSON node into serializable fields, and the event type decides which
 * fields are read. Raid boss skills read name and description and always count as leader skills.
 * Other skills read effect_name, event_name and is_leader_skill, plus condition_list joined into
 * one newline-separated string.
 */
package com.mellelia.lods.en.skill;

import java.io.Serializable;
import java.util.Iterator;

import org.codehaus.jackson.JsonNode;

public class LDSkillModel implements Serializable{

	private static final long serialVersionUID = -1044328191156658285L;
	
	public enum EventType {
		ETERNAL_DUNGEON, GUILD_WAR, COLOSSEUM, RAID_BOSS;
		
		/**
		 * Maps 1, 2 and 3 to the first three types. Every other value falls to RAID_BOSS,
		 * including 0, which asInt gives for a missing event_type.
		 */
		public static EventType valueOf(int value) {
			switch(value) {
				case 1:
					return ETERNAL_DUNGEON;
				case 2:
					return GUILD_WAR;
				case 3:
					return COLOSSEUM;
				default:
					return RAID_BOSS;
			}
		}
	};

	private String name = "";
	private String description = "";
	private EventType mEventType;
	private boolean mIsLeaderSkill;
	/**
	 * Left null for raid boss skills; description stays "" for all other skills.
	 */
	private String mEventName;
	private String mCondition;

	public LDSkillModel(JsonNode node) {
		mEventType = EventType.valueOf(node.path("event_type").asInt());
		if(mEventType == EventType.RAID_BOSS) {
			// Raid boss skills are always treated as leader skills
			mIsLeaderSkill = true;
			name = node.path("name").asText();
			description = node.path("description").asText();
		} else {
			mIsLeaderSkill = node.path("is_leader_skill").asBoolean();
			name = node.path("effect_name").asText();
			mEventName = node.path("event_name").asText();
			getConditionDetail(node.path("condition_list"));
		}
	}

	/**
	 * Joins condition texts with a newline between them but not after the last. For example,
	 * ["A","B"] gives "A\nB", and an empty or missing list gives "".
	 */
	private void getConditionDetail(JsonNode root_condition_list) {
		Iterator<JsonNode> condition_list = root_condition_list.getElements();
		mCondition = "";
		while(condition_list.hasNext()) {
			JsonNode condition = condition_list.next();
			mCondition += condition.asText();
			if(condition_list.hasNext())
				mCondition += "\n";
		}
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public EventType getEventType() {
		return mEventType;
	}

	public String getEventName() {
		return mEventName;
	}

	public boolean isLeaderSkill() {
		return mIsLeaderSkill;
	}

	public String getCondition() {
		return mCondition;
	}
}
