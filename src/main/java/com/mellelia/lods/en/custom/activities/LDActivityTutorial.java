package com.mellelia.lods.en.custom.activities;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mellelia.lods.en.R;
import com.mellelia.lods.en.utils.LDGlobals;

public class LDActivityTutorial extends LDActivity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Set Tutorial Layout
		setContentView(R.layout.activity_tutorial);
		// setContent adds nothing while container is null, so it only works after this point.
		container = (ViewGroup) findViewById(R.id.main_body);
	}
	
	/**
	 * Sets the view of the activity.
	 * 
	 * @param layoutId layout resource to inflate into the container
	 */
	protected void setContent(int layoutId) {
		if (container != null) {
			LayoutInflater inflator = getLayoutInflater();
			View view = inflator.inflate(layoutId, null);

			// Index 0 puts the new view before any views already in the container.
			container.addView(view, 0, LDGlobals.MATCH_PARENT);
			
			getResources().getResourceEntryName(layoutId);
		}
	}
}
