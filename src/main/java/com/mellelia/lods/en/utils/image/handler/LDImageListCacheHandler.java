/*
 * Delivers a downloaded image to the row or cell that shows a given adapter position in a
 * ListView, GridView or other ViewGroup. onSuccess maps the position to a child that is currently
 * attached. If one exists, it wraps the view, drawable, position and url in an ImageContainer and
 * passes it through a Handler message to LDImageListCache.setBitmapToChild. Positions scrolled off
 * screen get no message.
 */
package com.mellelia.lods.en.utils.image.handler;

import android.annotation.SuppressLint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import com.mellelia.lods.en.custom.activities.LDActivity;
import com.mellelia.lods.en.model.ImageContainer;
import com.mellelia.lods.en.utils.LDImageListCache;
import com.mellelia.lods.en.utils.loopj.ILDImageCacheHandler;
import com.mellelia.lods.en.utils.loopj.LDImageAsyncHttpClient;

@SuppressLint("HandlerLeak")
public class LDImageListCacheHandler extends ILDImageCacheHandler {
  /**
   * Adapter position of the item whose image is loading; listView is the container searched for
   * that item's child view.
   */
  private int index = 0;
  private View listView = null;
  LDImageListCache ldImageListCache = null;

  public LDImageListCacheHandler(LDImageListCache ldImageListCache,
      LDActivity ldActivity,
      LDImageAsyncHttpClient ldImageAsyncHttpClient,
      String imgUrl,
      View listView,
      int index) {
    super(ldActivity);
    this.ldActivity = ldActivity;
    this.imgUrl = imgUrl;
    this.index = index;
    this.listView = listView;
    this.ldImageListCache = ldImageListCache;
    this.ldImageAsyncHttpClient = ldImageAsyncHttpClient;
  }

  @Override
  public void onSuccess(BitmapDrawable background) {
    View wantedView = null;
    // A null drawable or a null container ends the call here, and no message is sent.
    if (background != null && listView != null) {
      if (listView instanceof ListView) {
        wantedView = setWantedViewFromListView(background, index, imgUrl);
      } else if (listView instanceof GridView) {
        wantedView = setWantedViewFromGridView(background, index, imgUrl);
      } else {
        wantedView = setWantedViewFromView(background, index, imgUrl);
      }

      if (wantedView != null) {
        sendImageMessage(wantedView, background, index, imgUrl);
      }
    }
  }

  /**
   * Uses index directly as a child index, so listView must be a ViewGroup on this branch.
   */
  public View setWantedViewFromView(BitmapDrawable background, int index, String imgUrl) {
    return ((ViewGroup)listView).getChildAt(index);
  }

  public View setWantedViewFromListView(BitmapDrawable background, int index, String imgUrl) {
    View wantedView = null;
    // Converts the adapter position to a child index. With index 10, first visible position 8 and
    // 1 header, ndx is 10 - (8 - 1) = 3. A result outside 0 to childCount - 1 means the row is not
    // attached, and null is returned.
    int ndx = index - (((ListView)listView).getFirstVisiblePosition() - ((ListView)listView).getHeaderViewsCount());
    if (ndx > -1 && ndx < ((ListView)listView).getChildCount()) {
      wantedView = ((ListView)listView).getChildAt(ndx);
    }
    return wantedView;
  }

  public View setWantedViewFromGridView(BitmapDrawable background, int index, String imgUrl) {
    View wantedView = null;
    // Grid cells have no header offset: index 10 with first visible position 8 gives child 2.
    int ndx = index - ((GridView)listView).getFirstVisiblePosition();
    if (ndx > -1 && ndx < ((GridView)listView).getChildCount()) {
      wantedView = ((GridView)listView).getChildAt(ndx);
    }
    return wantedView;
  }

  public void sendImageMessage(View wantedView, BitmapDrawable background, int index, String imgUrl) {
    ImageContainer imgContainer = new ImageContainer();
    imgContainer.setWantedView(wantedView);
    imgContainer.setThumbnail(background);
    imgContainer.setPosition(index);
    imgContainer.setImgUrl(imgUrl);
 
    // Created without a Looper, this Handler uses the calling thread's looper. setBitmapToChild
    // therefore runs on that thread in a later pass of its message loop, not inside this call.
    Handler setBitmapHandler =  new Handler(){
      @Override
      public void handleMessage(Message msg) {
        // Guards the cast below.
        if (msg == null || msg.obj == null) {
          return;
        }
        ldImageListCache.setBitmapToChild((ImageContainer)msg.obj);
      }
    };
    setBitmapHandler.sendMessage(setBitmapHandler.obtainMessage(1, imgContainer));
  }
}
