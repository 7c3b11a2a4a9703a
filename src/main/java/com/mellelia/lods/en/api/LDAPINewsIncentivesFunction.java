/*
 * Fetches, pages and acts on incentive entries through the "incentive" API, feeding the results
 * into a list adapter and the news tab activity. setIncentiveMode maps a tab index to a filter and
 * calls getIncentives, which flattens each JSON entry into a string map and then either replaces
 * or appends to the adapter's data, depending on the list view's page. accept, showDetail and
 * collectAll send single-entry or bulk requests and turn each response into an Incentives object
 * with the static builder helpers, three of which are public. The constructor gives the adapter a
 * back-reference to this object, and acceptMsg is shared between collectAll and getAcceptMessage.
 */
package com.mellelia.lods.en.api;

import android.content.Intent;
import android.view.View;

import com.android.volley.VolleyError;
import com.mellelia.lods.en.LDPopIncentives;
import com.mellelia.lods.en.LDTabNews;
import com.mellelia.lods.en.custom.activities.LDActivity;
import com.mellelia.lods.en.custom.activities.LDPopAcknowledgement;
import com.mellelia.lods.en.custom.views.LDListView;
import com.mellelia.lods.en.listview.LDListViewNewsIncentives;
import com.mellelia.lods.en.model.Incentives;
import com.mellelia.lods.en.model.MaxEvolutionReward;
import com.mellelia.lods.en.model.Rewards;
import com.mellelia.lods.en.model.Title;
import com.mellelia.lods.en.model.Warrior;
import com.mellelia.lods.en.utils.LDSoundManager;
import com.mellelia.lods.en.utils.LDSoundManager.SOUND;
import com.mellelia.lods.en.utils.volley.ApiResponseHandler;
import com.mellelia.lods.en.utils.volley.RequestManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.codehaus.jackson.JsonNode;

public class LDAPINewsIncentivesFunction{
	/**
	 * Filter codes sent as the "align" query parameter and passed to the adapter; they are
	 * non-final statics, so assigning one anywhere changes what every instance sends.
	 */
	public static int PENDING_INCENTIVE = 1;
	public static int ACCEPTED_INCENTIVE = 2;
	public static int ALL_INCENTIVE = 3;
	
	LDActivity mActivity;
	LDListViewNewsIncentives incentiveListAdapter;
	LDListView mListView;
	/**
	 * Set only by a successful collectAll; it stays null until then, and getAcceptMessage
	 * substitutes a resource string while it is null.
	 */
	String acceptMsg;
	
	public LDAPINewsIncentivesFunction(LDActivity activity, LDListView listView, LDListViewNewsIncentives incentiveAdapter){
		mActivity = activity;
		incentiveListAdapter = incentiveAdapter;
		mListView = listView;
		// Gives the adapter a reference back to this object; the adapter must be non-null here or
		// construction throws a NullPointerException.
		incentiveListAdapter.setIncentiveFunction(this);
	}

	public void setIncentiveMode(int num){
		// Index 0 maps to PENDING_INCENTIVE, 1 to ACCEPTED_INCENTIVE, and any other value,
		// negatives included, to ALL_INCENTIVE; for example 2 sends align=3.
		int incentiveValue = num==0 ? PENDING_INCENTIVE : num==1 ? ACCEPTED_INCENTIVE : ALL_INCENTIVE;
		getIncentives(incentiveValue);
	}
	
