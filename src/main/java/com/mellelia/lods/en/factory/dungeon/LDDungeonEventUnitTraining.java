/*
 * Fills the view for the unit-training dungeon event with the material item and the target unit,
 * both read from the event JSON.
 */
package com.mellelia.lods.en.factory.dungeon;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mellelia.lods.en.dungeon.LDDungeonMain;
import com.mellelia.lods.en.utils.LDSoundManager.SOUND;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;

import org.codehaus.jackson.JsonNode;

public class LDDungeonEventUnitTraining extends LDDungeonEvent {

	@Override
	public void updateValue(final JsonNode json, final LDDungeonMain main, final View view) {
		final LDNetworkImageView itemImage = (LDNetworkImageView) view.findViewById(2131232086);
		final TextView itemName = (TextView) view.findViewById(2131232100);
		final LDNetworkImageView unitImage = (LDNetworkImageView) view.findViewById(2131233577);
		final TextView unitName = (TextView) view.findViewById(2131233611);
		final ViewGroup stars = (ViewGroup) view.findViewById(2131232821);

		// The unit and item sections are read independently. If a section is absent, path gives a
		// missing node, and every field read from it through asText becomes an empty string
		// instead of failing.
		final JsonNode target = json.path("unit");
		final JsonNode material = json.path("item");

		itemImage.setImageUrl(material.path("itemImage").asText());
		itemName.setText(material.path("name").asText());

		unitImage.setImageUrl(target.path("unitCardThumbnail").asText());
		unitName.setText(target.path("name").asText());

		// A missing or non-numeric rank reaches putStars as 0 through asInt.
		putStars(stars, target.path("rank").asInt(), main);
	}

	public LDDungeonEventUnitTraining() {
		super(LDDungeonManager.UNIT_TRAINING, 2131362000, 2131099750, View.VISIBLE, View.VISIBLE, true, true,
				SOUND.COMMON_02, false);
	}
}
