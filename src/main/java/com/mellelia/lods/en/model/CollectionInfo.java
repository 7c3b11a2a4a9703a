/*
 * Holds the display data for one collection card: its IDs, name, text fields, image URLs, attack
 * and defense values, a use flag and several stat flags. Every field is set and read through plain
 * accessors with no parsing or checks, so numeric values such as count, atk and def stay as the
 * strings they were given. The object is Serializable, but the decoded image bitmap is left out of
 * serialization.
 */
package com.mellelia.lods.en.model;

import android.graphics.drawable.BitmapDrawable;

import java.io.Serializable;

public class CollectionInfo implements Serializable {
    /**
     * The version ID is fixed; changing it makes objects serialized with the old value fail to
     * deserialize.
     */
    private static final long serialVersionUID = 626712815654451994L;
    /**
     * Integer and Boolean fields are object wrappers, so an unset one reads as null. Unboxing a
     * null getter result into int or boolean throws NullPointerException, so test for null before
     * using these in conditions or arithmetic.
     */
    private Integer metaType;
    private String  count;
    private String  itemId;
    private String collectId;
    private String  collectName;
    private String  collectInformation;
    private String collectThumbnail;
    private String  collectImage;
    /**
     * Stat values are kept as text, and no number is parsed from them here.
     */
    private String  atk;
    private String  def;
    private Boolean isUse;
    
    /**
     * Stored as text like atk and def; nothing here converts it.
     */
    private String itemDurStr;
    private Boolean isAtk;
    private Boolean isDef;
    private Boolean isDur;
    private Boolean isStatus;
    /**
     * Transient, so it is not serialized; after deserialization it is null and the bitmap must be
     * set again through setCollectImageBitmap.
     */
    private transient BitmapDrawable collectImageBitmap;
    private String  collectDetail;

    
    public String getCollectDetail() {
        return collectDetail;
    }
    public void setCollectDetail(String collectDetail) {
        this.collectDetail = collectDetail;
    }
    public BitmapDrawable getCollectImageBitmap() {
        return collectImageBitmap;
    }
    public void setCollectImageBitmap(BitmapDrawable collectImageBitmap) {
        this.collectImageBitmap = collectImageBitmap;
    }
    public Boolean getIsUse() {
        return isUse;
    }
    public void setIsUse(Boolean isUse) {
        this.isUse = isUse;
    }
    public Integer getMetaType() {
        return metaType;
    }
    public void setMetaType(Integer metaType) {
        this.metaType = metaType;
    }
    public String getCount() {
        return count;
    }
    public void setCount(String count) {
        this.count = count;
    }
    public String getItemId() {
        return itemId;
    }
    public void setItemId(String itemId) {
        this.itemId = itemId;
    }
    public String getCollectId() {
        return collectId;
    }
    public void setCollectId(String collectId) {
        // Setters store the given value as is, with no validation of format or range.
        this.collectId = collectId;
    }
    public String getCollectName() {
        return collectName;
    }
    public void setCollectName(String collectName) {
        this.collectName = collectName;
    }
    public String getCollectInformation() {
        return collectInformation;
    }
    public void setCollectInformation(String collectInformation) {
        this.collectInformation = collectInformation;
    }
    public String getCollectThumbnail() {
        return collectThumbnail;
    }
    public void setCollectThumbnail(String collectThumbnail) {
        this.collectThumbnail = collectThumbnail;
    }
    public String getCollectImage() {
        return collectImage;
    }
    public void setCollectImage(String collectImage) {
        this.collectImage = collectImage;
    }
    public String getAtk() {
        return atk;
    }
    public void setAtk(String atk) {
        this.atk = atk;
    }
    public String getDef() {
        return def;
    }
    public void setDef(String def) {
        this.def = def;
    }
    public String getItemDurStr() {
        return itemDurStr;
    }
    public void setItemDurStr(String itemDurStr) {
        this.itemDurStr = itemDurStr;
    }
    public Boolean getIsAtk() {
        return isAtk;
    }
    public void setIsAtk(Boolean isAtk) {
        this.isAtk = isAtk;
    }
    public Boolean getIsDef() {
        return isDef;
    }
    public void setIsDef(Boolean isDef) {
        this.isDef = isDef;
    }
    public Boolean getIsDur() {
        return isDur;
    }
    public void setIsDur(Boolean isDur) {
        this.isDur = isDur;
    }
    public Boolean getIsStatus() {
        return isStatus;
    }
    public void setIsStatus(Boolean isStatus) {
        this.isStatus = isStatus;
    }
}
