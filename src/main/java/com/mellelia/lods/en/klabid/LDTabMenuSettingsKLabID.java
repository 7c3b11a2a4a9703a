package com.mellelia.lods.en.klabid;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.mellelia.lods.en.LDTabMenuSettingsTransferData;
import com.mellelia.lods.en.LDTabMenuTransferRestart;
import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.activities.LDActivityTabChild;
import com.mellelia.lods.en.klabid.LDKLabIDFunctions.APIRequestListener;
import com.mellelia.lods.en.klabid.LDKLabIDFunctions.APIRequestType;
import com.mellelia.lods.en.utils.OnControlledClickListener;

import org.codehaus.jackson.JsonNode;

public class LDTabMenuSettingsKLabID extends LDActivityTabChild implements APIRequestListener {
	private static final int REQUEST_CONFIRMATION = 1;
	private static final int REQUEST_PROCEED_CONFIRMATION = 2;
	
	private View helpHandle;
	private View helpFrame;
	
	boolean isFirstFAQRequestFailed;

	LDKLabIDFunctions klabIdAPIs;

	// holds the current API call. Necessary since retreiving auth code is the same operation for multiple actions
	static APIRequestType currentAPI = APIRequestType.API_PROCESS_TAKEOVER;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContent(2131362394);
		
		klabIdAPIs = new LDKLabIDFunctions(this,this);
		//retreive data from intent
		retreiveDataForScreenSetup(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// The redirect reaches the running instance here. getIntent() still returns the launch
		// intent because setIntent is not called.
		super.onNewIntent(intent);
		retreiveAuthCode(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		// Linking takes two confirmations. Cancelling either popup leaves currentAPI unchanged.
		case REQUEST_CONFIRMATION:
			if (resultCode == Activity.RESULT_OK) {
				klabIdAPIs.showConfirmationPopupForResult(2131494299,
						2131494041, 2131493402, 2131492984,
						REQUEST_PROCEED_CONFIRMATION);
			}
			break;
		case REQUEST_PROCEED_CONFIRMATION:
			if (resultCode ==  Activity.RESULT_OK) {
				// Set only after the second confirmation, so the earlier popups cannot change
				// which request the redirect triggers.
				currentAPI = APIRequestType.API_PROCESS_TAKEOVER;
				klabIdAPIs.getAuthCode();
			}
			break;
		}
	}

	/**
	 * check and retreive the auth code from the redirect activity
	 * @param intent
	 */
	private void retreiveAuthCode(Intent intent) {
		if (intent.getBooleanExtra("from_redirect", false)) {
			String authCode = LDKLabIDFunctions.retreiveAuthCode(this);
			String state = intent.getStringExtra("extra_state");
			// The request needs both a non-empty code and a valid state. If either check fails,
			// the error dialog is shown and currentAPI is left as it was.
			if (!TextUtils.isEmpty(authCode) && klabIdAPIs.isStateValid(state)) {
				sendApiRequestToServer(authCode);
			} else {
				String errorMessage = getResources().getString(2131493175);
				klabIdAPIs.showDefaultErrorDialog(errorMessage);
			}
		}
	}

	/**
	 * check if setup data has been passed through the intent
	 * @param intent
	 */
	private void retreiveDataForScreenSetup(Intent intent) {
		// Reuses the extra keys defined on the tutorial screen, so both screens accept the same
		// setup intent.
		if (intent.hasExtra(LDPopTutorialKLabID.EXTRA_TRANSFER_NOTICE)) {
			setUpViews(intent.getBooleanExtra(LDPopTutorialKLabID.EXTRA_IS_PASSCODE_ENABLED, false),
					intent.getStringExtra(LDPopTutorialKLabID.EXTRA_TRANSFER_NOTICE));
		} else {
			//make indexRequest if there is no data passed through intent
			klabIdAPIs.indexRequest();
		}
	}

	/**
	 * prepares the passed data for displaying in the view
	 * @param isPasscodeEnabled
	 * @param transferNotice
	 */
	private void setUpViews(boolean isPasscodeEnabled, String transferNotice) {
		//hides the background gray progress
		findViewById(R.id.gray_background).setVisibility(View.GONE);
		//displays the general non-passcode layout
		findViewById(R.id.llClickContainerGeneral).setVisibility(View.VISIBLE);
		//Proceed button
		findViewById(R.id.BtnProceed).setOnClickListener(onClickListener);
		//Unlink button
		findViewById(R.id.BtnUnlinkGeneral).setOnClickListener(onClickListener);
		//Link button
		findViewById(R.id.BtnLinkGeneral).setOnClickListener(onClickListener);
		//checks if passcode layout should be displayed
		if(isPasscodeEnabled) {
			findViewById(R.id.llClickContainerPassCode).setVisibility(View.VISIBLE);
			//displays passcode_detail
			if(transferNotice != null && !transferNotice.equals("")) {
				TextView tvNotice = findViewById(R.id.tv_passCode_detail);
				tvNotice.setVisibility(View.VISIBLE);
				tvNotice.setText(transferNotice);
			}
			//transfer button
			findViewById(R.id.BtnTransferData).setOnClickListener(onClickListener);
		}
		//setup help functions
		helpHandle = findViewById(R.id.HelpHandle);
		// The handle stays inert until the FAQ list has loaded.
		helpHandle.setClickable(false);
		helpFrame = findViewById(R.id.HelpFrame);
		helpFrame.setOnClickListener(onClickListener);
	}

