/*
 * Lists ProgressRateItems and works as a picker. Each row's use button writes that item's id and
 * name into the host activity's intent, sets RESULT_OK and finishes the activity. The caller that
 * launched the activity for a result therefore gets the chosen item back. addUnit appends straight
 * into the list passed to the constructor.
 */
package com.mellelia.lods.en.listview;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.activities.LDActivity;
import com.mellelia.lods.en.custom.views.LDButton;
import com.mellelia.lods.en.custom.views.LDTextView;
import com.mellelia.lods.en.model.ProgressRateItems;
import com.mellelia.lods.en.utils.LDUtilities;
import com.mellelia.lods.en.utils.OnControlledClickListener;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;

import java.util.List;

public class LDListViewProgressRateItems extends BaseAdapter
{
    public static class ViewHolder
    {
        LDTextView itemName;
        LDTextView itemCount;
        LDTextView itemDescription;
        LDNetworkImageView itemImage;
        LDButton useItemButton;
    }
    
    LDActivity activity;
    private List progressItems;
    private LayoutInflater inflater;
    
    
    public LDListViewProgressRateItems(LDActivity act, List progRateItems)
    {
        this.activity = act;
        this.progressItems = progRateItems;
        // The inflater is created once from the activity and reused for every new row.
        this.inflater = LayoutInflater.from(activity);
    }
    
    public void addUnit( ProgressRateItems unit )
    {
        // Adds to the list shared with the caller; the ListView updates only after
        // notifyDataSetChanged.
        progressItems.add( unit );
    }
    
    @Override
    public int getCount() {
        return progressItems.size();
    }

    @Override
    public ProgressRateItems getItem(int position) {
        return (ProgressRateItems) progressItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids come from each item's getItemId(), so elements must be ProgressRateItems.
        return ( (ProgressRateItems) progressItems.get(position) ).getItemId();
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        
        if( convertView == null)
        {
            convertView = inflater.inflate( R.layout.list_progress_rate_items, null);
            
            holder = new ViewHolder();
            
            holder.itemName = (LDTextView) convertView.findViewById(R.id.player_name);
            holder.itemCount = (LDTextView) convertView.findViewById(R.id.quantity);
            holder.itemDescription = (LDTextView) convertView.findViewById(R.id.description);
            holder.useItemButton = (LDButton) convertView.findViewById(R.id.button_progress_rate_items);
            holder.itemImage = (LDNetworkImageView) convertView.findViewById(R.id.progress_rate_image);
            
            convertView.setTag(holder);
        } else {
            holder = ( (ViewHolder) convertView.getTag() );
        }
        
        final ProgressRateItems item = getItem(position);
        holder.itemName.setText( item.getItemName() );
        // The count gets thousands separators and is then passed as the format argument of
        // R.string.strSpace.
        holder.itemCount.setText( activity.getString(R.string.strSpace, LDUtilities.formatNumThousands( item.getItemCount() ) ) );
        holder.itemDescription.setText( item.getItemDesc() );
        holder.itemImage.setImageUrl( item.getItemThumbnail() );
        
        // A new listener is made on each bind and captures the final item, so a recycled button
        // always acts on the item at its current position.
        holder.useItemButton.setOnClickListener( new OnControlledClickListener() {
            
            @Override
            public void onControlledClick(View v) {
                
                // The activity's own launching intent is reused as the result data, so any extras
                // it already holds are returned along with the new ones.
                Intent intent = activity.getIntent();
                
                String name = item.getItemName();
                
                // The item id is sent as a String; the receiver must read it as a string extra.
                intent.putExtra("item_id", String.valueOf(item.getItemId()));
                intent.putExtra("item_name", name);
                
                activity.setResult(Activity.RESULT_OK, intent);
                // The result is set before finish(), so the launching activity receives RESULT_OK
                // with these extras.
                activity.finish();
            }
        });
        
        return convertView;
    }

}
