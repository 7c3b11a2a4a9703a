/*
 * Fills the viewer's own guild battle ranking header from the response's "myResult" object, then
 * turns each "listPerson" entry into a string map and shows the rows through a new adapter on the
 * given list view. getRanking writes the header views and calls getOthersRank to build the rows.
 * Both read the server's short field names "r", "wp" and "wc" and show them as rank, point and
 * kill.
 */
package com.mellelia.lods.en.api;

import android.view.View;
import android.widget.TextView;

import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.activities.LDActivity;
import com.mellelia.lods.en.custom.views.LDListView;
import com.mellelia.lods.en.custom.views.LDTrophy;
import com.mellelia.lods.en.listview.LDListViewGuildBattleRanking;
import com.mellelia.lods.en.model.TrophyData;
import com.mellelia.lods.en.utils.LDUtilities;
import com.mellelia.lods.en.utils.ranking.LDRankingUtil;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.codehaus.jackson.JsonNode;

public class LDAPIGuildBattleRankingFunction {
	/**
	 * Returns null for null data without touching any view; otherwise returns the adapter it has
	 * already set on listView.
	 */
	public static LDListViewGuildBattleRanking getRanking(LDActivity activity, final JsonNode data, LDListView listView, View root) {
		if (data == null) {
			return null;
		}

		final ArrayList<Object> listItems = new ArrayList<Object>();

		// Parsing data for the own ranking

		final String[] keys =
			{
					"rank",
					"name",
					"guildName",
					"level",
					"point",
					"kill"
			};

		// Holds one view id for each entry of keys, in the same order, and both arrays go to the
		// adapter together, so adding a column means adding to both at the same position.
		final int[] xmlid =
			{
					2131232821,
					2131232497,
					2131231862,
					2131232295,
					R.id.rankingPoint,
					R.id.rankingKill
			};

		// With Jackson's path a missing "myResult" yields a missing node rather than null, so the
		// reads below give null text or 0 instead of throwing.
		final JsonNode mine = data.path("myResult");
		((TextView) root.findViewById(2131233515)).setText(mine.path("name").getTextValue()); // nick name

		((TextView) root.findViewById(2131231834)).setText(mine.path("guildName").getTextValue()); // guild name

		((TextView) root.findViewById(2131232837)).setText(LDUtilities.formatNumThousands(mine.path("r").getIntValue())); // rank
		((TextView) root.findViewById(2131232380)).setText(LDUtilities.formatNumThousands(mine.path("level").getIntValue())); // level
		((TextView) root.findViewById(R.id.rankingPoint)).setText(LDUtilities.formatNumThousands(mine.path("wp").getIntValue())); // wp
		((TextView) root.findViewById(R.id.rankingKill)).setText(LDUtilities.formatNumThousands(mine.path("wc").getIntValue())); // wc

		String imgurl = mine.path("image").getTextValue();
		((LDNetworkImageView) root.findViewById(R.id.thumbnail)).setImageUrl(imgurl);

		((LDNetworkImageView) root.findViewById(R.id.title)).setImageUrl(mine.path("title_thumbnail").getTextValue());

		View rankbg = root.findViewById(R.id.rankbg);
		View resultNickname = root.findViewById(2131233515);

		// Trophies

		TrophyData trophyData = new TrophyData(mine);
		LDTrophy trophy = (LDTrophy) root.findViewById(R.id.trophy_container_rank);
		trophy.setTrophyCount(trophyData, 0);

		// The real rank only reaches changeBackground when the trophy data is valid; otherwise 0
		// is passed, so a player ranked 3 with invalid trophy data is handled as rank 0.
		int rankNo;
		if (trophyData.isValid()) {
			rankNo = mine.path("r").getIntValue();
		} else {
			rankNo = 0;
		}

		LDRankingUtil.changeBackground(rankNo, R.drawable.player_info_rankbg, R.drawable.player_info_rankbg_1350, rankbg, resultNickname);

		// Rows are appended to listItems before the adapter is built, so the adapter starts with
		// the full list.
		getOthersRank(data, listItems);
		LDListViewGuildBattleRanking adapter = new LDListViewGuildBattleRanking(activity, (ArrayList) listItems, R.layout.listviewitem_guild_battle, keys, xmlid);
		listView.setAdapter(adapter);

		return adapter;
	}

	/**
	 * Appends one map per listPerson element to listItems, in server order; every value is a
	 * string, with numbers passed through formatNumThousands except id, which uses String.valueOf.
	 */
	public static void getOthersRank(JsonNode data, ArrayList<Object> listItems) {

		final String[] keys =
			{
					"id",
					"rank",
					"name",
					"guildName",
					"level",
					"point",
					"kill"
			};

		final JsonNode listPerson = data.path("listPerson");
		if (listPerson != null) {
			Iterator<JsonNode> jiterator = listPerson.getElements();
			while (jiterator.hasNext()) {
				final JsonNode jnext = jiterator.next();
				Map<String, String> map = new HashMap<String, String>();

				// The id is stored in each row but is not among the keys getRanking passes to the
				// adapter.
				map.put(keys[0], String.valueOf(jnext.path("id").getIntValue()));
				map.put(keys[1], LDUtilities.formatNumThousands(jnext.path("r").getIntValue()));
				map.put(keys[2], jnext.path("name").getTextValue());
				map.put(keys[3], jnext.path("guildName").getTextValue());
				map.put(keys[4], LDUtilities.formatNumThousands(jnext.path("level").getIntValue()));
				map.put(keys[5], LDUtilities.formatNumThousands(jnext.path("wp").getIntValue()));
				map.put(keys[6], LDUtilities.formatNumThousands(jnext.path("wc").getIntValue()));
				map.put("thumbnail", jnext.path("image").getTextValue());
				map.put("title", jnext.path("title_thumbnail").getTextValue());
				// The flag is kept as the text "true" or "false", and a missing flag reads as
				// false.
				map.put("isMyGuild", String.valueOf(jnext.path("isMyGuild").getBooleanValue()));

				// Trophies

				map.put("gold_trophy_counter", jnext.path("gold_trophy_counter").asText());
				map.put("silver_trophy_counter", jnext.path("silver_trophy_counter").asText());
				map.put("bronze_trophy_counter", jnext.path("bronze_trophy_counter").asText());

				listItems.add(map);
			}
		}
	}

}
