/*
 * Adds a "more" footer button to a ListView for paging and counts how many pages have been
 * requested. createMoreButton inflates the footer once and styles it from the stored settings.
 * Each click raises page and passes the new value to the listener. The style and shadow setters
 * are read only while the footer is being built, so they must be called before createMoreButton.
 * updateMoreButton adds or removes the footer depending on an error flag. shouldAppendData tells
 * the caller whether the current page follows an earlier one.
 */
package com.mellelia.lods.en.utils;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.views.LDButton;

public class MoreButtonController {
	
	private ListView listView;
	private View moreButton;
	/**
	 * Holds no listener until setMoreButtonListener is called; while it is null, clicks neither
	 * count pages nor notify anyone.
	 */
	MoreButtonListener listener;
	private boolean isUpperLineVisible;
	/**
	 * Starts at 1 and is set back to 1 whenever a new footer is built, so the first click reports
	 * page 2.
	 */
	int page = 1;
	private int buttonTextId = R.string.more_button_default_txt;
	private int buttonTextColorHex = 0xffffda5b;
	private int buttonDrawableId = R.drawable.button_grey_more_drawable;
	private int buttonStyle = 1;
	private float shadowRadius = 3.0f;
	private float shadowX = 3.0f;
	private float shadowY = 3.0f;
	private int shadowColor = R.color.black_transparent;
	private boolean isShadowColorResource = true;
	
	public MoreButtonController(ListView lv){
		listView = lv;
	}
	
	public void removeMoreButton(){
		listView.removeFooterView(moreButton);
		// Clearing the reference lets the next createMoreButton build a fresh footer and reset
		// page.
		moreButton = null;
	}

	public void setUpperLineVisible(boolean isUpperLineVisible){
		this.isUpperLineVisible = isUpperLineVisible;
	}
	
	public void setMoreButtonListener(MoreButtonListener listener){
		this.listener = listener;
	}
	
	public void createMoreButton(){
		
		// Does nothing while a footer already exists, so repeated calls never add a second footer
		// or reset the page count.
		if(moreButton == null){
			page = 1;
			LayoutInflater inflater = (LayoutInflater)listView.getContext().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			// The list is passed as parent only to resolve layout params; the view is not attached
			// here, because addFooterView attaches it below.
			moreButton = inflater.inflate(R.layout.moremenu_footer_layout, listView, false);
			
			LDButton button = (LDButton) moreButton.findViewById(R.id.moremenu_button);
			
			button.setText(buttonTextId);
			button.setTextColor(buttonTextColorHex);
			button.setBackgroundResource(buttonDrawableId);
			button.setPressedStyle(buttonStyle);
			int resolvedShadowColor = isShadowColorResource ? listView.getContext().getResources().getColor(shadowColor) : shadowColor;
			button.setShadowLayer(shadowRadius, shadowX, shadowY, resolvedShadowColor);
			
			int visibility;
			if(this.isUpperLineVisible){
				visibility = View.VISIBLE;
			} else {
				visibility = View.GONE;
			}
			moreButton.findViewById(R.id.moremenu_line_top).setVisibility(visibility);
			
			moreButton.findViewById(R.id.moremenu_button).setOnClickListener(new OnControlledClickListener() {
				public void onControlledClick(View view) {
					if(listener != null){
						// The page is raised before the callback, e.g. page 1 becomes 2 and
						// onMoreButtonClicked(2) is called; the click wrapper drops rapid repeat
						// taps.
						page++;
						listener.onMoreButtonClicked(page);
					}
				}
			});
			
			// Added as non-selectable, so the footer row itself does not react as a list item.
			listView.addFooterView(moreButton, null, false);

		}
	}
	
	public void setButtonText(int buttonTextId){
		this.buttonTextId = buttonTextId;
	}
	
	public void setButtonTextColor(int buttonTextColorHex){
		this.buttonTextColorHex = buttonTextColorHex;
	}
	
	public void setButtonDrawable(int buttonDrawable){
		this.buttonDrawableId = buttonDrawable;
	}
	
	public void setButtonStyle(int buttonStyle){
		this.buttonStyle = buttonStyle;
	}
	
	public void updateMoreButton(Boolean isError){
		if(!isError){
			createMoreButton();
		} else {
			// Checks for any footer on the list, not only this button, before removing it.
			if(listView.getFooterViewsCount() > 0){
				removeMoreButton();
			}
		}
	}
	
	public void setPage(int page){
		this.page = page;
	}
	
	public int getPage(){
		return page;
	}
	
	public boolean shouldAppendData(){
		// True from page 2 upward, i.e. after at least one "more" click or after setPage with a
		// value above 1.
		return (page > 1)?true:false;
	}

	public void addEmptyView(){
		
		LayoutInflater inflater = (LayoutInflater)listView.getContext().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		// Because a parent is given, the layout is attached to the list's parent and the parent
		// itself is returned, so the lookup below searches the whole parent.
		View view = inflater.inflate(R.layout.moremenu_empty_layout, (ViewGroup)listView.getParent());
		
		View empty = view.findViewById(R.id.moremenu_category_empty);

        listView.setEmptyView(empty);
        
	}
	
	public interface MoreButtonListener {
		public void onMoreButtonClicked(int page);
	}

	/**
	 * Stores a raw color rather than a resource id; it only affects footers created after this
	 * call.
	 */
	public void setTextShadow(float shadowRadius, float shadowX, float shadowY, int shadowColor){
		this.shadowRadius = shadowRadius;
		this.shadowX = shadowX;
		this.shadowY = shadowY;
		this.shadowColor = shadowColor;
		this.isShadowColorResource = false;
	}

}
