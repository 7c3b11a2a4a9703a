/*
 * Plain debug activity that only sets debug_shiro as its content view.
 */
package com.mellelia.lods.en;

import android.app.Activity;
import android.os.Bundle;

public class DebugShiro extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.debug_shiro);
	}
}
