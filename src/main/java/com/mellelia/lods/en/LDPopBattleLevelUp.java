/*
 * Shows the level-up popup with the player's stats before and after levelling. It plays a sound,
 * parses the JSON string extra "result" and copies eight numbers from its "user" object into
 * before and after text views. Both the OK button and the back key close the popup and hand the
 * launching intent back, using the integer extra "battleFinalResult" as the result code. Parse
 * errors are only printed, so the views keep their layout defaults while the OK button still
 * works.
 */
package com.mellelia.lods.en;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.mellelia.lods.en.custom.activities.LDActivityPop;
import com.mellelia.lods.en.utils.LDSoundManager;
import com.mellelia.lods.en.utils.LDSoundManager.SOUND;
import com.mellelia.lods.en.utils.LDUtilities;
import com.mellelia.lods.en.utils.OnControlledClickListener;

import java.io.IOException;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.JsonProcessingException;
import org.codehaus.jackson.map.ObjectMapper;

/***
 * LEVEL UP POP
 * Shows the user's stats before and after the level up.
 */
public class LDPopBattleLevelUp extends LDActivityPop {
	/**
	 * Result code returned to the caller on close; it is read from the "battleFinalResult" extra
	 * in onCreate.
	 */
	int battleResult;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContent(R.layout.pop_battle_levelup);

		try {
			LDSoundManager.playSoundEffects(SOUND.PLAYER_LEVEL_UP);			
			
			final Intent intent = getIntent();
			// Defaults to 0 when the extra is absent, which equals Activity.RESULT_CANCELED.
			battleResult = intent.getIntExtra("battleFinalResult", 0);
			JsonNode parameters = new ObjectMapper().readTree(intent.getStringExtra("result"));

			// In Jackson, path() gives a missing node rather than null for an absent key, and
			// getIntValue() on such a node yields 0, so absent stats show as zero.
			final JsonNode user = parameters.path("user");

			if (null == user)
				return;

			((TextView) findViewById(R.id.txt_level_before)).setText(LDUtilities.formatNumThousands(user.path("pre_level").getIntValue()));
			((TextView) findViewById(R.id.txt_vital_before)).setText(LDUtilities.formatNumThousands(user.path("pre_story_vital").getIntValue()));
			((TextView) findViewById(R.id.txt_attack_before)).setText(LDUtilities.formatNumThousands(user.path("pre_total_attack").getIntValue()));
			((TextView) findViewById(R.id.txt_defence_before)).setText(LDUtilities.formatNumThousands(user.path("pre_total_defence").getIntValue()));
			((TextView) findViewById(R.id.txt_level_after)).setText(LDUtilities.formatNumThousands(user.path("level").getIntValue()));
			((TextView) findViewById(R.id.txt_vital_after)).setText(LDUtilities.formatNumThousands(user.path("story_vital").getIntValue()));
			((TextView) findViewById(R.id.txt_attack_after)).setText(LDUtilities.formatNumThousands(user.path("total_attack").getIntValue()));
			((TextView) findViewById(R.id.txt_defence_after)).setText(LDUtilities.formatNumThousands(user.path("total_defence").getIntValue()));
			
			((TextView)findViewById(R.id.txt_title)).setText(getResourceString(R.string.battle_root_title_level_up));
			
		} catch (JsonProcessingException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		// Registered after the try block so the popup can still be dismissed when parsing the JSON
		// failed.
		findViewById(R.id.btn_ok).setOnClickListener(new OnControlledClickListener() {

			@Override
			public void onControlledClick(View v) {
				Intent intent = getIntent();
				// The original intent is returned as-is, so the caller gets back the extras it
				// sent.
				setResult(battleResult, intent);
				back();
			}
		});
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the key-down of BACK is consumed; every other key and action goes to the default
		// dispatch.
		if (event.getAction() == KeyEvent.ACTION_DOWN) 
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_BACK:
				
				Intent intent = getIntent();
				setResult(battleResult, intent);
				back();								
			    // Returning true stops the default back handling from closing the activity a
			    // second time.
			    return true;
		}

		return super.dispatchKeyEvent(event);
	}

}
