/*
 * Builds one colosseum ranking entry from a JSON node. It fills the common Ranking fields through
 * the inherited setters and adds grade status, glory points and attack.
 */
package com.mellelia.lods.en.model;

import com.mellelia.lods.en.colosseum.GradeStatus;

import org.codehaus.jackson.JsonNode;

public class ColosseumRanking extends Ranking
{
    private static final long serialVersionUID = 3135776914699299081L;
    
    private GradeStatus mGradeStatus;
    /**
     * These zero initializers run before the constructor body, which always overwrites them; asInt
     * also gives 0 for an absent key.
     */
    private int mGloryPoints = 0;
    private int mAttack = 0;

    public ColosseumRanking(JsonNode response)
    {
        setId(response.path("id").asText());
        setName(response.path("name").asText());
        setImage(response.path("image_thumbnail").asText());
        setTitleThumb(response.path("title_thumbnail").asText());
        setLevel(response.path("level").asText());
        // Rank is read as an int while level is kept as text.
        setRank(response.path("rank").asInt());
        setGuildName(response.path("guild_name").asText());
        // The integer grade_status code is turned into a GradeStatus by GradeStatus.valueOfNode.
        mGradeStatus = GradeStatus.valueOfNode(response.path("grade_status").asInt());
        mGloryPoints = response.path("glory").asInt();
        mAttack = response.path("atk").asInt();
    }
    
    public GradeStatus getGradeStatus()
    {
        return mGradeStatus;
    }
    
    public int getGloryPoints()
    {
        return mGloryPoints;
    }
    
    public int getAttack()
    {
        return mAttack;
    }
}
