/*
 * Popup where the player sets how many potions and seals auto-run may use for one substory, then
 * saves them on the server. The adapter reports each edit through onItemSet, which keeps the
 * latest potion and seal counts as strings. The execute button sends both counts through
 * LDAPIDungeonFunctions. A successful save returns RESULT_OK and closes the popup, while an error
 * shows the default dialog and leaves it open.
 */
package com.mellelia.lods.en.dungeon;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.mellelia.lods.en.R;
import com.mellelia.lods.en.api.LDAPIDungeonFunctions;
import com.mellelia.lods.en.api.LDAPIDungeonFunctions.APIRequestListener;
import com.mellelia.lods.en.api.LDAPIDungeonFunctions.APIRequestType;
import com.mellelia.lods.en.custom.activities.LDActivityPop;
import com.mellelia.lods.en.listview.LDListViewAutoED;
import com.mellelia.lods.en.listview.LDListViewAutoED.OnItemSetListener;
import com.mellelia.lods.en.utils.OnControlledClickListener;

import java.util.ArrayList;

import org.codehaus.jackson.JsonNode;

public class LDPopDungeonAutoPotion extends LDActivityPop implements APIRequestListener, OnItemSetListener {

	public static final String INTENT_EXTRA_AUTO_ITEMS = "auto_items";
	public static final String INTENT_EXTRA_SUBSTORY_ID = "substory_id";
	LDAPIDungeonFunctions mApiRequestManager;
	private LDListViewAutoED itemsAdapter;
	/**
	 * Both counts start at "0", so pressing execute without editing sends zeros.
	 */
	String potionCount = "0";
	String sealCount = "0";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.pop_ld_dungeon_auto_ed_setting);
		
		Intent currentIntent = getIntent();
		
		// The id is -1 when the intent lacks the extra.
		int substoryId = currentIntent.getIntExtra(INTENT_EXTRA_SUBSTORY_ID, -1);
		mApiRequestManager = new LDAPIDungeonFunctions(this, this);
		mApiRequestManager.setSubStoryId(substoryId);
		
		ArrayList items = currentIntent.getParcelableArrayListExtra(INTENT_EXTRA_AUTO_ITEMS);
		ListView listView = (ListView) findViewById(R.id.listView);
		itemsAdapter = new LDListViewAutoED(this, items);
		itemsAdapter.setOnItemSetListener(this);
		listView.setAdapter(itemsAdapter);
		
		findViewById(R.id.buttonBack).setOnClickListener(new OnControlledClickListener() {
			@Override
			public void onControlledClick(View v) {
				finish();
			}
		});
		findViewById(R.id.auto_request_execute).setOnClickListener(new OnControlledClickListener() {
			@Override
			public void onControlledClick(View v) {
				// Sends whatever values onItemSet last stored for each count.
				mApiRequestManager.requestSetAutoPotion(potionCount, sealCount);
			}
		});
	}

	@Override
	public void onItemSet(String type, String count) {
		// Input that is not all digits, such as "-3" or "1a", is stored as "0", so the request
		// only ever carries a non-negative digit string.
		if (!TextUtils.isDigitsOnly(count)) {
			count = "0";
		}
		// Energy and total potions share one count; every other item type counts as seals
		if (type.equals("ENERGY") || type.equals("TOTAL")) {
			potionCount = count;
		} else {
			sealCount = count;
		}
	}

	@Override
	public void onAPIRequestSuccess(APIRequestType type, JsonNode result) {
		// Only the auto-potion request closes the popup; success for any other request type is
		// ignored.
		if (type == APIRequestType.API_SET_AUTO_POTION) {
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	public void onAPIRequestError(APIRequestType type, JsonNode errorObject, String errorMessage) {
		mApiRequestManager.showDefaultErrorDialog(errorMessage, errorObject);
	}

	
}
