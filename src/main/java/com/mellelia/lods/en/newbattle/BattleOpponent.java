/*
 * Holds one opponent's profile read from the "you" object of a JSON node: stats as ints, text
 * fields as strings, a divine-justice flag and five leader thumbnails. Because path() returns a
 * missing node rather than null, absent fields become empty text, 0 or false instead of failing.
 * Only health can change after construction.
 */
package com.mellelia.lods.en.newbattle;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.codehaus.jackson.JsonNode;

public class BattleOpponent implements Serializable {	
	private static final long serialVersionUID = 4955505122758155253L;
	private int level;
	private int attack;
	private int defWarrior;
	private int health;
	private String userId;
	private String name;
	private String image;
	private String titleThumbnail;
	private boolean isForDivineJudgement;
	private List leaderImages;
	private static final int MAX_LEADER_COUNT = 5;
	
	public BattleOpponent(JsonNode node) {
		JsonNode userNode = node.path("you");
		
		this.userId = userNode.path("id").asText();
		this.name = userNode.path("name").asText();
		this.image = userNode.path("image").asText();
		this.titleThumbnail = userNode.path("title_thumbnail").asText();
		this.level = userNode.path("level").asInt();
		this.attack = userNode.path("atk").asInt();
		this.health = userNode.path("health").asInt();
		this.defWarrior = userNode.path("def_warrior").asInt();
		this.leaderImages = populateLeaderImages(userNode.path("leaderUnit"));
		this.isForDivineJudgement = userNode.path("isDivineJustice").asBoolean();
	}
	
	// always yields MAX_LEADER_COUNT entries, padded with empty strings
	private List populateLeaderImages(JsonNode node) {
		List imgUrls = new ArrayList();
		// On a missing node the iterator is empty, so all five slots become empty strings; units
		// beyond the fifth are ignored.
		Iterator<JsonNode> units = node.getElements();
		
		for(int i=0;i<MAX_LEADER_COUNT;i++)
		{
			if(units.hasNext())
			{
				JsonNode unit = units.next();
				imgUrls.add(unit.path("unitCardThumbnail").asText());
			}
			else 
				imgUrls.add("");
		}
		return imgUrls;
	}
	
	public String getLeaderImage(int index) {
		// Valid indexes are 0 to 4; anything else throws IndexOutOfBoundsException.
		return (String) leaderImages.get(index);
	}
	
	public String getUserId() {
		return userId;
	}
	
	public String getName() {
		return name;
	}
	public String getImage() {
		return image;
	}
	public String getTitleThumbnail() {
		return titleThumbnail;
	}
	public int getLevel() {
		return level;
	}
	public int getAttack() {
		return attack;
	}
	public int getHealth() {
		return health;
	}
	
	/**
	 * The only mutator, letting health be updated after parsing.
	 */
	public void setHealth(int h) {
		this.health = h;
	}
	
	public int getDefWarrior() {
		return defWarrior;
	}
	public boolean isForDivineJudgement() {
		return isForDivineJudgement;
	}

}
