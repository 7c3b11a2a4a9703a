package com.mellelia.lods.en.model;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;

/**
 * A loaded list image and the row view it belongs to, handed from the loader to the list.
 */
public class ImageContainer {

	private View wantedView;
	private BitmapDrawable thumbnail;
	private int position;
	private String imgUrl;

	public View getWantedView() {
		return wantedView;
	}

	public void setWantedView(View wantedView) {
		this.wantedView = wantedView;
	}

	public BitmapDrawable getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(BitmapDrawable thumbnail) {
		this.thumbnail = thumbnail;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
}
