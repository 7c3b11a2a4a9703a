/*
 * Turns a list of Ranking records into list rows, using a player row layout or a guild row layout
 * depending on the records' sort value. setRanking replaces the list and takes the sort from its
 * first record. getView uses that sort to pick a layout and to decide whether a recycled row can
 * be reused, while addRanking appends records without changing the sort. setCommonFields fills
 * each row and sets the avatar's click to open the guild tab, a guild profile or a player profile,
 * depending on the record and on whether the rank-id view is visible.
 */
package com.mellelia.lods.en.listview;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.mellelia.lods.en.LDModalProfile;
import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.activities.LDActivity;
import com.mellelia.lods.en.custom.views.LDTextViewBold;
import com.mellelia.lods.en.custom.views.LDTrophy;
import com.mellelia.lods.en.guild.LDModalGuildPlayerProfile;
import com.mellelia.lods.en.guild.LDTabGuild;
import com.mellelia.lods.en.model.Ranking;
import com.mellelia.lods.en.model.TrophyData;
import com.mellelia.lods.en.utils.Cleanable;
import com.mellelia.lods.en.utils.LDGlobals;
import com.mellelia.lods.en.utils.LDUtilities;
import com.mellelia.lods.en.utils.OnControlledClickListener;
import com.mellelia.lods.en.utils.ranking.LDRankingUtil;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;

import java.util.ArrayList;
import java.util.List;

public class LDListViewRanking extends BaseAdapter implements Cleanable
{

	// Context
	LDActivity activity;

	// Ranking array;
	private List rankings;
	/**
	 * Sort of the records last given to setRanking, and the tag stored on each inflated row. It
	 * starts empty, so until a non-empty setRanking every row gets the guild layout.
	 */
	private String currentSort;

	// Constructor
	public LDListViewRanking(LDActivity a)
	{
		activity = a;
		this.rankings = new ArrayList();
		this.currentSort = "";
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		View container = convertView;

		// Deciding which layout to inflate
		if(convertView == null || !currentSort.equals(convertView.getTag()))
		{
			// A layout is chosen only when a row is inflated. A recycled convertView is reused
			// only when it was inflated for the current sort.
			container = this.getLayout(currentSort);
			container.setTag(currentSort);
		}

		// Data for this row
		Ranking data = (Ranking) rankings.get(position);

		// Populate the data into the template view using the data object
		this.setCommonFields(container, data);

		// This block keys on the list-wide currentSort, while setCommonFields branches on each
		// record's own sort.
		if(currentSort.equals("player"))
		{
			TrophyData trophyData = data.getTrophyData();
			((LDTrophy) container.findViewById(R.id.ranking_trophy)).setTrophyCount(trophyData, 1);

			// A record whose trophy data is not valid is passed rank 0 instead of its real rank,
			// together with the first- and second-place panel drawables and the two views to
			// restyle.
			LDRankingUtil.changeBackground(trophyData.isValid() ? data.getRank() : 0, R.drawable.ranking_panel_player_1st, R.drawable.ranking_panel_player_2nd, container.findViewById(R.id.ranking_row_player), container.findViewById(R.id.ranking_row_rank));
		}

		return container;
	}

	/**
	 * Inflates a new row with no parent. "player" gets the player layout, and any other value,
	 * including the initial empty sort, gets the guild layout.
	 */
	private View getLayout(String sort)
	{
		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(activity.LAYOUT_INFLATER_SERVICE);

		View container;

		if(sort.equals("player"))
		{
			container = inflater.inflate(R.layout.ranking_row_player, null);
		}
		else
		{
			container = inflater.inflate(R.layout.ranking_row_guild, null);
		}

		return container;
	}

