/*
 * ListView that hands every more-button and paging call to a MoreButtonController bound to this
 * list, and offers those calls through the Appendable interface.
 */
package com.mellelia.lods.en.custom.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.mellelia.lods.en.utils.MoreButtonController;
import com.mellelia.lods.en.utils.MoreButtonController.MoreButtonListener;

public class LDListView extends ListView implements com.mellelia.lods.en.utils.Appendable {

	/**
	 * Created by the field initialiser, which runs after the ListView constructor returns, so each
	 * list owns one controller from construction on.
	 */
	private MoreButtonController moreButtonController = new MoreButtonController(this);

	public LDListView(Context context) {
		super(context);
	}

	public LDListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LDListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void removeMoreButton() {
		moreButtonController.removeMoreButton();
	}

	public void setUpperLineVisible(boolean isUpperLine) {
		moreButtonController.setUpperLineVisible(isUpperLine);
	}

	public void setMoreButtonListener(MoreButtonListener listener) {
		moreButtonController.setMoreButtonListener(listener);
	}

	public void setMoreButtonText(int titleResId) {
		moreButtonController.setButtonText(titleResId);
	}

	public void setMoreButtonTextColor(int colorResId) {
		moreButtonController.setButtonTextColor(colorResId);
	}

	public void setMoreButtonDrawable(int drawableResId) {
		moreButtonController.setButtonDrawable(drawableResId);
	}

	public void setMoreButtonStyle(int moreButtonStyle) {
		moreButtonController.setButtonStyle(moreButtonStyle);
	}

	/**
	 * The flag is passed straight to the controller; the list keeps no button or page state of its
	 * own.
	 */
	public void updateMoreButton(Boolean shouldShowMoreButton) {
		moreButtonController.updateMoreButton(shouldShowMoreButton);
	}

	public void setPage(int page) {
		// The page number is stored in the controller, and getPage and shouldAppendData read it
		// back from there.
		moreButtonController.setPage(page);
	}

	public int getPage() {
		return moreButtonController.getPage();
	}

	public boolean shouldAppendData() {
		return moreButtonController.shouldAppendData();
	}

	public void addEmptyView() {
		moreButtonController.addEmptyView();
	}
}
