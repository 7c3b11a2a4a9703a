/*
 * Turns the "incentiveInfo" array of a raid boss response into one string map per reward and shows
 * those maps in the activity's rewards list through LDListViewRaidBossRewards.
 */
package com.mellelia.lods.en.raidBoss;

import android.widget.ListView;

import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.activities.LDActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.codehaus.jackson.JsonNode;

//--------------------------------------------------------------------------------------------------
public class LDAPIRaidBossRewards
{

	public static void list(final LDActivity act, JsonNode content)
	{
		//Enable listView
		ListView rewardList = (ListView) act.findViewById(R.id.raid_boss_rewards_list_view);

		//Prepare content for listView
		List raidBossRewardsItemList = new ArrayList();

		// get returns null when the key is absent, and getElements would then throw; an empty
		// array gives an empty list.
		JsonNode incentiveInfo = content.get("incentiveInfo");
		for (Iterator iterator= incentiveInfo.getElements(); iterator.hasNext(); ){
			JsonNode json = (JsonNode)iterator.next();
			HashMap raidBossRewardsItem  = new HashMap();

			raidBossRewardsItem.put("incentiveHeaderString",json.path("incentiveHeaderString").asText());
			raidBossRewardsItem.put("thumbnail",json.path("thumbnail").asText());
			// Stored under "name" because the adapter reads "name" for the description text.
			raidBossRewardsItem.put("name",json.path("description").asText());
			// Kept as raw JSON text; the adapter parses it again only when the reward image is
			// clicked.
			raidBossRewardsItem.put("items", json.path("items").toString());

			raidBossRewardsItemList.add(raidBossRewardsItem);
		}

		LDListViewRaidBossRewards adapter = new LDListViewRaidBossRewards(act, raidBossRewardsItemList);

		// Set the ListView adapter
		rewardList.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}


}
