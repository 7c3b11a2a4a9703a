package com.mellelia.lods.en.custom.activities;

import android.os.Bundle;
import android.view.ViewGroup;

import com.mellelia.lods.en.R;

/**
 * Full-screen step of the tutorial. Like LDActivityTutorial it shows the tutorial layout, and
 * setContent inflates a step's layout into its body.
 */
public class LDActivityFullScreenTutorial extends LDActivityFullScreen {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_tutorial);
		container = (ViewGroup) findViewById(R.id.main_body);
	}
}
