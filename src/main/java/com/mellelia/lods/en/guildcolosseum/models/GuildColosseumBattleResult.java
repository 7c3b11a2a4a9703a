/*
 * Overrides the createGrade hook of ColosseumBattleResult, so a grade the base class creates
 * through it is a GuildColosseumGrade carrying the guild fields.
 */
package com.mellelia.lods.en.guildcolosseum.models;

import com.mellelia.lods.en.model.ColosseumBattleResult;
import com.mellelia.lods.en.model.Grade;

import org.codehaus.jackson.JsonNode;

public class GuildColosseumBattleResult extends ColosseumBattleResult {
	
	private static final long serialVersionUID = 7186946615921802202L;

	public GuildColosseumBattleResult(JsonNode node) {
		super(node);
	}
	
	@Override
	protected Grade createGrade(JsonNode node) {
		return new GuildColosseumGrade(node);
	}
}
