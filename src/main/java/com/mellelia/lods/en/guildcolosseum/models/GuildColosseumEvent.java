/*
 * Holds one guild colosseum event parsed from JSON: the event and section ids, the name, the
 * detail and the start and end dates, kept as the server's text. It reads the same keys as
 * GuildColosseumSchedule except event_state.
 */
package com.mellelia.lods.en.guildcolosseum.models;

import java.io.Serializable;

import org.codehaus.jackson.JsonNode;

public class GuildColosseumEvent implements Serializable {
	private static final long serialVersionUID = -5280576617739974470L;
	
	private int eventId;
	private int eventSectionId;
	private String name;
	private String detail;
	private String dateStart;
	private String dateEnd;
	
	/**
	 * Each read goes through path, so a missing key leaves a default value instead of throwing.
	 */
	public GuildColosseumEvent(JsonNode node) {
		eventId = node.path("event_id").asInt();
		eventSectionId = node.path("event_section_id").asInt();
		name = node.path("name").asText();
		detail = node.path("detail").asText();
		dateStart = node.path("date_start").asText();
		dateEnd = node.path("date_end").asText();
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
		
}
