/*
 * Shows one kind of auto-run result as a paged list: items, collections, warriors, bosses, players
 * or guilds, chosen by the result type passed in the launching intent. onCreate takes the title,
 * loop quest section id, more-button flag and first page of data from the intent, then picks the
 * adapter that matches the type. Each press of the list's more button calls updateList, which
 * requests that page from the "auto_loop_quest" API. It uses the action name and response array
 * key for the same type, turns each element into the matching model and appends it to the adapter.
 * Every helper switches on mResultType, so it must be read before any of them run.
 */
package com.mellelia.lods.en.dungeon;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.activities.LDActivity;
import com.mellelia.lods.en.custom.views.LDListView;
import com.mellelia.lods.en.dungeon.LDResultScreen.AutoEDResultType;
import com.mellelia.lods.en.listview.LDListViewAutoEDResult;
import com.mellelia.lods.en.listview.LDListViewGuildsEncountered;
import com.mellelia.lods.en.listview.LDListViewItemsCollectionsObtained;
import com.mellelia.lods.en.listview.LDListViewPlayersEncountered;
import com.mellelia.lods.en.listview.LDListViewWarriorsEncountered;
import com.mellelia.lods.en.model.GuildsEncountered;
import com.mellelia.lods.en.model.Player;
import com.mellelia.lods.en.model.Rewards;
import com.mellelia.lods.en.model.WarriorsEncountered;
import com.mellelia.lods.en.utils.MoreButtonController.MoreButtonListener;
import com.mellelia.lods.en.utils.OnControlledClickListener;
import com.mellelia.lods.en.utils.volley.ApiResponseHandler;
import com.mellelia.lods.en.utils.volley.RequestManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.codehaus.jackson.JsonNode;

public class LDPopAutoEDResult extends LDActivity implements MoreButtonListener{
	LDListView mListView;
	LDListViewAutoEDResult mAdapter;
	/**
	 * Sent with every page request; read once in onCreate, so it is null if the intent carried no
	 * such extra.
	 */
	private String mLoopQuestId;
	
