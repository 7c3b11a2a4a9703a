/*
 * Treats a LinearLayout's direct children as tabs. When inflation finishes, it selects the first
 * child and gives every child a click listener that selects it. Selecting clears the old child's
 * selected state, sets the new one, and reports the index to an optional callback.
 */
package com.mellelia.lods.en.custom.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.mellelia.lods.en.utils.Cleanable;
import com.mellelia.lods.en.utils.OnControlledClickListener;

public class LDTabs extends LinearLayout implements Cleanable {
    /**
     * -1 means no tab has been selected yet.
     */
    private int selected = -1;
    private TabsCallback callback;

    public static interface TabsCallback {
        public void onSwitch(int index);
    }

    public LDTabs(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallback(TabsCallback cb) {
        callback = cb;
    }

    private void setListener() {
        for (int i = 0 ;  i < getChildCount(); ++i) {
            final int index = i;
            getChildAt(i).setOnClickListener(new OnControlledClickListener() {
                @Override
                public void onControlledClick(View view) {
                    selectTab(index);
                }
            });
        }
    }

    public void selectTab(int index) {
        if (index != selected) {
            // On the first selection, child 0 is treated as the previous tab; selectTab(2) from -1
            // clears child 0 and selects child 2.
            if (selected < 0) {
                selected = 0;
            }
            getChildAt(selected).setSelected(false);
            getChildAt(index).setSelected(true);
            selected = index;
        }
        // The callback fires even when the same tab is selected again.
        if (callback != null) {
            callback.onSwitch(index);
        }
    }

    public int getSelected() {
        return selected;
    }

    @Override
    protected void onFinishInflate() {
        // Needs at least one child; a callback set later will not see this initial switch to tab
        // 0.
        selectTab(0);
        setListener();
    }

    @Override
    public void cleanup() {
        setBackgroundDrawable(null);
        setOnClickListener(null);
        callback = null;
    }
}
