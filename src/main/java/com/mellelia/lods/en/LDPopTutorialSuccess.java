/*
 * Shows a tutorial success popup for one entry of the "moveOrderList" array in the "resultJSON"
 * extra, chosen by the "pointer" extra. It fills in that entry's unit name, thumbnail and message.
 * Next opens LDTabTutorialTop2 and then closes this popup.
 */
package com.mellelia.lods.en;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mellelia.lods.en.custom.activities.LDActivityPopTutorial;
import com.mellelia.lods.en.utils.LDUtilities;
import com.mellelia.lods.en.utils.OnControlledClickListener;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;

import org.codehaus.jackson.JsonNode;

public class LDPopTutorialSuccess extends LDActivityPopTutorial{
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContent(R.layout.ld_pop_tutorial_success);
		Intent i = getIntent();
		JsonNode node = LDUtilities.getJsonNode(i.getStringExtra("resultJSON"));
		// With no "pointer" extra, the first entry (index 0) is shown.
		int pointer = i.getIntExtra("pointer", 0);
		setItems(node, pointer);

		// 次へボタンを有効化、タップ後にイベント実行
		findViewById(R.id.ld_activity_back_btn).setOnClickListener(new OnControlledClickListener() {
			public void onControlledClick(View v) {
				Intent intent = new Intent(getApplicationContext(), LDTabTutorialTop2.class);
				// The next screen is started first and this popup closes after, so a single tap
				// moves the tutorial on.
				startActivityTranslucent(intent);
				back();
			}
		});
	};
	
	private void setItems(JsonNode node, int pointer){
		// An out-of-range index makes path() return a missing node, so the fields below come out
		// null rather than throwing.
		JsonNode move_node =  node.path("moveOrderList").path(pointer);
		
		JsonNode unit_node = move_node.path("unit");
		TextView name = (TextView)findViewById(R.id.ld_pop_tutorial_success_textview_character_name);
		name.setText(unit_node.path("name").getTextValue());
		
		TextView msg = (TextView)findViewById(R.id.ld_pop_tutorial_success_tv_message);
		msg.setText(move_node.path("message").getTextValue());

		LDNetworkImageView iv = (LDNetworkImageView)findViewById(R.id.ld_pop_tutorial_success_iv_thumbnail);
		iv.setImageUrl(unit_node.path("image_thumb_nail").getTextValue());
	}
}
