/*
 * Grid adapter that draws each Title as a cell with thumbnail, element and rank, and opens a
 * details pop-up through TitleDisplayPopUpHelper when an occupied cell is tapped. The owning
 * screen supplies the list with setTitleList, the equipped title id with setCurrentTitleID and the
 * remaining equip time with setEquipDuration, which also stamps the moment it was set. At click
 * time that stamp is used to work out how much equip time is left, and the result goes to the
 * pop-up. One tap clears mIsClickable, so further taps are ignored until setClickable(true) is
 * called again, as LDObtainedTitles does in onResume.
 */
package com.mellelia.lods.en.title;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.activities.LDActivity;
import com.mellelia.lods.en.custom.views.LDTextView;
import com.mellelia.lods.en.model.Title;
import com.mellelia.lods.en.model.Title.SortByType;
import com.mellelia.lods.en.utils.OnControlledClickListener;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;

import java.util.List;

public class LDGridViewTitles extends BaseAdapter {
    LDActivity mActivity;
    /**
     * Raw list of Title objects, shared with the caller rather than copied. It stays null until
     * setTitleList, and getCount then reports zero rows.
     */
    private List mTitles;
    int mCurrentTitleID;
    /**
     * Remaining equip time in milliseconds as given to setEquipDuration, paired with mTimeStart,
     * the wall-clock moment it was set.
     */
    long mEquipDuration;
    long mTimeStart;
    /**
     * Passed on to the pop-up and also decides whether un-obtained titles are drawn with the
     * disable overlay.
     */
    int mPopType;
    /**
     * Gate that lets one tap through and then blocks the rest until it is reset from outside.
     */
    boolean mIsClickable;

    public LDGridViewTitles(LDActivity activity, int popType) {
        mActivity = activity;
        mPopType = popType;
        mIsClickable = true;
    }

    @Override
    public int getCount() {
        return mTitles != null ? mTitles.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mTitles != null ? mTitles.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids can't tell items apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Safe only because the grid asks for a view when getCount is above zero, which needs a
        // non-null list.
        Title title = (Title)mTitles.get(position);
        ViewHolder holder;
        if (convertView == null) {
            convertView = mActivity.getLayoutInflater().inflate(R.layout.adapt_titles_list_grid, null);
            holder = new ViewHolder();
            holder.titleHolder = convertView.findViewById(R.id.LDTitleListItem);
            holder.titleImage = (LDNetworkImageView)convertView.findViewById(R.id.LDPopTitleDetailsImage);
            holder.disableOverlay = convertView.findViewById(R.id.LDTitlesListItemDisableOverlay);
            holder.element = (LDTextView)convertView.findViewById(R.id.LDTitleListItemLowerLeft);
            holder.rank = (LDTextView)convertView.findViewById(R.id.LDTitleListItemLowerRight);
            holder.titleImageHolder = (FrameLayout)convertView.findViewById(R.id.LDPopTitleDetailsImageHolder);
            holder.titleDetails = (RelativeLayout)convertView.findViewById(R.id.LDTitleElementAndRank);
            // The listener is attached once per inflated cell and reads the Title from the view
            // tag, so a recycled cell acts on whatever title was last bound to it.
            holder.titleHolder.setOnClickListener(new OnControlledClickListener() {
                @Override
                public void onControlledClick(View v) {
                    if (mIsClickable) {
                        // Cleared before the pop-up opens so a quick second tap can't open another
                        // one.
                        mIsClickable = false;
                        Title title = (Title)v.getTag(R.id.LDTitleListItem);
                        // Elapsed time is subtracted from the stored duration: 60000 ms set,
                        // tapped 15000 ms later, gives 45000 ms. It can go negative once the time
                        // has run out.
                        long equipMillis = mEquipDuration - (System.currentTimeMillis() - mTimeStart);
                        TitleDisplayPopUpHelper.showInfoDetailsPopUp(mActivity, title, mCurrentTitleID, equipMillis, mPopType);
                    }
                }
            });

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }
        holder.element.setText(title.getTitleElement());
        holder.rank.setText(title.getTitleRank());
        holder.titleImage.setImageUrl(title.getTitleThumbnail());
        // Unoccupied cells can't be clicked and show only the unoccupied border, with details and
        // overlay hidden; no tag is written for them.
        if (!title.isOccupied()) {
            holder.titleHolder.setClickable(false);
            holder.titleImageHolder.setBackgroundResource(R.drawable.title_image_cell_border_unoccupied);
            holder.titleDetails.setVisibility(View.INVISIBLE);
            holder.disableOverlay.setVisibility(View.INVISIBLE);
            
        } else {
            // The tag is set on each bind because holders are reused across positions.
            holder.titleHolder.setTag(R.id.LDTitleListItem, title);
            holder.titleHolder.setClickable(true);
            holder.titleImageHolder.setBackgroundResource(R.drawable.black);
            holder.titleDetails.setVisibility(View.VISIBLE);
            // The overlay appears only for titles not yet obtained, and only when the adapter was
            // built with the obtainable pop type.
            if (!title.isObtained() && mPopType == LDPopTitleDetails.POP_TYPE_FROM_OBTAINABLE) {
                holder.disableOverlay.setVisibility(View.VISIBLE);
            } else {
                holder.disableOverlay.setVisibility(View.INVISIBLE);
            }
            
        }
        return convertView;
    }
    
    public void setTitleList(List titles) {
        mTitles = titles;
    }
    
    public void setCurrentTitleID(int titleId) {
        mCurrentTitleID = titleId;
    }
    
    public void setEquipDuration(long millis) {
        mEquipDuration = millis;
        // Stamps the moment the duration was given so clicks can subtract the time elapsed since
        // then.
        mTimeStart = System.currentTimeMillis();
    }
    
    /**
     * Sorts the shared list in place and then redraws; without a list it does nothing.
     */
    public void sortTitlesBy(SortByType sortBy) {
        if (mTitles != null) {
            Title.sortTitlesBy(mTitles, sortBy);
            notifyDataSetChanged();
        }
    }
    
    public void setClickable(boolean isClickable) {
        mIsClickable = isClickable;
    }
    
    /**
     * Caching of Views so that findViewById does not need to be called repeatedly.
     */
    static class ViewHolder {
        View titleHolder;
        LDNetworkImageView titleImage;
        LDTextView element;
        LDTextView rank;
        View disableOverlay;
        FrameLayout titleImageHolder;
        RelativeLayout titleDetails;
    }
}
