/*
 * Holds one participant's profile and combat figures read from a JSON node, and is Serializable so
 * it can be stored or passed as a whole. The constructors copy the fields once. Afterwards only
 * the title thumbnail and the display type can change. The display type is never read from JSON:
 * it starts as DETAILED, and callers change it through setDisplayType.
 */
package com.mellelia.lods.en.model;

import java.io.Serializable;

import org.codehaus.jackson.JsonNode;

public class Player implements Serializable{

    private static final long serialVersionUID = -9184806356303799640L;

    private String name;
    private String thumbnail;
    private String titleThumbnail;
    private int level;
    private int id;
    private int totalDamage;
    private String guildName;
    private String code;
    private int attack;
    private int defenseWarrior;
    private DisplayType displayType = DisplayType.DETAILED;

    public enum DisplayType {
        DETAILED, DETAILED_NO_DAMAGE, BRIEF;
    }

    public Player(JsonNode participantDataToProcess) {
        // Defaults to reading the title thumbnail from the JSON.
        this(participantDataToProcess, true);
    }

    public Player(JsonNode participantDataToProcess, boolean hasTitle) {

        name = participantDataToProcess.path("name").getTextValue();
        thumbnail = participantDataToProcess.path("image_thumbnail").getTextValue();
        // Without a title, the thumbnail is the empty string, not null. That is different from a
        // missing title_thumbnail key, which getTextValue() turns into null.
        if (hasTitle)
            titleThumbnail = participantDataToProcess.path("title_thumbnail").getTextValue();
        else
            titleThumbnail = "";
        level = participantDataToProcess.path("level").getIntValue();
        id = participantDataToProcess.path("id").getIntValue();
        // The damage total comes from the "damage" key. Like every int read here, a missing or
        // non-numeric value becomes 0.
        totalDamage = participantDataToProcess.path("damage").getIntValue();
        guildName = participantDataToProcess.path("guild_name").getTextValue();
        code = participantDataToProcess.path("code").getTextValue();
        attack = participantDataToProcess.path("attack").getIntValue();
        defenseWarrior = participantDataToProcess.path("num_defense_warriors").getIntValue();

    }

    public String getName() {
        return name;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public int getLevel() {
        return level;
    }

    public int getId() {
        return id;
    }

    public int getTotalDamage() {
        return totalDamage;
    }

    public void setDisplayType(DisplayType type) {
        displayType = type;
    }

    public DisplayType getDisplayType() {
        return displayType;
    }

    public String getTitleThumbnail() {
        return titleThumbnail;
    }

    public void setTitleThumbnail(String thumbnail) {
        titleThumbnail = thumbnail;
    }

    public int getAttack() {
        return attack;
    }

    public int getDefenseWarrior() {
        return defenseWarrior;
    }

    public String getGuildName() {
        return guildName;
    }

    public String getCode() {
        return code;
    }

}
