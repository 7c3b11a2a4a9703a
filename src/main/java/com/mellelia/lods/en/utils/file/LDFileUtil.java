/*
 * Derives file names for cached images from their urls and empties the app's files directory.
 * getFilename strips the server base path and url punctuation and makes sure an extension is
 * present, giving the name under which images are written to and read back from the files
 * directory.
 */
package com.mellelia.lods.en.utils.file;

import android.content.Context;

import com.mellelia.lods.en.utils.LDGlobals;
import com.mellelia.lods.en.utils.volley.RequestManager;

import java.io.File;

public class LDFileUtil {
  /**
   * Returns the text after the last dot, "" when the name ends with a dot, or null when there is
   * no dot or fileName is null; "a.b.png" gives "png".
   */
  public static String getSuffix(String fileName) {
      String suffix = null;
      if (fileName != null) {
          int point = fileName.lastIndexOf(".");
          if (point != -1) {
              suffix = fileName.substring(point + 1);
          }
      }
      return suffix;
  }

  /**
   * Cuts the text from the last dot on: "dir/a.png" gives "dir/a", while null, a string without a
   * dot, or one whose last dot is at index 0 such as ".png" gives null.
   */
  public static String removeFileExtension(String url) {
      String fileName = null;
      if (url != null) {
          int point = url.lastIndexOf('.');
          if (point != -1) {
              if (point != 0) {
                  fileName = url.substring(0, point);
              }
          }
      }
      return fileName;
  }

  /**
   * Example, after the base path is removed: "/img/a.jpg?w=1" becomes "imga.jpgw1", whose suffix
   * "jpgw1" is kept as is, and "/img/photo" becomes "imgphoto.png". Null or empty input gives
   * null.
   */
  public static String getFilename(String url) {
      String filename = null;
      if (url != null && url.length() != 0) {
          String base = LDGlobals.getApiServerPath();
          if (url.contains(base)) {
              url = url.replace(base, "");
          }
          if (url.contains("?")) {
              url = url.replace("?", "");
          }
          if (url.contains("=")) {
              url = url.replace("=", "");
          }
          if (url.contains("&")) {
              url = url.replace("&", "");
          }
          if (url.contains("=")) {
              url = url.replace("=", "");
          }
          if (url.contains("/")) {
              url = url.replace("/", "");
          }

          // making sure we have a suffix
          String suffix = getSuffix(url);
          if (suffix == null) {
              url += ".png";
          } else if ("".equals(suffix)) {
              url += "png";
          }
          filename = url.trim();
      }

      return filename;
  }
  
  // Deletes every file in the app's files directory and optionally clears the Volley cache
  static public void deleteCacheFiles(final Context context, final boolean clearVolleyCache) {
      // The deletion runs on its own thread, so this method returns before the files are gone.
      // Only direct entries are deleted, and a subdirectory that still holds files stays.
      Runnable runnableApp = new Runnable() {
          public void run() {
              File files = context.getFilesDir();
              if (files != null && files.isDirectory()) {
                  File targetFiles[] = context.getFilesDir().listFiles();
                  for (File f : targetFiles) {
                      f.delete();
                  }
              }
              if (clearVolleyCache) {
                  RequestManager.getCacheQueue(context).getCache().clear();
              }
          }
      };
      new Thread(runnableApp).start();
  }
}
