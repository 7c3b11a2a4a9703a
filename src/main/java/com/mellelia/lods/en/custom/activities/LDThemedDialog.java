/*
 * Shows a dialog built from one fixed layout, with a title, a message or caller-supplied view, and
 * one, two or three buttons. Each show method turns resource ids into strings (0 means none), then
 * calls set() to store the callback, request code and cancel flag and fill the title. It then
 * fills the body, reveals one button group, wires its buttons to the shared click listener and
 * shows the dialog. A button click sends a result code, the request code and the resultData map to
 * the callback, then dismisses. The back key closes the dialog only when it was shown as
 * cancelable.
 */
package com.mellelia.lods.en.custom.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.views.LDButton;
import com.mellelia.lods.en.utils.LDGlobals;
import com.mellelia.lods.en.utils.LDGlobals.TargetMarket;
import com.mellelia.lods.en.utils.OnControlledClickListener;

import java.util.HashMap;

/**
 * AlertDialog を使う代わりに作成した Themeded Dialog<br/>
 *
 */
public class LDThemedDialog extends Dialog {
	/**
	 * Chosen so it cannot clash with Activity.RESULT_OK (-1) or RESULT_CANCELED (0). It is
	 * returned only by the middle button of the three-button layout.
	 */
	public static final int RESULT_MID_BUTTON = 100;	// ダイアログのボタンを識別するための拡張用定数

	/**
	 * Themes are applied only by the showMessage overloads. Of the two values, only
	 * THEME_ALL_BROWN changes anything.
	 */
	public static final int THEME_DEFAULT = 1;			// === デフォルトのテーマ ===
	public static final int THEME_ALL_BROWN = 2;		// === 全体を茶色にする ===

	/**
	 * The same map is passed to the callback on every button click. Entries build up across
	 * setResultData calls and nothing here removes them.
	 */
	HashMap resultData = new HashMap();
	LDAlertDialog.DialogCallback dialogCallback;

	/**
	 * Echoed back to the callback so one callback can tell apart the dialogs that share it.
	 */
	int request;
	/**
	 * Read only by onBackPressed.
	 */
	private boolean isCancelable;				// キャンセル可能？
	private Resources resources;


