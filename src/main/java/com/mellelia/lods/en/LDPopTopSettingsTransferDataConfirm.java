/*
 * Asks the player to confirm a data transfer for the user id passed in, and on confirmation sends
 * that id and a passcode to the transfer execute API. Success opens the transfer restart screen;
 * failure shows the default error dialog and closes this popup. The tutorial extra only changes
 * which message text surrounds the user id.
 */
package com.mellelia.lods.en;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.android.volley.VolleyError;
import com.mellelia.lods.en.custom.activities.LDActivityPop;
import com.mellelia.lods.en.custom.views.LDTextViewBold;
import com.mellelia.lods.en.utils.LDGlobals;
import com.mellelia.lods.en.utils.OnControlledClickListener;
import com.mellelia.lods.en.utils.volley.ApiResponseHandler;
import com.mellelia.lods.en.utils.volley.RequestManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.codehaus.jackson.JsonNode;

public class LDPopTopSettingsTransferDataConfirm extends LDActivityPop {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContent(R.layout.screen_pop_top_settings_transfer_data_confirm);

		String userId = getIntent().getStringExtra("userIdStr");

		// Only the presence of the tutorial extra matters, not its value.
		if (getIntent().hasExtra("tutorial")) {
			((LDTextViewBold) findViewById(R.id.postPopTopTransferConfirmContent))
					.setText(String
							.format(LDGlobals
									.getResources()
									.getString(
											R.string.post_PopTopSettingsTransferDataConfirm_Content__2),
									userId));
		} else {
			((LDTextViewBold) findViewById(R.id.postPopTopTransferConfirmContent))
					.setText(String
							.format(getResources()
									.getString(
											R.string.post_PopTopSettingsTransferDataConfirm_Content__1),
									userId));
		}

		findViewById(R.id.postPopTopTransferConfirmCancelBtn)
				.setOnClickListener(new OnControlledClickListener() {
					@Override
					public void onControlledClick(View v) {
						back();
					}
				});

		findViewById(R.id.postPopTopTransferConfirmOkBtn)
				.setOnClickListener(new OnControlledClickListener() {
					@Override
					public void onControlledClick(View v) {
						List<NameValuePair> data = new ArrayList<NameValuePair>();

						Intent intent = getIntent();

						// The id and passcode are read from the intent again at click time and
						// sent as the code and password fields.
						String userId = intent
								.getStringExtra("userIdStr");
						data.add(new BasicNameValuePair("code", userId));

						String passcodeStr = intent
								.getStringExtra("passcodeStr");
						data.add(new BasicNameValuePair("password", passcodeStr));

						RequestManager.sendApiRequest("transfer", "execute",
								data, new ApiResponseHandler(
										LDPopTopSettingsTransferDataConfirm.this,
										true) {
									@Override
									public void onSuccess(JsonNode node) {
										Intent intent = new Intent(
												getApplicationContext(),
												LDTabMenuTransferRestart.class);
										// With FLAG_ACTIVITY_CLEAR_TOP, if the restart screen is
										// already in this task, the activities above it are closed
										// and that instance is brought to the front instead of a
										// new one being stacked.
										intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
										startActivityTranslucent(intent);
									}

									@Override
									public void onError(VolleyError volleyError,
											JsonNode node, String error) {
										// The dialog is shown before finish, so the error is still
										// reported while the popup closes.
										this.showDefaultErrorDialog(
												LDPopTopSettingsTransferDataConfirm.this,
												node, error);
										finish();
									}
								});
					}
				});
	}
}
