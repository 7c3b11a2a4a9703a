/*
 * Shows a saved transfer code and password taken from the savedCode and savedPassword extras, and
 * offers a button that cancels the transfer. The button sends a "transfer" "cancel" request. On
 * success it opens LDTabMenuSettingsTransferData and finishes, and that screen rebuilds its state
 * from a fresh verification. On failure an error dialog is shown for a result, and its return
 * reopens LDTabMenuSettingsTransferData.
 */
package com.mellelia.lods.en;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.android.volley.VolleyError;
import com.mellelia.lods.en.custom.activities.LDActivityTabChild;
import com.mellelia.lods.en.custom.views.LDTextViewBold;
import com.mellelia.lods.en.utils.OnControlledClickListener;
import com.mellelia.lods.en.utils.volley.ApiResponseHandler;
import com.mellelia.lods.en.utils.volley.RequestManager;

import org.codehaus.jackson.JsonNode;

/** Extension of LDActivityTabChild to show the transfer ID value to the user. */
	public class LDTabMenuSettingsTransferDataId extends LDActivityTabChild {
        /**
         * Request code for the cancel error dialog, handled in onActivityResult.
         */
        private static final int REQUEST_ERROR = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContent(R.layout.transfer_id);

        Intent intent = getIntent();
        // These extras are set both by LDTabMenuSettingsTransferData and by
        // LDTabMenuSettingsTransferDataComplete.
        String savedCode = intent.getStringExtra("savedCode");
        String savedPassword = intent.getStringExtra("savedPassword");

        ((LDTextViewBold)findViewById(R.id.input_transfer_id)).setText(savedCode);
        ((LDTextViewBold)findViewById(R.id.input_transfer_password)).setText(savedPassword);

        // button for deactivate
        findViewById(R.id.btn_cancel_transfer).setOnClickListener(new OnControlledClickListener() {
            @Override
            public void onControlledClick(View v) {
                RequestManager.sendApiRequest("transfer", "cancel",
                        new ApiResponseHandler(LDTabMenuSettingsTransferDataId.this) {
                    @Override
                    public void onSuccess(JsonNode response) {
                        Intent intent = new Intent(getApplicationContext(), LDTabMenuSettingsTransferData.class);
                        startActivityTranslucent(intent);

                        // Finishing keeps this screen out of the back stack once the transfer is
                        // cancelled.
                        finish();
                    }

                    @Override
                    public void onError(VolleyError e, JsonNode data, String str) {
                        showErrorDialogForResult(LDTabMenuSettingsTransferDataId.this, data, str, null, REQUEST_ERROR);
                    }
                });
            }
        });
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_ERROR:
                // Runs for any result code, including a dismissed dialog, because resultCode is
                // not checked.
                startActivity(new Intent(this, LDTabMenuSettingsTransferData.class));
                break;
        }
    }
}
