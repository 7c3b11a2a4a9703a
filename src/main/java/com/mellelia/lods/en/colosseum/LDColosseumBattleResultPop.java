/*
 * Shows the outcome of one colosseum battle in a pop, built from a ColosseumBattleResult and an
 * optional LDEffectTypeList read from the launching Intent. onCreate fills the header, both
 * fighters' panels and the buttons, then plays a sound. Each branch depends on three flags of the
 * result: win, kill and critical. The header step picks which detail layout to show and stores it
 * in mDetailContainer, and the skill display writes into that layout, so the header step has to
 * run first. Finishing returns RESULT_OK to the caller, while retry leaves through the back-press
 * path.
 */
package com.mellelia.lods.en.colosseum;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.activities.LDActivityPop;
import com.mellelia.lods.en.custom.views.LDButton;
import com.mellelia.lods.en.custom.views.LDTextView;
import com.mellelia.lods.en.model.ColosseumBattleResult;
import com.mellelia.lods.en.objects.LDUser;
import com.mellelia.lods.en.skill.LDEffectTypeList;
import com.mellelia.lods.en.utils.AnimationUtil;
import com.mellelia.lods.en.utils.LDSoundManager;
import com.mellelia.lods.en.utils.LDSoundManager.SOUND;
import com.mellelia.lods.en.utils.LDUtilities;
import com.mellelia.lods.en.utils.OnControlledClickListener;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;

public class LDColosseumBattleResultPop extends LDActivityPop {
	
	/**
	 * The battle result extra must be present, since onCreate and its helpers dereference it
	 * without a null check; the effect list extra may be absent.
	 */
	public static final String KEY_EXTRA_BATTLE_RESULT = "battleResult";
	public static final String KEY_EXTRA_EFFECT_LIST = "effectList";
	
	/**
	 * Set by setHeaderDetails only on a win, to either the kill or the normal layout; after a loss
	 * it stays null, so only win paths may use it.
	 */
	private ViewGroup mDetailContainer;
	/**
	 * Null when the extra is missing; showSkill then shows no skill effects.
	 */
	private LDEffectTypeList mEffectList;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContent(R.layout.activity_colosseum_battle_result);
		
		Intent intent = getIntent();
		ColosseumBattleResult battleResult = (ColosseumBattleResult) intent.getSerializableExtra(KEY_EXTRA_BATTLE_RESULT);
		// Read before setHeader runs, because setHeader can reach showSkill, which reads this
		// field.
		mEffectList = (LDEffectTypeList) intent.getSerializableExtra(KEY_EXTRA_EFFECT_LIST);
		
