/*
 * Collects a user id and passcode for transferring existing data during the tutorial. When OK is
 * tapped, it checks that the id has at least USER_ID_CODE characters and the passcode is
 * non-empty. If both hold, it opens the transfer confirmation with both values and a "tutorial"
 * marker; otherwise it opens an acknowledgement popup with an error message. In both cases this
 * popup then closes.
 */
package com.mellelia.lods.en;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.mellelia.lods.en.custom.activities.LDActivityPop;
import com.mellelia.lods.en.custom.activities.LDPopAcknowledgement;
import com.mellelia.lods.en.utils.LDFormatNumber;
import com.mellelia.lods.en.utils.OnControlledClickListener;

public class LDPopTutorialTransferData extends LDActivityPop {

	/**
	 * Minimum accepted length of the user id, counted on the text as it appears in the field.
	 */
	int USER_ID_CODE = 11;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContent(R.layout.ld_pop_settings_transfer_data);
		
		//　閉じるボタン
		findViewById(R.id.ld_pop_settings_transfer_data_btn_close).setOnClickListener(new OnControlledClickListener() {
			public void onControlledClick(View v) {
				back();
			}
		});
		
		//　データ引き継ぎ「OK」ボタン　＞ 確認へ
		// EditTextに書式を設定
		final EditText userId = (EditText) findViewById(R.id.ld_pop_tutorial_transfer_data_edit_user_id);
		new LDFormatNumber(userId);
		findViewById(R.id.ld_pop_settings_transfer_data_btn_ok).setOnClickListener(new OnControlledClickListener() {
		  public void onControlledClick(View v) {
		    String userIdStr = userId.getText().toString();
		    String passcodeStr = ((EditText) findViewById(R.id.ld_pop_tutorial_transfer_data_edit_passcode)).getText().toString();
		    // An id of 10 characters fails and one of 11 passes; an empty passcode always fails.
		    if(!TextUtils.isEmpty(userIdStr) && userIdStr.length() >= USER_ID_CODE && !TextUtils.isEmpty(passcodeStr)){
		      Intent intent = new Intent(LDPopTutorialTransferData.this, LDPopTopSettingsTransferDataConfirm.class);
		      intent.putExtra("userIdStr", userIdStr);
		      intent.putExtra("passcodeStr", passcodeStr);
		      intent.putExtra("tutorial", "tutorial");
		      startActivityTranslucent(intent);
		    }else{
		      Intent intent = new Intent(LDPopTutorialTransferData.this, LDPopAcknowledgement.class);
		      intent.putExtra("title", getString(R.string.home_shop_pop_event_fail_title));
		      intent.putExtra("msg", getString(R.string.home_transfer_data_pop_error_enter_message));
		      startActivityTranslucent(intent);
		    }
		    // Runs on both branches, so this popup closes whether the confirmation or the error
		    // popup follows.
		    back();
		  }
		});
	}
}
