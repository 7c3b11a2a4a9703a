/*
 * Shows a guild kill list with two sub-tabs, AVENGE and RESULT, and loads it page by page from the
 * "killList"/"list" API. A tab click or the list's more button calls requestKillList, which
 * records the requested type and page before sending, so the callbacks can read them. On success
 * the handler updates a count badge on the activity, then showKillList turns each event into a
 * string map through setValues. Page 1 replaces the adapter's rows and later pages append to them.
 * The type field and the list view's page number are shared by all these steps, and a failed
 * request restores their previous values.
 */
package com.mellelia.lods.en.guild;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.android.volley.VolleyError;
import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.activities.LDActivity;
import com.mellelia.lods.en.custom.views.LDListView;
import com.mellelia.lods.en.custom.views.LDSubTabs;
import com.mellelia.lods.en.custom.views.LDTextView;
import com.mellelia.lods.en.custom.views.LDTimer;
import com.mellelia.lods.en.listview.LDListViewGuildKillList;
import com.mellelia.lods.en.utils.MoreButtonController.MoreButtonListener;
import com.mellelia.lods.en.utils.volley.ApiResponseHandler;
import com.mellelia.lods.en.utils.volley.RequestManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.codehaus.jackson.JsonNode;

public class LDFragmentKillList extends Fragment implements MoreButtonListener {

	private View killListView = null;
	private LDListViewGuildKillList adapter;
	private LDListView listView;
	/**
	 * Every request overwrites this, and a failed request puts the previous value back, so the
	 * more button pages the tab that is shown. It starts as AVENGE.
	 */
	private KillListType type = KillListType.AVENGE;
	private LDSubTabs killListSubTabs;
	
	/**
	 * The numeric code of each constant is what gets sent as the "type" request parameter.
	 */
	public enum KillListType {
		AVENGE(1),
		RESULT(2);
		
		private final int type;
		KillListType(int type){
			this.type = type;
		}
		
		public int getType(){
			return type;
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	
		// The inflated view is kept and reused on later calls, while the tabs, list reference and
		// adapter below are rebuilt on every call.
		if(killListView == null){
			killListView = inflater.inflate(R.layout.layout_fragment_guild_kill_list, container, false);
		}
		

		List<String> tabStrings = Arrays.asList(getResources().getStringArray(R.array.guild_kill_list_tabs));
		List<Integer> tabLayouts = new ArrayList<Integer>();
		tabLayouts.add(R.layout.layout_button_tab_option1_smaller);
		tabLayouts.add(R.layout.layout_button_tab_option2_smaller);		
		// Tab position 0 requests AVENGE, and any other position requests RESULT. Both start again
		// from page 1.
		killListSubTabs = new LDSubTabs(getActivity(), tabStrings, tabLayouts, 0) {
			
			@Override
			protected void onClickMenu(int position) {
				if(position == 0){
					requestKillList(1,KillListType.AVENGE);
				}else{
					requestKillList(1,KillListType.RESULT);
				}
			}
		};	
		
		killListSubTabs.setFirstTabMarginDimensionId(R.dimen.killlist_subtab_margin);
		killListSubTabs.setLastTabMarginDimensionId(R.dimen.killlist_subtab_margin);
		killListSubTabs.setTextSizeDimensionID(R.dimen.killlist_subtab_text_size);
		killListSubTabs.setTextColor(getResources().getColor(R.color.killlist_subtab_text_selected_color));
		killListSubTabs.setTextDefaultColor(getResources().getColor(R.color.killlist_subtab_text_default_color));
		killListSubTabs.isBold(true);
		killListSubTabs.generateTabs((LinearLayout)killListView.findViewById(R.id.killListTabLayout));
		
		listView = (LDListView)killListView.findViewById(R.id.guildKillList);
		listView.setMoreButtonListener(this);
		
		// A new adapter is created here, but it is only attached to the list when a page-1
		// response arrives in showKillList.
		adapter = new LDListViewGuildKillList((LDActivity) getActivity(),listView);
		
		return killListView;
	}
	
	 @Override
	    public void onPause()
	    {
	    	super.onPause();
	    	// Sets a static flag on LDTimer, so the change is seen by every LDTimer user and not
	    	// just this fragment.
	    	LDTimer.stopAll = true;
	    }
	
	/**
	 * Sends one page request. Tab clicks pass page 1 and the more button passes the page it was
	 * given.
	 */
	final void requestKillList(final int page, KillListType type){
		
		// The previous type and page are captured before they are overwritten, so that onError can
		// restore them.
		final KillListType previousType = this.type;
		final int previousPage = listView.getPage();
		this.type = type;
		// The page must be set before the request is sent, because showKillList reads it from the
		// list to choose between replacing and appending.
		listView.setPage(page);
		
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// For example, page 2 on the RESULT tab sends page "2" and type "2".
		params.add( new BasicNameValuePair("page", page+"") );
		params.add( new BasicNameValuePair("type", type.getType()+"") );
				
		RequestManager.sendApiRequest("killList","list", params, 
			new ApiResponseHandler(getActivity(), true) {
				@Override
				public void onSuccess(JsonNode response) {
					//set tab count
					if (response.has("messageBoardCount")) {
						// The badge is looked up through the activity rather than this fragment's
						// view, so it lives outside the kill list layout.
						int count = response.path("messageBoardCount").getIntValue();
						LDTextView killTextView = (LDTextView) getActivity().findViewById(R.id.guildKillListTextView);
						
						// A count of zero hides the badge with INVISIBLE, so it still takes up its
						// space in the layout.
						if (count != 0) {
							killTextView.setText(String.valueOf(count));
							killTextView.setVisibility(View.VISIBLE);
						} else 
							killTextView.setVisibility(View.INVISIBLE);
					}
					
					showKillList(response);
				}

				// On error the list keeps whatever it showed before the request, and the previous
				// type and page are restored to match it.
				@Override
				public void onError(VolleyError error, JsonNode response,
						String message) {
					LDFragmentKillList.this.type = previousType;
					listView.setPage(previousPage);
					showDefaultErrorDialog(getContext(), response, message);
				}

		});
		
	}
	
