/*
 * Shows the popup after a won battle: it parses the JSON in the "result" extra into both players'
 * names, images and vitality, plus the rewards and the defence break, and reports the player's
 * choice through the activity result. Parsing and view filling all happen in onCreate, and a parse
 * error is only printed. The footer buttons are set up afterwards in either case, so the popup can
 * still be closed. The footer is inflated from one of two ViewStubs, chosen by the
 * "is_charge_attack_active" extra; in charge mode a number picker writes straight into the static
 * stamina value on LDTabGuildWarEnemyList. Continuing or pressing back returns RESULT_CANCELED,
 * while the rob button returns BATTLE_ATTACK_AGAIN.
 */
package com.mellelia.lods.en;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mellelia.lods.en.custom.activities.LDActivityPop;
import com.mellelia.lods.en.custom.activities.LDPopAcknowledgement;
import com.mellelia.lods.en.custom.views.LDNumberPicker;
import com.mellelia.lods.en.custom.views.LDTextView;
import com.mellelia.lods.en.guildwar.LDTabGuildWarEnemyList;
import com.mellelia.lods.en.skill.LDEffectTypeList;
import com.mellelia.lods.en.utils.AnimationUtil;
import com.mellelia.lods.en.utils.LDGlobals;
import com.mellelia.lods.en.utils.LDSoundManager;
import com.mellelia.lods.en.utils.LDSoundManager.SOUND;
import com.mellelia.lods.en.utils.LDUtilities;
import com.mellelia.lods.en.utils.OnControlledClickListener;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;

import java.io.IOException;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.JsonProcessingException;
import org.codehaus.jackson.map.ObjectMapper;

