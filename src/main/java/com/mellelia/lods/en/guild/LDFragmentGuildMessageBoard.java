/*
 * Shows the guild message board: it fetches pages of comments from the "guild"/"getPostList" API
 * and posts new ones through a text dialog to "guild"/"BBSPost". The shared page counter ties
 * everything together. The "more" footer moves it forward, a failed "more" load moves it back, and
 * a successful post or displayFirstPageComment resets it to 1. displayComment then updates the
 * comment-count badge, the footer, the adapter and the empty label. onCreateView must run before
 * any load, because the view, adapter and footer container it sets up are used by displayComment.
 */
package com.mellelia.lods.en.guild;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.mellelia.lods.en.R;
import com.mellelia.lods.en.api.TabGuildAPIFunctions;
import com.mellelia.lods.en.custom.activities.LDActivity;
import com.mellelia.lods.en.custom.activities.LDAlertDialog;
import com.mellelia.lods.en.custom.views.LDTextView;
import com.mellelia.lods.en.utils.LDGlobals;
import com.mellelia.lods.en.utils.OnControlledClickListener;
import com.mellelia.lods.en.utils.dialog.LDDialog;
import com.mellelia.lods.en.utils.dialog.LDDialog.LDSingleDialogCallback;
import com.mellelia.lods.en.utils.dialog.LDDialogManager;
import com.mellelia.lods.en.utils.volley.ApiResponseHandler;
import com.mellelia.lods.en.utils.volley.RequestManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.codehaus.jackson.JsonNode;

public class LDFragmentGuildMessageBoard extends Fragment {
	/**
	 * Request code passed to the post dialog and matched in dialogCallback, so only that dialog's
	 * result triggers a post.
	 */
	private final static int REQUEST_MESSAGE = 2;
	private View messageBoardView = null;
	/**
	 * One-based page number sent as the "page" parameter; the more button, the post handler,
	 * displayFirstPageComment and onError all change it.
	 */
	int page=1;

	private LDTabGuildMessageBoardAdapter adapter;
	private LinearLayout mMoreButtonContainer;
	
	/**
	 * Caps input through a LengthFilter and drives the remaining-character counter, e.g. 30 typed
	 * characters show 110.
	 */
	int MESSAGE_LENGTH = 140;
	/**
	 * Only a RESULT_OK result with REQUEST_MESSAGE sends a post; any other result code is ignored.
	 */
	LDAlertDialog.DialogCallback dialogCallback = new LDAlertDialog.DialogCallback()
	{
		@Override
		public void onResult(int resultCode, int requestCode, HashMap resultData)
		{
			Activity self = LDFragmentGuildMessageBoard.this.getActivity();
			if (resultCode == Activity.RESULT_OK) 
	    	{
				switch(requestCode)
				{
					
					case REQUEST_MESSAGE:
						// "message" holds the latest text from the text watcher, or the field's
						// initial text if the user never typed.
						String mInput = resultData.get("message").toString();
		                List<BasicNameValuePair> nameValuePairs_apiPath = new ArrayList<BasicNameValuePair>();
		                nameValuePairs_apiPath.add(new BasicNameValuePair("comment", mInput));
		                RequestManager.sendApiRequest("guild", "BBSPost", nameValuePairs_apiPath, new ApiResponseHandler(getActivity()) {

							@Override
							public void onSuccess(JsonNode data) {
								// After a successful post the board reloads from page 1 without
								// the more flag, so the adapter replaces its rows instead of
								// appending.
								page = 1;
								loadComments(false);
							}
							
							@Override
							public void onError(VolleyError volleyError, JsonNode response, String errorMessage) {
								final LDDialog dialog = LDDialogManager.getDialog(0);
		    					
		    					dialog.setTitle(getResources().getString(R.string.writing_error_title));
								// Falls back to the generic API error string when the server
								// supplied no message.
								dialog.setMessage(errorMessage == null ? getResources().getString(R.string.generic_api_error) : errorMessage);
								dialog.setNeutralText(LDGlobals.getContext().getString(R.string.yes));
								dialog.setDialogCallback(new LDSingleDialogCallback() {

									@Override
									public void onDialogClicked(String tag, Bundle data) {
										dialog.dismiss();
									}

									@Override
									public void onDialogCancelled(String tag, Bundle data) {
									}
									
								}).show(getFragmentManager(), "post_success_dialog");
							}
		                });
						break;
				}
	    	}
		}
	};

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is inflated once and kept across onCreateView calls, but its click listeners
		// and the adapter are set up again on every call.
		if (messageBoardView == null)
		{
		
			messageBoardView=inflater.inflate(R.layout.guild_tab_message_board, container, false);
		}

