/*
 * Holds process-wide settings and device facts behind static getters, most of them computed once
 * on first use and cached in static fields. The build flavour comes from BuildConfig.APP_MODE,
 * read by reflection, and from manifest meta-data (release target, market, debug resource dir).
 * These values feed the default API server, font file choice, image scale ratio, user-agent string
 * and app-identity checks. Outside RELEASE mode, the server choice is read from and written to
 * SharedPreferences on every call, so a debug switch survives restarts. Class initialization
 * resolves appMode first and then destServer, which already needs a Context and the manifest
 * meta-data.
 */
package com.mellelia.lods.en.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.mellelia.lods.en.App;
import com.mellelia.lods.en.BuildConfig;
import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.activities.LDActivity;
import com.mellelia.lods.en.db.dao.MainSettingDAO;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

public class LDGlobals
{
  /**
   * Any value other than RELEASE, API_DEBUG included, makes isDebugMode() true and turns on the
   * preference-backed server switching in getDestServer and getOtherDestPath.
   */
  public enum AppMode {
    
    /**
     * default mode
     */
    DEBUG, 
    
    API_DEBUG,

    RELEASE;
  }

  /**
   * Maps each API server choice to its endpoint URL; for OTHER, getPath returns the path from
   * getOtherDestPath() instead of its own stored URL.
   */
  public enum DestServer
  {
    API_DEV_MAJOR_JP_ANDROID("http://major.dev.ja.game-api.example/main_android.php"),
    API_DEV_MAJOR_GL_ANDROID("http://major.dev.en.game-api.example/main_android.php"),
    API_DEV_MINOR_JP_ANDROID("http://minor.dev.ja.game-api.example/main_android.php"),
    API_DEV_MINOR_GL_ANDROID("http://minor.dev.en.game-api.example/main_android.php"),
    API_STG_JP_ANDROID("http://stg.ja.game-api.example/main_android.php"),
    API_STG_GL_ANDROID("http://stg.en.game-api.example/main_android.php"),
    API_PROD_JP_ANDROID("http://prod.ja.game-api.example/main_android.php"),
    API_PROD_GL_ANDROID("http://prod.en.game-api.example/main_android.php"),
    OTHER("http://major.dev.en.game-api.example/main_android.php");

    private final String dest;

    private DestServer(String dest)
    {
      this.dest = dest;
    }

    /**
     * server path
     */
    public String getPath()
    {
      // OTHER delegates to getOtherDestPath(), whose default is API_DEV_MAJOR_GL_ANDROID's path,
      // so the delegation never loops back to OTHER.
      if (this.name().equals(OTHER.name()))
      {
        return getOtherDestPath();
      }
      // Every non-OTHER server returns null while no Context or Resources is available, although
      // the URL itself depends on neither.
      if(getContext() == null || getContext().getResources() == null ){
        return null;
      }
      return dest;
    }
  }

  /**
   * Screen size classes, each with a minimum height, a minimum width and an integer ratio; the
   * constructor takes height first. OTHER has zero bounds and stands for no match.
   */
  enum DisplaySize {
    SMALL(426, 320, 1),
    NORMAL(470, 320, 1),
    LARGE(640, 480, 2),
    XLARGE(960, 720, 3),
    OTHER(0, 0, 1); 

    DisplaySize(int height, int width, int ratio) {
      this.widthAtLeast = width;
      this.heightAtLeast = height;
      this.ratio = ratio;
    }
    
    public int ratio() {
      return ratio;
    }
    
    /**
     * 高さ・幅がともに下限を上回るサイズのうち、最も大きいものを返す
     */
    public static DisplaySize valueOf(int height, int width) {
      // Walks the constants in declaration order and keeps a candidate only if both its bounds are
      // strictly below the screen's and it is taller than the one kept so far; otherwise the loop
      // variable is swapped back to the last kept value. For height 800 and width 480, SMALL and
      // then NORMAL are kept, LARGE fails on 480 >= 480, and XLARGE and OTHER also fail, so NORMAL
      // is returned. A 426x320 screen returns OTHER.
      DisplaySize lastDisplaySize = OTHER;

      DisplaySize[] values = DisplaySize.values();
      for (DisplaySize displaySize : values) {

        boolean reset = false;
        if (displaySize.widthAtLeast >= width) {
          reset = true;
        }
        if (displaySize.heightAtLeast >= height) {
          reset = true;
        }
        // Rejects a constant that is not taller than the current pick, which also makes the
        // trailing OTHER (height 0) always fall back to the pick.
        if (lastDisplaySize.heightAtLeast >= displaySize.heightAtLeast) {
          reset = true;
        }

        if (reset) {
          displaySize = lastDisplaySize;
        }
        
        lastDisplaySize = displaySize;
        
      }
      
      return lastDisplaySize;
    }

