package com.mellelia.lods.en.custom.activities;

import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

/**
 * Screen without title bar or status bar; setContent makes the layout its content view.
 */
public class LDActivityFullScreen extends LDActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
	}
}
