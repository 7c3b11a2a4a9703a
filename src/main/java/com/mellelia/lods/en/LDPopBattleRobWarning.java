/*
 * Asks the player to confirm a rob after a battle, using the opponent id, battle log id and scene
 * division from the launching intent. Confirming sends the battle/rob API request. On success it
 * closes with RESULTCODE_ROB and an intent carrying the robbed coins; on error it shows the
 * default error dialog and closes with BATTLE_UPDATE_COLLECTION. Declining, by button or back key,
 * closes with BATTLE_RESULT_KILLED instead.
 */
package com.mellelia.lods.en;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mellelia.lods.en.api.LDAPIStartBattleFunction;
import com.mellelia.lods.en.custom.activities.LDActivityPop;
import com.mellelia.lods.en.utils.LDSoundManager;
import com.mellelia.lods.en.utils.LDSoundManager.SOUND;
import com.mellelia.lods.en.utils.OnControlledClickListener;
import com.mellelia.lods.en.utils.volley.ApiResponseHandler;
import com.mellelia.lods.en.utils.volley.RequestManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.codehaus.jackson.JsonNode;

import com.android.volley.VolleyError;

/**
 * Warning dialog
 */
public class LDPopBattleRobWarning extends LDActivityPop {
	String	opponentId;
	String	logId;
	int		BATTLE_MODE;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContent(R.layout.pop_battle_rob_warning);

		LDSoundManager.playSoundEffects(SOUND.COMMON_01);

		opponentId = getIntent().getStringExtra("opponentId");
		logId = getIntent().getStringExtra("logId");
		// sceneDiv falls back to 6 when absent and is passed on unchanged, both to the server and
		// in the success intent.
		BATTLE_MODE = getIntent().getIntExtra("sceneDiv", 6);

		final Button bYes = (Button) findViewById(R.id.bYes);
		((TextView) findViewById(R.id.tvMessage)).setText(R.string.battle_result_rob_warning_proceed);

		findViewById(R.id.bConfirm).setOnClickListener(new OnControlledClickListener() {
			@Override
			public void onControlledClick(View v) {
				returnResultKilled();
			}
		});

		bYes.setOnClickListener(new OnControlledClickListener() {
			@Override
			public void onControlledClick(View v) {
				List<NameValuePair> args = new ArrayList<NameValuePair>();
				args.add(new BasicNameValuePair("opponentId", opponentId));
				args.add(new BasicNameValuePair("battleResultLogId", logId));
				args.add(new BasicNameValuePair("sceneDiv", "" + BATTLE_MODE));

				RequestManager.sendApiRequest("battle", "rob", args, new ApiResponseHandler(LDPopBattleRobWarning.this, true) {
					@Override
					public void onSuccess(JsonNode json) {
						// This intent names LDPopBattleRob and holds the robbedCoin extra it
						// reads, but it is only handed back as result data; this popup does not
						// start it.
						Intent i = new Intent(LDPopBattleRobWarning.this.getApplicationContext(), LDPopBattleRob.class);
						i.putExtra("battleMode", BATTLE_MODE);
						i.putExtra("robbedCoin", json.path("robbedCoin").getIntValue());
						LDPopBattleRobWarning.this.setResult(LDTabBattle.RESULTCODE_ROB, i);
						LDPopBattleRobWarning.this.back();
					}

					@Override
					public void onError(VolleyError networkError, JsonNode json, String errorMessage) {
						showDefaultErrorDialog(LDPopBattleRobWarning.this, json, errorMessage);
						LDPopBattleRobWarning.this.setResult(LDTabBattle.BATTLE_UPDATE_COLLECTION);
						LDPopBattleRobWarning.this.back();
					}
				});
			}
		});
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_BACK:
				returnResultKilled();
				return true;
			}
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Hands the launching intent back unchanged as result data, so the caller receives its own
	 * opponentId and logId extras, and closes with finish() rather than back().
	 */
	final void returnResultKilled() {
		setResult(LDAPIStartBattleFunction.BATTLE_RESULT_KILLED, getIntent());
		finish();
	}

}
