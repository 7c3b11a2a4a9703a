/*
 * RelativeLayout whose background can be named by a DiskResource attribute. Code-only construction
 * passes null attrs, so nothing is loaded.
 */
package com.mellelia.lods.en.expandapk;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class LDDiskRelativeLayout extends RelativeLayout {

  public LDDiskRelativeLayout(Context context) {
    this(context, null);
  }

  public LDDiskRelativeLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    LDDiskResourceLoader.loadResourceToView(this, context, attrs);
  }
}
