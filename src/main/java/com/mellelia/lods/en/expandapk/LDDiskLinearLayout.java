/*
 * LinearLayout whose background can be named by a DiskResource attribute. Code-only construction
 * passes null attrs, so nothing is loaded.
 */
package com.mellelia.lods.en.expandapk;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class LDDiskLinearLayout extends LinearLayout {

  public LDDiskLinearLayout(Context context) {
    this(context, null);
  }

  public LDDiskLinearLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    LDDiskResourceLoader.loadResourceToView(this, context, attrs);
  }
}
