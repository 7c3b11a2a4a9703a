package com.mellelia.lods.en.utils;

/**
 * More Button and scrolling data-refresh common actions
 */
public interface Appendable {
	
	abstract void setMoreButtonListener(MoreButtonController.MoreButtonListener listener);

	abstract void updateMoreButton(Boolean shouldTransAdapter);
	
	abstract void addEmptyView();
	
	/**
	 * Set top margin visibility
	 * @param visibility
	 */
	abstract void setUpperLineVisible(boolean visibility);

	abstract void setPage(int page);
	
	abstract int getPage();
	
	abstract boolean shouldAppendData();

	/**
	 * Remove more-button and adjust the layout
	 */
	abstract void removeMoreButton();
	
}
