/*
 * Holds one guild shop item read from a JSON node. Every field is set once in the constructor and
 * only read afterwards through the getters. Each value comes from path(), so a missing key yields
 * a default instead of an error: 0 for numbers, false for the flag and an empty string for text.
 * Start and end dates are kept as the server's raw text.
 */
package com.mellelia.lods.en.guild;

import java.io.Serializable;

import org.codehaus.jackson.JsonNode;

/**
 * ギルドアイテムモデル
 */
public class GuildShopItem implements Serializable {
    /**
     * Keep this value fixed so that instances serialized earlier can still be read back.
     */
    private static final long serialVersionUID = -8885354566339871176L;

    private int id;
    private String name;
    private String description;
    private int price;
    private String paymentMethod;
    private int limitedNum;
    private String image;
    private String thumbImage;
    private int have;
    private boolean isLimited;
    private String dateStart;
    private String dateEnd;

    public GuildShopItem(JsonNode item) {
        id = item.path("id").asInt();
        name = item.path("name").asText();
        description = item.path("description").asText();
        price = item.path("price").asInt();
        paymentMethod = item.path("payment_method").asText();
        limitedNum = item.path("limited_num").asInt();
        image = item.path("image").asText();
        // The JSON key for the thumbnail is "thumbnail_image".
        thumbImage = item.path("thumbnail_image").asText();
        have = item.path("have").asInt();
        isLimited = item.path("is_limited").asBoolean();
        dateStart = item.path("date_start").asText();
        dateEnd = item.path("date_end").asText();
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public int getPrice() {
        return price;
    }

    public String getPaymentMethod() {
        return paymentMethod;
    }

    public int getLimitedNum() {
        return limitedNum;
    }

    public String getImage() {
        return image;
    }

    public String getThumbImage() {
        return thumbImage;
    }

    public int getHave() {
        return have;
    }

    public boolean isLimited() {
        return isLimited;
    }

    public String getDateStart() {
        return dateStart;
    }

    public String getDateEnd() {
        return dateEnd;
    }

}
