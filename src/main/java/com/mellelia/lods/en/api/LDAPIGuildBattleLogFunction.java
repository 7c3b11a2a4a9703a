/*
 * Appends one string map per element of the listEvent array to the given guild battle log adapter,
 * then refreshes it once at the end. Each map carries the event's id, type and name, plus its
 * battles flattened into numbered keys.
 */
package com.mellelia.lods.en.api;

import com.mellelia.lods.en.custom.activities.LDActivity;
import com.mellelia.lods.en.listview.LDListViewGuildBattleLog;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.codehaus.jackson.JsonNode;

public class  LDAPIGuildBattleLogFunction{

    static public void getLog(LDActivity activity, LDListViewGuildBattleLog listView, JsonNode root){
       // A null root returns before notifyDataSetChanged, so the adapter is neither changed nor
       // refreshed.
       if(root == null) {return ;}
    	
       Iterator<JsonNode> iter = root.path("listEvent").getElements();
       while (iter.hasNext()) {
    	   JsonNode node = iter.next();
		   Map<String, String> map = new HashMap<String, String>();
	 	   map.put("id" , String.valueOf(node.path("id").getIntValue()));
	 	   map.put("type" , String.valueOf(node.path("type").getIntValue()));
	 	   map.put("event_name" , node.path("name").getTextValue());
	 	   
	 	   // Battles are flattened with an index suffix: two battles give event_battle_id0,
	 	   // battle_name0 and battle_detail0, then the same keys ending in 1, with battle_count
	 	   // set to 2. An event with no battles gets no battle_count key at all.
	 	   if (node.path("battles").size() > 0) {
	 		   int i = 0; 
	 		   Iterator<JsonNode> iter2 = node.path("battles").getElements();
	 		   while (iter2.hasNext()) {
	 			   JsonNode battle = iter2.next();
		 		   map.put("event_battle_id" + i , String.valueOf(battle.path("event_battle_id").getIntValue()));
		 		   map.put("battle_name"+ i , battle.path("name").getTextValue());
		 		   map.put("battle_detail"+ i , battle.path("detail").getTextValue());
		 		   i++;
	 		   }
	 		   
	 		   map.put("battle_count", String.valueOf(i));
	 	   }
	 	   
	 	   listView.add(map);
       }
       
       listView.notifyDataSetChanged();
    }
    
}
