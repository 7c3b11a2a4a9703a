/*
 * Holds one raid boss reward read from a JSON node. It also holds an Incentives object that
 * LDRaidBossFunctions.createIncentives builds from the node's "items" child. Because the class is
 * Serializable, serializing it writes that Incentives field too.
 */
package com.mellelia.lods.en.model;

import com.mellelia.lods.en.raidBoss.LDRaidBossFunctions;

import java.io.Serializable;

import org.codehaus.jackson.JsonNode;

public class RaidBossIncentive implements Serializable{

    private static final long serialVersionUID = -6189569157864119544L;

    private String name;
    private String detail;
    private String thumbnail;
    private int count;
    private int type;
    private Incentives incentives;

    public RaidBossIncentive(JsonNode incentiveDataToProcess) {
        name = incentiveDataToProcess.path("name").getTextValue();
        detail = incentiveDataToProcess.path("detail").getTextValue();
        thumbnail = incentiveDataToProcess.path("thumbnail").getTextValue();
        // Unlike MissionIncentive, count and type are read as numbers here, so string values in
        // the JSON give 0.
        count = incentiveDataToProcess.path("count").getIntValue();
        type = incentiveDataToProcess.path("type").getIntValue();

        // path() returns a node even when "items" is absent, so createIncentives always receives a
        // non-null argument.
        incentives = LDRaidBossFunctions.createIncentives(incentiveDataToProcess.path("items"));
    }

    public String getName() {
        return name;
    }

    public String getDetail() {
        return detail;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public int getCount() {
        return count;
    }

    public int getType() {
        return type;
    }

    public Incentives getIncentives() {
        return incentives;
    }

}
