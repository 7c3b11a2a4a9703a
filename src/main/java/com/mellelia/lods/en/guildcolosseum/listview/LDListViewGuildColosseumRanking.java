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

/**
 * Adapter for guild and individual ranking rows. The mode chooses the visible fields: 0 for guild,
 * 1 for individual, 2 for individual section.
 */
public class LDListViewGuildColosseumRanking extends BaseAdapter {
	private Activity activity;
	private List data;
	private View.OnClickListener listener;
	private int mode;

	/**
	 * The given list is kept by reference, so the caller's later additions show up after
	 * notifyDataSetChanged.
	 */
	public LDListViewGuildColosseumRanking(int type, Activity activity,
			ArrayList btnData, View.OnClickListener listener) {
		mode = type;
		this.activity = activity;
		data = btnData;
		this.listener = listener;
	}

	/**
	 * The new mode applies from the next getView; existing rows change only after a refresh.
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
		return 0;
	}

	@Override
	public View getView(int pos, View recycledView, ViewGroup parent) {
		LDListViewGuildColosseumRanking$ViewHolder holder;
		GuildColosseumRanking ranking;
		// Mode values. Any other mode skips the switch, so the mode-specific views keep whatever
		// state the recycled row last had.
		final int TYPE_GUILD = 0, TYPE_INDIVIDUAL = 1, TYPE_INDIVIDUAL_SECTION = 2;

		if (recycledView == null) {
			recycledView = activity.getLayoutInflater().inflate(R.layout.g_colosseum_ranking_guild_item, parent, false); 

			holder = new LDListViewGuildColosseumRanking$ViewHolder(recycledView);
			recycledView.setTag(holder); 
		} else {
			holder = (LDListViewGuildColosseumRanking$ViewHolder) recycledView.getTag();
		}

		ranking = (GuildColosseumRanking) data.get(pos);
		// The listener is set on every bind. In guild mode the image tag is the guild id; in the
		// other modes it is the person id.
		holder.image.setOnClickListener(listener);

		// These views are hidden in every mode.
		holder.gradeItem2.setVisibility(View.GONE);
		holder.gradeStatus.setVisibility(View.GONE);
		holder.rankLabel.setVisibility(View.GONE);
		holder.rankValue.setVisibility(View.GONE);

		holder.rankInNameValue.setText(LDUtilities.formatNumThousands(ranking.getRank()));
		holder.lvlItemValue.setText(LDUtilities.formatNumThousands(ranking.getLevel()));
		holder.gloryPointItemValue.setText(LDUtilities.formatNumThousands(ranking.getGlory()));
		holder.killItemValue.setText(LDUtilities.formatNumThousands(ranking.getKillCount()));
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
			// Grade status 0 shows a green crown, 1 a red crown, and any other value a grey crown.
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
		// Same as individual mode, except the guild name and grade are hidden.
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

}
