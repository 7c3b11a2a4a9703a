/*
 * Lets the user type a new character name, shows the current one, and asks for confirmation before
 * returning the change. An empty or all-whitespace entry opens a warning pop-up instead. Otherwise
 * LDPopConfirmation is started for result with the trimmed name and with itemId and useItemType
 * copied from this activity's intent. When the confirmation returns OK, those three values go back
 * to this activity's caller as its own OK result, and the pop-up closes.
 */
package com.mellelia.lods.en;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mellelia.lods.en.custom.activities.LDActivityPop;
import com.mellelia.lods.en.custom.activities.LDPopAcknowledgement;
import com.mellelia.lods.en.custom.activities.LDPopConfirmation;
import com.mellelia.lods.en.objects.LDUser;
import com.mellelia.lods.en.utils.OnControlledClickListener;

public class LDPopChangeName extends LDActivityPop {
	/**
	 * Request code for the confirmation pop-up, matched in onActivityResult.
	 */
	public static final int REQUEST_CODE_CHANGE_NAME = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContent(R.layout.pop_change_name);

		TextView userNameText = (TextView)findViewById(R.id.TextViewUserName);
		userNameText.setText(LDUser.NAME);

		findViewById(R.id.buttonCancel).setOnClickListener(new OnControlledClickListener(){
			public void onControlledClick(View v) {
				back();
			}
		});

		findViewById(R.id.buttonModify).setOnClickListener(new OnControlledClickListener(){
			public void onControlledClick(View v) {
				EditText editText = (EditText)findViewById(R.id.editTextUserName);
				String name = editText.getText().toString();
				name = name.trim();
				// Because the text is trimmed first, "   " counts as empty and shows the warning;
				// the return keeps the confirmation from opening.
				if(name.length() == 0){
					Intent intent = new Intent(LDPopChangeName.this, LDPopAcknowledgement.class);
					intent.putExtra("title", getResources().getString(R.string.WarningTitle));
					intent.putExtra("msg", getResources().getString(R.string.PopCharacterNameInputTextError));
					startActivityTranslucent(intent);
					return;
				}
				
				Intent intent = new Intent(LDPopChangeName.this, LDPopConfirmation.class);
				intent.putExtra("title", getResources().getString(R.string.PopCharacterNameChangeConfirmationTitle));
				// The trimmed value is used for the empty check, the message and the name
				// extras.
				intent.putExtra("msg", String.format(getResources().getString(R.string.PopCharacterNameChangeConfirmationText),  name));
				intent.putExtra("name", name);
				intent.putExtra("isCancelBlack", true);
				intent.putExtra("btnNm1", getResources().getString(R.string.ButtonOK));
				intent.putExtra("btnNm2", getResources().getString(R.string.CommonButtonCancel));
				// Passed through the confirmation so they come back in its result data and can be
				// forwarded to the caller.
				intent.putExtra("itemId", getIntent().getStringExtra("itemId"));
				intent.putExtra("useItemType", getIntent().getStringExtra("useItemType"));
				intent.putExtra("newName", name);
				LDPopChangeName.this.startActivityForResultTranslucent(intent, REQUEST_CODE_CHANGE_NAME);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode , Intent data)
	{
		super.onActivityResult(requestCode,resultCode,data);
		switch (requestCode){
		case REQUEST_CODE_CHANGE_NAME:
			// A cancelled confirmation leaves this pop-up open, so the name can be edited again.
			if (resultCode == RESULT_OK){
				Intent intent = new Intent();
				// The values are read from the confirmation's result data, not from this
				// activity's own intent, so the confirmation must return them.
				intent.putExtra("itemId", data.getStringExtra("itemId"));
				intent.putExtra("newName", data.getStringExtra("newName"));
				intent.putExtra("useItemType", data.getStringExtra("useItemType"));
				setResult(RESULT_OK, intent);
				back();
			}
			break;
		}
	}
}
