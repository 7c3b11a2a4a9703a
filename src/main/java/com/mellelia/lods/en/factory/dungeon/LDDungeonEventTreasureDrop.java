/*
 * Shows a dropped treasure by putting the name and thumbnail URL of the response's collection
 * object into two views found by id in the event view.
 */
package com.mellelia.lods.en.factory.dungeon;

import android.view.View;
import android.widget.TextView;

import com.mellelia.lods.en.R;
import com.mellelia.lods.en.dungeon.LDDungeonMain;
import com.mellelia.lods.en.utils.LDSoundManager.SOUND;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;

import org.codehaus.jackson.JsonNode;

public class LDDungeonEventTreasureDrop extends LDDungeonEvent {
	public LDDungeonEventTreasureDrop() {
		super(
				LDDungeonManager.TREASURE_DROP, 
				2131361995, 
				2131099750, 
				View.VISIBLE, 
				View.VISIBLE, 
				true, 
				true, 
				SOUND.COMMON_02,
				false);
	}
	@Override
	public void updateValue(final JsonNode resJson, final LDDungeonMain main, View view){
		
		TextView textViewCollectionName = (TextView)view.findViewById(R.id.textview_collection_name);
		LDNetworkImageView imageViewCollectionImage = (LDNetworkImageView)view.findViewById(R.id.imageview_collection_image);
		JsonNode collection = resJson.path("collection");
		textViewCollectionName.setText(collection.path("name").asText());
		// The thumbnail key here is thumb_nail, whereas item drops read itemThumbnail; a wrong key
		// gives an empty URL rather than an error.
		imageViewCollectionImage.setImageUrl(collection.path("thumb_nail").asText());	
	}

}
