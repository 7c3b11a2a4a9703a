/*
 * Renders guild colosseum ranking rows in one of three modes: guild, individual, or individual by
 * section. The mode is chosen by the type passed to the constructor or to updateMode. The adapter
 * reads from a list owned by the caller, so entries are added there and appear once the caller
 * notifies. getView reuses rows through a ViewHolder, fills the stats common to all modes, then
 * sets each mode-dependent view's visibility and content so that a row recycled under another mode
 * is reset.
 */
package com.mellelia.lods.en.guildcolosseum.listview;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.mellelia.lods.en.R;
import com.mellelia.lods.en.guildcolosseum.models.GuildColosseumRanking;
import com.mellelia.lods.en.utils.LDUtilities;

import java.util.ArrayList;
import java.util.List;
import android.widget.ImageView;
import android.widget.TextView;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;

public class LDListViewGuildColosseumRanking extends BaseAdapter {
	private Activity activity;
	/**
	 * The caller's list itself, stored by reference in the constructor; later changes the caller
	 * makes to that list are what getCount and getView see.
	 */
	private List data;
	private View.OnClickListener listener;
	private int mode;

	public LDListViewGuildColosseumRanking(int type, Activity activity,
			ArrayList btnData, View.OnClickListener listener) {
		mode = type;
		this.activity = activity;
		// The list is not copied, so this adapter and its caller share the same entries.
		data = btnData;
		this.listener = listener;
	}

	/**
	 * Changing the mode does not refresh the rows; call notifyDataSetChanged afterwards so visible
	 * rows are rebound in the new mode.
	 */
	public void updateMode(int mode) {
		this.mode = mode;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int pos) {
		return data.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		// Every row reports id 0, so item ids do not distinguish entries.
		return 0;
	}

	@Override
	public View getView(int pos, View recycledView, ViewGroup parent) {
		LDListViewGuildColosseumRanking.ViewHolder holder;
		GuildColosseumRanking ranking;
		// Same values as the list types used by the reward screen: 0 is guild, 1 is individual, 2
		// is individual by section.
		final int TYPE_GUILD = 0, TYPE_INDIVIDUAL = 1, TYPE_INDIVIDUAL_SECTION = 2;

		if (recycledView == null) {
			recycledView = activity.getLayoutInflater().inflate(R.layout.g_colosseum_ranking_guild_item, parent, false); 

			holder = new LDListViewGuildColosseumRanking.ViewHolder(recycledView);
			recycledView.setTag(holder); 
		} else {
			holder = (LDListViewGuildColosseumRanking.ViewHolder) recycledView.getTag();
		}

		ranking = (GuildColosseumRanking) data.get(pos);
		// The listener is attached on every bind. The image tag is set per mode, so the listener
		// receives a guild id in guild mode and a person id in the other two.
		holder.image.setOnClickListener(listener);

		// These four views are hidden in every mode, whatever the layout declares.
		holder.gradeItem2.setVisibility(View.GONE);
		holder.gradeStatus.setVisibility(View.GONE);
		holder.rankLabel.setVisibility(View.GONE);
		holder.rankValue.setVisibility(View.GONE);

		holder.rankInNameValue.setText(LDUtilities.formatNumThousands(ranking.getRank()));
		holder.lvlItemValue.setText(LDUtilities.formatNumThousands(ranking.getLevel()));
		holder.gloryPointItemValue.setText(LDUtilities.formatNumThousands(ranking.getGlory()));
		holder.killItemValue.setText(LDUtilities.formatNumThousands(ranking.getKillCount()));
		// A mode outside 0 to 2 matches no case, so the name, image, tag and mode-specific
		// visibilities keep whatever the reused row or the layout already had.
		switch (mode) {
		case TYPE_GUILD:	
			holder.membersItem.setVisibility(View.VISIBLE);
			holder.gradeStatusImg.setVisibility(View.VISIBLE);
			
			holder.titleThumbnail.setVisibility(View.GONE);
			holder.guildNameContainer.setVisibility(View.GONE);
			holder.gradeItem1.setVisibility(View.GONE);
			
			holder.name.setText(ranking.getGuildName());
			holder.image.setImageUrl(ranking.getCastleImage());
			holder.image.setTag(ranking.getGuildId());
			holder.membersItemValue.setText(LDUtilities.formatNumThousands(ranking.getMemberCount()));
			// Grade status 0 shows the green crown and 1 the red crown; any other value, such as 2
			// or -1, falls through to the grey crown.
			if (ranking.getGradeStatus() == 0) {
				holder.gradeStatusImg.setImageResource(R.drawable.g_crown_green_small);
			} else if (ranking.getGradeStatus() == 1) {
				holder.gradeStatusImg.setImageResource(R.drawable.g_crown_red_small);
			} else {
				holder.gradeStatusImg.setImageResource(R.drawable.g_crown_grey_small);
			}
			
			break;
		case TYPE_INDIVIDUAL:
			holder.membersItem.setVisibility(View.GONE);
			holder.gradeStatusImg.setVisibility(View.GONE);
			
			// Individual mode swaps the member count and crown for the title thumbnail, guild name
			// and grade number.
			holder.titleThumbnail.setVisibility(View.VISIBLE);
			holder.guildNameContainer.setVisibility(View.VISIBLE);
			holder.gradeItem1.setVisibility(View.VISIBLE);
			
			holder.name.setText(ranking.getPersonName());
			holder.image.setImageUrl(ranking.getImageThumbnail());
			holder.image.setTag(ranking.getPersonId());
			holder.titleThumbnail.setImageUrl(ranking.getTitleThumbnail());
			holder.guildValue.setText(ranking.getGuildName());
			holder.gradeItem1Value.setText(LDUtilities.formatNumThousands(ranking.getGradeNumber()));
			
			break;
		// Same as individual mode but with the guild name and grade hidden, leaving only the
		// person, their title thumbnail and the common stats.
		case TYPE_INDIVIDUAL_SECTION:
			holder.membersItem.setVisibility(View.GONE);
			holder.gradeStatusImg.setVisibility(View.GONE);
			
			holder.titleThumbnail.setVisibility(View.VISIBLE);
			holder.guildNameContainer.setVisibility(View.GONE);
			holder.gradeItem1.setVisibility(View.GONE);
			
			holder.name.setText(ranking.getPersonName());
			holder.image.setImageUrl(ranking.getImageThumbnail());
			holder.image.setTag(ranking.getPersonId());
			holder.titleThumbnail.setImageUrl(ranking.getTitleThumbnail());
			
			break;
		}

		return recycledView;
	}

