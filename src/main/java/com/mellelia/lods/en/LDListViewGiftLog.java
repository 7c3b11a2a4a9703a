/*
 * Binds gift log records to rows of list_row_gift_log. Each record is a HashMap with String values
 * under keys such as Id, PersonId, name, level, guild_name, total_attack, CreatedAt and the two
 * thumbnail URLs. While rows are bound, getView also records up to six record ids in targetIds,
 * which getPersonIds hands out; setGiftList empties that list, but addGiftList does not. Tapping a
 * row's avatar opens LDModalProfile for that record's PersonId.
 */
package com.mellelia.lods.en;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mellelia.lods.en.custom.activities.LDActivity;
import com.mellelia.lods.en.custom.views.LDTextViewBold;
import com.mellelia.lods.en.utils.Cleanable;
import com.mellelia.lods.en.utils.OnControlledClickListener;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LDListViewGiftLog extends BaseAdapter implements Cleanable {

    LDActivity activity;
	private List giftListHash;
    /**
     * Filled only from getView, in the order rows are bound, so its content depends on which rows
     * have been displayed.
     */
    private List targetIds;

    public LDListViewGiftLog(LDActivity activity) {
        this.activity = activity;
        giftListHash = new ArrayList();
        targetIds = new ArrayList();
    }

    public void setGiftList(List newGiftLog) {
        targetIds.clear();
        giftListHash = newGiftLog;
    }
    
    public void addGiftList(List newGiftLog) {
        giftListHash.addAll(newGiftLog);
    }

    /**
     * Returns the live list, not a copy, so later bindings keep changing what the caller holds.
     */
    public List getPersonIds() {
        return targetIds;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getCount() {
        return giftListHash.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;

        if (rowView == null) {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.list_row_gift_log, null);
        }

        HashMap data = (HashMap) giftListHash.get(position);
        
        final String id = (String) data.get("Id");
        final String personId = (String) data.get("PersonId");
        
        // Id-less records still count in getCount but are drawn as GONE rows; the else branch sets
        // VISIBLE again for recycled views.
        if (id == null) {
        	rowView.setVisibility(View.GONE);
        } else {
            rowView.setVisibility(View.VISIBLE);
            // With five ids stored, the next bound row adds a sixth; from then on size is 6 and
            // nothing more is added until setGiftList clears the list.
            if (targetIds.size() < 6) { // only the first 6 ids are collected
                targetIds.add(id);
            }
        	LDTextViewBold name = (LDTextViewBold) rowView.findViewById(R.id.productName); // user name
        	name.setText((CharSequence) data.get("name"));

        	TextView level = (TextView) rowView.findViewById(R.id.productQuantity); // user level
        	level.setText((CharSequence) data.get("level"));

        	TextView myGuildName = (TextView) rowView.findViewById(R.id.senderName);
        	myGuildName.setText((CharSequence) data.get("guild_name"));

        	TextView totalAttack = (TextView) rowView.findViewById(R.id.senderAP);
        	totalAttack.setText((CharSequence) data.get("total_attack"));
	
	        TextView CreatedAt = (TextView) rowView.findViewById(R.id.txtDate);
	        CreatedAt.setText((CharSequence) data.get("CreatedAt")); 
		
        	String imgUrl = (String) data.get("image_thumbnail");
        	LDNetworkImageView image = (LDNetworkImageView) rowView.findViewById(R.id.senderImage);
        	image.setImageUrl(imgUrl);
        	// The listener captures personId from this binding and is replaced each time the view
        	// is rebound, so a recycled image opens the current record's profile; a null PersonId
        	// becomes the text "null" through the string concatenation.
        	image.setOnClickListener(new OnControlledClickListener() {
    			@Override
    			public void onControlledClick(View v) {
                    Intent i = new Intent(activity.getApplicationContext(), LDModalProfile.class);
                    i.putExtra("id", ""+personId);
                    activity.startActivityTranslucent(i);
    			}
    		});
        	
            String titleImgUrl = (String) data.get("title_thumbnail");
            LDNetworkImageView titleImage = (LDNetworkImageView) rowView.findViewById(R.id.titleImage);
            titleImage.setImageUrl(titleImgUrl);
        }

        return rowView;
    }
    
	@Override
	public void cleanup() {
	}
}
