/*
 * Tutorial pop-up that loads an item's details from the server when it opens and shows them. When
 * the user taps the use button, it asks the server to use the item and then closes, passing the
 * server's reply back to the caller. onCreate starts the first request through bossInviteBefore,
 * whose success handler fills the views through setItems. The continue button is disabled, so
 * tapping the use-item button, which runs bossInvite, is the only way forward.
 */
package com.mellelia.lods.en;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.mellelia.lods.en.custom.activities.LDActivityPopTutorial;
import com.mellelia.lods.en.objects.LDUser;
import com.mellelia.lods.en.utils.LDConstants;
import com.mellelia.lods.en.utils.LDSoundManager;
import com.mellelia.lods.en.utils.LDSoundManager.SOUND;
import com.mellelia.lods.en.utils.OnControlledClickListener;
import com.mellelia.lods.en.utils.volley.ApiResponseHandler;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;
import com.mellelia.lods.en.utils.volley.RequestManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.codehaus.jackson.JsonNode;

/**
 * Purposes: Tutorial pop-up in which the user uses an item
 */
public class LDPopTutorialUseItem extends LDActivityPopTutorial {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContent(R.layout.ld_pop_tutorial_use_item);
		LDSoundManager.playSoundEffects(SOUND.COMMON_02);

		// bouncing arrow
		Animation anim = AnimationUtils.loadAnimation(this, R.anim.ld_bouncing_arrow_down);
		// Reverse mode makes each repeat play backwards, so the arrow moves up and down instead of
		// jumping back to its start; this only has an effect if the animation resource repeats.
		anim.setRepeatMode(Animation.REVERSE);
		((ImageView) findViewById(R.id.arrow)).startAnimation(anim);

		// The request is asynchronous, so the name, description and image fill in only when its
		// response arrives, after onCreate has returned.
		bossInviteBefore();
		
		//Tutorial: to set the flag buttons
		findViewById(R.id.btnUseContinue).setEnabled(false);
		// Alpha runs from 0 to 255, so 65 leaves the disabled button at about a quarter of full
		// opacity.
		findViewById(R.id.btnUseContinue).getBackground().setAlpha(65);
		findViewById(R.id.btnUseItem).setOnClickListener(new OnControlledClickListener() {
			
			@Override
			public void onControlledClick(View view) {
					// Tapping the button sends the use request; the pop-up closes only when that
					// request succeeds.
					bossInvite();
			}
		});
	}

	private void bossInviteBefore() {
		RequestManager.sendApiRequest("fullscreenQuest", "tutorialBossInviteBefore", new ApiResponseHandler(this) {

			@Override
			public void onSuccess(JsonNode responseJson) {
				// The whole response goes to setItems, which reads only its "itemInfo" object.
				setItems(responseJson);
			}

			@Override
			public void onError(VolleyError errorObject, JsonNode responseJson, String error) {

			}
		});
	}

	final void setItems(JsonNode responseJson) {
		// With Jackson's path(), a missing key gives a missing node rather than null, so the reads
		// below yield null text instead of throwing.
		JsonNode json = responseJson.path("itemInfo");
		((TextView) findViewById(R.id.txtItemName)).setText(json.path("name").getTextValue());
		// At the BOSS_BATTLE_SECOND_AFTER tutorial step, a fixed string resource replaces the
		// server's item description.
		if(LDConstants.TutorialFlag.getValue(LDUser.TUTORIAL_FLAG) == LDConstants.TutorialFlag.BOSS_BATTLE_SECOND_AFTER){
		    ((TextView) findViewById(R.id.txtItemDesc)).setText(getResources().getString(R.string.string_boss_battle_event));
		} else {
		    ((TextView) findViewById(R.id.txtItemDesc)).setText(json.path("detail").getTextValue());
		}
		((LDNetworkImageView) findViewById(R.id.imgItem)).setImageUrl(json.path("itemThumbnail").getTextValue());
		
	}

	final void bossInvite() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// The request carries one parameter, use=true.
		params.add(new BasicNameValuePair("use", "true"));

		RequestManager.sendApiRequest("fullscreenQuest", "tutorialBossInvite", params, new ApiResponseHandler(this) {

			@Override
			public void onSuccess(JsonNode responseJson) {
				Intent intent = new Intent();
				// String.valueOf calls the node's toString, which gives the JSON text, so the
				// caller can parse it back from the "resultJSON" extra.
				intent.putExtra("resultJSON", String.valueOf(responseJson));
				// The result code is the enum constant's ordinal, so reordering QuestResultCode
				// changes the number the caller receives.
				setResult(LDConstants.QuestResultCode.RESULT_CLOSE.ordinal(), intent);
				back();
			}

			@Override
			public void onError(VolleyError errorObject, JsonNode responseJson, String error) {
				
			}
		});
	}

}