    private int widthAtLeast;
    private int heightAtLeast;
    private int ratio;
  }

  /**
   * Each constant loads its Typeface once, when the enum is first used, so the release target and
   * application name in effect at that moment decide the file for the rest of the process.
   */
  public enum Font {
    MAIN("main.ttf"), BOLD("main_bold.ttf"), GOTHIC("gothic.ttf");

    private Typeface typeface;

    private Font(String fileName) {
      // GLOBAL builds give GOTHIC the system default typeface instead of loading gothic.ttf.
      if ((LDGlobals.getLODReleaseTarget() == LODReleaseTarget.GLOBAL)
          && (fileName.contains("gothic.ttf"))) {
        this.typeface = Typeface.DEFAULT;
      } else {
        // JAPAN builds drop the bold variant, so BOLD loads the same file as MAIN. Under the
        // application name tested below, non-gothic files also gain a _jp suffix, so main_bold.ttf
        // becomes main.ttf and then main_jp.ttf.
        if (LDGlobals.getLODReleaseTarget() == LODReleaseTarget.JAPAN) {
          fileName = fileName.replace("_bold", "");
          if ((LDGlobals.getApplicationName().equals("Eternal"))
              && (!(fileName.equals("gothic.ttf")))) {
            fileName = fileName.replace(".ttf", "_jp.ttf");
          }
        }
        // The cache is keyed by the resolved file name, so constants that resolve to the same file
        // share one Typeface instance.
        if (LDGlobals.typefaceCache.containsKey(fileName)) {
          this.typeface = ((Typeface) LDGlobals.typefaceCache
              .get(fileName));
        } else {
          Context context = LDGlobals.getContext();
          // Without a Context, an AssetManager or a created typeface, the field stays null and
          // getFont() returns null; nothing is cached, and the constructor does not run again.
          if (context != null) {
            AssetManager assetManager = context.getAssets();
            if (assetManager != null) {
              Typeface typeface = Typeface.createFromAsset(
                  assetManager, fileName);
              if (typeface != null) {
                this.typeface = typeface;

                LDGlobals.typefaceCache.put(fileName, typeface);
              }
            }
          }
        }
      }
    }

    public Typeface getFont() {
      return this.typeface;
    }
  }

  public enum FontStyle {
    normal(0), bold(1);

    private final int value;

    private FontStyle(int value) {
      this.value = value;
    }

    public int getValue() {
      return this.value;
    }
  }

  public enum LODReleaseTarget {
    GLOBAL, JAPAN
  }

  public enum TargetMarket {
    GOOGLE_PLAY, AMAZON
  }
  
  /**
   * Declared before destServer because getDestServerByTarget() reads it through isDebugMode().
   * Swapping the two declarations would leave it null at that point, and isDebugMode() counts null
   * as debug.
   */
  public static AppMode appMode = resolveAppMode();
  public static final boolean useDebugResources = false;
  private static String debugResourceDir;
  
  /**
   * Fixed at class load from the release target and mode: dev-major or prod, GL or JP. In RELEASE
   * mode it never changes; in other modes getDestServer() and setDestServer() overwrite it.
   */
  private static DestServer destServer = getDestServerByTarget();
  private static String otherDestPath;
  private static String applicationName;
  private static String versionName;
  private static LODReleaseTarget releaseTarget;
  private static TargetMarket market;
  
  private static Context context;
  private static Resources resources;

  private static LDActivity activity;