		messageBoardView.findViewById(R.id.messageAdd_btn).setOnClickListener(new OnControlledClickListener() {

			@Override
			public void onControlledClick(View v) {
				showRecruitMessage((TextView) v);
			}

			private void showRecruitMessage(final TextView view) {
				final ViewGroup layout = (ViewGroup) getActivity().getLayoutInflater().inflate(R.layout.guild_recruit_message_dialog, null);
				final LDAlertDialog dialog = new LDAlertDialog();
				
				EditText editText = (EditText) layout.findViewById(R.id.newComEdit);
				final TextView numCharacters = (TextView) layout.findViewById(R.id.characterNum);
				
				// The field starts empty, so the counter begins at the full MESSAGE_LENGTH.
				numCharacters.setText(String.valueOf(MESSAGE_LENGTH - "".length()));
				editText.setText("");
				editText.setMinLines(5);
				editText.setFilters(new InputFilter[] {new InputFilter.LengthFilter(MESSAGE_LENGTH)} ); 
				editText.addTextChangedListener(new LDAlertDialog.DialogTextWatcher(dialog, new LDAlertDialog.TextWatcherCallback() {
					
					@Override
					public void onChange(CharSequence text) {
						dialog.setResultData("message", text);
						// The send button is enabled only when there is at least one character, so
						// an empty comment cannot be submitted.
						dialog.setEnabled(text.length() >= 1);
						numCharacters.setText(String.valueOf(MESSAGE_LENGTH - text.length()));
					}
				}));
				// Seeds the result before any typing, so the callback finds a "message" entry even
				// if the watcher never fired.
				dialog.setResultData("message", editText.getText());
				dialog.showLayoutDialog(LDFragmentGuildMessageBoard.this.getActivity(), R.string.recruit_enter_message, layout, 0, R.string.send_off, dialogCallback, REQUEST_MESSAGE);
				dialog.setResultData("view", view);
				dialog.setEnabled(editText.length() >= 1);
			}
		});
		
  	  	// A fresh adapter is built on each call; it is attached to the list only in
  	  	// displayComment, once comments arrive.
  	  	adapter = new LDTabGuildMessageBoardAdapter((LDActivity) getActivity(), null, 0);
		// The footer container is inflated once and reused, so removeFooterView in displayComment
		// removes the same instance that was added.
		if (mMoreButtonContainer == null)
			mMoreButtonContainer = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.guild_tab_load_more_container, null);
		mMoreButtonContainer.findViewById(R.id.buttonMoreLoad).setOnClickListener(new OnControlledClickListener() {

			@Override
			public void onControlledClick(View v) {
				// The page is advanced before the load runs with isMoreClicked true; the results
				// are appended, and a failure rolls the page back.
				page++;
				loadComments(true);
			}
		});
  	  	
		return messageBoardView;
	}
	
	/**
	 * Requests the current page and passes the result, with the same flag, to displayComment.
	 */
	final void loadComments(final boolean isMoreClicked) {
		List<BasicNameValuePair> nameValuePairs_apiPath =new ArrayList<BasicNameValuePair>();
		nameValuePairs_apiPath.add(new BasicNameValuePair("page", String.valueOf(page)));

		RequestManager.sendApiRequest("guild", "getPostList", nameValuePairs_apiPath, new ApiResponseHandler(getActivity(), true) {
			
			@Override
			public void onSuccess(JsonNode data) {
				displayComment(data, isMoreClicked);
			}
			
			@Override
			public void onError(VolleyError volleyError, JsonNode response, String errorMessage) {
				// a failed "more" request steps the page back so the next tap retries it
				if (isMoreClicked)
					page--;
				showDefaultErrorDialog(getContext(), response, errorMessage);
			}
		});
	}
	
    /**
     * Restarts the board from the first page, replacing whatever rows are shown.
     */
    void displayFirstPageComment(){
		page = 1;
		loadComments(false);
    }

      public void displayComment(JsonNode allJsonNodes, boolean isMoreClicked){
    	  
    	  //コメント数表示
    	  if (allJsonNodes.has("killListCount")) {
    		  // The badge lives in the host activity's layout, so it is looked up through
    		  // getActivity(); a count of zero makes it INVISIBLE, which keeps its space.
    		  int killListCount = allJsonNodes.path("killListCount").getIntValue();
    		  LDTextView Kill=(LDTextView) getActivity().findViewById(R.id.tab_guild_comment_num);
    		  if(killListCount!=0){
    			  Kill.setText(String.valueOf(killListCount));
    			  Kill.setVisibility(View.VISIBLE);
    		  }else{
    			  Kill.setVisibility(View.INVISIBLE);
    		  }
    	  }
    	  ListView listview_comments= ((ListView)messageBoardView.findViewById(R.id.listview_comments));

			// if last page is reached out, hide "more ---" entry
			if (allJsonNodes.path("is_all_record").getBooleanValue()) {
				listview_comments.removeFooterView(mMoreButtonContainer);
			} else if (listview_comments.getFooterViewsCount() == 0) {

				listview_comments.addFooterView(mMoreButtonContainer);
			}
		  
		  List<String> userNames=new ArrayList<String>();
		  List<String> userTitles=new ArrayList<String>();
		  // Besides returning the comment maps, this call fills userNames and userTitles, which
		  // are then passed to the adapter with them.
		  List<HashMap<String, String>> GuildComments = TabGuildAPIFunctions.getHashmapComments(allJsonNodes, userNames, userTitles);

		  if(GuildComments!=null && !GuildComments.isEmpty()){
			  // A "more" load appends to the existing rows; any other load replaces them.
			  if(isMoreClicked)
				  adapter.addComments(GuildComments, userNames, userTitles, false, listview_comments);
			  else
				  adapter.setComments(GuildComments, userNames, userTitles, listview_comments);
		   	  listview_comments.setAdapter(adapter);
		   	  // Page 1 scrolls to row 0 and page 3 to row 100, which is the start of the newest
		   	  // page when each page holds 50 rows.
		   	  listview_comments.setSelection((page - 1)*50);
		   	  listview_comments.setVisibility(View.VISIBLE);
		   	  messageBoardView.findViewById(R.id.noMessageLabel).setVisibility(View.GONE);
		  }
		  else{
			  messageBoardView.findViewById(R.id.noMessageLabel).setVisibility(View.VISIBLE);
			  listview_comments.setVisibility(View.GONE);
		  }
	}
}