public class LDPopBattleResultWin extends LDActivityPop {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContent(R.layout.pop_battle_result_win);
		try {
			LDSoundManager.playSoundEffects(SOUND.BATTLE_WON);

			Intent i = getIntent();

			ObjectMapper mapper = new ObjectMapper();

			// Without a result payload, an error acknowledgement popup is started and this popup
			// closes with RESULT_CANCELED; the early return also skips the footer stubs below, so
			// no buttons get listeners.
			if (i.getStringExtra("result") == null) {
				Intent intent = new Intent(this, LDPopAcknowledgement.class);
				intent.putExtra("msg", LDGlobals.getResources().getString(R.string.warning_fail_to_request));
				intent.putExtra("title", LDGlobals.getResources().getString(R.string.error));
				startActivity(intent);
				setResult(RESULT_CANCELED);
				back();
				return;
			}

			// The top-level object holds "result" (the outcome, with the enemy under "you"),
			// "user" (the player) and "skill_list". Jackson's path() returns a missing node rather
			// than null for an absent key, so getIntValue() reads 0 and getTextValue() reads null
			// for fields that are not sent.
			JsonNode jnTop = mapper.readTree(i.getStringExtra("result"));
			JsonNode jnWinLose = jnTop.path("result");
			JsonNode jnMe = jnTop.path("user");

			if (jnWinLose == null) {
				return;
			}
			JsonNode jnEnemy = jnWinLose.path("you");

			// ME
			((TextView) findViewById(R.id.tvUsername)).setText(jnMe.path("name").getTextValue());

			// ENEMY
			((TextView) findViewById(R.id.tvUsername_Enemy)).setText(jnEnemy.path("name").getTextValue());

			// reward point
			((TextView) findViewById(R.id.tvPointBR)).setText("+ " + LDUtilities.formatNumThousands((jnWinLose.path("point").getIntValue())));

			// reward exp
			((TextView) findViewById(R.id.tvExpBR)).setText("+ " + LDUtilities.formatNumThousands(jnWinLose.path("exp").getIntValue()));

			// enemy health
			((TextView) findViewById(R.id.tvEnemyVitality)).setText(String.valueOf(jnEnemy.path("health").getIntValue()));

			// my vitality
			((TextView) findViewById(R.id.tvVitality)).setText(String.valueOf(jnMe.path("physical_strength_vital").getIntValue()));

			// my atk
			((TextView) findViewById(R.id.tvShy)).setText(LDUtilities.formatNumThousands(jnWinLose.path("myRealAtc").getIntValue()));

			// def break label
			((TextView) findViewById(R.id.tvDmg)).setText(getResources().getString(R.string.guildwar_rank_defbreak));

			// me def break
			((TextView) findViewById(R.id.tvIncreaseValue)).setText("(-" + jnWinLose.path("me_def_break").getIntValue() + ")");

			// enemy def break
			((TextView) findViewById(R.id.tvDecreaseValue)).setText("(-" + jnWinLose.path("def_break").getIntValue() + ")");

			// tot def break
			((TextView) findViewById(R.id.tvTotalVal)).setText(String.valueOf(jnWinLose.path("def_break").getIntValue()));

			// has title bonus
			if (jnWinLose.path("has_title_bonus").asBoolean()) {
				findViewById(R.id.ivTitleBonusBR).setVisibility(View.VISIBLE);
			}

			// show GP reward when there is at least 1 gp
			if (jnWinLose.has("gp") && jnWinLose.path("gp").getIntValue() > 0) {
				// Only a positive gp shows the GP row; the point and exp labels are then blanked
				// and their drawable padding is zeroed. A gp of 0 or an absent key leaves the
				// default layout.
				findViewById(R.id.rlGPReward).setVisibility(View.VISIBLE);
				findViewById(R.id.tvGPBR).setVisibility(View.VISIBLE);
				((TextView) findViewById(R.id.tvGPBR)).setText("+ " + LDUtilities.formatNumThousands((jnWinLose.path("gp").getIntValue())));
				((TextView) findViewById(R.id.tvPointLabelBR)).setText("");
				((TextView) findViewById(R.id.tvExpLabelBR)).setText("");
				((TextView) findViewById(R.id.tvPointLabelBR)).setCompoundDrawablePadding(0);
				((TextView) findViewById(R.id.tvExpLabelBR)).setCompoundDrawablePadding(0);
			}

			((LDNetworkImageView) findViewById(R.id.ivThumbnail)).setImageUrl(jnMe.path("image_thumbnail").getTextValue());
			((LDNetworkImageView) findViewById(R.id.ivThumbnail_Enemy)).setImageUrl(jnEnemy.path("image").getTextValue());
			((LDNetworkImageView) findViewById(R.id.ivThumbTitle)).setImageUrl(jnMe.path("title_thumbnail").getTextValue());
			((LDNetworkImageView) findViewById(R.id.ivThumbTitle_Enemy)).setImageUrl(jnEnemy.path("title_thumbnail").getTextValue());
			((ProgressBar) findViewById(R.id.pgbrVitality)).setProgress(jnMe.path("physical_strength_vital").getIntValue());
			((ProgressBar) findViewById(R.id.pbEnemyVitality)).setProgress(jnEnemy.path("health").getIntValue());
			// The critical bonus text is looked up outside the branch, but it is only filled and
			// shown when the hit was critical and the skill list carries GW_CRIT_POINT_GET.
			LDTextView tvCriticalDamageB = (LDTextView) findViewById(R.id.tvCriticalDamageB);
			if (jnWinLose.path("is_critical").asBoolean()) {

				findViewById(R.id.rlCRITICAL).setBackgroundResource(R.drawable.bg_ld_redbox_battle_attack);

				// Skill effects are read from the top-level skill_list, not from the result
				// object.
				LDEffectTypeList alEffectTypeList = new LDEffectTypeList(jnTop.path("skill_list"));

				// critical rate
				if (alEffectTypeList.hasSkillEffect("GW_CRIT_RATE_CHANGE")) {
					LDNetworkImageView imageView = (LDNetworkImageView) findViewById(R.id.ivCritRate);
					AnimationUtil.blinkAnim(imageView, this);
					imageView.setVisibility(View.VISIBLE);
				}

				if (alEffectTypeList.hasSkillEffect("GW_CRIT_POINT_GET")) {
					tvCriticalDamageB.setText("(+ " + LDUtilities.formatNumThousands((jnWinLose.path("additional_critical_point").getIntValue())) + ")");
					tvCriticalDamageB.setVisibility(View.VISIBLE);
				}
			}

		} catch (JsonProcessingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// This is reached after a successful parse or after a caught parse error, so the buttons
		// work even when the views are only partly filled.
		View vStub = null;
		boolean isChargeAttackActive = getIntent().getBooleanExtra("is_charge_attack_active", false);
		if (isChargeAttackActive) {
			vStub = ((ViewStub) findViewById(R.id.vsClickChargeAttack)).inflate();
		} else {
			vStub = ((ViewStub) findViewById(R.id.vsClick)).inflate();
		}

		if (isChargeAttackActive) {
			// The picker allows values up to 5 and starts from the shared static stamina, which
			// each selection overwrites, so the next popup opens on the last picked value.
			final LDNumberPicker dp = (LDNumberPicker) vStub.findViewById(R.id.npStamina);
			dp.setMaxValue(5);
			dp.setValue(LDTabGuildWarEnemyList.sChargeAttackStamina);
			dp.setOnValueSelectedListener(new LDNumberPicker.OnValueSelectedListener() {
				@Override
				public void onValueSelected(int pickedValue) {
					LDTabGuildWarEnemyList.sChargeAttackStamina = pickedValue;
				}
			});
		}
		// continue
		vStub.findViewById(R.id.bOK).setOnClickListener(new OnControlledClickListener() {
			@Override
			public void onControlledClick(View v) {
				LDPopBattleResultWin.this.setResult(RESULT_CANCELED);
				LDPopBattleResultWin.this.back();
			}
		});
		// rob
		vStub.findViewById(R.id.bRob).setOnClickListener(new OnControlledClickListener() {
			@Override
			public void onControlledClick(View v) {
				// The rob button closes with BATTLE_ATTACK_AGAIN, leaving the next step to
				// whichever screen receives the result.
				LDPopBattleResultWin.this.setResult(LDTabBattle.BATTLE_ATTACK_AGAIN);
				LDPopBattleResultWin.this.back();
			}
		});
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back is handled on key down and consumed, giving the same RESULT_CANCELED as the
		// continue button; other keys go to the default dispatch.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_BACK:
				setResult(RESULT_CANCELED);
				this.back();
				return true;
			}
		}
		return super.dispatchKeyEvent(event);
	}
}
