/*
 * Inflates skill sections into an activity's views from LDWarriorSkillModel lists.
 * displayWarriorSkill draws one section per skill list, and displayRevergeWarriorSkills draws
 * paired current and new sections. Both fill a section through setWarriorSkillView, which sorts
 * skills into one group per EventType and attaches only groups that received a skill. mFrom, set
 * through setDisplayFrom before drawing, chooses between image headers and labelled headers with
 * red detail text. showNewRevergeSkills later reveals the new-skill half of sections that are
 * already attached.
 */
package com.mellelia.lods.en.skill;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.activities.LDActivity;
import com.mellelia.lods.en.skill.LDSkillModel.EventType;

import java.util.Iterator;
import java.util.List;

public class LDSkillDisplayHelper {
	protected LDActivity mActivity;
	protected LayoutInflater mInflater;
	/**
	 * Display mode, FROM_DEFAULT unless setDisplayFrom changes it; read on every section and
	 * detail view built afterwards.
	 */
	protected int mFrom;
	
	public static final int FROM_DEFAULT = 0;
	public static final int FROM_ADD_CHANGE_LEADER = 1;
	
	/**
	 * Indexed by section index, so entry 0 goes with SECTION_LEADER_SKILL, 1 with
	 * SECTION_COLOSSEUM_LEADER_SKILL and 2 with SECTION_SKILL.
	 */
	private int[] mHeaderImages = {
			R.drawable.p_lv_title_orange,
			R.drawable.p_lv_title_blue,
			R.drawable.p_lv_title_purple
		};

	private int[] mHeaderLineImages = {
			R.drawable.p_lv_title_line_orange,
			R.drawable.p_lv_title_line_blue,
			R.drawable.p_lv_title_line_purple
		};

	public LDSkillDisplayHelper(LDActivity parentActivity){
		mFrom = FROM_DEFAULT;
		this.mActivity = parentActivity;
		this.mInflater = parentActivity.getLayoutInflater();
	}
	
	public void setDisplayFrom(int from){
		mFrom = from;
	}
	
	public void displayWarriorSkill(LDWarriorSkillModel warriorSkillList){
		displayWarriorSkill(warriorSkillList, (ViewGroup)mActivity.findViewById(R.id.LeaderSkillSection));
	}
	
	/**
	 * Set up values to show leader skills and skill list
	 * @param warriorSkillList
	 */
	public void displayWarriorSkill(LDWarriorSkillModel warriorSkillList, ViewGroup container){
		// Index i serves as the label index, the header image index and the getSkillList index at
		// once. The string array therefore must follow the SECTION_ constant order and have no
		// more than three entries.
		String[] leaderskills_section = mActivity.getResources().getStringArray(R.array.leaderskills_section);
		int count = leaderskills_section.length;
		for (int i = 0; i < count; i++) {
			if(mFrom == FROM_ADD_CHANGE_LEADER)
				addSkillSection(container, warriorSkillList.getSkillList(i), leaderskills_section[i], mHeaderLineImages[i]);
			else
				addSkillSection(container, warriorSkillList.getSkillList(i), mHeaderImages[i]);
		}
	}
	
	/**
	 * Set up values to show two skill sets side by side
	 * @param goldSkills
	 * @param silverSkills
	 */
	public void displayRevergeWarriorSkills(LDWarriorSkillModel goldSkills, LDWarriorSkillModel silverSkills) {
		ViewGroup warriorSkillSections = (ViewGroup)mActivity.findViewById(R.id.LeaderSkillSection);
		String[] reverge_type = mActivity.getResources().getStringArray(R.array.reverge_type);

		// The count comes from the image array, so reverge_type must hold at least three labels.
		int count = mHeaderImages.length;
		for (int i = 0; i < count; i++) {
			addSkillSection(warriorSkillSections, goldSkills.getSkillList(i),silverSkills.getSkillList(i), mHeaderImages[i], reverge_type[i]);
		}
	}

