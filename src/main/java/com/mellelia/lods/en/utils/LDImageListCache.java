/*
 * Starts one asynchronous image request per list entry during construction, each with its own
 * client and a handler given this object, the activity, the container view, the URL and the
 * entry's index. Subclasses supply setBitmapToChild for ImageContainer results. Requests begin
 * before any subclass constructor body runs.
 */
package com.mellelia.lods.en.utils;

import android.view.View;

import com.mellelia.lods.en.custom.activities.LDActivity;
import com.mellelia.lods.en.model.ImageContainer;
import com.mellelia.lods.en.utils.image.handler.LDImageListCacheHandler;
import com.mellelia.lods.en.utils.loopj.LDImageAsyncHttpClient;

import java.util.List;

public abstract class LDImageListCache {
  
  public final static String noImageStatus = "noImage";
  
  public LDImageListCache(LDActivity activity, View imageViewContainer, List<String> urlList) {
    for (int i = 0; i < urlList.size(); i++) {
      String url = urlList.get(i);
      
      // Skipped entries still consume an index, so i always matches the position in urlList; list
      // entries must be non-null.
      if (url.equals(noImageStatus)|| url.equals("")) {
        // Image is absent for this entry.
      } else {
        // Get the image.
        LDImageAsyncHttpClient imageClient = new LDImageAsyncHttpClient();
        imageClient.getImage(url, new LDImageListCacheHandler(this, activity, imageClient, url, imageViewContainer, i));
      }
    }
  }
  
  public abstract void setBitmapToChild(ImageContainer ic);
}
