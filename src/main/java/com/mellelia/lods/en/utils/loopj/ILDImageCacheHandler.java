/*
 * Subclasses supply onSuccess(BitmapDrawable) and set imgUrl, ldActivity and
 * ldImageAsyncHttpClient. onStart and onFinish add and remove that client in the activity's
 * ldImageAsyncHttpClients, and isStarted and isFinished report which of the two ran last. The
 * decoded bitmap is put into the client's shared memory cache under imgUrl and written to a file
 * named by LDFileUtil.getFilename(imgUrl), where LDImageAsyncHttpClient looks on later requests.
 */
package com.mellelia.lods.en.utils.loopj;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.mellelia.lods.en.custom.activities.LDActivity;
import com.mellelia.lods.en.utils.file.LDFileUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Base for image responses. It tracks start and finish, and decodes the bytes downsampled to the
 * screen size on a worker thread. It posts the drawable to onSuccess(BitmapDrawable) on the main
 * thread, and stores it in the memory cache and in the files directory.
 */
abstract public class ILDImageCacheHandler extends LDBinaryHttpResponseHandler {
  final static String kClassName = ILDImageCacheHandler.class.getSimpleName();

  private static final int RequestStatusStart = 1;
  private static final int RequestStatusFinish = 2;
  /**
   * Stays MIN_VALUE until onStart, so before any request both isStarted and isFinished return
   * false; nothing sets it back.
   */
  private int requestStatus = Integer.MIN_VALUE;

  protected Context context = null;
  protected String imgUrl = "";
  protected LDActivity ldActivity = null;
  protected LDImageAsyncHttpClient ldImageAsyncHttpClient = null;

  /**
   * Each constructor sets only one of context and ldActivity. The code below checks each for null
   * and falls back to the other.
   */
  public ILDImageCacheHandler(Context context) {
    this.context = context;
  }

  public ILDImageCacheHandler(LDActivity activity) {
    this.ldActivity = activity;
  }

  @Override
  public void onFailure(Throwable e,
      String response) {
    super.onFailure(e, response);
  }

    @Override
  public void onFinish() {
    requestStatus = RequestStatusFinish;
    if (ldActivity != null && ldImageAsyncHttpClient != null) {
      ldActivity.ldImageAsyncHttpClients.remove(ldImageAsyncHttpClient);
    }
    super.onFinish();
  }

  @Override
  public void onStart() {
    if (ldActivity != null && ldImageAsyncHttpClient != null) {
      ldActivity.ldImageAsyncHttpClients.add(ldImageAsyncHttpClient);
    }
    requestStatus = RequestStatusStart;
    super.onStart();
  }

  @Override
  public void onSuccess(final byte[] content) {
    super.onSuccess(content);
    if (content.length > 0) {
      Runnable runnableApp = new Runnable() {
        public void run() {
          // Decode dimensions
          BitmapFactory.Options bo = new BitmapFactory.Options();
          bo.inPreferredConfig = Bitmap.Config.ARGB_8888;
          bo.inJustDecodeBounds = true;
          // With inJustDecodeBounds set, this decode only fills outWidth and outHeight and
          // allocates no pixels.
          BitmapFactory.decodeByteArray(content, 0, content.length, bo);
            
          WindowManager windowMan = null;
          if (ldActivity != null) {
            windowMan = (WindowManager)ldActivity.getSystemService(Context.WINDOW_SERVICE);
          } else if (context != null) {
            windowMan = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
          }
          if (windowMan != null) {
            Display display = windowMan.getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);
            int width = outMetrics.widthPixels;
            int height = outMetrics.heightPixels;
            // The casts truncate, so a density of 2.75 becomes 2.
            bo.inDensity = (int)outMetrics.density;
            bo.inScreenDensity = (int)outMetrics.scaledDensity;
            // The sample size is the larger image side divided by the larger screen side, plus
            // one. A 4000x3000 image on a 1080x1920 screen gives 4000 / 1920 + 1 = 3, and any
            // image no larger than the screen gives 1. Without a WindowManager the options keep
            // their defaults.
            bo.inSampleSize = Math.max(bo.outWidth, bo.outHeight) / Math.max(width, height) + 1;
          }
          
          bo.inJustDecodeBounds = false;

          // bitmap is null if the bytes cannot be decoded, but the drawable is still built and
          // posted.
          final Bitmap bitmap = BitmapFactory.decodeByteArray(content, 0, content.length, bo);
          final BitmapDrawable background = new BitmapDrawable(bitmap);
          if (ldActivity != null) {
            background.setTargetDensity(ldActivity.getResources().getDisplayMetrics());
          } else if (context != null) {
            background.setTargetDensity(context.getResources().getDisplayMetrics());
          }
          
          // The subclass callback runs on the main thread, while the caching and the file write
          // below go on at the same time on this worker thread.
          new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
              onSuccess(background);
            }
          });
          
          String.valueOf(content.length);

          // The memory cache is skipped when there is no client, when imgUrl is empty or when
          // decoding failed.
          if (ldImageAsyncHttpClient != null && !"".equals(imgUrl) && bitmap != null) {
            ldImageAsyncHttpClient.setMemCache(imgUrl, bitmap);
          }
          try {
            createLocalImageData(background);
          } catch (IOException e2) {
            e2.printStackTrace();
          }          
        }
      };
      new Thread(runnableApp).start();
    }
  }

  public abstract void onSuccess(BitmapDrawable background);

  /**
   * Writes the bitmap to the files directory under LDFileUtil.getFilename(imgUrl). It uses JPEG
   * for a "jpeg" or "jpg" url suffix and PNG otherwise, both at quality 100. Unlike onSuccess, it
   * checks context before ldActivity. A null drawable or bitmap still creates the file, which
   * stays empty.
   */
  final void createLocalImageData(BitmapDrawable background) throws IOException{
    File files = null;
    if (context != null) {
      files = context.getFilesDir();
    }  else if (ldActivity != null) {
      files = ldActivity.getFilesDir();
    }
    if (files != null) {
      if (!files.exists()) {
        files.mkdirs();
      }
      String filename = LDFileUtil.getFilename(imgUrl);
      if (filename != null && !filename.equals("")) {
        File nowTarget = new File(files, filename);
        FileOutputStream fos = new FileOutputStream(nowTarget);
        if (background != null && background.getBitmap() != null) {
          ByteArrayOutputStream bos = new ByteArrayOutputStream();
          if (LDFileUtil.getSuffix(imgUrl).equals("png")) {
            background.getBitmap().compress(Bitmap.CompressFormat.PNG, 100, bos);
          } else if (LDFileUtil.getSuffix(imgUrl).equals("jpeg") 
             || LDFileUtil.getSuffix(imgUrl).equals("jpg")) {
            background.getBitmap().compress(Bitmap.CompressFormat.JPEG, 100, bos);
          } else {
            background.getBitmap().compress(Bitmap.CompressFormat.PNG, 100, bos);
          }
          fos.write(bos.toByteArray());
        }
        fos.flush();
        fos.close();
      }
    }
  }

  /**
   * LDImageAsyncHttpClient.isLoading reads this and isStarted.
   */
  public boolean isFinished() {
    return requestStatus == RequestStatusFinish;
  }

  public boolean isStarted() {
    return requestStatus == RequestStatusStart;
  }
}
