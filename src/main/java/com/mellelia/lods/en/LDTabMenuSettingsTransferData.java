/*
 * Lets the user either create a transfer passcode or enter a transfer ID and passcode. On the
 * first resume it asks LDKLabIDFunctions for the old transfer verification, and the success
 * callback either hands over to LDTabMenuSettingsTransferDataId when a code is saved or shows the
 * input area. Creating a passcode runs through LDPopCreateTransferPasscode, a length check and a
 * "transfer" "save" request, and a successful save opens LDTabMenuSettingsTransferDataComplete.
 * Entering an ID and passcode opens LDPopTopSettingsTransferDataConfirm after its own checks.
 * Keyboard callbacks drop the fullscreen window flag while the soft keyboard is shown.
 */
package com.mellelia.lods.en;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.mellelia.lods.en.custom.activities.LDActivityTabChild;
import com.mellelia.lods.en.custom.activities.LDPopAcknowledgement;
import com.mellelia.lods.en.klabid.LDKLabIDFunctions;
import com.mellelia.lods.en.klabid.LDKLabIDFunctions.APIRequestListener;
import com.mellelia.lods.en.klabid.LDKLabIDFunctions.APIRequestType;
import com.mellelia.lods.en.utils.KeyboardStateUtil;
import com.mellelia.lods.en.utils.KeyboardStateUtil.OnKeyboardStateChangedListener;
import com.mellelia.lods.en.utils.LDFormatNumber;
import com.mellelia.lods.en.utils.OnControlledClickListener;
import com.mellelia.lods.en.utils.volley.ApiResponseHandler;
import com.mellelia.lods.en.utils.volley.RequestManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.codehaus.jackson.JsonNode;

