/*
 * Builds and binds the rows of a colosseum ranking list. ColosseumRanking entries pile up through
 * addRanking, and getView binds each one to a ranking_row view. Recycled rows reuse a
 * RankingViewHolder kept as the view's tag. The grade status picks the panel background and arrow
 * icon. The player image carries its ranking as a tag, so the shared RankingClickListener knows
 * which player was tapped. Callers must call notifyDataSetChanged after adding entries.
 */
package com.mellelia.lods.en.colosseum;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.activities.LDActivity;
import com.mellelia.lods.en.model.ColosseumRanking;
import com.mellelia.lods.en.utils.LDUtilities;
import com.mellelia.lods.en.utils.OnControlledClickListener;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;

import java.util.ArrayList;
import java.util.List;

public class LDColosseumRankingAdapter extends BaseAdapter {
	
    private LayoutInflater mInflater;
    private List mRankingList;
    /**
     * One listener instance serves every row, because it reads the tapped player from the clicked
     * view's tag rather than from its own state.
     */
    private OnControlledClickListener mClickListener = new RankingClickListener(this);

    /**
     * Package-visible so RankingClickListener can start the profile activity from this activity.
     */
    LDActivity mActivity;

	public LDColosseumRankingAdapter(LDActivity activity) {
		mActivity = activity;
		mInflater = activity.getLayoutInflater();
		mRankingList = new ArrayList();
	}
	
	/**
	 * Only appends to the list and does not refresh the view; LDColosseumRankingTop.updatePage
	 * calls notifyDataSetChanged after adding a whole page.
	 */
	public void addRanking(ColosseumRanking ranking) {
		mRankingList.add(ranking);
	}

	@Override
	public int getCount() {
		return (mRankingList != null) ? mRankingList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return (mRankingList != null) ? mRankingList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RankingViewHolder viewHolder = null;

		// A new row is inflated and its child views are looked up once here; a recycled row takes
		// the holder from its tag, so scrolling skips the findViewById calls.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.ranking_row, null);
			
			viewHolder = new RankingViewHolder();
			viewHolder.userImage = (LDNetworkImageView)convertView.findViewById(R.id.ranking_player_image);
			viewHolder.title = (LDNetworkImageView)convertView.findViewById(R.id.current_title_img);
			viewHolder.rank = (TextView)convertView.findViewById(R.id.ranking_rank_txt);
			viewHolder.name = (TextView)convertView.findViewById(R.id.ranking_player_name_txt);
			viewHolder.guild = (TextView)convertView.findViewById(R.id.ranking_guild_name_txt);
			viewHolder.level = (TextView)convertView.findViewById(R.id.ranking_player_level_txt);
			viewHolder.point = (TextView)convertView.findViewById(R.id.ranking_victory_points_txt);
			viewHolder.attack = (TextView)convertView.findViewById(R.id.ranking_attack_points_txt);
			viewHolder.grade = (ImageView)convertView.findViewById(R.id.ranking_grade_img);
			viewHolder.panel = convertView.findViewById(R.id.ranking_player_panel);

			convertView.setTag(viewHolder);
		}
		else {
			viewHolder = (RankingViewHolder)convertView.getTag();
		}
		
		// Every field below is rebound on each call, because a recycled row still shows whichever
		// player it displayed last.
		ColosseumRanking ranking = (ColosseumRanking) getItem(position);
 
		setBackgroundByGrade(viewHolder.grade, viewHolder.panel, ranking.getGradeStatus());
		
		viewHolder.userImage.setImageUrl(ranking.getImage());
		viewHolder.title.setImageUrl(ranking.getTitleThumb());
		
		// A rank of zero or below shows an empty rank text.
		if (ranking.getRank() > 0) viewHolder.rank.setText(LDUtilities.formatNumThousands(ranking.getRank()));
		else viewHolder.rank.setText("");
		
		viewHolder.name.setText(ranking.getName());
		viewHolder.guild.setText(ranking.getGuildName());
		
		viewHolder.level.setText(LDUtilities.formatNumThousands(ranking.getLevel()));
		viewHolder.point.setText(LDUtilities.formatNumThousands(ranking.getGloryPoints()));
		viewHolder.attack.setText(LDUtilities.formatNumThousands(ranking.getAttack()));

		// Tag and listener are set on each bind, so a recycled row opens the profile of the player
		// it now shows rather than the earlier one.
		viewHolder.userImage.setTag(ranking);
		viewHolder.userImage.setOnClickListener(mClickListener);

		return convertView;
	}
	
	/**
	 * UP gives the up background and up arrow, DOWN gives the down pair, and any other status
	 * falls to the normal background with the "same" icon.
	 */
	private void setBackgroundByGrade(ImageView gradeView, View panel, GradeStatus grade) {
		switch(grade) {
		case UP:
			panel.setBackgroundResource(R.drawable.ranking_bg_up);
			gradeView.setImageResource(R.drawable.ranking_up);
			break;
		case DOWN:
			panel.setBackgroundResource(R.drawable.ranking_bg_down);
			gradeView.setImageResource(R.drawable.ranking_down);
			break;
		default:
			panel.setBackgroundResource(R.drawable.ranking_bg_normal);
			gradeView.setImageResource(R.drawable.ranking_same);
			break;
		}
	}
}
