/*
 * Hosts popup-style screens. onCreate reads the parent tab index from the launching intent,
 * installs the popup layout and points the inherited container at its content area. Subclasses
 * then call setContent to inflate their own layout into that container. When an activity is
 * launched from here through startActivityForResult or startActivityFromFragment, it gets the same
 * tab index unless its intent already carries one. This way a chain of popups keeps referring to
 * the tab that opened the first one.
 */
package com.mellelia.lods.en.custom.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.mellelia.lods.en.R;
import com.mellelia.lods.en.utils.LDGlobals;
import com.mellelia.lods.en.utils.LDGlobals.TargetMarket;

public class LDActivityPop extends LDActivity{

	protected View contentView = null;
	
	/**
	 * Index of the tab that opened this popup, or -1 when the intent had no "parentTabIndex"
	 * extra.
	 */
	private int mParentTab; 
	
    @Override
    @SuppressLint("NewApi")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        mParentTab = getIntent().getIntExtra("parentTabIndex", -1);
        
        setContentView(R.layout.ld_activity_pop);
        
        container = (ViewGroup)findViewById(R.id.ld_pop_container);
        
        // On the Amazon market build, taps outside the window no longer close the popup and the
        // status bar is hidden. setFinishOnTouchOutside is only called above API 10.
        if (LDGlobals.getTargetMarket() == TargetMarket.AMAZON){
        	if (Build.VERSION.SDK_INT > 10)
        		setFinishOnTouchOutside(false);
        	getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }
    
    /**
     * Inflates the given layout into the container.
     * 
     * @param layoutResID
     */
    protected void setContent(int layoutResID) {
    	
		// A background ID of 0 means no background; the two-argument overload checks for that
		// value.
		setContent(layoutResID, 0);
    }
	
    /**
     * Inflates the given layout into the container; a non-zero background
     * resource is applied to the container.
     * 
     * @param layoutResID
     * @param backgroundResID
     */
    protected void setContent(int layoutResID, int backgroundResID) {
    	
    	if (container != null) {
        	LayoutInflater inflater = getLayoutInflater();
        	if (inflater != null) {
            	// The view is inflated with no parent, so its layout params come from the addView
            	// call below.
            	View inflatedView = inflater.inflate(layoutResID, null);
            	if (inflatedView != null)
            	{
            		// Without a background, the view spans the container's width and wraps its
            		// height. With one, it uses the shared LDGlobals.WRAP_CONTENT params and the
            		// container gets the background. Index 0 places the page before any existing
            		// children.
            		if (backgroundResID == 0) {
            			container.addView(inflatedView, 0, new ViewGroup.LayoutParams(
            				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            		} else {
            			container.addView(inflatedView, 0, LDGlobals.WRAP_CONTENT);
            			container.setBackgroundResource(backgroundResID);
            		}
            	}
        	}
		}
	}
    
	@Override
    protected void onDestroy() {
        releaseView(contentView);
        releaseViewGroup(container);
		super.onDestroy();
	}	
	
	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#startActivityForResult(android.content.Intent, int)
	 * 
	 * Override startActivityForResult() to attach parent tab index if it is valid
	 */
	
    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
  
        // Only a valid index (0 or more) is forwarded, and an index the caller already set is
        // kept. For example, a popup opened from tab 2 passes 2 on to a child launched with a
        // plain intent.
        if ((mParentTab >= 0) && !intent.hasExtra("parentTabIndex"))
        	intent.putExtra("parentTabIndex", mParentTab);
        
    	super.startActivityForResult(intent, requestCode);
    }

	/*
	 * (non-Javadoc)
	 * @see android.support.v4.app.FragmentActivity.startActivityFromFragment(android.support.v4.app.Fragment, android.content.Intent, int)
	 * 
	 * Override startActivityFromFragment() to attach parent tab index if it is valid
	 */
	
    @Override
    public void startActivityFromFragment(Fragment fragment, Intent intent, int requestCode) {
  
        if ((mParentTab >= 0) && !intent.hasExtra("parentTabIndex"))
        	intent.putExtra("parentTabIndex", mParentTab);
        
    	super.startActivityFromFragment(fragment, intent, requestCode);
    }    
    
}