	/**
	 * Display a skill section with a text header and a header line
	 * @param warriorSkills
	 * @param headerLine
	 * @param headerLabel
	 */
	private void addSkillSection(ViewGroup parent, List warriorSkills, String headerLabel, int headerLine) {
		// An empty list adds no section at all, header included.
		if(warriorSkills.size() > 0) {
			// Inflated without a parent, so the section shows only once it is added to parent at
			// the end.
			ViewGroup section = (ViewGroup) mInflater.inflate(R.layout.pop_skill_section_type, null);
			// This variant swaps the image header for a text label over a coloured line.
			section.findViewById(R.id.Skill_Header).setVisibility(View.GONE);
			section.findViewById(R.id.SkillDetail_Header).setVisibility(View.VISIBLE);
			((TextView)section.findViewById(R.id.SkillGroup_SkillType)).setText(headerLabel);
			section.findViewById(R.id.SkillDetail_HeaderLine).setBackgroundResource(headerLine);
			setWarriorSkillView(section, warriorSkills);
			parent.addView(section);
		}
	}
	
	private void addSkillSection(ViewGroup parent, List warriorSkills, int headerImage) {
		if(warriorSkills.size() > 0) {
			ViewGroup section = (ViewGroup) mInflater.inflate(R.layout.pop_skill_section_type, null);
			section.findViewById(R.id.Skill_Header).setBackgroundResource(headerImage);
			setWarriorSkillView(section, warriorSkills);
			parent.addView(section);
		}
	}
	
	private void addSkillSection(ViewGroup parent, List oldSkills, List newSkills, int headerImage, String label) {
		int oldSize = oldSkills.size();
		int newSize = newSkills.size();
		// The section is skipped only when both sides are empty; when just one side is empty, that
		// side shows the label in its no-skill text instead.
		if(oldSize == 0 && newSize == 0)
			return;

		ViewGroup section = (ViewGroup) mInflater.inflate(R.layout.pop_skill_section_reverge_type, null);
		section.findViewById(R.id.Skill_Header).setBackgroundResource(headerImage);
		ViewGroup currentSkill = (ViewGroup)section.findViewById(R.id.CurrentSkill);
		ViewGroup revergeSkill = (ViewGroup)section.findViewById(R.id.RevergeSkill);
		
		if(oldSize == 0)
			setNoSkillText(label, currentSkill, R.id.OldNoSkills);
		else
			setWarriorSkillView(currentSkill, oldSkills);

		if(newSize == 0)
			setNoSkillText(label, revergeSkill, R.id.NewNoSkills);
		else
			setWarriorSkillView(revergeSkill, newSkills);

		parent.addView(section);
	}

	private void setNoSkillText(String label, ViewGroup container, int noSkill) {
		TextView tv = (TextView)container.findViewById(noSkill);
		tv.setVisibility(View.VISIBLE);
		tv.setText(label);
	}
	
	/**
	 * Setting Warrior's Skill details
	 * @param container
	 * @param warriorSkills
	 */
	private void setWarriorSkillView(ViewGroup container, List warriorSkills){
		if(warriorSkills.size()>0){
			// Group index equals EventType ordinal, so the eventtype string array must list labels
			// in enum order: ETERNAL_DUNGEON, GUILD_WAR, COLOSSEUM, RAID_BOSS.
			int totalGroups = EventType.values().length;
			ViewGroup[] groups = new ViewGroup[totalGroups];
			String[] eventTypeLabels = mActivity.getResources().getStringArray(R.array.eventtype);
			
			//create group
			for (int i = 0; i < totalGroups; i++) {
				groups[i] = (ViewGroup)mInflater.inflate(R.layout.pop_skill_group_type, null);
				ViewGroup group = groups[i];
				// Colosseum skills sit under their own section header, so their group carries no
				// label.
				if(i == EventType.COLOSSEUM.ordinal()){
					//skip Warrior Colosseum header label
					TextView tv = (TextView)group.findViewById(R.id.SkillGroupLabel);
					tv.setVisibility(View.GONE);
				}
				else
					setGroupLabel(group, eventTypeLabels[i]);
			}
			
			//add views to relative groups
			for (Iterator iterator = warriorSkills.iterator(); iterator.hasNext();) {
				LDSkillModel skill = (LDSkillModel) iterator.next();
				View skillView = getDetailView(skill);
				// For example, a GUILD_WAR skill (ordinal 1) lands in groups[1] whatever its
				// position in the list.
				ViewGroup group = groups[skill.getEventType().ordinal()];
				ViewGroup detailContainer = (ViewGroup)group.findViewById(R.id.SkillDetailsContainer);
				detailContainer.addView(skillView);
			}
			
			//add groups to parent container
			for (int i = 0; i < totalGroups; i++) {				
				addEventToSkillGroup(container, groups[i]);
			}
		}
	}
	
