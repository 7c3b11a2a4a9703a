/*
 * Maps each boss kind to its JSON keys, API module name and attack type string, picking the guild
 * value for GUILD_BOSS and the raid value otherwise.
 */
package com.mellelia.lods.en.guildboss;

public enum EventBossType {
    RAID_BOSS, GUILD_BOSS;
    
	public String getDiscoverIdNode() {
		return this == GUILD_BOSS ? "guild_boss_discover_id" : "raid_boss_discover_id";
	}
	
	/**
	 * Guild bosses use the same key as getDiscoverIdNode, but raid battles use "raid_discover_id"
	 * rather than "raid_boss_discover_id".
	 */
	public String getBattleDiscoverIdNode() {
		return this == GUILD_BOSS ? "guild_boss_discover_id" : "raid_discover_id";
	}

	public String getApiModuleNode() {
		return this == GUILD_BOSS ? "guild_boss" : "raid_boss";
	}

	public String getEventTypeNode() {
		return this == GUILD_BOSS ? "guild_boss" : "raid_event";
	}

	public String getBossListNode() {
		return this == GUILD_BOSS ? "guild_bosses" : "raid_bosses";
	}

	public String getBossBattleAttackType() {
		return this == GUILD_BOSS ?"GUILD_BOSS_ATTACK" : "RAID_BOSS_ATTACK";
	}
}