/** Extension of LDActivityTabChild to create a transfer passcode or to enter a transfer ID and passcode. */
public class LDTabMenuSettingsTransferData 	extends LDActivityTabChild 
											implements APIRequestListener, OnKeyboardStateChangedListener {
    /**
     * Request codes for onActivityResult: a return from the save error dialog marks the screen for
     * refresh, and a return from the passcode popup triggers validation and saving.
     */
    private static final int REQUEST_ERROR_SAVE = 1;
    private static final int REQUEST_CREATE_PASSCODE = 2;

    /**
     * Extra keys that LDTabMenuSettingsTransferDataComplete reads to display the new code and
     * password.
     */
    public static final String EXTRA_CODE = "transferCode";
    public static final String EXTRA_PASSWORD = "transferPassword";

    private KeyboardStateUtil keyboardUtil;
    private LDKLabIDFunctions klabIdFunctions;

    /**
     * Gates the verification request in onResume so it runs once after onCreate and again only
     * after the save error dialog returns. Returning from the other popups does not refetch.
     */
    private boolean shouldRefresh;

    EditText userId, passCode;
    /**
     * Minimum length of the entered transfer ID: an ID of 10 characters is rejected and one of 11
     * is accepted.
     */
    int USER_ID_CODE = 11;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContent(R.layout.settings_transfer_data);

        // The activity is passed as the request listener, so verification results arrive in
        // onAPIRequestSuccess and onAPIRequestError.
        klabIdFunctions = new LDKLabIDFunctions(this, this);

        shouldRefresh = true;
        keyboardUtil  = new KeyboardStateUtil(this, this);
	}
	

	@Override
	protected void onResume () {
		super.onResume();
		
		if (shouldRefresh) {
            // The flag is cleared right after the request is sent, so later resumes show the views
            // built from this one response.
            klabIdFunctions.oldTransferVerification();
            shouldRefresh = false;
        }
	}

    /**
     * With a saved code, the screen switches to the saved-ID screen and this activity finishes.
     * Otherwise the input area is shown and the saving and entry sections are set up separately.
     */
    private void setUpViews(boolean isSaved, boolean isLocked, String savedCode, String savedPassword, String lockedDetail) {
        //show the LDTabMenuSettingsTransferDataId activity if code exist
            if (isSaved) {
            	showSavedPasscodeScreen(savedCode, savedPassword);
            } else {
                findViewById(R.id.layout_settings_transfer).setVisibility(View.GONE);
                findViewById(R.id.input_settings_transfer).setVisibility(View.VISIBLE);

                showSavingPartifEnabled();
                showEnterPasscodePartIfNotLocked(isLocked, lockedDetail);
            }
    }

    private void showSavingPartifEnabled() {
        // The save section's visibility follows the static isPasscodeSavingEnabled flag, but its
        // click listener is attached either way.
        findViewById(R.id.save_setting_passcode).setVisibility(LDKLabIDFunctions.isPasscodeSavingEnabled ? View.VISIBLE :
                View.GONE);
        findViewById(R.id.lbl_save_passcode).setOnClickListener(new OnControlledClickListener() {
            @Override
            public void onControlledClick(View v) {
                Intent intent = new Intent(LDTabMenuSettingsTransferData.this, LDPopCreateTransferPasscode.class);
                startActivityForResult(intent, REQUEST_CREATE_PASSCODE);
            }
        });
    }

    private void saveData(String passcode) {
        boolean anotherDevice = ((CheckBox) findViewById(R.id.checkbox_another_device)).isChecked();

        List<NameValuePair> params = new ArrayList<>();
        // The checkbox is sent as the string "1" when checked and "0" when not.
        params.add(new BasicNameValuePair("is_another_device", String.valueOf(anotherDevice ? 1 : 0)));
        params.add(new BasicNameValuePair("password", passcode));

        RequestManager.sendApiRequest("transfer", "save", params,
                new ApiResponseHandler(LDTabMenuSettingsTransferData.this, true) {
                    @Override
                    public void onSuccess(JsonNode transferData) {
                        // The server's code and password are forwarded to the completion screen.
                        // finish() removes this screen so back does not return to it.
                        final String code = transferData.path("code").getTextValue();
                        final String password = transferData.path("password").getTextValue();

                        Intent intent = new Intent(getApplicationContext(), LDTabMenuSettingsTransferDataComplete.class);
                        intent.putExtra(EXTRA_CODE, code);
                        intent.putExtra(EXTRA_PASSWORD, password);

                        startActivityTranslucent(intent);
                        finish();
                    }

                    @Override
                    public void onError(VolleyError e, JsonNode data, String str) {
                        // The dialog is started for a result so that its return sets shouldRefresh
                        // and the next onResume reloads the verification.
                        showErrorDialogForResult(LDTabMenuSettingsTransferData.this, data, str, null, REQUEST_ERROR_SAVE);
                    }
                }
        );
    }

    private void showEnterPasscodePartIfNotLocked(boolean isLocked, String lockDetails) {
        // Locked hides the entry layout and shows the lock message with its detail text. Unlocked
        // does the reverse.
        final int contentVisibility = isLocked ? View.GONE : View.VISIBLE;
        final int messageVisibility = isLocked ? View.VISIBLE : View.GONE;

        findViewById(R.id.layout_enter_transfer_passcode).setVisibility(contentVisibility);

        TextView lockMessage = (TextView) findViewById(R.id.locked_message_detail);
        lockMessage.setText(lockDetails);
        lockMessage.setVisibility(messageVisibility);


        // The fields and the transfer button are wired only when unlocked, so userId and passCode
        // stay null while the account is locked.
        if (!isLocked) {
            //initialize
            userId = (EditText)findViewById(R.id.input_userid);
            new LDFormatNumber(userId);
            passCode = (EditText)findViewById(R.id.input_password);
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);


            findViewById(R.id.btnTransfer).setOnClickListener(new OnControlledClickListener() {
                @Override
                public void onControlledClick(View v) {
                    String userIdStr = userId.getText().toString();
                    String passcodeStr = passCode.getText().toString();

                    // Rejects an empty ID, an ID shorter than USER_ID_CODE, or an empty passcode
                    // with an error popup. For example, a 10-character ID with any passcode fails.
                    // Valid input goes to the confirmation popup, which is not started for a
                    // result.
                    if (TextUtils.isEmpty(userIdStr) || userIdStr.length() < USER_ID_CODE ||
                            TextUtils.isEmpty(passcodeStr)) {
                        Intent intent = new Intent(LDTabMenuSettingsTransferData.this, LDPopAcknowledgement.class);
                        intent.putExtra("title", getString(R.string.settings_tab_transfer_error));
                        intent.putExtra("msg", getString(R.string.settings_tab_transfer_id_or_passcode_error));

                        startActivityTranslucent(intent);
                    } else {
                        Intent intent = new Intent(LDTabMenuSettingsTransferData.this, LDPopTopSettingsTransferDataConfirm.class);
                        intent.putExtra("userIdStr", userIdStr);
                        intent.putExtra("passcodeStr", passcodeStr);
                        startActivity(intent);
                    }
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_ERROR_SAVE:
                shouldRefresh = true;
                break;

            case REQUEST_CREATE_PASSCODE: {
                if (resultCode == RESULT_OK) {
                    // The passcode comes back from LDPopCreateTransferPasscode under the
                    // "passcode" extra and is only used on RESULT_OK.
                    checkPasscodeAndSave(data.getStringExtra("passcode"));
                }
                break;
            }
        }
    }

    private void checkPasscodeAndSave(String passcode) {
        // An empty passcode or one shorter than 6 characters shows an error popup: "12345" is
        // rejected and "123456" is sent to saveData.
        if (TextUtils.isEmpty(passcode) || passcode.length() < 6) {
            Intent intent = new Intent(this, LDPopAcknowledgement.class);

            intent.putExtra("title", getString(R.string.create_transfer_error_no_passcode_title));
            intent.putExtra("msg", getString(R.string.create_transfer_error_no_passcode_message));
            startActivity(intent);
        } else {
            saveData(passcode);
        }
    }

    private void showSavedPasscodeScreen(String savedCode, String savedPassword) {
        // LDTabMenuSettingsTransferDataId reads these extras. finish() keeps this screen out of
        // the back stack.
        Intent intent = new Intent(this, LDTabMenuSettingsTransferDataId.class);
        intent.putExtra("savedCode", savedCode);
        intent.putExtra("savedPassword", savedPassword);
        startActivity(intent);
        finish();
    }

    @Override
    public void onAPIRequestSuccess(APIRequestType type, JsonNode response) {
        switch (type) {
            case API_OLD_TRANSFER_VERIFICATION: {
                // path() returns Jackson's missing node for absent fields, so a missing flag reads
                // as false and a missing string as null.
                boolean isSaved = response.path("isSaved").getBooleanValue();
                boolean isLocked = response.path("isLocked").getBooleanValue();
                String savedCode = response.path("savedCode").getTextValue();
                String savedPassword = response.path("savedPassword").getTextValue();
                String lockedDetail = response.path("locked_detail").getTextValue();

                setUpViews(isSaved, isLocked, savedCode, savedPassword, lockedDetail);
                break;
            }

            default:
                break;
        }
    }

    @Override
    public void onAPIRequestError(APIRequestType type, JsonNode data, String errorStr) {
        // Every error is shown through the default dialog, whatever the request type.
        klabIdFunctions.showDefaultErrorDialog(errorStr);
    }

    /**
     * Tracks whether FLAG_FULLSCREEN is currently set on the window. It starts true, and the
     * checks make repeated show or hide events no-ops.
     */
    private boolean isFullscreen = true;

    @Override
    public void onKeyboardShow() {
        if (isFullscreen) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            isFullscreen = false;
        }
    }

    @Override
    public void onKeyboardHide() {
        if (!isFullscreen) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            isFullscreen = true;
        }
    }
}
