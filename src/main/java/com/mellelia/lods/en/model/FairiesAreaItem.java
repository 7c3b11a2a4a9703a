package com.mellelia.lods.en.model;

import android.graphics.drawable.BitmapDrawable;

import java.io.Serializable;

/**
 * fairies area showcase item
 * 
 */
public class FairiesAreaItem implements Serializable {

    private static final long serialVersionUID = 1L;
    // item image
    private String image;
    // item thumbnail image
    private String imageThumbnail;
    // loaded image; not written with the area
    private transient BitmapDrawable imageBitmap;

    public String getImage() {
        return image;
    }
    public String getImageThumbnail() {
        return imageThumbnail;
    }
    public BitmapDrawable getImageBitmap() {
        return imageBitmap;
    }
    public void setImageBitmap(BitmapDrawable imageBitmap) {
        this.imageBitmap = imageBitmap;
    }
}