		setHeader(battleResult);
		setPlayerBattleResult(battleResult);
		setButtons(battleResult);
		playSoundEffect(battleResult);
	}
	
	/**
	 * Reached only for critical wins, after mDetailContainer has been set. The skill icon is
	 * looked up from the activity root, while the extra glory text is looked up inside the chosen
	 * detail layout.
	 */
	private void showSkill(ColosseumBattleResult battleResult) {
		
		if (mEffectList != null) {
			if (mEffectList.hasSkillEffect("COL_CRIT_RATE_CHANGE")) {
				LDNetworkImageView imgSkill = (LDNetworkImageView) findViewById(R.id.img_skill);
				AnimationUtil.blinkAnim(imgSkill, this);
				imgSkill.setVisibility(View.VISIBLE);
			}
			
			if (mEffectList.hasSkillEffect("COL_CRIT_GLORY_GET")) {
				LDTextView txtAddGlory = (LDTextView) mDetailContainer.findViewById(R.id.txt_additional_glory);
				// Wraps the formatNumThousands text of the additional glory as "(+ " … ")".
				String text = "(+ " + LDUtilities.formatNumThousands(battleResult.getAdditionalGlory()) + ")";
				txtAddGlory.setText(text);
				txtAddGlory.setVisibility(View.VISIBLE);
			}
		}
	}
	
	private void playSoundEffect(ColosseumBattleResult battleResult) {
		
		// Used for a loss. A win picks the kill sound over the plain win sound, and the critical
		// flag has no effect on the sound.
		SOUND result = SOUND.BATTLE_LOST;
		if (battleResult.isWin()) {
			result = battleResult.isKill() ? SOUND.BATTLE_KILLED : SOUND.BATTLE_WON;
		}
		LDSoundManager.playSoundEffects(result);
	}
	
	private void setHeader(ColosseumBattleResult battleResult) {
		setHeaderBg(battleResult);
		setHeaderDetails(battleResult);
	}
	
	private void setHeaderBg(ColosseumBattleResult battleResult) {
		View header = findViewById(R.id.layout_battle_result_header);
		// Background for a loss. A win chooses among four backgrounds by kill and critical, e.g.
		// win with kill and critical gives critkill, while win with critical but no kill gives
		// crit.
		int resId = R.drawable.kf_bg_pvp_old_result_choose;
		if (battleResult.isWin()) {
			if (battleResult.isKill()) {
				resId = battleResult.isCritical() ? R.drawable.kf_bg_pvp_old_result_critkill : R.drawable.kf_bg_pvp_old_result_kill;
			} else {
				resId = battleResult.isCritical() ? R.drawable.kf_bg_pvp_old_result_crit : R.drawable.kf_bg_pvp_old_result_normal;
			}
		}
		header.setBackgroundResource(resId);
	}
	
	private void setHeaderDetails(ColosseumBattleResult battleResult) {
		
		if (battleResult.isWin()) {
			if (battleResult.isKill()) {
				// A kill uses its own layout and may add an item drop; damage dealt, the critical
				// box background and the title bonus are set only in the non-kill layout.
				mDetailContainer = (ViewGroup) findViewById(R.id.layout_win_kill);
				if (battleResult.hasItemDrop()) {
					setItemDrop(battleResult.getItemName(), battleResult.getItemImage());
				}
			} else {
				mDetailContainer = (ViewGroup) findViewById(R.id.layout_win_normal);
				if (battleResult.isCritical()) {
					mDetailContainer.setBackgroundResource(R.drawable.kf_bg_battle_win_box_normal_crit_o);
				}
				if (battleResult.hasTitleBonus()) {
					View txtTitleBonus = mDetailContainer.findViewById(R.id.txt_bonus);
					txtTitleBonus.setVisibility(View.VISIBLE);
				}
				TextView txtDamage = (TextView) mDetailContainer.findViewById(R.id.txt_damage_dealt);
				txtDamage.setText(LDUtilities.formatNumThousands(battleResult.getDamageDealt()));
			}	
			
			// Both win branches above assign mDetailContainer first, so showSkill can search
			// inside it.
			if (battleResult.isCritical()) {
				showSkill(battleResult);
			}
			
			setHeaderRewards(mDetailContainer, battleResult.getCoinReward(), 
					battleResult.getExpReward(), battleResult.getGloryReward());
			// Each win layout is made visible only after its reward texts are filled.
			mDetailContainer.setVisibility(View.VISIBLE);
			
		} else { 
			// On a loss no detail layout is chosen, so txt_bonus is found from the activity root
			// and no rewards are written.
			if (battleResult.hasTitleBonus()) {
				View txtTitleBonus = findViewById(R.id.txt_bonus);
				txtTitleBonus.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * Looks up the reward views inside detailLayout rather than the activity, so both win layouts
	 * can reuse the same ids.
	 */
	private void setHeaderRewards(ViewGroup detailLayout, int coin, int exp, int glory) {
		TextView txtRewardCoin = (TextView) detailLayout.findViewById(R.id.txt_reward_coin);
		txtRewardCoin.setText(formatRewardText(coin));
		
		TextView txtRewardExp = (TextView) detailLayout.findViewById(R.id.txt_reward_exp);
		txtRewardExp.setText(formatRewardText(exp));
		
		TextView txtRewardGlory = (TextView) detailLayout.findViewById(R.id.txt_reward_glory);
		txtRewardGlory.setText(formatRewardText(glory));
	}
	
	private void setItemDrop(String itemName, String itemImageUrl) {
		// Item drop views are looked up from the activity root, not from mDetailContainer.
		View layoutItemDrop = findViewById(R.id.layout_item_drop);
		layoutItemDrop.setVisibility(View.VISIBLE);
		
		TextView txtItemDrop = (TextView) findViewById(R.id.txt_item_drop);
		txtItemDrop.setText(itemName);
		
		LDNetworkImageView imgItemDrop = (LDNetworkImageView) findViewById(R.id.img_item_drop);
		imgItemDrop.setImageUrl(itemImageUrl);
	}
	
	private void setPlayerBattleResult(ColosseumBattleResult battleResult) {
		
		// The player side takes image, title, name and health from LDUser static fields and shows
		// the user's attack as power.
		ViewGroup playerLayout = (ViewGroup) findViewById(R.id.layout_player);
		setPlayerData(playerLayout, false, LDUser.IMAGE_THUMBNAIL,
				LDUser.TITLE_THUMBNAIL, LDUser.NAME, LDUser.PHYSICAL_STRENGTH_VITAL,
				battleResult.getUserDamageReceived(), battleResult.getUserAttack());
		
		ViewGroup opponentLayout = (ViewGroup) findViewById(R.id.layout_opponent);
		// Opponent power is passed as 0 but is never shown, because setPlayerData writes txt_power
		// only for the player.
		setPlayerData(opponentLayout, true, battleResult.getOpponentImage(),
				battleResult.getOpponentTitle(), battleResult.getOpponentName(),
				battleResult.getOpponentHealth(), battleResult.getOpponentDamageReceived(), 0);
	}
	
    private void setPlayerData(ViewGroup layout, boolean isOpponent,
    		String image, String title, String name, int health, int damageReceived, int power) {
    	
    	LDNetworkImageView imageBg = (LDNetworkImageView) layout.findViewById(R.id.img_bg);
    	imageBg.setImageUrl(image);
    	
    	LDNetworkImageView imageTitle = (LDNetworkImageView) layout.findViewById(R.id.img_title);
    	imageTitle.setImageUrl(title);
    	
    	TextView txtName = (TextView) layout.findViewById(R.id.txt_name);
    	txtName.setText(name);
    	
    	TextView txtHealth = (TextView) layout.findViewById(R.id.txt_health);
    	// The same health value drives both the number and the bar; ProgressBar clamps it to its
    	// 0..max range, so a value above max shows a full bar.
    	txtHealth.setText(String.valueOf(health));
    	
    	TextView txtDamage = (TextView) layout.findViewById(R.id.txt_damage);
    	txtDamage.setText(formatDamageText(damageReceived));
    	
    	ProgressBar health_bar = (ProgressBar) layout.findViewById(R.id.pb_health_bar);
    	health_bar.setProgress(health);
    	
    	// The opponent panel gets a red health background and the defender label in txt_name_2,
    	// and the player panel shows power instead.
    	if (isOpponent) {
    		View bgHealth = layout.findViewById(R.id.bg_health);
    		bgHealth.setBackgroundResource(R.drawable.kf_bg_pvp_old_results_health_red);
    		TextView txtName2 = (TextView) layout.findViewById(R.id.txt_name_2);
        	txtName2.setText(R.string.colosseum_battle_result_defender);
    		
    	} else {
    		TextView txtPower = (TextView) layout.findViewById(R.id.txt_power);
        	txtPower.setText(LDUtilities.formatNumThousands(power));
    	}
	}
	
	/**
	 * mOnClickListener is set by a field initializer, so it already exists when onCreate reaches
	 * this method.
	 */
	private void setButtons(ColosseumBattleResult battleResult) {
		LDButton btnFinish = (LDButton) findViewById(R.id.btn_finish);
		btnFinish.setOnClickListener(mOnClickListener);
		// On a kill the finish button is restyled as an OK button with white text, since
		// 0xffffffff is opaque white.
		if (battleResult.isKill()) {
			btnFinish.setBackgroundResource(R.drawable.ok_btn);
			btnFinish.setPressedStyle(1);
			btnFinish.setText(R.string.common_confirm_ok);
			btnFinish.setTextColor(0xffffffff);
		}
		
		// Retry shares the same listener; the view id selects the branch in onControlledClick.
		View btnRetry = findViewById(R.id.btn_retry);
		btnRetry.setOnClickListener(mOnClickListener);
	}
	
	/**
	 * Both formatters pass the formatNumThousands text as the single format argument of a string
	 * resource.
	 */
	private String formatRewardText(int number) {
		return getString(R.string.colosseum_battle_result_reward, 
				LDUtilities.formatNumThousands(number));
	}
	
	private String formatDamageText(int number) {
		return getString(R.string.colosseum_battle_result_damage, 
				LDUtilities.formatNumThousands(number));
	}
	
	//////////////////////////////////////////
	/////////////// Listeners ///////////////
	//////////////////////////////////////////
	private OnControlledClickListener mOnClickListener = new OnControlledClickListener() {
		
		@Override
		public void onControlledClick(View v) {
			
			switch (v.getId()) {
			case R.id.btn_finish:
				// The launching activity receives RESULT_OK only through this button.
				setResult(RESULT_OK);
				finish();
				break;
				
			case R.id.btn_retry:
				// Leaves through onBackPressed instead of finish, so RESULT_OK is not set on this
				// path.
				onBackPressed();
				break;
			}
			
		}
	};
}
