/*
 * Watches layout passes of an activity's content view and reports keyboard show or hide to a
 * single listener. Visibility is worked out by comparing the window's visible frame with the root
 * view's height. The listener is called only when that result changes.
 */
package com.mellelia.lods.en.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

/**
 *
 * This class listen to global layout changes and offer a keyboard show/hide callback upon a change in the keyboard state.
 */
public class KeyboardStateUtil {
	public interface OnKeyboardStateChangedListener {
		public void onKeyboardShow();
		public void onKeyboardHide();
	}

	private OnKeyboardStateChangedListener keyboardStateChangedListener;
	private Rect r;
	private View mChildOfContent;
	private Boolean lastKeyboardVisible;
	
	public KeyboardStateUtil(Activity activity, final OnKeyboardStateChangedListener listener) {
		ViewGroup content = (ViewGroup) activity
				.findViewById(android.R.id.content);
		r = new Rect();
		keyboardStateChangedListener = listener;

		mChildOfContent = content.getChildAt(0);
		
		ViewTreeObserver observer = mChildOfContent.getViewTreeObserver();
		if (observer.isAlive()) {
			observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

				public void onGlobalLayout() {
					boolean visible = isKeyboardVisible();
					// lastKeyboardVisible starts null, so the first layout pass always reports the
					// current state.
					if (lastKeyboardVisible == null || lastKeyboardVisible.booleanValue() != visible) {
						lastKeyboardVisible = visible;
						fireKeyboardStateCallback();
					}
				}
			});
		}
	}

	final void fireKeyboardStateCallback() {
		if (isKeyboardVisible()) {
			keyboardStateChangedListener.onKeyboardShow();
		} else {
			keyboardStateChangedListener.onKeyboardHide();
		}
	}

	private boolean isKeyboardVisible() {
		mChildOfContent.getRootView().getWindowVisibleDisplayFrame(r);

		int mVisibleHeight = mChildOfContent.getRootView().getHeight();
		
		// This is the height hidden from the window. For example, a root of 1800 px with a 1000 px
		// visible frame gives 800, which is above 1800/3 = 600, so the keyboard counts as shown.
		int difference = mVisibleHeight - (r.bottom - r.top);
		
		if (difference > (mVisibleHeight / 3)) {
			return true;
		} else {
			return false;
		}
	}
}
