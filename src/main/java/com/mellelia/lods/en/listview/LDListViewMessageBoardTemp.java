/*
 * Adapter that shows message-board posts in a list, where each post is a HashMap of string values.
 * getView fills three text views from the name, msg and time keys. It shows or hides the delete,
 * reply and chat buttons from each post's flags and ids, and tags those buttons with the row
 * position. The shared clickListener reads that tag to find the post again. Delete and chat open a
 * confirmation activity for a result, and reply is passed to the message-board API helper.
 * Changing the list does not call notifyDataSetChanged, so callers must do that themselves.
 */
package com.mellelia.lods.en.listview;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mellelia.lods.en.LDModalProfile;
import com.mellelia.lods.en.LDTabNews;
import com.mellelia.lods.en.R;
import com.mellelia.lods.en.api.LDAPINewsMessageBoardFunction;
import com.mellelia.lods.en.custom.activities.LDActivity;
import com.mellelia.lods.en.custom.activities.LDPopConfirmation;
import com.mellelia.lods.en.utils.Cleanable;
import com.mellelia.lods.en.utils.OnControlledClickListener;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;

import java.util.ArrayList;
import java.util.HashMap;

import lab.valbevan.custom.views.KCSSelectorButton;

public class LDListViewMessageBoardTemp extends BaseAdapter implements Cleanable{

	LDActivity activity;
	ArrayList messages;

	/**
	 * Parallel to from: the text view at to[i] shows the value stored under key from[i].
	 */
	private int[] to;

	private String[] from;

	public LDListViewMessageBoardTemp(LDActivity activity){
		super();
		this.activity = activity;
		to = new int[]{R.id.sp_txt_title, R.id.news_txt_content, R.id.tw_txt_time};
		from = new String[]{"name", "msg", "time"};

		messages = new ArrayList();
	}

	/**
	 * Keeps the caller's list object itself, so later appends through addMessageBoard also change
	 * that list.
	 */
	public void setMessageBoard(ArrayList list){
		messages = list;
	}

	/**
	 * Appends to whatever list is current, which is the empty list from the constructor until
	 * setMessageBoard has been called.
	 */
	public void addMessageBoard(ArrayList list){
		messages.addAll(list);
	}

	@Override
	public int getCount() {
		return messages.size();
	}

	@Override
	public Object getItem(int arg0) {
		// Rows are not exposed through getItem; the click listener reads messages directly by
		// position.
		return null;
	}

	@Override
	public long getItemId(int pos) {
		return 0L;
	}

