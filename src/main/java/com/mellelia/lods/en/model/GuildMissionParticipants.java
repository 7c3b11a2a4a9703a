/*
 * Immutable record of one member's part in a guild mission, read key by key from a JSON node.
 * Because it uses path lookups with asInt/asText, absent keys give defaults instead of exceptions.
 */
package com.mellelia.lods.en.model;

import java.io.Serializable;

import org.codehaus.jackson.JsonNode;

public class GuildMissionParticipants implements Serializable {

	private static final long serialVersionUID = -491805534975534020L;
	
	private int id;
	private String name;
	private String image_thumbnail;
	private String title_thumbnail;
	private int level;
	private int experience;
	private int rank;
	private int contribution;
	
	/**
	 * asInt also parses numeric text, for example "12" becomes 12, and falls back to 0 for missing
	 * or non-numeric values.
	 */
	public GuildMissionParticipants(JsonNode node) {
		id = node.path("id").asInt(); 
		name = node.path("name").asText(); 
		image_thumbnail = node.path("image_thumbnail").asText();
		title_thumbnail = node.path("title_thumbnail").asText();
		level = node.path("level").asInt();
		experience = node.path("experience").asInt();  	
		rank = node.path("rank").asInt();
		contribution = node.path("contribution").asInt();
	}
	
	public int getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	public String getImageThumbnail() {
		return image_thumbnail;
	}
	public String getTitleThumbnail() {
		return title_thumbnail;
	}
	public int getLevel() {
		return level;
	}
	public int getExperience() {
		return experience;
	}
	public int getRank() {
		return rank;
	}
	public int getContribution() {
		return contribution;
	}
}
