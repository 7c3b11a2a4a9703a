/*
 * Shows one full-screen loading dialog shared by all callers and hides it only when every caller
 * that showed it has dismissed it. The static progressDialog and pendingTasks are shared app-wide.
 * showProgressDialog adds one to the count, dismissProgressDialog subtracts one and closes the
 * dialog at zero, and forceDismissProgressDialog closes it whatever the count. The instance text
 * setters work only after setContent has installed the custom layout.
 */
package com.mellelia.lods.en.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.WindowManager;

import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.views.LDTextViewBold;

public class LDProgressDialog extends ProgressDialog {
	private Context mContext;
	/**
	 * The dialog shared by every showProgressDialog caller; it is null whenever no dialog is open.
	 */
	private static LDProgressDialog progressDialog = null;
	/**
	 * Show calls not yet matched by a dismiss. For example, two shows and one dismiss leave 1 and
	 * the dialog stays up; the second dismiss brings it to 0 and closes it.
	 */
	private static int pendingTasks;

	public LDProgressDialog(Context context, AttributeSet attrs) {
		super(context);
		mContext = context;
	}

	public LDProgressDialog(Context context) {
		super(context);
		mContext = context;
	}

	public static void showProgressDialog(Context context) {
		// The count is taken first. The finishing-activity return below takes it back, since no
		// dialog is shown there.
		pendingTasks++;
		// Work goes on only when a dialog can be made or already exists, and only while none is
		// showing. A show while the dialog is visible just raises the count.
		if ((context != null || progressDialog != null)
				&& !(progressDialog != null && progressDialog.isShowing())) {

			if (context instanceof Activity
					&& ((Activity) context).isFinishing()) {
				pendingTasks--;
				return;
			}
			// An existing dialog is reused, so it keeps its first context even when a different
			// one is passed.
			if (context != null && progressDialog == null) {
				progressDialog = new LDProgressDialog(context);
			}

			if (progressDialog != null) {
				if (!progressDialog.isShowing()) {
					progressDialog.show();
				}
				// The layout is set after show(), because ProgressDialog builds its default
				// content during its first show and would replace a layout set earlier.
				// setMsgBottom below needs this layout for its textBelow view.
				progressDialog.setContent(R.layout.progress_dialog_layout,
						2131231979);
				progressDialog.setCancelable(false);
				progressDialog.setMsgBottom(progressDialog.getContext().getString(R.string.loading));
			}
		}
	}

	public static void dismissProgressDialog() {
		if (progressDialog != null) {
			// The count falls only while a dialog exists, so a dismiss with no dialog open does
			// not push it below zero.
			pendingTasks--;
			if (pendingTasks == 0) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		}
	}

	/**
	 * Force a progress spinner to dismiss.
	 */
	public static void forceDismissProgressDialog() {
		if (progressDialog != null) {
			pendingTasks = 0;
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * set progress content where contenUiId is content layout ID and imageId is
	 * the progress image ID in content layout
	 * 
	 * @param contentUiId
	 * @param imageId
	 */

	public void setContent(int contentUiId, int imageId) {
		this.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.MATCH_PARENT);

		this.getWindow()
				.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		this.setContentView(contentUiId);

	}

	/**
	 * set message under progress image
	 * 
	 * @param msg
	 */
	public void setMsgBottom(String msg) {
		LDTextViewBold textView = (LDTextViewBold) this.findViewById(R.id.textBelow);
		textView.setVisibility(android.view.View.VISIBLE);
		
		// getDimension already returns pixels, so the size is applied in PX units to avoid scaling
		// it twice. The release target picks which of two dimension resources is used.
		if(LDGlobals.getLODReleaseTarget() == LDGlobals.LODReleaseTarget.GLOBAL)
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.loading_txt_size_enSp));
		else
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.loading_txt_size_jpSp));
		textView.setText(msg);
		textView.setTextColor(Color.WHITE);
	}

	/**
	 * set message above progress image.
	 * 
	 * @param msg
	 */
	public void setMsgAbove(String msg) {
		LDTextViewBold textView = (LDTextViewBold) this.findViewById(R.id.textAbove);
		textView.setVisibility(android.view.View.VISIBLE);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources()
				.getDimension(R.dimen.txt_size));
		textView.setText(msg);
		textView.setTextColor(Color.WHITE);
	}

	/**
	 * set message left to progress image
	 * 
	 * @param msg
	 */
	public void setMsgLeft(String msg) {
		LDTextViewBold textView = (LDTextViewBold) this.findViewById(R.id.textLeft);
		textView.setVisibility(android.view.View.VISIBLE);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources()
				.getDimension(R.dimen.txt_size));
		textView.setText(msg);
		textView.setTextColor(Color.WHITE);
	}

	/**
	 * set message right to progress image
	 * 
	 * @param msg
	 */
	public void setMsgRight(String msg) {
		LDTextViewBold textView = (LDTextViewBold) this.findViewById(R.id.textRight);
		textView.setVisibility(android.view.View.VISIBLE);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources()
				.getDimension(R.dimen.txt_size));
		textView.setText(msg);
		textView.setTextColor(Color.WHITE);
	}
}
