/*
 * Turns a treasure-series JSON response into a BattleCollection and hands it to the battle
 * collection adapter. getAllCollection first configures the BattleCollection with the ListView,
 * the row layout and the view ids for six treasure slots. It then walks each series and each
 * treasure in it, gathering parallel lists: names, ids, flat and per-series thumbnail URLs, and
 * one map per treasure. Once the lists are set, the adapter receives the series, the selected type
 * name and the raw series JSON before notifyDataSetChanged redraws the list. A null result changes
 * nothing.
 */
package com.mellelia.lods.en.api;

import android.widget.ListView;

import com.mellelia.lods.en.LDTabBattleCollectionSeriesAdapter;
import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.activities.LDActivity;
import com.mellelia.lods.en.model.BattleCollection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.JsonNode;

public class LDAPIChooseCollectionForBattle {
	public static int BATTLE_MODE = 0;
	/**
	 * The ListView is looked up on a, so a's layout must contain
	 * battle_choose_collection_listview_container.
	 */
	public static void getAllCollection(LDActivity a, JsonNode result, String typeName, LDTabBattleCollectionSeriesAdapter adapter){
		if (result!=null) {
			ListView lv = (ListView) a.findViewById(R.id.battle_choose_collection_listview_container);
			//setup collection series
			BattleCollection series = new BattleCollection();
			series.setCollectionView(lv);
			// "num" and "treasure" are the keys bound to the view ids, so renaming one here means
			// renaming it in curMap as well.
			series.setFrom(new String[]{"num","treasure"});
			series.setTo(new int[]{R.id.battle_choose_collection_item_history_count,R.id.battle_choose_collection_item_treasure_img_container0,
					R.id.battle_choose_collection_item_treasure_img_container1,R.id.battle_choose_collection_item_treasure_img_container2,
					R.id.battle_choose_collection_item_treasure_img_container3,R.id.battle_choose_collection_item_treasure_img_container4});						
			series.setItem(new int[]{R.id.battle_choose_collection_item_treasure_img0,R.id.battle_choose_collection_item_treasure_img1,
					R.id.battle_choose_collection_item_treasure_img2,R.id.battle_choose_collection_item_treasure_img3,
					R.id.battle_choose_collection_item_treasure_img4,R.id.battle_choose_collection_item_treasure_img5});
											
			series.setItemLayout(new int[]{R.id.llFirstItem,R.id.llSecondItem,
					R.id.llThirdItem,R.id.llFourthItem,
					R.id.llFifthItem,R.id.llSixthItem});						
			series.setLayout(R.layout.battle_choose_collection_item_series);
						
			// seriesName, seriesId, per_series_treasure_inventory and collection each get one
			// entry per series in the same order, so index k in each of them refers to the same
			// series.
			ArrayList<String> seriesName = new ArrayList<String>();
			ArrayList<Integer> seriesId = new ArrayList<Integer>();
			List<List<String>> per_series_treasure_inventory = new ArrayList<List<String>>();
			List<String> collection_inventory = new ArrayList<String>();
			JsonNode treasureSeriresInfoList = result.path("treasureSeriresInfoList");
			if (treasureSeriresInfoList != null) {
				ArrayList<List<Map<String,String>>> collection = new ArrayList<List<Map<String,String>>>();
				//process collection inventory
				Iterator<JsonNode> treasureSeriresInfoList_iter = treasureSeriresInfoList.getElements();
				JsonNode treasureSeriresInfoList_node,treasureList,treasureList_node,detail;
				while (treasureSeriresInfoList_iter.hasNext()) {
					treasureSeriresInfoList_node = treasureSeriresInfoList_iter.next();
					seriesName.add(treasureSeriresInfoList_node.path("name").getTextValue());
					// getIntValue yields 0 when "id" is missing or not a number.
					seriesId.add(treasureSeriresInfoList_node.path("id").getIntValue());
					treasureList = treasureSeriresInfoList_node.path("treasureList");
					Iterator<JsonNode> treasureList_iter = treasureList.getElements();
					List<String> per_series_all_treasure_inventory = new ArrayList<String>();
					List<Map<String,String>> use=new ArrayList<Map<String,String>>();
					while (treasureList_iter.hasNext()) {
						treasureList_node = treasureList_iter.next();
						detail = treasureList_node.path("detail");
						Map<String, String> curMap=new HashMap<String, String>();
						curMap.put("tid", String.valueOf(detail.path("id").asInt()));
						// All values are stored as strings; tid and num go through asInt, so a
						// missing field becomes "0".
						curMap.put("num", ""+treasureList_node.path("num").asInt());
						
						// Every thumbnail of every series lands in one flat list. With two series
						// of 3 and 2 treasures, collection_inventory holds 5 URLs, while
						// per_series_treasure_inventory holds lists of sizes 3 and 2.
						collection_inventory.add(detail.path("thumb_nail").getTextValue());
						
						per_series_all_treasure_inventory.add(detail.path("thumb_nail").getTextValue());
						curMap.put("treasure", detail.path("thumb_nail").getTextValue());
						// A missing or non-boolean flag becomes "false", and the same holds for
						// "have".
						curMap.put("isAbleToTake", String.valueOf(treasureList_node.path("isAbleToTake").getBooleanValue()));
						curMap.put("have", String.valueOf(treasureList_node.path("have").getBooleanValue()));
						
						use.add(curMap);
					}
					per_series_treasure_inventory.add(per_series_all_treasure_inventory);
					collection.add(use);	
				}
				
				series.setSeriesName(seriesName);
				series.setSeriesId(seriesId);
				series.setCollectionUrls(collection_inventory);
				series.setCollectionPerSeriesUrls(per_series_treasure_inventory);
				series.setCollection(collection);
				adapter.setCollectionSeries(series);
				adapter.setSelected(typeName);
				// The adapter keeps the raw series array alongside the parsed BattleCollection.
				adapter.setJsonResult(treasureSeriresInfoList);
				adapter.notifyDataSetChanged();
			}
		}
	}
}
