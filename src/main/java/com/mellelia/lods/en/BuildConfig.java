package com.mellelia.lods.en;

import com.mellelia.lods.en.utils.LDGlobals.AppMode;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.mellelia.lods.en";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "lodsGL";
    public static final int VERSION_CODE = 85;
    public static final String VERSION_NAME = "2.11";
    public static final AppMode APP_MODE = AppMode.RELEASE;
}
