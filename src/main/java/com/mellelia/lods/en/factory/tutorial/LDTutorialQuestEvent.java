/*
 * Base type for tutorial quest steps. Each subclass fixes an event id, an optional target class
 * name and a layout resource through the constructor, and implements doEvent to fill the inflated
 * views from a JSON root node.
 */
package com.mellelia.lods.en.factory.tutorial;

import android.view.View;

import com.mellelia.lods.en.LDTabTutorialQuestMain;

import org.codehaus.jackson.JsonNode;

public abstract class LDTutorialQuestEvent {
	private int eventId;
	private String moveClassName;
	private int layoutResId;
	
	public LDTutorialQuestEvent (int eventId , String moveClassName, int layoutResId) {
		this.eventId = eventId; 
		this.moveClassName = moveClassName;
		this.layoutResId = layoutResId;
	}
	
	public int getEventId() {
		return this.eventId;
	}
	
	public String getMoveClassName() {
		return this.moveClassName;
	}
	
	/**
	 * Inflates the event's layout with a null parent, or returns null for events built with
	 * NO_RES_ID, so callers must handle a missing view.
	 */
	public View getView(LDTabTutorialQuestMain main) {
		if (this.layoutResId != LDTutorialQuestManager.NO_RES_ID) {
			return main.getLayoutInflater().inflate(layoutResId, null);
		} else {
			return null;
		}
	}
	
	public abstract void doEvent (LDTabTutorialQuestMain main, JsonNode rootNode);
}
