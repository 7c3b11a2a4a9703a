/*
 * Turns a mixed list of objects into the rows of a raid boss incentive list. getItemViewType sorts
 * each element by its runtime class: RaidBossIncentive, Rewards, Player (split further by its
 * display type) or String (either the cannot-participate message or a section header). getView
 * uses that type twice: once to inflate a layout when no recycled view is given, and again to fill
 * that layout. setListViewData must be called before the list asks for a count, because
 * listObjects has no other assignment. Only brief player rows that belong to other users are
 * enabled for clicks.
 */
package com.mellelia.lods.en.listview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mellelia.lods.en.R;
import com.mellelia.lods.en.model.Player;
import com.mellelia.lods.en.model.Player.DisplayType;
import com.mellelia.lods.en.model.RaidBossIncentive;
import com.mellelia.lods.en.model.Rewards;
import com.mellelia.lods.en.objects.LDUser;
import com.mellelia.lods.en.raidBoss.LDRaidBossFunctions;
import com.mellelia.lods.en.utils.LDUtilities;
import com.mellelia.lods.en.utils.OnControlledClickListener;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;

import java.util.ArrayList;

/**
 * Adapter for the raid boss incentive list. View types: 0 - separator,
 * 1 - incentive slot, 2 - player ranking (brief), 3 - player ranking
 * (detailed), 4 - cannot participate message, 5 - item drop, 6 - player
 * ranking without damage.
 */
public class LDListViewRaidBossIncentive extends BaseAdapter {

	/**
	 * Seven types, numbered 0 through 6. Because getViewTypeCount reports this, the list only
	 * hands back a recycled view to a row of the same type, which lets getView skip inflation
	 * safely.
	 */
	private static final int ITEM_VIEW_TYPE_COUNT = 7;
	private static final int ITEM_VIEW_TYPE_SEPARATOR = 0;
	private static final int ITEM_VIEW_TYPE_INCENTIVE = 1;
	private static final int ITEM_VIEW_TYPE_PLAYER_BRIEF = 2;
	private static final int ITEM_VIEW_TYPE_PLAYER_DETAIL = 3;
	private static final int ITEM_VIEW_TYPE_NO_SUBJECT = 4;
	private static final int ITEM_VIEW_TYPE_ITEM_DROP = 5;
	private static final int ITEM_VIEW_TYPE_PLAYER_NO_DAMAGE = 6;
	
	Activity activity;

	/**
	 * Raw list holding Strings, RaidBossIncentive, Rewards and Player objects. getItemViewType
	 * casts any element of another class to String, so other classes fail there.
	 */
	private ArrayList listObjects;

	public LDListViewRaidBossIncentive(Activity act) {
		activity = act;
	}

	/**
	 * Keeps the caller's list by reference without copying it, and sends no change notification.
	 */
	public void setListViewData(ArrayList objects) {
		listObjects = objects; 
	}

	@Override
	public int getCount() {
		// Depends on setListViewData having run, since listObjects is only assigned there.
		return listObjects.size();
	}

