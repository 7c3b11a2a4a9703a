/*
 * Adds a rank label, read from rank_string, to a colosseum reward; the rewards list shows it as
 * each row's rank text.
 */
package com.mellelia.lods.en.guildcolosseum.models;

import com.mellelia.lods.en.model.ColosseumReward;

import org.codehaus.jackson.JsonNode;

public class GuildColosseumReward extends ColosseumReward {

	private static final long serialVersionUID = 8852024809573788964L;

	private String mRankString;
	
	public GuildColosseumReward(JsonNode node) {
		super(node);
		mRankString = node.path("rank_string").asText();
	}
	
	public String getRankString() {
		return mRankString;
	}
}
