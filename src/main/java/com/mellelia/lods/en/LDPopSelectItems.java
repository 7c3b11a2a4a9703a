/*
 * Shows a list popup of progress-rate items. The caller passes them as a serializable ArrayList
 * under INTENT_EXTRA_PROGRESS_ITEMS, and LDListViewProgressRateItems binds them to the list view.
 * The header close button calls back().
 */
package com.mellelia.lods.en;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.mellelia.lods.en.custom.activities.LDActivity;
import com.mellelia.lods.en.custom.views.LDListView;
import com.mellelia.lods.en.custom.views.LDTextView;
import com.mellelia.lods.en.listview.LDListViewProgressRateItems;
import com.mellelia.lods.en.utils.OnControlledClickListener;

import java.util.ArrayList;

/**
 * 複数アイテム選択ポップアップ
 *
 */
public class LDPopSelectItems extends LDActivity {

	public static final String INTENT_EXTRA_HAS_ACTIVE_EFFECT = "active_item_effects";
	public static final String INTENT_EXTRA_PROGRESS_ITEMS = "progress_items";
	
	private LDListView mListView;
	private LDListViewProgressRateItems mAdapter;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The class extends LDActivity, not LDActivityPop, so the layout is set with
		// setContentView.
		setContentView(R.layout.ld_pop_select_items);
		
		Intent intent = getIntent();
		// The extra is a raw ArrayList, handed to the adapter without a type check. If the extra
		// is missing, getSerializableExtra gives null.
		ArrayList progressItems = (ArrayList) intent.getSerializableExtra(INTENT_EXTRA_PROGRESS_ITEMS);
		
		mListView = (LDListView) findViewById(R.id.select_items_list);
		mAdapter = new LDListViewProgressRateItems(this, progressItems);
		mListView.setAdapter(mAdapter);
		
		((LDTextView) findViewById(R.id.popup_header_title)).setText(getResources().getString(R.string.item_select_title_buy_progress_item));
		
		findViewById(R.id.popup_header_close).setOnClickListener(new OnControlledClickListener() {
			@Override
			public void onControlledClick(View v) {
				back();
			}
		});
	} 

}
