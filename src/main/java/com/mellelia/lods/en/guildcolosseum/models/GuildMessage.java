/*
 * Holds one guild message read from a JSON object. The constructor copies each field once and the
 * getters only return those values. Because the code reads through path(), a missing key does not
 * throw. A missing text field becomes an empty string, and a missing is_deletable becomes false.
 */
package com.mellelia.lods.en.guildcolosseum.models;

import org.codehaus.jackson.JsonNode;

public class GuildMessage {
	private String messageId;
	private String personId;
	private String name;
	private String dateCreated;
	private String comment;
	private boolean isDeletable;

	private String personThumbnail;
	private String personTitleThumbnail;

	/**
	 * The JSON mixes key styles, some capitalised and some snake_case, so each key string must
	 * match the server field exactly.
	 */
	public GuildMessage(JsonNode json) {
		messageId = json.path("Id").asText();
		personId = json.path("PersonId").asText();
		name = json.path("person_name").asText();
		dateCreated = json.path("CreatedAt").asText();
		comment = json.path("Comment").asText();
		isDeletable = json.path("is_deletable").asBoolean();
		personThumbnail = json.path("person_thumbnail").asText();
		personTitleThumbnail = json.path("person_title_thumbnail").asText();
	}

	public String getMessageId() {
		return messageId;
	}

	public String getPersonId() {
		return personId;
	}

	public String getName() {
		return name;
	}

	public String getDateCreated() {
		return dateCreated;
	}

	public String getComment() {
		return comment;
	}

	public boolean isDeletable() {
		return isDeletable;
	}

	public String getPersonThumbnail() {
		return personThumbnail;
	}

	public String getPersonTitleThumbnail() {
		return personTitleThumbnail;
	}

}
