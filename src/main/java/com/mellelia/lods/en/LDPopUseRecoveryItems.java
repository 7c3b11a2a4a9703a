/*
 * Pop-up for choosing how many recovery or upgrade items to use and then using them. The "from"
 * extra selects the behaviour. "5" returns the chosen count to the caller without a request. Any
 * other value sends an itembox/use request, and the result code depends on where the pop-up was
 * opened from. A count dropdown appears only when more than one item can be used. The dropdown
 * listener writes selectedCount, and the use path reads it.
 */
package com.mellelia.lods.en;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;

import com.android.volley.VolleyError;
import com.mellelia.lods.en.custom.activities.LDActivityPop;
import com.mellelia.lods.en.custom.views.LDTextView;
import com.mellelia.lods.en.custom.views.LDTextViewBold;
import com.mellelia.lods.en.newQuest.LDTabQuest;
import com.mellelia.lods.en.utils.LDUtilities;
import com.mellelia.lods.en.utils.OnControlledClickListener;
import com.mellelia.lods.en.utils.volley.ApiResponseHandler;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;
import com.mellelia.lods.en.utils.volley.RequestManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.codehaus.jackson.JsonNode;

/* ********************************************************************************************************************
 * Purposes: Popup for use of restoration & upgrade items
 *
 ******************************************************************************************************************** */
public class LDPopUseRecoveryItems extends LDActivityPop {
	/**
	 * Result code reported after a successful use when "from" is none of "2", "3" or "4".
	 */
	public static final int RESULT_FROM_HEADER = -1500;
	/**
	 * Caps the dropdown entries; a "canUse" of 250000 still gives only 100000 choices.
	 */
	private static final int LIMIT_COUNT = 100000;
	LDTextView dropdownButton;
	String[] dropdownValues;
	String from;
	private int itemId = 0;
	/**
	 * Defaults to "1", so when there is no dropdown a single item is used.
	 */
	String selectedCount = "1";

	DialogInterface.OnClickListener dropdownClickListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Entry index maps to count index+1, so picking the first entry (which 0) selects "1".
			selectedCount = dropdownValues[which];
			dropdownButton.setText(selectedCount);
			dialog.dismiss();
		}
	};

	private OnControlledClickListener buttonClickListener = new OnControlledClickListener() {

		@Override
		public void onControlledClick(View view) {
			// One listener serves the use, cancel and dropdown buttons and branches on the view
			// id.
			switch (view.getId()) {
			case R.id.btn_use:
				// This needs the "from" extra. With "5", the count is added to the incoming intent
				// as "useCount" and returned with RESULT_OK, and no server request is made.
				if (from.equals("5")) {
					getIntent().putExtra("useCount", selectedCount);
					setResult(RESULT_OK, getIntent());
					back();
				} else {
					useItem(from);
				}
				break;
			case R.id.btn_cancel:
				// Only the quest contexts "3" and "4" set RESULT_CODE_POPUP_CLOSE on cancel; other
				// contexts leave the result as it was.
				if (from.equals("3") || from.equals("4")) {
					setResult(LDTabQuest.RESULT_CODE_POPUP_CLOSE);
				}
				back();
				break;
			case R.id.dropdown_button:
				AlertDialog.Builder builder = new AlertDialog.Builder(LDPopUseRecoveryItems.this);
				// dropdownValues exists only when more than one item can be used, and that is also
				// the only case in which this button gets the listener.
				builder.setItems(dropdownValues, dropdownClickListener);
				builder.show();
				break;
			}
		}
	};
	private String eventBossParamName;
	private String eventBossDiscoverId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContent(R.layout.ld_pop_use_recovery_items);

		Intent intent = getIntent();

		// アイテムデータ取得.
		from = intent.getStringExtra("from");
		itemId = intent.getIntExtra("itemId", 0);
		String name = intent.getStringExtra("name");
		String itemImage = intent.getStringExtra("itemImage");
		String have = intent.getStringExtra("have");
		String btn1 = intent.getStringExtra("btn_1");
		String btn2 = intent.getStringExtra("btn_2");
		eventBossParamName = intent.getStringExtra("eventBossParamName");
		eventBossDiscoverId = intent.getStringExtra("eventBossDiscoverId");

		// "canUse" defaults to 1 and is capped at LIMIT_COUNT, so an absent extra gives the header
		// with no count selector.
		int max = Math.min(intent.getIntExtra("canUse", 1), LIMIT_COUNT);

		// count selector only when more than one item can be used.
		if (max > 1) {
			((ViewStub) findViewById(R.id.vsTabHeader)).inflate();

			// array for dropdown
			dropdownValues = new String[max];
			// Fills the entries "1" through max, one for each usable count.
			for (int i = 0; i < max; i++) {
				dropdownValues[i] = String.valueOf(i + 1);
			}

			// dropdown button
			dropdownButton = (LDTextView) findViewById(R.id.dropdown_button);
			dropdownButton.setOnClickListener(buttonClickListener);
		} else {
			((ViewStub) findViewById(R.id.vs_tab_only_header)).inflate();
		}

		// set the data.
		((LDNetworkImageView) findViewById(R.id.img_icon)).setImageUrl(itemImage);
		((LDTextViewBold) findViewById(R.id.txt_title)).setText(name);
		((LDTextViewBold) findViewById(R.id.txt_info)).setText("x " + LDUtilities.formatNumThousands(have));

		// first button
		Button cancelBtn = (Button) findViewById(R.id.btn_cancel);
		// Button labels are replaced only when the "btn_1" and "btn_2" extras are given; otherwise
		// the layout's text stays.
		if (btn1 != null) {
			cancelBtn.setText(btn1);
		}
		cancelBtn.setOnClickListener(buttonClickListener);

		// secound button
		Button useBtn = (Button) findViewById(R.id.btn_use);
		if (btn2 != null) {
			useBtn.setText(btn2);
		}
		useBtn.setOnClickListener(buttonClickListener);
	}

	/**
	 * s is the "from" value and chooses the result code after a successful use.
	 */
	final void useItem(final String s) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("item_id", String.valueOf(itemId)));
		params.add(new BasicNameValuePair("useCount", selectedCount));
		// The event boss parameter is added only when both extras are non-empty;
		// eventBossParamName is used as the parameter's key and the discover id as its value.
		if (!TextUtils.isEmpty(eventBossDiscoverId) && !TextUtils.isEmpty(eventBossParamName)) {
			params.add(new BasicNameValuePair(eventBossParamName, eventBossDiscoverId));
		}

		RequestManager.sendApiRequest("itembox", "use", params, new ApiResponseHandler(this, true) {

			@Override
			public void onSuccess(JsonNode responseJson) {
				// Mapping: "3" and "4" give the quest use code, "2" gives the battle recovery
				// code, and anything else gives RESULT_FROM_HEADER.
				if (s.equals("3") || s.equals("4")) {
					setResult(LDTabQuest.RESULT_CODE_POPUP_USE);
				} else if (s.equals("2")) {
					setResult(LDTabBattle.RESULTCODE_RECOVERED);
				} else {
					setResult(RESULT_FROM_HEADER);
				}
				back();
			}

			@Override
			public void onError(VolleyError errorObject, JsonNode responseJson, String error) {
				// On failure the default error dialog is shown and the pop-up closes; no result
				// code is set on this path.
				showDefaultErrorDialog(LDPopUseRecoveryItems.this, responseJson, error);
				back();
			}
		});
	}

}
