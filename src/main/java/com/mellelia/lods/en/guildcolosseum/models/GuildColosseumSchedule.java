/*
 * Holds one guild colosseum schedule entry parsed from JSON: the event fields plus event_state.
 * The schedule list maps event_state through EventState.valueOfNode to choose each row's look, and
 * uses eventId as the row id.
 */
package com.mellelia.lods.en.guildcolosseum.models;

import java.io.Serializable;

import org.codehaus.jackson.JsonNode;

public class GuildColosseumSchedule implements Serializable {
	
	private static final long serialVersionUID = 2647384197251817755L;
	
	private int eventId;
	private int eventSectionId;
	private String name;
	private String detail;
	private String dateStart;
	private String dateEnd;	
	private int eventState;
	
	public GuildColosseumSchedule(JsonNode node) {
		eventId = node.path("event_id").asInt();
		eventSectionId = node.path("event_section_id").asInt();
		name = node.path("name").asText();
		detail = node.path("detail").asText();
		dateStart = node.path("date_start").asText();
		dateEnd = node.path("date_end").asText();
		// A missing event_state reads as 0, which valueOfNode treats as BATTLE_ENDED.
		eventState = node.path("event_state").asInt();
	}
	
	public int getEventId() {
		return eventId;
	}
	public int getEventSectionId() {
		return eventSectionId;
	}
	public String getName() {
		return name;
	}
	public String getDetail() {
		return detail;
	}
	public String getDateStart() {
		return dateStart;
	}
	public String getDateEnd() {
		return dateEnd;
	}
	public int getEventState() {
		return eventState;
	}
}
