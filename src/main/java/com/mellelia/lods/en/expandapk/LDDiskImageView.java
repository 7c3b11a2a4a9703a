/*
 * ImageView whose src and background can be named by DiskResource XML attributes. Every
 * constructor chains to the three-argument one, which loads them through LDDiskResourceLoader
 * after super.
 */
package com.mellelia.lods.en.expandapk;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class LDDiskImageView extends ImageView {

  public LDDiskImageView(Context context) {
    this(context, null);
  }

  public LDDiskImageView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public LDDiskImageView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    LDDiskResourceLoader.loadResourceToView(this, context, attrs);
  }
}
