/*
 * Turns a battle/start response into the next screen: a recover prompt when stamina is short, or a
 * result popup started for a result. getbattleResult reads the win, kill and completion flags and
 * reduces them to one outcome code. It then updates enemy health on the calling screen, or through
 * LDAPIBattleSettingForCollection at the static opponentPosition set earlier by setIndex. Finally
 * it picks the popup class and request code. A level-up replaces the outcome popup, and a
 * completed collection overrides win, kill and loss.
 */
package com.mellelia.lods.en.api;

import android.content.Intent;

import com.mellelia.lods.en.LDPopBattleCollectionFilled;
import com.mellelia.lods.en.LDPopBattleLevelUp;
import com.mellelia.lods.en.LDPopBattleResultKill;
import com.mellelia.lods.en.LDPopBattleResultLost;
import com.mellelia.lods.en.LDPopBattleResultWin;
import com.mellelia.lods.en.LDTabBattle;
import com.mellelia.lods.en.LDTabBattleRevenge;
import com.mellelia.lods.en.LDTabTopGuildBattleEnemyList;
import com.mellelia.lods.en.custom.activities.LDActivity;
import com.mellelia.lods.en.custom.activities.LDActivityTab;
import com.mellelia.lods.en.guildwar.LDTabGuildWarEnemyList;
import com.mellelia.lods.en.utils.LDAPI;

import org.codehaus.jackson.JsonNode;

public class LDAPIStartBattleFunction {
	/**
	 * Outcome codes; only the level-up popup receives one, as "battleFinalResult".
	 */
	public static final int BATTLE_RESULT_WON = 992;
	public static final int BATTLE_RESULT_KILLED = 993;
	public static final int BATTLE_RESULT_LOST = 1301;
	public static final int BATTLE_RESULT_COLLECTION_COMPLETE = 994;

	/**
	 * Shared static slot filled by setIndex before each result is processed, and read by
	 * updateAttackValue.
	 */
	public static int opponentPosition = 1;

	/**
	 * battleMode is the battle mode (1 or 3 to 7). A null json does nothing.
	 */
	public static void getbattleResult(LDActivity activity, JsonNode json,
			int battleMode) {
		if (json != null) {

			boolean needVital = json.path("needVital").getBooleanValue();
			// asBoolean also coerces text or numbers, so a value of 1 reads as true here, while
			// getBooleanValue is true only for a JSON boolean true.
			boolean isChargeAttackActive = json.path("is_charge_attack_active").asBoolean();
			
			if (needVital) {
				LDAPI api = new LDAPI(activity);
				if (isChargeAttackActive) {
					// During a charge attack the recover prompt also gets the server's
					// charge_amount.
					api.hasRecover("", LDAPI.FROM_BATTLE, json.path("charge_amount").asInt());
				} else {
					api.hasRecover("", LDAPI.FROM_BATTLE);
				}
			} else {
				
				JsonNode resultData = json.path("result");
				// path returns a missing node instead of null, so this branch always runs. An
				// absent "result" reads every flag as false and gives BATTLE_RESULT_LOST.
				if (resultData != null) {

					boolean hasWon = resultData.path("isWin")
							.getBooleanValue();
					boolean hasKilled = resultData.path("isKill")
							.getBooleanValue();
					
					((LDActivityTab) activity).setStaminaFontForFreeAttack(resultData.path("is_free_attack").getBooleanValue());
					// isWin true with isKill false gives 992, isWin with isKill gives 993, and
					// isWin false gives 1301 whatever isKill says.
					int bresult = hasWon ? (hasKilled ? BATTLE_RESULT_KILLED
							: BATTLE_RESULT_WON) : BATTLE_RESULT_LOST;

					boolean isComplete = resultData.path("is_complete").getBooleanValue();					
					if (isComplete) {
						bresult = BATTLE_RESULT_COLLECTION_COMPLETE;
					}

					Intent intent = new Intent();
					// The popup receives the whole response, not only the "result" node.
					intent.putExtra("result", json.toString());
					if (isChargeAttackActive) {
						intent.putExtra("is_charge_attack_active", true);
					}
					
					int reqCode = LDTabBattle.REQUESTCODE_BATTLE_RESULT;

					// On a level-up no health update is made; the outcome is passed as an extra
					// and the level-up request code is used.
					if (resultData.path("isLevelUp").getBooleanValue()) {
						intent.setClass(activity, LDPopBattleLevelUp.class);
						intent.putExtra("battleFinalResult", bresult);
						reqCode = LDTabBattle.REQUESTCODE_LEVEL_UP;
					} else {

						// The two guild enemy list screens update their own health display. Any
						// other screen updates the collection attack list at opponentPosition.
						if (activity instanceof LDTabTopGuildBattleEnemyList) {
							((LDTabTopGuildBattleEnemyList) activity)
									.updateEnemyHealth(resultData
											.path("you")
											.path("health").getIntValue());
						} else if (activity instanceof LDTabGuildWarEnemyList) {
							((LDTabGuildWarEnemyList) activity)
									.updateEnemyHealth(resultData
											.path("you")
											.path("health").getIntValue());
						} else {
							updateAttackValue(opponentPosition, resultData
									.path("you").path("health")
									.getIntValue());
						}

						if (bresult == BATTLE_RESULT_WON) {
							intent.setClass(activity, LDPopBattleResultWin.class);
							
							reqCode = LDTabBattle.REQUESTCODE_BATTLE_RESULT;

						} else if (bresult == BATTLE_RESULT_KILLED) {
							intent.setClass(activity, LDPopBattleResultKill.class);
							intent.putExtra("sceneDiv", battleMode);
							reqCode = LDTabBattle.REQUESTCODE_BATTLE_RESULT;
						} else if (bresult == BATTLE_RESULT_LOST) {
							intent.setClass(activity, LDPopBattleResultLost.class);
							reqCode = LDTabBattle.REQUESTCODE_BATTLE_RESULT;
							// KillMark "false" is added for a kill list battle, or when the
							// calling screen type's static mark is true.
							if ((battleMode == LDTabBattle.BATTLE_MODE_KILLLIST)
									|| ((activity instanceof LDTabBattleRevenge) && (LDTabBattleRevenge.mark == true))
									|| ((activity instanceof LDTabBattle) && (LDTabBattle.mark == true))
									|| ((activity instanceof LDTabTopGuildBattleEnemyList) && (LDTabTopGuildBattleEnemyList.mark == true))
									|| ((activity instanceof LDTabGuildWarEnemyList) && (LDTabGuildWarEnemyList.mark == true))) {
									intent.putExtra("KillMark", "false");
										reqCode = LDTabBattle.REQUESTCODE_BATTLE_RESULT;
								}
							} else if (bresult == BATTLE_RESULT_COLLECTION_COMPLETE) {
								intent.setClass(activity,
										LDPopBattleCollectionFilled.class);
							// A completed collection uses its own request code, so the activity
							// can react to it apart from ordinary results.
							reqCode = LDTabBattle.REQUESTCODE_COMPLETED_COLLECTION;
						}					
					}
					activity.startActivityForResultTranslucent(intent, reqCode);					
				}
			}
		}
	}

	/**
	 * Called from the battle/start success handler right before getbattleResult.
	 */
	public static void setIndex(int index) {
		opponentPosition = index;
		new StringBuilder().append("opponent pos -- ").append(opponentPosition);
	}

	/**
	 * Forwards the enemy's remaining health for the given list position to
	 * LDAPIBattleSettingForCollection.
	 */
	public static void updateAttackValue(int position, int health) {
		LDAPIBattleSettingForCollection.updateAttackValue(position, health);
	}

}
