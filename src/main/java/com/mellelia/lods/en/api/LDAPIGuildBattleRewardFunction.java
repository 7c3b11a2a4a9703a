/*
 * Builds the rows of the guild battle reward list from a server response and sets them on a list
 * view through a new adapter. With win equal to 0 it makes a single guild row from
 * "incentiveInfoOfGuild" marked reward_mode "1". Any other value makes one row per element of
 * "incentiveInfoOfMember" marked reward_mode "2". In both modes each "detail" entry becomes a
 * Rewards object, collected into an Incentives holder stored under "incentives", and the item name
 * shown depends on the release target.
 */
package com.mellelia.lods.en.api;

import android.widget.ListView;

import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.activities.LDActivity;
import com.mellelia.lods.en.listview.LDListViewGuildBattleReward;
import com.mellelia.lods.en.model.Incentives;
import com.mellelia.lods.en.model.Rewards;
import com.mellelia.lods.en.utils.LDGlobals;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.JsonNode;

public class LDAPIGuildBattleRewardFunction {
	/**
	 * When data is null the method returns before any adapter is set, leaving the list view as it
	 * was.
	 */
	public static void getReward(LDActivity activity, final JsonNode data, ListView listView, int win) {
		if (data == null) {
			return;
		}

		final ArrayList<Object> listItems = new ArrayList<Object>();
		ArrayList<String> imgUrls = new ArrayList<String>();
		if (win == 0) {
			// Winning guild

			final JsonNode incentive = data.path("incentiveInfoOfGuild");
			if (incentive == null) {
				return;
			}

			Map<String, Object> map = new HashMap<String, Object>();
			// reward_mode tells the row whether it holds the guild reward or a member's ranked
			// reward.
			map.put("reward_mode", "1");
			map.put("winning_guild", incentive.path("rankString").getTextValue());
			map.put("thumbnail", incentive.path("thumbnail").getTextValue());

			// Incentives

			if (incentive.has("detail")) {
				Iterator<JsonNode> jiterator = incentive.path("detail").getElements();
				Incentives incentiveObj = new Incentives();
				List<Rewards> rewardsObjs = new ArrayList<Rewards>();
				List<String> images = new ArrayList<String>();
				String name = "";

				while (jiterator.hasNext()) {
					final JsonNode jnext = jiterator.next();

					Rewards reward = new Rewards();
					reward.setId(jnext.path("id").getIntValue());
					reward.setName(jnext.path("name").getTextValue());
					reward.setDetail(jnext.path("detail").getTextValue());
					reward.setThumbnail(jnext.path("thumbnail").getTextValue());
					images.add(jnext.path("thumbnail").getTextValue());
					reward.setCount(jnext.path("count").getTextValue());
					reward.setType(jnext.path("type").getTextValue());
					rewardsObjs.add(reward);

					// Joins the reward names in order, so details named A, B and C give "A + B +
					// C"; a single detail gives just its name.
					if (name.equals("")) {
						name = jnext.path("name").getTextValue();
					} else {
						name += " + " + jnext.path("name").getTextValue();
					}
				} // end parsing JSON incentives
				// On the GLOBAL target the joined names are shown; other targets show the server's
				// own "description" text instead.
				if (LDGlobals.getLODReleaseTarget() == LDGlobals.LODReleaseTarget.GLOBAL) {
					map.put("reward_item_name", name);
				} else {
					map.put("reward_item_name", incentive.path("description").getTextValue());
				}
				incentiveObj.setRewards(rewardsObjs);
				incentiveObj.setImgUrls(images);
				map.put("incentives", incentiveObj);
			}

			// Push map into listItems
			listItems.add(map);
		} else {
			// Individual ranking

			final JsonNode incentive = data.path("incentiveInfoOfMember");
			if (incentive == null) {
				return;
			}

			// Each element is a ranking tier, and its "rank" number is stored as plain text, so 3
			// becomes "3".
			Iterator<JsonNode> iterator = incentive.getElements();
			while (iterator.hasNext()) {
				final JsonNode jnext = iterator.next();
				final Map<String, Object> map = new HashMap<String, Object>();

				map.put("reward_mode", "2");
				map.put("rank", String.valueOf(jnext.path("rank").getIntValue()));
				map.put("winning_guild", jnext.path("rankString").getTextValue());
				map.put("thumbnail", jnext.path("thumbnail").getTextValue());

				// Incentives

				if (jnext.has("detail")) {
					Iterator<JsonNode> jiterator = jnext.path("detail").getElements();
					String name = "";
					Incentives incentiveObj = new Incentives();
					List<Rewards> rewardsObjs = new ArrayList<Rewards>();
					List<String> images = new ArrayList<String>();

					while (jiterator.hasNext()) {
						final JsonNode jnext2 = jiterator.next();
						images.add(jnext2.path("thumbnail").getTextValue());

						Rewards reward = new Rewards();
						reward.setId(jnext2.path("id").getIntValue());
						reward.setName(jnext2.path("name").getTextValue());
						reward.setDetail(jnext2.path("detail").getTextValue());
						reward.setThumbnail(jnext2.path("thumbnail").getTextValue());
						reward.setCount(jnext2.path("count").getTextValue());
						reward.setType(jnext2.path("type").getTextValue());
						rewardsObjs.add(reward);

						if (name.equals("")) {
							name = jnext2.path("name").getTextValue();
						} else {
							name += " + " + jnext2.path("name").getTextValue();
						}
					} // end parsing JSON incentives
					// Same choice as the guild row, except that non-GLOBAL targets use the tier's
					// "name" field rather than a description.
					if (LDGlobals.getLODReleaseTarget() == LDGlobals.LODReleaseTarget.GLOBAL) {
						map.put("reward_item_name", name);
					} else {
						map.put("reward_item_name", jnext.path("name").getTextValue());
					}
					incentiveObj.setRewards(rewardsObjs);
					incentiveObj.setImgUrls(images);
					map.put("incentives", incentiveObj);
				} // end if has detail

				imgUrls.add(jnext.path("thumbnail").getTextValue());
				listItems.add(map);
			}
		}

		// Built after the branch, so guild mode gets one row, while member mode gets none when the
		// array is empty.
		LDListViewGuildBattleReward adapter = new LDListViewGuildBattleReward(activity, (ArrayList) listItems, R.layout.listviewitem_guild_battle_reward);
		listView.setAdapter(adapter);
	}

}
