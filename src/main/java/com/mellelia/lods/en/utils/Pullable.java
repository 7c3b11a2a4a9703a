/*
 * Describes a list view that supports pull-to-refresh: it accepts a refresh listener and main
 * view, takes intercepted and regular touch events, and reports visible header and footer counts
 * and its visible positions.
 */
package com.mellelia.lods.en.utils;

import android.view.MotionEvent;
import android.view.View;

public interface Pullable
{
    public void setOnRefreshListener(PullToRefreshController.OnRefreshListListener listener, View mainView);
    public boolean onInterceptTouchEvent(MotionEvent ev);
    public boolean onTouchEvent(MotionEvent ev);
	public int getVisibleHeaderCount();
	public int getVisibleFooterCount();	
	public int getFirstVisiblePosition();
	public int getLastVisiblePosition();
}
