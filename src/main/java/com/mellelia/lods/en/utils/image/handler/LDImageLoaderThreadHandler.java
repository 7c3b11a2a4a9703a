/*
 * Shows a downloaded image in one LDNetworkImageView, scaled to the activity's display density.
 * The drawable is applied only when the view's tag is the same String reference as imgUrl. A view
 * whose tag now names another url keeps its current image.
 */
package com.mellelia.lods.en.utils.image.handler;

import android.graphics.drawable.BitmapDrawable;

import com.mellelia.lods.en.custom.activities.LDActivity;
import com.mellelia.lods.en.utils.loopj.ILDImageCacheHandler;
import com.mellelia.lods.en.utils.loopj.LDImageAsyncHttpClient;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;

public class LDImageLoaderThreadHandler extends ILDImageCacheHandler {
  private LDNetworkImageView ldLoaderImageView = null;

  public LDImageLoaderThreadHandler(LDActivity ldActivity, 
      String imgUrl,
      LDNetworkImageView ldLoaderImageView,
      LDImageAsyncHttpClient ldImageAsyncHttpClient) {
    super(ldActivity);
    this.imgUrl = imgUrl;
    this.ldActivity = ldActivity;
    this.ldLoaderImageView = ldLoaderImageView;
    this.ldImageAsyncHttpClient = ldImageAsyncHttpClient;
  }

  @Override
  public void onSuccess(BitmapDrawable background) {
    background.setTargetDensity(ldActivity.getResources().getDisplayMetrics());
    if (ldLoaderImageView.getTag() == imgUrl) {
      ldLoaderImageView.setImageDrawable(background);
    }
  }
}
