/*
 * Shows a two-button confirmation popup configured from intent extras. Button 1 returns
 * RESULT_CANCELED and button 2 returns RESULT_OK unless other codes are passed. Each button
 * finishes the activity and hands back the launching intent as result data, so the caller gets its
 * own extras back.
 */
package com.mellelia.lods.en.custom.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.views.LDButton;
import com.mellelia.lods.en.utils.LDGlobals;
import com.mellelia.lods.en.utils.OnControlledClickListener;

public class LDPopConfirmation extends LDActivityPop {
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		setContent(R.layout.popup_confirmation);
		
		final Intent intent = getIntent();
		LDButton btnMB1 = (LDButton) findViewById(R.id.btnConfirm1);
		LDButton btnMB2 = (LDButton) findViewById(R.id.btnConfirm2);
		
		String _title = intent.getStringExtra("title");
		if(_title != null)
		{
			((TextView)findViewById(R.id.messagebox_title)).setText(_title);
		}
		
		String _msg = intent.getStringExtra("msg");
		if(_msg != null)
		{
			((TextView)findViewById(R.id.text)).setText(_msg);
		}
		
		String _btnNm1 = intent.getStringExtra("btnNm1");
		if(_btnNm1 != null)
		{
			btnMB1.setText(_btnNm1);
		}
		
		String _btnNmColor1 = intent.getStringExtra("btnNm1Color");
		if(_btnNmColor1 != null)
		{
			if(_btnNmColor1.equals("gold"))
			{
				btnMB1.setTextColor(getResources().getColor(R.color.btn_enabled_txt_color));
			}
			else
			{
				btnMB1.setTextColor(getResources().getColor(R.color.white));
			}
		}
		
		// The cancel background depends on the application name, and other names keep the layout's
		// background. Pressed style 1 is applied whenever this extra is true.
		if(getIntent().getBooleanExtra("isCancelBlack", false))
		{
			if(LDGlobals.getApplicationName().equals("Eternal"))
			{
				btnMB1.setBackgroundResource(R.drawable.bg_btn_black);
			}
			else if(LDGlobals.getApplicationName().equals("Lord of the Dragons"))
			{
				btnMB1.setBackgroundResource(R.drawable.bg_btn_dark_gray);
			}
			btnMB1.setPressedStyle(1);
		}
		
		// When no result code is given, button 1 defaults to RESULT_CANCELED and button 2 to
		// RESULT_OK.
		final int btnNmResultCode1 = intent.getIntExtra("btnNm1ResultCode", RESULT_CANCELED);
		btnMB1.setOnClickListener(new OnControlledClickListener() {
			
			@Override
			public void onControlledClick(View v) {
				// Returns the launching intent unchanged, extras and all, as the result data.
				LDPopConfirmation.this.setResult(btnNmResultCode1, 
						LDPopConfirmation.this.getIntent());
				LDPopConfirmation.this.finish();
			}
		});
		
		String _btnNm2 = intent.getStringExtra("btnNm2");
		if(_btnNm2 != null)
		{
			btnMB2.setText(_btnNm2);
		}
		
		final int btnNmResultCode2 = intent.getIntExtra("btnNm2ResultCode", RESULT_OK);
		btnMB2.setOnClickListener(new OnControlledClickListener() {
			
			@Override
			public void onControlledClick(View v) {
				LDPopConfirmation.this.setResult(btnNmResultCode2, 
						intent);
				LDPopConfirmation.this.finish();
			}
		});
		
		// A value of 0 means no colour was given. These colour resource ids are applied after the
		// "btnNm1Color" choice, so they override it.
		int btnNmTextColor1 = intent.getIntExtra("btnNm1TextColor", 0);
		if(btnNmTextColor1 != 0)
		{
			btnMB1.setTextColor(getResources().getColor(btnNmTextColor1));
		}
		
		int btnNmTextColor2 = intent.getIntExtra("btnNm2TextColor", 0);
		if(btnNmTextColor2 != 0)
		{
			btnMB2.setTextColor(getResources().getColor(btnNmTextColor2));
		}
		
		// Applied after the isCancelBlack handling, so a resource id passed here replaces that
		// background.
		int btnNmResource1 = intent.getIntExtra("btnNm1Resource", 0);
		if(btnNmResource1 != 0)
		{
			btnMB1.setBackgroundResource(btnNmResource1);
			btnMB1.setPressedStyle(1);
		}
		
		int btnNmResource2 = intent.getIntExtra("btnNm2Resource", 0);
		if(btnNmResource2 != 0)
		{
			btnMB2.setBackgroundResource(btnNmResource2);
			btnMB2.setPressedStyle(1);
		}
	}
}
