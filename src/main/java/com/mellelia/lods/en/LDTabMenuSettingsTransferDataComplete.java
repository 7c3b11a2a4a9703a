/*
 * Displays the transfer code and password passed in by LDTabMenuSettingsTransferData under
 * EXTRA_CODE and EXTRA_PASSWORD. Both the back button and back() open
 * LDTabMenuSettingsTransferDataId with the same values under savedCode and savedPassword before
 * the base back handling runs, so leaving this screen lands on the saved-ID view.
 */
package com.mellelia.lods.en;

import android.content.Intent;
import android.os.Bundle;

import com.mellelia.lods.en.custom.activities.LDActivityTabChild;
import com.mellelia.lods.en.custom.views.LDTextViewBold;

/** Extension of LDActivityTabChild that showed after creation of transfer ID. */
public class LDTabMenuSettingsTransferDataComplete extends LDActivityTabChild {
    /**
     * Kept in fields so that back() can forward them to the next screen.
     */
    private String code;
    private String password;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContent(R.layout.settings_transfer_data_complete);

        code = getIntent().getStringExtra(LDTabMenuSettingsTransferData.EXTRA_CODE);
        password = getIntent().getStringExtra(LDTabMenuSettingsTransferData.EXTRA_PASSWORD);

        ((LDTextViewBold)findViewById(R.id.input_transfer_id)).setText(code);
        ((LDTextViewBold)findViewById(R.id.input_transfer_password)).setText(password);
	}

    @Override
    public void onBackPressed() {
        // Routes the hardware back button through back() so that it also opens the saved-ID
        // screen.
        back();
    }

    @Override
    protected void back() {
        // Show the LDTabMenuSettingsTransferDataId activity if back button pressed
        Intent intent = new Intent(getApplicationContext(), LDTabMenuSettingsTransferDataId.class);
        intent.putExtra("savedCode", code);
        intent.putExtra("savedPassword", password);
        startActivityTranslucent(intent);
        super.back();
    }
}
