/*
 * Wraps an AlertDialog built on a given Activity in two forms. One is a layout dialog with
 * positive and negative buttons, whose positive button starts disabled. The other is an item list
 * that reports which row was tapped. Both forms go through getBuilder, which stores the callback
 * and request code, and through show, which creates and displays the dialog. A new dialog is built
 * only when none is currently showing. Results reach DialogCallback.onResult along with the stored
 * request code and a resultData map that callers fill through setResultData.
 */
package com.mellelia.lods.en.custom.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.mellelia.lods.en.R;
import com.mellelia.lods.en.utils.LDGlobals;
import com.mellelia.lods.en.utils.LDGlobals.TargetMarket;

import java.util.HashMap;

public class LDAlertDialog {

	/**
	 * result is DialogInterface.BUTTON_POSITIVE (-1) for confirm and for item taps, and 0 for the
	 * negative button. request echoes the code that was passed when the dialog was shown.
	 */
	public interface DialogCallback {
		public void onResult(int result, int request, HashMap resultData);
	}

	public interface TextWatcherCallback {
		public void onChange(CharSequence text);
	}

	AlertDialog alert;
	DialogCallback dialogCallback;
	int request;
	private AlertDialog.Builder builder;
	/**
	 * The same map is handed to every callback from this object and is never cleared here. Keys
	 * set for an earlier dialog are still present later.
	 */
	HashMap resultData = new HashMap();

	public void setResultData(String key, Object value) {
		resultData.put(key, value);
	}

	/**
	 * Shared by both buttons. Positive hides the soft keyboard before reporting. Negative reports
	 * 0 rather than BUTTON_NEGATIVE. Neither does anything when no callback is set.
	 */
	private DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case DialogInterface.BUTTON_POSITIVE:
				if (dialogCallback != null) {
					alert.getWindow().setSoftInputMode(
							WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
					dialogCallback.onResult(DialogInterface.BUTTON_POSITIVE,
							request, resultData);
				}
				break;
			case DialogInterface.BUTTON_NEGATIVE:
				if (dialogCallback != null) {
					dialogCallback.onResult(0,
							request, resultData);
				}
				break;
			}
		}
	};

	/**
	 * Stores the tapped row index under "selected" and reports it as a positive result.
	 */
	private DialogInterface.OnClickListener itemClickListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			setResultData("selected", which);
			if (dialogCallback != null) {
				dialogCallback.onResult(DialogInterface.BUTTON_POSITIVE,
						request, resultData);
			}
		}
	};

	public void setEnabled(boolean isEnabled) {
		// Needs alert to exist, so this works only after a dialog has been shown at least once.
		alert.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(isEnabled);
	}

	/*
	 * Overloads
	 */
	public void showLayoutDialog(Activity activity, int titleStringId,
			ViewGroup layout, int positiveStringId, int negativeStringId,
			DialogCallback dialogCallback, int request) {
		// A title id of 0 becomes a null title, and getBuilder then sets no title.
		showLayoutDialog(activity, (titleStringId == 0 ? null : activity
				.getResources().getString(titleStringId)), layout,
				positiveStringId, negativeStringId, dialogCallback, request);
	}

	public void showLayoutDialog(Activity activity, String title,
			ViewGroup layout, int positiveStringId, int negativeStringId,
			DialogCallback dialogCallback, int request) {
		// A call made while this object's dialog is still visible is ignored.
		if (alert == null || !alert.isShowing()) {
			builder = getBuilder(activity, title, dialogCallback, request);
			setButtons(positiveStringId, negativeStringId);

			if (layout != null) {
				builder.setView(layout);
			}

			show();
			// The positive button is disabled right after showing, so the caller must enable it
			// through setEnabled. This has to come after show because AlertDialog creates its
			// buttons only when the dialog is shown.
			setEnabled(false);
		}
	}

	public void showSingleChoiceDialog(Activity activity, int titleStringId,
			int resourceId, int checkedItem, int positiveStringId,
			int negativeStringId, DialogCallback dialogCallback, int request) {
		showSingleChoiceDialog(
				activity,
				titleStringId == 0 ? null : activity.getResources().getString(
						titleStringId), resourceId, checkedItem,
				positiveStringId, negativeStringId, dialogCallback, request);
	}

	public void showSingleChoiceDialog(Activity activity, String title,
			int arrayId, int checkedItem, int positiveStringId,
			int negativeStringId, DialogCallback dialogCallback, int request) {
		if (alert == null || !alert.isShowing()) {
			builder = getBuilder(activity, title, dialogCallback, request);

			if (arrayId != 0) {
				// An arrayId of 0 adds no items. This form sets no buttons.
				builder.setItems(arrayId, itemClickListener);
			}

			show();
		}
	}

	/*
	 * Private Methods
	 */
	private AlertDialog.Builder getBuilder(Activity activity, String title,
			DialogCallback dialogCallback, int request) {
		// Overwrites the callback and request code that both click listeners read, so they always
		// report to the most recently shown dialog.
		this.dialogCallback = dialogCallback;
		this.request = request;
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);

		if (title != null) {
			builder.setTitle(title);
		}
		return builder;
	}

	private void setButtons(int positiveStringId, int negativeStringId) {
		// A string id of 0 falls back to the yes and cancel labels.
		builder.setPositiveButton((positiveStringId == 0 ? R.string.yes
				: positiveStringId), clickListener);
		builder.setNegativeButton((negativeStringId == 0 ? R.string.cancel
				: negativeStringId), clickListener);
	}

	private void show() {
		alert = builder.create();
		// Touches outside the dialog do not dismiss it, and the soft keyboard is asked to stay
		// visible.
		alert.setCanceledOnTouchOutside(false);
		alert.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		
		// Only on the Amazon target market does the dialog window also go fullscreen.
		if (LDGlobals.getTargetMarket() == TargetMarket.AMAZON) {
	        alert.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
	    }

		// An exception from show is caught here and not rethrown, so the method returns normally.
		try {
			alert.show();
		} catch (Exception e) {
			e.getMessage();
		}
	}
	
	/**
	 * Only onTextChanged forwards anything: it passes the full current text to the callback when
	 * one is set.
	 */
	public static class DialogTextWatcher implements TextWatcher {
		private TextWatcherCallback callback;

		public DialogTextWatcher(LDAlertDialog dialog, TextWatcherCallback callback) {
			this.callback = callback;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			if (callback != null) {
				callback.onChange(s);
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	}

}
