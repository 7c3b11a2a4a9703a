/*
 * Loads bitmaps by name from the Volley persistent queue's cache and applies them to views
 * according to DiskResource XML attributes. loadBitmap checks the shared in-memory LruImageCache
 * first. On a miss it decodes the cached bytes with default options that scale from xhdpi to the
 * device density, then stores the bitmap in memory. Device density and default options are
 * computed once and kept in static fields.
 */
package com.mellelia.lods.en.expandapk;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.android.volley.Cache;
import com.android.volley.Cache.Entry;
import com.android.volley.RequestQueue;
import com.mellelia.lods.en.R;
import com.mellelia.lods.en.utils.LDGlobals;
import com.mellelia.lods.en.utils.volley.LruImageCache;
import com.mellelia.lods.en.utils.volley.RequestManager;

import java.io.ByteArrayInputStream;
import java.io.File;

public class LDDiskResourceLoader {

  private static final String LOG_TAG = LDDiskResourceLoader.class.getSimpleName();

  private static final String DEBUG_RES_ROOT_DIR = "DebugResources";

  /**
   * Density the images are assumed to be drawn for; decoded bitmaps are scaled from it.
   */
  private static final int DENSITY_XHDPI = 320;

  /**
   * Integer.MIN_VALUE means the density has not been read yet; getDeviceDensity fills it on the
   * first call.
   */
  private static int deviceDensity = Integer.MIN_VALUE;

  private static BitmapFactory.Options defaultOpts;

  /**
   * A null result is not stored in the memory cache, so a missing asset is looked up in the disk
   * cache again on every call.
   */
  public static Bitmap loadBitmap(Context context, String asset) {
    Bitmap b;
    LruImageCache ic = RequestManager.getImageCache();
    b = ic.getBitmap(asset);
    if (b == null) {
      b = loadBitmap(context, asset, getDefaultOpts());
      if (b != null) {
        ic.putBitmap(asset, b);
      }
    }
    return b;
  }

  /**
   * Synchronized, so decodes from different threads run one at a time. An OutOfMemoryError is
   * caught and null is returned.
   */
  public synchronized static Bitmap loadBitmap(Context context, String asset,
      BitmapFactory.Options opts) {
    Bitmap b = null;
    try {
      b = getInternalBitmap(context, asset, opts);
    } catch (OutOfMemoryError e) {
      new StringBuilder().append("OOM occurred while loading ").append(asset);
      e.printStackTrace();
    }
    return b;
  }

  public static Drawable loadDrawable(Context context, String asset) {
    return new BitmapDrawable(context.getResources(), loadBitmap(context, asset));
  }

  public static String getDebugDir() {
    return DEBUG_RES_ROOT_DIR + File.separator + LDGlobals.getDebugResourceDir();
  }

  public static int getDeviceDensity() {
    if (deviceDensity == Integer.MIN_VALUE)
      deviceDensity = LDGlobals.getContext().getResources().getDisplayMetrics().densityDpi;
    return deviceDensity;
  }

  private static Bitmap getExternalBitmap(String path, BitmapFactory.Options opts) {
    Bitmap b = null;
    String debugDir = Environment.getExternalStorageDirectory() + File.separator + getDebugDir();
    File f = new File(debugDir, path);
    if (!f.exists()) {
      f = new File(debugDir, path + ".png");
      if (!f.exists()) {
        f = new File(debugDir, path + ".jpg");
      }
    }
    b = BitmapFactory.decodeFile(f.toString(), opts);
    return b;
  }

  /**
   * Looks up the Volley cache entry under the name, then name.png, then name.jpg, and decodes the
   * raw bytes of the first one found. Returns null when none exists.
   */
  private static Bitmap getInternalBitmap(Context context, String entryName,
      BitmapFactory.Options opts) {
    RequestQueue q = RequestManager.getPersistentQueue(context);
    Cache c = q.getCache();
    Bitmap b = null;
    Entry e = null;
    e = c.get(entryName);
    if (e == null) {
      // fall back to the name with an image extension
      e = c.get(entryName + ".png");
      if (e == null) {
        e = c.get(entryName + ".jpg");
      }
    }
    if (e != null) {
      b = BitmapFactory.decodeStream(new ByteArrayInputStream(e.data), null, opts);
    }
    return b;
  }

  /**
   * Built on first use and shared by all later decodes. For example, on a 480 dpi device a
   * 100-pixel-wide image is scaled to 100 × 480 / 320 = 150 pixels.
   */
  private static BitmapFactory.Options getDefaultOpts() {
    if (defaultOpts == null) {
      defaultOpts = new BitmapFactory.Options();
      defaultOpts.inScaled = true;
      defaultOpts.inDensity = DENSITY_XHDPI;
      defaultOpts.inTargetDensity = getDeviceDensity();
      defaultOpts.inPurgeable = true;
      defaultOpts.inInputShareable = true;
    }
    return defaultOpts;
  }

  /**
   * Null attrs, as from code-created views, load nothing. Otherwise the background attribute is
   * loaded as a drawable, and the TypedArray is recycled afterwards.
   */
  public static void loadResourceToView(View v, Context c, AttributeSet attrs) {
    if (attrs == null) {
      return;
    }
    TypedArray a = c.obtainStyledAttributes(attrs, R.styleable.DiskResource);
    String background = a.getString(R.styleable.DiskResource_background);
    if (background != null) {
      v.setBackgroundDrawable(LDDiskResourceLoader.loadDrawable(c, background));
    }
    a.recycle();
  }

  /**
   * Java chooses this overload when the static argument type is ImageView, so LDDiskImageView gets
   * both src, set as the image bitmap, and background.
   */
  public static void loadResourceToView(ImageView v, Context c, AttributeSet attrs) {
    if (attrs == null) {
      return;
    }
    TypedArray a = c.obtainStyledAttributes(attrs, R.styleable.DiskResource);
    String path = a.getString(R.styleable.DiskResource_src);
    if (path != null) {
      v.setImageBitmap(LDDiskResourceLoader.loadBitmap(c, path));
    }
    String background = a.getString(R.styleable.DiskResource_background);
    if (background != null) {
      v.setBackgroundDrawable(LDDiskResourceLoader.loadDrawable(c, background));
    }
    a.recycle();
  }
}
