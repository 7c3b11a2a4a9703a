/*
 * Serializable bean for one recruitment message. It has no constructor with arguments, so it is
 * filled entirely through setters. Every field is a String or a boxed Boolean or Integer,
 * including the counts and the level, so each one stays null until it is set.
 */
package com.mellelia.lods.en.model;

import java.io.Serializable;

public class RecruitMsg implements Serializable{

    private static final long serialVersionUID = 7425965267196588104L;
    private String id;
    private String name;
    /**
     * Level, member count and member limit are strings. Numeric comparisons or sums need parsing
     * first, for example Integer.parseInt("12") gives 12.
     */
    private String level;
    private String memberCount;
    private String memberLimit;
    private String msgCreateDt;
    private String want;
    private String status;
    private String comment;
    private String castleImg;
    private String thumbnail;
    /**
     * These are boxed Booleans, so unboxing a null getIsTutorialUser() or getIsMyGuild() result,
     * as an if test does, throws NullPointerException.
     */
    private Boolean isTutorialUser;
    private Boolean isMyGuild;

    /**
     * These are separate from the want and status strings and from wantInt and statusInt below. No
     * setter updates any of the others, so each of these values can differ from the rest.
     */
    private Integer wantIndex;
    private Integer statusIndex;

    /**
     * These are Integers, so they read as null until set. Unboxing them to int while still null
     * throws NullPointerException.
     */
    private Integer wantInt;
    private Integer statusInt;

    public String getId() {
        return id;
    }
    public void setId(String id) {
        this.id = id;
    }
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public String getLevel() {
        return level;
    }
    public void setLevel(String level) {
        this.level = level;
    }
    public String getMemberCount() {
        return memberCount;
    }
    public void setMemberCount(String memberCount) {
        this.memberCount = memberCount;
    }
    public String getMemberLimit() {
        return memberLimit;
    }
    public void setMemberLimit(String memberLimit) {
        this.memberLimit = memberLimit;
    }
    public String getMsgCreateDt() {
        return msgCreateDt;
    }
    public void setMsgCreateDt(String msgCreateDt) {
        this.msgCreateDt = msgCreateDt;
    }
    public String getWant() {
        return want;
    }
    public void setWant(String want) {
        this.want = want;
    }
    public String getStatus() {
        return status;
    }
    public void setStatus(String status) {
        this.status = status;
    }
    public String getComment() {
        return comment;
    }
    public void setComment(String comment) {
        this.comment = comment;
    }
    public String getCastleImg() {
        return castleImg;
    }
    public void setCastleImg(String castleImg) {
        this.castleImg = castleImg;
    }
    public String getThumbnail() {
        return thumbnail;
    }
    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }
    public Boolean getIsTutorialUser() {
        return isTutorialUser;
    }
    public void setIsTutorialUser(Boolean isTutorialUser) {
        this.isTutorialUser = isTutorialUser;
    }
    /**
     * Static accessor for the serialization version constant; it reads no instance state.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    public Boolean getIsMyGuild() {
        return isMyGuild;
    }

    public void setIsMyGuild(Boolean isMyGuild) {
        this.isMyGuild = isMyGuild;
    }

    public Integer getWantIndex() {
        return wantIndex;
    }
    public void setWantIndex(Integer wantIndex) {
        this.wantIndex = wantIndex;
    }
    public Integer getStatusIndex() {
        return statusIndex;
    }
    public void setStatusIndex(Integer statusIndex) {
        this.statusIndex = statusIndex;
    }

    public Integer getWantInt() {
        return wantInt;
    }

    public void setWantInt(Integer wantInt) {
        this.wantInt = wantInt;
    }

    public Integer getStatusInt() {
        return statusInt;
    }

    public void setStatusInt(Integer statusInt) {
        this.statusInt = statusInt;
    }
}
