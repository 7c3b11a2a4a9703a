/*
 * Adapts dungeon ranking entries into list rows, choosing among three row layouts by a menu id
 * stored in type: 2 for guild, 3 for friend and any other value for the overall layout. getView
 * inflates a row and caches its views in a ViewHolder, then setValues fills them and delegates
 * rank, name, level, stage and the row click to setCommonValues. The static setCommonValues
 * overloads can also be called with a bare row view, so a row can be filled without this adapter.
 * Tapping any row other than the viewer's own opens a profile screen.
 */
package com.mellelia.lods.en.listview;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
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
import com.mellelia.lods.en.model.DungeonRanking;
import com.mellelia.lods.en.model.TrophyData;
import com.mellelia.lods.en.utils.Cleanable;
import com.mellelia.lods.en.utils.LDUtilities;
import com.mellelia.lods.en.utils.OnControlledClickListener;
import com.mellelia.lods.en.utils.ranking.LDRankingUtil;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * ダンジョン > ランキング のリストビューのアダプタ
 *
 */
public class LDListViewDungeonRanking extends BaseAdapter implements Cleanable
{
	private List rankings;
	private LDActivity activity;
	/**
	 * Menu id set by addRanking or setRanking; it decides the layout of newly inflated rows and
	 * which fields, backgrounds and trophies setValues applies.
	 */
	private int type;

	public LDListViewDungeonRanking(LDActivity activity)
	{
		this.activity = activity;
		rankings = new ArrayList();
	}

	@Override
	public int getCount()
	{
		return rankings.size();
	}

	@Override
	public Object getItem(int position)
	{
		return null;
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		LDListViewDungeonRanking.ViewHolder holder;
		View view = convertView;

		if (view == null)
		{
			// The layout is chosen from type only when a row is first inflated; recycled rows keep
			// the layout they were created with.
			view = getView(type);
			holder = new LDListViewDungeonRanking.ViewHolder(this);

			holder.guildName = (LDTextViewBold) view.findViewById(R.id.guildNameTxt);
			holder.dungeon = view.findViewById(R.id.dungeontxt);
			holder.dungeonNm = (LDTextViewBold) view.findViewById(R.id.dungeonNameTxt);
			holder.profileImage = (LDNetworkImageView) view.findViewById(R.id.titleImage);
			holder.titleThumbnail = (LDNetworkImageView) view.findViewById(R.id.titleThumbnail);
			holder.rankValue = (LDTextViewBold) view.findViewById(R.id.rankVal);
			holder.nameList = (LDTextViewBold) view.findViewById(R.id.showName);
			holder.levelValue = (LDTextViewBold) view.findViewById(R.id.levelVal);
			holder.stageValue = (LDTextViewBold) view.findViewById(R.id.stageVal);
			holder.layoutRanking = view.findViewById(R.id.layoutRanking);
			// The original backgrounds are captured at inflation so that setValues can restore
			// them on a recycled row that was recoloured for a gold rank.
			holder.rankingBackground = holder.layoutRanking.getBackground();
			holder.rankBackground = holder.rankValue.getBackground();
			holder.trophyView = (LDTrophy) view.findViewById(R.id.rankerTrophy);

			view.setTag(holder);
		}
		else
		{
			holder = (LDListViewDungeonRanking.ViewHolder) view.getTag();
		}

		setValues(view, holder, position);
		return view;
	}

	@Override
	public void cleanup() {}

	/**
	 * Appends to whatever list is currently held; after setRanking that is the caller's own list,
	 * which this call then modifies.
	 */
	public void addRanking(List rankingList, int selectMenuId)
	{
		type = selectMenuId;
		rankings.addAll(rankingList);
	}

	/**
	 * Keeps the caller's list itself rather than a copy, so later changes to it, and later
	 * addRanking calls, show up here.
	 */
	public void setRanking(List rankingList, int selectMenuId)
	{
		type = selectMenuId;
		rankings = rankingList;
	}

	private View getView(int selectMenuId)
	{
		LayoutInflater inflate = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view;
		if (selectMenuId == 2)
		{
			view = inflate.inflate(R.layout.layout_list_dungeon_ranking_top_guild, null);
		}
		else if (selectMenuId == 3)
		{
			view = inflate.inflate(R.layout.layout_list_dungeon_ranking_top_friend, null);
		}
		else
		{
			view = inflate.inflate(R.layout.layout_list_dungeon_ranking_top_all, null);
		}
		return view;
	}

