/*
 * Holds one colosseum reward read from a JSON node: its ID, name, thumbnail, image, description
 * and the incentives built from its items node. Values are fixed at construction, since there are
 * no setters.
 */
package com.mellelia.lods.en.model;

import com.mellelia.lods.en.raidBoss.LDRaidBossFunctions;

import java.io.Serializable;

import org.codehaus.jackson.JsonNode;

public class ColosseumReward implements Serializable
{
    private static final long serialVersionUID = 7896934476106336096L;
    private int mId;
    private String mName;
    private String mThumbnail;
    private String mImage;
    private String mDescription;
    /**
     * Serializing this object requires Incentives to be Serializable whenever this field is
     * non-null.
     */
    private Incentives mIncentives;
    
    public ColosseumReward(JsonNode rewardData)
    {
        mId = rewardData.path("id").asInt();
        mName = rewardData.path("name").asText();
        mThumbnail = rewardData.path("thumbnail").asText();
        mImage = rewardData.path("image").asText();
        mDescription = rewardData.path("description").asText();
        // Building the incentives is left to LDRaidBossFunctions.createIncentives, which receives
        // the items node as is, even when that node is missing.
        mIncentives = LDRaidBossFunctions.createIncentives(rewardData.path("items"));
    }
    
    public int getId(){
        return mId;
    }
    
    public String getName(){
        return mName;
    }
    
    public String getThumbnail(){
        return mThumbnail;
    }
    
    public String getImage(){
        return mImage;
    }
    
    public String getDescription(){
        return mDescription;
    }
    
    public Incentives getIncentives(){
        return mIncentives;
    }
}
