/*
 * Reads one effect's type, value and duration from a JSON node when constructed and keeps them for
 * the getters.
 */
package com.mellelia.lods.en.model;

import java.io.Serializable;

import org.codehaus.jackson.JsonNode;

public class EffectList implements Serializable{

	private static final long serialVersionUID = -3214490114573006199L;

	private String effectType;

	private String effectValue;

	private long effectDuration;

	/**
	 * Missing fields come back as an empty string for type and value and as 0 for the duration.
	 */
	public EffectList(JsonNode urlObj) {
		this.effectType = urlObj.path("effect_type").asText();
		this.effectValue = urlObj.path("effect_value").asText();
		this.effectDuration = urlObj.path("effect_duration").asLong();
	}

	public String getEffectType() {
		return effectType;
	}

	public String getEffectValue() {
		return effectValue;
	}

	public long getEffectDuration() {
		return effectDuration;
	}

}