	/**
	 * Looks up every child view of a row once, when the row is inflated; getView only toggles and
	 * fills these references.
	 */
	public static class ViewHolder {
	    public View rankInName, guildNameContainer, lvlItem,
	            membersItem, gloryPointItem, gradeItem1,
	            gradeItem2, gradeStatus, killItem;
	    public TextView rankInNameValue, name, guildValue,
	            gradeItem1Value, lvlItemValue, membersItemValue,
	            gloryPointItemValue, gradeItem2Value, gradeStatusValue,
	            killItemValue, rankLabel, rankValue;
    
	    public LDNetworkImageView image, titleThumbnail;
	    public ImageView gradeStatusImg;

	    public ViewHolder(View v) {
	        rankInName = v.findViewById(R.id.rank_in_name);
	        rankInNameValue = (TextView) v.findViewById(R.id.rank_in_name_value);
	        name = (TextView) v.findViewById(R.id.name);
	        image = (LDNetworkImageView) v.findViewById(R.id.image);
	        titleThumbnail = (LDNetworkImageView) v.findViewById(R.id.title_thumbnail);
        
	        guildNameContainer = v.findViewById(R.id.guild_name);
	        guildValue = (TextView) v.findViewById(R.id.guild_name_value);

	        gradeItem1 = v.findViewById(R.id.item_grade_1);
	        gradeItem1Value = (TextView) v.findViewById(R.id.item_grade_1_value);

	        lvlItem = v.findViewById(R.id.item_lvl);
	        lvlItemValue = (TextView) v.findViewById(R.id.item_lvl_value);

	        membersItem = v.findViewById(R.id.item_members);
	        membersItemValue = (TextView) v.findViewById(R.id.item_members_value);

	        gloryPointItem = v.findViewById(R.id.item_glory_pt);
	        gloryPointItemValue = (TextView) v.findViewById(R.id.item_glory_pt_value);

	        gradeItem2 = v.findViewById(R.id.item_grade_2);
	        gradeItem2Value = (TextView) v.findViewById(R.id.item_grade_2_value);

	        gradeStatus = v.findViewById(R.id.item_grade_status);
	        gradeStatusValue = (TextView) v.findViewById(R.id.item_grade_status_value);

	        killItem = v.findViewById(R.id.item_kill_count);
	        killItemValue = (TextView) v.findViewById(R.id.item_kill_count_value);
        
	        rankLabel = (TextView) v.findViewById(R.id.rank);
	        rankValue = (TextView) v.findViewById(R.id.rank_value);
        
	        gradeStatusImg = (ImageView) v.findViewById(R.id.grade_status_icon);
	    }
	}
}
