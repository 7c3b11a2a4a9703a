/*
 * Forwards every broadcast it receives to the one listener given at construction, ignoring the
 * intent's action and extras; ACTION_USER_DATA_UPDATED is the action string that senders and
 * registrations can share with it.
 */
package com.mellelia.lods.en.utils.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class LDUserDataUpdateReceiver extends BroadcastReceiver {
    
    public static String ACTION_USER_DATA_UPDATED = "USER_DATA_UPDATED";
    
    private OnUserDataUpdateListener mListener;
    
    public LDUserDataUpdateReceiver(OnUserDataUpdateListener listener) {
        mListener = listener;
    }
    
    @Override
    public void onReceive(Context context, Intent intent) {
        mListener.onUserDataUpdate();
    }
    
    public interface OnUserDataUpdateListener {
        void onUserDataUpdate();
    }
}
