/*
 * Adapter for the guild colosseum message board. It holds GuildMessage items added by callers and
 * binds each one to a message row showing the name, date, comment and two thumbnails. Rows whose
 * message is deletable show a delete button tagged with the message id and wired to the caller's
 * listener; other rows hide it. Because add and clear do not refresh, callers must notify the
 * adapter after changing its contents.
 */
package com.mellelia.lods.en.guildcolosseum.listview;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.mellelia.lods.en.R;
import com.mellelia.lods.en.guildcolosseum.models.GuildMessage;
import com.mellelia.lods.en.utils.OnControlledClickListener;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;

import java.util.ArrayList;
import java.util.List;

public class LDListViewGuildColosseumMessageBoard extends BaseAdapter {
	private List messageList;
	private LayoutInflater inflater;
	private OnControlledClickListener listener;
	
	public LDListViewGuildColosseumMessageBoard(Activity activity, OnControlledClickListener listener) {
		this.listener = listener;
		
		messageList = new ArrayList();
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);		
	}
	
	@Override
	public int getCount() {
		return messageList.size();
	}

	@Override
	public Object getItem(int pos) {
		return messageList.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		// The message id string is parsed as the row id, so every message id must be a decimal
		// number that fits in a long; otherwise Long.parseLong throws NumberFormatException.
		return Long.parseLong(((GuildMessage)messageList.get(pos)).getMessageId());
	}

	/**
	 * Appends without refreshing; the caller must call notifyDataSetChanged afterwards.
	 */
	public void add(GuildMessage message) {
		messageList.add(message);
	}
	
	/**
	 * Empties the list without refreshing; the caller must call notifyDataSetChanged afterwards.
	 */
	public void clear() {
		messageList.clear();
	}
	
	@Override
	public View getView(int pos, View recycledView, ViewGroup parent) {
		LDListViewGuildColosseumMessageBoard.ViewHolder holder;
		GuildMessage message;
		
		// Child views are looked up once per inflated row and cached in the holder, which is kept
		// as the row's tag for reuse.
		if (recycledView == null) {
			recycledView = inflater.inflate(R.layout.g_colosseum_message_item, parent, false); 
			
			holder = new LDListViewGuildColosseumMessageBoard.ViewHolder();
			holder.personName = (TextView) recycledView.findViewById(R.id.person_name);
			holder.dateCreated = (TextView) recycledView.findViewById(R.id.date_created);
			holder.comment = (TextView) recycledView.findViewById(R.id.comment);
			holder.personThumbnail = (LDNetworkImageView) recycledView.findViewById(R.id.person_thumbnail);
			holder.titleThumbnail = (LDNetworkImageView) recycledView.findViewById(R.id.title_thumbnail);
			holder.btnDelete = (Button) recycledView.findViewById(R.id.delete);
			recycledView.setTag(holder); 
		} else {
			holder = (LDListViewGuildColosseumMessageBoard.ViewHolder) recycledView.getTag();
		}
		
		message = (GuildMessage)messageList.get(pos);
		holder.personName.setText(message.getName());
		holder.dateCreated.setText(message.getDateCreated());
		holder.comment.setText(message.getComment());
		
		holder.titleThumbnail.setImageUrl(message.getPersonTitleThumbnail());
		holder.personThumbnail.setImageUrl(message.getPersonThumbnail());
		
		// The delete button's tag holds the message id, so the listener can tell which message to
		// remove from the button alone.
		if (message.isDeletable()) {
			holder.btnDelete.setTag(message.getMessageId());
			holder.btnDelete.setOnClickListener(listener);
			holder.btnDelete.setVisibility(View.VISIBLE);
		} else {
			// Tag and listener are cleared as well as the button being hidden, so a recycled row
			// cannot keep the id of an earlier deletable message.
			holder.btnDelete.setTag(null);
			holder.btnDelete.setOnClickListener(null);
			holder.btnDelete.setVisibility(View.GONE);
		}
		
		return recycledView;
	}

	static class ViewHolder {
	    TextView personName, dateCreated, comment;
	    LDNetworkImageView personThumbnail, titleThumbnail;
	    Button btnDelete;
	}
}