	/**
	 * Fills the views both layouts share and wires the avatar click. The same views carry
	 * different data by sort: a player row shows the LV label, the guild name, a guild label and
	 * the player's level in the member-count slot. A guild row shows the guild name, a guild
	 * label, the guild level, a members label and the member count.
	 */
	public void setCommonFields(View container, final Ranking data)
	{
		LDNetworkImageView image = (LDNetworkImageView) container.findViewById(R.id.ranking_row_image);
		LDNetworkImageView title = (LDNetworkImageView) container.findViewById(R.id.ranking_row_title);
		// The id view's visibility is read once when the row is bound, not at click time. A value
		// of 0 is View.VISIBLE, which selects the first branch below.
		final int visibility = ((LDTextViewBold) container.findViewById(R.id.ranking_row_id)).getVisibility();
		String imageUrl = data.getImage();
		String titleUrl = data.getTitleThumb();

		// When the id view is visible, only a record without a guild id opens the guild tab; any
		// other record does nothing. Otherwise a record without a guild id opens the guild tab if
		// its id equals my guild id (compared as ints), or else the guild profile with the id
		// under "gid". A record with a guild id opens the player profile unless it is the current
		// player's own id.
		image.setOnClickListener(new OnControlledClickListener() {
			public void onControlledClick(View v) {
				if(visibility == 0) {
					if (data.getGuildId() == null) {
						Intent intent = new Intent(activity, LDTabGuild.class);
						activity.startActivityTranslucent(intent);
					}
				} else {
					if (data.getGuildId() == null) {
						if (Integer.parseInt(data.getId()) == Integer.parseInt(data.getMyGuildId())) {
							Intent intent = new Intent(activity, LDTabGuild.class);
							activity.startActivityTranslucent(intent);
						} else {
							Intent intent = new Intent(activity, LDModalGuildPlayerProfile.class);
							intent.putExtra("gid", Integer.parseInt(data.getId()));
							activity.startActivityTranslucent(intent);
						}
					} else {
						if(!data.getId().equals(data.getMyPersonId())) {
							Intent intent = new Intent(activity.getApplicationContext(), LDModalProfile.class);
							intent.putExtra("id", data.getId());
							intent.putExtra("myGuildId", data.getMyGuildId());

							activity.startActivityTranslucent(intent);
						}
					}
				}
			}
		});

		// For example, a rank of 3 shows "3", while a null rank or a rank of 0 shows "--".
		if((data.getRank() != null) && (data.getRank() > 0))
		{
			((LDTextViewBold) container.findViewById(R.id.ranking_row_rank)).setText(String.valueOf(data.getRank()));
		}
		else
		{
			((LDTextViewBold) container.findViewById(R.id.ranking_row_rank)).setText("--");
		}

		LDTextViewBold numMembers = (LDTextViewBold) container.findViewById(R.id.ranking_row_member_num);
		LDTextViewBold numMembersText = (LDTextViewBold) container.findViewById(R.id.ranking_row_member_num_txt);
		LDTextViewBold level = (LDTextViewBold) container.findViewById(R.id.ranking_row_lv);
		LDTextViewBold levelText = (LDTextViewBold) container.findViewById(R.id.ranking_row_lv_txt);
		LDTextViewBold name = (LDTextViewBold) container.findViewById(R.id.ranking_row_name);

		if(data.getSort().equals("player"))
		{
			level.setText(LDGlobals.getResources().getString(R.string.LV));
			level.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			numMembersText.setText(LDGlobals.getResources().getString(R.string.guild));
			numMembersText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.list_guild_icon, 0, 0, 0);
			name.setText(data.getName());
			levelText.setText(data.getGuildName());
			title.setImageUrl(titleUrl);
			// The level is parsed as an int and the points as a long, so a non-numeric string
			// throws NumberFormatException.
			numMembers.setText(LDUtilities.formatNum(Integer.parseInt(data.getLevel()), "#,###,###"));
			LDTextViewBold pointLabel = (LDTextViewBold) container.findViewById(R.id.ranking_row_point);
			pointLabel.setText(LDUtilities.formatNum(Long.parseLong(data.getPoint()), "#,###,###"));
		}
		else
		{
			name.setText(data.getGuildName());
			level.setText(LDGlobals.getResources().getString(R.string.guild));
			level.setCompoundDrawablesWithIntrinsicBounds(R.drawable.list_guild_icon, 0, 0, 0);
			levelText.setText(LDUtilities.formatNum(Integer.parseInt(data.getLevel()), "#,###,###"));
			numMembersText.setText(LDGlobals.getResources().getString(R.string.members));
			numMembersText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.list_members_icon, 0, 0, 0);
			// The member count is set as given, without the grouping format used for the level and
			// the points.
			numMembers.setText(data.getMemberCount());
			LDTextViewBold pointLabel = (LDTextViewBold) container.findViewById(R.id.ranking_row_point);
			pointLabel.setText(LDUtilities.formatNum(Long.parseLong(data.getPoint()), "#,###,###"));
		}

		image.setImageUrl(imageUrl);
	}

	public int getCount()
	{
		return rankings.size();
	}

	public Object getItem(int position)
	{
		// No item object is exposed; getView reads the list directly.
		return null;
	}

	public long getItemId(int position)
	{
		return 0;
	}

	/**
	 * Appends without touching currentSort, so new records use the current sort's layout. After
	 * setRanking this also adds to the caller's list, because that list is stored by reference.
	 */
	public void addRanking(List rankings)
	{
		this.rankings.addAll(rankings);
	}

	public void setRanking(List rankings)
	{
		// The caller's list is kept as is. An empty list leaves currentSort at its previous value.
		this.rankings = rankings;

		if(rankings.size() > 0)
		{
			this.currentSort = ((Ranking) rankings.get(0)).getSort();
		}
	}

	/**
	 * Required by Cleanable; this adapter holds nothing to release.
	 */
	public void cleanup()
	{

	}
}