	public LDThemedDialog(Activity activity) {
		// The layout is inflated in the constructor, so every view the show methods look up exists
		// before the first show call.
		super(activity, R.style.LDCustomDialog);
		setContentView(R.layout.layout_dialog_ex);

		resources = getContext().getResources();
		// For the Amazon market the window is made fullscreen, which hides the status bar.
		if (LDGlobals.getTargetMarket() == TargetMarket.AMAZON) {
			(this.getWindow()).addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN); //添加全屏无状态栏
		}
	}

	/**
	 * Dialogから結果を受け取るための項目一覧
	 * @param key	結果を保持するhashのキー
	 * @param data
	 */
	public void setResultData(String key, Object data){
		// A key that is already present has its value replaced.
		resultData.put(key, data);
	}

	/**
	 * Dialogから結果を受け取るための項目一覧
	 * @param resultData
	 */
	public void setResultData(HashMap resultData){
		// The entries are merged in, and keys in the argument replace existing ones.
		this.resultData.putAll(resultData);
	}

	/**
	 * タイトルをリソースとして受け取る
	 */
	public LDThemedDialog showMessage (int  title, int message, int buttonTextRes0, int buttonTextRes1, boolean isCancelable,
									   LDAlertDialog.DialogCallback dialogCallback, int request){
		// The resource-id overloads without a theme delegate with THEME_DEFAULT, which leaves the
		// buttons unstyled.
		return showMessage(title, message, buttonTextRes0, buttonTextRes1, THEME_DEFAULT, isCancelable, dialogCallback, request);
	}

	public LDThemedDialog showMessage (int  title, int message, int buttonTextRes0, int buttonTextRes1, int theme,
									   boolean isCancelable, LDAlertDialog.DialogCallback dialogCallback, int request) {
		// An id of 0 becomes null, and setTitle and setMessage then leave that view as the layout
		// has it. Any other id must resolve, or getString throws Resources.NotFoundException.
		return showMessage(title == 0 ? null : resources.getString(title),
				message == 0 ? null : resources.getString(message),
				buttonTextRes0, buttonTextRes1, theme, isCancelable, dialogCallback, request);
	}

	public LDThemedDialog showMessage(String title, String message, int buttonTextRes0, int buttonTextRes1, boolean isCancelable,
									  LDAlertDialog.DialogCallback dialogCallback, int request) {
		return showMessage(title, message, buttonTextRes0, buttonTextRes1, THEME_DEFAULT, isCancelable, dialogCallback, request);
	}

	/**
	 * set() runs first because it stores the callback and request code that the click listener
	 * reads. show() runs last, after every view is filled.
	 */
	public LDThemedDialog showMessage(String title, String message, int buttonTextRes0, int buttonTextRes1, int theme,
									  boolean isCancelable, LDAlertDialog.DialogCallback dialogCallback, int request) {
		set(title, isCancelable, dialogCallback, request);
		setMessage(message);
		setButtonTheme(theme);
		setButtonText(buttonTextRes0, buttonTextRes1);
		show();

		return this;
	}

	/**
	 * The layout variants take no theme, so their buttons keep the default look.
	 */
	public LDThemedDialog showLayout(int title, View contentView, int buttonTextRes0, int buttonTextRes1, boolean isCancelable,
									 LDAlertDialog.DialogCallback dialogCallback, int request){

		return showLayout(title == 0 ? null : resources.getString(title),
				contentView, buttonTextRes0, buttonTextRes1, isCancelable, dialogCallback, request);
	}

	public LDThemedDialog showLayout(String title, View contentView, int buttonTextRes0, int buttonTextRes1, boolean isCancelable,
									 LDAlertDialog.DialogCallback dialogCallback, int request){
		set(title, isCancelable, dialogCallback, request);
		setLayout(contentView);
		setButtonText(buttonTextRes0, buttonTextRes1);
		show();

		return this;

	}

	/**
	 * Unlike the other show methods, this overload returns nothing, so the caller gets no handle
	 * to the dialog.
	 */
	public void showSingleButtonMessage(int title, int message, int buttonTextRes0, boolean isCancelable,
										LDAlertDialog.DialogCallback dialogCallback, int request){
		showSingleButtonMessage(title == 0 ? null : resources.getString(title),
				message == 0 ? null : resources.getString(message),
				buttonTextRes0, isCancelable, dialogCallback, request);

	}

	public LDThemedDialog showSingleButtonMessage(String title, String message, int buttonTextRes0, boolean isCancelable,
												  LDAlertDialog.DialogCallback dialogCallback, int request) {
		set(title, isCancelable, dialogCallback, request);
		setMessage(message);
		setButtonText(buttonTextRes0);
		show();

		return this;
	}

	public LDThemedDialog showSingleButtonLayout(int title, View contentView, int buttonTextRes0, boolean isCancelable,
												 LDAlertDialog.DialogCallback dialogCallback, int request){

		return showSingleButtonLayout(title == 0 ? null : resources.getString(title),
				contentView, buttonTextRes0, isCancelable, dialogCallback, request);
	}

	public LDThemedDialog showSingleButtonLayout(String title, View contentView, int buttonTextRes0, boolean isCancelable,
												 LDAlertDialog.DialogCallback dialogCallback, int request){
		set(title, isCancelable, dialogCallback, request);
		setLayout(contentView);
		setButtonText(buttonTextRes0);
		show();

		return this;
	}

	public LDThemedDialog showThreeButtonLayout(int title, View body, int buttonTextRes0, int buttonTextRes1, int buttonTextRes2,
    		boolean isCancelable, LDAlertDialog.DialogCallback dialogCallback, int request){
		return showThreeButtonLayout(title == 0 ? null : resources.getString(title),
				body, buttonTextRes0, buttonTextRes1, buttonTextRes2, isCancelable, dialogCallback, request);
	}

	public LDThemedDialog showThreeButtonLayout(String title, View body, int buttonTextRes0, int buttonTextRes1, int buttonTextRes2,
    		boolean isCancelable, LDAlertDialog.DialogCallback dialogCallback, int request){
		set(title, isCancelable, dialogCallback, request);
		setLayout(body);
		setButtonText(buttonTextRes0, buttonTextRes1, buttonTextRes2);
		show();

		return this;
	}

	/**
	 * Called at the start of every show path. It replaces any callback, request code and cancel
	 * flag left from an earlier show on the same instance.
	 */
	private void set(String title, boolean isCancelable, LDAlertDialog.DialogCallback dialogCallback, int request) {
		this.dialogCallback = dialogCallback;
		this.request = request;
		this.isCancelable = isCancelable;
		setTitle(title);
	}

	private void setTitle(String title) {
		// A null title leaves the title view as it is, and nothing in this class hides it again
		// once it is shown.
		if (title != null) {

			findViewById(R.id.textview_title).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.textview_title)).setText(title);
		}
	}

	// メッセージは必須としてない
	private void setMessage (String message) {
		// The message view becomes visible only when there is text, so layout-based dialogs leave
		// it as the layout has it.
		if(message != null) {
			findViewById(R.id.textview_msg).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.textview_msg)).setText(message);
		}
	}

	private void setLayout (View layout) {
		// Inserted at index 1 of the contents container, just after its first child. Each call
		// adds another view, so calling a layout show method twice stacks the bodies.
		if(layout != null)
			((ViewGroup) findViewById(R.id.contents)).addView(layout, 1);
	}

	/**
	 * Reveals the single center button, which reports RESULT_OK. A resource id of 0 keeps the
	 * layout's own label.
	 */
	private void setButtonText (int resourceId) {
		findViewById(R.id.btn_center).setVisibility(View.VISIBLE);
		if (resourceId != 0)
			(((Button) findViewById(R.id.btn_center))).setText(resourceId);

		findViewById(R.id.btn_center).setOnClickListener(clickListener);
	}

	/**
	 * Reveals the two-button row: the left button reports RESULT_CANCELED and the right reports
	 * RESULT_OK.
	 */
	private void setButtonText (int text0, int text1) {

		findViewById(R.id.layout_two).setVisibility(View.VISIBLE);
		if (text0 != 0)
			(((Button) findViewById(R.id.btn_lefttop))).setText(text0);
		if (text1 != 0)
			(((Button) findViewById(R.id.btn_rightbot))).setText(text1);

		findViewById(R.id.btn_lefttop).setOnClickListener(clickListener);
		findViewById(R.id.btn_rightbot).setOnClickListener(clickListener);
	}

	/**
	 * Reveals the three-button row: left, middle and right report RESULT_CANCELED,
	 * RESULT_MID_BUTTON and RESULT_OK respectively.
	 */
	private void setButtonText (int text0, int text1, int text2 ) {

		findViewById(R.id.layout_three).setVisibility(View.VISIBLE);
		if (text0 != 0)
			(((Button) findViewById(R.id.btn_lefttop))).setText(text0);
		if (text1 != 0)
			(((Button) findViewById(R.id.btn_centertop))).setText(text1);
		if (text2 != 0)
			(((Button) findViewById(R.id.btn_rightbot))).setText(text2);

		findViewById(R.id.btn_lefttop).setOnClickListener(clickListener);
		findViewById(R.id.btn_centertop).setOnClickListener(clickListener);
		findViewById(R.id.btn_rightbot).setOnClickListener(clickListener);
	}

	/**
	 * ボタンにテーマを設定する
	 * @param currentTheme
	 */
	private void setButtonTheme(int currentTheme) {

		// Only the left button is restyled, with a brown background and pressed style 1.
		// THEME_DEFAULT and any other value leave the buttons unchanged.
		if ( currentTheme == THEME_ALL_BROWN ) {
			((LDButton)findViewById(R.id.btn_lefttop)).setBackgroundResource(R.drawable.btn_brown_bg);
			((LDButton)findViewById(R.id.btn_lefttop)).setPressedStyle(1);
		}
	}

	private View.OnClickListener clickListener = new OnControlledClickListener (){

		@Override
		public void onControlledClick(View view) {
			// The callback runs before dismiss(), so it sees the dialog still open. With no
			// callback set, a click only dismisses. Any id not listed is ignored.
			switch(view.getId()) {
				// 右 / 中央
				case R.id.btn_center :
				case R.id.btn_rightbot :
					if (dialogCallback != null)
						dialogCallback.onResult(Activity.RESULT_OK, request, resultData);
					dismiss();
					break;

				// 左ボタン
				case R.id.btn_lefttop :
					if (dialogCallback != null)
						dialogCallback.onResult(Activity.RESULT_CANCELED, request, resultData);
					dismiss();
					break;
				case R.id.btn_centertop:
					if (dialogCallback != null)
						dialogCallback.onResult(RESULT_MID_BUTTON, request, resultData);		// 中央ボタンはRESULT_MID_BUTTONを返す
					dismiss();
					break;
			}
		}
	};

	@Override
	public void onBackPressed() {
		// When the dialog is not cancelable, the back key does nothing. Closing by back never
		// calls the callback, because only button clicks do.
		if( isCancelable )
			super.onBackPressed();
	}
}
