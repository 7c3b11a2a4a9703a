/*
 * Pager whose touch handling can be switched off; while it is off, both touch hooks return false
 * without calling the pager, so it neither intercepts nor consumes a swipe.
 */
package com.mellelia.lods.en.custom.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Pager whose swiping can be switched off; pages then change only through setCurrentItem.
 */
public class LDLockableViewPager extends LDViewPager {

	private boolean pagingEnabled = true;

	public LDLockableViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPagingEnabled(boolean enabled) {
		pagingEnabled = enabled;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		// The short-circuit skips the pager's own handling entirely while it is locked.
		return pagingEnabled && super.onInterceptTouchEvent(e);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return pagingEnabled && super.onTouchEvent(ev);
	}
}
