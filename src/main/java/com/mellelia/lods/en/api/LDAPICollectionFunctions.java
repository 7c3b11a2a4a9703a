/*
 * Parses collection (treasure series) responses and sends the collection trade-in and inventory
 * requests. inventory flattens the series JSON into string-keyed entries and fills two
 * caller-supplied lists as it goes. hasCompletedCollection scans the same JSON for any series that
 * can be traded in. tradeIn and inventry post to the "collection" namespace through
 * RequestManager. The first shows an acknowledgement popup or an error dialog, and the second
 * passes its result to the inventory screen.
 */
package com.mellelia.lods.en.api;

import android.content.Intent;

import com.android.volley.VolleyError;
import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.activities.LDActivity;
import com.mellelia.lods.en.custom.activities.LDPopAcknowledgement;
import com.mellelia.lods.en.inventory.LDTabMenuInventoryItems;
import com.mellelia.lods.en.utils.LDSoundManager;
import com.mellelia.lods.en.utils.LDSoundManager.SOUND;
import com.mellelia.lods.en.utils.volley.ApiResponseHandler;
import com.mellelia.lods.en.utils.volley.RequestManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.codehaus.jackson.JsonNode;

public class LDAPICollectionFunctions {

	/**
	 * Returns one list entry per series, or null when result is null, in which case both lists
	 * stay untouched. It also appends one thumbnail list per series to collectionList and one
	 * reward image URL per series to rewardImageList. Keys end with the series index i, and
	 * treasure keys end with i then j, so the third treasure of the first series is stored under
	 * "detailName02".
	 */
	public static List inventory(JsonNode result, List collectionList,List rewardImageList) {
	
		List collectionSeriresInfo =  new ArrayList();
		// one map shared by all series; keys carry the series and treasure indices
		Map collectionSeriresMap = new HashMap();
		if (result == null) {
			collectionSeriresInfo = null;
		} else {
			JsonNode treasureSeriresInfoList = result.path("treasureSeriresInfoList");
			
			Iterator<JsonNode> treasureSeriresInfoList_iter = treasureSeriresInfoList.getElements();
			JsonNode treasureSeriresInfoList_node,treasureList,treasureList_node,detail;
			int i=0,j;
			while (treasureSeriresInfoList_iter.hasNext()) {
                treasureSeriresInfoList_node = treasureSeriresInfoList_iter.next();
								
								
								
				// getIntValue gives 0 for a missing id, so it is stored as "0".
				collectionSeriresMap.put("seriesId" + i,String.valueOf(treasureSeriresInfoList_node.path("id").getIntValue()));
								
				collectionSeriresMap.put("seriesName" + i, (treasureSeriresInfoList_node.path("name").getTextValue()));
								
				// A missing or non-boolean flag is stored as "false".
				collectionSeriresMap.put("isAbleToTradeIn" + i, (String.valueOf(treasureSeriresInfoList_node.path("isAbleToTradeIn").getBooleanValue())));
								
				collectionSeriresMap.put("seriesTradeCount" + i, (treasureSeriresInfoList_node.path("tradeCount").getTextValue()));
								
				collectionSeriresMap.put("rewardName" + i, (treasureSeriresInfoList_node.path("treasureReward").path("name").getTextValue()));
								
				collectionSeriresMap.put("rewardDetail" + i, (treasureSeriresInfoList_node.path("treasureReward").path("detail").getTextValue()));
				
				String imgUrl=treasureSeriresInfoList_node.path("treasureReward").path("image").getTextValue();
				collectionSeriresMap.put("rewardImage" + i, imgUrl);
				// rewardImageList is not deduplicated and receives null when the reward image is
				// absent or not text, so its positions stay aligned with the series index.
				rewardImageList.add(imgUrl);
				
				treasureList = treasureSeriresInfoList_node.path("treasureList");
				Iterator<JsonNode> treasureList_iter = treasureList.getElements();
				j=0;
				List detailThumbnailList = new ArrayList();
				while (treasureList_iter.hasNext()) {
                    treasureList_node = treasureList_iter.next();
                    
                    collectionSeriresMap.put("treasureListNum" + i + j, (String.valueOf(treasureList_node.path("num").getIntValue())));
										
					collectionSeriresMap.put("treasureListHave" + i + j, (treasureList_node.path("have").getTextValue()));
					
                    detail = treasureList_node.path("detail");

                    collectionSeriresMap.put("detailName" + i + j, (detail.path("name").getTextValue()));
					
					collectionSeriresMap.put("detailInformation" + i + j, (detail.path("information").getTextValue()));
					
					String detailImgUrl=detail.path("thumb_nail").getTextValue();
					collectionSeriresMap.put("detailThumbnail" + i + j,detailImgUrl);
					// Thumbnails are deduplicated within a series using equals. When two treasures
					// share one image, the list is shorter than the treasure count and its
					// positions stop matching j.
					if (!detailThumbnailList.contains(detailImgUrl)){
					  detailThumbnailList.add(detailImgUrl);
					}
                    collectionSeriresMap.put("detailImage" + i + j, (detail.path("detail_image").getTextValue()));
					j++;
				}
				collectionList.add(detailThumbnailList);
				
				// The same map object is added on every pass. After two series, the returned list
				// holds two references to one map that carries the keys of both series.
				collectionSeriresInfo.add(collectionSeriresMap);

				i++;
			}
			
		}
		
		return collectionSeriresInfo;
	}

