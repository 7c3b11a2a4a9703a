/*
 * Shows a person's message board one page at a time, and lets the user post to it and delete posts
 * from it. updateMessageBoard sends a "wall"/"wallList" request for the current page, and adds the
 * person id when the intent supplied one. On success it passes the JSON to
 * LDAPIOtherProfileFunction.getMessageBoard, with a flag saying whether this is the first page.
 * The shared page field goes up when the more button is tapped, goes back down when that load
 * fails, and is reset to 1 after a successful post and after the deletion acknowledgement returns.
 * Posting runs through an LDAlertDialog whose callback sends "wall"/"post". Deleting starts from
 * an activity result that carries wallId and from, sends "wall"/"delete", then shows an
 * acknowledgement screen.
 */
package com.mellelia.lods.en;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.mellelia.lods.en.api.LDAPIOtherProfileFunction;
import com.mellelia.lods.en.custom.activities.LDActivityTabChild;
import com.mellelia.lods.en.custom.activities.LDAlertDialog;
import com.mellelia.lods.en.custom.activities.LDPopAcknowledgement;
import com.mellelia.lods.en.utils.OnControlledClickListener;
import com.mellelia.lods.en.utils.volley.ApiResponseHandler;
import com.mellelia.lods.en.utils.volley.RequestManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.codehaus.jackson.JsonNode;

public class LDModalProfileMessageBoard extends LDActivityTabChild {

	/**
	 * Request code expected in onActivityResult after a delete confirmation; the returned intent
	 * must carry "wallId" and "from" extras.
	 */
	public static final int REQUEST_CONFIRM_DELETE_POST = 1;
	/**
	 * Request code of the acknowledgement screen started after a delete succeeds; when it returns,
	 * the board reloads from page 1 whatever its result code.
	 */
	public static final int REQUEST_POST_DELETED = 3;
	String personId;
	/**
	 * Matched only inside dialogCallback, so sharing the value 1 with REQUEST_CONFIRM_DELETE_POST
	 * does not mix the dialog path with onActivityResult.
	 */
	private static final int REQUEST_MESSAGE = 1;
	/**
	 * Maximum post length, used by both the input filter and the remaining-characters counter.
	 */
	private static final int PROFILE_MESSAGE_LENGTH = 140;
	/**
	 * One-based number of the board page last requested; the more button and the reload paths rely
	 * on it.
	 */
	int page = 1;