	private void getIncentives(final int incentiveMode){
		List<NameValuePair> queryStringParams = new ArrayList<NameValuePair>();
		// The page is read from the list view when the request is built, so the view's page must
		// already be advanced before asking for more.
		queryStringParams.add(new BasicNameValuePair("page", String.valueOf(mListView.getPage())));
		queryStringParams.add(new BasicNameValuePair("align", String.valueOf(incentiveMode)));
		RequestManager.sendApiRequest("incentive", "index", queryStringParams, new ApiResponseHandler(mActivity){
			@Override
			public void onSuccess(JsonNode apiResponse) {
				List<String> imgUrls = new ArrayList<String>();
				List<Object> incentiveList = new ArrayList<Object>();
				JsonNode incentiveArray = apiResponse.path("incentives");
				// When "incentives" is absent, path yields a missing node whose element iterator
				// is empty, so the loop adds nothing instead of failing.
				for(Iterator<JsonNode> incentiveIter = incentiveArray.getElements(); incentiveIter.hasNext(); ){
					JsonNode node = incentiveIter.next();
					HashMap<String, String> incentiveMap = new HashMap<String, String>();
					// Numeric and boolean fields are stored as strings, so a missing "item_count"
					// becomes "0" and a missing "is_paymented" becomes "false", while missing text
					// fields are stored as null.
					incentiveMap.put("id", Integer.toString(node.path("id").getIntValue()));
					incentiveMap.put("person_id", Integer.toString(node.path("person_id").getIntValue()));
					incentiveMap.put("incentive_series_id", Integer.toString(node.path("incentive_series_id").getIntValue()));
					incentiveMap.put("item_count", Integer.toString(node.path("item_count").getIntValue()));
					incentiveMap.put("is_paymented", Boolean.toString(node.path("is_paymented").getBooleanValue()));
					incentiveMap.put("name", node.path("name").getTextValue());
					incentiveMap.put("detail", node.path("detail").getTextValue());
					incentiveMap.put("thumbnail", node.path("thumbnail").getTextValue());
					incentiveMap.put("image", node.path("image").getTextValue());
					incentiveMap.put("payment_at", node.path("payment_at").getTextValue());
					incentiveMap.put("created_at", node.path("created_at").getTextValue());
					// imgUrls grows in step with incentiveList, so index i in both refers to the
					// same entry.
					imgUrls.add((node.path("thumbnail").getTextValue()));
					incentiveList.add(incentiveMap);
				}


				incentiveListAdapter.setIncentiveMode(incentiveMode);
				mListView.updateMoreButton(apiResponse.path("is_all_record").getBooleanValue());
				// Page 1 replaces the adapter's data, updates the empty view and re-attaches the
				// adapter; later pages append and only notify. This branch and the toggle below
				// cast the activity to LDTabNews, so listing needs that activity as host or it
				// throws ClassCastException.
				if(mListView.getPage() == 1){
					incentiveListAdapter.setIncentiveList(incentiveList, mListView, imgUrls);
					((LDTabNews)mActivity).getEmptyView().setVisibility(incentiveListAdapter.isEmpty() ? View.VISIBLE : View.GONE);
					mListView.setAdapter(incentiveListAdapter);
				}else{
					incentiveListAdapter.addIncentiveList(incentiveList, mListView, imgUrls);
					incentiveListAdapter.notifyDataSetChanged();
				}
				boolean showButton = false;
				// The collect-all button shows only for the pending filter when this response
				// holds at least one entry; a later page with zero entries hides it even if page 1
				// had some.
				if(incentiveArray.size() > 0 && incentiveMode == PENDING_INCENTIVE){showButton = true;}
				((LDTabNews)mActivity).toggleCollectAllButton(showButton);
			}

			@Override
			public void onError(VolleyError error, JsonNode json, String raw) {

			}
		});
	}