  /**
   * A single shared LayoutParams instance; mutating its fields changes it for every holder of this
   * reference.
   */
  public static final LinearLayout.LayoutParams WRAP_CONTENT = new LinearLayout.LayoutParams(
      LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
  public static final LinearLayout.LayoutParams MATCH_PARENT = new LinearLayout.LayoutParams(
      LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
  
  public static float screenScale;
  public static boolean showGuide = true;
  public static boolean shownMaintenance = false;
  private static String openSocialViewerId = null;
  /**
   * -1 marks the value as not yet read from the package; see getVersionCode().
   */
  private static int versionCode = -1;
  
  /**
   * AtomicBoolean lets the flag be set and read from different threads without extra locking.
   */
  private static AtomicBoolean isTrashKeyEvent = new AtomicBoolean(false);
  /**
   * Raw map from resolved font file name to Typeface, filled by Font's constructor.
   */
  static HashMap typefaceCache = new HashMap();
  
  private static DestServer getDestServerByTarget() {
    boolean flg = getLODReleaseTarget() == LODReleaseTarget.GLOBAL;
    if (isDebugMode()) {
      return flg ? DestServer.API_DEV_MAJOR_GL_ANDROID : DestServer.API_DEV_MAJOR_JP_ANDROID;
    } else {
      return flg ? DestServer.API_PROD_GL_ANDROID : DestServer.API_PROD_JP_ANDROID;
    }
  }
  
  public static String getApplicationName()
  {
    // Read once from R.string.app_name and cached; isLOD, isEU, hasJOGAFunction and the font
    // choice all compare against this value.
    if(applicationName == null){
      applicationName = getContext().getString(R.string.app_name);
    }
    return applicationName;
  }

  public static int getVersionCode()
  {
    // Queries the package only while the code is still -1. If the lookup fails, the method returns
    // 1 and leaves versionCode at -1, so the next call tries again.
    if (versionCode == -1 && !retrieveVersionInfo())
    {
      return 1;
    }
    return versionCode;
  }

  public static String getVersionName()
  {
    // A name set through setVersionName() is returned without querying the package. A failed
    // lookup gives null, which getUserAgent() formats as the text null.
    if (versionName == null && !retrieveVersionInfo())
    {
      return null;
    }
    return versionName;
  }

  private static boolean retrieveVersionInfo()
  {
    boolean result = true;
    PackageManager pm = getContext().getPackageManager();
    try
    {
      // Fills both versionCode and versionName in one lookup, so a miss in either getter also
      // populates the other.
      PackageInfo pi = pm.getPackageInfo(getContext().getPackageName(), PackageManager.GET_ACTIVITIES);
      versionCode = pi.versionCode;
      versionName = pi.versionName;
    }
    catch (PackageManager.NameNotFoundException e)
    {
      result = false;
    }

    return result;
  }
  
  public static String getOpenSocialViewerId() {
    // Checks three sources in turn: the in-memory copy, then the value stored by MainSettingDAO,
    // then a new random UUID that is saved at once so later reads find it.
    if (openSocialViewerId == null) {
      String id = MainSettingDAO.getOpenSocialViewerId();
      if (id == null) {
        id = UUID.randomUUID().toString();
        MainSettingDAO.setOpenSocialViewerId(id);
      }
      openSocialViewerId = id;
    }
    return openSocialViewerId;
  }

  /**
   * Drops only the in-memory copy; the next getOpenSocialViewerId() asks MainSettingDAO again
   * before generating anything.
   */
  public static void clearOpenSocialViwerId() {
    openSocialViewerId = null;
  }

  /**
   * Resolves through getDestServer(), so outside RELEASE the preference-selected server and, for
   * OTHER, the custom path are used. The result can be null when no Context or Resources is
   * available.
   */
  public static String getApiServerPath() {
    return getDestServer().getPath();
  }
  
  public static void resetGuidePages() {
    showGuide = true;
  }

  public static void setLDActivity(LDActivity activity) {
    LDGlobals.activity = activity;
  }
  
  public static LDActivity getLDActivity() {
    return activity;
  }

  /**
   * Lazily taken from App.getInstance() and cached; a null result is not kept, so the next call
   * asks again.
   */
  public static Context getContext() {
    if (context == null) {
      context = App.getInstance();
    }
    return context;
  }
  
  public static Resources getResources() {
    if (resources == null) {
      resources = getContext().getResources();
    }
    return resources;
  }

  public static DestServer getDestServer() {
    // デバッグ 以外の場合は動的切り替えは行わない
    if (appMode != AppMode.RELEASE) {
      // Outside RELEASE, every call re-reads the stored name, defaulting to the current field, and
      // writes the result back into destServer. A stored name that is not a DestServer constant
      // makes valueOf throw IllegalArgumentException.
      Context context = getContext();
      final String KEY = "debug_dest_server";
      SharedPreferences pref = context.getSharedPreferences(KEY, Context.MODE_PRIVATE);
      
      String defaultValue = destServer.name();

      String val = pref.getString("dest_server", defaultValue == null ? DestServer.OTHER.name() : defaultValue);
      destServer = DestServer.valueOf(val);
    }
    
    return destServer;
  }
  
  /**
   * In RELEASE the call changes neither the field nor the preferences. Otherwise commit() writes
   * synchronously, so the next getDestServer() sees the new value.
   */
  public static void setDestServer(DestServer destServer) {
    // デバッグ 以外の場合は動的切り替えは行わない
    if (appMode != AppMode.RELEASE) {
      LDGlobals.destServer = destServer;

      Context context = getContext();
      final String KEY = "debug_dest_server";
      SharedPreferences pref = context.getSharedPreferences(KEY, Context.MODE_PRIVATE);
      
      SharedPreferences.Editor editor = pref.edit();
      editor.putString("dest_server", destServer.name());
      editor.commit();
    }
  }

  public static String getOtherDestPath() {
    // デバッグ 以外の場合は動的切り替えは行わない
    if (appMode != AppMode.RELEASE) {
      // Outside RELEASE, the path is reloaded from its own preferences file on each call,
      // defaulting to API_DEV_MAJOR_GL_ANDROID's URL. In RELEASE, only the field set by
      // setOtherDestPath() is returned, and it is null until then.
      Context context = getContext();
      final String KEY = "debug_other_dest_path";
      SharedPreferences pref = context.getSharedPreferences(KEY, Context.MODE_PRIVATE);
      
      String defaultValue = DestServer.API_DEV_MAJOR_GL_ANDROID.getPath();
      otherDestPath = pref.getString("other_dest_path", defaultValue);
    }

    return otherDestPath;
  }

  /**
   * Unlike setDestServer, this writes both the field and the preferences in every mode.
   */
  public static void setOtherDestPath(String otherDestPath) {
    LDGlobals.otherDestPath = otherDestPath;

    Context context = getContext();
    final String KEY = "debug_other_dest_path";
    SharedPreferences pref = context.getSharedPreferences(KEY, Context.MODE_PRIVATE);
    
    SharedPreferences.Editor editor = pref.edit();
    editor.putString("other_dest_path", otherDestPath);
    editor.commit();
  }
  
  public static void setVersionName(String ver) {
    LDGlobals.versionName = ver;
  }

  /**
   * DEBUG または API_DEBUG 時に true を返す
   */
  public static boolean isDebugMode() {
    // Anything but RELEASE counts as debug, including a null appMode.
    return appMode != AppMode.RELEASE;
  }
  
  public static boolean isProduction() {
    // True only for the two PROD constants; OTHER is false whatever its custom path is.
    switch (getDestServer()) {
    case API_PROD_JP_ANDROID:
    case API_PROD_GL_ANDROID:
      return true;
    default:
      return false;
    }
  }

  /**
   * Returns the application's manifest meta-data entries, or an empty Bundle if the package lookup
   * fails, so a caller's getString() yields null rather than throwing.
   */
  private static Bundle getAppMetaData() {
    Bundle metaData = new Bundle();
    try {
      Context context = getContext();
      String pkgName = context.getPackageName();
      PackageManager pm = context.getPackageManager();
      ApplicationInfo info = pm.getApplicationInfo(pkgName, PackageManager.GET_META_DATA);
      metaData.putAll(info.metaData);

    }
    catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
    return metaData;
  }

  public static LODReleaseTarget getLODReleaseTarget() {
    // Read from manifest meta-data once and cached. A missing or empty value means GLOBAL; any
    // other text must spell GLOBAL or JAPAN exactly, or valueOf throws IllegalArgumentException.
    if (releaseTarget == null) {
      Bundle metaData = getAppMetaData();
      String releaseTargetStr = metaData.getString("KLAB_RELEASE_TARGET");
      if (TextUtils.isEmpty(releaseTargetStr)) {
        releaseTarget = LODReleaseTarget.GLOBAL;
      }
      else {
        releaseTarget = LODReleaseTarget.valueOf(releaseTargetStr);
      }
    }
    return releaseTarget;
  }

  public static TargetMarket getTargetMarket() {
    // Uses the same scheme as the release target: a missing or empty value means GOOGLE_PLAY, and
    // any other text must be GOOGLE_PLAY or AMAZON exactly.
    if (market == null) {
      Bundle metaData = getAppMetaData();
      String market = metaData.getString("KLAB_TARGET_MARKET");
      if (TextUtils.isEmpty(market)) {
        LDGlobals.market = TargetMarket.GOOGLE_PLAY;
      }
      else {
        LDGlobals.market = TargetMarket.valueOf(market);
      }
    }
    return LDGlobals.market;
  }

  /**
   * デバッグ用リソースのディレクトリ名を返す
   */
  public static String getDebugResourceDir() {
    // Because the fallback below is non-empty, the meta-data is read at most once per process.
    if (TextUtils.isEmpty(debugResourceDir)) {
      Bundle metaData = getAppMetaData();
      debugResourceDir = metaData.getString("KLAB_DEBUG_RES_DIR");
      if (TextUtils.isEmpty(debugResourceDir)) {
        // debug 時のデフォルトは LOD-GL
        debugResourceDir = "LOD-GL";
      }
    }
    return debugResourceDir;
  }
  
  // 未取得を表す値
  private static float scaledDensity = Integer.MIN_VALUE;
  
  public static float getScaledDensity() {
    // Integer.MIN_VALUE, widened to float, marks the value as not yet measured; a real scaled
    // density is positive, so it never matches this marker.
    if (scaledDensity == Integer.MIN_VALUE) {
      DisplayMetrics dm = new DisplayMetrics();
      WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
      wm.getDefaultDisplay().getMetrics(dm);
      scaledDensity = dm.scaledDensity;
    }
    
    return scaledDensity;
  }
  
  /**
   * Float.MIN_VALUE is the smallest positive float and marks the ratio as not yet computed; every
   * ratio assigned below is at least 1.0, so a computed value never equals it.
   */
  private static float imageScaleRatio = Float.MIN_VALUE;

  public static float getImageScaleRatio() {
    if (imageScaleRatio == Float.MIN_VALUE) {
      DisplayMetrics dm = new DisplayMetrics();
      WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
      wm.getDefaultDisplay().getMetrics(dm);

      DisplaySize maxScreenSize = DisplaySize.valueOf(dm.heightPixels, dm.widthPixels);
      
      
      // Masks the configuration's screenLayout bits down to the size bucket, which combines with
      // density and market to choose the ratio.
      int screenSize = getContext().getResources().getConfiguration().screenLayout &
          Configuration.SCREENLAYOUT_SIZE_MASK;
      DisplaySize displaySize;
      if (screenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
        displaySize = DisplaySize.XLARGE;
      }
      else if (screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE) {
        displaySize = DisplaySize.LARGE;
      }
      else if (screenSize == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
        displaySize = DisplaySize.NORMAL;
      }
      else if (screenSize == Configuration.SCREENLAYOUT_SIZE_SMALL) {
        displaySize = DisplaySize.SMALL;
      }
      else {
        displaySize = DisplaySize.OTHER;
      }
      
      // The ratio defaults to 1.0. LARGE at density 1.0 gives 2.0 on Google Play and 1.875
      // otherwise; at density 1.5, LARGE gives 1.75 or 1.667 and XLARGE gives 2.5. Densities are
      // compared exactly, so a LARGE screen at 1.5 on AMAZON yields 1.667, while XLARGE at 1.0 or
      // any screen at 2.0 stays at 1.0.
      imageScaleRatio = 1.0f;
      if (displaySize == DisplaySize.LARGE && dm.density == 1.0) {
        if (getTargetMarket() == TargetMarket.GOOGLE_PLAY) {
          imageScaleRatio = 2.0f;
        }
        else {
          imageScaleRatio = 1.875f;
        }
      }
      else if (dm.density == 1.5) {
        if (displaySize == DisplaySize.LARGE) {
          if (getTargetMarket() == TargetMarket.GOOGLE_PLAY) {
            imageScaleRatio = 1.75f;
          }
          else {
            imageScaleRatio = 1.667f;
          }
        }
        else if (displaySize == DisplaySize.XLARGE) {
          imageScaleRatio = 2.5f;
        }
      }
    }
    
    return imageScaleRatio;
  }

  public static boolean isShownMaintenance() {
    return shownMaintenance;
  }

  public static void setShownMaintenance(boolean shown) {
    shownMaintenance = shown;
  }

  public static void setTrashKeyEvent(boolean isTrashKeyEvent) {
    LDGlobals.isTrashKeyEvent.set(isTrashKeyEvent);
  }

  public static boolean isTrashKeyEvent() {
    return isTrashKeyEvent.get();
  }

  public static String getPackageName() {
    return getContext().getPackageName();
  }
  
  /**
   * False only when the application name matches the literal tested here and the target is GLOBAL;
   * every other combination is true.
   */
  public static boolean hasJOGAFunction() {
    boolean result = true; 
    if ((getApplicationName().equals("Eternal")) && (getLODReleaseTarget() == LODReleaseTarget.GLOBAL)) {
      result = false;
    }
    return result;
  }
  
  public static boolean isLOD() {
    return getApplicationName().equals("Lord of the Dragons");
  }

  public static boolean isEU() {
    return getApplicationName().equals("Eternal");
  }

  public static boolean isLODGL() {
    return isLOD() && isGlobalTarget(); 
  }

  public static boolean isLODJP() {
    return isLOD() && isJapanTarget(); 
  }

  public static boolean isKabam() {
    return isEU() && isGlobalTarget(); 
  }

  public static boolean isEUJP() {
    return isEU() && isJapanTarget(); 
  }

  public static boolean isGlobalTarget() {
    return getLODReleaseTarget() == LODReleaseTarget.GLOBAL;
  }
  
  public static boolean isJapanTarget() {
    return getLODReleaseTarget() == LODReleaseTarget.JAPAN;
  }
  
  public static boolean isGoogleMarket() {
    return getTargetMarket() == TargetMarket.GOOGLE_PLAY;
  }
  
  public static boolean isAmazonMarket() {
    return getTargetMarket() == TargetMarket.AMAZON;
  }
  
  /**
   * Joins client name, device model, SDK level and version name with slashes; for example,
   * anLODs/MODEL/30/1.2.0 when isLOD() holds on Google Play with SDK 30 and version 1.2.0.
   */
  public static String getUserAgent() {
    return String.format("%s/%s/%d/%s", 
        getClientNameForUA(), // アプリ種別
        Build.MODEL, // 端末モデル名
        Build.VERSION.SDK_INT, 
        getVersionName());
  }

  /**
   * isEU() is checked first and picks anEUGL or anEUJP by release target; otherwise isLOD() picks
   * anLODs or amazonLODs by market. Any other application name yields an empty segment.
   */
  private static String getClientNameForUA() {
    String str = "";
    if (isEU()) {
      str = isGlobalTarget() ? "anEUGL" : "anEUJP";
    }
    else if (isLOD()) {
      str = isGoogleMarket()? "anLODs" : "amazonLODs";
    }
    return str;
  }
  
  public static String getAndroidID()
  {
    return Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
  }

  public static String getSimCountryCode() {
    String simCountryIso = ((TelephonyManager)getContext().getSystemService(Context.TELEPHONY_SERVICE)).getSimCountryIso();
    return simCountryIso;
  }
  
  /**
   * Reads BuildConfig.APP_MODE by reflection, so a build whose BuildConfig lacks the field still
   * compiles and falls back to DEBUG. Access failures are printed and also leave DEBUG.
   */
  private static AppMode resolveAppMode() {
    AppMode mode = AppMode.DEBUG;
    try {
      Field declaredField = BuildConfig.class.getDeclaredField("APP_MODE");
      mode = (AppMode) declaredField.get(BuildConfig.class);
    }
    catch (NoSuchFieldException e) {
      // ignore
    }
    catch (IllegalArgumentException e) {
      e.printStackTrace();
    }
    catch (IllegalAccessException e) {
      e.printStackTrace();
    }
    
    return mode;
  }

  /**
   * 文字列リソース kbm_env の値を返す（存在しなければ空文字）
   */
  public static String getKabamEnv() {
     Context context = LDGlobals.getContext();
     String packageName = context.getPackageName();
     
     // getIdentifier returns 0 when the package has no string resource with that name, which maps
     // to the empty string.
     int resId = context.getResources().getIdentifier("kbm_env", "string", packageName);
     return resId != 0 ? context.getString(resId) : "";
  }
}