	/**
	 * does the API request when the token is received
	 * @param authCode
	 */
	private void sendApiRequestToServer(String authCode) {
		// Any other request type is ignored here, and the auth code is dropped.
		switch (currentAPI) {
        case API_LINK_KLAB_ID:
            klabIdAPIs.linkGameDataRequest(authCode);
            break;
        case API_UNLINK_KLAB_ID:
            klabIdAPIs.unlinkGameDataRequest(authCode);
            break;
        case API_PROCESS_TAKEOVER:
        	//set after the proceed confirmation
        	klabIdAPIs.processTakeOverRequest(authCode);
            break;
        }
	}

	private OnControlledClickListener onClickListener = new OnControlledClickListener() {
		@Override
		public void onControlledClick(View v) {
			switch(v.getId()) {
			// The link button goes through the confirmation popups and ends in a takeover request.
			// The link request itself is sent from BtnProceed.
			case R.id.BtnLinkGeneral:
				klabIdAPIs.showConfirmationPopupForResult(2131494304,
						2131494025, 2131493402, 2131492986,
						REQUEST_CONFIRMATION);
				break;
			case R.id.BtnUnlinkGeneral:
				// Unlink and proceed skip confirmation and request the auth code at once.
				currentAPI = APIRequestType.API_UNLINK_KLAB_ID;
				klabIdAPIs.getAuthCode();
				break;
			case R.id.BtnTransferData:
				//starts transfer data activity
				Intent intent = new Intent(LDTabMenuSettingsKLabID.this, LDTabMenuSettingsTransferData.class);
				startActivity(intent);
				break;
			case R.id.BtnProceed:
				currentAPI = APIRequestType.API_LINK_KLAB_ID;
				klabIdAPIs.getAuthCode();
				break;
			case R.id.HelpFrame:
				isFirstFAQRequestFailed = true;
				klabIdAPIs.getFAQList();
				break;
			}
		}
	};
	
	@Override
	public void onAPIRequestSuccess(APIRequestType reqType, JsonNode jsonNode) {
		switch (reqType) {
		case API_LINK_KLAB_ID:
		// Both results carry only a message to show.
		case API_UNLINK_KLAB_ID:
			final String resultMessage = jsonNode.get("result_message").asText();
			klabIdAPIs.showDefaultNotificationDialog(resultMessage);
			break;
		case API_PROCESS_TAKEOVER:
			final boolean isTransfer = jsonNode.get("is_transfer").asBoolean(false);
			if (isTransfer) {
				Intent intent = new Intent(getApplicationContext(), LDTabMenuTransferRestart.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivityTranslucent(intent);
			} else {
				// Needs a separate name because all cases of a switch share one scope.
				final String resultMessage2 = jsonNode.get("result_message").asText();
				klabIdAPIs.showDefaultNotificationDialog(resultMessage2);
			}
			break;
		case API_KLAB_ID_INDEX:
			boolean isPasscodeEnabled = jsonNode.path("is_passcode_enabled").getBooleanValue();
			// Stored statically before the enabled check, so it is updated even when the screen is
			// never set up.
			LDKLabIDFunctions.isPasscodeSavingEnabled = jsonNode.path("is_passcode_saving_enabled").getBooleanValue();
			String transferNotice = jsonNode.path("passcode_detail").getTextValue();
			
			boolean isKLabIDEnabled = jsonNode.path("is_klab_id_enabled").getBooleanValue();
			// When disabled, the views stay hidden and the gray background remains.
			if (isKLabIDEnabled) {
				//setup screen here
				setUpViews(isPasscodeEnabled, transferNotice);
				//then retreive any auth code if there is any
				retreiveAuthCode(getIntent());
			}
			break;
		case API_KLAB_ID_FAQ:
			// Removing the listener stops reloads after a success. On error the listener stays, so
			// tapping again retries.
			helpFrame.setOnClickListener(null);
			klabIdAPIs.setUpFAQList(jsonNode, isFirstFAQRequestFailed);
			//reset the flag once the FAQ list has been set up
			isFirstFAQRequestFailed = false;
			//set helpHandle to clickable
			helpHandle.setClickable(true);
			break;
		}
	}

	@Override
    public void onAPIRequestError(APIRequestType reqType, JsonNode jsonResult,
            String errorMessageReason) {
        // Errors from every request type, including FAQ, end here.
        klabIdAPIs.showResultBasedErrorDialog(jsonResult, errorMessageReason);
    }

}