	@Override
	public View getView(int pos, View view, ViewGroup viewgroup) {
		// A recycled row is reused as is. Every button's visibility is set in both branches below,
		// so state from an earlier post does not carry over.
		if(view == null){
			LayoutInflater layoutInflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = layoutInflater.inflate(R.layout.lay_friend_post, null);
		}

		HashMap map = (HashMap)messages.get(pos);

		for(int i = 0; i < from.length; i++){
			TextView textFrom = ((TextView)view.findViewById(to[i]));
			textFrom.setText((String) map.get(from[i]));
		}

		String isCanDelete = (String) map.get("isCanDelete");
		// Only the exact string "true" shows the delete button. Each map must hold isCanDelete, or
		// equals throws a NullPointerException.
		if(isCanDelete.equals("true")){
			((KCSSelectorButton)view.findViewById(R.id.fp_btn_del)).setVisibility(View.VISIBLE);
			((KCSSelectorButton)view.findViewById(R.id.fp_btn_del)).setOnClickListener(clickListener);
			((KCSSelectorButton)view.findViewById(R.id.fp_btn_del)).setTag(pos);
		} else {
			((KCSSelectorButton)view.findViewById(R.id.fp_btn_del)).setVisibility(View.GONE);
		}

		final String wrotePersonId = (String) map.get("wrote_person_id");
		final String userId = (String) map.get("user_id");
		final String youId = (String) map.get("you_id");
		// Reply and chat appear only on posts whose writer differs from user_id; for example,
		// wrote_person_id "5" with user_id "5" hides both.
		if(!wrotePersonId.equals(userId)){
			((KCSSelectorButton)view.findViewById(R.id.fp_btn_reply)).setVisibility(View.VISIBLE);
			((KCSSelectorButton)view.findViewById(R.id.fp_btn_reply)).setOnClickListener(clickListener);
			((KCSSelectorButton)view.findViewById(R.id.fp_btn_reply)).setTag(pos);
			((KCSSelectorButton)view.findViewById(R.id.fp_btn_chat)).setVisibility(View.VISIBLE);
			((KCSSelectorButton)view.findViewById(R.id.fp_btn_chat)).setOnClickListener(clickListener);
			((KCSSelectorButton)view.findViewById(R.id.fp_btn_chat)).setTag(pos);
		} else {
			((KCSSelectorButton)view.findViewById(R.id.fp_btn_reply)).setVisibility(View.GONE);
			((KCSSelectorButton)view.findViewById(R.id.fp_btn_chat)).setVisibility(View.GONE);
		}

		String imageThumbnail = (String)map.get("imageThumbnail");
		((LDNetworkImageView)view.findViewById(R.id.img)).setImageUrl(imageThumbnail);

		String titleThumbnail = (String)map.get("titleThumbnail");
		((LDNetworkImageView)view.findViewById(R.id.title_banner)).setImageUrl(titleThumbnail);

		// A new listener is set on every bind so that it captures this row's ids. The profile
		// opens, with request code 2, only when the writer is neither user_id nor you_id.
		view.findViewById(R.id.img).setOnClickListener(new OnControlledClickListener() {
			
			@Override
			public void onControlledClick(View view) {
				if(!wrotePersonId.equals(userId) && !wrotePersonId.equals(youId)){
					Intent intent = new Intent(activity.getApplicationContext(), LDModalProfile.class);
					intent.putExtra("id", wrotePersonId);
					intent.putExtra("oldId", youId);
					activity.startActivityForResult(intent, 2);
				}
			}
		});

		return view;

	}

	/**
	 * One listener serves all three buttons in every row. The Integer tag is the position set in
	 * getView, and it indexes messages.
	 */
	private OnControlledClickListener clickListener = new OnControlledClickListener() {

		@Override
		public void onControlledClick(View view) {
			final Integer tag = (Integer) view.getTag();
			// Parsed before the switch, so every clicked post needs a numeric wall_id, even for
			// reply and chat; a non-numeric value throws NumberFormatException.
			final int wallId = Integer.parseInt((String) ((HashMap)messages.get(tag)).get("wall_id"));
			final String wrotePersonId = (String) ((HashMap)messages.get(tag)).get("wrote_person_id");
			switch(view.getId()){
			case R.id.fp_btn_del:

				// The extras wallId, from=2 and index let the result of request code 1 identify
				// which post to delete.
				Intent intentDelPost = new Intent(activity.getApplicationContext(), LDPopConfirmation.class);
				intentDelPost.putExtra("title", activity.getApplicationContext().getString(2131493413));
				intentDelPost.putExtra("msg", activity.getApplicationContext().getString(R.string.TXT_2_147));
				intentDelPost.putExtra("isCancelBlack", true);
				intentDelPost.putExtra("btnNm1", activity.getApplicationContext().getString(2131493014));
				intentDelPost.putExtra("wallId", wallId);
				intentDelPost.putExtra("from", 2);
				intentDelPost.putExtra("index", tag);
				activity.startActivityForResultTranslucent(intentDelPost, 1);

				break;
				
			case R.id.fp_btn_reply:
				// Passes the clicked button and the writer's id to the API helper.
				new LDAPINewsMessageBoardFunction(activity).reply(view, wrotePersonId);

				break;
				
			case R.id.fp_btn_chat:

				// The chat button opens the confirmation with the writer's id under the
				// add-to-blacklist request code.
				Intent intent = new Intent(activity.getApplicationContext(), LDPopConfirmation.class);
				intent.putExtra("title", activity.getString(2131493413));
				intent.putExtra("msg", activity.getString(R.string.TXT_REPLYPOST));
				intent.putExtra("isCancelBlack", true);
				intent.putExtra("id", wrotePersonId);
				activity.startActivityForResultTranslucent(intent, LDTabNews.REQUEST_CODE_ADD_TO_BLACKLIST);

				break;
				
			}
		}
	};

	@Override
	public void cleanup() {
	}


}
