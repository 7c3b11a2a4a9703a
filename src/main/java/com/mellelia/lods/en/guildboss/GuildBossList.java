/*
 * Guild boss entry that adds an encounter id to the fields AbsBossList parses.
 */
package com.mellelia.lods.en.guildboss;

import org.codehaus.jackson.JsonNode;

public class GuildBossList extends AbsBossList
{
    private static final long serialVersionUID = -917638462596534412L;
    private int mEncounterId;

    public GuildBossList(JsonNode node)
    {
        super(node);
        // Uses the same key as GUILD_BOSS.getDiscoverIdNode(); a missing or non-numeric value
        // gives 0.
        this.mEncounterId = node.path("guild_boss_discover_id").getIntValue();
    }

    @Override
    public int getEncounterId()
    {
        return this.mEncounterId;
    }
}
