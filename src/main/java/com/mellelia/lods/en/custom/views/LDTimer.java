/*
 * Shows a countdown as text, driven by an LDCountDownTimer that ticks every second. setTime (or
 * setProperties) builds a new countdown and sets visibility, start() runs it, and each tick
 * formats the remaining time between the pre and post texts and passes it to the callback. Ticks
 * render only while isRunning is set and the shared static stopAll flag is clear; otherwise the
 * countdown cancels itself. stop(), cancel() and cleanup() discard the countdown, so start() does
 * nothing until setTime builds a new one; leaving the window cleans up the same way.
 */
package com.mellelia.lods.en.custom.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.mellelia.lods.en.R;
import com.mellelia.lods.en.utils.Cleanable;
import com.mellelia.lods.en.utils.LDCountDownTimer;
import com.mellelia.lods.en.utils.TimerCallback;

import java.util.Date;

import org.apache.http.impl.cookie.DateUtils;

/**
 * Custom timer view, with support for days display.
 */
public class LDTimer extends LDTextViewBold implements Cleanable {

    /**
     * Shared by every instance: while true, each running timer's next tick cancels its countdown,
     * and start() on any timer clears it for all.
     */
    public static boolean stopAll;

    private long currentTime;
    private LDCountDownTimer countDown;

    /**
     * The time's format (default HH:mm:ss)
     */
    String timeFormat = "HH:mm:ss";

    String timeFormat2 = "mm:ss";

    String preTimeText = "";
    String postTimeText = "";

    TimerCallback callback;

    Integer position = 0;

    boolean showDays;

    public LDTimer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    boolean isRunning = false;

    public void start() {
        stopAll = false;
        isRunning = true;
        // Without a countdown built by setTime this only sets the flags.
        if (countDown != null)
            countDown.start();
    }

    /**
     * Unlike cancel(), the callback is kept, but the countdown is discarded, so a later start()
     * needs setTime first.
     */
    public void stop() {
        isRunning = false;
        if (countDown != null){
            countDown.cancel();
            countDown.releaseHandler();
            countDown = null;
        }
    }

    public boolean isRunning() {
        return isRunning;
    }

    /**
     * setTime runs before setCallback because rebuilding the countdown drops any existing
     * callback; showDays comes last and loads the day labels.
     */
    public void setProperties(long time, String timeFormat, boolean showDays, int position, TimerCallback callback) {
        setTime(time);
        setTimeFormat(timeFormat);
        setListPosition(position);
        setCallback(callback);
        showDays(showDays);
    }

    /**
     * Set timer format if different from default
     *
     * @param timeFormat format for the remaining time
     */
    public void setTimeFormat(String timeFormat) {
        if (timeFormat != null)
            this.timeFormat = timeFormat;
    }

    /**
     * Set timer time. This creates the countdown; <code>start()</code> runs it.
     * To stop the countdown, use <code>cancel()</code>
     *
     * @param time remaining time in milliseconds
     */
    public void setTime(long time) {
        this.currentTime = time;
        setCountDown();
    }

    /**
     * Cancel current timer (countdown)
     */
    public void cancel() {
        if (countDown != null) {
            countDown.cancel();
            if (callback != null) {
                callback = null;
            }
            countDown.releaseHandler();
            countDown = null;
        }
    }

    /**
     * Stops on a temporary detach, which discards the countdown.
     */
    @Override
    public void onStartTemporaryDetach() {
        super.onStartTemporaryDetach();
        this.stop();
    }

