/*
 * Tutorial screen for assigning slaves: it shows counts passed in the starting intent, asks for
 * confirmation, sends the assignment to unit/assignResult, then moves on to the tutorial's end
 * screen. Control passes through two translucent pop-ups in order: LDPopConfirmation under request
 * code FIRST, then, once the API succeeds, LDPopAcknowledgement under SECOND. onActivityResult
 * drives the sequence, so each step starts only when the previous pop-up returns. The amount to
 * assign is set to "1" here and travels as text from its label into the confirmation message and
 * the request parameters.
 */
package com.mellelia.lods.en;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.mellelia.lods.en.custom.activities.LDActivityTabTutorial;
import com.mellelia.lods.en.custom.activities.LDPopAcknowledgement;
import com.mellelia.lods.en.custom.activities.LDPopConfirmation;
import com.mellelia.lods.en.custom.views.LDTextViewBold;
import com.mellelia.lods.en.utils.LDConstants.RequestCode;
import com.mellelia.lods.en.utils.LDGlobals;
import com.mellelia.lods.en.utils.LDSoundManager;
import com.mellelia.lods.en.utils.OnControlledClickListener;
import com.mellelia.lods.en.utils.volley.ApiResponseHandler;
import com.mellelia.lods.en.utils.volley.RequestManager;

import java.util.ArrayList;
import java.util.List;

import lab.valbevan.custom.views.KCSSelectorButton;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.codehaus.jackson.JsonNode;

public class LDTabTutorialAssignWarrior2 extends LDActivityTabTutorial {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContent(R.layout.lod_ui_tutorial_assign_warrior);
		/**
		 * Animated Arrow
		 */
		Animation bounce = AnimationUtils.loadAnimation(this, R.anim.bounce);
		bounce.setRepeatMode(Animation.REVERSE);

		// Start animating the image
		final ImageView slideUpIv = (ImageView) findViewById(R.id.slideupImage);
		slideUpIv.startAnimation(bounce);
		
		LDTextViewBold tvAttack = (LDTextViewBold) findViewById(R.id.tutorial_assign_warrior_attack_left);
		LDTextViewBold tvDefense = (LDTextViewBold) findViewById(R.id.tutorial_assign_warrior_defense_left);
		LDTextViewBold tvSlaves = (LDTextViewBold) findViewById(R.id.tutorial_assign_warrior_slave_left);
		
		
		/*
		 * 
		 * Assign Slaves
		 */
		tvSlaves.setText(getIntent().getStringExtra("unassignedCount"));
		// The counts are shown as the raw string extras from the starting intent, with no parsing
		// or checking.
		tvDefense.setText(getIntent().getStringExtra("defenseCount"));
		tvAttack.setText(getIntent().getStringExtra("attackCount"));
		
		final LDTextViewBold textViewBold = (LDTextViewBold) findViewById(R.id.lod_ui_assign_slave_tv_slavetobeassigned);
		((LDTextViewBold) findViewById(R.id.lod_ui_assign_slave_tv_original)).setText("0");
		// The original count starts at "0" and the amount to assign at "1". The label's text is
		// the value that is later sent, not a separate number.
		textViewBold.setText("1");
		
		
		
		final KCSSelectorButton assignSlaveEnt = (KCSSelectorButton) findViewById(R.id.lod_btn_assign_slave_enter);
		assignSlaveEnt.setOnClickListener(new OnControlledClickListener() {
			
			@Override
			public void onControlledClick(View v) {
				Intent intent = new Intent(getApplicationContext(), LDPopConfirmation.class);
				intent.putExtra("title", getApplicationContext().getString(R.string.lod_ui_pop_assign_slave_title));
				String message = LDGlobals.getResources()
						.getString(R.string.lod_ui_pop_slave_assign_message);
				// The label text fills the message's placeholder, so with "1" the prompt names one
				// slave to assign.
				message = String.format(message, textViewBold.getText().toString());
				intent.putExtra("msg", message);
				// The first button is the cancel one (isCancelBlack, RESULT_CANCELED) and the second
				// confirms (RESULT_OK).
				intent.putExtra("btnNm1", LDTabTutorialAssignWarrior2.this.getResources().getString(R.string.lod_ui_pop_btn_cancel));
				intent.putExtra("btnNm2", LDTabTutorialAssignWarrior2.this.getResources().getString(R.string.lod_ui_pop_btn_confirm_yes));
				intent.putExtra("isCancelBlack", true);
				// assign_count and assign_type ride on the request intent so onActivityResult can
				// read them back from the result data; assign_type is always "2" here.
				intent.putExtra("assign_count", textViewBold.getText().toString());
				intent.putExtra("assign_type", "2");
				// The ordinal of RequestCode.FIRST is the request code that onActivityResult
				// matches to recognise the confirmation's return.
				LDTabTutorialAssignWarrior2.this.startActivityForResultTranslucent(intent, RequestCode.FIRST.ordinal());
			}
		});
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
		// This will come from LDPopConfirmation and will execute only if the user has clicked ok
		if(requestCode == RequestCode.FIRST.ordinal() && resultCode == Activity.RESULT_OK){
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// Both values are read from the returned data, so the result intent must carry the
			// same extras that were put on the request, and data must not be null here.
			params.add(new BasicNameValuePair("assign_count", data.getStringExtra("assign_count")));
			params.add(new BasicNameValuePair("assign_type", data.getStringExtra("assign_type")));

			// Call api
			ApiResponseHandler apiResponseHandler = new ApiResponseHandler(LDTabTutorialAssignWarrior2.this){
				
				@Override
				public void onSuccess(JsonNode result) {
					// Intent for success
					Intent intent = new Intent(getApplicationContext(), LDPopAcknowledgement.class);
					// Set sound
					LDSoundManager.playSoundEffects(LDSoundManager.SOUND.COMMON_02);
					intent.putExtra("msg", getApplicationContext().getString(R.string.lod_ui_pop_slave_assign_success_message));
					intent.putExtra("title", getApplicationContext().getString(R.string.lod_ui_pop_title_success));
					// SECOND tells the acknowledgement's return apart from the confirmation's.
					LDTabTutorialAssignWarrior2.this.startActivityForResultTranslucent(intent, RequestCode.SECOND.ordinal());
				}
				
				@Override
				public void onError(VolleyError error, JsonNode result, String errorMessage) {
					
				}
			};
			
			
			RequestManager.sendApiRequest("unit", "assignResult", params, apiResponseHandler);
		}else if(requestCode == RequestCode.SECOND.ordinal()){
			// Any return from the acknowledgement advances the tutorial, whatever its result code.
			startActivity(new Intent(getApplicationContext(), LDTabTutorialEnd.class));
			// finish removes this screen, so pressing back from the end screen does not return
			// here.
			finish();
		}
	}
	
}
