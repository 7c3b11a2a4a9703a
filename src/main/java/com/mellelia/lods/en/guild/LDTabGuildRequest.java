/*
 * Shows two paged lists under sub-tabs: incoming guild join requests ("joinReqList") at tab
 * position 0 and sent invitations ("inviteHistory") at any other position. Both lists share one
 * LDListView, and getList swaps in the adapter that matches the tab. Results from popups are
 * handled in onActivityResult: a processed request is accepted or rejected, a cancelled invitation
 * is deleted. Each successful action opens an acknowledgement popup with REFRESH_LIST, and that
 * popup's OK result reloads page one of the selected tab. The more button calls back into
 * onMoreButtonClicked, which appends the next page.
 */
package com.mellelia.lods.en.guild;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.android.volley.VolleyError;
import com.mellelia.lods.en.R;
import com.mellelia.lods.en.api.TabGuildAPIFunctions;
import com.mellelia.lods.en.custom.activities.LDActivityTabChild;
import com.mellelia.lods.en.custom.activities.LDPopAcknowledgement;
import com.mellelia.lods.en.custom.views.LDListView;
import com.mellelia.lods.en.custom.views.LDSubTabs;
import com.mellelia.lods.en.listview.LDListViewGuildInviteRequests;
import com.mellelia.lods.en.listview.LDListViewGuildInvites;
import com.mellelia.lods.en.utils.MoreButtonController;
import com.mellelia.lods.en.utils.volley.ApiResponseHandler;
import com.mellelia.lods.en.utils.volley.RequestManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.codehaus.jackson.JsonNode;