	@Override
	public Object getItem(int position) {
		return listObjects.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// get the view type of the data item at this position
		int view_type = getItemViewType(position);

		// Inflate the layout matching the view type when no view is recycled.
		if (convertView == null) {
			LayoutInflater vi = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        	// Every type that getItemViewType can return matches a case below, so this value is
        	// always replaced before inflation.
        	int layout = -1;

			switch (view_type) {
			case ITEM_VIEW_TYPE_SEPARATOR:
				layout = R.layout.header_section;
				break;

			// Incentive and item-drop rows share one layout and fill the same name, detail and
			// thumbnail views.
			case ITEM_VIEW_TYPE_INCENTIVE:
			case ITEM_VIEW_TYPE_ITEM_DROP:
				layout = R.layout.list_incentive;
				break;

			case ITEM_VIEW_TYPE_PLAYER_BRIEF:
				layout = R.layout.list_ranking_player_brief;
				break;

			// Detailed and no-damage player rows share one layout; the no-damage case hides the
			// points views after filling them.
			case ITEM_VIEW_TYPE_PLAYER_DETAIL:
			case ITEM_VIEW_TYPE_PLAYER_NO_DAMAGE:
				layout = R.layout.list_ranking_player_raidboss;
				break;

			case ITEM_VIEW_TYPE_NO_SUBJECT:
				layout = R.layout.list_no_subject_raid_boss;
				break;
			}

			// Inflate the correct layout based on view_type determined above.
			convertView = vi.inflate(layout, parent, false);
		}

		// Runs for both new and recycled views, so each case writes every field it shows for the
		// current item.
		switch (view_type) {

		case ITEM_VIEW_TYPE_SEPARATOR:
			TextView headerText = (android.widget.TextView) convertView
					.findViewById(R.id.header_section_text);
			headerText.setText((String) getItem(position));
			break;

		case ITEM_VIEW_TYPE_INCENTIVE:
			// fill the views with the correct information
			RaidBossIncentive incentiveObj = (RaidBossIncentive) getItem(position);
			((TextView) convertView.findViewById(R.id.list_incentive_name))
					.setText(incentiveObj.getName());
			((TextView) convertView.findViewById(R.id.list_incentive_detail))
					.setText(incentiveObj.getDetail());

			LDNetworkImageView thumbNail = 
					(LDNetworkImageView) convertView.findViewById(R.id.list_media_thumbnail);
			thumbNail.setImageUrl(incentiveObj.getThumbnail());
			// The incentive goes in the thumbnail's tag so the click handler reads the object
			// bound most recently to this recycled view, not one captured earlier.
			thumbNail.setTag(incentiveObj);
			thumbNail.setOnClickListener(new OnControlledClickListener() {
				
				@Override
				public void onControlledClick(View view) {
					// Shadows the outer variable on purpose; the tag always holds the item that
					// currently occupies the row.
					RaidBossIncentive incentiveObj = (RaidBossIncentive) view.getTag();
					
					LDRaidBossFunctions.showIncentives(activity, incentiveObj.getIncentives());
				}

			});

			break;

		case ITEM_VIEW_TYPE_PLAYER_BRIEF:
			// fill the views with the correct information
			Player player = (Player) getItem(position);
			// The current user's row gets a black background and all others get the drawable. Both
			// branches set the background because a recycled view may still carry another player's
			// background.
			if (LDUser.ID == player.getId()) {
				convertView.findViewById(R.id.brief_wrapper)
						.setBackgroundColor(Color.BLACK);
			} else {
				convertView.findViewById(R.id.brief_wrapper)
						.setBackgroundResource(R.drawable.bg_kash);
			}
			((LDNetworkImageView) convertView.findViewById(R.id.list_user_avatar))
					.setImageUrl(player.getThumbnail());
			((LDNetworkImageView) convertView.findViewById(R.id.typo_wrapper))
			.setImageUrl(player.getTitleThumbnail());
			((TextView) convertView.findViewById(R.id.list_user_name))
					.setText(player.getName());
			((TextView) convertView.findViewById(R.id.list_total_damage))
					.setText(LDUtilities.formatNum(player.getTotalDamage(),
							"#,###,###"));
			break;

		case ITEM_VIEW_TYPE_PLAYER_DETAIL:
		case ITEM_VIEW_TYPE_PLAYER_NO_DAMAGE:
			setPlayerDetailContent(convertView, position);

			// INVISIBLE rather than GONE keeps the space of the points and label, so rows line up
			// with detailed rows. A no-damage view is never recycled into a detailed row, because
			// the two have different view types and the detailed case never makes these visible
			// again.
			if (view_type == ITEM_VIEW_TYPE_PLAYER_NO_DAMAGE) {
				((TextView) convertView.findViewById(R.id.list_points))
						.setVisibility(TextView.INVISIBLE);
				((TextView) convertView.findViewById(R.id.list_points_lbl))
						.setVisibility(TextView.INVISIBLE);
			}
			break;

		// The cannot-participate layout has no data to fill.
		case ITEM_VIEW_TYPE_NO_SUBJECT:
			break;

		case ITEM_VIEW_TYPE_ITEM_DROP:
			// fill the views with the correct information
			Rewards rewards = (Rewards) getItem(position);
			((TextView) convertView.findViewById(R.id.list_incentive_name))
					.setText(rewards.getName());
			((TextView) convertView.findViewById(R.id.list_incentive_detail))
					.setText(rewards.getDetail());
			LDNetworkImageView rewardsThumbNail = (LDNetworkImageView) convertView.findViewById(R.id.list_media_thumbnail);
			rewardsThumbNail.setImageUrl(rewards.getThumbnail());

			break;
		}

		return convertView;
	}

