/*
 * Splits a warrior's skills into three lists that callers read by section index through
 * getSkillList. Every element of the first JSON node becomes a leader skill as is. Elements of the
 * second node are sorted into the colosseum, leader or plain skill list.
 */
package com.mellelia.lods.en.skill;

import com.mellelia.lods.en.skill.LDSkillModel.EventType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.codehaus.jackson.JsonNode;

public class LDWarriorSkillModel implements Serializable{

	private static final long serialVersionUID = 1484176379927356548L;
	
	/**
	 * These values match the section indexes LDSkillDisplayHelper passes in, and the order of its
	 * header image arrays.
	 */
	public static final int SECTION_LEADER_SKILL = 0;
	public static final int SECTION_COLOSSEUM_LEADER_SKILL = 1;
	public static final int SECTION_SKILL = 2;
	
	private List mLeaderSkillList;
	private List mColosseumLeaderSkillList;
	private List mSkillList;

	public LDWarriorSkillModel(JsonNode root_list, JsonNode root_skill) {
		Iterator<JsonNode> list = root_list.getElements();
		Iterator<JsonNode> skill = root_skill.getElements();

		mLeaderSkillList = new ArrayList<LDSkillModel>();
		mColosseumLeaderSkillList = new ArrayList<LDSkillModel>();
		mSkillList = new ArrayList<LDSkillModel>();

		// Entries from root_list are not checked by type, so a COLOSSEUM entry here stays in the
		// leader list.
		while(list.hasNext()) {
			JsonNode leaderSkill = list.next();
			mLeaderSkillList.add(new LDSkillModel(leaderSkill));
		}
			
		while(skill.hasNext()) {
			JsonNode eachskill = skill.next();
			LDSkillModel leaderSkillModel = new LDSkillModel(eachskill);
			// The type is tested before the leader flag, so a colosseum skill marked as a leader
			// skill still goes to the colosseum list. Raid boss skills always reach the leader
			// list, because LDSkillModel sets their flag.
			if(leaderSkillModel.getEventType() == EventType.COLOSSEUM){
				mColosseumLeaderSkillList.add(leaderSkillModel);
			}
			else if(leaderSkillModel.isLeaderSkill()){
				mLeaderSkillList.add(leaderSkillModel);
			} else {
				mSkillList.add(leaderSkillModel);
			}
		}
	}
	
	/**
	 * returns List of Skill model associated with SKILL_TYPE
	 * @param SKILL_TYPE
	 */
	public List getSkillList(int SKILL_TYPE){
		// Any index other than the three SECTION_ constants returns null.
		List list = null;
		switch (SKILL_TYPE) {
			case SECTION_LEADER_SKILL:
				list = mLeaderSkillList;
				break;
			case SECTION_COLOSSEUM_LEADER_SKILL:
				list = mColosseumLeaderSkillList;
				break;
			case SECTION_SKILL:
				list = mSkillList;
				break;
		}
		return list;
	}
}
