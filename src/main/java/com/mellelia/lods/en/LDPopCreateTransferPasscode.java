/*
 * Passcode entry pop-up. Cancel closes without setting a result; Decide returns the field's text
 * under RESULT_DATA_PASSCODE with RESULT_OK. A single listener serves both buttons and picks the
 * action by view id.
 */
package com.mellelia.lods.en;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.mellelia.lods.en.custom.activities.LDActivityPop;
import com.mellelia.lods.en.utils.OnControlledClickListener;

public class LDPopCreateTransferPasscode extends LDActivityPop {
	public static final String RESULT_DATA_PASSCODE = "passcode";
	EditText mEditText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContent(R.layout.pop_create_transfer_passcode);

		findViewById(R.id.PopCreateTransferPasscodeButtonCancel).setOnClickListener(mClickListener);
		findViewById(R.id.PopCreateTransferPasscodeButtonDecide).setOnClickListener(mClickListener);
		// Assigned after the listeners are registered, which is enough because it is only read
		// when Decide is clicked.
		mEditText = (EditText) findViewById(R.id.editText1);
	}

	/**
	 * Field initializers run before onCreate, so this listener already exists when onCreate
	 * registers it.
	 */
	private OnControlledClickListener mClickListener = new OnControlledClickListener() {
		@Override
		public void onControlledClick(View v) {
			switch(v.getId()) {
			case R.id.PopCreateTransferPasscodeButtonCancel:
				back();
				break;
			case R.id.PopCreateTransferPasscodeButtonDecide:
				Intent intent = new Intent();
				// The text is returned as typed, with no trimming or empty check, so an empty
				// field yields an empty string.
				intent.putExtra(RESULT_DATA_PASSCODE, mEditText.getText().toString());
				setResult(RESULT_OK, intent);
				back();
				break;
			}
		}
	};
}
