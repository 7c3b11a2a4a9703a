/*
 * Binds an item-drop quest card by copying the dropped item's name and thumbnail URL from the
 * event's "item" object into the view.
 */
package com.mellelia.lods.en.factory.quest;

import android.view.View;
import android.widget.TextView;

import com.mellelia.lods.en.R;
import com.mellelia.lods.en.newQuest.LDTabTopQuestMain;
import com.mellelia.lods.en.utils.LDSoundManager.SOUND;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;

import org.codehaus.jackson.JsonNode;

public class LDQuestEventItemDrop extends LDQuestEvent {

	public LDQuestEventItemDrop() {
		super(LDQuestManager.ITEM_DROP, 2131361992, 2131099750, View.VISIBLE, View.VISIBLE, true, true, SOUND.COMMON_02, false);
	}

	@Override
	public void updateValue(final LDTabTopQuestMain main, final JsonNode node, final View v) {
		final TextView itemName = (TextView) v.findViewById(R.id.item_name_itemdrop);
		// The thumbnail is looked up under the castle_image id, so the card layout must hold an
		// LDNetworkImageView with that id or the cast fails.
		final LDNetworkImageView itemThumbnail = (LDNetworkImageView) v.findViewById(R.id.castle_image);

		// A reply without "item" gives an empty name and URL instead of an exception.
		final JsonNode item = node.path("item");
		itemName.setText(item.path("name").asText());
		itemThumbnail.setImageUrl(item.path("itemThumbnail").asText());
	}

}
