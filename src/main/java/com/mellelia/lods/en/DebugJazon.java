/*
 * Tab-child debug activity that adds nothing to onCreate, so it shows only what LDActivityTabChild
 * sets up.
 */
package com.mellelia.lods.en;

import android.os.Bundle;

import com.mellelia.lods.en.custom.activities.LDActivityTabChild;

public class DebugJazon extends LDActivityTabChild {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