	public void accept(final String incentiveId){
		List<NameValuePair> queryStringParams = new ArrayList<NameValuePair>();
		queryStringParams.add(new BasicNameValuePair("id", incentiveId));
		RequestManager.sendApiRequest("incentive", "pay", queryStringParams, new ApiResponseHandler(mActivity, true){
			@Override
			public void onSuccess(JsonNode json){
				Incentives incentives = new Incentives();
				ArrayList<String> imgUrls = new ArrayList<String>();

				// generateRewardList fills the same imgUrls list while building rewards, so URLs
				// line up with rewards by index.
				incentives.setRewards(generateRewardList(json.path("items4Display"), imgUrls));
				incentives.setImgUrls(imgUrls);
				// Both the evolved units and the max rewards come from the nested
				// "unit_evolution_result" object; if it is absent, both lists come back empty.
				incentives.setEvolvedUnits(generateEvolvedUnitList(json.path("unit_evolution_result").path("evolved_units")));
				incentives.setMaxRewards(gererateMaxRewardsList(json.path("unit_evolution_result").path("max_evolution_rewards")));
				incentives.setNewTitle(generateNewTitleList(json.path("titles")));

				// Inside the news tab, the tab shows its own popup; anywhere else, a translucent
				// LDPopIncentives activity is launched and the static LDTabNews.REFRESH flag is
				// raised.
				if(mActivity instanceof LDTabNews){
					((LDTabNews)mActivity).setIncentives(incentives);
					((LDTabNews)mActivity).showIncentivePopUp();
				}else{
					LDSoundManager.playSoundEffects(SOUND.INCENTIVE_ACCEPT);
					Intent intent = new Intent(mActivity.getApplicationContext(), LDPopIncentives.class);
					intent.putExtra("title", mActivity.getResources().getString(2131493415));
					intent.putExtra("incentives", incentives);
					mActivity.startActivityTranslucent(intent);
					LDTabNews.REFRESH = true;
				}
			}

			@Override
			public void onError(VolleyError error, JsonNode json, String raw) {
				// Errors go to a result dialog with LDTabNews.REQUEST_CODE_ERROR, so the outcome
				// returns to the activity's result handling under that code.
				showErrorDialogForResult(mActivity, json, raw, null, LDTabNews.REQUEST_CODE_ERROR);
			}
		});
	}
	
	public void showDetail(final String incentiveId){
		List<NameValuePair> queryStringParams = new ArrayList<NameValuePair>();
		queryStringParams.add(new BasicNameValuePair("id", incentiveId));
		RequestManager.sendApiRequest("incentive", "detail", queryStringParams, new ApiResponseHandler(mActivity){
			@Override
			public void onSuccess(JsonNode json){
				Incentives incentives = new Incentives();
				ArrayList<String> imgUrls = new ArrayList<String>();
				
				// Only rewards and their image URLs are set; evolution, max-reward and title data
				// are not read from the detail response.
				incentives.setRewards(LDAPINewsIncentivesFunction.generateRewardList(json.path("items4Display"), imgUrls));
				incentives.setImgUrls(imgUrls);
				
				Intent intent = new Intent(mActivity.getApplicationContext(), LDPopIncentives.class);
				intent.putExtra("title", mActivity.getResources().getString(2131494060));
				intent.putExtra("incentives", incentives);

	            mActivity.startActivityTranslucent(intent);
	            // Viewing a detail clears REFRESH, whereas accept outside the news tab sets it.
	            LDTabNews.REFRESH = false;
			}

			@Override
			public void onError(VolleyError error, JsonNode json, String raw) {

			}
		});
	}
	
	public void collectAll(){
		// Sends no query parameters, so one request covers every entry at once.
		RequestManager.sendApiRequest("incentive", "payAll", new ApiResponseHandler(mActivity){
			@Override
			public void onSuccess(JsonNode json){
				Incentives incentives = new Incentives();
				incentives.setEvolvedUnits(generateEvolvedUnitList(json.path("unit_evolution_result").path("evolved_units")));
				incentives.setMaxRewards(gererateMaxRewardsList(json.path("unit_evolution_result").path("max_evolution_rewards")));
				incentives.setNewTitle(generateNewTitleList(json.path("titles")));
				// A response without "accept_message" stores null, which makes getAcceptMessage
				// fall back to its resource string.
				acceptMsg = json.path("accept_message").getTextValue();

				if(mActivity instanceof LDTabNews){
					((LDTabNews)mActivity).setIncentives(incentives);
					((LDTabNews)mActivity).showIncentivePopUp();
				}else{
					Intent intent = new Intent(mActivity.getApplicationContext(), LDPopAcknowledgement.class);
					LDSoundManager.playSoundEffects(SOUND.INCENTIVE_ACCEPT);
					intent.putExtra("msg", acceptMsg);
					mActivity.startActivityTranslucent(intent);
					// Everything was collected, so the list is cleared
					ArrayList<String> imgUrls = new ArrayList<String>();
					ArrayList<Object> mList = new ArrayList<Object>();
					if(incentiveListAdapter != null){
						incentiveListAdapter.setIncentiveList(mList, mListView, imgUrls);
						// The mode is forced back to PENDING_INCENTIVE, whatever filter was
						// showing before.
						incentiveListAdapter.setIncentiveMode(PENDING_INCENTIVE);
						incentiveListAdapter.notifyDataSetChanged();
					}
				}
			}

			@Override
			public void onError(VolleyError error, JsonNode json, String raw) {

			}
		});

	}
	
