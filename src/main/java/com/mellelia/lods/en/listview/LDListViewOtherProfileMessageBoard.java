/*
 * Builds a message board by inflating one message_board_row per message map and appending each row
 * to a caller-supplied ViewGroup, so it works without an adapter. setMessages stores the list and
 * builds the rows at once. Each row shows the name, text and time, a user thumbnail and a title
 * thumbnail. The delete button appears only when isCanDelete is "true". One shared listener
 * handles two kinds of tap. A delete tap opens a translucent confirmation activity that carries
 * the wall id. A thumbnail tap opens the writer's profile.
 */
package com.mellelia.lods.en.listview;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mellelia.lods.en.LDModalProfile;
import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.activities.LDActivity;
import com.mellelia.lods.en.custom.activities.LDPopConfirmation;
import com.mellelia.lods.en.objects.LDUser;
import com.mellelia.lods.en.utils.OnControlledClickListener;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;

import java.util.ArrayList;
import java.util.HashMap;

import lab.valbevan.custom.views.KCSSelectorButton;

public class LDListViewOtherProfileMessageBoard 
{ 
	private ViewGroup view;
	/**
	 * Raw list whose elements are cast to HashMap<String, String>; getView reads keys name, msg,
	 * time, isCanDelete, wall_id, imageUrl, titleThumbnailUrl and wrote_person_id.
	 */
	private ArrayList msg;
	LDActivity activity;
	/**
	 * Id of the profile being viewed; the listener compares it with the tapped writer's id and
	 * passes it as "oldId".
	 */
	String viewedProfileId;
	
	public LDListViewOtherProfileMessageBoard(LDActivity activity, ViewGroup message, String viewedProfileId) 
	{
		this.activity = activity;
		view = message;
		this.viewedProfileId = viewedProfileId;		
	}

	public void setMessages(ArrayList messages) 
	{
		msg = messages;
		
		// Rows are appended after any children view already has; none are removed, so each call
		// adds a full new set of rows.
		getView();
	}
	
	private OnControlledClickListener clickListener = new OnControlledClickListener() {
		
		@Override
		public void onControlledClick(View v) {
			int viewId = v.getId();
			if(viewId == R.id.delete_message_button )
			{
				// The tag is the Integer that getView parsed from wall_id, so this unboxing cast
				// matches it.
				int wallId = (Integer) v.getTag();
				
				Intent i = new Intent(activity.getApplicationContext(),
						LDPopConfirmation.class);
				i.putExtra("title", activity.getApplicationContext().getString(R.string.confirmation_delete_message_title));
				i.putExtra("msg", activity.getApplicationContext().getString(R.string.confirmation_delete_message));
				i.putExtra("isCancelBlack", true);
				i.putExtra("btnNm1",activity.getApplicationContext().getString(R.string.btn_delete));
				i.putExtra("wallId",wallId);
				i.putExtra("from", 2);
				activity.startActivityForResultTranslucent(i,
						LDModalProfile.REQUEST_CONFIRM_DELETE_POST);
			} 
			else if(viewId == R.id.message_board_list_icon )
			{
				String profileId = v.getTag().toString();
	        	// Both ids are compared as strings. If the writer is the current user (LDUser.ID)
	        	// or the person whose profile is open, the tap does nothing; any other id opens
	        	// that profile.
	        	boolean isFriendLeaderOrMember = !profileId.equals(String.valueOf(LDUser.ID)) 
	        									&& !profileId.equals(viewedProfileId);
	        	if (isFriendLeaderOrMember) 
	        	{
	        		Intent i = new Intent(activity.getApplicationContext(), LDModalProfile.class);
	        		i.putExtra("id", profileId);
	        		i.putExtra("oldId", viewedProfileId);
	        		
	        		activity.startActivityForResult(i, 2);
	        	}
	        }
		}
	};

	

	public void getView()
	{
		// msg must have been set through setMessages first, since size() is called on it directly.
		int len = msg.size();
		for(int i=0; i < len; i++) 
		{
			ViewGroup rowMessage = (ViewGroup) activity.getLayoutInflater()
					.inflate(R.layout.message_board_row, null);
			
			TextView name = (TextView) rowMessage
					.findViewById(R.id.name);
			name.setText( (String) ( (HashMap< String, String >) msg.get(i)).get("name") );

			TextView message = (TextView) rowMessage
					.findViewById(R.id.message_board_list_message);
			message.setText( (String) ( (HashMap< String, String >) msg.get(i)).get("msg") );
			
			TextView time = (TextView) rowMessage
					.findViewById(R.id.incentive_time);
			time.setText( (String) ( (HashMap< String, String >) msg.get(i)).get("time") );
			
			// Only the exact string "true" shows the button. "TRUE" or "false" hides it, and a
			// missing key throws NullPointerException at equals.
			if( ( (String) ((HashMap< String, String >)msg.get(i)).get("isCanDelete")).equals("true") )
			{
				( (KCSSelectorButton) rowMessage.findViewById(R.id.delete_message_button))
				.setVisibility(View.VISIBLE);
				
				KCSSelectorButton deleteBtn = ( (KCSSelectorButton) rowMessage.findViewById(R.id.delete_message_button));
				deleteBtn.setOnClickListener(clickListener);
				// Integer.parseInt throws NumberFormatException if wall_id is missing or not an
				// integer string, for example "12a".
				deleteBtn.setTag( Integer.parseInt( (String) ((HashMap< String, String >)msg.get(i)).get("wall_id") ) );
			}
			else
			{
				( (KCSSelectorButton) rowMessage.findViewById(R.id.delete_message_button))
				.setVisibility(View.GONE);
			}
			
			String imgUrl = ((HashMap< String, String >) msg.get(i)).get("imageUrl");

			String titleImgUrl = ((HashMap< String, String >) msg.get(i)).get("titleThumbnailUrl");

			LDNetworkImageView userThumb = (LDNetworkImageView) rowMessage.findViewById(R.id.message_board_list_icon);
			LDNetworkImageView titleThumbnail = (LDNetworkImageView) rowMessage.findViewById(R.id.message_board_list_title_icon);

			userThumb.setImageUrl(imgUrl);
			titleThumbnail.setImageUrl(titleImgUrl);
			
			// The writer id stays a String tag; the listener reads it back with toString().
			userThumb.setTag(((HashMap< String, String >)msg.get(i)).get("wrote_person_id") );
			userThumb.setOnClickListener(clickListener);
			
			// Each row is inflated with a null parent and gets its layout parameters only when it
			// is added here.
			view.addView(rowMessage);
		}
	}
	
}
