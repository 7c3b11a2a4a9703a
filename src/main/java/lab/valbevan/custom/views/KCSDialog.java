/*
 * Shows one AlertDialog at a time, either a single-choice list, a text message on a reused layout,
 * or any caller-supplied layout. The field alert holds the current dialog, and each show method
 * returns without building another while it is showing. Item taps only record selectedIdx. The
 * positive and negative buttons pass that index and the dialog to okButtonContent or
 * cancelButtonContent, then dismiss. Those hooks are empty here, so a subclass overrides them to
 * act on the choice. showInfoDialog fills the shared info layout and hands it to showLayoutDialog,
 * and cleanup drops both references.
 */
package lab.valbevan.custom.views;

import com.mellelia.lods.en.R;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.mellelia.lods.en.custom.views.LDTextViewBold;
import com.mellelia.lods.en.utils.Cleanable;
import com.mellelia.lods.en.utils.LDGlobals;
import com.mellelia.lods.en.utils.LDGlobals.TargetMarket;

public class KCSDialog implements Cleanable {
	private static final String TAG = KCSDialog.class.getSimpleName();

	/**
	 * Set to the clamped initial selection when the list is shown, then replaced on each item tap;
	 * the button listeners read it when they fire.
	 */
	int selectedIdx;
	/**
	 * The most recently created dialog, kept even after dismissal; the show methods test isShowing
	 * on it.
	 */
	AlertDialog alert;

	private OnClickListener positiveButtonListener = new OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// The hook runs before dismiss, so it sees the dialog still open.
			okButtonContent(selectedIdx, alert);
			alert.dismiss();
		}
	};

	private OnClickListener negativeButtonListener = new OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			cancelButtonContent(selectedIdx, alert);
			alert.dismiss();
		}
	};

	private OnClickListener itemClickListener = new OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
	    // A tap only records the index; nothing happens until a button is pressed.
	    selectedIdx = which;   
		}
	};

	public void showSingleChoiceDialog(android.content.Context context,
			Integer titleID, String[] items, int selected, Integer positiveBtnID,
			Integer negativeBtnID) {

		if(alert != null && alert.isShowing()) return;
			
		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		if (titleID != null && titleID > 0) {
			String title = context.getResources().getString(titleID);
			builder.setTitle(title);
		}

		if (positiveBtnID != null && positiveBtnID > 0) {
			builder.setPositiveButton(positiveBtnID, positiveButtonListener);
		}

		if (negativeBtnID != null && negativeBtnID > 0) {
			builder.setNegativeButton(negativeBtnID, negativeButtonListener);
		}

		// An out-of-range selection falls back to the first item, e.g. selected 5 with 3 items
		// becomes 0.
		if (selected < 0 || selected >= items.length) {
			selected = 0;
		}

		selectedIdx = selected;

		 builder.setSingleChoiceItems(items, selected, itemClickListener);

		alert = builder.create();
		// For the market value tested here, the dialog window is made fullscreen.
		if (LDGlobals.getTargetMarket() == TargetMarket.AMAZON) {
			alert.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		
		// Any exception from show() is caught and the method returns normally, with alert still
		// pointing at the unshown dialog.
		try {
			alert.show();
		} catch (Exception e) {
			e.getMessage();
		}
	}

	public void showInfoDialog(android.content.Context context, Integer titleID, String msg, Integer positiveBtnID,
			Integer negativeBtnID) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// The layout is inflated once and reused. If it is still attached to an earlier dialog
		// that is no longer showing, it is detached first, because a view cannot be added to a
		// second parent.
		if (infoLayout == null)
			infoLayout = (ViewGroup) inflater.inflate(
					R.layout.ksc_alert_simple, null);
		else if (infoLayout.getParent() != null && (alert == null || !alert.isShowing()))
			((ViewGroup) infoLayout.getParent()).removeView(infoLayout);
		
		((LDTextViewBold) infoLayout.findViewById(R.id.info_text))
		.setText(msg);		
		
		// The text is set before showLayoutDialog checks for a showing dialog, so if the info
		// dialog is already up, its message changes in place.
		showLayoutDialog(context, titleID, infoLayout, positiveBtnID,
				negativeBtnID);
	}

	private ViewGroup infoLayout;
	

	public void showLayoutDialog(android.content.Context context,
		Integer titleID, ViewGroup layoutView, Integer positiveBtnID,
		Integer negativeBtnID) {
		
		if (alert == null || !alert.isShowing()) {
					
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
	
			if (titleID != null && titleID > 0) {
				String title = context.getResources().getString(titleID);
				builder.setTitle(title);
			}
	
			if (layoutView != null) {
				builder.setView(layoutView);
			}
	
			if (positiveBtnID != null && positiveBtnID > 0) {
				builder.setPositiveButton(positiveBtnID, positiveButtonListener);
			}
	
			if (negativeBtnID != null && negativeBtnID > 0) {
				builder.setNegativeButton(negativeBtnID, negativeButtonListener);
			}
			
			alert = builder.create();
			if (LDGlobals.getTargetMarket() == TargetMarket.AMAZON) {
				alert.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}
			
			try {
				alert.show();
			} catch (Exception e) {
				e.getMessage();
			}
		
			// BUTTON1 is the positive button, so layout dialogs open with it disabled and the
			// caller must call enableButton to allow confirming.
			disableButton(AlertDialog.BUTTON1);
		}
	}

	public void enableButton(int whichButton) {
		alert.getButton(whichButton).setEnabled(true);
	}

	public void disableButton(int whichButton) {
		// getButton returns null for a button that was never added, which makes this a no-op.
		if (alert != null && alert.getButton(whichButton) != null) {
			alert.getButton(whichButton).setEnabled(false);
		}
	}

	public void okButtonContent(int selectedIdx, AlertDialog alert) {
	}

	public void cancelButtonContent(int selectedIdx, AlertDialog alert) {
	}

	@Override
	public void cleanup() {
		// After cleanup, the next show call builds a new dialog and inflates the info layout
		// again.
		alert = null;
		if (infoLayout != null) {
			infoLayout = null;
		}
	}

}
