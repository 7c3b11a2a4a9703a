/*
 * Shows the popup for a lost battle, filled from the JSON string extra "result". It also decides
 * whether the player is "killable", which is true when the "KillMark" extra is exactly "false" or
 * when the result has isDivineJustice. Killable, together with the "is_charge_attack_active"
 * extra, picks which ViewStub of buttons to inflate. In charge-attack mode a stamina picker reads
 * and writes LDTabGuildWarEnemyList.sChargeAttackStamina. One shared listener turns the tapped
 * button id into a result code before closing.
 */
package com.mellelia.lods.en;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mellelia.lods.en.custom.activities.LDActivityPop;
import com.mellelia.lods.en.custom.views.LDNumberPicker;
import com.mellelia.lods.en.guildwar.LDTabGuildWarEnemyList;
import com.mellelia.lods.en.utils.LDSoundManager;
import com.mellelia.lods.en.utils.LDSoundManager.SOUND;
import com.mellelia.lods.en.utils.LDUtilities;
import com.mellelia.lods.en.utils.OnControlledClickListener;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;

import java.io.IOException;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.JsonProcessingException;
import org.codehaus.jackson.map.ObjectMapper;

/**
 * BATTLE RESULT LOST POP
 */
public class LDPopBattleResultLost extends LDActivityPop {
	/**
	 * When this extra is true, the loss sound is not played.
	 */
	public static final String EXTRA_ADD_TO_KILL_LIST = "addedToKillList";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContent(R.layout.pop_battle_result_lose);

		final Intent intent = getIntent();
		String killMark = getIntent().getStringExtra("KillMark");
		boolean killable = false;
		
		// Only the exact text "false" makes the player killable; null, empty or any other value
		// leaves it false unless divine justice applies below.
		if(!TextUtils.isEmpty(killMark) && (killMark.equals("false"))) {
			killable = true;
		}
		
