/*
 * Describes one collection series: its ID and name, the traded and required counts as strings, the
 * incentive's name, image and detail, and two lists that tie the series to its collections. All
 * fields are set and read through plain accessors with no parsing or checks. The class is
 * Serializable with a fixed version ID.
 */
package com.mellelia.lods.en.model;

import java.io.Serializable;
import java.util.List;

public class CollectionSeries implements Serializable {
    private static final long serialVersionUID = 2247656242368472216L;
    /**
     * traded and required are kept as strings, and no number is parsed from them here.
     */
    private String traded;
    private String required;
    private String seriesId;
    /**
     * A raw list whose element type is not checked here. The setter stores the caller's list
     * itself rather than a copy.
     */
    private List collectionId;
    private String seriesName;
    private String incentiveName;
    private String incentiveImg;
    private String incentiveDetail;
    private List collectionInfoIndex;

    
    public String getTraded() {
        return traded;
    }
    public void setTraded(String traded) {
        this.traded = traded;
    }
    public String getRequired() {
        return required;
    }
    public void setRequired(String required) {
        this.required = required;
    }
    public String getSeriesId() {
        return seriesId;
    }
    public void setSeriesId(String seriesId) {
        this.seriesId = seriesId;
    }
    public List getCollectionId() {
        return collectionId;
    }
    public void setCollectionId(List collectionId) {
        this.collectionId = collectionId;
    }
    public String getSeriesName() {
        return seriesName;
    }
    public void setSeriesName(String seriesName) {
        this.seriesName = seriesName;
    }
    public String getIncentiveName() {
        return incentiveName;
    }
    public void setIncentiveName(String incentiveName) {
        this.incentiveName = incentiveName;
    }
    public String getIncentiveImg() {
        return incentiveImg;
    }
    public void setIncentiveImg(String incentiveImg) {
        this.incentiveImg = incentiveImg;
    }
    public String getIncentiveDetail() {
        return incentiveDetail;
    }
    public void setIncentiveDetail(String incentiveDetail) {
        this.incentiveDetail = incentiveDetail;
    }
    public List getCollectionInfoIndex() {
        return collectionInfoIndex;
    }
    public void setCollectionInfoIndex( List collectionInfoIndex) {
        this.collectionInfoIndex = collectionInfoIndex;
    }
}
