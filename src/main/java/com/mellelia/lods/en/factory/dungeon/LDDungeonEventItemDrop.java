/*
 * Shows a dropped item by copying the name and thumbnail URL of the response's item object into
 * two views found by id in the event view.
 */
package com.mellelia.lods.en.factory.dungeon;

import android.view.View;
import android.widget.TextView;

import com.mellelia.lods.en.R;
import com.mellelia.lods.en.dungeon.LDDungeonMain;
import com.mellelia.lods.en.utils.LDSoundManager.SOUND;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;

import org.codehaus.jackson.JsonNode;

public class LDDungeonEventItemDrop extends LDDungeonEvent {
	public LDDungeonEventItemDrop() {
		super(
				LDDungeonManager.ITEM_DROP, 
				2131361992, 
				2131099750, 
				View.VISIBLE, 
				View.VISIBLE, 
				true, 
				true, 
				SOUND.COMMON_02,
				false);
	}
	@Override
	public void updateValue(final JsonNode resJson, final LDDungeonMain main, View view) {
		TextView textViewItemName = (TextView)view.findViewById(R.id.textview_item_name);
		LDNetworkImageView imageViewItemImage = (LDNetworkImageView)view.findViewById(R.id.imageview_item_image);
		
		// If item is absent, path gives a missing node, so the name shows empty and the image gets
		// an empty URL instead of failing on null.
		JsonNode item = resJson.path("item");
		
		textViewItemName.setText(item.path("name").asText());
		imageViewItemImage.setImageUrl(item.path("itemThumbnail").asText());
		
	}
}
