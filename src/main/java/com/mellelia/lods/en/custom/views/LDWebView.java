/*
 * A WebView whose three constructors each switch it to a software layer when the device runs API
 * level 16; on other levels the default layer type is kept.
 */
package com.mellelia.lods.en.custom.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebView;

public class LDWebView extends WebView {
	public LDWebView(Context context) {
		super(context);
		turnOffHardwareAccelerationIfSpecifiedDevice();
	}

	public LDWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		turnOffHardwareAccelerationIfSpecifiedDevice();
	}

	public LDWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		turnOffHardwareAccelerationIfSpecifiedDevice();
	}

	/**
	 * NewApi is suppressed because the exact SDK check guards the call.
	 */
	@SuppressLint("NewApi")
	private void turnOffHardwareAccelerationIfSpecifiedDevice() {
		if (Build.VERSION.SDK_INT == 16)
			this.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
	}
}
