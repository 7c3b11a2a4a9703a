package com.mellelia.lods.en.model;

import java.io.Serializable;
import java.util.List;

/**
 * fairies collection info
 * 
 */
public class FairiesCollection implements Serializable {

    /**
     * Writing this also writes the CollectionInfo, the Incentives and dropList's elements, so all
     * of them must be serializable.
     */
    private static final long serialVersionUID = -7678269323254120204L;
    // area img
    private String areaImage;
    // area id
    private String areaId;
    // area name
    private String areaName;
    // fairies is sent cnt
    private String fairiesSentCnt;
    // get point
    private String points;
    // get item
    private List dropList;
    // item idx
    private int itemIdx;
    // bonus rate
    private Integer bonusRate;
    //CollectionInfo Object
    private CollectionInfo bonus;
    //Incentives Object
    private Incentives incentives;
    
    
    public Integer getBonusRate() {
        // Null until set; unboxing it before then throws NullPointerException.
        return bonusRate;
    }

    public void setBonusRate(Integer bonusRate) {
        this.bonusRate = bonusRate;
    }
    /**
     * @return the bonus
     */
    public CollectionInfo getBonus() {
        return bonus;
    }

    /**
     * @param bonus the bonus to set
     */
    public void setBonus(CollectionInfo bonus) {
        this.bonus = bonus;
    }

    /**
     * @return the incentives
     */
    public Incentives getIncentives() {
        return incentives;
    }

    /**
     * @param incentives the incentives to set
     */
    public void setIncentives(Incentives incentives) {
        this.incentives = incentives;
    }

    /**
     * @return the areaImage
     */
    public String getAreaImage() {
        return areaImage;
    }

    /**
     * @param areaImage the areaImage to set
     */
    public void setAreaImage(String areaImage) {
        this.areaImage = areaImage;
    }

    /**
     * @return the areaId
     */
    public String getAreaId() {
        return areaId;
    }

    /**
     * @param areaId the areaId to set
     */
    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    /**
     * @return the areaName
     */
    public String getAreaName() {
        return areaName;
    }

    /**
     * @param areaName the areaName to set
     */
    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    /**
     * @return the fairiesSentCnt
     */
    public String getFairiesSentCnt() {
        // The sent count and points are held as text, not numbers.
        return fairiesSentCnt;
    }

    /**
     * @param fairiesSentCnt the fairiesSentCnt to set
     */
    public void setFairiesSentCnt(String fairiesSentCnt) {
        this.fairiesSentCnt = fairiesSentCnt;
    }

    /**
     * @return the points
     */
    public String getPoints() {
        return points;
    }

    /**
     * @param points the points to set
     */
    public void setPoints(String points) {
        this.points = points;
    }

    /**
     * @return the dropList
     */
    public List getDropList() {
        // The same list that was set, not a copy.
        return dropList;
    }

    /**
     * @param dropList the dropList to set
     */
    public void setDropList(List dropList) {
        this.dropList = dropList;
    }

    /**
     * @return the itemIdx
     */
    public int getItemIdx() {
        // Reads 0 until set, since it is a primitive.
        return itemIdx;
    }

    /**
     * @param itemIdx the itemIdx to set
     */
    public void setItemIdx(int itemIdx) {
        this.itemIdx = itemIdx;
    }

}
