/*
 * Holds one treasure entry built from a server JSON node, serializable so it can be passed between
 * screens. Identity and display fields come from the nested "detail" node, while availability,
 * count and ownership come from the top level of the same entry.
 */
package com.mellelia.lods.en.newbattle;

import java.io.Serializable;

import org.codehaus.jackson.JsonNode;

public class Treasure implements Serializable {

    private static final long serialVersionUID = -7654787530533625125L;

    private int mId;
    private int mTreasureSeriesId;
    private String mName;
    private String mInformation;
    private String mThumbnail;
    private String mDetailImage;
    private boolean mIsAbleToTake;
    private int mCollectionCount;
    private boolean mHave;

    public Treasure(JsonNode jsonObjectNode) {
        // Fields read through path fall back to 0, false or empty text when a key is absent, so a
        // malformed entry still builds.
        JsonNode detailNode = jsonObjectNode.path("detail");
        mId = detailNode.path("id").asInt();
        // The key is read exactly as the server spells it.
        mTreasureSeriesId = detailNode.path("tresure_series_id").asInt();
        mName = detailNode.path("name").asText();
        mInformation = detailNode.path("information").asText();
        mThumbnail = detailNode.path("thumb_nail").asText();
        mDetailImage = detailNode.path("detail_image").asText();
        mIsAbleToTake = jsonObjectNode.path("isAbleToTake").asBoolean();
        mCollectionCount = jsonObjectNode.path("num").asInt();
        mHave = jsonObjectNode.path("have").asBoolean();
    }

    public int getId() { return mId; }

    public int getTreasureSeriesId() { return mTreasureSeriesId; }

    public String getName() { return mName; }

    public String getInformation() { return mInformation; }

    public String getThumbnail() { return mThumbnail; }

    public String getDetailImage() { return mDetailImage; }

    public boolean isAbleToTake() { return mIsAbleToTake; }

    public int getCollectionCount() { return mCollectionCount; }

    public boolean doesHave() { return mHave; }
}
