/*
 * Shows Player objects as selectable rows for picking a gift recipient, with each player's name,
 * level, code, avatar and title image. At most one row is marked: currentSelected holds its
 * position, -1 meaning none, and getView gives that row the selected background. Rows are inflated
 * once and their views kept in a holder set as the view tag. addItem appends to the list and
 * setList replaces it by reference; after either, or after setCurrentSelected, the caller must
 * call notifyDataSetChanged to redraw.
 */
package com.mellelia.lods.en;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.mellelia.lods.en.custom.activities.LDActivity;
import com.mellelia.lods.en.custom.views.LDTextViewBold;
import com.mellelia.lods.en.model.Player;
import com.mellelia.lods.en.utils.LDUtilities;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;

import java.util.ArrayList;
import java.util.List;

public class LDListViewSendGiftsToPlayers extends BaseAdapter {

	private LDListViewSendGiftsToPlayersViewHolder vh;

	private List playersResult;
	/**
	 * Position of the marked row, or -1 when none; a position outside the list simply marks no
	 * row.
	 */
	private int currentSelected = -1;
	private LDActivity activity;

	public LDListViewSendGiftsToPlayers(LDActivity activity) {
		this.activity = activity;
		playersResult = new ArrayList();
		currentSelected = -1;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.listview_send_gifts_to_players_item, null);
			vh = new LDListViewSendGiftsToPlayersViewHolder();

			vh.playerImage = (LDNetworkImageView) convertView.findViewById(R.id.listview_send_gifts_players_item_player_img);
			vh.playerTitle = (LDNetworkImageView) convertView.findViewById(R.id.listview_send_gifts_players_item_player_title);
			vh.playerName = (LDTextViewBold) convertView.findViewById(R.id.listview_send_gifts_players_item_player_name);
			vh.playerLevel = (LDTextViewBold) convertView.findViewById(R.id.listview_send_gifts_players_item_player_lvl);
			vh.playerId = (LDTextViewBold) convertView.findViewById(R.id.listview_send_gifts_players_item_player_id);

			convertView.setTag(vh);
		} else {
			vh = (LDListViewSendGiftsToPlayersViewHolder) convertView.getTag();
		}

		// Both branches set the background, so a recycled row does not keep the mark from the
		// position it showed before.
		if (currentSelected == position) {
			convertView.setBackgroundResource(R.drawable.search_item_bg_selected);
		} else {
			convertView.setBackgroundResource(R.drawable.search_item_bg);
		}

		Player playerItem = (Player) playersResult.get(position);
		vh.playerName.setText(playerItem.getName());
		// The level line is the localized level label, a space, then the level as formatted by
		// LDUtilities.formatNumThousands.
		vh.playerLevel.setText(activity.getResources().getString(R.string.cmn_lvl)+" "+LDUtilities.formatNumThousands(playerItem.getLevel()));
		vh.playerId.setText(playerItem.getCode());

		vh.playerImage.setImageUrl(playerItem.getThumbnail());
		vh.playerTitle.setImageUrl(playerItem.getTitleThumbnail());

		return convertView;
	}

	@Override
	public int getCount() {
		return playersResult.size();
	}

	@Override
	public Player getItem(int position) {
		return (Player) playersResult.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	public void setCurrentSelected(int position) {
		currentSelected = position;
	}

	public void addItem(Player player) {
		playersResult.add(player);
	}

	public void setList(List list) {
		playersResult = list;
	}
}