	/**
	 * The is_all_record flag is passed to the list so it can update its more button.
	 */
	public void showKillList(JsonNode response){
		boolean isAllRecord = response.path("is_all_record").getBooleanValue();
		listView.updateMoreButton(isAllRecord);

		View convoyButtonLayout = null;

		// When more records remain, the normal convoy button gets the number_bg background and the
		// silver one has its background cleared.
		if (!response.path("is_all_record").getBooleanValue()) {
			convoyButtonLayout = listView.findViewById(R.id.guild_team_battle_convoy_normal_button);
			convoyButtonLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.number_bg));
			convoyButtonLayout = listView.findViewById(R.id.guild_team_battle_convoy_silver_button);
			convoyButtonLayout.setBackgroundDrawable(null);
		}

		List<HashMap> killList = new ArrayList<HashMap>();

		HashMap killData;
		
		ArrayList<String> playerThumbnails = new ArrayList<String>();
		ArrayList<String> unitThumbnails = new ArrayList<String>();
		
		// A missing "killList" field yields no elements here, so the result is an empty list.
		Iterator<JsonNode> eventIterator = response.path("killList").getElements();
		while(eventIterator.hasNext()) {
			JsonNode event = eventIterator.next();
			
			killData = new HashMap();
			
			setValues(killList, killData, playerThumbnails, unitThumbnails, event);
		}

		// Page 1 replaces the rows and the stored tab type, and re-attaches the adapter. Other
		// pages append and refresh. The no-data view below depends only on this response's
		// entries.
		if (listView.getPage() == 1) {
			adapter.setKills(killList,playerThumbnails,unitThumbnails);
			adapter.setKillListType(type);
			listView.setAdapter(adapter);
		}else{
			adapter.addKills(killList,playerThumbnails,unitThumbnails);
			adapter.notifyDataSetChanged();
		}
		
		//show no data
		if(killList.isEmpty())
			killListView.findViewById(R.id.killListNoData).setVisibility(View.VISIBLE);
		else 
			killListView.findViewById(R.id.killListNoData).setVisibility(View.GONE);
		 
	}
	
	/**
	 * Adds one map per event to killList. It also adds one player thumbnail per event, in the same
	 * order, plus that event's unit thumbnails.
	 */
	private void setValues(List<HashMap> killList, HashMap killData, List<String> playerThumbnails, List<String> unitThumbnails,
			JsonNode killListJson) {
		// Through Jackson's path(), a missing integer field is stored as "0", a missing boolean as
		// "false", and a missing text field as null.
		killData.put("id", String.valueOf(killListJson.path("killListId").getIntValue()));
		killData.put("battleLogId", String.valueOf(killListJson.path("battleResultLogId").getIntValue()));
		killData.put("opponentId", String.valueOf(killListJson.path("opponentId").getIntValue()));
		killData.put("opponentName", killListJson.path("opponentName").getTextValue());
		killData.put("level", String.valueOf(killListJson.path("level").getIntValue()));
		killData.put("atk", String.valueOf(killListJson.path("atk").getIntValue()));
		killData.put("guildName", killListJson.path("guildName").getTextValue());
		killData.put("health", String.valueOf(killListJson.path("health").getIntValue()));
		killData.put("remainTime", String.valueOf(killListJson.path("remainTime").getIntValue()));
		killData.put("thumbnail", killListJson.path("thumbnail").getTextValue());
		killData.put("title_thumbnail", killListJson.path("title_thumbnail").getTextValue());
		killData.put("memberName", killListJson.path("memberName").getTextValue());
		killData.put("memberId", String.valueOf(killListJson.path("memberId").getIntValue()));
		killData.put("isMine", String.valueOf(killListJson.path("isMine").getBooleanValue()));
		killData.put("hasRevenged", String.valueOf(killListJson.path("successfullyRevenged").getBooleanValue()));
		killData.put("msg", killListJson.path("msg").getTextValue());

		playerThumbnails.add(killListJson.path("thumbnail").getTextValue());

		Iterator<JsonNode> unitIterator = killListJson.path("leaderUnits").getElements();
		
		int index = 0;
		while(unitIterator.hasNext()) {
			JsonNode unit = unitIterator.next();
			
			killData.put("unit"+String.valueOf(index), unit.path("unitCardThumbnail").getTextValue());
			unitThumbnails.add(unit.path("unitCardThumbnail").getTextValue());
			
			index ++;
		}
		
		// Pads the unit slots up to five with "noImage". For example, 2 leader units give unit0
		// and unit1 from the data and unit2 to unit4 as "noImage", so 5 entries are added to
		// unitThumbnails. With more than 5 units, every unit is kept and none are padded.
		for (int i=index;i<5;i++) {
			killData.put("unit"+String.valueOf(i), "noImage");
			unitThumbnails.add("noImage");
		}
		
		killList.add(killData);
	}
	
	public KillListType getKillListType(){
		return type;
	}

	@Override
	public void onMoreButtonClicked(int page) {
		// Pages the tab that was last requested, because type holds the latest requested value.
		requestKillList(page, type);
	}
}
