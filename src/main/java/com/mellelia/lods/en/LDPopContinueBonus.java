/*
 * Shows the continue bonus from the resultJSON extra: the days elapsed, the item received with its
 * image, and the next reward's day and image, with a sound on opening. Cancel just closes. The
 * details button closes with RESULT_OK and an LDAnimatedWebView intent holding the detail page URL
 * and template id.
 */
package com.mellelia.lods.en;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mellelia.lods.en.custom.activities.LDActivityPop;
import com.mellelia.lods.en.utils.LDSoundManager;
import com.mellelia.lods.en.utils.LDUtilities;
import com.mellelia.lods.en.utils.OnControlledClickListener;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;

import org.codehaus.jackson.JsonNode;

public class LDPopContinueBonus extends LDActivityPop {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContent(R.layout.pop_continue_bonus);

		JsonNode result = LDUtilities.getJsonNode(getIntent().getStringExtra("resultJSON"));
		// asInt and asText give 0 and "" for missing fields. For example, elapsed_day 5 makes the
		// title "5 " followed by the days string.
		int elapsedDay = result.path("elapsed_day").asInt();
		String bonusItemName = result.path("itemName").asText();
		String bonusItemImage = result.path("itemImage").asText();
		String nextElapsedDay = result.path("nextElapsedDay").asText();
		String nextItemImage = result.path("nextItemImage").asText();
		// Declared final so the details click listener can read it.
		final String detailPageId = result.path("detailPageId").asText();

		LDSoundManager.playSoundEffects(LDSoundManager.SOUND.COLLECTION_COMPLETED);
		LDNetworkImageView bonusImage = ((LDNetworkImageView) findViewById(R.id.Pop_Continue_BonusItemImage));
		bonusImage.setImageUrl(bonusItemImage);
		TextView bonusItemNameText = ((TextView) findViewById(R.id.Pop_Continue_BonusItemName));
		bonusItemNameText.setText(bonusItemName);

		TextView continueDayText = ((TextView) findViewById(R.id.Pop_Continue_BonusTitle));
		continueDayText.setText(elapsedDay + " " + getString(R.string.days));

		((TextView) findViewById(R.id.Pop_Continue_NextRewardDay)).setText(nextElapsedDay);
		((LDNetworkImageView) findViewById(R.id.Pop_Continue_NextRewardItemImage)).setImageUrl(nextItemImage);

		findViewById(R.id.buttonCancel).setOnClickListener(new OnControlledClickListener(){
			public void onControlledClick(View v) {
				back();
			}
		});
		findViewById(R.id.Pop_Continue_BonusItemDetails).setOnClickListener(new OnControlledClickListener(){
			public void onControlledClick(View v) {
				Intent intent = new Intent(LDPopContinueBonus.this, LDAnimatedWebView.class);
				// The URL ends at "id="; the page id travels separately as the template id extra.
				intent.putExtra(LDTabWebView.INTENT_URL, "/webview/index?id=");
				intent.putExtra(LDTabWebView.INTENT_TEMPLATE_ID,detailPageId);
				// The web view is not started here; the intent is returned as result data, and
				// LDPopCampaign adds a mode extra and launches it.
				LDPopContinueBonus.this.setResult(RESULT_OK, intent);
				back();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
	}
}
