/*
 * Builds a row of tab buttons inside a LinearLayout passed to generateTabs, inflating one tab_item
 * per entry. Each LDTabButton gets its font, colors, text size, edge padding and a drawable-name
 * tag, which setMenuSkin then turns into its background. The setters must be called before
 * generateTabs because their values are read during inflation. The parent is stored only while
 * generating, so refreshSelectedTab, setEnabled and getTabCount work only afterwards. A click
 * moves the selected position and then calls the overridable onClickMenu.
 */
package com.mellelia.lods.en.custom.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.mellelia.lods.en.R;
import com.mellelia.lods.en.utils.LDGlobals;
import com.mellelia.lods.en.utils.OnControlledClickListener;

import java.util.List;

public class LDSubTabs {
    private int size;
    /**
     * These are raw lists. From the casts: tabs holds CharSequence labels, the color lists hold
     * Integer colors, and imageTags holds Integer resource ids.
     */
    private List textColors,textDefaultColors,tabs,imageTags;
    private Integer textColor,textDefaultColor;
    private int textSizeDimensionID;
    private LayoutInflater inflater;
    private int position;
    private Context mContext;
    private int firstTabPaddingDimensionId, lastTabPaddingDimensionId;
    public Typeface fontTimes;
    public Typeface fontTimesBold;
    private Boolean isBold;

    protected LinearLayout parent;

    private int subTabWidth = LinearLayout.LayoutParams.WRAP_CONTENT;
    private int subTabHeight = LinearLayout.LayoutParams.FILL_PARENT;
    private Integer imageTag;

    public LDSubTabs(Context context, List tabs,int position) {
        init(context, tabs, position);	
    }

    public LDSubTabs(Context context, List tabs,Integer imageTags,int position){
        this.imageTag = imageTags;
        init(context, tabs, position);	
    }

    public LDSubTabs(Context context, List tabs,List imageTags,int position){
        // init later overwrites size with the tabs count when tabs is not null, so the imageTags
        // count decides size only when tabs is null.
        if(imageTags != null) size = imageTags.size();
        this.imageTags = imageTags;
        init(context, tabs, position);		 
    }

    private void init(Context context, List tabs, int position){
        if(tabs != null) size = tabs.size();
        mContext = context; 
        this.tabs = tabs;
        this.position = position;
        this.textSizeDimensionID = 0;
        firstTabPaddingDimensionId = lastTabPaddingDimensionId = 0;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        isBold = false; 
    }

    public void generateTabs(LinearLayout parent){

        for (int j = 0; j < size; j++) {
            addView(j, parent);		
        }
    }

