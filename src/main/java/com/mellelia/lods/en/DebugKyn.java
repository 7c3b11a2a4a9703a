/*
 * Tab debug screen that puts the debug_kyn layout into the content area provided by LDActivityTab.
 */
package com.mellelia.lods.en;

import android.os.Bundle;

import com.mellelia.lods.en.custom.activities.LDActivityTab;

public class DebugKyn extends LDActivityTab {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContent(R.layout.debug_kyn);
    }
}
