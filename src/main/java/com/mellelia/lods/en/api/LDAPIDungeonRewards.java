/*
 * Fills the dungeon rewards list view from a server reply. Each element of the incentiveInfo array
 * becomes a string map, and the maps back a new LDListViewDungeonRewards adapter that replaces
 * whatever adapter the view had. A null reply leaves the view untouched.
 */
package com.mellelia.lods.en.api;

import android.widget.ListView;

import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.activities.LDActivity;
import com.mellelia.lods.en.listview.LDListViewDungeonRewards;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.JsonNode;

public class LDAPIDungeonRewards {
	  
    public static void list(LDActivity activity, JsonNode rewardsRoot) {
    	
    	if (rewardsRoot != null) {
    		
    		// get the dungeon rewards list view
    		ListView unitDetail = (ListView) activity.findViewById(R.id.dungeon_rewards_list_view);
    		
    		unitDetail.getAdapter();
    		
    		final List<Map<String, String>> incentives = new ArrayList<Map<String, String>>();
    		// rewardsRoot must contain incentiveInfo, because Jackson's get returns null for an
    		// absent field; an empty array yields an adapter with no rows.
    		for (final Iterator<JsonNode> incentiveInfoIt = rewardsRoot.get("incentiveInfo").getElements(); incentiveInfoIt.hasNext(); ) {
    			final JsonNode incentiveInfo = incentiveInfoIt.next();
    			final HashMap<String, String> incentive = new HashMap<String, String>();
    			// path returns a missing node for an absent field, so a missing text field becomes
    			// a null value in the map.
    			incentive.put("incentiveHeaderString", incentiveInfo.path("incentiveHeaderString").getTextValue());
    			incentive.put("thumbnail", incentiveInfo.path("thumbnail").getTextValue());
    			// The description field is stored under the key name, and items is stored as the
    			// JSON text of the whole node rather than as a single value.
    			incentive.put("name", incentiveInfo.path("description").getTextValue());
    			incentive.put("items", incentiveInfo.path("items").toString());
    			incentives.add(incentive);
    		}
    		
    		final LDListViewDungeonRewards adapter = new LDListViewDungeonRewards(activity, incentives);
   		 	adapter.notifyDataSetChanged();
   		 	unitDetail.setAdapter(adapter);

    	}	   
    	
    }
}
