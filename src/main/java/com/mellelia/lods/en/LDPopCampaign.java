/*
 * Shows a pop-up list of campaigns and opens login-bonus and continue-bonus pop-ups on top of it.
 * The list comes from a JSON string in the launching intent, or from a "mypage"/"index" API
 * request when that extra is absent. Either way getItemList turns campaignArray into string maps
 * for LDListViewCampaignItem. Bonus pop-ups are started for result, and onActivityResult sends
 * each one through a web view request and back, using the "mode" extra to know which bonus to
 * reopen. Campaign taps on the klabid transfer page start an index request, whose outcome returns
 * through the APIRequestListener callbacks.
 */
package com.mellelia.lods.en;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.mellelia.lods.en.constants.LDTransferPage.TransferPage;
import com.mellelia.lods.en.custom.activities.LDActivityPop;
import com.mellelia.lods.en.klabid.LDKLabIDFunctions;
import com.mellelia.lods.en.klabid.LDKLabIDFunctions.APIRequestListener;
import com.mellelia.lods.en.klabid.LDKLabIDFunctions.APIRequestType;
import com.mellelia.lods.en.listview.LDListViewCampaignItem;
import com.mellelia.lods.en.top.LDCampaignFragment.ClickCallback;
import com.mellelia.lods.en.utils.LDUtilities;
import com.mellelia.lods.en.utils.OnControlledClickListener;
import com.mellelia.lods.en.utils.volley.ApiResponseHandler;
import com.mellelia.lods.en.utils.volley.RequestManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.codehaus.jackson.JsonNode;

public class LDPopCampaign extends LDActivityPop implements APIRequestListener, ClickCallback{
	/**
	 * Request codes that onActivityResult uses to tell the two bonus pop-ups and the web view
	 * apart.
	 */
	private static final int REQUEST_LOGIN_BONUS = 1;
	private static final int REQUEST_CONTINUE_BONUS = 2;
	private static final int REQUEST_WEBVIEW = 3;
	/**
	 * Intent extra keys; each holds a JSON string that is parsed with LDUtilities.getJsonNode.
	 */
	public static final String LOGIN_BONUS = "loginBonus";
	public static final String CONTINUE_BONUS = "continueBonus";
	public static final String INTENT_EXTRA_RESULT_JSON = "resultJSON";
	/**
	 * The launching intent, kept so onActivityResult can reread the bonus JSON when a pop-up is
	 * reopened after the web view.
	 */
	private Intent intent;
	/**
	 * Turned false when the login bonus pop-up opens, so that a continue bonus is not started in
	 * the same onCreate.
	 */
	private Boolean isLoginRewardActive;
	private LDKLabIDFunctions klabIdAPIs;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContent(R.layout.pop_campaign, 2131165935);
		//Initialize klabid api's class
		klabIdAPIs = new LDKLabIDFunctions(this, this);

		// Reset on every creation, so only a login bonus shown by this instance can suppress the
		// continue bonus.
		isLoginRewardActive = true;

		intent = getIntent();

		if (!intent.hasExtra(INTENT_EXTRA_RESULT_JSON)){
			// Campaign list
			httpRequest();
		}else{
			JsonNode result = LDUtilities.getJsonNode(intent.getStringExtra(INTENT_EXTRA_RESULT_JSON));

			ListView campaignList = (ListView) findViewById(R.id.CampaignListView);
			campaignList.setCacheColorHint(Color.TRANSPARENT);
			campaignList.getAdapter();
			// The activity itself is passed as the ClickCallback, so taps on list rows reach
			// onCampaignClicked.
			campaignList.setAdapter(new LDListViewCampaignItem(this, getItemList(result), this));
		}

		// Close button
		findViewById(R.id.ButtonCampaignClose).setOnClickListener(new OnControlledClickListener(){
			public void onControlledClick(View v) {
				onBackPressed();
			}
		});

		// Login is checked before continue: if the login pop-up opens, isLoginRewardActive becomes
		// false and checkContinueBonus skips its pop-up, so onCreate starts at most one bonus
		// pop-up.
		if (intent.hasExtra(LOGIN_BONUS)){
			checkLoginBonus(LDUtilities.getJsonNode(intent.getStringExtra(LOGIN_BONUS)));
		}

