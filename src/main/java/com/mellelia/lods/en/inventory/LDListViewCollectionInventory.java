/*
 * Builds one list row per collection series from a list of maps. Each row shows a series name, six
 * item slots with quantities and tap-to-view popups, a reward and a trade-in button. Each row's
 * data comes from the map at the row's position, using keys made of a field name, the position
 * and, for item slots, the slot number. Row views are recycled through a holder stored in the view
 * tag, so each bind sets every field again, clearing texts and listeners where the map has no
 * value. Rows are not selectable themselves; only the item images and the trade-in button react to
 * taps, and the button calls the collection trade-in API for its series.
 */
package com.mellelia.lods.en.inventory;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.mellelia.lods.en.R;
import com.mellelia.lods.en.api.LDAPICollectionFunctions;
import com.mellelia.lods.en.custom.activities.LDActivity;
import com.mellelia.lods.en.custom.views.LDButton;
import com.mellelia.lods.en.custom.views.LDTextViewBold;
import com.mellelia.lods.en.utils.LDGlobals;
import com.mellelia.lods.en.utils.OnControlledClickListener;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Adapter for the collection inventory list view.
 */
public class LDListViewCollectionInventory extends BaseAdapter {
	private LayoutInflater inflater;
	private List treasureList;
	/**
	 * Map for the row being bound, reassigned on each getView call.
	 */
	private HashMap oneTreasureSeries;
	
	/**
	 * Parallel arrays: slot i uses the quantity label itemQtyIds[i] and the image itemImgIds[i],
	 * each with ITEMS_IN_COLLECTION entries.
	 */
	private int[] itemQtyIds = new int[] { R.id.itemQty0, R.id.itemQty1, R.id.itemQty2, R.id.itemQty3, R.id.itemQty4, R.id.itemQty5 };
	private int[] itemImgIds = new int[] { R.id.itemImg0, R.id.itemImg1, R.id.itemImg2, R.id.itemImg3, R.id.itemImg4, R.id.itemImg5 };
	private static final int ITEMS_IN_COLLECTION = 6;
	
	/**
	 * Button text for series that can trade in, read once from resources.
	 */
	private String tradeInLabel;
	
	Context context;
	LDActivity activity;
	private Drawable tradeInDisabled;
	private Drawable collectMin;
	
	/**
	 * Holder of the row bound most recently, reassigned on each getView call.
	 */
	private ViewHolder viewHolder;
	
	/**
	 * treasureL must hold one HashMap per row. Inflation and resources use the application
	 * context, while the activity is kept for starting popups and trade-ins.
	 */
	public LDListViewCollectionInventory(LDActivity ac, List treasureL, List tGroups, List treasureI, ListView lv){
		treasureList = treasureL;
		context = ac.getApplicationContext();
        inflater = LayoutInflater.from(context);
        activity = ac;
        
        List combined = new ArrayList();
        for (Object group : tGroups){
        	combined.addAll((List) group);
        }
        
        tradeInDisabled = context.getResources().getDrawable(R.drawable.main_menu_back_disabled_black);
        collectMin = context.getResources().getDrawable(R.drawable.main_menu_back);
        tradeInLabel = context.getResources().getString(R.string.INVENTORY_tradeIn);
	}
	
	@Override
	protected void finalize(){
		tradeInDisabled = null;
        collectMin = null;
	}
	
