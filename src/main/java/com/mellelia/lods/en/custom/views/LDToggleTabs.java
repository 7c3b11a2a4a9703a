package com.mellelia.lods.en.custom.views;

import android.content.Context;
import android.view.View;

import com.mellelia.lods.en.R;

import java.util.List;

/**
 * Toggle tabs. Used as filter.
 */
public class LDToggleTabs extends LDSubTabs {

    /**
     * Array of all the tabs. Each position manages each tab state.
     */
    private boolean[] tabState;

    /**
     * {@link com.mellelia.lods.en.custom.views.LDToggleTabs.OnToggleTabSelectedListener}
     * Manages tab selection
     */
    private OnToggleTabSelectedListener toggleTabListener;

    /**
     * Constructor
     * @param context {@link android.content.Context}
     * @param titles list of strings for tab's name (set to null if images are used)
     * @param images list of drawable resource ids for tab's icon (set to null if texts are used)
     * @param listener {@link com.mellelia.lods.en.custom.views.LDToggleTabs.OnToggleTabSelectedListener}
     */
    public LDToggleTabs(Context context, List<String> titles, List images, OnToggleTabSelectedListener listener) {
        super(context, titles, images, -1);

        // The state array is sized from titles, or from images when titles is null.
        tabState = new boolean[titles != null ? titles.size() : images.size()];

        this.toggleTabListener = listener;
    }

    @Override
    protected void onTabClick(int index) {
        // The listener must be non-null. It receives the live array rather than a copy, so changes
        // it makes alter the tab state.
        tabState[index] = !tabState[index];
        setTabButtonState(index, tabState[index]);

        toggleTabListener.onClickTab(tabState, index);
    }

    /**
     * Sets all the tab states
     * @param tabState array of tabs states
     */
    public void setTabStates(boolean[] tabState) {
        // Stored by reference, so later clicks write into the caller's array. Its length must not
        // exceed the number of tab children.
        this.tabState = tabState;
        for (int i = 0; i < tabState.length; i++) {
            setTabButtonState(i, tabState[i]);
        }
    }
    
    /**
     * Sets tabs states.
     * @param index tabs index
     * @param state tabs toggle
     */
    private void setTabButtonState(int index, boolean state){
    	// Assumes child index equals tab index and that each child contains R.id.button.
    	View view = parent.getChildAt(index);
    	LDTabButton btn = (LDTabButton) view.findViewById(R.id.button);
    	
    	btn.setSelected(state);
    }

    /**
     * Callback listener which manages tab's selection behavior.
     */
    public interface OnToggleTabSelectedListener {
        /**
         * Invoked when user clicks on tab.
         * @param tabState references the status of all tabs
         * @param index tab selected index
         */
        public void onClickTab(boolean[] tabState, int index);
    }

}