    private void addView(final int index, LinearLayout parent) {
        this.parent = parent;

        // The view is inflated with no root, so its layout params are set explicitly below.
        View tabView = inflater.inflate(R.layout.tab_item, null);

        LDTabButton btn = (LDTabButton) tabView.findViewById(R.id.button);
        // A weight of 1 shares spare width equally among tabs; the defaults are WRAP_CONTENT wide
        // and FILL_PARENT tall.
        LinearLayout.LayoutParams lp= new LinearLayout.LayoutParams(subTabWidth, subTabHeight, 1.00f);

        // A dimension id of 0 means no padding. With a single tab, index 0 is also the last, but
        // only the first-tab padding applies because of the else-if.
        if (firstTabPaddingDimensionId > 0 && index == 0 ){
            btn.setPadding(mContext.getResources().getDimensionPixelSize(firstTabPaddingDimensionId), 0, 0, 0);
        }else if(lastTabPaddingDimensionId > 0 && index == size-1){
            btn.setPadding(0,0, mContext.getResources().getDimensionPixelSize(lastTabPaddingDimensionId), 0);
        }

        btn.setLayoutParams(lp);
        if(tabs != null){

            // The GLOBAL release uses the fonts as they are, while other targets also request
            // Typeface.BOLD.
            if(LDGlobals.getLODReleaseTarget() == LDGlobals.LODReleaseTarget.GLOBAL){
                if(!isBold) btn.setTypeface(LDGlobals.Font.MAIN.getFont());
                else btn.setTypeface(LDGlobals.Font.BOLD.getFont());
            }else{
                if(!isBold) btn.setTypeface(LDGlobals.Font.MAIN.getFont(), Typeface.BOLD);
                else btn.setTypeface(LDGlobals.Font.BOLD.getFont(), Typeface.BOLD);
            }

            // A per-index list entry wins; if the list is missing or too short, the single color
            // is used, and if that is also null the button keeps its own default.
            if(textColors != null && textColors.size() > index){
                btn.setColor((Integer) textColors.get(index));
            }else if(textColor != null){
                btn.setColor(textColor);
            }
            if(textDefaultColors != null && textDefaultColors.size() > index){
                btn.setDefaultColor((Integer) textDefaultColors.get(index));
            }else if(textDefaultColor != null){
                btn.setDefaultColor(textDefaultColor);
            }

            btn.setText((CharSequence) tabs.get(index));
            if(textSizeDimensionID > 0 ){
                btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(textSizeDimensionID));
            }else{
                btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.button_text_size));
            }
        }

        // The tag comes from the per-index id, else the single id, else 0 (no tag). The resource
        // entry name becomes the base drawable name in setMenuSkin.
        int mImageTag = 0;
        if(imageTags != null && imageTags.size() > index){
            mImageTag = (Integer)imageTags.get(index);
        }else if(imageTag != null){
            mImageTag = imageTag;
        }

        if(mImageTag != 0){
            btn.setTag(mContext.getResources().getResourceEntryName(mImageTag));
        }

        btn.setMenuSkin(mContext);
        // The initial selection is the position passed to the constructor.
        setSkinForSelectedTabs(btn, index);
        btn.setOnClickListener(new OnControlledClickListener() {
            @Override
            public void onControlledClick(View v) {
                // index is captured per tab, so each listener reports its own tab.
                onTabClick(index);
            }
        });
        parent.addView(tabView);
    }

    protected void onTabClick(int index) {
        refreshSelectedTab(index);
        onClickMenu(index);
    }

    public void refreshSelectedTab(int back){
        position = back;
        for(int i=0; i < size ; i++){
            // Child i of the parent is taken as tab i, so the parent must hold exactly these tabs,
            // in order, starting at child 0.
            LDTabButton btn = (LDTabButton) parent.getChildAt(i).findViewById(R.id.button);			
            setSkinForSelectedTabs(btn, i);
        }
    }

    private void setSkinForSelectedTabs(LDTabButton btn, int index) {	
        if (position == index) {
            btn.setSelected(true);
        } else {
            btn.setSelected(false);
        }
    }

    public void isBold(Boolean isBold){
        this.isBold = isBold;
    }

    /**
     * A no-op hook that subclasses override to react after the selection has been refreshed.
     */
    protected void onClickMenu(int i) {}

    public void setTextSizeDimensionID(int textSize) {
        this.textSizeDimensionID = textSize;
    }

    public void setTextColors(List colors) {
        this.textColors = colors;
    }
    public void setTextColor(Integer colors) {
        this.textColor = colors;
    }

    public void setTextDefaultColors(List colors) {
        this.textDefaultColors = colors;
    }
    public void setTextDefaultColor(Integer colors) {
        this.textDefaultColor = colors;
    }


    /**
     * The value is a dimension resource id that addView applies as left padding on the first tab.
     */
    public void setFirstTabMarginDimensionId(int margin) {
        this.firstTabPaddingDimensionId = margin;
    }
    public void setLastTabMarginDimensionId(int margin) {
        this.lastTabPaddingDimensionId = margin;
    }


    public Object getItem(int position) {
        return null;
    };

    public long getItemId(int position) {
        return 0;
    }

    public int getposition() {
        return position;
    }

    public void setSubTabWidth(int width) {
        this.subTabWidth = width;
    }

    public void setSubTabHeight(int height) {
        this.subTabHeight = height;
    }

    /**
     * Behaves like a user click: it refreshes the selection and then calls onClickMenu.
     */
    public void performTabClick(int index) {
        onTabClick(index);
    }

    public void setEnabled(boolean enabled) {
        // Clickability is toggled on each inflated tab_item root, not on the inner button that
        // carries the listener.
        for (int i = 0 ;  i < parent.getChildCount(); ++i) {
            parent.getChildAt(i).setClickable(enabled);
        }
    }

    public int getTabCount() {
        // Counts every child of the parent, not only the generated tabs.
        return parent.getChildCount();
    }
}
