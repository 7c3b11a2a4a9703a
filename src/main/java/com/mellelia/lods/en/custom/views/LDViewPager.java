/*
 * A pager that, whenever it intercepts or consumes a touch, asks its parent not to intercept the
 * rest of that gesture, so an enclosing scrolling container cannot take over a swipe the pager has
 * claimed.
 */
package com.mellelia.lods.en.custom.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class LDViewPager extends ViewPager {

	public LDViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
		boolean shouldInterceptTouchEvent = super.onInterceptTouchEvent(e);
		if (shouldInterceptTouchEvent) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		return shouldInterceptTouchEvent;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
    	boolean shouldDisallowInterceptTouchEvent =  super.onTouchEvent(ev);
    	if (shouldDisallowInterceptTouchEvent) {
    		getParent().requestDisallowInterceptTouchEvent(true);
    	}
		return shouldDisallowInterceptTouchEvent;
    }
	
}
