/*
 * Serializable bean describing one revenge record with three parties: the revenger, the opponent
 * and the requestor. Each party has an ID, name, image, title thumbnail, level and guild name. The
 * requestor also carries attack and defense values. The revenger and the opponent each have a list
 * of warriors. There is no constructor with arguments, so every field is filled through setters
 * and reads as null until then.
 */
package com.mellelia.lods.en.model;

import java.io.Serializable;
import java.util.List;

public class RevengeLog implements Serializable{

    private static final long serialVersionUID = -7918060611350599866L;

    /**
     * IDs and levels are boxed Integers, so a getter may return null. Assigning that null to an
     * int throws NullPointerException.
     */
    private Integer  revengerId;
    private String   revengerNm;
    private String   revengerImg;
    private String  revengerTitleThumb;
    private Integer  revengerLvl;
    private String   revengerGuildNm;

    private Integer  opponentId;
    private String   opponentNm;
    private String   opponentImg;
    private String   opponentTitleThumb;
    private Integer  opponentLvl;
    private String   opponentGuildNm;

    private Integer requestorId;
    private String requestorNm;
    private String requestorImg;
    private String requestorTitleThumb;
    private Integer requestorLvl;
    /**
     * requestorGuildName and requestorGuildNm are two independent fields, each with its own getter
     * and setter. Setting one leaves the other unchanged, so a reader has to use the one the
     * writer filled.
     */
    private String requestorGuildName;
    /**
     * Attack and defense exist only for the requestor; the revenger and the opponent have no such
     * fields.
     */
    private Integer requestorAtk;
    private Integer requestorDef;
    private String requestorGuildNm;

    /**
     * These are raw Lists with no element type, so the caller of each setter decides what the
     * elements are. Java serialization writes these lists along with the log, so serialization
     * succeeds only if the lists and their elements are Serializable.
     */
    private List revengerWarrior;
    private List opponentWarrior;


    /**
     * Returns the stored list object itself. The setters also keep the caller's list without
     * copying, so an edit through any reference is seen by all of them.
     */
    public List getRevengerWarrior() {
        return revengerWarrior;
    }
    public void setRevengerWarrior(List revengerWarrior) {
        this.revengerWarrior = revengerWarrior;
    }
    public List getOpponentWarrior() {
        return opponentWarrior;
    }
    public void setOpponentWarrior(List opponentWarrior) {
        this.opponentWarrior = opponentWarrior;
    }
    public Integer getRevengerId() {
        return revengerId;
    }
    public void setRevengerId(Integer revengerId) {
        this.revengerId = revengerId;
    }
    public String getRevengerNm() {
        return revengerNm;
    }
    public void setRevengerNm(String revengerNm) {
        this.revengerNm = revengerNm;
    }
    public String getRevengerImg() {
        return revengerImg;
    }
    public void setRevengerImg(String revengerImg) {
        this.revengerImg = revengerImg;
    }
    public Integer getRevengerLvl() {
        return revengerLvl;
    }
    public void setRevengerLvl(Integer revengerLvl) {
        this.revengerLvl = revengerLvl;
    }
    public String getRevengerGuildNm() {
        return revengerGuildNm;
    }
    public void setRevengerGuildNm(String revengerGuildNm) {
        this.revengerGuildNm = revengerGuildNm;
    }
    public Integer getOpponentId() {
        return opponentId;
    }
    public void setOpponentId(Integer opponentId) {
        this.opponentId = opponentId;
    }
    public String getOpponentNm() {
        return opponentNm;
    }
    public void setOpponentNm(String opponentNm) {
        this.opponentNm = opponentNm;
    }
    public String getOpponentImg() {
        return opponentImg;
    }
    public void setOpponentImg(String opponentImg) {
        this.opponentImg = opponentImg;
    }
    public Integer getOpponentLvl() {
        return opponentLvl;
    }
    public void setOpponentLvl(Integer opponentLvl) {
        this.opponentLvl = opponentLvl;
    }
    public String getOpponentGuildNm() {
        return opponentGuildNm;
    }
    public void setOpponentGuildNm(String opponentGuildNm) {
        this.opponentGuildNm = opponentGuildNm;
    }
    public Integer getRequestorId() {
        return requestorId;
    }
    public void setRequestorId(Integer requestorId) {
        this.requestorId = requestorId;
    }
    public String getRequestorNm() {
        return requestorNm;
    }
    public void setRequestorNm(String requestorNm) {
        this.requestorNm = requestorNm;
    }
    public String getRequestorImg() {
        return requestorImg;
    }
    public void setRequestorImg(String requestorImg) {
        this.requestorImg = requestorImg;
    }
    public Integer getRequestorLvl() {
        return requestorLvl;
    }
    public void setRequestorLvl(Integer requestorLvl) {
        this.requestorLvl = requestorLvl;
    }
    public String getRequestorGuildName() {
        return requestorGuildName;
    }
    public void setRequestorGuildName(String requestorGuildName) {
        this.requestorGuildName = requestorGuildName;
    }
    public Integer getRequestorAtk() {
        return requestorAtk;
    }
    public void setRequestorAtk(Integer requestorAtk) {
        this.requestorAtk = requestorAtk;
    }
    public Integer getRequestorDef() {
        return requestorDef;
    }
    public void setRequestorDef(Integer requestorDef) {
        this.requestorDef = requestorDef;
    }
    public String getRequestorGuildNm() {
        return requestorGuildNm;
    }
    public void setRequestorGuildNm(String requestorGuildNm) {
        this.requestorGuildNm = requestorGuildNm;
    }
    /**
     * Title thumbnails stay null until set. Player, by contrast, uses an empty string when there
     * is no title.
     */
    public String getRevengerTitleThumb() {
        return revengerTitleThumb;
    }
    public void setRevengerTitleThumb(String revengerTitleThumb) {
        this.revengerTitleThumb = revengerTitleThumb;
    }
    public String getOpponentTitleThumb() {
        return opponentTitleThumb;
    }
    public void setOpponentTitleThumb(String opponentTitleThumb) {
        this.opponentTitleThumb = opponentTitleThumb;
    }
    public String getRequestorTitleThumb() {
        return requestorTitleThumb;
    }
    public void setRequestorTitleThumb(String requestorTitleThumb) {
        this.requestorTitleThumb = requestorTitleThumb;
    }

}