    /**
     * Hides the view when no time is left. Any previous countdown is cancelled, its handler
     * released and the callback dropped before the new one is built, so the callback has to be set
     * afterwards.
     */
    protected void setCountDown() {
        if (currentTime > 0) {
            this.setVisibility(View.VISIBLE);
        } else {
            this.setVisibility(View.INVISIBLE);
        }
        if (countDown != null) {
            countDown.cancel();
            if (callback != null) {
                callback = null;
            }
            countDown.releaseHandler();
            countDown = null;
        }

        countDown = new LDCountDownTimer(currentTime, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (isRunning && stopAll == false) {
                    // noDays prefixes total hours from getHourText, for example 1 for 3,725,000
                    // ms, before the mm:ss of the remaining time.
                    if(noDays) {
                        String pLastFormat = preTimeText + " " + getHourText(millisUntilFinished) + ":" + DateUtils.formatDate(new Date(millisUntilFinished), timeFormat2) + " " + postTimeText;
                        setText(pLastFormat);
                    }
                    else
                    {
                        // mm:ss is computed directly so minutes can pass 59: 3,725,000 ms gives 62
                        // minutes and 5 seconds, shown as "62:05".
                        if ("mm:ss".equals(timeFormat)) {
                            setText(String.format("%1$s %2$02d:%3$02d %4$s", preTimeText, LDTimeUnit.MILLISECONDS.toMinutes(millisUntilFinished),
                                    LDTimeUnit.MILLISECONDS.toSecondsInMinutes(millisUntilFinished), postTimeText));
                        } else {
                            // Other formats are applied by DateUtils to the remaining milliseconds
                            // as a Date; with showDays, a day count such as "2 days " goes in
                            // front.
                            String preLastFormat = preTimeText + " " + (showDays ? getDayText(millisUntilFinished) : "") + DateUtils.formatDate(new Date(millisUntilFinished), timeFormat) + " " + postTimeText;
                            setText(preLastFormat);
                        }
                    }

                    if (callback != null) {
                        callback.onTick(millisUntilFinished);
                    }
                } else {
                    // Here this is the countdown, so the tick cancels the countdown itself rather
                    // than calling the view's stop().
                    this.cancel();
                    if (callback != null) {
                        callback = null;
                    }
                }
            }

            @Override
            public void onFinish() {
                // Shows the format applied to a zero Date, hides the view, and reports the list
                // position to the callback.
                setText(DateUtils.formatDate(new Date(0), timeFormat));
                setVisibility(View.INVISIBLE);
                if (position != null && callback != null) {
                    callback.onFinish(position);
                }
            }
        };
    }

    public void setListPosition(int position) {
        this.position = position;
    }

    public void setCallback(TimerCallback callback) {
        this.callback = callback;
    }

    /**
     * Sets texts that will display before and after timer.
     *
     * @param preTimeText text before the timer
     * @param postTimeText text after the timer
     */
    public void setPrePostTimeText(String preTimeText, String postTimeText) {
        if (preTimeText != null) {
            this.preTimeText = preTimeText;
        }
        if (postTimeText != null) {
            this.postTimeText = postTimeText;
        }
    }

    /**
     * Both products fit in an int; a day is 86,400,000 ms.
     */
    private static final long HOUR_IN_MILLIS = 60 * 60 * 1000;
    private static final long DAY_IN_MILLIS = 24 * 60 * 60 * 1000;

    private String dayText;
    private String daysText;

    /**
     * Gets days text, e.g. "2 days ".
     *
     * @param elapsedMillis time in milliseconds
     * @return number of whole days followed by the day label
     */
    final String getDayText(long elapsedMillis) {
        // Whole days, truncated: 90,000,000 ms gives 1, which takes the singular label, and only
        // counts above one use daysText. Both labels stay null unless showDays(true) has run.
        int days = (int) (elapsedMillis / DAY_IN_MILLIS);
        StringBuilder sb = new StringBuilder();
        sb.append(days).append(" ").append((days > 1) ? daysText : dayText).append(" ");
        return sb.toString();
    }

    final String getHourText(long elapsedMillis) {
        // Total hours, not wrapped at 24: 90,000,000 ms gives "25".
        int hours = (int) (elapsedMillis / HOUR_IN_MILLIS);
        return String.valueOf(hours);
    }

    /**
     * Shows days and loads the day texts when enabled.
     *
     * @param days whether days are shown
     */
    public void showDays(boolean days) {
        showDays = days;
        // Labels load only when enabling; disabling keeps any labels already loaded.
        if (showDays) {
            dayText = getContext().getResources().getString(R.string.day_lc).toLowerCase();
            daysText = getContext().getResources().getString(R.string.days_lc).toLowerCase();
        }
    }

    /**
     * Sets current text invisible
     */
    public void setInvisible() {
        this.setVisibility(View.INVISIBLE);
    }

    @Override
    public void cleanup() {
        super.cleanup();
        // After the base cleanup clears the background, click listener and typeface, this stops
        // the countdown and drops the callback.
        stop();
        if (callback != null) {
            callback = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // After leaving the window, the timer needs setTime, setCallback and start again to run.
        cleanup();
    }

    /*
    * Time unit conversion helpers for milliseconds.
    * See {@link java.util.concurrent.TimeUnit}.
    */
    public enum LDTimeUnit {
        /**
         * The only constant, and it overrides every conversion; the base methods throw
         * AbstractMethodError.
         */
        MILLISECONDS {
            @Override
            public long toMinutes(long duration) {
                return duration / (CF1);
            }

            @Override
            public long toMinutesInHours(long duration) {
                // Minutes within the hour: 3,725,000 ms gives 62 % 60 = 2.
                return duration / (CF1) % CF3;
            }

            @Override
            public long toSeconds(long duration) {
                return duration / CF2;
            }

            @Override
            public long toSecondsInMinutes(long duration) {
                // Seconds within the minute: 3,725,000 ms gives 3725 % 60 = 5.
                return duration / (CF2) % CF3;
            }
        };

        /**
         * CF1 is milliseconds per minute, CF2 milliseconds per second, CF3 the count of one unit
         * in the next larger one.
         */
        static final long CF1 = 1000L * 60;
        static final long CF2 = 1000L;
        static final long CF3 = 60L;

        public long toMinutes(long duration) {
            throw new AbstractMethodError();
        }

        public long toMinutesInHours(long duration) {
            throw new AbstractMethodError();
        }

        public long toSeconds(long duration) {
            throw new AbstractMethodError();
        }

        public long toSecondsInMinutes(long duration) {
            throw new AbstractMethodError();
        }
    }

    /**
     * When set, ticks show total hours, and timeFormat and showDays are not used.
     */
    boolean noDays;

    public void setNoDays(boolean isNoDays) {
        this.noDays = isNoDays;
    }
}
