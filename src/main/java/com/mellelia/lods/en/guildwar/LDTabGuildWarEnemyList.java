/*
 * Shows the guild war opponent screen and runs attacks against that opponent. On creation it
 * requests the battle "settingForGuildEvent" data and fills the banner, the player's own status,
 * bonus time, the opponent, the attack buttons, participating members and any skill effects from
 * that one response. Both attack buttons call startBattle, which sends the charge stamina amount
 * only when the response enabled charge attack. Battle outcomes return through onActivityResult as
 * result codes, which open the win, kill or lost popups with request code 2, repeat the attack, or
 * refresh the data. The static mark and sChargeAttackStamina values outlive any single instance of
 * this screen.
 */
package com.mellelia.lods.en.guildwar;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.android.volley.VolleyError;
import com.mellelia.lods.en.LDModalProfile;
import com.mellelia.lods.en.LDPopBattleResultKill;
import com.mellelia.lods.en.LDPopBattleResultLost;
import com.mellelia.lods.en.LDPopBattleResultWin;
import com.mellelia.lods.en.LDTabBattle;
import com.mellelia.lods.en.R;
import com.mellelia.lods.en.api.LDAPIAddToKillListFunction;
import com.mellelia.lods.en.api.LDAPIStartBattle;
import com.mellelia.lods.en.api.LDAPIStartBattleFunction;
import com.mellelia.lods.en.custom.activities.LDActivityTabChild;
import com.mellelia.lods.en.custom.views.LDNumberPicker;
import com.mellelia.lods.en.guildcolosseum.LDPopGuildColosseumMessageBoard;
import com.mellelia.lods.en.utils.AnimationUtil;
import com.mellelia.lods.en.utils.LDAPI;
import com.mellelia.lods.en.utils.LDUtilities;
import com.mellelia.lods.en.utils.OnControlledClickListener;
import com.mellelia.lods.en.utils.volley.ApiResponseHandler;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;
import com.mellelia.lods.en.utils.volley.RequestManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.JsonProcessingException;
import org.codehaus.jackson.map.ObjectMapper;

public class LDTabGuildWarEnemyList extends LDActivityTabChild {
	/**
	 * Reset to false on creation and by most result codes; only a lost result that carries a
	 * KillMark sets it to true.
	 */
	public static boolean mark = false;

	String opponentId;
	/**
	 * Static, so the chosen amount survives activity recreation; the picker listener writes it and
	 * startBattle reads it for charge attacks.
	 */
	public static int sChargeAttackStamina = 1;
	/**
	 * Upper bound of the stamina picker, so sChargeAttackStamina stays between the picker's
	 * minimum and 5.
	 */
	public static final int MAX_CHARGE_ATTACK_VALUE = 5;
	/**
	 * Names both the server flag that enables charge attack and the extra passed to the win and
	 * lost popups.
	 */
	public static final String KEY_IS_CHARGE_ATTACK = "is_charge_attack_active";

	private LDNumberPicker mStaminaAmountPicker;

	/**
	 * Once an error response arrives this becomes true, and updateData then sends no further
	 * requests for this instance.
	 */
	boolean isError = false;

	private LDAPIStartBattle battle;

	private View mAttackButton;
	private View mChargeAttackGroup;
	/**
	 * Mirrors is_charge_attack_active from the last response; it stays false until the first
	 * response, so an early attack uses the plain call.
	 */
	private boolean mIsChargeAttackEnabled;

	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContent(R.layout.ld_tab_content_guild_war_enemy_list);
		mark = false;
		this.isError = false;

		this.battle = new LDAPIStartBattle(this);

		// A fresh start resets the amount to 1, while a recreated activity keeps the static value
		// the player chose before.
		if(savedInstanceState == null) {
			sChargeAttackStamina = 1;
		}

		mAttackButton = findViewById(R.id.ld_btn_battle);
		mChargeAttackGroup = findViewById(R.id.ld_charge_attack_group);
		mStaminaAmountPicker =
				((LDNumberPicker) mChargeAttackGroup.findViewById(R.id.ld_stamina));
		mStaminaAmountPicker.setMaxValue(MAX_CHARGE_ATTACK_VALUE);
		mStaminaAmountPicker.setValue(sChargeAttackStamina);
		mStaminaAmountPicker.setOnValueSelectedListener(new LDNumberPicker.OnValueSelectedListener() {

			@Override
			public void onValueSelected(int value) {
				sChargeAttackStamina = value;
			}
		});

