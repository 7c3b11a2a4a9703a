/*
 * Shows a tutorial popup for a gained collection item. It plays a sound, reads the item's name and
 * detail image from the JSON string in the "resultJSON" extra, and fills the shared item-gained
 * layout with them and a fixed message. The on-screen back button and the hardware back key both
 * close it through back(), inherited from the tutorial popup base.
 */
package com.mellelia.lods.en;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.mellelia.lods.en.custom.activities.LDActivityPopTutorial;
import com.mellelia.lods.en.custom.views.LDTextViewBold;
import com.mellelia.lods.en.utils.LDSoundManager;
import com.mellelia.lods.en.utils.LDSoundManager.SOUND;
import com.mellelia.lods.en.utils.LDUtilities;
import com.mellelia.lods.en.utils.OnControlledClickListener;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;

import org.codehaus.jackson.JsonNode;

public class LDPopTutorialCollectionItemGained extends LDActivityPopTutorial{

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContent(R.layout.ld_pop_tutorial_item_gained_collection);
		
		LDSoundManager.playSoundEffects(SOUND.COMMON_02);

		Intent intent = getIntent();

		// 結果を取得
		JsonNode jsonNode = LDUtilities.getJsonNode(intent.getStringExtra("resultJSON"));

		// テキストをセット
		LDTextViewBold tv = (LDTextViewBold) findViewById(R.id.ld_pop_tutorial_item_gained_collection_textview_item_name);
		// Jackson's path() gives a missing node instead of null, so an absent "name" key yields
		// null text rather than an exception.
		tv.setText(jsonNode.path("name").getTextValue());

		// アイテム画像をセット
		LDNetworkImageView imageView = (LDNetworkImageView) findViewById(R.id.ld_pop_tutorial_item_gained_collection_item_image_view);
		// The default collection thumbnail is set as the background behind the network image, so
		// it shows wherever the detail image does not cover it.
		imageView.setBackgroundDrawable(getResources().getDrawable(R.drawable.ld_collection_default_thumb));
		imageView.setImageUrl(jsonNode.path("detail_image").getTextValue());

		// 「アイテムを手に入れた」テキストをセット
		LDTextViewBold tv2 = (LDTextViewBold) findViewById(R.id.ld_pop_tutorial_item_gained_collection_textview_message_got);
		tv2.setText(getResourceString(R.string.regacy_pop_collection_item_gained_message));

		findViewById(R.id.ld_activity_back_btn).setOnClickListener(new OnControlledClickListener() {
			public void onControlledClick(View v) {
				back();
			}
		});
	}
	
	// バックキーでもボタンタップと同じくback()で戻る
	@Override
	public boolean dispatchKeyEvent(KeyEvent event){
		// Only key-down is handled. Returning true consumes the event, so the framework's own back
		// handling does not also run. Every other key goes to the default dispatch.
		if(event.getAction() == KeyEvent.ACTION_DOWN){
			switch(event.getKeyCode()){
				case KeyEvent.KEYCODE_BACK:
					back();
					return true;
			}
		}
		return super.dispatchKeyEvent(event);
	}
	
}
