/*
 * Binds a treasure-drop card by copying the name and thumbnail URL from the event's "collection"
 * object. It reuses the same view ids as the item-drop card.
 */
package com.mellelia.lods.en.factory.quest;

import android.view.View;
import android.widget.TextView;

import com.mellelia.lods.en.R;
import com.mellelia.lods.en.newQuest.LDTabTopQuestMain;
import com.mellelia.lods.en.utils.LDSoundManager.SOUND;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;

import org.codehaus.jackson.JsonNode;

public class LDQuestEventTreasureDrop extends LDQuestEvent {

	public LDQuestEventTreasureDrop() {
		super(LDQuestManager.TREASURE_DROP, 2131361995, 2131099750, View.VISIBLE, View.VISIBLE, true, true, SOUND.COMMON_02, false);
	}

	@Override
	public void updateValue(final LDTabTopQuestMain main, final JsonNode node, final View v) {
		final TextView treasureName = (TextView) v.findViewById(R.id.item_name_itemdrop);
		// The image view is found under the castle_image id, so the layout must provide an
		// LDNetworkImageView there.
		final LDNetworkImageView treasureThumbnail = (LDNetworkImageView) v.findViewById(R.id.castle_image);

		// This object uses the key "thumb_nail", unlike the "itemThumbnail" key read for item
		// drops; missing keys yield empty text.
		final JsonNode collection = node.path("collection");
		treasureName.setText(collection.path("name").asText());
		treasureThumbnail.setImageUrl(collection.path("thumb_nail").asText());
	}

}
