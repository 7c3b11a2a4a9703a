/*
 * Shows the popup for a battle won by a kill, filled from the JSON string extra "result" (its
 * "result" and "user" objects). It shows names, vitals, power, defence breaks, HP bars and
 * rewards, and then, depending on which branch applies, treasure, item and critical-hit details.
 * The opponent id and log id found while parsing are kept in fields. The bottom-left button and
 * the back key both return BATTLE_UPDATE_COLLECTION. The middle button returns
 * RESULTCODE_ROB_WARNING with an intent aimed at LDPopBattleRobWarning that carries the opponent,
 * log id, battle mode and the raw result JSON.
 */
package com.mellelia.lods.en;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mellelia.lods.en.custom.activities.LDActivityPop;
import com.mellelia.lods.en.custom.views.LDTextView;
import com.mellelia.lods.en.skill.LDEffectTypeList;
import com.mellelia.lods.en.utils.AnimationUtil;
import com.mellelia.lods.en.utils.LDSoundManager;
import com.mellelia.lods.en.utils.LDSoundManager.SOUND;
import com.mellelia.lods.en.utils.LDUtilities;
import com.mellelia.lods.en.utils.OnControlledClickListener;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;

import java.io.IOException;
import java.util.Iterator;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.JsonProcessingException;
import org.codehaus.jackson.map.ObjectMapper;

/**
 * BATTLE RESULT KILL POP
 */
public class LDPopBattleResultKill extends LDActivityPop {
	/**
	 * Intent extra key for the battle mode; it is read here and forwarded unchanged to the rob
	 * warning intent.
	 */
	public static final String KEY_EXTRA_BATTLE_MODE = "sceneDiv";
	/**
	 * Both ids are stored as text forms of JSON integers; they stay null if parsing fails before
	 * they are set.
	 */
	String opponentId;
	String logId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContent(R.layout.pop_battle_result);

		final Button btn_rob_or_back = (Button) findViewById(R.id.btn_mid);

