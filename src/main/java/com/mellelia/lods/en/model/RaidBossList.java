/*
 * Adds the raid's encounter ID, read from "raid_discover_id", to the boss data that AbsBossList
 * parses from the same JSON node.
 */
package com.mellelia.lods.en.model;

import com.mellelia.lods.en.guildboss.AbsBossList;

import org.codehaus.jackson.JsonNode;

public class RaidBossList extends AbsBossList {

    private static final long serialVersionUID = -7882955549814088121L;

    private int mEncounterId;

    public RaidBossList(JsonNode bossData) {
        super(bossData);
        mEncounterId = bossData.path("raid_discover_id").getIntValue();
    }

    @Override
    public int getEncounterId() {
        return mEncounterId;
    }

}