		if (intent.hasExtra(CONTINUE_BONUS)){
			checkContinueBonus(LDUtilities.getJsonNode(intent.getStringExtra(CONTINUE_BONUS)));
		}
	}

	@Override
	public void onBackPressed(){
		// The caller gets RESULT_OK however the pop-up is closed, whether by the back key or by
		// the close button, which calls this method.
		setResult(RESULT_OK);
		super.onBackPressed();
	}

	/**
	 * Returns null for null data. Otherwise each campaignArray element becomes one map of strings.
	 * Numbers pass through getIntValue and String.valueOf, so {"transfer_page_id": 5} gives "5"
	 * and a missing number gives "0". A missing text field gives null. With no campaignArray, path
	 * yields a missing node with no elements, so the list is empty.
	 */
	final List getItemList(JsonNode data){
		List itemList = new ArrayList();
		Iterator<JsonNode> iterator;
		if (data == null){
			itemList = null;
		}else{
			iterator = data.path("campaignArray").getElements();
			while(iterator.hasNext()){
				HashMap map = new HashMap();
				JsonNode elm = iterator.next();
				map.put("image_path", elm.path("image_path").getTextValue());
				map.put("image2_height", String.valueOf(elm.path("image2_height").getIntValue()));
				map.put("image2_path", elm.path("image2_path").getTextValue());
				map.put("title", elm.path("title").getTextValue());
				map.put("detail", elm.path("detail").getTextValue());
				map.put("start_at", elm.path("start_at").getTextValue());
				map.put("end_at", elm.path("end_at").getTextValue());
				map.put("transfer_page_id", String.valueOf(elm.path("transfer_page_id").getIntValue()));
				map.put("transfer_page_parameter", String.valueOf(elm.path("transfer_page_parameter").getIntValue()));
				itemList.add(map);
			}
		}
		return itemList;
	}

	/**
	 * The request runs asynchronously, so the list stays without an adapter until onSuccess runs;
	 * onError leaves the list as it is.
	 */
	private void httpRequest() {
		
		RequestManager.sendApiRequest("mypage", "index", new ApiResponseHandler(LDPopCampaign.this) {
	        public void onSuccess(JsonNode result) {
	    		ListView campaignList = (ListView) findViewById(R.id.CampaignListView);
	    		campaignList.setCacheColorHint(Color.TRANSPARENT);
	    		campaignList.setAdapter(new LDListViewCampaignItem(LDPopCampaign.this, getItemList(result), LDPopCampaign.this));
	        }
	        public void onError(VolleyError error, JsonNode result, String msg) { }
	    });
	}
	
	/**
	 * The pop-up opens only when isFirstLogin is true; a missing or non-boolean value reads as
	 * false. isFromWebview false marks the first display, as opposed to the reopen in
	 * onActivityResult.
	 */
	public void checkLoginBonus(JsonNode result){
		boolean loginFlag = result.path("isFirstLogin").getBooleanValue();

		if (loginFlag){
			Intent intent = new Intent(getApplicationContext(),LDPopLoginBonus.class);
			intent.putExtra("resultJSON",result.toString());
			intent.putExtra("isFromWebview", false);
			startActivityForResultTranslucent(intent, REQUEST_LOGIN_BONUS);
			isLoginRewardActive = false;
		}
	}
	public void checkContinueBonus(JsonNode result){
		// Only the elapsed_day_bonus sub-object is forwarded, which is the object whose fields
		// LDPopContinueBonus reads.
		boolean continueFlag = result.path("elapsed_day_bonus").path("display_enabled").getBooleanValue();

		if (continueFlag && isLoginRewardActive){
			Intent intent = new Intent(getApplicationContext(),LDPopContinueBonus.class);
			intent.putExtra("resultJSON",result.path("elapsed_day_bonus").toString());
			startActivityForResultTranslucent(intent, REQUEST_CONTINUE_BONUS);
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode , Intent data)
	{
		super.onActivityResult(requestCode,resultCode,data);
		// Any other result code, such as a cancel, ends the chain and nothing is reopened.
		if (resultCode == RESULT_OK){
			switch (requestCode){
			// A bonus pop-up that returns OK hands back an intent aimed at the web view. The mode
			// extra is added to that same intent, and the web view's result is expected to still
			// carry it when REQUEST_WEBVIEW returns.
			case REQUEST_LOGIN_BONUS:
				// Webviewあり
				data.putExtra("mode", "login");
				startActivityForResultTranslucent(data, REQUEST_WEBVIEW);
				overridePendingTransition( R.anim.scale_depth_out, R.anim.activity_fade_out );
				break;
			case REQUEST_CONTINUE_BONUS:
				// Webviewあり
				data.putExtra("mode", "continue");
				startActivityForResultTranslucent(data, REQUEST_WEBVIEW);
				overridePendingTransition( R.anim.scale_depth_out, R.anim.activity_fade_out );
				break;
			// Reopens the matching bonus pop-up once the web view closes with OK.
			case REQUEST_WEBVIEW:
				if (data.getStringExtra("mode").equals("login")){
					// Here intent is still the activity field, because the local variable declared
					// on the next line is not yet in scope.
					JsonNode result = LDUtilities.getJsonNode(intent.getStringExtra(LOGIN_BONUS));
					Intent intent = new Intent(getApplicationContext(),LDPopLoginBonus.class);
					intent.putExtra("resultJSON",result.toString());
					// isFromWebview true tells the pop-up that it is being shown again after the
					// web view.
					intent.putExtra("isFromWebview", true);
					startActivityForResultTranslucent(intent, REQUEST_LOGIN_BONUS);
				}else if (data.getStringExtra("mode").equals("continue")){
					JsonNode result = LDUtilities.getJsonNode(intent.getStringExtra(CONTINUE_BONUS));
					Intent intent = new Intent(getApplicationContext(),LDPopContinueBonus.class);
					intent.putExtra("resultJSON",result.toString());
					startActivityForResultTranslucent(intent, REQUEST_CONTINUE_BONUS);
				}
			}
		}
	}

	@Override
	public void onCampaignClicked(Intent intent) {
		// Only the klabid transfer page is handled here; any other transfer page id is ignored.
		if(intent.hasExtra("transferPageId")){
			if(intent.getIntExtra("transferPageId", Integer.MIN_VALUE) == TransferPage.KLAB_ID_TRANSFER_PAGE.getTransferId()){
				klabIdAPIs.indexRequest();
			} 
		}
	}

	@Override
	public void onAPIRequestSuccess(APIRequestType requestType, JsonNode result) {
		// Only the index response is acted on; any other request type is ignored.
		switch (requestType) {
		case API_KLAB_ID_INDEX:
			klabIdAPIs.selectScreenByResponse(result, this, false);
			break;
		default:
			break;
		}
	}

	@Override
	public void onAPIRequestError(APIRequestType requestType, JsonNode result, String msg) {
		// Errors from every request type go to the same dialog.
		klabIdAPIs.showResultBasedErrorDialog(result, msg);
	}
}
