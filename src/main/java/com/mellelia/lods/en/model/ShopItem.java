/*
 * Mutable bean describing a shop entry: ids, display text and image links, attack and defence
 * values, flags, counts and cost fields. It does no parsing and has no constructor logic; every
 * field starts null and changes only through its setter, and each getter returns the stored value
 * unchanged. Costs and price are kept as text, while the owned count and picker limit are boxed
 * Integers and the flags boxed Booleans, so callers must check for null before unboxing.
 */
package com.mellelia.lods.en.model;

import java.io.Serializable;

public class ShopItem implements Serializable {
	
	private static final long serialVersionUID = -9059099959230121286L;
	
	/**
	 * Ids are kept as text, so comparing two of them compares strings, not numbers.
	 */
	private String areaId;
	private String itemId;
	private String name;
	private String thumbnail;
	private String image;
	private String detail;
	private String atk;
	private String def;
	/**
	 * These flags stay null until set; using an unset one directly in a condition unboxes null and
	 * throws NullPointerException.
	 */
	private Boolean isUse;
	private Boolean isAtk;
	private Boolean isDef;
	private Boolean isDur;
	private Boolean isStatus;
	private String itemDurStr;
	/**
	 * Null until set, unlike a primitive int that would start at 0.
	 */
	private Integer userHaveCnt;
	private String useEffectValue;
	private Integer pickerMaxCount;
	private String needShopGold;
	/**
	 * Held as text; any arithmetic or comparison on gold, points or price needs parsing by the
	 * caller first.
	 */
	private String needShopPoint;
	private String price;
	private String payType;
	
	/**
	 * Returns the price exactly as last set, with no formatting or conversion.
	 */
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	
	public String getAreaId() {
		return areaId;
	}
	public void setAreaId(String areaId) {
		this.areaId = areaId;
	}
	public String getItemDurStr() {
		return itemDurStr;
	}
	public void setItemDurStr(String itemDurStr) {
		this.itemDurStr = itemDurStr;
	}
	public String getItemId() {
		return itemId;
	}
	public void setItemId(String itemId) {
		this.itemId = itemId;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getThumbnail() {
		return thumbnail;
	}
	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}
	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}
	public String getDetail() {
		return detail;
	}
	public void setDetail(String detail) {
		this.detail = detail;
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
	public Boolean getIsUse() {
		return isUse;
	}
	public void setIsUse(Boolean isUse) {
		this.isUse = isUse;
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
	public Integer getUserHaveCnt() {
		return userHaveCnt;
	}
	public void setUserHaveCnt(Integer userHaveCnt) {
		this.userHaveCnt = userHaveCnt;
	}
	public String getUseEffectValue() {
		return useEffectValue;
	}
	public void setUseEffectValue(String useEffectValue) {
		this.useEffectValue = useEffectValue;
	}
	public Integer getPickerMaxCount() {
		return pickerMaxCount;
	}
	public void setPickerMaxCount(Integer pickerMaxCount) {
		this.pickerMaxCount = pickerMaxCount;
	}
	public String getNeedShopGold() {
		return needShopGold;
	}
	public void setNeedShopGold(String needShopGold) {
		this.needShopGold = needShopGold;
	}
	public String getNeedShopPoint() {
		return needShopPoint;
	}
	public void setNeedShopPoint(String needShopPoint) {
		this.needShopPoint = needShopPoint;
	}
	public String getPayType() {
		return payType;
	}
	/**
	 * Stored as given, with no check against any fixed set of values.
	 */
	public void setPayType(String payType) {
		this.payType = payType;
	}
	
}