	/**
	 * Shared by detailed and no-damage rows. It always writes the damage into list_points; getView
	 * hides that value afterwards for no-damage rows.
	 */
	private void setPlayerDetailContent(View convertView, int position) {

		Player player = (Player) getItem(position);
		((LDNetworkImageView) convertView.findViewById(R.id.list_user_avatar))
				.setImageUrl(player.getThumbnail());
		((LDNetworkImageView) convertView.findViewById(R.id.typo_wrapper))
		.setImageUrl(player.getTitleThumbnail());
		((TextView) convertView.findViewById(R.id.list_user_name))
				.setText(player.getName());
		((TextView) convertView.findViewById(R.id.level_value)).setText(LDUtilities
				.formatNumThousands(String.valueOf(player.getLevel())));
		((TextView) convertView.findViewById(R.id.list_points)).setText(LDUtilities
				.formatNum(player.getTotalDamage(), "#,###,###"));
	}

	/**
	 * Number of different view types created by getView.
	 */
	@Override
	public int getViewTypeCount() {
		return ITEM_VIEW_TYPE_COUNT;
	}

	/**
	 * Returns the view type of the item: incentives, rewards and players have
	 * their own types, strings are either the cannot participate message or a
	 * separator.
	 */
	@Override
	public int getItemViewType(int position) {
		// Checks the incentive class first, then rewards, then player; anything else is treated as
		// a String.
		Object object = listObjects.get(position);

		int viewType = ITEM_VIEW_TYPE_SEPARATOR;
		if (object instanceof RaidBossIncentive) {
			viewType = ITEM_VIEW_TYPE_INCENTIVE;
		} else if (object instanceof Rewards) {
			viewType = ITEM_VIEW_TYPE_ITEM_DROP;
		} else if (object instanceof Player) {
			Player player = (Player) object;
			DisplayType displayType = player.getDisplayType();
			if (displayType == DisplayType.BRIEF) {
				viewType = ITEM_VIEW_TYPE_PLAYER_BRIEF;
			} else if (displayType == DisplayType.DETAILED) {
				viewType = ITEM_VIEW_TYPE_PLAYER_DETAIL;
			} else {
				viewType = ITEM_VIEW_TYPE_PLAYER_NO_DAMAGE;
			}
		} else {
			// A String equal to the localized cannot-participate text becomes the message row, and
			// every other String becomes a header. For example, a header whose text matches that
			// message would render as the message row.
			if (((String) listObjects.get(position)).equals(activity
					.getString(R.string.tab_msg_cannot_participate))) {
				viewType = ITEM_VIEW_TYPE_NO_SUBJECT;
			} else {
				viewType = ITEM_VIEW_TYPE_SEPARATOR;
			}
		}

		return viewType;

	}

	@Override
	public boolean isEnabled(int position) {
		// Only brief player rows can be enabled; detailed, separator, incentive, drop and message
		// rows are never clickable.
		int type = getItemViewType(position);
		if (type == ITEM_VIEW_TYPE_PLAYER_BRIEF) {
			Player p = (Player) getItem(position);
			// The current user's own brief row is disabled, matching the black background that
			// getView gives it.
			if (LDUser.ID != p.getId())
				return true;
			else
				return false;
		}
		return false;
	}

}