	/**
	 * Stops at the first series whose isAbleToTradeIn is true; a missing or empty series list
	 * gives false. result must be non-null, since path is called on it directly.
	 */
	public static boolean hasCompletedCollection(JsonNode result) {
		JsonNode treasureSeriresInfoList = result.path("treasureSeriresInfoList");
		Iterator<JsonNode> treasureSeriresInfoList_iter = treasureSeriresInfoList.getElements();
		JsonNode treasureSeriresInfoList_node;
		boolean hasAnyCollectionAble=false;
		while (treasureSeriresInfoList_iter.hasNext()) {
			treasureSeriresInfoList_node = treasureSeriresInfoList_iter.next();
			if(treasureSeriresInfoList_node.path("isAbleToTradeIn").getBooleanValue()==true)
			{
				hasAnyCollectionAble=true;
				break;
			}
		}
		return hasAnyCollectionAble;
	}

	public static void tradeIn(LDActivity activity ,String treasureSeriresId) {
		// An empty series id sends no request. The id must not be null, because equals is called
		// on it.
		if (treasureSeriresId.equals("")) 
			return;			
		final String namespace = "collection";
		final String action = "tradeIn";
		
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("seriesId",treasureSeriresId));
		
		RequestManager.sendApiRequest(namespace, action, nvps, new ApiResponseHandler(activity, true) {

			@Override
			public void onSuccess(JsonNode result) {
				// pop up the acknowledgement dialog
				Intent intent = new Intent(activity.getApplicationContext(),LDPopAcknowledgement.class);
				LDSoundManager.playSoundEffects(SOUND.COMMON_02);
				intent.putExtra("title", activity.getResources().getString(R.string.trade_in_ack_title));
				intent.putExtra("msg", activity.getResources().getString(R.string.trade_in_ack_mag));
				// Request code 5 is what activity receives when this popup closes.
				activity.startActivityForResultTranslucent(intent, 5);
			
			}

			@Override
			public void onError(VolleyError error, JsonNode result, String msg) {
				// Server failures go to showErrorDialogForResult with the response body, the
				// message and request code 1.
				showErrorDialogForResult(activity, result, msg, null, 1);
				
			}		
			
		});
	}
	
	/**
	 * The request carries no parameters. activity must be an LDTabMenuInventoryItems, because
	 * onSuccess casts it without a check and any other LDActivity throws ClassCastException.
	 */
	public static void inventry(LDActivity activity){
		final String namespace = "collection";
		final String action = "inventry";
			
		RequestManager.sendApiRequest(namespace, action, new ApiResponseHandler(activity){

			@Override
			public void onSuccess(JsonNode result) {
				((LDTabMenuInventoryItems) activity).updateContent(result, true);
			}

			@Override
			public void onError(VolleyError error, JsonNode result, String msg) {
			}
		});	
	}

}
