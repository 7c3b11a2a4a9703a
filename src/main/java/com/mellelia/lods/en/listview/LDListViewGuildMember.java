/*
 * Backs a guild member list in which each row is a HashMap of strings read by key. getView fills
 * the name, contribution, login, level and icons, then shows or hides the kick, dismiss, appoint
 * and gift buttons from that row's flags. Each shown button opens an LDPopConfirmation carrying
 * the member's personId. It is started through the host cast to LDModalMember with one request
 * code per action, so the host must be an LDModalMember and receives the outcome. Button positions
 * are recomputed on every bind because rows are recycled.
 */
package com.mellelia.lods.en.listview;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.mellelia.lods.en.R;
import com.mellelia.lods.en.api.TabGuildAPIFunctions;
import com.mellelia.lods.en.custom.activities.LDActivity;
import com.mellelia.lods.en.custom.activities.LDPopConfirmation;
import com.mellelia.lods.en.custom.views.LDTextViewBold;
import com.mellelia.lods.en.guild.LDModalMember;
import com.mellelia.lods.en.utils.LDUtilities;
import com.mellelia.lods.en.utils.OnControlledClickListener;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LDListViewGuildMember extends BaseAdapter{
	
	public static final String ACTION_GUILD_CHANGEPOSITION = "changePosition";
	public static final String ACTION_GIFT_SEND = "send";
	
	LDActivity activity;
	/**
	 * Rows as HashMaps keyed by strings such as "personId", "exp", "withKick" and "withoutGift";
	 * every value is cast to String or CharSequence when read.
	 */
	private List members;
	private List personIds;
	private boolean isGuildMember;
	
	public LDListViewGuildMember(LDActivity act){
		activity = act;
		members = new ArrayList();
		personIds = new ArrayList();
		// isGuildMember is true only when the "gid" extra is absent or 0; getView uses it to
		// decide whether any row may show the gift button.
		int gid = act.getIntent().getIntExtra("gid",0);
		isGuildMember = (gid==0);
	}
	
	@Override
	public int getCount() {
		return members.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// There is no view holder, so a recycled row is reused as it stands and every child is
		// looked up again below. For that reason every visibility and listener must be set again
		// on each call.
		if (view==null) {
			LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.guild_members_list, null);
		}
		
		// The position must index a HashMap row; the "exp" value read below must be a decimal
		// integer string, or Integer.parseInt throws NumberFormatException.
		final HashMap data = (HashMap) members.get(position);
		
		LDNetworkImageView icon = (LDNetworkImageView) view.findViewById(R.id.icon_member);
		LDNetworkImageView titleIcon = (LDNetworkImageView) view.findViewById(R.id.consignment_member);
		
		String titleThumbnailUrl = (String) data.get("title_thumbnail");
		icon.setImageUrl((String) data.get("thumbnail"));
		titleIcon.setImageUrl(titleThumbnailUrl);
		
		

		// personId is final so the profile listener and each confirmation listener below send the
		// id of the row they were bound to.
		final String personId = (String) data.get("personId");
		icon.setOnClickListener(new OnControlledClickListener(){
			
			@Override
			public void onControlledClick(View v) {
				TabGuildAPIFunctions.viewOtherProfile(activity, personId , "-1");
			}
		});


		((LDTextViewBold)view.findViewById(R.id.name_member)).setText((CharSequence) data.get("name"));
		((LDTextViewBold)view.findViewById(R.id.contribution_total)).setText(LDUtilities.formatNumThousands(Integer.parseInt((String) data.get("exp"))));
		
		((LDTextViewBold)view.findViewById(R.id.online)).setText((CharSequence) data.get("login"));
		((LDTextViewBold)view.findViewById(R.id.level)).setText((CharSequence) data.get("level"));


		// Boolean.parseBoolean gives true only for "true" in any letter case; a missing or other
		// value hides the button, and the same rule applies to withDismiss and withAppoint.
		boolean withKickButton = Boolean.parseBoolean((String) data.get("withKick"));
		if (!withKickButton) {
			view.findViewById(R.id.btn_remove_guild_member).setVisibility(Button.GONE);

		}else{
			view.findViewById(R.id.btn_remove_guild_member).setVisibility(Button.VISIBLE);

			// The kick confirmation gets the member's id under "id" and the kick title and message
			// texts; the host gets the outcome under REQUEST_CODE_KICK.
			view.findViewById(R.id.btn_remove_guild_member).setOnClickListener(new OnControlledClickListener(){
				
				@Override
				public void onControlledClick(View v) {
					
					Intent intent = new Intent(activity.getApplicationContext(), LDPopConfirmation.class);
					intent.putExtra("id",personId);
					intent.putExtra("title",activity.getResources().getString(R.string.Guild_MessageKick));
					intent.putExtra("msg",activity.getResources().getString(R.string.Guild_Reset));
					((LDModalMember)activity).startActivityForResultTranslucent(intent, LDModalMember.REQUEST_CODE_KICK);
				}
			});

		}
		
		boolean buttonDismiss = Boolean.parseBoolean((String) data.get("withDismiss"));
		if (!buttonDismiss) {
			view.findViewById(R.id.btn_guild_dismiss).setVisibility(Button.GONE);
		}else{
			view.findViewById(R.id.btn_guild_dismiss).setVisibility(Button.VISIBLE);
			
			// Same confirmation flow as kick, but with the dismiss texts and REQUEST_CODE_DISMISS
			// so the host can tell the two apart.
			view.findViewById(R.id.btn_guild_dismiss).setOnClickListener(new OnControlledClickListener() {
				
				@Override
				public void onControlledClick(View v) {
					Intent intent = new Intent(activity.getApplicationContext(), LDPopConfirmation.class);
					intent.putExtra("title",activity.getResources().getString(R.string.Guild_Dismiss_Member_Title));
					intent.putExtra("msg",activity.getResources().getString(R.string.Guild_Dismiss_Member_Msg));
					intent.putExtra("id",personId);
					((LDModalMember)activity).startActivityForResultTranslucent(intent, LDModalMember.REQUEST_CODE_DISMISS);
					
				}
			});
		}
		
			
		
		boolean isAppointable = Boolean.parseBoolean((String) data.get("withAppoint"));
		
		
		if (!isAppointable) {
			view.findViewById(R.id.btn_guild_appoint_vice).setVisibility(Button.GONE);
		}else{
			view.findViewById(R.id.btn_guild_appoint_vice).setVisibility(Button.VISIBLE);
			// Same confirmation flow again, with the appoint texts and REQUEST_CODE_APPOINT.
			view.findViewById(R.id.btn_guild_appoint_vice).setOnClickListener(new OnControlledClickListener() {
				
				@Override
				public void onControlledClick(View v) {
					Intent intent = new Intent(activity.getApplicationContext(), LDPopConfirmation.class);
					intent.putExtra("title", activity.getResources().getString(R.string.Guild_AppointTitle));
					intent.putExtra("msg", activity.getResources().getString(R.string.Guild_AppointDetail));
					intent.putExtra("id", personId);
					((LDModalMember) activity).startActivityForResultTranslucent(intent, LDModalMember.REQUEST_CODE_APPOINT);
				}
			});
		}
		
		// The condition comes down to isGuildMember being true and withoutGift not being "true";
		// under a nonzero gid no row shows the gift button.
		if (isGuildMember && (!isGuildMember || !Boolean.parseBoolean((String) data.get("withoutGift")))) {
			view.findViewById(R.id.btn_guild_gift).setVisibility(Button.VISIBLE);
			
			
			view.findViewById(R.id.btn_guild_gift).setOnClickListener(new OnControlledClickListener() {
				
				@Override
				public void onControlledClick(View v) {
					Intent intent = new Intent(activity.getApplicationContext(), LDPopConfirmation.class);
					intent.putExtra("title", activity.getResources().getString(R.string.Guild_GiftTitle));
					intent.putExtra("msg", activity.getResources().getString(R.string.Guild_GiftDescription));
					intent.putExtra("id", personId);
					((LDModalMember) activity).startActivityForResultTranslucent(intent, LDModalMember.REQUEST_CODE_GIFT);
				}
			});
		}else{
			view.findViewById(R.id.btn_guild_gift).setVisibility(Button.GONE);
		}
		
		RelativeLayout.LayoutParams layoutParams;
		
		// The rules are cleared first because a recycled row may still carry LEFT_OF or
		// ALIGN_PARENT_LEFT and a margin from its previous row, and addRule alone would leave the
		// other rule in place.
		Button remove = (Button)view.findViewById(R.id.btn_remove_guild_member);
		layoutParams = (RelativeLayout.LayoutParams) remove.getLayoutParams();
		layoutParams.getRules()[RelativeLayout.LEFT_OF] = 0;
		layoutParams.getRules()[RelativeLayout.ALIGN_PARENT_LEFT] = 0;
		layoutParams.rightMargin = 0;
		// Example: with withAppoint and withDismiss both "false", the kick button sits just left
		// of the gift button with a Gap_Dron8 right margin; if either is "true", it aligns to the
		// parent's left edge with no margin.
		if (!isAppointable && !buttonDismiss) {
			layoutParams.rightMargin = (int)activity.getResources().getDimension(R.dimen.Gap_Dron8);
			layoutParams.addRule(RelativeLayout.LEFT_OF,R.id.btn_guild_gift);
		}else{
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		}
		remove.setLayoutParams(layoutParams);
		
		Button gift = (Button)view.findViewById(R.id.btn_guild_gift);
		layoutParams = (RelativeLayout.LayoutParams) gift.getLayoutParams();
		
		
		// The gift button goes below the name when kick is hidden and appoint and dismiss are not
		// both shown; otherwise it goes below the online text. For example, withKick "true" puts
		// it below online. addRule replaces any earlier BELOW value, so no reset is needed here.
		if (!withKickButton && (!isAppointable || !buttonDismiss)) {
			layoutParams.addRule(RelativeLayout.BELOW,R.id.name_member);
		}else{
			layoutParams.addRule(RelativeLayout.BELOW, R.id.online);
		}
		gift.setLayoutParams(layoutParams);

		return view;
	}
	
	/**
	 * Appends the given rows after the existing ones in their given order, and empties personIds.
	 */
	public void addMembers(List Members, List personids){
		members.addAll(Members);
		personIds.clear();
	}
	
	/**
	 * Empties the currently held list and then keeps the given list itself rather than a copy, so
	 * later changes the caller makes to it show up in getCount and getView. The clear also empties
	 * the caller's own list if that list came from an earlier setMembers call.
	 */
	public void setMembers(List Members, List personids){
		members.clear();
		personIds.clear();
		members = Members;
	}

}
