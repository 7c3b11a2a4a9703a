package com.mellelia.lods.en.guildcolosseum;

import com.mellelia.lods.en.R;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.mellelia.lods.en.custom.activities.LDActivity;
import com.mellelia.lods.en.custom.activities.LDAlertDialog;
import com.mellelia.lods.en.custom.activities.LDAlertDialog.DialogCallback;
import com.mellelia.lods.en.custom.views.LDListView;
import com.mellelia.lods.en.guildcolosseum.LDAPIGuildColosseum.APIRequestType;
import com.mellelia.lods.en.guildcolosseum.listview.LDListViewGuildColosseumMessageBoard;
import com.mellelia.lods.en.guildcolosseum.models.GuildMessage;
import com.mellelia.lods.en.utils.MoreButtonController.MoreButtonListener;
import com.mellelia.lods.en.utils.OnControlledClickListener;

import java.util.HashMap;
import java.util.Iterator;

import org.codehaus.jackson.JsonNode;

/**
 * Message Board for Guild Colosseum
 * 
 */
public class LDPopGuildColosseumMessageBoard extends LDActivity implements LDAPIGuildColosseum.APIRequestListener, MoreButtonListener {
	/**
	 * Variable for Dialog for posting a new message
	 */
	private static final int DIALOG_POST_MESSAGE = 0;
	/**
	 * Switch Case parameter for Dialog for deleting message
	 */
	public static final int REQUEST_DELETE = 1;
	/**
	 * Constant for Maximum Character Limit to post a new message
	 */
	private static final int MESSAGE_LENGTH = 140;
	/**
	 * Request code for the error dialogs; the message list is reloaded when they close
	 * 
	 * @see APIRequestListener
	 */
	public static final int REQUEST_ERROR = 0;
	/**
	 * Request code for the dialog shown after a message was deleted; the message list is reloaded when it closes
	 * 
	 * @see APIRequestListener
	 */
	public static final int REQUEST_DELETE_SUCCESS = 2;
	/**
	 * Front Page MoreButton value
	 */
	private static final int FIRST_PAGE = 1;
	/**
	 * API Manager for Guild Colosseum
	 */
	LDAPIGuildColosseum apiManager;
	/**
	 * Custom Adapter for ListView
	 */
	private LDListViewGuildColosseumMessageBoard adapter;
	/**
	 * List
	 */
	private LDListView listView;
	/**
	 * Message ID
	 */
	String messageId;

	/**
	 * Initializes adapter, API Manager, Content View and launch first HTTP request to server
	 * 
	 * @param savedInstanceState
	 *            Bundle
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.l_d_lay_pop_guild_colosseum_message_board);// assign layout
		// The API manager must exist before getListFromServer below, which calls it directly.
		apiManager = new LDAPIGuildColosseum(this, this);
		// The adapter is created before setUpViews binds it to the list. It gets the same
		// listener, so each row's delete button reaches the switch below.
		adapter = new LDListViewGuildColosseumMessageBoard(this, onControlledClickListener);
		setUpViews();// initialize views
		// Page 1 clears the adapter when its response arrives, so this load starts from an empty
		// list.
		getListFromServer(FIRST_PAGE);// get data from server
	}

	/**
	 * Sets up views
	 * <ol>
	 * <li>Set up MoreButton</li>
	 * <li>Set up Adapter</li>
	 * <li>Set Click Listener for "New Message Button"</li>
	 * <li>Set Click Listener for Close Button</li>
	 * </ol>
	 */
	public void setUpViews() {
		listView = (LDListView) findViewById(R.id.pop_guild_message_board_list);// get List
		listView.setMoreButtonListener(this);// set listener for listview's more button
		listView.setAdapter(adapter);// set adapter
		listView.setEmptyView(findViewById(R.id.pop_guild_message_empty_view));// set empty view
		((Button) findViewById(R.id.pop_guild_message_board_button_new_message)).setOnClickListener(onControlledClickListener);// set listener for new button
		((Button) findViewById(R.id.pop_guild_message_board_close_button)).setOnClickListener(onControlledClickListener);// set listener for close button
	}

	/**
	 * Get messages form server
	 * 
	 * @param page
	 *            int
	 */
	public void getListFromServer(int page) {
		apiManager.getGuildMessages(page);
	}

