/*
 * Tab-child debug screen that puts the tet_debug_main layout into the LDActivityTabChild content
 * area.
 */
package com.mellelia.lods.en;

import android.os.Bundle;

import com.mellelia.lods.en.custom.activities.LDActivityTabChild;

public class DebugTet extends LDActivityTabChild {
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContent(R.layout.tet_debug_main);
  }
}
