/*
 * Shows a one-button acknowledgement popup. Its layout, title, message, button label, text colour
 * and background come from intent extras, and the layout defaults stay in place for any extra that
 * is missing. Tapping the button always sets RESULT_OK and calls back. The returned intent carries
 * the caller's bundle extra if there is one, otherwise the "data" string if present, otherwise no
 * data.
 */
package com.mellelia.lods.en.custom.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.views.LDButton;
import com.mellelia.lods.en.utils.OnControlledClickListener;

public class LDPopAcknowledgement extends LDActivityPop {
	
	/**
	 * The bundle and layout keys are prefixed with this class's name. The remaining keys are plain
	 * strings.
	 */
	public static final String KEY_EXTRA_BUNDLE = LDPopAcknowledgement.class.getName() + ".extra.bundle";
	public static final String KEY_EXTRA_LAYOUT = LDPopAcknowledgement.class.getName() + ".extra.layout";
	public static final String KEY_EXTRA_TITLE = "title";
	public static final String KEY_EXTRA_MSG = "msg";
	public static final String KEY_EXTRA_BTN_NAME = "btnNm";
	public static final String KEY_EXTRA_BTN_TEXT_COLOR = "btnNmColor";
	public static final String KEY_EXTRA_DATA = "data";
	public static final String KEY_EXTRA_BTN_BG_GOLD = "isCloseGold";
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		final Intent intent = getIntent();
		
		// set layout
		setContent(intent.getIntExtra(KEY_EXTRA_LAYOUT, R.layout.popup_acknowledgement));
		
		// Set Title
		if(intent.getStringExtra(KEY_EXTRA_TITLE) != null) {
			((TextView)findViewById(R.id.messagebox_title)).setText(intent.getStringExtra(KEY_EXTRA_TITLE));
		}
		
		// Set Button Name
		String btnNm = intent.getStringExtra(KEY_EXTRA_BTN_NAME);
		if(btnNm != null)
		{
			((Button)findViewById(R.id.btnMB1)).setText(btnNm);
		}
		
		// "gold" selects the enabled-button text colour, and any other non-null value selects
		// white.
		String btnNmColor = intent.getStringExtra(KEY_EXTRA_BTN_TEXT_COLOR);
		if(btnNmColor != null)
		{
			if(btnNmColor.equals("gold"))
			{
				((LDButton)findViewById(R.id.btnMB1)).setTextColor(
						getResources().getColor(R.color.btn_enabled_txt_color));
			}
			else
			{
				((LDButton)findViewById(R.id.btnMB1)).setTextColor(
						getResources().getColor(R.color.white));
			}
		}
		
		// When this extra is set, the button gets the gold background and pressed style 1.
		if(getIntent().getBooleanExtra(KEY_EXTRA_BTN_BG_GOLD, false))
		{
			findViewById(R.id.btnMB1).setBackgroundResource(R.drawable.bg_btn_gold);
			((LDButton)findViewById(R.id.btnMB1)).setPressedStyle(1);
		}
		
		// Set Message
		String msg = intent.getStringExtra(KEY_EXTRA_MSG);
		if(msg != null) {
			((TextView)findViewById(R.id.text)).setText(msg);
		}

		// Set btnMB1 Callback; Close
		findViewById(R.id.btnMB1).setOnClickListener(new OnControlledClickListener() {
			
			@Override
			public void onControlledClick(View v) {
				final Intent returnIntent = new Intent();
				
				// The bundle takes precedence over the data string: if both extras are present,
				// only the bundle is returned.
				if(getIntent().hasExtra(KEY_EXTRA_BUNDLE))
				{
					final Bundle returnBundle = getIntent().getBundleExtra(KEY_EXTRA_BUNDLE);
					returnIntent.putExtra(KEY_EXTRA_BUNDLE, returnBundle);
					setResult(RESULT_OK, returnIntent);
				}
				// Retrieve data from intent
				else
				{
					String _data = intent.getStringExtra(KEY_EXTRA_DATA);
					if(_data != null)
					{
						returnIntent.putExtra(KEY_EXTRA_DATA, _data);
						setResult(RESULT_OK, returnIntent);
					}
					else
					{
						// With neither extra present, the caller gets RESULT_OK with no data
						// intent.
						setResult(RESULT_OK);
					}
				}
				
				back();
			}
		});
	}
}