		// One listener serves both the plain and the charge button; clearing isAttackAgain marks a
		// new attack, unlike the repeat path in onActivityResult, which sets it to true.
		OnControlledClickListener startBattle = new OnControlledClickListener() {
			@Override
			public void onControlledClick(View v) {
				LDAPIStartBattle.isAttackAgain = false;
				startBattle();
			}
		};
		mChargeAttackGroup.findViewById(R.id.ld_btn_start_charge_attack).setOnClickListener(startBattle);
		mAttackButton.setOnClickListener(startBattle);
      
      findViewById(R.id.ld_guild_war_messageboard).setOnClickListener(new OnControlledClickListener() {
          @Override
          public void onControlledClick(View v) {
              Intent i=new Intent(LDTabGuildWarEnemyList.this,LDPopGuildColosseumMessageBoard.class);
              startActivity(i);
          }
      });

		updateData();	
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Only when the charge group is visible is the picker re-synced, so it shows the current
		// static amount after returning to this screen.
		if(mIsChargeAttackEnabled) {
			mStaminaAmountPicker.setValue(sChargeAttackStamina);
		}
	}

	@Override
	protected void onDestroy(){
		this.battle = null;
		super.onDestroy();
	}

	/**
	 * Sends a single request and fills the whole screen from its response; it runs on creation and
	 * again after battle popups close or ask for a status update.
	 */
	private void updateData(){

		if(!this.isError){
			RequestManager.sendApiRequest("battle","settingForGuildEvent", new ApiResponseHandler(this, true) {

				@Override
				public void onSuccess(JsonNode returnData) {

					GuildWarHelper.showTopBanner(LDTabGuildWarEnemyList.this,
							(LDNetworkImageView) findViewById(R.id.ld_top_banner),
							returnData.path("event"));

					showMyStatus(returnData);
					GuildWarHelper.showBonusTime(LDTabGuildWarEnemyList.this, returnData);
					showEnemy(returnData.path("you"));

					// Decides which attack control is shown and whether startBattle sends a
					// stamina amount.
					showAttackButton(returnData.path("is_charge_attack_active").asBoolean());
					GuildWarHelper.showParticipatingMambers(LDTabGuildWarEnemyList.this, returnData.path("members"));

					// Skill effects are drawn only when the key is present; without it the skill
					// views keep their layout visibility.
					if(returnData.has("skill_list")) {
						showGuildWarSkillEffect(returnData);
					}
				}

				@Override
				public void onError(VolleyError error, JsonNode errorData, String type) {
					// An error hides the opponent block, shows the standard dialog and blocks any
					// later refresh through isError.
					findViewById(R.id.ld_status_enemy_wrap).setVisibility(View.GONE);
					showDefaultErrorDialog(LDTabGuildWarEnemyList.this, errorData, type);
					isError = true;
				}
			});
		}
	}

	final void showGuildWarSkillEffect(JsonNode data) {
		final View scaleContent = findViewById(R.id.ld_scale_content);
		final View red = findViewById(R.id.ld_popup_panel_header_red);
		final View skillWrapper = findViewById(R.id.ld_skill_wrapper);
		// Collects the effect_image of each skill in order. With one image the wrapper blinks that
		// image, with two or more the flipper cycles through them, and with none the wrapper is
		// left as it was, though the scale content and red header are still shown.
		final List<String> imageUrls = new ArrayList<String>();
		for (Iterator<JsonNode> iterator = data.path("skill_list").iterator(); iterator.hasNext();) {
			JsonNode node = iterator.next();
			imageUrls.add(node.path("effect_image").getTextValue());
		}
		if(imageUrls.size() == 1) {
			AnimationUtil.blinkAnim(skillWrapper, this);
			((LDNetworkImageView) findViewById(R.id.ld_skill_effect)).setImageUrl(imageUrls.get(0));
			skillWrapper.setVisibility(View.VISIBLE);
		} else if(imageUrls.size() > 1) {
			AnimationUtil.flipBanner(this, (ViewFlipper) skillWrapper, imageUrls);
			skillWrapper.setVisibility(View.VISIBLE);
		}
		scaleContent.setVisibility(View.VISIBLE);
		red.setVisibility(View.VISIBLE);
	}

	/**
	 * Shows exactly one of the two attack controls: charge enabled hides the plain button,
	 * disabled hides the charge group.
	 */
	final void showAttackButton(boolean isEnabled) {
		mIsChargeAttackEnabled = isEnabled;

		if(mIsChargeAttackEnabled) {
			mAttackButton.setVisibility(View.GONE);
			mChargeAttackGroup.setVisibility(View.VISIBLE);
		} else {
			mAttackButton.setVisibility(View.VISIBLE);
			mChargeAttackGroup.setVisibility(View.GONE);
		}
	}

	/**
	 * Fields missing from the response read as 0 through path().getIntValue(), so the totals then
	 * show as 0 instead of failing.
	 */
	final void showMyStatus(JsonNode data) {
		JsonNode user = data.path("user");
		//My Status
		((TextView)(findViewById(R.id.ld_total_atk))).setText( LDUtilities.formatNumThousands(user.path("total_attack").getIntValue()) );
		((TextView)(findViewById(R.id.ld_total_def))).setText( LDUtilities.formatNumThousands(user.path("total_defence").getIntValue()) );
		((TextView)(findViewById(R.id.ld_guild_point))).setText( LDUtilities.formatNumThousands(data.path("userEventPoint").getIntValue()) );
		((LDNetworkImageView)(findViewById(R.id.ld_own_image))).setImageUrl( user.path("image_thumbnail").getTextValue() );
		((LDNetworkImageView)(findViewById(R.id.ld_status_title_player))).setImageUrl( user.path("title_thumbnail").getTextValue() );
	}

	final void showEnemy(JsonNode eData) {
		// Kept as a string for the profile popup and startBattle; a response without an id gives
		// "0".
		opponentId = String.valueOf(eData.path("id").getIntValue());
        //Opponent Status
		((TextView)(findViewById(R.id.ld_name))).setText( eData.path("name").getTextValue() );
		((TextView)(findViewById(R.id.ld_level))).setText( LDUtilities.formatNumThousands(eData.path("level").getIntValue()) );
		((TextView)(findViewById(R.id.ld_atk))).setText(LDUtilities.formatNumThousands( eData.path("atk").getIntValue()) );
		((TextView)(findViewById(R.id.ld_def))).setText(LDUtilities.formatNumThousands( eData.path("def_warrior").getIntValue()) );
		((TextView)(findViewById(R.id.ld_hp))).setText( eData.path("health").asText() );
		((LDNetworkImageView)(findViewById(R.id.ld_status_title))).setImageUrl( eData.path("title_thumbnail").getTextValue() );
        LDNetworkImageView enemyImage = (LDNetworkImageView) findViewById(R.id.ld_main_image);
        enemyImage.setImageUrl(eData.path("image").getTextValue());
        // The click reads opponentId when tapped, so after a refresh it opens the latest
        // opponent's profile.
        enemyImage.setOnClickListener(new OnControlledClickListener() {
            @Override
            public void onControlledClick(View v) {
                Intent i = new Intent(LDTabGuildWarEnemyList.this, LDModalProfile.class);
                i.putExtra("id", opponentId);
                startActivityTranslucent(i);
            }
        });

		// Without leaderUnit the unit slots keep whatever images they showed before.
		if (eData.has("leaderUnit")){
			showUnitLeaders( eData.path("leaderUnit") );
		}
	}

	/**
	 * Fills the five unit slots in response order and clears the rest. For example, three leaders
	 * set slots 1 to 3 and clear slots 4 and 5; a leader without unitCardThumbnail still uses up
	 * its slot but leaves that slot's old image.
	 */
	private void showUnitLeaders(JsonNode lData){

		int[] aIDs = new int[]{ R.id.ld_unit1, R.id.ld_unit2, R.id.ld_unit3, R.id.ld_unit4, R.id.ld_unit5 };

		int i =0;
		Iterator<JsonNode> iter = lData.getElements();
		while (iter.hasNext()){
			JsonNode currentNode = iter.next();
			if (currentNode.has("unitCardThumbnail")){ 
				((LDNetworkImageView)(findViewById(aIDs[i]))).setImageUrl( currentNode.path("unitCardThumbnail").getTextValue());
			}
			i++;
		}

		while ( i < aIDs.length){
			((LDNetworkImageView)(findViewById(aIDs[i]))).setImageUrl(null);
			i++;
		}
	}

	/**
	 * Replaces the shown opponent health with a plain number, without the thousands formatting
	 * used elsewhere.
	 */
	public void updateEnemyHealth(int newValue){		
		((TextView)(findViewById(R.id.ld_hp))).setText( String.valueOf(newValue) );
		((TextView)(findViewById(R.id.ld_hp))).invalidate();
	}
  
  /**
   * Charge attack sends the picked stamina amount, for example 3 when the player picked 3;
   * otherwise the plain call is used.
   */
  final void startBattle() {
      if(mIsChargeAttackEnabled) {
          battle.startGuildBattle(opponentId, sChargeAttackStamina);
      } else {
          battle.startGuildBattle(opponentId);
      }
  }
  
	/**
	 * Branches on resultCode, not requestCode, except for RESULT_CANCELED. Popups are opened with
	 * request code 2 so that their cancellation can be told apart.
	 */
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {		
		super.onActivityResult(requestCode, resultCode, data);

		switch (resultCode){

		// The returned intent is launched as is; only the warning case clears mark.
		case LDTabBattle.RESULTCODE_ROB_WARNING:
			startActivityForResultTranslucent(data, 2);
			mark=false;
			break;

		case LDTabBattle.RESULTCODE_ROB:
			startActivityForResultTranslucent(data, 2);
			break;

		// The raw result string is forwarded, and the charge flag lets the popup know which attack
		// was used.
		case LDAPIStartBattleFunction.BATTLE_RESULT_WON:
			Intent intentWin = new Intent(this, LDPopBattleResultWin.class);
			intentWin.putExtra("result", data.getStringExtra("result"));
			intentWin.putExtra("battleMode", LDTabBattle.BATTLE_MODE_GUILD);
			intentWin.putExtra(KEY_IS_CHARGE_ATTACK, mIsChargeAttackEnabled);
			startActivityForResultTranslucent(intentWin,2);
			mark=false;
			break;

		case LDAPIStartBattleFunction.BATTLE_RESULT_KILLED:
			Intent intentKill = new Intent(this, LDPopBattleResultKill.class);
			intentKill.putExtra("sceneDiv", LDTabBattle.BATTLE_MODE_GUILD);
			intentKill.putExtra("result", data.getStringExtra("result"));
			startActivityForResultTranslucent(intentKill,2);
			mark=false;
			break;

		case LDAPIStartBattleFunction.BATTLE_RESULT_LOST:
			Intent intentLost = new Intent(this, LDPopBattleResultLost.class);
			intentLost.putExtra("result", data.getStringExtra("result"));
			intentLost.putExtra("battleMode", LDTabBattle.BATTLE_MODE_GUILD);
			intentLost.putExtra(KEY_IS_CHARGE_ATTACK, mIsChargeAttackEnabled);

			// A KillMark is forwarded and sets mark to true; without one, this case leaves mark
			// unchanged.
			if (data.getStringExtra("KillMark") != null){
				intentLost.putExtra("KillMark", data.getStringExtra("KillMark"));
				mark = true;
			}
			// Forwarded only when present, so the popup sees the extra only if the battle call
			// supplied it.
			if (data.hasExtra("addedToKillList")){
				intentLost.putExtra("addedToKillList", data.getBooleanExtra("addedToKillList", true));
			}
			startActivityForResultTranslucent(intentLost,2);
			break;

		// Both codes repeat the attack on the same opponent with the current stamina amount, with
		// isAttackAgain set to true.
		case RESULT_OK:
		case LDTabBattle.BATTLE_ATTACK_AGAIN: // start battle again
			LDAPIStartBattle.isAttackAgain = true;
			startBattle();
			break;

		// Only a cancel from a popup opened with request code 2 refreshes the screen; other
		// cancellations do nothing.
		case RESULT_CANCELED:
			if (requestCode == 2) {
				updateData();
				mark=false;
			}
			break;

		case LDTabBattle.BATTLE_UPDATE_COLLECTION: // update status
			updateData();
			mark=false;
			break;
		// The result string is parsed as JSON for the kill list; parse errors are only printed,
		// and mark is cleared in every case.
		case LDTabBattle.RESULTCODE_ADD_TO_KILLIST:
			if(data != null) {
				try {
					LDAPIAddToKillListFunction.setToKillList(this, new ObjectMapper().readTree(data.getStringExtra("result")));
				} catch (JsonProcessingException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			mark=false;
			break;
		case LDTabBattle.RESULTCODE_RECOVERED:
			final boolean gotten;
	        // A "from" extra equal to "1" skips the popup; a missing intent, a missing extra or
	        // any other value shows the recovered confirmation.
	        if(data != null && data.hasExtra("from")) {
	            gotten = (data.getStringExtra("from").compareTo("1") == 0);
            } else {
            	gotten = false;
            }
			if(!gotten) {
				new LDAPI(this).showRecoveredConfirmationPopUp();
			}
			break;
		default:
			break;
		}

		// Runs after every result code, including unknown ones that reach the default case.
		setStaminaFontForFreeAttack(false);
		return;
	}
}
