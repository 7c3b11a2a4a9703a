/*
 * Shows the kill-mark acknowledgement popup and plays a sound effect when it opens. Both the close
 * button and the back key go through setResultAndGetBack.
 */
package com.mellelia.lods.en.custom.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.mellelia.lods.en.R;
import com.mellelia.lods.en.api.LDAPIStartBattleFunction;
import com.mellelia.lods.en.utils.LDSoundManager;
import com.mellelia.lods.en.utils.LDSoundManager.SOUND;
import com.mellelia.lods.en.utils.OnControlledClickListener;

/**
* Kill mark acknowledgement POP; passes the result back when closed.
*/
public class LDPopAcknowledgementKillMark extends LDActivityPop 
{
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);	
		setContent(R.layout.popup_acknowledgement_killmark);
		
		LDSoundManager.playSoundEffects(SOUND.COMMON_02);
		
		// Set close button callback
		findViewById(R.id.btnClose).setOnClickListener(new OnControlledClickListener() {
			
			@Override
			public void onControlledClick(View v) {
				setResultAndGetBack();
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		setResultAndGetBack();
	}
	
	/**
	 * When the launching intent has a "result" string, it is returned with "KillMark" set to
	 * "false" and "addedToKillList" set to true, under BATTLE_RESULT_LOST. Without it no result is
	 * set, so the caller gets Android's default RESULT_CANCELED. The popup then closes through
	 * back.
	 */
	final void setResultAndGetBack()
	{
		// Retrieve data from intent
    	String _data = getIntent().getStringExtra("result");
    	if(_data != null)
    	{
    		Intent intent = new Intent();
    		
            intent.putExtra("result", _data);
            intent.putExtra("KillMark", "false");
            intent.putExtra("addedToKillList", true);
	        setResult(LDAPIStartBattleFunction.BATTLE_RESULT_LOST, intent);
    	}
				
		back();
	}
}