	/**
	 * On Click Listener
	 * <ol>
	 * <li>Call method to launch New Message Dialog</li>
	 * <li>Handles Close button</li>
	 * <li>Handles Delete Button</li>
	 * </ol>
	 */
	private OnControlledClickListener onControlledClickListener = new OnControlledClickListener() {
		@Override
		public void onControlledClick(View v) {
			switch (v.getId()) {
			case R.id.pop_guild_message_board_close_button:// close button
				onBackPressed();
				break;
			case R.id.delete:// delete button
				// The row's delete button must carry the message ID as a String tag. It is kept
				// until the confirmation returns as REQUEST_DELETE in onActivityResult.
				messageId = (String) v.getTag();// get message ID from tag
				apiManager.showConfirmationPopupForResult(getString(R.string.LDC_DIALOG_DELETE_MESSAGE_MESSAGE), getString(R.string.LDC_DIALOG_YES_BUTTON),
						getString(R.string.LDC_NAME_PLAYER_MESSAGE), getString(R.string.LDC_DIALOG_NO_BUTTON), REQUEST_DELETE);// confirmation dialog
				break;
			case R.id.pop_guild_message_board_button_new_message:// new message button
				showNewMessageDialog((TextView) v);// launch it
				break;
			}
		}
	};

	/**
	 * Callback of the New Message Dialog
	 */
	private DialogCallback dialogCallback = new DialogCallback() {

		@Override
		public void onResult(int tag, int which, HashMap result) {
			// only a positive result posts the message
			if (tag == LDActivity.RESULT_OK) {
				switch (which) {
				case DIALOG_POST_MESSAGE:
					// The "message" key is filled by setResultData in showNewMessageDialog.
					// toString turns the stored text into a plain String.
					String message = result.get("message").toString();// get message
					apiManager.postNewMessage(message);// post to server
					break;
				}
			}
		}
	};

