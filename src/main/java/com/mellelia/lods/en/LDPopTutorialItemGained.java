/*
 * Shows a tutorial popup for a gained item, reusing the collection item-gained layout. It plays a
 * sound and takes the popup text from the "messageExtra" extra. The item's thumbnail URL and name
 * come from the "item" object inside the "resultJSON" extra, and the back button closes it.
 */
package com.mellelia.lods.en;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.mellelia.lods.en.custom.activities.LDActivityPopTutorial;
import com.mellelia.lods.en.custom.views.LDTextViewBold;
import com.mellelia.lods.en.utils.LDSoundManager;
import com.mellelia.lods.en.utils.LDUtilities;
import com.mellelia.lods.en.utils.OnControlledClickListener;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;

import org.codehaus.jackson.JsonNode;

public class LDPopTutorialItemGained extends LDActivityPopTutorial {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContent(R.layout.ld_pop_tutorial_item_gained_collection);
		
		LDSoundManager.playSoundEffects(LDSoundManager.SOUND.COMMON_02);
		
		Intent intent = getIntent();
		
    //　結果から、アイテムとポップアップメッセージを取得
		JsonNode jsonNode = LDUtilities.getJsonNode(intent.getStringExtra("resultJSON"));
		// From here on only the nested "item" object is used. path() returns a missing node when
		// the key is absent, so the reads below give null text instead of throwing.
		jsonNode = jsonNode.path("item");
		
		String popupMessage= intent.getStringExtra("messageExtra");
    
    LDTextViewBold tv2 = (LDTextViewBold) findViewById(R.id.ld_pop_tutorial_item_gained_collection_textview_message_got);
    tv2.setText(popupMessage);
    
    //　アイテム画像をセット
		LDNetworkImageView imageView = (LDNetworkImageView) findViewById(R.id.ld_pop_tutorial_item_gained_collection_item_image_view);
		// Unlike the collection popup, no default background is set here, and the thumbnail comes
		// from the "itemThumbnail" key.
		imageView.setImageUrl(jsonNode.path("itemThumbnail").getTextValue());
    
    //　テキストをセット
		LDTextViewBold tv = (LDTextViewBold) findViewById(R.id.ld_pop_tutorial_item_gained_collection_textview_item_name);
		tv.setText(jsonNode.path("name").getTextValue());

		findViewById(R.id.ld_activity_back_btn).setOnClickListener(new OnControlledClickListener() {
		  public void onControlledClick(View v) {
	      back();
		  }
		});
	}
}
