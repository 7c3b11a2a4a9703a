/*
 * Parses one gacha entry from a JSON node into image URLs, title, price, ids, type codes,
 * remaining counts and flags, all set once in the constructor and exposed through getters. Text
 * fields use getTextValue and become null when missing or not text. Numbers and flags use
 * getIntValue and getBooleanValue and become 0 or false. The gold, token and point fields are not
 * read from the node but copied from LDUser when the entry is built.
 */
package com.mellelia.lods.en.model;

import com.mellelia.lods.en.objects.LDUser;

import java.io.Serializable;

import org.codehaus.jackson.JsonNode;

public class GachaItem implements Serializable {
    private static final long serialVersionUID = -6287322190607953047L;

    private String backgroundImageUrl;

    private String bannerImageUrl;

    private String buttonDefaultImageUrl;

    private String title;

    private int price;

    private int id;

    private int payType;

    private int gachaType;

    private int remainFreeCount;

    private int remainGachaTicketCount;

    private String simpleExplain;

    private String mainImageUrl;

    private String buttonTapImageUrl;

    private int templateId;

    private int gachaGauge;

    private boolean displayProbability;

    private int rootId;

    private int overdriveId;
    
    private boolean isOverdrive;
    
    private int remainOverDriveCount;

    private int gold;

    private int token;

    private int point;

    /**
     * The node is dereferenced at once, so it must not be null; a node without some keys still
     * builds, leaving those fields at their fallbacks.
     */
    public GachaItem(JsonNode node) {
        backgroundImageUrl = node.path("backgroundImage").getTextValue();

        bannerImageUrl = node.path("bannerImage").getTextValue();

        buttonDefaultImageUrl = node.path("buttonDefaultImage").getTextValue();

        title = node.path("title").getTextValue();

        price = node.path("price").getIntValue();

        id = node.path("id").getIntValue();

        payType = node.path("payType").getIntValue();

        // JSON keys do not always match field names: gachaType is read from "gatyaType" and
        // remainGachaTicketCount from "remainGatyaTicketCount", so renaming a field must keep its
        // key as it is.
        gachaType = node.path("gatyaType").getIntValue();

        remainFreeCount = node.path("remainFreeCount").getIntValue();

        remainGachaTicketCount = node.path("remainGatyaTicketCount").getIntValue();

        simpleExplain = node.path("simpleExplain").getTextValue();

        mainImageUrl = node.path("mainImage").getTextValue();

        buttonTapImageUrl = node.path("buttonTapImage").getTextValue();

        templateId = node.path("templateId").getIntValue();

        gachaGauge = node.path("gauge").getIntValue();

        // These keys use underscores while most others use camel case, for example
        // "display_probability" against "remainFreeCount".
        displayProbability = node.path("display_probability").getBooleanValue();

        rootId = node.path("root_id").getIntValue();

        overdriveId = node.path("overdrive_id").getIntValue();

        // The key is "isOverDrive" with a capital D, unlike the field.
        isOverdrive = node.path("isOverDrive").getBooleanValue();
        
        remainOverDriveCount = node.path("remainOverDriveCount").getIntValue();

        // Snapshot of the LDUser values at construction; if those statics change later, this entry
        // keeps the old numbers until a new GachaItem is built.
        gold = LDUser.GOLD;

        token = LDUser.TEA_POINT;

        point = LDUser.POINT;

    }

    public String getBannerImageUrl() {
        return bannerImageUrl;
    }

    public String getButtonDefaultImageUrl() {
        return buttonDefaultImageUrl;
    }

    public String getTitle() {
        return title;
    }

    public int getPrice() {
        return price;
    }

    public int getId() {
        return id;
    }

    public int getPayType() {
        return payType;
    }

    public int getGachaType() {
        return gachaType;
    }

    public int getRemainFreeCount() {
        return remainFreeCount;
    }

    public int getRemainGachaTicketCount() {
        return remainGachaTicketCount;
    }

    public String getSimpleExplain() {
        return simpleExplain;
    }

    public String getMainImageUrl() {
        return mainImageUrl;
    }

    public String getButtonTapImageUrl() {
        return buttonTapImageUrl;
    }

    public int getTemplateId() {
        return templateId;
    }

    public int getGachaGauge() {
        return gachaGauge;
    }

    public int getGold() {
        return gold;
    }

    public int getToken() {
        return token;
    }

    public int getPoint() {
        return point;
    }

    public String getBackgroundImageUrl() {
        return backgroundImageUrl;
    }

    public boolean isDisplayProbability() {
        return displayProbability;
    }

    public int getRootId() {
        return rootId;
    }

    public int getOverdriveId() {
        return overdriveId;
    }
    
    public boolean isOverDrive() {
        return isOverdrive;
    }
    
    public int getRemainOverDriveCount() {
        return remainOverDriveCount;
    }
}
