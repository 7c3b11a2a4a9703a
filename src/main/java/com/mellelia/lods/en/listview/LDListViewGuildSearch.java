/*
 * Backs the guild search list in the join tab. Each row shows one guild's name, level, member
 * count and thumbnail. Tapping the thumbnail opens the guild's profile modal, and the send-request
 * link opens an apply dialog. The guild list is filled from outside through clearGuildList,
 * setGuildList and addGuildList, and getView reads it by position. showApplyInfo picks the
 * dialog's message and confirm label from the release target, the tab's pending-application state
 * and whether the guild is a tutorial guild, then hands the tab's dialogCallback to the dialog.
 */
package com.mellelia.lods.en.listview;

import android.content.Context;
import android.content.Intent;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.activities.LDThemedDialog;
import com.mellelia.lods.en.custom.views.LDTextViewBold;
import com.mellelia.lods.en.guild.LDModalGuildPlayerProfile;
import com.mellelia.lods.en.guild.LDTabGuildJoin;
import com.mellelia.lods.en.model.Guild;
import com.mellelia.lods.en.utils.Cleanable;
import com.mellelia.lods.en.utils.LDGlobals;
import com.mellelia.lods.en.utils.OnControlledClickListener;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter class for populating the available guild listview for join request
 *
 */
public class LDListViewGuildSearch extends BaseAdapter implements Cleanable{
	//parentclass
	LDTabGuildJoin activity;
	//item (guilds)
	private List guilds;

	//constructor
    public LDListViewGuildSearch(LDTabGuildJoin Act) {
		activity = Act;
		// The list starts empty, so getCount returns 0 until a list is supplied.
		guilds = new ArrayList();
	}

	@Override
	public int getCount() {
		return guilds.size();
	}

	//unused
	@Override
	public Object getItem(int position) {return null;}
	@Override
	public long getItemId(int position) {return 0;}

    @Override
    public View getView(final int position, View view, ViewGroup parent) {

		final ViewHolder viewHolder;

        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.guild_row_join, null);

        	viewHolder = new ViewHolder();
            viewHolder.nm = (LDTextViewBold) view.findViewById(R.id.tvLocalPlayerGuildNameJoin);
            viewHolder.level = (LDTextViewBold) view.findViewById(R.id.tvGuildLdrLevel);
            viewHolder.members = (LDTextViewBold) view.findViewById(R.id.tvMembers);
            viewHolder.image = (LDNetworkImageView) view.findViewById(R.id.ivLdrAvatarJoin);
            viewHolder.sendRequest = view.findViewById(R.id.linkSendRequest);

            view.setTag(viewHolder);
        } else {
        	viewHolder=(ViewHolder)view.getTag();
        }

		final Guild guild = (Guild)guilds.get(position);

		viewHolder.nm.setText(guild.getGuildName());
		viewHolder.level.setText(guild.getLevel());
		// The member count is shown as current over maximum, for example 12/30.
		viewHolder.members.setText(guild.getMemberCount() + "/" + guild.getMaxMemberCount());

		String thumbnailUrl = guild.getThumbnail();

		viewHolder.image.setImageUrl(thumbnailUrl);

    	// Listeners are attached on every bind, so a recycled row acts on the guild now at its
    	// position, captured through the final guild variable.
    	viewHolder.image.setOnClickListener(new OnControlledClickListener() {
	    	@Override
	    	public void onControlledClick(View view) {
	    		Intent leadIntent = new Intent(activity, LDModalGuildPlayerProfile.class);
	    		// The guild id is held as a string and must parse as a decimal integer, or
	    		// Integer.parseInt throws NumberFormatException when the image is tapped.
	    		leadIntent.putExtra("gid", Integer.parseInt(guild.getGuildId()));
	    		activity.startActivityTranslucent(leadIntent);
	    	}
		});


    	viewHolder.sendRequest.setOnClickListener(new OnControlledClickListener() {
	    	@Override
	    	public void onControlledClick(View view) {
	    		showApplyInfo(guild);
	    	}
		});

		return view;
    }

    final void showApplyInfo(final Guild guild) {
		String guildName = guild.getGuildName();
        final LDThemedDialog dialog = new LDThemedDialog(activity);

		ViewGroup contentView = (ViewGroup)activity.getLayoutInflater().inflate(R.layout.modal_guild_apply, null);
		LDNetworkImageView guildIcon = (LDNetworkImageView) contentView.findViewById(R.id.guild_icon);
		guildIcon.setImageUrl(guild.getThumbnail());

		// The guild id is stored on the dialog as result data under the key guildId.
		dialog.setResultData("guildId", guild.getGuildId());

		int message;
		int ok;
		TextView privacyPolicy = (TextView)contentView.findViewById(R.id.privacy_policy);
		// Under the GLOBAL target the pending-application check is skipped: a tutorial guild gets
		// the tutorial texts, and any other guild gets the private-apply detail with the
		// guild_invite_title button. Under other targets a pending application takes priority over
		// the tutorial case and shows the double-entry message in a smaller font.
		if (LDGlobals.getLODReleaseTarget()== LDGlobals.LODReleaseTarget.GLOBAL) {
		    if (guild.getIsTutorial()) {
		    	ok = R.string.gmTutorialYes;message = R.string.tutorial_guild_choicce;
		    } else {
		    	ok = R.string.guild_invite_title;message = R.string.guild_apply_private_detail;
		    }
		} else if (activity.hasPendingGuildApplication()) {
			message = R.string.guild_apply_detail_double_entry_error; ok = R.string.notify_admin;
			privacyPolicy.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					LDGlobals.getResources().getDimension(R.dimen.dimenListTextDescMedSmall));
		} else {
		    if (guild.getIsTutorial()) {
		    	ok = R.string.gmTutorialYes;message = R.string.tutorial_guild_choicce;
		    } else {
				// Under a non-GLOBAL target, a guild that is not a tutorial guild also gets the
				// smaller description font.
				privacyPolicy.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						LDGlobals.getResources().getDimension(R.dimen.dimenListTextDescMedSmall));
		        message = R.string.guild_apply_private_detail; ok = R.string.notify_admin;
		    }
		}

		privacyPolicy.setText(message);

		dialog.showLayout(guildName, contentView, 0, ok, true, activity.dialogCallback, 1);
    }

	static class ViewHolder
	{
        LDTextViewBold nm;
        LDTextViewBold level;
        LDTextViewBold members;
		LDNetworkImageView image;
		View sendRequest;
	}

    public void clearGuildList()
    {
    	guilds.clear();
    }

    public void setGuildList(List g)
    {
    	// The caller's list itself is kept, not copied, so later clearGuildList and addGuildList
    	// calls change that same list.
    	guilds = g;
    }

    public void addGuildList(List g)
    {
    	guilds.addAll(g);
    }

	@Override
	public void cleanup() {
	}

}
