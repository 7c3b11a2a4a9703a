/*
 * ScrollView whose scrolling can be switched off at runtime through a flag.
 */
package com.mellelia.lods.en.custom.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * This custom ScrollView can be locked/unlocked at runtime.
 */
public class LDLockableScrollView extends ScrollView {

	private boolean mScrollable = true;

	public LDLockableScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollingEnabled(boolean enabled) {
		mScrollable = enabled;
	}

	public boolean isScrollable() {
		return mScrollable;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// When locked, refusing ACTION_DOWN means this view does not claim the gesture, so it
			// does not scroll.
			return mScrollable ? super.onTouchEvent(ev) : mScrollable;
		default:
			return super.onTouchEvent(ev);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// When locked, touches are never intercepted, so children still receive them.
		return mScrollable ? super.onInterceptTouchEvent(ev) : false;
	}
}
