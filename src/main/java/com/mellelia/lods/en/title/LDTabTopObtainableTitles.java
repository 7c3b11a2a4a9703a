/*
 * Tab that lists the titles the player can still obtain, split into a normal list and a limited
 * list that share one grid adapter. loadObtainableList requests "obtainable_list". updatePage then
 * rebuilds both lists, pads them for the grid, shows the list that matches the selected toggle
 * button and reapplies the current sort through TitleSortHelper. A countdown over the equipped
 * title's remaining time reloads the page when it ends. onActivityResult chains the pop-ups in
 * order: details, equip confirmation, completion. Completion opens the obtained-titles screen, and
 * an OK result from that screen reloads this list.
 */
package com.mellelia.lods.en.title;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.android.volley.VolleyError;
import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.activities.LDActivityTabChild;
import com.mellelia.lods.en.custom.views.LDButton;
import com.mellelia.lods.en.model.Title;
import com.mellelia.lods.en.utils.LDCountDownTimer;
import com.mellelia.lods.en.utils.OnControlledClickListener;
import com.mellelia.lods.en.utils.volley.ApiResponseHandler;
import com.mellelia.lods.en.utils.volley.RequestManager;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.JsonNode;

public class LDTabTopObtainableTitles extends LDActivityTabChild {

	/**
	 * Used only for the obtained-titles screen; an OK result from it reloads this list.
	 */
	private static final int REQUESTCODE_REFRESH_LIST = 12012;
	LDGridViewTitles adapter;
	List<Title> normalTitles = new ArrayList<Title>();
	List<Title> limitedTitles = new ArrayList<Title>();
	TitleSortHelper myHelper;
	LDButton btnNormal,btnLimited;
	
	
	/**
	 * Both toggle buttons share this listener. The selected button is made unclickable, and
	 * updatePage later reads that state to tell which list is shown.
	 */
	private OnControlledClickListener listener =  new OnControlledClickListener() {
		@Override
		public void onControlledClick(View v) {
			switch(v.getId()){
			case R.id.button_limited:
				btnLimited.setClickable(false);
				btnLimited.setSelected(true);
				btnNormal.setClickable(true);
				btnNormal.setSelected(false);
				adapter.setTitleList(limitedTitles);
				break;
			case R.id.button_normal:
				btnNormal.setClickable(false);
				btnNormal.setSelected(true);
				btnLimited.setClickable(true);
				btnLimited.setSelected(false);
				adapter.setTitleList(normalTitles);
				break;
			}
			
			// The sort is reapplied because the swapped-in list keeps its own order.
			myHelper.refreshSelectedTab();
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContent(R.layout.lu_tab_top_obtainable_titles);
		
		myHelper = new TitleSortHelper();
		
		final LinearLayout layoutHolder = (LinearLayout)findViewById(R.id.lu_sort_holder);
		
		
		// The tab position picked in TitleSortHelper indexes this array. Its order has to match
		// the tab icons there: date, element, rank.
		Title.SortByType[] tabValues = new Title.SortByType[]{Title.SortByType.DATE_END, Title.SortByType.ELEMENT, Title.SortByType.RANK};
		adapter = new LDGridViewTitles(this,0);
		
		GridView gridResult = ((GridView)findViewById(R.id.grd_obtainables));
		gridResult.setAdapter(adapter);
		
		btnNormal = (LDButton)findViewById(R.id.button_normal);
		btnNormal.setSelected(true);
		btnLimited = (LDButton)findViewById(R.id.button_limited);

		myHelper.generateSubTab(this, layoutHolder, tabValues, adapter);
		
		loadObtainableList();
		gridResult.setEmptyView(findViewById(R.id.emptyLayout));
		
		btnNormal.setOnClickListener(listener);
		btnLimited.setOnClickListener(listener);
		
		findViewById(R.id.btn_obtained_titles).setOnClickListener(new OnControlledClickListener(){
			@Override
			public void onControlledClick(View v) {
				startActivityForResult(new Intent(LDTabTopObtainableTitles.this,LDObtainedTitles.class), REQUESTCODE_REFRESH_LIST);
			}
			
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The grid adapter is made clickable again each time this tab returns to the foreground.
		adapter.setClickable(true);
	}
	
	@Override
	protected void onDestroy() {
		// Cancelling the countdown here stops its onFinish from starting a reload after the
		// activity is destroyed.
		stopTimer();
		super.onDestroy();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		switch(requestCode){
		case REQUESTCODE_REFRESH_LIST:
			if(resultCode == RESULT_OK){
				loadObtainableList();
			}	
			break;
		case TitleDisplayPopUpHelper.REQUESTCODE_INFO_DETAILS:
			if(resultCode == RESULT_OK){
				// mCurrentTitle comes from the last successful updatePage and is null until the
				// first response arrives.
				Title titleActivated = (Title)data.getSerializableExtra("LDPopTitleDetails.title");
				TitleDisplayPopUpHelper.showEquipmentConfirmationPopUp(this, mCurrentTitle,titleActivated);
			}
			break;
		case TitleDisplayPopUpHelper.REQUESTCODE_EQUIP_CONFIRM_POP:
			if(resultCode == RESULT_OK){
				TitleDisplayPopUpHelper.showEquipmentCompletePopUp(this);
			}else if(resultCode == RESULT_CANCELED){
				// A cancel from the confirmation pop-up reopens the details pop-up for the same
				// title, read from the returned intent, with popType 0.
				TitleDisplayPopUpHelper.showInfoDetailsPopUp(this,(Title)data.getSerializableExtra(LDPopTitleEquipConfirmation.EXTRA_NEXT_TITLE),
						mCurrentTitle.getTitleId(), 0);
			}
			break;
		case TitleDisplayPopUpHelper.REQUESTCODE_EQUIPMENT_COMPLETE:
			// This runs for any result of the completion pop-up. The extra asks the
			// obtained-titles screen to refresh, and its OK result leads back to
			// loadObtainableList.
			Intent i = new Intent(this,LDObtainedTitles.class);
			i.putExtra("LDObtainedTitles.isRefreshObtainable", true);
			startActivityForResult(i, REQUESTCODE_REFRESH_LIST);
			break;
		}
	}
	
	/**
	 * Set by updatePage from "current_equip_title".
	 */
	private Title mCurrentTitle;
	
	final void updatePage(JsonNode json){
		//Set Show Current Equipped Title
		mCurrentTitle = new Title(json.get("current_equip_title"));
		adapter.setCurrentTitleID(mCurrentTitle.getTitleId());
		
		// Put titles into the list
		normalTitles.clear();
		limitedTitles.clear();
		Title obtainableTitle;
		// path() returns a missing node instead of null, so an absent "titles" field gives an
		// empty loop and two padded empty lists.
		for (JsonNode title : json.path("titles")) {
			obtainableTitle = new Title(title);
			// Any category other than exactly "NORMAL" goes to the limited list.
			if (obtainableTitle.getCategory().equals("NORMAL")) {
				normalTitles.add(obtainableTitle);
			} else {
				limitedTitles.add(obtainableTitle);
			}
		}
		
		TitleSortHelper.addEmptyTitle(normalTitles);
    	TitleSortHelper.addEmptyTitle(limitedTitles);
		
		// A clickable limited button means the normal tab is selected. Before any toggle both
		// buttons are clickable, so the first load shows the normal list.
		if (btnLimited.isClickable()) {
			adapter.setTitleList(normalTitles);
		}else{
			adapter.setTitleList(limitedTitles);
		}
		
		myHelper.refreshSelectedTab();
		
		//Timer Activate here
		long duration = json.get("current_equip_title_time_left").asInt() * 1000L;
		if(duration > 0)
			activateTimer(duration);
	}
	
	private LDCountDownTimer timer;
	private void activateTimer(long duration){
		// Stopping the previous timer first keeps repeated reloads from stacking timers.
		stopTimer();
		timer = new LDCountDownTimer(duration,1000) {
			@Override
			public void onTick(long millisUntilFinished) { }
			
			@Override
			public void onFinish() {
				// When the equip time runs out, the page is fetched again so the equipped title
				// and the lists reflect the change.
				loadObtainableList();
			}
		};
		
		timer.start();
		// The adapter receives the same duration in milliseconds that the timer was started with.
		adapter.setEquipDuration(duration);
	}
	
	private void stopTimer(){
		if(timer != null){
			timer.cancel();
			timer.releaseHandler();
			timer = null;
		}
	}
	
	final void loadObtainableList(){
		RequestManager.sendApiRequest("title", "obtainable_list", new ApiResponseHandler(this){

			@Override
			public void onSuccess(JsonNode json) {
				updatePage(json);
			}

			// Errors are ignored, so the lists keep whatever they held before.
			@Override
			public void onError(VolleyError error, JsonNode json,
					String message) {}
			
		});
	}
	
	public Title getCurrentTitle(){
	    return mCurrentTitle;
	}
}
