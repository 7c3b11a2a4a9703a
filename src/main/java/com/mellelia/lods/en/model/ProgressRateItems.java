/*
 * Holds one item's id, thumbnail, name, description and held count, read once from a JSON node and
 * Serializable so it can be passed as a whole.
 */
package com.mellelia.lods.en.model;

import java.io.Serializable;

import org.codehaus.jackson.JsonNode;

public class ProgressRateItems implements Serializable{

    private static final long serialVersionUID = 1724873318448464890L;

    private int itemId;
    private String itemThumbnail;
    private String itemName;
    private String itemDesc;
    private String itemCount;

    public ProgressRateItems(JsonNode itemProgressToProcess) {
        itemId = itemProgressToProcess.path("itemId").getIntValue();
        itemThumbnail = itemProgressToProcess.path("itemThumbnail").getTextValue();
        // The JSON keys differ from the field names: "name", "detail" and "have" feed itemName,
        // itemDesc and itemCount.
        itemName = itemProgressToProcess.path("name").getTextValue();
        itemDesc = itemProgressToProcess.path("detail").getTextValue();
        // The held count is read as text, so a numeric "have" value yields null.
        itemCount = itemProgressToProcess.path("have").getTextValue();
    }

    public int getItemId() {
        return itemId;
    }

    public String getItemThumbnail() {
        return itemThumbnail;
    }

    public String getItemName(){
        return itemName;
    }

    public String getItemDesc() {
        return itemDesc;
    }

    public String getItemCount() {
        return itemCount;
    }

}