		try {
			if (!intent.getBooleanExtra(EXTRA_ADD_TO_KILL_LIST, false)) {
				LDSoundManager.playSoundEffects(SOUND.BATTLE_LOST);
			}
			
			JsonNode parameters = new ObjectMapper().readTree(intent.getStringExtra("result"));

			JsonNode result = parameters.path("result");
			JsonNode user = parameters.path("user");
			
			if (null == result) {
				return;
			}

			final JsonNode you = result.path("you");
			((TextView) findViewById(R.id.txt_left_name)).setText(user.path("name").getTextValue());//me
			((TextView) findViewById(R.id.txt_right_name)).setText(you.path("name").getTextValue());//enemy			
			
			((TextView) findViewById(R.id.txt_left_current_vital)).setText(String.valueOf(you.path("health").getIntValue()));
			((TextView) findViewById(R.id.txt_right_current_vital)).setText(String.valueOf(user.path("physical_strength_vital").getIntValue()));
			
			((TextView) findViewById(R.id.txt_left_power)).setText(LDUtilities.formatNumThousands(result.path("myRealAtc").getIntValue()));
			((TextView) findViewById(R.id.txt_right_power)).setText("???");
			
			((TextView) findViewById(R.id.txt_left_skill)).setText("(-" + result.path("me_def_break").getIntValue() + ")");
			((TextView) findViewById(R.id.txt_right_skill)).setText("(-" + result.path("def_break").getIntValue() + ")");
			
			
			//show title bonus mark
			if(result.path("has_title_bonus").asBoolean()) {
				findViewById(R.id.iv_left_title).setVisibility(View.VISIBLE);
			}
			
			// A non-boolean "isDivineJustice" value reads as false here.
			if(result.has("isDivineJustice") && (result.path("isDivineJustice").getBooleanValue())) {
				findViewById(R.id.layout_battle_scale).setVisibility(View.VISIBLE);	
				killable = true;
			}
			
			((LDNetworkImageView) findViewById(R.id.iv_left_heart)).setImageUrl(user.path("image_thumbnail").getTextValue());
			((LDNetworkImageView) findViewById(R.id.iv_left_hero)).setImageUrl(you.path("image").getTextValue());
			((LDNetworkImageView) findViewById(R.id.iv_right_heart)).setImageUrl(user.path("title_thumbnail").getTextValue());
			((LDNetworkImageView) findViewById(R.id.iv_right_hero)).setImageUrl(you.path("title_thumbnail").getTextValue());
			
			((ProgressBar) findViewById(R.id.bar_hp_left)).setProgress(user.path("physical_strength_vital").getIntValue());
			((ProgressBar) findViewById(R.id.bar_hp_right)).setProgress(you.path("health").getIntValue());
		
		} catch (JsonProcessingException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		
		//battle finish buttons
		final boolean isCharacterSpecial = intent.getBooleanExtra("is_charge_attack_active", false);
		// Without a charge attack, the two-row stub is always used, whatever killable is. With a
		// charge attack, killable picks three_row and not killable picks three_row_two_button.
		int id = R.id.include_battle_fight_buttons_two_row;
		
		if(isCharacterSpecial) {
			if(killable) {
				id = R.id.include_battle_fight_buttons_three_row;
			}  else {
				id = R.id.include_battle_fight_buttons_three_row_two_button;
			}    			
		}

		// Only the chosen stub is inflated, so all later button lookups go through its inflated
		// root.
		View row_button_holder  = ((ViewStub) findViewById(id)).inflate();
		
		//NUMBER PICKER
		if(isCharacterSpecial) {
			LDNumberPicker picker = (LDNumberPicker) row_button_holder.findViewById(R.id.np_stamina);
			// Stamina can be set up to 5 in the picker.
			picker.setMaxValue(5);    
			// The picker starts from the shared static value and writes each selection back, so
			// the chosen stamina carries over to later popups.
			picker.setValue(LDTabGuildWarEnemyList.sChargeAttackStamina);
			picker.setOnValueSelectedListener(new LDNumberPicker.OnValueSelectedListener() {
				
				@Override 
				public void onValueSelected(int value) {
					LDTabGuildWarEnemyList.sChargeAttackStamina = value;
				}
			});
		}
				
		//KILL
		View kill_button = row_button_holder.findViewById(R.id.btn_report);    		
		// Not every row layout contains a report button, hence the null check; the button is
		// hidden for killable players.
		if(null != kill_button) {
			kill_button.setOnClickListener(onClickListener);
			
			if(killable) {
				kill_button.setVisibility(View.GONE);
			}  
		}
		
		//BACK
		TextView backButton = (TextView) row_button_holder.findViewById(R.id.btn_bottom_left);
		// Each of the three row layouts is expected to contain btn_bottom_left.
		backButton.setOnClickListener(onClickListener);
		
		if(killable) {
			// The label changes when the player is killable.
			backButton.setText(getString(R.string.over_scale_back));
		}
		
		//FIGHTING AGAIN
		row_button_holder.findViewById(R.id.btn_battle_fighting_again).setOnClickListener(onClickListener);
	}
	
	/**
	 * Field initialisers run when the activity is constructed, so this listener already exists
	 * when onCreate attaches it.
	 */
	private OnControlledClickListener onClickListener = new OnControlledClickListener() {
					
		@Override
		public void onControlledClick(View v) { 
			// An id that matches no case sets no result but still closes the popup.
			switch (v.getId()) {
			case R.id.btn_bottom_left:
				setResult(RESULT_CANCELED);	
				break;	
			case R.id.btn_battle_fighting_again:
				setResult(LDTabBattle.BATTLE_ATTACK_AGAIN);	
				break;
			case R.id.btn_report:
				// Returns the launching intent so the caller receives the extras it originally
				// sent.
				setResult(LDTabBattle.RESULTCODE_ADD_TO_KILLIST, getIntent());	
				break;
			}
			
			back();	
		}
	};
	
	
	@Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The back key gives the same result as the back button.
        if (event.getAction() == KeyEvent.ACTION_DOWN) 
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                    setResult(RESULT_CANCELED);
                    back();
                    return true;
        }
			    
        return super.dispatchKeyEvent(event);
    }
}