		// Declared outside the try block so the rob listener can forward the parsed JSON after
		// onCreate returns.
		JsonNode parameters = null;
		try {
			LDSoundManager.playSoundEffects(SOUND.BATTLE_KILLED);
			final Intent intent = getIntent();
			parameters = new ObjectMapper().readTree(intent.getStringExtra("result"));

			JsonNode result = parameters.path("result");
			JsonNode user = parameters.path("user");

			if (null == result) {
				return;
			}

			JsonNode you = result.path("you");
			// A missing "id" gives getIntValue() 0, so the id becomes "0".
			opponentId = String.valueOf(you.path("id").getIntValue());
			logId = String.valueOf(result.path("myLogId").getIntValue());			
			
			((TextView) findViewById(R.id.txt_left_name)).setText(user.path("name").getTextValue());//me
			((TextView) findViewById(R.id.txt_right_name)).setText(you.path("name").getTextValue());//enemy
						
			((TextView) findViewById(R.id.txt_left_current_vital)).setText(String.valueOf(you.path("health").getIntValue()));
			((TextView) findViewById(R.id.txt_right_current_vital)).setText(String.valueOf(user.path("physical_strength_vital").getIntValue()));
			
			((TextView) findViewById(R.id.txt_left_power)).setText(LDUtilities.formatNumThousands(result.path("myRealAtc").getIntValue()));
			((TextView) findViewById(R.id.txt_right_power)).setText("???");
			
			((TextView) findViewById(R.id.txt_left_skill)).setText("(-" + result.path("me_def_break").getIntValue() + ")");
			((TextView) findViewById(R.id.txt_right_skill)).setText("(-" + result.path("def_break").getIntValue() + ")");			
						
			((ProgressBar) findViewById(R.id.bar_hp_left)).setProgress(user.path("physical_strength_vital").getIntValue());
			((ProgressBar) findViewById(R.id.bar_hp_right)).setProgress(you.path("health").getIntValue());

			//获得的值
			View gain_layout;
			// The gold layout is used only for a positive "gp"; for example, gp 0 or no gp key
			// falls to the PP layout. Point and exp are then written into whichever layout was
			// chosen, so both layouts need their own txt_battle_point and txt_battle_exp views.
			if (result.has("gp") && result.path("gp").getIntValue() > 0) {
				gain_layout = findViewById(R.id.lay_lower_gold);
				gain_layout.setVisibility(View.VISIBLE);
				findViewById(R.id.lay_lower_pp).setVisibility(View.GONE);

				((TextView) findViewById(R.id.txt__battle_gp)).setText("+ " + LDUtilities.formatNumThousands(result.path("gp").getIntValue()));
			} else {
				gain_layout = findViewById(R.id.lay_lower_pp);
				gain_layout.setVisibility(View.VISIBLE);
				findViewById(R.id.lay_lower_gold).setVisibility(View.GONE);
			}

			((TextView) gain_layout.findViewById(R.id.txt_battle_point)).setText("+ " + LDUtilities.formatNumThousands(result.path("point").getIntValue()));
			((TextView) gain_layout.findViewById(R.id.txt_battle_exp)).setText("+ " + LDUtilities.formatNumThousands(result.path("exp").getIntValue()));

			((LDNetworkImageView) findViewById(R.id.iv_left_heart)).setImageUrl(user.path("image_thumbnail").getTextValue());
			((LDNetworkImageView) findViewById(R.id.iv_left_hero)).setImageUrl(you.path("image").getTextValue());
			((LDNetworkImageView) findViewById(R.id.iv_right_heart)).setImageUrl(user.path("title_thumbnail").getTextValue());
			((LDNetworkImageView) findViewById(R.id.iv_right_hero)).setImageUrl(you.path("title_thumbnail").getTextValue());
						
			// May be a missing node; it is only read inside the has("item") checks below.
			final JsonNode item = result.path("item");
			final JsonNode treasureSeriresInfoList = result.path("treasureSeriresInfoList");
			
			// Each treasure's detail id is turned into a string and compared with
			// LDTabBattle.currentTID; for example, id 12 matches "12". If several match, the last
			// one wins. If none match, the treasure views keep their defaults.
			if (result.has("treasureSeriresInfoList")) {
				Iterator<JsonNode> iterator = treasureSeriresInfoList.path("treasureList").getElements();
				
				while(iterator.hasNext()) {
					JsonNode treasureList = iterator.next().path("detail");
					
					if(LDTabBattle.currentTID.equals(String.valueOf(treasureList.path("id").asInt()))) {											
						((LDNetworkImageView) findViewById(R.id.iv_treasure_image)).setImageUrl(treasureList.path("thumb_nail").getTextValue());
						((TextView) findViewById(R.id.txt_treasure_name)).setText(treasureList.path("name").getTextValue());
					}
				}
				
				// In the treasure case the lose text is shown and the left panel is removed.
				findViewById(R.id.txt_battle_lose).setVisibility(View.VISIBLE);
				findViewById(R.id.lay_left).setVisibility(View.GONE);

			} else if (result.path("treasureAlreadyGone").getBooleanValue()) {
				findViewById(R.id.lay_left).setVisibility(View.VISIBLE);

				if (result.has("item")) {
					findViewById(R.id.txt_battle_lose).setVisibility(View.GONE);

					// Gives the item column a top margin when an item replaces the lose text.
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
					params.setMargins(0, getResources().getDimensionPixelSize(R.dimen.battle_item_margin_left), 0, 0);
					((LinearLayout) findViewById(R.id.llayout_right_item)).setLayoutParams(params);
					
				} else
					findViewById(R.id.txt_battle_lose).setVisibility(View.INVISIBLE);
			} else {
				findViewById(R.id.lay_left).setVisibility(View.GONE);
				
				if (result.has("item")) {
					findViewById(R.id.txt_battle_lose).setVisibility(View.GONE);

					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
					params.setMargins(0, getResources().getDimensionPixelSize(R.dimen.battle_item_margin_left), 0, 0);
					((LinearLayout) findViewById(R.id.llayout_right_item)).setLayoutParams(params);
				} else
					findViewById(R.id.txt_battle_lose).setVisibility(View.INVISIBLE);
			}

			//item view
			if (result.has("item")) {
				// This visibility is decided separately from the treasure branches above, which
				// only adjust the lose text and margins.
				findViewById(R.id.llayout_right_item).setVisibility(View.VISIBLE);

				((LDNetworkImageView) findViewById(R.id.iv_battle_item)).setImageUrl(item.path("item_thumb_nail").getTextValue());
				((TextView) findViewById(R.id.txt_battle_item_name)).setText(item.path("name").getTextValue());
			} else
				findViewById(R.id.llayout_right_item).setVisibility(View.GONE);

			//critical hit
			final LDTextView txt_crit = (LDTextView) findViewById(R.id.txt_battle_critical);
			
			// Critical hits swap the card background. Extra effects then depend on the skills
			// listed under the top-level "skill_list", not under "result".
			if (result.path("is_critical").asBoolean()) {
				findViewById(R.id.lay_battle_card_win).setBackgroundResource(R.drawable.pop_battle_critical);
	
				LDEffectTypeList effectPaser = new LDEffectTypeList(parameters.path("skill_list"));
				
				if (effectPaser.hasSkillEffect("GW_CRIT_RATE_CHANGE")) {
					LDNetworkImageView overImage = (LDNetworkImageView) findViewById(R.id.layout_battle_over);
					// The blink animation starts before the view is made visible.
					AnimationUtil.blinkAnim(overImage, this);
					overImage.setVisibility(View.VISIBLE);					
				}
				
				if (effectPaser.hasSkillEffect("GW_CRIT_POINT_GET")) { 
					txt_crit.setText("(+ " + LDUtilities.formatNumThousands(result.path("additional_critical_point").getIntValue()) + ")");
					txt_crit.setVisibility(View.VISIBLE);
				}
			}

		} catch (JsonProcessingException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		
		//GO BACK 
    	findViewById(R.id.btn_bottom_left).setOnClickListener(new OnControlledClickListener() {
			
			@Override
			public void onControlledClick(View v) {
				// No intent is attached; the result code alone tells the caller what to do.
				setResult(LDTabBattle.BATTLE_UPDATE_COLLECTION);
				back();				
			}
		});

    	// This final copy is needed because the anonymous listener can only capture final locals,
    	// and parameters is reassigned in the try block.
    	final JsonNode tmpNode = parameters;
		//ROB OR BACK
		btn_rob_or_back.setOnClickListener(new OnControlledClickListener() {

			@Override
			public void onControlledClick(View v) {
				// A battle mode of 6 is used when the launching intent has no mode extra.
				int battleMode = getIntent().getIntExtra(KEY_EXTRA_BATTLE_MODE, 6);
				
				// Disabled at once so a second tap cannot produce another result while the popup
				// closes.
				findViewById(R.id.btn_mid).setEnabled(false);
				
				Intent intent = new Intent(getApplicationContext(), LDPopBattleRobWarning.class);
				intent.putExtra("opponentId", opponentId);
				intent.putExtra("logId", logId);
				intent.putExtra(KEY_EXTRA_BATTLE_MODE, battleMode);
				intent.putExtra("result", tmpNode.toString());
				
				// The caller receives the prepared intent together with the rob warning result
				// code.
				setResult(LDTabBattle.RESULTCODE_ROB_WARNING, intent);
				back();
			}
		});
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// The back key behaves like the bottom-left button.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (event.getKeyCode()) {
				case KeyEvent.KEYCODE_BACK:
					setResult(LDTabBattle.BATTLE_UPDATE_COLLECTION);
					back();
					return true;
			}
		}

		return super.dispatchKeyEvent(event);
	}
}
