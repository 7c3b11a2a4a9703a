/*
 * Immutable pair of a rank and its probability, the probability kept as a string exactly as passed
 * in.
 */
package com.mellelia.lods.en.model;

/**
 * Model for gacha probability summary.
 * 
 */
public class GachaProbabilitySummary {

    final private int rank;
    final private String probability;

    public GachaProbabilitySummary(int rank, String probability) {
        this.rank = rank;
        this.probability = probability;
    }

    public int getRank() {
        return rank;
    }

    public String getProbability() {
        return probability;
    }
}
