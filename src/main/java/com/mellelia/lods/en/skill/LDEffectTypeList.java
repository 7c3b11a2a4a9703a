/*
 * Builds a serializable list of EffectList entries, one per element of a JSON node, and answers
 * lookups by effect type string. Each lookup scans the list in order and uses the first entry
 * whose type equals the argument, so later duplicates of a type are never reached.
 */
package com.mellelia.lods.en.skill;

import com.mellelia.lods.en.model.EffectList;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

import org.codehaus.jackson.JsonNode;

public class LDEffectTypeList implements Serializable{

	private static final long serialVersionUID = 2484333233757056037L;
	private ArrayList mEffectTypeList;
	
	public LDEffectTypeList(JsonNode root){
		
		mEffectTypeList = new ArrayList<EffectList>();
		Iterator<JsonNode> effect_list = root.getElements();
		while(effect_list.hasNext()) {
			JsonNode effectList = effect_list.next();
			mEffectTypeList.add(new EffectList(effectList));
		}
	}
	
	public boolean hasSkillEffect(String effectType){
		for (EffectList effect : (ArrayList<EffectList>)mEffectTypeList) {
			if(effect.getEffectType().equals(effectType))
				return true;
		}
		return false;
	}
	
	/**
	 * True when the JSON node had at least one element, whatever the effect types are.
	 */
	public boolean hasSkills(){
		return (mEffectTypeList.size() > 0);
	}
	public String getEffectValue(String effectType){
		for (EffectList effect : (ArrayList<EffectList>)mEffectTypeList) {
			if(effect.getEffectType().equals(effectType))
				return effect.getEffectValue();
		}
		// No entry matched; getEffectDuration returns 0 in the same case, so a missing type and a
		// real zero duration look the same to callers.
		return null;
	}
	public long getEffectDuration(String effectType){
		for (EffectList effect : (ArrayList<EffectList>)mEffectTypeList) {
			if(effect.getEffectType().equals(effectType))
				return effect.getEffectDuration();
		}
		return 0;
	}
}