public class LDTabGuildRequest
	extends
	LDActivityTabChild
	implements 
	MoreButtonController.MoreButtonListener {

	/********************************************************
	 * FIELDS
	 *******************************************************/
	public static final int REQUEST_CODE_PROCESS_REQUEST 	= 1;
	public static final int REQUEST_CODE_CANCEL_LISTS 		= 2;
	public static final int REFRESH_LIST					= 3;
	/**
	 * Page 1 replaces the current adapter contents; any other page is appended to them.
	 */
	private final int FIRST_PAGE							= 1;
	
	/**
	 * Both adapters are created once in onCreate and attached to the single listView in turn,
	 * depending on the selected tab.
	 */
	LDListViewGuildInviteRequests listviewRequests;
	LDListViewGuildInvites listviewInvites;
	private LDSubTabs subTabs;
	LDListView listView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContent(R.layout.activity_guild_invites);
		
		// ## Sub-Tabs ##
		ArrayList <String> menu = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.guild_invite_titles_array)));
		// Ids in the same order as the titles: position 0 is requests, position 1 is invitations;
		// the tabs start at position 0.
		List<Integer> menuID = new ArrayList<Integer>();
		menuID.add(R.string.guild_requests_title);
		menuID.add(R.string.guild_invitations_title);
		
		subTabs = new LDSubTabs(this, menu, menuID, 0){
			@Override
			protected void onClickMenu(int position) {
				// Switching tabs always reloads from the first page, which also reattaches the
				// adapter for that tab.
				getList(position, FIRST_PAGE);
			}
		};

		// Text settings
		subTabs.isBold(true);
		subTabs.setTextSizeDimensionID(R.dimen.text_size_tab_menu);
		
		subTabs.generateTabs((LinearLayout) findViewById(R.id.tab_wrapper));
		
		listviewRequests = new LDListViewGuildInviteRequests(this);
		listviewInvites = new LDListViewGuildInvites(this);
		
		listView = (LDListView) findViewById(R.id.list_guild_invites);
		listView.addEmptyView();
		// The more-button listener is registered before the first load, so the button already
		// works for the first page.
		listView.setMoreButtonListener(this);
		getList(subTabs.getposition(), FIRST_PAGE);
	}

	@Override
	protected void onDestroy() {
		listviewRequests = null;
		listviewInvites = null;
		super.onDestroy();
	}

	/********************************************************
	 * OVERRIDDEN METHODS
	 *******************************************************/
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than RESULT_OK, including a dismissed popup, is ignored; this applies
		// to REFRESH_LIST too.
		if (resultCode != RESULT_OK)
			return;

		// The id stays an empty string when the popup returns no data.
		String id = "";
		if (data != null)
			id = data.getStringExtra("id");

		if (requestCode == REQUEST_CODE_PROCESS_REQUEST) {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("p_id", id));
			
			// An "ap" extra of "yes" accepts the join request; any other value rejects it.
			if (data.getStringExtra("ap").equals("yes")) {
				RequestManager.sendApiRequest("guild", "joinReqAccept", params, new ApiResponseHandler(this) {
					@Override
					public void onSuccess(JsonNode itemInfo) {
						Intent intent = new Intent(getApplicationContext(), LDPopAcknowledgement.class);
						intent.putExtra("msg", getResources().getString(R.string.acknowledge_accept_request));
						intent.putExtra("title", getResources().getString(R.string.guild_process_request_title));
						// Opened with REFRESH_LIST so that closing the acknowledgement with OK
						// reloads the list through the branch below.
						startActivityForResultTranslucent(intent, REFRESH_LIST);
					}
			
					@Override
					public void onError(VolleyError error, JsonNode errors, String message) {}
				});
			} else {
				RequestManager.sendApiRequest("guild", "joinReqReject", params, new ApiResponseHandler(this) {
					@Override
					public void onSuccess(JsonNode itemInfo) {
						Intent intent = new Intent(getApplicationContext(), LDPopAcknowledgement.class);
						intent.putExtra("msg", getResources().getString(R.string.acknowledge_reject_request));
						intent.putExtra("title", getResources().getString(R.string.guild_process_request_title));
						startActivityForResultTranslucent(intent, REFRESH_LIST);
					}
			
					@Override
					public void onError(VolleyError error, JsonNode errors, String message) {}
				});
			}
		} else if (requestCode == REQUEST_CODE_CANCEL_LISTS) {
    		List<NameValuePair> params = new ArrayList<NameValuePair>();
    		// For a cancelled invitation, the same returned id is sent as target_id to
    		// "deleteInvite".
    		params.add(new BasicNameValuePair("target_id", id));
    		RequestManager.sendApiRequest("guild", "deleteInvite", params, new ApiResponseHandler(this) {
				@Override
				public void onSuccess(JsonNode itemInfo) {
					Intent intent = new Intent(getApplicationContext(), LDPopAcknowledgement.class);
					intent.putExtra("msg", getResources().getString(R.string.acknowledgement_guild_invitation_cancelled_message));
					intent.putExtra("title", getResources().getString(R.string.acknowledgement_guild_invitation_cancelled));
					startActivityForResultTranslucent(intent, REFRESH_LIST);
				}
		
				@Override
				public void onError(VolleyError error, JsonNode errors, String message) {}
    		});    		
    	} else if (requestCode == REFRESH_LIST) {
			// Reloads page one of whichever tab is currently selected, so the processed entry is
			// reflected.
			getList(subTabs.getposition(), FIRST_PAGE);
		}
	}
	
	/**
	 * page is final so the callbacks below can read it; it is sent as a string, e.g. 2 becomes
	 * "2".
	 */
	final void getList(int pos, final Integer page) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("page", page.toString()));
		
		if (pos == 0) {
			RequestManager.sendApiRequest("guild", "joinReqList", params, new ApiResponseHandler(this) {
				@Override
				public void onSuccess(JsonNode errors) {
					// The response's is_all_record flag is passed to the list to update the more
					// button.
					listView.updateMoreButton(errors.path("is_all_record").getBooleanValue());
					// On the first page the adapter is reattached, because the other tab's adapter
					// may be the one currently in the list; later pages only append rows and
					// notify.
					if (page.intValue() == FIRST_PAGE) {
						listviewRequests.setRequests(TabGuildAPIFunctions.getGuildRequest(errors));
						listView.setAdapter(listviewRequests);
					} else {
						listviewRequests.addRequests(TabGuildAPIFunctions.getGuildRequest(errors));
						listviewRequests.notifyDataSetChanged();
					}
				}
		
				@Override
				public void onError(VolleyError error, JsonNode errors, String message) {}
			});
		} else {
			RequestManager.sendApiRequest("guild", "inviteHistory", params, new ApiResponseHandler(this) {
				@Override
				public void onSuccess(JsonNode errors) {
					// The invitation history response is checked for null before any of it is
					// read.
					if (errors != null) {
						listView.updateMoreButton(errors.path("is_all_record").getBooleanValue());
						if (page.intValue() == FIRST_PAGE) {
							listviewInvites.setInvites(TabGuildAPIFunctions.getGuildInvite(errors));
							listView.setAdapter(listviewInvites);
						} else {
							listviewInvites.addInvites(TabGuildAPIFunctions.getGuildInvite(errors));
							listviewInvites.notifyDataSetChanged();
						}
					}
				}
		
				@Override
				public void onError(VolleyError error, JsonNode errors, String message) {}
			});
		}
	}

	@Override
	public void onMoreButtonClicked(int nextPage) {
		// nextPage comes from the more-button controller; e.g. after page 1 is shown, page 2 is
		// requested for the same tab and appended.
		getList(subTabs.getposition(), nextPage);
	}	
}
