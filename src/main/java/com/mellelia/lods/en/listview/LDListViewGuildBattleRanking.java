/*
 * Fills guild battle ranking rows in the manner of SimpleAdapter: the value under each from key of
 * a HashMap item goes into the TextView whose id sits at the same index in to. Each row shows
 * either the own-guild avatar or the opponent avatar according to "isMyGuild". A tap on another
 * player's avatar loads their profile. When the trophy counts are valid, the item's rank is passed
 * to LDRankingUtil.changeBackground to restyle the row.
 */
package com.mellelia.lods.en.listview;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellelia.lods.en.R;
import com.mellelia.lods.en.api.TabGuildAPIFunctions;
import com.mellelia.lods.en.custom.activities.LDActivity;
import com.mellelia.lods.en.custom.views.LDTrophy;
import com.mellelia.lods.en.guild.LDTabGuild;
import com.mellelia.lods.en.model.TrophyData;
import com.mellelia.lods.en.objects.LDUser;
import com.mellelia.lods.en.utils.OnControlledClickListener;
import com.mellelia.lods.en.utils.ranking.LDRankingUtil;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * ギルドバトル順位、プレイヤーランキング表示のアダプター
 */
public class LDListViewGuildBattleRanking extends ArrayAdapter {

	/**
	 * Caches the row's views plus the background the layout had when inflated, so a row can return
	 * to it after a rank-based background.
	 */
	static class ViewHolder {
		public LDNetworkImageView userImage;
		public LDNetworkImageView opponentImage;
		public RelativeLayout userAvatar;
		public RelativeLayout opponentAvatar;
		public LinearLayout indicator;
		public View layoutRanking;
		public Drawable rankingBackground;
		public LDTrophy trophyView;
		public LDNetworkImageView userTitle;
		public LDNetworkImageView opponentTitle;
		public TextView[] textViews;
	}

	LDActivity activity;

	int seriesTextView;
	private int layout;
	private String[] from;
	private int[] to;


	/**
	 * from and to are read as parallel arrays; from must be no longer than to, because getView
	 * indexes the TextView array, sized from to, with every from index.
	 */
	public LDListViewGuildBattleRanking(LDActivity activity, ArrayList<HashMap<String, String>> result, int layout, String[] from, int[] to) {
		super(activity.getApplicationContext(), layout, result);
		this.activity = activity;
		this.layout = layout;
		this.from = from;
		this.to = to;
	}


	@Override
	public View getView(int position, View view, ViewGroup parent) {

		final HashMap<String, String> item = (HashMap<String, String>) getItem(position);

		ViewHolder holder;
		if (view == null) {
			view = (ViewGroup) activity.getLayoutInflater().inflate(layout, null);
			holder = new ViewHolder();
			holder.userAvatar = (RelativeLayout) view.findViewById(R.id.user_avatar);
			holder.opponentAvatar = (RelativeLayout) view.findViewById(R.id.opponent_avatar);
			holder.userImage = (LDNetworkImageView) view.findViewById(R.id.user_image);
			holder.opponentImage = (LDNetworkImageView) view.findViewById(R.id.opponent_image);
			holder.userTitle = (LDNetworkImageView) holder.userAvatar.findViewById(R.id.ld_listview_comment_user_title);
			holder.opponentTitle = (LDNetworkImageView) holder.opponentAvatar.findViewById(R.id.ld_listview_comment_user_title);
			holder.indicator = (LinearLayout) view.findViewById(R.id.indicator);
			holder.layoutRanking = view.findViewById(R.id.layout_ranking);
			holder.rankingBackground = holder.layoutRanking.getBackground();
			holder.trophyView = (LDTrophy) view.findViewById(R.id.trophy_score);
			// One TextView per id in to, in the same order, so from[i] lands in the view with id
			// to[i].
			holder.textViews = new TextView[to.length];
			for (int i = 0; i < to.length; i++) {
				holder.textViews[i] = (TextView) view.findViewById(to[i]);
			}
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		// "isMyGuild" must be present; any value other than "true" shows the opponent side with
		// the red arrow.
		if (((String) item.get("isMyGuild")).equals("true")) {
			holder.userAvatar.setVisibility(View.VISIBLE);
			holder.opponentAvatar.setVisibility(View.GONE);
			holder.indicator.setBackgroundResource(R.drawable.ld_number_arrow_guild_battle_g);
			holder.userImage.setImageUrl((String) item.get("thumbnail"));
			holder.userTitle.setImageUrl((String) item.get("title"));
		} else {
			holder.userAvatar.setVisibility(View.GONE);
			holder.opponentAvatar.setVisibility(View.VISIBLE);
			holder.indicator.setBackgroundResource(R.drawable.ld_number_arrow_guild_battle_r);
			holder.opponentImage.setImageUrl((String) item.get("thumbnail"));
			holder.opponentTitle.setImageUrl((String) item.get("title"));
		}

		// Takes whichever avatar image was just made visible, so the click rule below applies to
		// the side on screen.
		LDNetworkImageView avatarImage = null;
		if (holder.userAvatar.getVisibility() == View.VISIBLE) {
			avatarImage = holder.userImage;
		} else {
			avatarImage = holder.opponentImage;
		}

		for (int i = 0; i < from.length; i++) {
			holder.textViews[i].setText((CharSequence) item.get(from[i]));
		}

		// Viewap profile画面へ
		if (Integer.parseInt((String) item.get("id")) == LDUser.ID) {
			// Clearing the listener matters on recycled rows, which may still carry one set for
			// another player. "id" must parse as an int or parseInt throws.
			avatarImage.setOnClickListener(null);
		} else {
			avatarImage.setOnClickListener(new OnControlledClickListener() {
				@Override
				public void onControlledClick(View v) {
					// view profileのapiを呼ぶ
					TabGuildAPIFunctions.viewOtherProfile(activity, (String) item.get("id"), String.valueOf(LDTabGuild.guildId));
				}
			});
		}

		// The three counts are passed as the raw strings from the item.
		final TrophyData trophyData = new TrophyData((String) item.get("gold_trophy_counter"), (String) item.get("silver_trophy_counter"), (String) item.get("bronze_trophy_counter"));
		// trophyDataが有効なら背景を変える
		if (trophyData.isValid()) {
			LDRankingUtil.changeBackground((String) item.get("rank"), R.drawable.ld_list_guild_battle, 0, holder.layoutRanking, null);
		} else {
			// Restores the background saved at inflation, so a recycled row does not keep a
			// background changeBackground set for an earlier item.
			holder.layoutRanking.setBackgroundDrawable(holder.rankingBackground);
		}

		holder.trophyView.setTrophyCount(trophyData, 1);

		return view;
	}
}
