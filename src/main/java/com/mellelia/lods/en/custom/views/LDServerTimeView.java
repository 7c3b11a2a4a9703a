/*
 * Shows a running server clock. The current server time is estimated as the last known server time
 * plus device elapsed time since it was recorded, then formatted in the server's time zone. While
 * the window is visible, a self-reposting runnable ticks on whole-second boundaries; leaving
 * visibility stops the chain, and detaching removes pending posts.
 */
package com.mellelia.lods.en.custom.views;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.mellelia.lods.en.R;
import com.mellelia.lods.en.objects.LDUser;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class LDServerTimeView extends LDTextViewBold {

    private Runnable mUpdateTimeRunnable = new Runnable() {

        @Override
        public void run() {
            if(mIsVisible) {
                updateTimeDisplay();
    
                // Waits until the next whole second of server time; at a remainder of 345 ms, the
                // delay is 1000 - 345 = 655 ms.
                long delay = 1000 - (computeServerRealTime() % 1000);
                
                postDelayed(this, delay);
            }
        }
    };
    
    private Date mDate = new Date(0);
    private SimpleDateFormat mDateFormat; 
    
    private String mTimeZone;
    boolean mIsVisible;
    
    public LDServerTimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        mDateFormat = new SimpleDateFormat(context.getString(R.string.ST_COMMON_TIMER_FORMAT), Locale.US);
    }
    
    final void updateTimeDisplay() {
        // Nothing is shown until both a server time and a server zone have been received.
        if(LDUser.SERVER_TIME == 0 || TextUtils.isEmpty(LDUser.SERVER_TIME_ZONE)) {
            return;
        }
        
        long timemilliSec = computeServerRealTime();
        
        // The text changes only when the minute number changes, so ticks within a minute do
        // nothing; mDate starts at 0, so the first real server time writes the text.
        if(mDate.getTime()/60000 != timemilliSec/60000) {
            
            // The formatter's zone is reset only when the server zone string differs from the one
            // last applied.
            if(!LDUser.SERVER_TIME_ZONE.equals(mTimeZone)) {
                mTimeZone = LDUser.SERVER_TIME_ZONE;
                mDateFormat.setTimeZone(TimeZone.getTimeZone(mTimeZone));
            }
            
            mDate.setTime(timemilliSec);
            setText(mDateFormat.format(mDate));
        }
    }
    
    final long computeServerRealTime() {
        // For a stored 1,000,000 ms with timeUpdated at elapsed 5,000 and now at elapsed 8,500,
        // this gives 1,003,500 ms.
        return LDUser.SERVER_TIME + (SystemClock.elapsedRealtime() - LDUser.timeUpdated);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mUpdateTimeRunnable);  
        super.onDetachedFromWindow();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        
        mIsVisible = visibility == VISIBLE;
        // Running at once refreshes the text without a delay; when not visible, run does nothing,
        // so no further tick is posted.
        mUpdateTimeRunnable.run();
    }
}
