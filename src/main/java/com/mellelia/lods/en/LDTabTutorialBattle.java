/*
 * Tutorial battle intro. It shows a bouncing arrow and a tap-to-proceed prompt, requests
 * mypage/index, and then fills the profile header from LDUser. On a tap it requests the tutorial
 * battle settings and hands them to LDTabTutorialBattleSetting. When the inherited
 * hasFromHistoryFlag is set, onCreate stops after the superclass call and none of this layout or
 * wiring happens. startBgm is overridden to play this screen's own track.
 */
package com.mellelia.lods.en;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.mellelia.lods.en.custom.activities.LDActivityTabTutorial;
import com.mellelia.lods.en.custom.views.LDTextViewBold;
import com.mellelia.lods.en.objects.LDUser;
import com.mellelia.lods.en.utils.LDSoundManager;
import com.mellelia.lods.en.utils.OnControlledClickListener;
import com.mellelia.lods.en.utils.volley.ApiResponseHandler;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;
import com.mellelia.lods.en.utils.volley.RequestManager;

import org.codehaus.jackson.JsonNode;

public class LDTabTutorialBattle extends LDActivityTabTutorial {
	/**
	 * Action and module names passed to RequestManager for the battle-settings request.
	 */
	private static final String ACT_BATTLESETTING = "battleSetting";
	private static final String MOD_TUTORIAL = "tutorial";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(!hasFromHistoryFlag){
			setContent(R.layout.lod_ui_tutorial_choose_warrior);
			
			/**
			 * Animated Arrow
			 */
			Animation bounce = AnimationUtils.loadAnimation(this, R.anim.bounce);
			bounce.setRepeatMode(Animation.REVERSE);
	
			// Start animating the image
			final ImageView slideUpIv = (ImageView) findViewById(R.id.slideupImage);
			slideUpIv.startAnimation(bounce);
			
			// Tap to proceed text
			TextView tapToProc = (LDTextViewBold) findViewById(R.id.lod_tv_tap_to_proceed);
			tapToProc.setText(R.string.lod_ui_tutorial_tap_to_proceed);
			
			RequestManager.sendApiRequest("mypage", "index", new ApiResponseHandler(
					LDTabTutorialBattle.this) {
				@Override
				public void onSuccess(JsonNode result) {
					// The reply itself is not read; the header takes its values from LDUser's
					// static fields as they stand when this runs.
					updateProfileInfo();
				}

				@Override
				public void onError(VolleyError error, JsonNode result, String errorMessage) {

				}
			});
			
			findViewById(R.id.lod_ui_tap_to_proceed).setOnClickListener(new OnControlledClickListener() {
				
				@Override
				public void onControlledClick(View v) {
					battle();
				}
			});
		}
	}
	
	private ViewGroup getProfile() {
		return (ViewGroup) findViewById(R.id.lod_profile);
	}
	
	@Override
	protected void startBgm(){
		LDSoundManager.playBackgroundMusic(getApplicationContext(), R.raw.lod_bgm_11, true);
	}
	
	/**
	 * The title and id views are looked up inside the lod_profile group, while the thumbnail is
	 * found from the whole activity.
	 */
	final void updateProfileInfo() {
		((TextView) getProfile().findViewById(R.id.lod_user_title)).setText(LDUser.NAME);
		((TextView) getProfile().findViewById(R.id.lod_user_id)).setText(LDUser.CODE);
		((LDNetworkImageView) findViewById(R.id.lod_user_thumb)).setImageUrl(LDUser.IMAGE);
	}
	
	final void battle(){
		RequestManager.sendApiRequest(MOD_TUTORIAL, ACT_BATTLESETTING,
				new ApiResponseHandler(LDTabTutorialBattle.this) {
					@Override
					public void onSuccess(JsonNode result) {
						
						Intent intent = new Intent(LDTabTutorialBattle.this, LDTabTutorialBattleSetting.class);
						if(intent != null){
							// The whole reply is passed on as a JSON string under "result", so the
							// next screen has to parse it again.
							intent.putExtra("result", result.toString());
							startActivity(intent);
							// finish drops this screen from the back stack, so pressing back on
							// the settings screen does not return here.
							finish();
						}
					}

					@Override
					public void onError(VolleyError error, JsonNode result, String errorMessage) {

					}
				});
	}
}
