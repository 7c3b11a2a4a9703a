package com.mellelia.lods.en.utils;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

public abstract class LDCountDownTimer {
	/**
	 * The tick interval in milliseconds.
	 */
	final long mCountdownInterval;
	

	/**
	 * Elapsed realtime at which the countdown ends.
	 */
	long mStopTimeInFuture;

	/**
	 * boolean representing if the timer was cancelled
	 */
	boolean mCancelled = false;
    
    private static final int MSG = 1;
    private static final int MSG_OFF = 2;

	private final long mMillisInFuture;
	/**
	 * @param millisInFuture The number of millis in the future from the call to
	 *   {#start()} until the countdown is done and {#onFinish()}
	 *   is called.
	 * @param countDownInterval The interval along the way to receive
	 *   {#onTick(long)} callbacks.
	 */
	public LDCountDownTimer(long millisInFuture, long countDownInterval) {
		mMillisInFuture = millisInFuture;
		mCountdownInterval = countDownInterval;
	}
	/**
	 * Cancel the countdown.
	 */
	public final void cancel() {
	    mHandler.removeMessages(MSG);
        mCancelled = true;
    }
	/**
	 * Start the countdown.
	 */
	public synchronized final LDCountDownTimer start() {
		if (mMillisInFuture <= 0) {
			mHandler.sendMessage(mHandler.obtainMessage(MSG_OFF));
		} else {
			mStopTimeInFuture = SystemClock.elapsedRealtime() + mMillisInFuture;
			mHandler.sendMessage(mHandler.obtainMessage(MSG));
			mCancelled = false;
		}
		return this;
	}
    /**
     * Callback fired on regular interval.
     * @param millisUntilFinished The amount of time until finished.
     */
    public abstract void onTick(long millisUntilFinished);
    
    /**
     * Callback fired when the time is up.
     */
    public abstract void onFinish();

    @Override
    protected void finalize() {
        mHandler = null;
    }

    /**
     * Drops every pending tick and finish message and marks the timer cancelled.
     */
    public void releaseHandler() {
        mHandler.removeCallbacksAndMessages(null);
        mCancelled = true;
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            
            synchronized (LDCountDownTimer.this) {
                if (msg.what == MSG && mCancelled==false) {
                    final long millisLeft = mStopTimeInFuture - SystemClock.elapsedRealtime();
                    if (millisLeft <= 0) {
                        onFinish();
                    } else if (millisLeft < mCountdownInterval) {
                        // no tick, just delay until done
                        sendMessageDelayed(obtainMessage(MSG), millisLeft);
                    } else {
                        
                    	long lastTickStart = SystemClock.elapsedRealtime();
                        onTick(millisLeft);
                        
                        // take into account user's onTick taking time to execute
                        long delay = lastTickStart + mCountdownInterval - SystemClock.elapsedRealtime();
                        
                        // special case: user's onTick took more than interval to
                        // complete, skip to next interval
                        
                        while (delay < 0) delay += mCountdownInterval;
                        
                        if(mCancelled==false) {
                        	sendMessageDelayed(obtainMessage(MSG), delay);
                        }
                    }
                }
                else {
                    onFinish();
                }
            }
        }
    };
}
