/*
 * Holds one access token value, where it came from, and when it was obtained on the
 * elapsed-realtime clock, and writes the value and time to private shared preferences as soon as
 * any instance is built. loadSaved, fromLogin and fromRelog are the only ways to create one.
 * getState calls a token fresh for thirty seconds after it was obtained.
 */
package com.mellelia.lods.en.utils.auth;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.SystemClock;
import android.text.format.DateUtils;

import com.mellelia.lods.en.utils.LDGlobals;

final class AccessToken2 {

    static final int STATE_OLD = 0;
    static final int STATE_FRESH = 1;
    
    static final int SOURCE_LOGIN = 1;
    static final int SOURCE_RELOG = 2;
    static final int SOURCE_SAVED = 3;
    
    // Access key is fresh within half a minute.
    static final int VALID_MILLIS = (int) (30 * DateUtils.SECOND_IN_MILLIS);
    
    private static final String TAG = "Authentication";
    
    static final String PREF_FILE = LDGlobals.getPackageName() + ".auth.pref.file";
    static final String OBTAINED_KEY = LDGlobals.getPackageName() + ".access.token.last.obtained";
    static final String TOKEN_KEY = LDGlobals.getPackageName() + ".access.token.key";
    
    private final String tokenValue;
    private final int source;
    /**
     * Elapsed-realtime milliseconds, a clock that restarts at boot, so a value saved before a
     * reboot can be later than the current clock.
     */
    private final long obtainedAt;
    
    private AccessToken2(String tokenValue, int source, long obtainedAt) {
        this.tokenValue = tokenValue;
        this.source = source;
        this.obtainedAt = obtainedAt;
        
        // Every construction commits synchronously, loadSaved included, which writes back what it
        // just read (null and Long.MIN_VALUE when nothing was stored).
        saveToPrefs();
    }
    
    String getTokenValue() {
        return tokenValue;
    }
    
    int getSource() {
        return source;
    }
    
    long getObtainedAt() {
        return obtainedAt;
    }
    
    int getState() {
        // A negative elapsed counts as old. This covers a time saved before a reboot, and the
        // Long.MIN_VALUE default, where now minus Long.MIN_VALUE overflows to a negative number.
        // For example, obtained at 1000 and checked at 25000 gives 24000, which is fresh; checked
        // at 31000 it gives 30000, which is old.
        long elapsed = SystemClock.elapsedRealtime() - obtainedAt;
        return elapsed >= 0 && elapsed < VALID_MILLIS ?
                STATE_FRESH : STATE_OLD;
    }
    
    private void saveToPrefs() {
        SharedPreferences prefs = LDGlobals.getContext().
                getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
        Editor edit = prefs.edit();
        edit.putString(TOKEN_KEY, tokenValue);
        edit.putLong(OBTAINED_KEY, obtainedAt);
        edit.commit();
    }
    
    static AccessToken2 loadSaved() {
        SharedPreferences prefs = LDGlobals.getContext().
                getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
        String token = prefs.getString(TOKEN_KEY, null);
        long obtained = prefs.getLong(OBTAINED_KEY, Long.MIN_VALUE);
        
        return new AccessToken2(token, SOURCE_SAVED, obtained);
    }
    
    static AccessToken2 fromLogin(String tokenValue) {
        return new AccessToken2(tokenValue, SOURCE_LOGIN, 
                SystemClock.elapsedRealtime());
    }
    
    static AccessToken2 fromRelog(String tokenValue) {
        return new AccessToken2(tokenValue, SOURCE_RELOG, 
                SystemClock.elapsedRealtime());
    }
    
}
