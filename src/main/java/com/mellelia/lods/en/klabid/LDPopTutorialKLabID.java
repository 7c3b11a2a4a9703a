package com.mellelia.lods.en.klabid;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.mellelia.lods.en.LDPopTutorialTransferData;
import com.mellelia.lods.en.LDTabMenuTransferRestart;
import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.activities.LDActivityPop;
import com.mellelia.lods.en.klabid.LDKLabIDFunctions.APIRequestListener;
import com.mellelia.lods.en.klabid.LDKLabIDFunctions.APIRequestType;
import com.mellelia.lods.en.utils.OnControlledClickListener;

import org.codehaus.jackson.JsonNode;

/**
 * Handles the popup tutorial screen for KLab ID
 *
 */
public class LDPopTutorialKLabID extends LDActivityPop implements APIRequestListener {
	
	/**
	 * intent extras used to set up the screen
	 */
	public static final String EXTRA_IS_KLAB_ID_ENABLED = "is_klab_id_enabled";
	public static final String EXTRA_IS_PASSCODE_ENABLED = "is_passcode_enabled";
	public static final String EXTRA_TRANSFER_NOTICE = "passcode_detail";
	
	/**
	 * request codes for the pop-ups
	 */
	private static final int REQUEST_CONFIRMATION = 1;
	private static final int REQUEST_PROCEED_CONFIRMATION = 2;
	
	/**
	 * Both stay null until setUpViews runs. The FAQ success branch depends on the help frame click
	 * being wired only there.
	 */
	private View helpHandle;
	private View helpFrame;

	/**
	 * Set to true before each FAQ request and cleared only after a successful one, so it remains
	 * true after a failed request.
	 */
	boolean isFirstFAQRequestFailed;

	LDKLabIDFunctions klabIdAPIs;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContent(2131362201);
		
		// This activity is both the context and the listener, so every API result arrives in
		// onAPIRequestSuccess or onAPIRequestError below.
		klabIdAPIs = new LDKLabIDFunctions(this,this);

		// Back button
		findViewById(R.id.BtnBack).setOnClickListener(onClickListener);

		//retreive data from intent
		retreiveDataForScreenSetup(getIntent());
	}

	/**
	 * The redirect reaches the running instance here. getIntent() still returns the launch intent
	 * because setIntent is not called.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		retreiveAuthCode(intent);
	}

	/**
	 * access the token from redirect intent
	 * @param intent
	 */
	private void retreiveAuthCode(Intent intent) {
		// Only intents flagged as coming from the redirect are handled; any other new intent is
		// ignored.
		if (intent.getBooleanExtra("from_redirect", false)) {
			String authCode = LDKLabIDFunctions.retreiveAuthCode(this);
			String state = intent.getStringExtra("extra_state");
			// The takeover request needs both a non-empty code and a valid state. If either check
			// fails, the error dialog is shown instead.
			if (!TextUtils.isEmpty(authCode) && klabIdAPIs.isStateValid(state)) {
				klabIdAPIs.processTakeOverRequest(authCode);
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
		// The presence of the notice key alone selects local setup. The passcode flag then
		// defaults to false when it is absent.
		if (intent.hasExtra(EXTRA_TRANSFER_NOTICE)) {
			setUpViews(intent.getBooleanExtra(EXTRA_IS_PASSCODE_ENABLED, false),
					intent.getStringExtra(EXTRA_TRANSFER_NOTICE));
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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Linking takes two confirmations. Cancelling either popup stops before the auth code is
		// requested.
		switch (requestCode) {
		case REQUEST_CONFIRMATION:
			if (resultCode == Activity.RESULT_OK) {
				klabIdAPIs.showConfirmationPopupForResult(2131494299,
						2131494041, 2131493402, 2131492984,
						REQUEST_PROCEED_CONFIRMATION);
			}
			break;
		case REQUEST_PROCEED_CONFIRMATION:
			if (resultCode == Activity.RESULT_OK) {
				klabIdAPIs.getAuthCode();
			}
			break;
		}
	}

	private OnControlledClickListener onClickListener = new OnControlledClickListener() {
		@Override
		public void onControlledClick(View v) {
			switch(v.getId()) {
			case R.id.BtnBack:
				back();
				break;
			case R.id.BtnLinkGeneral:
				klabIdAPIs.showConfirmationPopupForResult(2131494304,
						2131494025, 2131493402, 2131492986,
						REQUEST_CONFIRMATION);
				break;
			case R.id.BtnTransferData:
				//starts transfer data activity
				Intent menuTransferDataIntent = new Intent(LDPopTutorialKLabID.this, LDPopTutorialTransferData.class);
				startActivityTranslucent(menuTransferDataIntent);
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
		case API_KLAB_ID_INDEX:
			// path() gives a missing node for absent fields, so these read as false or null
			// instead of throwing.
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
		case API_PROCESS_TAKEOVER:
			final boolean isTransfer = jsonNode.get("is_transfer").asBoolean(false);
			if (isTransfer) {
				Intent intent = new Intent(getApplicationContext(), LDTabMenuTransferRestart.class);
				// Finishes any activities above an existing restart screen in this task.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivityTranslucent(intent);
			} else {
				final String resultMessage = jsonNode.get("result_message").asText();
				klabIdAPIs.showDefaultNotificationDialog(resultMessage);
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
        klabIdAPIs.showResultBasedErrorDialog(jsonResult, errorMessageReason);
    }

}
