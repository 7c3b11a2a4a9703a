package com.mellelia.lods.en.model;

import java.io.Serializable;
import java.util.List;

/**
 * fairies area info
 * 
 */
public class FairiesArea implements Serializable {

    /**
     * Kept fixed so stored instances stay readable after compatible changes. showCase and its
     * elements must be serializable too, or writing fails.
     */
    private static final long serialVersionUID = -872692066737749951L;

    // send fairies left time
    private Long areaWorkTimeLeft;
    // send fairies worker left time
    private Long workTimeLeft;
    // sending fairies worker count
    private Integer sendingWorkerCount;

    // need unlock item flag
    private Boolean needUnlockItemFlag;
    // unlock Item ID
    private String unlockItemId;
    // need unlock item count
    private String unlockItemNeedCount;
    // unlock item image
    private String unlockItemImage;
    // is have unlock item
    private Boolean isUnlockItemHaving;
    // is today can send fairies worker count
    private String sendableWorkerCnt;
    // area Id
    private String areaId;
    // area Name
    private String areaName;
    // area Header Image
    private String areaHeaderImage;
    // area Background Image
    private String areaBackgroundImage;
    // min get point
    private String minGetPoint;
    // max get point
    private String maxGetPoint;
    // Worker status
    private Integer workerStatus;
    // worker Rank bonus
    private Integer bonus;
    // worker Rank is over bonus
    private Boolean isOverDrive;
    // worker showcase
    private List showCase;
    // need level
    private Integer needLevel;
    // work time
    private String workTime;
    // item idx
    private int itemIdx;

    /**
     * @return the areaWorkTimeLeft
     */
    public Long getAreaWorkTimeLeft() {
        // Null until set; unboxing it to a long before then throws NullPointerException.
        return areaWorkTimeLeft;
    }

    /**
     * @param areaWorkTimeLeft the areaWorkTimeLeft to set
     */
    public void setAreaWorkTimeLeft(Long areaWorkTimeLeft) {
        this.areaWorkTimeLeft = areaWorkTimeLeft;
    }

    /**
     * @return the workTimeLeft
     */
    public Long getWorkTimeLeft() {
        return workTimeLeft;
    }

    /**
     * @param workTimeLeft the workTimeLeft to set
     */
    public void setWorkTimeLeft(Long workTimeLeft) {
        this.workTimeLeft = workTimeLeft;
    }

    /**
     * @return the sendingWorkerCount
     */
    public Integer getSendingWorkerCount() {
        // Null until set, so check for null before using it as a count.
        return sendingWorkerCount;
    }

    /**
     * @param sendingWorkerCount the sendingWorkerCount to set
     */
    public void setSendingWorkerCount(Integer sendingWorkerCount) {
        this.sendingWorkerCount = sendingWorkerCount;
    }

    /**
     * @return the needUnlockItemFlag
     */
    public Boolean getNeedUnlockItemFlag() {
        // A Boolean, so testing it directly in an if throws when it was never set.
        return needUnlockItemFlag;
    }

    /**
     * @param needUnlockItemFlag the needUnlockItemFlag to set
     */
    public void setNeedUnlockItemFlag(Boolean needUnlockItemFlag) {
        this.needUnlockItemFlag = needUnlockItemFlag;
    }

    /**
     * @return the unlockItemId
     */
    public String getUnlockItemId() {
        return unlockItemId;
    }

    /**
     * @param unlockItemId the unlockItemId to set
     */
    public void setUnlockItemId(String unlockItemId) {
        this.unlockItemId = unlockItemId;
    }

    /**
     * @return the unlockItemNeedCount
     */
    public String getUnlockItemNeedCount() {
        // A count held as text; parse it before arithmetic, and expect parsing to fail on empty or
        // non-numeric input.
        return unlockItemNeedCount;
    }

    /**
     * @param unlockItemNeedCount the unlockItemNeedCount to set
     */
    public void setUnlockItemNeedCount(String unlockItemNeedCount) {
        this.unlockItemNeedCount = unlockItemNeedCount;
    }

    /**
     * @return the unlockItemImage
     */
    public String getUnlockItemImage() {
        return unlockItemImage;
    }

    /**
     * @param unlockItemImage the unlockItemImage to set
     */
    public void setUnlockItemImage(String unlockItemImage) {
        this.unlockItemImage = unlockItemImage;
    }

