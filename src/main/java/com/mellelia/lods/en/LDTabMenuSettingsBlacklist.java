/*
 * Shows the user's blacklist in a list view backed by LDListViewBlacklist, and requests the
 * entries through LDAPIBlacklist as soon as the screen is created. A removal request that returns
 * RESULT_OK sends the returned id to LDAPIBlacklist.removeFromBlacklist. A return from the
 * confirmation request fetches the list again.
 */
package com.mellelia.lods.en;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.mellelia.lods.en.api.LDAPIBlacklist;
import com.mellelia.lods.en.custom.activities.LDActivityTabChild;
import com.mellelia.lods.en.listview.LDListViewBlacklist;

/** Extension of LDActivityTabChild for listing Blacklisted users. */
public class LDTabMenuSettingsBlacklist extends LDActivityTabChild {
	/**
	 * Request codes matched in onActivityResult; only the removal code also needs RESULT_OK.
	 */
	public static final int REQUEST_REMOVE_FROM_BLACKLIST = 100;
	public static final int REQUEST_REMOVE_CONFIRM_BLACKLIST = 200;
	
	private LDListViewBlacklist blacklistAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContent(R.layout.settings_blacklist);
		
		ListView listview = (ListView)findViewById(R.id.list_blacklist);
		blacklistAdapter = new LDListViewBlacklist(this);
		listview.setAdapter(blacklistAdapter);
		// The list_empty view replaces the list whenever the adapter has no rows.
		listview.setEmptyView(findViewById(R.id.list_empty));
		
		LDAPIBlacklist.getBlacklist(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_REMOVE_FROM_BLACKLIST && resultCode == RESULT_OK) {
			// data is read without a null check, so the removal screen must return an intent that
			// carries an "id" extra whenever it sets RESULT_OK.
			String codeId = data.getStringExtra("id");
			LDAPIBlacklist.removeFromBlacklist(this, codeId);
		} else if (requestCode == REQUEST_REMOVE_CONFIRM_BLACKLIST) {
			// reload list after confirming
			LDAPIBlacklist.getBlacklist(this);
		}
	}
	
	//
	// accessors
	//
	
	public LDListViewBlacklist getBlacklistAdapter() {
		return blacklistAdapter;
	}
}
