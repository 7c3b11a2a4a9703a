/*
 * Pop-style debug screen that puts the debug_jana layout into the LDActivityPop content area.
 */
package com.mellelia.lods.en;

import android.os.Bundle;

import com.mellelia.lods.en.custom.activities.LDActivityPop;

public class DebugJana extends LDActivityPop {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContent(R.layout.debug_jana);
    }
}
