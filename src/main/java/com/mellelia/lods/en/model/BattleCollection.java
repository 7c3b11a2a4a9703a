/*
 * Holds what the battle collection screen needs: lists of URLs, the collection entries with their
 * series names and IDs, and integer layout and view ID arrays paired with String keys. Every field
 * is set and read through plain accessors with no checks, so an unset field reads as null, or 0
 * for layout. The object is Serializable, but the ListView is left out of serialization.
 */
package com.mellelia.lods.en.model;

import android.widget.ListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * This class helps to populate the Battle Collection page.
 *
 */
public class BattleCollection implements Serializable {
    private static final long serialVersionUID = -5496509316430302707L;
    /**
     * These are raw, untyped lists, so element types are not checked here and callers must cast
     * what they read.
     */
    private List collectionPerSeriesUrls;
    private List collectionUrls;
    private ArrayList collection;
    private ArrayList seriesName;
    private ArrayList seriesId;

    /**
     * Transient, so it is not serialized; after deserialization it is null and must be set again
     * with setCollectionView before use.
     */
    private transient ListView collectionView;
    private int layout;
    /**
     * from and to are stored as given; nothing here checks that their lengths agree.
     */
    private String[] from;
    private int[] to;
    private int[] itemLayout;
    private int[] item;

    public List getCollectionPerSeriesUrls() {
        return collectionPerSeriesUrls;
    }
    public void setCollectionPerSeriesUrls(List collectionPerSeriesUrls) {
        this.collectionPerSeriesUrls = collectionPerSeriesUrls;
    }
    public List getCollectionUrls() {
        return collectionUrls;
    }
    public void setCollectionUrls(List collectionUrls) {
        this.collectionUrls = collectionUrls;
    }
    public ArrayList getCollection() {
        return collection;
    }
    /**
     * Stores the caller's list itself rather than a copy, so later changes to that list show
     * through getCollection.
     */
    public void setCollection(ArrayList collection) {
        this.collection = collection;
    }
    public ArrayList getSeriesName() {
        return seriesName;
    }
    public void setSeriesName(ArrayList seriesName) {
        this.seriesName = seriesName;
    }
    public ArrayList getSeriesId() {
        return seriesId;
    }
    public void setSeriesId(ArrayList seriesId) {
        this.seriesId = seriesId;
    }
    public ListView getCollectionView() {
        return collectionView;
    }
    public void setCollectionView(ListView collectionView) {
        this.collectionView = collectionView;
    }
    public int getLayout() {
        return layout;
    }
    public void setLayout(int layout) {
        this.layout = layout;
    }
    public String[] getFrom() {
        return from;
    }
    public void setFrom(String[] from) {
        this.from = from;
    }
    public int[] getTo() {
        return to;
    }
    public void setTo(int[] to) {
        this.to = to;
    }
    public int[] getItemLayout() {
        return itemLayout;
    }
    public void setItemLayout(int[] itemLayout) {
        this.itemLayout = itemLayout;
    }
    public int[] getItem() {
        return item;
    }
    public void setItem(int[] item) {
        this.item = item;
    }


}
