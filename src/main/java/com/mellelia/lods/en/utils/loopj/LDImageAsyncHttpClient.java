/*
 * Loads an image by relative url from three sources in turn and hands it to an
 * ILDImageCacheHandler. It tries a static LruCache of bitmaps shared by every instance, then a
 * file in the activity's files directory, and finally an HTTP GET against the server base path.
 * Only the network path runs the handler's start and finish callbacks and its decoding and
 * caching.
 */
package com.mellelia.lods.en.utils.loopj;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.util.LruCache;

import com.mellelia.lods.en.utils.LDGlobals;
import com.mellelia.lods.en.utils.file.LDFileUtil;
import com.loopj.android.http.AsyncHttpClient;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class LDImageAsyncHttpClient extends AsyncHttpClient {
  private static LruCache memCache = null;
  /**
   * 4 MiB limit, counted in bytes by sizeOf below.
   */
  private static int memCacheSize = 1024 * 1024 * 4;

  private ILDImageCacheHandler ldImageCacheHandler = null;

  public LDImageAsyncHttpClient () {
    // The first instance creates the cache and later instances reuse it.
    if (memCache == null) {
      memCache = new LruCache<String, Bitmap>(memCacheSize) {
        @Override
        protected int sizeOf(String key, Bitmap bm) {
          // A 100x100 ARGB_8888 bitmap counts 400 * 100 = 40000 bytes.
          return bm.getRowBytes() * bm.getHeight();
        }
      };
    }
  }

  public void getImage(String url, ILDImageCacheHandler ldResponseHandler) {
    this.ldImageCacheHandler = ldResponseHandler;
    String base = LDGlobals.getApiServerPath();
    // Drops everything after the base path's last "/" and then appends url: a base of "x/api/" and
    // a url of "/img.png" give "x/api/img.png".
    String fullImageUrl = base.substring(0, base.lastIndexOf("/")) + url;

    BitmapDrawable bmd = null;
    Bitmap bm = getImageFromMemCache(url);
    if (bm != null) {
      bmd = new BitmapDrawable(bm);
      // A memory hit calls onSuccess at once on the caller's thread and skips onStart, so
      // isLoading stays false.
      ldImageCacheHandler.onSuccess(bmd);
    } else {
      try {
        // The file lookup runs only when the handler was built with an activity. A read error is
        // printed and the request falls through to the network.
        if (ldImageCacheHandler.ldActivity != null) {
          bmd = getCacheImage(ldResponseHandler.ldActivity, url);
        }
      } catch (IOException e) {
        e.printStackTrace();
      }
      if (bmd != null && bmd.getBitmap() != null) {
        ldImageCacheHandler.onSuccess(bmd);
      } else {
        super.get(fullImageUrl, ldImageCacheHandler);
      }
    }
  }

  /**
   * getImage must run first because it sets the handler. The result is true only between the
   * handler's onStart and onFinish, and false before the first start.
   */
  public boolean isLoading() {
    if (ldImageCacheHandler.isStarted()) {
      return true;
    } else if (ldImageCacheHandler.isFinished()) {
      return false;
    }
    return false;
  }

  @Override
  public void cancelRequests(Context context, boolean mayInterruptIfRunning) {
    super.cancelRequests(context, mayInterruptIfRunning);
  }

  /**
   * Loads the image previously saved for the url from the app's files directory.
   * @param context
   * @throws FileNotFoundException
   */
  private BitmapDrawable getCacheImage(Context context, String url) throws FileNotFoundException {
    BitmapDrawable bmd = null;
    File files = context.getFilesDir();
    if (files.exists()) {
      // Returns null when the directory or the file is missing. The name comes from the same
      // LDFileUtil.getFilename derivation that ILDImageCacheHandler uses when writing.
      String filename = LDFileUtil.getFilename(url);
      File nowTarget = new File(files, filename);
      if (nowTarget.exists()) {
        FileInputStream fis = new FileInputStream(nowTarget);
        try {
          bmd = (BitmapDrawable) BitmapDrawable.createFromStream(fis, filename);
        } finally {
          try {
            fis.close();
          } catch (IOException e) {
            e.printStackTrace();
          }
        }
      }
    }
    return bmd;
  }
  
  /**
   * ILDImageCacheHandler stores bitmaps under its imgUrl, so getImage finds them only when that
   * imgUrl equals the url passed there.
   */
  public void setMemCache(String url, Bitmap bitmap) {
    memCache.put(url, bitmap);
  }
  
  private Bitmap getImageFromMemCache(String url) {
    Bitmap bitmap = null;
    bitmap = (Bitmap) memCache.get(url);
    return bitmap;
  }
}