	/**
	 * Called when the activity is first created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContent(R.layout.tab_modal_profile_message_board);
		LDModalProfile.flag = true;
		// May be null; updateMessageBoard then leaves out person_id and from, and the post and
		// delete requests send a null person_id.
		personId = getIntent().getStringExtra("personId");
		updateMessageBoard();

		findViewById(R.id.tab_modal_profile_btn_more).setOnClickListener(new OnControlledClickListener() {
			@Override
			public void onControlledClick(View v) {
				// The page is increased before the load; onError steps it back so that a failed
				// page can be requested again with the same number.
				page++;
				updateMessageBoard();
			}
		});

		findViewById(R.id.tab_modal_profile_btn_message_board).setOnClickListener(new OnControlledClickListener() {
			@Override
			public void onControlledClick(View v) {
				showRecruitMessage((TextView) v);
				// The page goes back to 1 only once a post succeeds, in the post callback.
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	final void updateMessageBoard() {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("page", String.valueOf(page)));
		if (personId != null) {
			params.add(new BasicNameValuePair("person_id", personId));
			params.add(new BasicNameValuePair("from", "1"));

		}
		RequestManager.sendApiRequest("wall", "wallList", params, new ApiResponseHandler(this, true) {
			@Override
			public void onError(final VolleyError error, final JsonNode json, final String errorMessage) {
				showDefaultErrorDialog(LDModalProfileMessageBoard.this, json, errorMessage);
				// Undoes the more-button increment without ever going below 1; for example, if
				// page 2 fails, page returns to 1 and the next tap asks for page 2 again.
				if (page > 1) {
					page--;
				}
			}

			@Override
			public void onSuccess(final JsonNode json) {
				// handle the response here
				final int show_more = json.path("is_all_record").getBooleanValue() ? 0 : 1;
				findViewById(R.id.tab_modal_profile_btn_more).setVisibility(show_more == 1 ? View.VISIBLE : View.GONE);
				// True only for page 1, so getMessageBoard can tell a fresh first page from a
				// later one.
				final boolean flag = (page == 1);
				final ViewGroup board = (ViewGroup) findViewById(R.id.tab_modal_profile_message_board);
				LDAPIOtherProfileFunction.getMessageBoard(LDModalProfileMessageBoard.this, json, board, flag, personId);
			}
		});
	}

	final void showRecruitMessage(final TextView countView) {
		final ViewGroup view = (ViewGroup) getLayoutInflater().inflate(R.layout.dialog_recruit_message, null);
		final LDAlertDialog dialog = new LDAlertDialog();

		final EditText editText = (EditText) view.findViewById(R.id.d_editText);
		final TextView edit_textview = (TextView) view.findViewById(R.id.d_edit_textview);
		// The field starts empty, so the counter starts at the full 140.
		edit_textview.setText(String.valueOf(PROFILE_MESSAGE_LENGTH - "".length()));
		editText.setText("");
		editText.setMinLines(5);
		// The LengthFilter truncates typed or pasted text at 140 characters, so the counter never
		// shows a negative number.
		editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(PROFILE_MESSAGE_LENGTH) });
		editText.addTextChangedListener(new LDAlertDialog.DialogTextWatcher(dialog, new LDAlertDialog.TextWatcherCallback() {
			@Override
			public void onChange(CharSequence s) {
				dialog.setResultData("message", s);
				// The confirm button is enabled only while at least one character is present.
				dialog.setEnabled(s.length() >= 1);
				edit_textview.setText(String.valueOf(PROFILE_MESSAGE_LENGTH - s.length()));
			}
		}));
		// Seeds the "message" result key so that it exists even if the user never types.
		dialog.setResultData("message", editText.getText());
		dialog.showLayoutDialog(this, R.string.profile_message_setmessage_title, view, 0, R.string.closing_specified_yes, dialogCallback, REQUEST_MESSAGE);
		dialog.setResultData("view", countView);
		// The field is empty at this point, so the confirm button starts disabled.
		dialog.setEnabled(editText.length() >= 1);
	}

	private LDAlertDialog.DialogCallback dialogCallback = new LDAlertDialog.DialogCallback() {
		@Override
		public void onResult(int resultCode, int requestCode, HashMap data) {
			// A cancel or any other non-OK result returns here without sending anything.
			if (resultCode != RESULT_OK) { return; }

			switch (requestCode) {
			case REQUEST_MESSAGE:
				// Holds the last CharSequence stored by the watcher; toString takes the typed text
				// as it stands at confirm time.
				final String comment = data.get("message").toString();

				// * Send and save profile message *//
				List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
				params.add(new BasicNameValuePair("comment", comment));
				params.add(new BasicNameValuePair("person_id", personId));
				RequestManager.sendApiRequest("wall", "post", params, new ApiResponseHandler(LDModalProfileMessageBoard.this) {
					@Override
					public void onError(VolleyError error, JsonNode json, String errorMessage) {
					}

					@Override
					public void onSuccess(JsonNode json) {
						// Restarts from page 1 and drops any extra pages loaded through the more
						// button.
						page = 1;
						updateMessageBoard();
					}
				});

				break;
			}
		}
	};

	private void deletePost(int wall_id, int from) {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		// Both ids are sent as decimal strings.
		params.add(new BasicNameValuePair("wall_id", "" + wall_id));
		params.add(new BasicNameValuePair("person_id", personId));
		params.add(new BasicNameValuePair("from", "" + from));
		RequestManager.sendApiRequest("wall", "delete", params, new ApiResponseHandler(LDModalProfileMessageBoard.this) {
			@Override
			public void onError(VolleyError error, JsonNode json, String errorMessage) {
			}

			@Override
			public void onSuccess(JsonNode json) {
				final Intent popIntent = new Intent(getApplicationContext(), LDPopAcknowledgement.class);
				popIntent.putExtra("title", getResources().getString(R.string.guild_manage_menu_notice));
				popIntent.putExtra("msg", getResources().getString(R.string.profile_message_deleted_text));
				// Its return arrives in onActivityResult as REQUEST_POST_DELETED, which triggers
				// the reload.
				startActivityForResultTranslucent(popIntent, REQUEST_POST_DELETED);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_CONFIRM_DELETE_POST:
			if (resultCode == RESULT_OK) {
				// Both extras default to 0 when they are absent.
				deletePost(data.getIntExtra("wallId", 0), data.getIntExtra("from", 0));
			}
			break;
		case 2:
			// Passes result code 2 and the data unchanged up to this activity's caller, without
			// finishing this activity.
			setResult(2, data);
			break;
		case REQUEST_POST_DELETED:
			page = 1;
			updateMessageBoard();
			break;
		}
	}

}