	private void setGroupLabel(ViewGroup group, String key){
		TextView tv = (TextView)group.findViewById(R.id.SkillGroupLabel);
		tv.setText(key);
	}
	
	private View getDetailView(LDSkillModel skillData){
		View view = mInflater.inflate(R.layout.pop_skill_details_type, null);
		ViewGroup viewGroup = (ViewGroup)view;
		// Raid boss skills show their name and description. Other skills show their name plus
		// condition and event name, each only when non-empty.
		if(skillData.getEventType() == EventType.RAID_BOSS){
			((TextView)viewGroup.findViewById(R.id.SkillDetails_Name)).setText(skillData.getName());
			TextView tv = ((TextView)viewGroup.findViewById(R.id.SkillDetails_RaidBossDescription));
			tv.setVisibility(View.VISIBLE);
			tv.setText(skillData.getDescription());
		}
		else{
			((TextView)viewGroup.findViewById(R.id.SkillDetails_Name)).setText(skillData.getName());
			
			String condition = skillData.getCondition();
			// TextUtils.isEmpty treats null and "" alike. LDSkillModel gives "" when
			// condition_list is empty, so the condition row stays hidden in that case.
			if(!TextUtils.isEmpty(condition)){
				((TextView)viewGroup.findViewById(R.id.SkillDetails_ConditionOR)).setText(condition);
				viewGroup.findViewById(R.id.SkillDetails_Condition).setVisibility(View.VISIBLE);
			}
			
			String eventName = skillData.getEventName();
			if(!TextUtils.isEmpty(eventName)){
				TextView tv = (TextView)viewGroup.findViewById(R.id.SkillDetails_EventName);
				tv.setVisibility(View.VISIBLE);
				tv.setText(eventName);
			}
		}
		// Applies to both branches; the event name text is recoloured even when it stays hidden.
		if(mFrom == FROM_ADD_CHANGE_LEADER){
			viewGroup.findViewById(R.id.SkillDetails_DetailSection).setVisibility(View.VISIBLE);
			((TextView)viewGroup.findViewById(R.id.SkillDetails_EventName)).setTextColor(mActivity.getResources().getColor(R.color.recommendation_red));
			((TextView)viewGroup.findViewById(R.id.SkillDetails_Name)).setTextColor(mActivity.getResources().getColor(R.color.recommendation_red));
		}
		return viewGroup;
	}
	
	private void addEventToSkillGroup(ViewGroup parent, ViewGroup child){
		if(((ViewGroup)child.findViewById(R.id.SkillDetailsContainer)).getChildCount()>0)
			parent.addView(child);
	}
	
	/**
	 * Each child of LeaderSkillSection must contain RevergeLabel and RevergeSkill views, as the
	 * sections added by displayRevergeWarriorSkills do.
	 */
	public void showNewRevergeSkills() {
		ViewGroup warriorSkillSections = (ViewGroup)mActivity.findViewById(R.id.LeaderSkillSection);
		ViewGroup container;
		int count = warriorSkillSections.getChildCount();
		for(int i=0;i<count;i++) {
			container = (ViewGroup)warriorSkillSections.getChildAt(i);
			View revergeLabel = container.findViewById(R.id.RevergeLabel);
			View newSkillsSection = container.findViewById(R.id.RevergeSkill);
			revergeLabel.setVisibility(View.VISIBLE);
			newSkillsSection.setVisibility(View.VISIBLE);
		}
	}
}
