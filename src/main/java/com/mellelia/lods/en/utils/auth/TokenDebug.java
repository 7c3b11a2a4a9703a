/*
 * Backs a debug-only token inspector that keeps its own token reference and counts how often each
 * source was seen. The reference is loaded from preferences when the class initializes and is
 * replaced only through setCurrent in debug mode. showTokenMenu opens a four-item dialog whose
 * TokenMenuListener reads the text getters here. Those getters throw IllegalAccessException
 * outside debug mode, and the listeners catch it.
 */
package com.mellelia.lods.en.utils.auth;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.SystemClock;
import android.text.format.DateUtils;

import com.mellelia.lods.en.utils.LDGlobals;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TokenDebug {
    
    /**
     * This is separate from TokenManager.currentToken, so setToken and relog responses there do
     * not change it.
     */
    private static AccessToken2 currentToken = 
            AccessToken2.loadSaved();
    
    private static int reLogCount = 0;
    private static int savedCount = 0;
    private static int loginCount = 0;
    
    /* package */ static void setCurrent(AccessToken2 acc) {
        
        // Outside debug mode the call is ignored, so neither the reference nor the counters
        // change.
        if (!LDGlobals.isDebugMode()) {
            return;
        }
        
        currentToken = acc;
        
        // Each counter counts only setCurrent calls with that source, so the token loaded at class
        // init is not counted.
        switch (currentToken.getSource()) {
        case AccessToken2.SOURCE_LOGIN:
            loginCount++;
            break;
            
        case AccessToken2.SOURCE_RELOG:
            reLogCount++;
            break;
            
        case AccessToken2.SOURCE_SAVED:
            savedCount++;
            break;
            
        default:
        }
        
    }
    
    public static void showTokenMenu() {
        // The order of these labels fixes the index that TokenMenuListener switches on: 0 info, 1
        // modify, 2 clear, 3 refresh.
        String[] modes = {
                "View Token Info",
                "Modify Token",
                "Clear Stored Token",
                "Refresh Token"
        };
        
        new AlertDialog.Builder(LDGlobals.getLDActivity())
                .setSingleChoiceItems(modes, 0, new TokenMenuListener())
                .show();
    }
    
    static String getStateText() {
        String state = null;
        
        switch (currentToken.getState()) {
        case AccessToken2.STATE_FRESH:
            state = "FRESH TOKEN";
            break;
            
        case AccessToken2.STATE_OLD:
            state = "OLD TOKEN";
            break;
            
        default:
        }
        
        return state;
    }
    
    static String getSourceText() throws IllegalAccessException {
        
        // this should only be called in debug mode.
        
        if (!LDGlobals.isDebugMode()) {
            throw new IllegalAccessException("Illegal Access");
        }
        
        String source = null;
        
        switch (currentToken.getSource()) {
        case AccessToken2.SOURCE_LOGIN:
            source = "LOG-IN REQUEST (" + loginCount + ")";
            break;
            
        case AccessToken2.SOURCE_RELOG:
            source = "RE-LOG REQUEST (" + reLogCount + ")";
            break;
            
        case AccessToken2.SOURCE_SAVED:
            source = "SAVED TOKEN (" + savedCount + ")";
            break;
            
        default:
        }
        
        return source;
    }
    
    static String getTokenText() throws IllegalAccessException {
        
        // this should only be called in debug mode.

        if (!LDGlobals.isDebugMode()) {
            throw new IllegalAccessException("Illegal Access");
        }
        
        return currentToken.getTokenValue();
    }
    
    static String getObtainedText() throws IllegalAccessException {
        
        // this should only be called in debug mode.
        if (!LDGlobals.isDebugMode()) {
            throw new IllegalAccessException("Illegal Access");
        }

        long obtained = currentToken.getObtainedAt();
        
        // delta is how long ago the token was obtained. Subtracting it from wall-clock now turns
        // the elapsed-realtime stamp into a calendar time in the default time zone.
        long delta = SystemClock.elapsedRealtime() - obtained;
        
        // Integer division truncates toward zero, and the result goes negative once the token is
        // old. For example, delta 12500 gives (30000 - 12500) / 1000 = 17, and delta 45000 gives
        // -15.
        long secondsLeft = 
                (AccessToken2.VALID_MILLIS - delta) / DateUtils.SECOND_IN_MILLIS;
        
        SimpleDateFormat format = 
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        
        String dateString = format.format(new Date(System.currentTimeMillis() - delta));
                
         return dateString + " \nUntil (" + secondsLeft + ")";
    
    }
    
    private static void clearSavedToken() throws IllegalAccessException {
        // this should only be called in debug mode.
        if (!LDGlobals.isDebugMode()) {
            throw new IllegalAccessException("Illegal Access");
        }
        SharedPreferences prefs = LDGlobals.getContext().
                getSharedPreferences(AccessToken2.PREF_FILE, Context.MODE_PRIVATE);
        Editor edit = prefs.edit();
        // Putting a null string removes the key, and Long.MIN_VALUE matches the default that
        // loadSaved reads, so a later load yields a null value in the old state.
        edit.putString(AccessToken2.TOKEN_KEY, null);
        edit.putLong(AccessToken2.OBTAINED_KEY, Long.MIN_VALUE);
        edit.commit();
    }
    
}
