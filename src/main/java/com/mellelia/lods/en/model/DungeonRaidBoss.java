/*
 * Holds one raid boss read from the "raid_boss" child of a given node, with each field extracted
 * once in the constructor and returned unchanged by the getters.
 */
package com.mellelia.lods.en.model;

import org.codehaus.jackson.JsonNode;

public class DungeonRaidBoss {
    private JsonNode bossNode;

    private String backgroundUrl;
    private String bossImageUrl;
    private String name;
    private long discoverId;
    private String level;
    private String remainingHealth;

    /**
     * The node must not be null; a missing child or field yields an empty string through asText,
     * or 0 for the discover id through asLong.
     */
    public DungeonRaidBoss(JsonNode bossNode) {
        this.bossNode = bossNode;
        JsonNode raidBossNode = this.bossNode.path("raid_boss");
        backgroundUrl = raidBossNode.path("banner_background_image").asText();
        bossImageUrl = raidBossNode.path("boss_banner_image").asText();
        name = raidBossNode.path("name").asText();
        discoverId = raidBossNode.path("raid_discover_id").asLong();
        level = raidBossNode.path("level").asText();
        remainingHealth = raidBossNode.path("remaining_health").asText();
    }

    public JsonNode getBossNode() {
        return bossNode;
    }

    /**
     * Only the stored node is replaced; the other fields keep the values the constructor read.
     */
    public void setBossNode(JsonNode bossNode) {
        this.bossNode = bossNode;
    }

    public String getBackgroundUrl() {
        return backgroundUrl;
    }

    public String getBossImageUrl() {
        return bossImageUrl;
    }

    public String getName() {
        return name;
    }

    public long getDiscoverId() {
        return discoverId;
    }

    public String getRemainingHealth() {
        return remainingHealth;
    }

    public String getLevel() {
        return level;
    }
}
