/*
 * A ListView that combines pull-to-refresh with a "more" button for paging. The interface methods
 * shown are forwarded unchanged to PullToRefreshController and MoreButtonController, which hold
 * the real logic. Both helpers are created with this list in field initializers, so they exist
 * whichever of the three constructors runs. Touch events pass through the refresh helper first and
 * then reach ListView, whose return value decides whether the event is consumed.
 */
package com.mellelia.lods.en.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.mellelia.lods.en.utils.MoreButtonController.MoreButtonListener;
import com.mellelia.lods.en.utils.PullToRefreshController.OnRefreshListListener;

public class LDPullableListView extends ListView implements Appendable, Pullable {
	
	/** Logic to handle pull-to-refresh. */
	private PullToRefreshController pullToRefresh = new PullToRefreshController(this);
	
	/** Logic to handle "more" button. */
	private MoreButtonController moreButtonController = new MoreButtonController(this);
	
	public LDPullableListView(
			Context context) {
		super(context);
	}
	
	public LDPullableListView(
			Context context, 
			AttributeSet attrs) {
		super(context, attrs);
	}
	
	public LDPullableListView(
			Context context, 
			AttributeSet attrs, 
			int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/* (non-Javadoc)
	 * @see com.mellelia.lods.en.utils.Pullable#getVisibleHeaderCount()
	 */
	@Override
	public int getVisibleHeaderCount(){
		// Header and footer counts come from the refresh helper, not from ListView's own header
		// and footer lists.
		return pullToRefresh.getVisibleHeaderCount();
	}
	
	/* (non-Javadoc)
	 * @see com.mellelia.lods.en.utils.Pullable#getVisibleFooterCount()
	 */
	@Override
	public int getVisibleFooterCount(){
		return pullToRefresh.getVisibleFooterCount();
	}
	
	/* (non-Javadoc)
	 * @see com.mellelia.lods.en.utils.Pullable#setOnRefreshListener(com.mellelia.lods.en.utils.PullToRefreshController.OnRefreshListListener, android.view.View)
	 */
	@Override
	public void setOnRefreshListener(OnRefreshListListener refreshListener, View headerView){
		pullToRefresh.setOnRefreshListener(refreshListener, headerView);
	}
	
	/* (non-Javadoc)
	 * @see android.view.ViewGroup#onInterceptTouchEvent(android.view.MotionEvent)
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// The helper only watches the event and nothing it returns is used, so the list's own
		// interception logic still decides.
		pullToRefresh.OnInterceptTouchEvent(ev);
	    return super.onInterceptTouchEvent(ev);
	}
	
	/* (non-Javadoc)
	 * @see android.widget.AbsListView#onTouchEvent(android.view.MotionEvent)
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev){
		// Same pattern for touches: the refresh helper sees each move before the list scrolls, and
		// ListView's answer is returned.
		pullToRefresh.onTouchEvent(ev);
		return super.onTouchEvent(ev);
	}
	
	@Override
	public void removeMoreButton(){
		// All paging methods below go to moreButtonController, which keeps the page number and the
		// button state.
		moreButtonController.removeMoreButton();
	}
	
	@Override
	public void setUpperLineVisible(boolean visible){
		moreButtonController.setUpperLineVisible(visible);
	}
	
	@Override
	public void setMoreButtonListener(MoreButtonListener moreButtonListener){
		moreButtonController.setMoreButtonListener(moreButtonListener);
	}
	
	@Override
	public void updateMoreButton(Boolean canLoadMore){
		moreButtonController.updateMoreButton(canLoadMore);
	}

	@Override
	public void setPage(int page){
		moreButtonController.setPage(page);
	}
	
	@Override
	public int getPage(){
		return moreButtonController.getPage();
	}
	
	@Override
	public boolean shouldAppendData(){
		return moreButtonController.shouldAppendData();
	}
	
	@Override
	public void addEmptyView(){
		moreButtonController.addEmptyView();
	}
}
