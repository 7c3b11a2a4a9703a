/*
 * Turns an inventory reply into WarriorItem objects and loads them, with the unit id, into the
 * list view's adapter, then asks it to redraw.
 */
package com.mellelia.lods.en.api;

import com.mellelia.lods.en.listview.LDListViewWarriorItem;
import com.mellelia.lods.en.model.WarriorItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.codehaus.jackson.JsonNode;

public class LDAPIWarriorItemFunctions {

	/**
	 * A null json leaves the list untouched; otherwise json must hold a list field, since get
	 * returns null when it is absent.
	 */
	public static void inventory(JsonNode json, String unitId, LDListViewWarriorItem inventoryListView) {
		
		if (json != null) {		

			List<WarriorItem> warriorItemList = new ArrayList<WarriorItem>();

			Iterator<JsonNode> items = json.get("list").getElements();
			
			if (items.hasNext()) {
				
				while (items.hasNext() ) {
					
					JsonNode item = items.next();
					warriorItemList.add( new WarriorItem(item) );
				}
			} else {
				
				// An empty list still yields one default WarriorItem, so the adapter receives one
				// row rather than none.
				WarriorItem warriorItem = new WarriorItem();
				warriorItemList.add(warriorItem);
			}

			// Set the list to the warrior item adapter		

			inventoryListView.setUnitId(unitId);
			inventoryListView.setWarriorItemList(warriorItemList);
			inventoryListView.notifyDataSetChanged();
		}
	}
}
