/*
 * Loads unit leader images. getUnitLeader copies the URL list, adopts the caller's image views and
 * sets one image per URL, matched by index.
 */
package com.mellelia.lods.en.utils;

import android.widget.ListView;

import com.mellelia.lods.en.custom.activities.LDActivity;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;

import java.util.ArrayList;

public class LDShowUnitLeaders {

	private ArrayList _units;
	public static final String noImageStatus = "noImage";
		private LDNetworkImageView[] _imgs = new LDNetworkImageView[5];
	public LDShowUnitLeaders() {

	}

	public void getUnitLeader(LDActivity aActivity, ListView aUnitList, LDNetworkImageView[] aUnitImgs, ArrayList aUnits) {
		if (_units == null) {
			_units = new ArrayList();
		} else {
			_units.clear();
		}
		
		_units.addAll(aUnits);
		_imgs = aUnitImgs;
		
		for (int i = 0; i < aUnits.size(); i++) {
			// aUnitImgs needs at least as many views as aUnits has entries.
			setView(i);
		}
	}
	public void setView (int aIdx) {
		LDNetworkImageView imageView;
		String imgUrl;

		    imageView = _imgs[aIdx];
		    imgUrl = (String) _units.get(aIdx);
		    // An entry equal to noImageStatus leaves that view unchanged.
		    if(!imgUrl.equals(noImageStatus))
		    	imageView.setImageUrl(imgUrl);		
	}
}