	public final static String INTENT_EXTRA_RESULT_TYPE = "result_type";
	public final static String INTENT_EXTRA_LOOP_QUEST_ID = "loop_quest_section_id";
	public final static String INTENT_EXTRA_ALL_RECORD = "is_all_record";
	public final static String INTENT_EXTRA_LIST_OF_DATA = "list_of_data";
	/**
	 * Drives all four switches (adapter, API action, response key and parser), which keeps the
	 * models fetched later the same type as the first page.
	 */
	private LDResultScreen.AutoEDResultType mResultType;
	public static final String INTENT_EXTRA_TITLE = "title";

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.pop_ld_dungeon_auto_detail);
				
		Intent currentIntent = getIntent();
		
		// Read before getResultAdapter is called below, because that method switches on this
		// field.
		mResultType = (AutoEDResultType) currentIntent.getSerializableExtra(INTENT_EXTRA_RESULT_TYPE);
		TextView popupTitle = (TextView) findViewById(R.id.txtTitle);
		String title = currentIntent.getStringExtra(INTENT_EXTRA_TITLE);
		popupTitle.setText(title);
		
		mLoopQuestId = currentIntent.getStringExtra(INTENT_EXTRA_LOOP_QUEST_ID);
		// Defaults to true when the extra is absent and is handed to updateMoreButton as is; after
		// each fetched page the server's is_all_record value replaces it.
		boolean showMore = currentIntent.getBooleanExtra(INTENT_EXTRA_ALL_RECORD, true);
		
		mListView = (LDListView) findViewById(R.id.listView);
        // The listener is registered before any data is shown, so the first press already reaches
        // onMoreButtonClicked.
        mListView.setMoreButtonListener(this);
        mListView.updateMoreButton(showMore);
		
		// The first page comes from the intent's list extra, so opening the popup sends no
		// request; later pages are appended to this same adapter.
		mAdapter = getResultAdapter(currentIntent); 
		mListView.setAdapter(mAdapter);
		
		findViewById(R.id.buttonBack).setOnClickListener(new OnControlledClickListener() {
			@Override
			public void onControlledClick(View v) {
				back();
			}
		});
		
	}
	
	/**
	 * Posts the page number and section id, then on success appends the parsed elements in
	 * response order. For example, page 2 of WARRIORS_ENCOUNTERED with three entries under "units"
	 * adds three WarriorsEncountered objects to the end of the list.
	 */
	private void updateList(final int page) {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		
		nameValuePairs.add(new BasicNameValuePair("page", String.valueOf(page)));
		nameValuePairs.add(new BasicNameValuePair("loop_quest_section_id", mLoopQuestId));
		
		ApiResponseHandler apiResponseHandler = new ApiResponseHandler(this) {
			
			@Override
			public void onSuccess(JsonNode jsonResponse) {
				// Because the iterator comes from path(), a response without the expected array
				// yields no elements and adds nothing.
				for(Iterator<JsonNode> iterator = getResponseIterator(jsonResponse); iterator.hasNext(); ) {
					JsonNode jNode = iterator.next();
					mAdapter.addItem(parseNode(jNode));
				}
				
				// Jackson's asBoolean gives false when is_all_record is missing, so that value is
				// what updateMoreButton receives then.
				mListView.updateMoreButton(jsonResponse.path("is_all_record").asBoolean());
				// Called once after all additions, so the list redraws a single time per page.
				mAdapter.notifyDataSetChanged();
			}
			
			@Override
			public void onError(VolleyError error, JsonNode errorObject, String errorMessage) {
			}
		};
		
		RequestManager.sendApiRequest("auto_loop_quest",
				getApiAction(mResultType), nameValuePairs, apiResponseHandler);
	}
	
	/**
	 * Mostly matches the response key chosen in getResponseIterator, except that bosses use the
	 * action "bosses_encountered" but the key "bosses".
	 */
	private String getApiAction(AutoEDResultType type){
		String action = null;
		
		switch(type){
		case ITEMS_OBTAINED:
			action = "items_obtained";
			break;
		case WARRIORS_ENCOUNTERED:
			action = "warriors_encountered";
			break;
		case PLAYERS_ENCOUNTERED:
			action = "players_encountered";
			break;
		case GUILDS_ENCOUNTERED:
			action = "guilds_encountered";
			break;
		case COLLECTIONS_OBTAINED:
			action = "collections_obtained";
			break;
		case BOSS_ENCOUNTERED:
			action = "bosses_encountered";
			break;
		}
		
		return action;
	}
	
	/**
	 * The casts are unchecked, so the list extra must already hold the model class for the type.
	 * Items and collections share the Rewards adapter, and warriors and bosses share the warriors
	 * adapter.
	 */
	private LDListViewAutoEDResult getResultAdapter(Intent currentIntent){
		Serializable listOfData = currentIntent.getSerializableExtra(INTENT_EXTRA_LIST_OF_DATA);
		LDListViewAutoEDResult adapter = null;
		
		switch(mResultType){
		case ITEMS_OBTAINED:
		case COLLECTIONS_OBTAINED:
			adapter = new LDListViewItemsCollectionsObtained(this, (ArrayList<Rewards>) listOfData);
			break;
		case WARRIORS_ENCOUNTERED:
		case BOSS_ENCOUNTERED:
			adapter = new LDListViewWarriorsEncountered(this, (ArrayList<WarriorsEncountered>) listOfData);
			break;
		case PLAYERS_ENCOUNTERED:
			adapter = new LDListViewPlayersEncountered(this, (ArrayList<Player>) listOfData);
			break;
		case GUILDS_ENCOUNTERED:
			adapter = new LDListViewGuildsEncountered(this, (ArrayList<GuildsEncountered>) listOfData);
			break;
		}
		
		return adapter;
	}

	/**
	 * Names the JSON array that holds one page's entries. For example, WARRIORS_ENCOUNTERED reads
	 * "units" and ITEMS_OBTAINED reads "items".
	 */
	final Iterator<JsonNode> getResponseIterator(final JsonNode jsonResponse){
		Iterator<JsonNode> iterator = null;
		String path = "";
		
		switch(mResultType){
		case ITEMS_OBTAINED:
			path = "items";
			break;
		case WARRIORS_ENCOUNTERED:
			path = "units";
			break;
		case PLAYERS_ENCOUNTERED:
			path = "players";
			break;
		case GUILDS_ENCOUNTERED:
			path = "guilds";
			break;
		case COLLECTIONS_OBTAINED:
			path = "collections";
			break;
		case BOSS_ENCOUNTERED:
			path = "bosses";
			break;
		}
		
		iterator = jsonResponse.path(path).getElements();
		
		return iterator;
	}
	
	/**
	 * Must build the same model class that getResultAdapter gave the adapter. Rewards are filled
	 * field by field, with "quantity" kept as text, while the other models parse the node in their
	 * constructors.
	 */
	final Object parseNode(final JsonNode jNode){
		Object obj = null;
		
		switch(mResultType){
		case ITEMS_OBTAINED:
		case COLLECTIONS_OBTAINED:
			Rewards rewards = new Rewards();
			obj = rewards;
			
			rewards.setId(jNode.path("id").asInt());
			rewards.setName(jNode.path("name").asText());
			rewards.setDetail(jNode.path("detail").asText());
			rewards.setThumbnail(jNode.path("thumbnail").asText());
			rewards.setCount(jNode.path("quantity").asText());
			break;
		case WARRIORS_ENCOUNTERED:
		case BOSS_ENCOUNTERED:
			obj = new WarriorsEncountered(jNode);
			break;
		case PLAYERS_ENCOUNTERED:
			obj = new Player(jNode);
			break;
		case GUILDS_ENCOUNTERED:
			obj = new GuildsEncountered(jNode);
			break;
		}
		
		return obj;
	}

	/**
	 * Forwards the page number from the list's more button straight to updateList.
	 */
	@Override
	public void onMoreButtonClicked(int nextPage) {
		updateList(nextPage);
	}
}