	private void setValues(View view, LDListViewDungeonRanking.ViewHolder holder, int position)
	{
		// Every element must be a DungeonRanking.
		final DungeonRanking info = (DungeonRanking) rankings.get(position);

		// A null guild name leaves the text view untouched.
		if (info.getGuildName() != null)
		{
			holder.guildName.setText(info.getGuildName());
		}

		// A present dungeon name makes both the label view and the name view visible.
		if (info.getDungeonName() != null)
		{
			holder.dungeon.setVisibility(View.VISIBLE);
			holder.dungeonNm.setVisibility(View.VISIBLE);
			holder.dungeonNm.setText(info.getDungeonName());
		}

		String image = null;
		image = info.getImage();
		holder.profileImage.setImageUrl(image);

		// The guild layout (type 2) gets no title thumbnail.
		if (type != 2)
		{
			String imageTitle = null;
			imageTitle = info.getTitleThumbnail();
			holder.titleThumbnail.setImageUrl(imageTitle);
		}

		setCommonValues(view, holder, info, type, activity);

		//set ranking background color
		TrophyData trophydata = info.getTrophyData();
		// isValid is only evaluated for type 1. With type 1 and valid trophy data, the rank is
		// passed to LDRankingUtil.changeBackground with gold colours; otherwise the cached
		// original backgrounds are put back.
		if (1 == type && trophydata.isValid())
		{
			LDRankingUtil.changeBackground(info.getRank(), R.color.gold_rank_background, R.color.gold_rank, holder.layoutRanking, holder.rankValue);
		}
		else
		{
			holder.layoutRanking.setBackgroundDrawable(holder.rankingBackground);
			holder.rankValue.setBackgroundDrawable(holder.rankBackground);
		}
		// Trophy counts are set only for types 1 and 3, always with 1 as the second argument.
		if (1 == type || 3 == type)
		{
			holder.trophyView.setTrophyCount(trophydata, 1);
		}

	}

	/**
	 * Variant for callers without a holder: it looks each view up by id on every call and formats
	 * the rank with thousands separators.
	 */
	public static void setCommonValues(View view, DungeonRanking info, int type, LDActivity activity)
	{
		LDTextViewBold rankValue = (LDTextViewBold) view.findViewById(R.id.rankVal);
		rankValue.setText(LDUtilities.formatNumThousands(info.getRank()));

		LDTextViewBold nameList = (LDTextViewBold) view.findViewById(R.id.showName);
		nameList.setText(info.getName());

		// A level of 0 shows the level_pendding string instead of a number; getLevel and
		// getRoundNumber must not return null, since intValue is called on them.
		if (info.getLevel().intValue() != 0)
		{
			LDTextViewBold levelValue = (LDTextViewBold) view.findViewById(R.id.levelVal);
			levelValue.setText(LDUtilities.formatNumThousands(info.getLevel().intValue()));
		}
		else
		{
			LDTextViewBold levelValue = (LDTextViewBold) view.findViewById(R.id.levelVal);
			levelValue.setText(R.string.level_pendding);
		}

		LDTextViewBold stageValue = (LDTextViewBold) view.findViewById(R.id.stageVal);
		stageValue.setText(LDUtilities.formatNumThousands(info.getRoundNumber().intValue()));

		setOnClickListenerToView(view, info, type, activity);
	}

	/**
	 * Set the values of the items to the holder
	 * @param view root layout of the list item
	 * @param holder	view holder
	 * @param info	dungeon ranking data
	 * @param type ranking menu type
	 * @param activity the activity to start the new activity
	 */
	public static void setCommonValues(View view, LDListViewDungeonRanking.ViewHolder holder, DungeonRanking info, int type, LDActivity activity)
	{
		holder.rankValue.setText(info.getRank());

		holder.nameList.setText(info.getName());

		if (info.getLevel().intValue() != 0)
		{
			holder.levelValue.setText(LDUtilities.formatNumThousands(info.getLevel().intValue()));
		}
		else
		{
			holder.levelValue.setText(R.string.level_pendding);
		}

		holder.stageValue.setText(LDUtilities.formatNumThousands(info.getRoundNumber().intValue()));
		setOnClickListenerToView(view, info, type, activity);
	}

	/**
	 * Replaces the row view's click listener on every bind, so the captured info and type always
	 * match the entry currently shown.
	 */
	private static void setOnClickListenerToView(View view, final DungeonRanking info, final int type, final LDActivity activity)
	{
		view.setOnClickListener(new OnControlledClickListener()
		{
			@Override
			public void onControlledClick(View v)
			{
				// The viewer's own entry (myId equal to playersId) does nothing when tapped.
				if (info.getMyId() != info.getPlayersId())
				{
					Intent intent = null;

					// Guild rankings open the guild player profile with the raw id under gid;
					// other menus open LDModalProfile with the id as a String under id. Both are
					// started through startActivityTranslucent.
					if (type == 2)
					{
						intent = new Intent(activity, LDModalGuildPlayerProfile.class);
						intent.putExtra("gid", info.getPlayersId());
					}
					else
					{
						intent = new Intent(activity, LDModalProfile.class);
						intent.putExtra("id", String.valueOf(info.getPlayersId()));
					}
					activity.startActivityTranslucent(intent);
				}
			}
		});
	}

	/**
	 * ViewHolder
	 */
	static class ViewHolder
	{
	    LDTextViewBold guildName;
	    View dungeon;
	    LDTextViewBold dungeonNm;
	    LDNetworkImageView profileImage;
	    LDNetworkImageView titleThumbnail;
	    LDTextViewBold rankValue;
	    LDTextViewBold nameList;
	    LDTextViewBold levelValue;
	    LDTextViewBold stageValue;
	    View layoutRanking;
	    Drawable rankingBackground;
	    Drawable rankBackground;
	    LDTrophy trophyView;
	    final LDListViewDungeonRanking adapter;

	    ViewHolder(LDListViewDungeonRanking adapter)
	    {
	        this.adapter = adapter;
	    }
	}
}
