/*
 * Wraps a ScrollView so it takes over a touch gesture only when a gesture detector reports a
 * mostly vertical scroll; otherwise events stay with the children. Fading edges are turned off.
 */
package com.mellelia.lods.en.custom.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import com.mellelia.lods.en.utils.Cleanable;

public class LDScrollView extends ScrollView implements Cleanable {

    View.OnTouchListener mGestureListener;
    private GestureDetector mGestureDetector;

    public LDScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGestureDetector = new GestureDetector(context, new YScrollDetector());
        setFadingEdgeLength(0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Because && short-circuits, the detector is fed only events the ScrollView itself would
        // intercept, and interception needs both to agree.
        return super.onInterceptTouchEvent(ev) && mGestureDetector.onTouchEvent(ev);
    }

    class YScrollDetector extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Vertical wins only when strictly larger: distanceX 3, distanceY 10 gives true, while
            // equal distances give false.
            if (Math.abs(distanceY) > Math.abs(distanceX)) {
                return true;
            }
            return false;
        }
    }


    @Override
    public void cleanup() {
        setBackgroundDrawable(null);
        setOnClickListener(null);
        mGestureDetector = null;
    }
}