    /**
     * @return the isUnlockItemHaving
     */
    public Boolean getIsUnlockItemHaving() {
        return isUnlockItemHaving;
    }

    /**
     * @param isUnlockItemHaving the isUnlockItemHaving to set
     */
    public void setIsUnlockItemHaving(Boolean isUnlockItemHaving) {
        this.isUnlockItemHaving = isUnlockItemHaving;
    }

    /**
     * @return the sendableWorkerCnt
     */
    public String getSendableWorkerCnt() {
        // Also numeric text rather than an int.
        return sendableWorkerCnt;
    }

    /**
     * @param sendableWorkerCnt the sendableWorkerCnt to set
     */
    public void setSendableWorkerCnt(String sendableWorkerCnt) {
        this.sendableWorkerCnt = sendableWorkerCnt;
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
     * @return the areaHeaderImage
     */
    public String getAreaHeaderImage() {
        return areaHeaderImage;
    }

    /**
     * @param areaHeaderImage the areaHeaderImage to set
     */
    public void setAreaHeaderImage(String areaHeaderImage) {
        this.areaHeaderImage = areaHeaderImage;
    }

    /**
     * @return the areaBackgroundImage
     */
    public String getAreaBackgroundImage() {
        return areaBackgroundImage;
    }

    /**
     * @param areaBackgroundImage the areaBackgroundImage to set
     */
    public void setAreaBackgroundImage(String areaBackgroundImage) {
        this.areaBackgroundImage = areaBackgroundImage;
    }

    /**
     * @return the minGetPoint
     */
    public String getMinGetPoint() {
        // minGetPoint and maxGetPoint are strings, so compare them only after parsing: as text,
        // "10" sorts before "9".
        return minGetPoint;
    }

    /**
     * @param minGetPoint the minGetPoint to set
     */
    public void setMinGetPoint(String minGetPoint) {
        this.minGetPoint = minGetPoint;
    }

    /**
     * @return the maxGetPoint
     */
    public String getMaxGetPoint() {
        return maxGetPoint;
    }

    /**
     * @param maxGetPoint the maxGetPoint to set
     */
    public void setMaxGetPoint(String maxGetPoint) {
        this.maxGetPoint = maxGetPoint;
    }

    /**
     * @return the workerStatus
     */
    public Integer getWorkerStatus() {
        return workerStatus;
    }

    /**
     * @param workerStatus the workerStatus to set
     */
    public void setWorkerStatus(Integer workerStatus) {
        this.workerStatus = workerStatus;
    }

    /**
     * @return the bonus
     */
    public Integer getBonus() {
        return bonus;
    }

    /**
     * @param bonus the bonus to set
     */
    public void setBonus(Integer bonus) {
        this.bonus = bonus;
    }

    /**
     * @return the isOverDrive
     */
    public Boolean getIsOverDrive() {
        return isOverDrive;
    }

    /**
     * @param isOverDrive the isOverDrive to set
     */
    public void setIsOverDrive(Boolean isOverDrive) {
        this.isOverDrive = isOverDrive;
    }

    /**
     * @return the showCase
     */
    public List getShowCase() {
        // Returns the list that was set, not a copy, so changes through it show here.
        return showCase;
    }

    /**
     * @param showCase the showCase to set
     */
    public void setShowCase(List showCase) {
        // Stored by reference, so the caller keeps sharing the list.
        this.showCase = showCase;
    }

    /**
     * @return the needLevel
     */
    public Integer getNeedLevel() {
        return needLevel;
    }

    /**
     * @param needLevel the needLevel to set
     */
    public void setNeedLevel(Integer needLevel) {
        this.needLevel = needLevel;
    }

    /**
     * @return the workTime
     */
    public String getWorkTime() {
        // Held as text, separate from the numeric time-left fields.
        return workTime;
    }

    /**
     * @param workTime the workTime to set
     */
    public void setWorkTime(String workTime) {
        this.workTime = workTime;
    }

    /**
     * @return the itemIdx
     */
    public int getItemIdx() {
        // A primitive, so unlike the fields above it reads 0, not null, before being set.
        return itemIdx;
    }

    /**
     * @param itemIdx the itemIdx to set
     */
    public void setItemIdx(int itemIdx) {
        this.itemIdx = itemIdx;
    }

}