	/**
	 * Launch new Message Dialog
	 * 
	 * @param clickedView
	 *            TextView
	 */
	public void showNewMessageDialog(TextView clickedView) {
		ViewGroup container = (ViewGroup) getLayoutInflater().inflate(R.layout.l_d_dia_pop_g_colo_message, null);
		final LDAlertDialog dialog = new LDAlertDialog();// setup dialog
		final EditText editText = (EditText) container.findViewById(R.id.pop_guild_message_dialog_edit_text_view);
		final TextView limitText = (TextView) container.findViewById(R.id.pop_guild_message_dialog_limit_text_view);
		// "".length() is 0, so the counter starts at 140.
		limitText.setText(String.valueOf(MESSAGE_LENGTH - "".length()));
		editText.setText("");
		// on text watcher
		editText.setMinLines(5);// lines increment
		// The filter caps input at 140 characters, so the counter stays between 0 and 140.
		editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(MESSAGE_LENGTH) });// set text limit
		editText.addTextChangedListener(new LDAlertDialog.DialogTextWatcher(dialog, new LDAlertDialog.TextWatcherCallback() {// set text listener for resizing
					// dialog
					@Override
					public void onChange(CharSequence text) {
						// The result data is updated on every change so the callback reads the
						// latest text.
						dialog.setResultData("message", text);// note that we also set the data for our EditText
						// Post is enabled only with at least one character. With 3 typed the
						// counter shows 137.
						dialog.setEnabled(editText.length() >= 1);// Enable or Disable Post Button depending on message length
						limitText.setText(String.valueOf(MESSAGE_LENGTH - text.length()));
					}
				}));
		// Seeded before any typing so the "message" key exists even if the text never changes.
		dialog.setResultData("message", editText.getText());// set note that we also set the data for our EditText to notify that we have at least one message: ""
		dialog.showLayoutDialog(this, R.string.LDC_DIALOG_POST_BUTTON, container, DIALOG_POST_MESSAGE, R.string.LDC_DIALOG_CANCEL_BUTTON, dialogCallback,
				DIALOG_POST_MESSAGE);// show dialog
		// The field is empty at this point, so Post starts disabled until the watcher enables it.
		dialog.setEnabled(editText.length() >= 1);// Enable or Disable Post Button depending on message length
	}

	/**
	 * Handles Activity Result
	 * 
	 * @param requestCode
	 *            int
	 * @param resultCode
	 *            int
	 * @param data
	 *            Intent
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Both the error dialogs and the delete-success dialog reload the first page when they
		// close.
		case REQUEST_ERROR:
		case REQUEST_DELETE_SUCCESS:
			getListFromServer(1);// get data from server
			break;
		case REQUEST_DELETE:
			// The delete runs only if the user confirmed. messageId is cleared either way, so a
			// later confirmation cannot reuse an old ID.
			if (resultCode == RESULT_OK) {
				apiManager.deleteGuildMessage(messageId);// call API to delete
			}
			messageId = ""; // reset
			break;
		}
	}

	/**
	 * Handles Success Request Result from API Manager
	 * 
	 * @param apiRequestType
	 *            APIRequestType
	 * @param responseResult
	 *            JsonNode
	 */
	@Override
	public void onAPIRequestSuccess(APIRequestType apiRequestType, JsonNode responseResult) {
		Resources resources;
		String title;
		String text;
		switch (apiRequestType) {
		case API_GET_GUILD_MESSAGE_LIST:
			// Only page 1 replaces the list; later pages from the more button are appended. The
			// response must hold "page", "messages" and "is_all_record", read with get and no null
			// check.
			if (responseResult.get("page").asInt() == 1) {// if front page
				adapter.clear();// clear contents
			}
			Iterator<JsonNode> elements = responseResult.get("messages").getElements();
			while (elements.hasNext()) {
				GuildMessage message = new GuildMessage(elements.next());
				adapter.add(message);// add to adapater
			}
			listView.updateMoreButton(responseResult.get("is_all_record").asBoolean());// check for more button
			adapter.notifyDataSetChanged();// update list view
			break;
		case API_POST_MESSAGE:
			// Reloading page 1 after a post clears the list and shows the new message.
			getListFromServer(FIRST_PAGE);// get data from server
			break;
		case API_DELETE_MESSAGE:
			resources = getResources();
			title = resources.getString(R.string.LDC_DIALOG_FINISHED_DELETE_MESSAGE_TITLE);
			text = resources.getString(R.string.LDC_DIALOG_FINISHED_DELETE_MESSAGE_MESSAGE);
			// The list is reloaded when this dialog closes, through REQUEST_DELETE_SUCCESS in
			// onActivityResult.
			apiManager.showDefaultNotificationDialog(title, text, REQUEST_DELETE_SUCCESS);// Success dialog
			break;
		}
	}

	/**
	 * Handles Error Request Result from API Manager
	 * 
	 * @param apiRequestType
	 *            APIRequestType
	 * @param responseResult
	 *            JsonNode
	 * @param message
	 *            String
	 */
	@Override
	public void onAPIRequestError(APIRequestType apiRequestType, JsonNode responseResult, String message) {
		String title;
		String text;
		Resources resources;
		switch (apiRequestType) {
		case API_GET_GUILD_MESSAGE_LIST:
			// Unlike the post and delete errors, no request code is passed, so closing this dialog
			// does not reload through onActivityResult.
			apiManager.showDefaultErrorDialog(message, responseResult);// show dialog
			break;
		case API_POST_MESSAGE:
			// A post failure with no response body shows the error dialog. One that carries a body
			// shows the fixed post-failure notice instead. Both reload on close.
			if (responseResult == null) {
				apiManager.showDefaultErrorDialogForResult(message, responseResult, REQUEST_ERROR);// error Dialog
			} else {
				resources = getResources();
				title = resources.getString(R.string.LDC_DIALOG_POST_FAILURE_MESSAGE_TIME_TITLE);
				text = resources.getString(R.string.LDC_DIALOG_POST_FAILURE_MESSAGE_TIME_MESSAGE);
				apiManager.showDefaultNotificationDialog(title, text, REQUEST_ERROR);// Limit Message Dialog
			}
			break;
		case API_DELETE_MESSAGE:
			resources = getResources();
			title = resources.getString(R.string.LDC_DIALOG_FINISHED_DELETE_MESSAGE_TITLE);
			// The server message is shown only when both it and the response are present.
			// Otherwise a fixed text is used.
			text = message == null || responseResult == null ? resources.getString(R.string.LDC_DIALOG_DELETED_ERROR_MESSAGE) : message;
			apiManager.showDefaultNotificationDialog(title, text, REQUEST_ERROR);// show Dialog
			break;
		}
	}

	/**
	 * Handles more button
	 * 
	 * @param page
	 *            int
	 */
	@Override
	public void onMoreButtonClicked(int page) {
		getListFromServer(page);// get data from server
	}
}