	//This returns the number of rows in the group without group header
	public int getCount() {  
	    return treasureList.size();
	}  
	
	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}
	
	/**
	 * Returning false for every row makes the list ignore row selection and row taps. The slot
	 * images and the trade-in button still handle their own clicks.
	 */
	@Override
	public boolean isEnabled(int position) {
		return false;
	}
	
	//gets an object specified by position
	public Object getItem(int position) {  
	    return treasureList.get(position);
	} 
	
	//this will return item id
	public long getItemId(int position) {  
	    // Every row reports id 0, so ids cannot tell rows apart.
	    return 0;
	}
	
	public View getView(final int position, View convertView, ViewGroup parent) {
        View v = convertView;
        //inflate new layout
        if (v == null) {
            // Inflated only when no recycled view is offered. The holder then caches every child
            // lookup, so recycled rows skip findViewById.
            v = inflater.inflate(R.layout.inventory_collections_list_entry, null);
            
            viewHolder = new ViewHolder();
            viewHolder.seriesName = (LDTextViewBold) v.findViewById(R.id.collectionSeriesName);
	        // On AMAZON the whole name container is shown or hidden; on other markets only the
	        // name text is.
	        if (LDGlobals.getTargetMarket() == LDGlobals.TargetMarket.AMAZON){
	        	viewHolder.seriesNameLayout = v.findViewById(R.id.seriesNameLayout);
			}else{
				viewHolder.seriesNameLayout = viewHolder.seriesName;
			}
	        
	        viewHolder.itemQty = new LDTextViewBold[ITEMS_IN_COLLECTION];
	        viewHolder.itemImages = new LDNetworkImageView[ITEMS_IN_COLLECTION];
	        for ( int i = 0; i < ITEMS_IN_COLLECTION; i++){
	        	viewHolder.itemQty[i] = (LDTextViewBold)v.findViewById(itemQtyIds[i]);
	        	viewHolder.itemImages[i] = (LDNetworkImageView)v.findViewById(itemImgIds[i]);
	        }
	        
	        viewHolder.rewardImage = (LDNetworkImageView) v.findViewById(R.id.excludedImg);
	        viewHolder.rewardName = (LDTextViewBold) v.findViewById(R.id.excludedItemName);
            viewHolder.rewardDesc = (LDTextViewBold) v.findViewById(R.id.excludedMsg);
            
            viewHolder.numTraded = (LDTextViewBold) v.findViewById(R.id.collectCount);
            viewHolder.tradeIn = (LDButton) v.findViewById(R.id.tradeIn);
	        
            v.setTag(viewHolder);
        } else {
        	viewHolder = (ViewHolder) v.getTag();
        }
      
        // Keys in this map end with the row position; for example, row 3's name is under
        // seriesName3.
        oneTreasureSeries = (HashMap) treasureList.get(position);
        
        // fill in the view items apropriately
        String name = (String) oneTreasureSeries.get("seriesName"+position);
        if( name != null){
            viewHolder.seriesName.setText(name);
            viewHolder.seriesNameLayout.setVisibility(View.VISIBLE);
        } else {
            viewHolder.seriesNameLayout.setVisibility(View.GONE);
        }
      //populate
        for ( int i = 0; i < ITEMS_IN_COLLECTION; i++){
        	// Slot keys add the slot number after the position, so row 3, slot 2 reads
        	// treasureListNum32. The value must be an integer string, or Integer.valueOf throws.
        	String tradeItem = (String) oneTreasureSeries.get("treasureListNum"+position+i);
	        if(tradeItem != null){
	        	// A quantity of zero is drawn in opaque red and any other in opaque white. Both
	        	// branches set a color because the label may come from a recycled row.
	        	if (Integer.valueOf(tradeItem) == 0){
	        		viewHolder.itemQty[i].setTextColor(0xFFFF0000);
	        	} else {
		        	viewHolder.itemQty[i].setTextColor(0xFFFFFFFF);
	        	}
            	viewHolder.itemQty[i].setText(tradeItem);
	        	viewHolder.itemQty[i].setVisibility(View.VISIBLE);
	        } else {
	        	viewHolder.itemQty[i].setVisibility(View.GONE);
	        }

        	// Setting item images
	        String imgURL = (String) oneTreasureSeries.get("detailThumbnail"+position+i);
	        // Called for every slot on every bind, passing null when the row has no thumbnail for
	        // that slot.
	        viewHolder.itemImages[i].setImageUrl(imgURL);

            // popups for each item
	        String tempImg = (String) oneTreasureSeries.get("detailImage"+position+i);
	        // Clears any handler left by a recycled row, so a slot without a detail image does not
	        // open another row's popup.
	        viewHolder.itemImages[i].setOnClickListener(null);
	        if(tempImg != null){
                // This variables must be final in order to be accessed by inner class
	        	final String collectImage = tempImg;
	        	final String collectName = (String) oneTreasureSeries.get("detailName"+position+i);
	        	final String collectInfo = (String) oneTreasureSeries.get("detailInformation"+position+i);
                
	        	viewHolder.itemImages[i].setOnClickListener(
	        			new OnControlledClickListener() {
							@Override
							public void onControlledClick(View v) {
								Intent intent = new Intent(context, LDPopTopInventoryCollectionsItem.class);
								// passing the variables to the intent
								intent.putExtra("title", collectName);
								intent.putExtra("msg", collectInfo);
								intent.putExtra("strImg", collectImage);
								activity.startActivityTranslucent(intent);
							}
	        			});	        
	        }
        }
	    
	    // attach image
        String rewImg = (String) oneTreasureSeries.get("rewardImage"+position);
        viewHolder.rewardImage.setImageUrl(rewImg);
	    
        //titles and names
        String seriesRewardName = (String) oneTreasureSeries.get("rewardName"+position);
        // Missing texts are set to empty rather than skipped, so a recycled row never shows the
        // previous series' reward or count.
        if(seriesRewardName != null){
            viewHolder.rewardName.setText(seriesRewardName);
        }else{
            viewHolder.rewardName.setText("");
        }
        // attach detail
        String seriesRewardDetail = (String) oneTreasureSeries.get("rewardDetail"+position);
        if(seriesRewardDetail != null){
            viewHolder.rewardDesc.setText(seriesRewardDetail);
        }else{
            viewHolder.rewardDesc.setText("");
        }

        // attach data
        String seriesCount = (String) oneTreasureSeries.get("seriesTradeCount"+position);
        if(seriesCount != null){
            viewHolder.numTraded.setText(seriesCount);
        }else{
            viewHolder.numTraded.setText("");
        }
        
        final String seriesId = (String) oneTreasureSeries.get("seriesId"+position);
        final String seriesName = (String) oneTreasureSeries.get("seriesName"+position);
        // The listener is attached before the clickable flag is set, because attaching a click
        // listener makes the view clickable. This order lets setClickable(false) below hold for
        // series that cannot trade in.
        viewHolder.tradeIn.setOnClickListener(new CollectionOnClickListener(seriesId, seriesName, activity));
        // The map must hold isAbleToTradeIn for this position, because a missing value throws
        // here. Only the exact text false disables the button.
        if(((String) oneTreasureSeries.get("isAbleToTradeIn"+position)).equals("false")){
        	// change the button to looking non clickable
        	viewHolder.tradeIn.setClickable(false);
			viewHolder.tradeIn.setBackgroundResource(R.drawable.main_menu_back_disabled_black);
            viewHolder.tradeIn.setText("");
        } else {
			viewHolder.tradeIn.setClickable(true);
			viewHolder.tradeIn.setBackgroundResource(R.drawable.main_menu_back);
            // Resets the pressed look along with the normal background whenever the button is
            // enabled again.
            viewHolder.tradeIn.setPressedStyle(0);
            viewHolder.tradeIn.setText(tradeInLabel);
        }
        
        return v;
    }

	/**
	 * Starts a trade-in for its series when the tapped view is the trade-in button.
	 */
	class CollectionOnClickListener extends OnControlledClickListener{
		private int index;
	    private HashMap oneTreasure;
	    private Context context;
	    private String seriesId;
		private LDActivity activity;
	     
	    public CollectionOnClickListener(String sID, String name, LDActivity ac) {
	    	context = ac.getApplicationContext();
	    	seriesId = sID;
	    	activity = ac;
	    }
	      
	    @Override
	    public void onControlledClick(View v) {
	        switch(v.getId()){
		        case R.id.tradeIn:
		            LDAPICollectionFunctions.tradeIn(activity, seriesId);
		            break;
		        default:
		            if(((String) oneTreasure.get("treasureListHave" + index)).equals("false")){
		                // show not acquired popup
		                Intent intent = new Intent(context, LDPopTopInventoryCollectionsItem.class);
		                activity.startActivityTranslucent(intent);
		            } else {
		                // show acquired popup
		                Intent intent = new Intent(context, LDPopTopInventoryCollectionsItem.class);
		                activity.startActivityTranslucent(intent);
		            }
		            break;
	        }
	    }
	}

	// Holds the views of one row so they can be reused
	static class ViewHolder {
		LDTextViewBold seriesName;
		/**
		 * Either a separate container or the seriesName view itself, depending on the target
		 * market; getView hides or shows this view.
		 */
		View  seriesNameLayout;
		LDTextViewBold[] itemQty;
		LDNetworkImageView[] itemImages;
		
		LDNetworkImageView rewardImage;
		LDTextViewBold rewardName;
		LDTextViewBold rewardDesc;
		
		LDTextViewBold numTraded;
		LDButton tradeIn;
	}

}
