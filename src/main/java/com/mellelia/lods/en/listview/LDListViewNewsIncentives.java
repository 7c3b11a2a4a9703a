/*
 * Binds incentive rows, each a HashMap of string fields, to a list layout with a thumbnail, a
 * name, a timestamp and an action button. incentiveMode decides the button label, which timestamp
 * key is shown, and what a click does. One shared OnControlledClickListener handles clicks on both
 * the button and the image. It reads the incentive id from the tapped view's tag and forwards it
 * to the LDAPINewsIncentivesFunction given in setIncentiveFunction. That function must be set
 * before any click reaches the listener, because the listener calls it without a null check.
 * setCollectible(false) turns all row clicks into no-ops.
 */
package com.mellelia.lods.en.listview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.mellelia.lods.en.R;
import com.mellelia.lods.en.api.LDAPINewsIncentivesFunction;
import com.mellelia.lods.en.custom.activities.LDActivity;
import com.mellelia.lods.en.utils.Cleanable;
import com.mellelia.lods.en.utils.OnControlledClickListener;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LDListViewNewsIncentives extends BaseAdapter implements Cleanable{

    /**
     * Raw list whose elements are cast to HashMap<String, String> in getView, read by the keys
     * thumbnail, name, id, payment_at and created_at.
     */
    private List incentives;
    private LDActivity activity;
    /**
     * Holds only the holder of the row bound most recently; getView overwrites it on every call.
     */
    private ViewHolder viewHolder;

    /**
     * Mode 2 shows the detail label and payment_at, and a button tap opens the detail. Mode 1 lets
     * an image tap open the detail. In any other mode a button tap accepts and an image tap does
     * nothing.
     */
    int incentiveMode;
    private OnControlledClickListener onControlledClickListener = new OnControlledClickListener() {

        @Override
        public void onControlledClick(View v) {
        	// When rows are not collectible, the whole click is dropped before the id is read.
        	if(mIsCollectible)
        	{
	            // getView sets this tag to the row's "id" value on both the button and the image,
	            // so either view yields the same id.
	            String id = (String) v.getTag();
	            switch (v.getId()) {
		            case R.id.button_list_collect:
		            	// The button opens the detail in mode 2 and accepts in every other mode,
		            	// for example mode 0 or 1.
		            	if(incentiveMode == 2) {
		            		incentive.showDetail(id);
		            	} else {
		                    incentive.accept(id);
		                }
		                
		                break;

		            case R.id.list_incentive_item_image:
		                // Image taps only act in mode 1; in modes 0 and 2 the tap falls through to
		                // break.
		                if (incentiveMode == 1) {
		                	incentive.showDetail(id);
		                }
		                break;
	            }
        	}
        }
    };
    LDAPINewsIncentivesFunction incentive;
    /**
     * Starts true in the constructor, so clicks act until setCollectible(false) is called.
     */
    boolean mIsCollectible;

    public LDListViewNewsIncentives(LDActivity activity) {
        this.activity = activity;
        incentives = new ArrayList();
        mIsCollectible = true;
    }

    /**
     * Stores the caller's list by reference, so later addIncentiveList calls add into that same
     * list; the caller must call notifyDataSetChanged to redraw.
     */
    public void setIncentiveList(List incentives, ListView list, List selectedPos) {
        this.incentives = incentives;
    }

    public void addIncentiveList(List incentives, ListView list, List selectedPos) {
        // Appends into whatever list is current: the initial empty ArrayList, or the list passed
        // to setIncentiveList.
        this.incentives.addAll(incentives);
    }

    public void setIncentiveMode(int mode) {
        this.incentiveMode = mode;
    }

    public void setIncentiveFunction(LDAPINewsIncentivesFunction incentive) {
        this.incentive = incentive;
    }

    @Override
    public int getCount() {
        return incentives.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A null convertView means no recycled row is available, so the layout is inflated and its
        // child views are cached in a ViewHolder stored as the row's tag.
        if (convertView == null) {
        	LayoutInflater vi = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = vi.inflate(R.layout.list_incentive, null);

            viewHolder = new ViewHolder();
            viewHolder.itemImage = (LDNetworkImageView) convertView.findViewById(R.id.list_incentive_item_image);
            viewHolder.itemName = (TextView) convertView.findViewById(R.id.list_incentive_item_name);
            viewHolder.itemCollect = (Button) convertView.findViewById(R.id.button_list_collect);
            viewHolder.incentiveTime = (TextView) convertView.findViewById(R.id.incentive_time);
            convertView.setTag(viewHolder);

        } else {
            viewHolder =(ViewHolder) convertView.getTag();
        }
        // The label is set on every bind, because a recycled row may still carry the label from an
        // earlier mode.
        if(incentiveMode == 2)
        {
        	viewHolder.itemCollect.setText(R.string.trophie_view_detail);
        }
        else
        {
        	viewHolder.itemCollect.setText(R.string.req_get);
        }
        // Throws ClassCastException if an element is not a HashMap; a missing key yields null,
        // which becomes the image URL or the text.
        HashMap<String, String> item = (HashMap<String, String>) incentives.get(position);

        String url = item.get("thumbnail");
        viewHolder.itemImage.setImageUrl(url);
       
        if(incentiveMode == 2)
        {
        	viewHolder.incentiveTime.setText( item.get( "payment_at" ) );
        }
        else
        {
        	viewHolder.incentiveTime.setText( item.get( "created_at" ) );
        }
        
        viewHolder.itemName.setText(item.get("name"));

        // Listeners and tags are reset on each bind, so a recycled row reports the id of its
        // current position and not the id of the row it last showed.
        viewHolder.itemCollect.setOnClickListener(onControlledClickListener);
        viewHolder.itemImage.setOnClickListener(onControlledClickListener);

        String id = item.get("id");
        viewHolder.itemCollect.setTag(id);
        viewHolder.itemImage.setTag(id);

        return convertView;
    }

    static class ViewHolder {
        LDNetworkImageView itemImage;
        TextView itemName;
        Button itemCollect;
        TextView incentiveTime;

    }

    @Override
    public void cleanup() {

    }
    
    /**
     * When not collectible, clicks on the rows are ignored.
     * 
     * @param bCollectible
     */
    public void setCollectible(boolean bCollectible)
    {
    	mIsCollectible = bCollectible;
    }


}