	public String getAcceptMessage(){
		// Returns the message from the last successful collectAll, or the resource string while
		// none has arrived.
		return acceptMsg == null ? mActivity.getResources().getString(2131493680) : acceptMsg;
	}
	
	/**
	 * Appends one thumbnail URL to imgUrls per item, in the same order as the returned list; the
	 * raw-typed imgUrls is changed in place. getTextValue returns null for non-text nodes, so
	 * "count" must arrive as a JSON string to be kept, while is_available and available_detail use
	 * the coercing as- methods.
	 */
	static List generateRewardList(JsonNode itemNodeList, List imgUrls){
		List<Rewards> tmpList = new ArrayList<Rewards>();
		Iterator<JsonNode> iter = itemNodeList.getElements();
		while(iter.hasNext()){
			JsonNode itemJSON = iter.next();
			imgUrls.add(itemJSON.path("thumbnail").getTextValue());
			Rewards rewards = new Rewards();
			rewards.setId(itemJSON.path("id").getIntValue());
			rewards.setName(itemJSON.path("name").getTextValue());
			rewards.setDetail(itemJSON.path("detail").getTextValue());
			rewards.setThumbnail(itemJSON.path("thumbnail").getTextValue());
			rewards.setCount(itemJSON.path("count").getTextValue());
			rewards.setType(itemJSON.path("type").getTextValue());
			rewards.setAvailable(itemJSON.path("is_available").asBoolean());
			rewards.setExpiredDetail(itemJSON.path("available_detail").asText());
			rewards.setExpirationDate(itemJSON.path("available_date").getTextValue());
			tmpList.add(rewards);
		}
		return tmpList;
	}
	
	/**
	 * Each element is handed whole to the Warrior constructor, which reads its own fields; the raw
	 * list holds only Warrior objects, in the JSON array's order.
	 */
	public static LinkedList generateEvolvedUnitList(JsonNode evolved_list){
		LinkedList tmpList = new LinkedList();

		for(Iterator<JsonNode> new_evolved_iter = evolved_list.getElements(); new_evolved_iter.hasNext(); ){
			JsonNode evolvedNode = new_evolved_iter.next();
			Warrior evo_warrior = new Warrior(evolvedNode);
			tmpList.add(evo_warrior);
		}

		return tmpList;
	}
	
	/**
	 * Reads only item_name and unit_name from each element, keeping the array's order; a missing
	 * array gives an empty list.
	 */
	public static LinkedList gererateMaxRewardsList(JsonNode rewards_list){
		LinkedList tmpList = new LinkedList();
		
		for(Iterator<JsonNode> max_reward_iter = rewards_list.getElements(); max_reward_iter.hasNext(); ){
			JsonNode reward_list_node = max_reward_iter.next();
			MaxEvolutionReward max_reward = new MaxEvolutionReward();
			max_reward.setItemName(reward_list_node.path("item_name").getTextValue());
			max_reward.setUnitName(reward_list_node.path("unit_name").getTextValue());
			tmpList.add(max_reward);
		}
		
		return tmpList;
	}

	/**
	 * Follows the same pattern with Title objects; the iterator name comes from the max-reward
	 * builder, but here it walks the titles array.
	 */
	public static ArrayList generateNewTitleList(JsonNode title_list){
		ArrayList tmpList = new ArrayList();

		for(Iterator<JsonNode> max_reward_iter = title_list.getElements(); max_reward_iter.hasNext(); ){
			JsonNode title_node = max_reward_iter.next();
			Title newTitle = new Title(title_node);
			tmpList.add(newTitle);
		}

		return tmpList;
	}
}
