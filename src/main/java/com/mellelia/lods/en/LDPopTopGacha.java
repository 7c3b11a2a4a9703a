/*
 * Shows the result pop-up after a secret box is opened. The "status" string extra picks one of
 * four layouts: experience added to a warrior with an animated level gauge, a new unit (normal or
 * overdrive layout), a forced reward item, or a unit evolution. Every value shown comes from the
 * launching Intent. For every status except unit evolution, a shared footer wires the close and
 * open-again buttons and fills the cost label from the GachaItem extra. The open-again button
 * starts the open flow for a result; a matching result sets RESULT_OPENAGAIN and closes this
 * pop-up. The lifecycle methods switch button clickability on and off and stop the gauge
 * animation.
 */
package com.mellelia.lods.en;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mellelia.lods.en.api.LDAPISocialFunction;
import com.mellelia.lods.en.custom.activities.LDActivityPop;
import com.mellelia.lods.en.custom.views.LDTextViewBold;
import com.mellelia.lods.en.model.GachaItem;
import com.mellelia.lods.en.skill.LDSkillDisplayHelper;
import com.mellelia.lods.en.skill.LDWarriorSkillModel;
import com.mellelia.lods.en.utils.LDGachaUtil;
import com.mellelia.lods.en.utils.LDGlobals;
import com.mellelia.lods.en.utils.LDSoundManager;
import com.mellelia.lods.en.utils.LDSoundManager.SOUND;
import com.mellelia.lods.en.utils.LDUtilities;
import com.mellelia.lods.en.utils.OnControlledClickListener;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;
import com.mellelia.lods.en.warriors.LDUniqueItemDisplayHelper;
import com.mellelia.lods.en.warriors.LDUniqueItemModel;
import com.mellelia.lods.en.warriors.LDWarriorLevelUpProgressAnimation;
import com.valbevan.facebook.FacebookHelper;
import com.valbevan.facebook.FacebookHelper.ShareListener;

import lab.valbevan.custom.views.KCSSelectorButton;

/**
 * setContent, back, handler and the translucent start helpers used below are not declared here, so
 * they come from the LDActivityPop chain.
 */
public class LDPopTopGacha extends LDActivityPop {

	/**
	 * Inside this class, a bare RESULT_OK means this field, which is 1, and not
	 * Activity.RESULT_OK. onActivityResult uses both, so keep the qualifier where it appears.
	 */
	public static int RESULT_OK 			 = 1;
	public static int REQUEST_CODE_REOPEN	 = 1;
	
	protected static final String bundle	 = null;
	/**
	 * Set only in the new-unit branch: it holds the "isFeature" extra, or the string "false" when
	 * that extra is absent.
	 */
	protected 			 String   isFeature;
	/**
	 * Star count for the new-unit header, parsed from the "rank" string extra.
	 */
	private 			 int      rankVal;
	
	private LDSkillDisplayHelper 		    mSkillHelper;
	private LDUniqueItemDisplayHelper 	    mUniqueItemHelper;
	private LDWarriorLevelUpProgressAnimation  mProgressBarAnimation;
	private ProgressBar 				mProgressBar;
	
	// facebook
	FacebookHelper fbHelper;
	/**
	 * Read from the "gachaItem" extra. The footer, the gauge and the secret box listener
	 * dereference it for every status except "is_unit_evolved", so the caller must supply it in
	 * those cases.
	 */
	GachaItem	   mGachaItem;
	
	/**
	 * Becomes true only after a successful share. onResume reads it to dim the share button and
	 * make it unclickable.
	 */
	boolean isFacebookPressed = false;
	private boolean isGooglePressed  = false;

	/**
	 * Read before the status branches, because it picks both the new-unit layout and how the
	 * footer is wired.
	 */
	private boolean isOverDrive = false;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		fbHelper    = new FacebookHelper(this);
		mSkillHelper = new LDSkillDisplayHelper(this);
		mUniqueItemHelper = new LDUniqueItemDisplayHelper(this);
		mGachaItem = (GachaItem)getIntent().getSerializableExtra("gachaItem");
		// The sound plays before the status check, so it is heard even when a null status closes
		// the pop-up at once.
		LDSoundManager.playSoundEffects(SOUND.SECRET_BOX_OPEN);

		final String unitCardImageRegular = getIntent().getStringExtra("unitCardImageRegular");
		final String expGauge = getIntent().getStringExtra("expGauge");
		final String status   = getIntent().getStringExtra("status");
		
		final int oldAtk = getIntent().getIntExtra("oldAtk",  0);
		final int oldDef = getIntent().getIntExtra("oldDef",  0);
		final int oldLvl = getIntent().getIntExtra("oldLvl",  0);
		final int newAtk = getIntent().getIntExtra("newAtk",  0);
		final int newDef = getIntent().getIntExtra("newDef",  0);
		final int newLvl = getIntent().getIntExtra("newLvl",  0);
		
		isOverDrive = getIntent().getBooleanExtra("isOverDrive", false);
		
		// With no status, no layout has been set yet. Returning here keeps every findViewById
		// below from running.
		if (status == null) {
			back();
			return;
		}
		
		if (status.equals("isAddExp")) {
			setContent(R.layout.ld_pop_top_gacha_add_exp);
			
			ImageView headerImageView = (ImageView)findViewById(R.id.ld_header);
			headerImageView.setBackgroundResource(R.drawable.ld_title_event_detail);
			
			// "diffLevel" and "expGauge" must be present numeric strings, or parseInt throws.
			// diffLevel is the number of levels gained.
			int diffLevel = Integer.parseInt(getIntent().getStringExtra("diffLevel"));
			int gaugeValue = Integer.parseInt(expGauge);
			
			LDTextViewBold oldAtkText = (LDTextViewBold)findViewById(R.id.ld_old_attack_value);
			LDTextViewBold newAtkText = (LDTextViewBold)findViewById(R.id.ld_new_attack_value);
			LDTextViewBold oldDefText = (LDTextViewBold)findViewById(R.id.ld_old_defense_value);
			LDTextViewBold newDefText = (LDTextViewBold)findViewById(R.id.ld_new_defense_value);
			LDTextViewBold oldLvlText = (LDTextViewBold)findViewById(R.id.ld_old_level_value);
			LDTextViewBold newLvlText = (LDTextViewBold)findViewById(R.id.ld_new_level_value);
			
			oldAtkText.setText(LDUtilities.formatNum(oldAtk, "#,###,###"));
			oldDefText.setText(LDUtilities.formatNum(oldDef, "#,###,###"));
			oldLvlText.setText(LDUtilities.formatNum(oldLvl, "#,###,###"));
			
			newAtkText.setText(LDUtilities.formatNum(newAtk, "#,###,###"));
			newDefText.setText(LDUtilities.formatNum(newDef, "#,###,###"));
			newLvlText.setText(LDUtilities.formatNum(newLvl, "#,###,###"));
			
			LDTextViewBold warriorNameText = (LDTextViewBold)findViewById(R.id.ld_add_exp_message);
			warriorNameText.setText(String.format(LDGlobals.getResources().getString(R.string.add_exp_message), getIntent().getStringExtra("name"), getIntent().getStringExtra("addExp")));
			
			mProgressBar = (ProgressBar)findViewById(R.id.ld_lvup_progress_bar);
			LDTextViewBold gaugeText = (LDTextViewBold)findViewById(R.id.ld_lvup_gauge);
			
			// The new attack, defence and level texts start hidden and are passed to the animation
			// below along with the old ones.
			newLvlText.setVisibility(View.INVISIBLE);
			newDefText.setVisibility(View.INVISIBLE);
			newAtkText.setVisibility(View.INVISIBLE);
			
			// With no level gained, the bar fills once from 0 to gaugeValue over 1000 ms and is
			// marked as the last animation. Otherwise the first pass fills to the bar's max in 500
			// ms and is not last, and diffLevel and gaugeValue are passed on so the animation
			// object can carry on from there.
			if (diffLevel == 0) {
				mProgressBarAnimation = new LDWarriorLevelUpProgressAnimation(mProgressBar, gaugeText, 0, gaugeValue);
				mProgressBarAnimation.setIsLastAnimation(true);
				mProgressBarAnimation.setDuration(1000);
			} else {
				mProgressBarAnimation = new LDWarriorLevelUpProgressAnimation(mProgressBar, gaugeText, 0, mProgressBar.getMax());
				mProgressBarAnimation.setIsLastAnimation(false);
				mProgressBarAnimation.setDuration(500);
			}
			// The animation gets this activity and the header view, so onDestroy clears it from
			// mProgressBar.
			mProgressBarAnimation.setActivity(this);
			mProgressBarAnimation.setExpGauge(gaugeValue);
			mProgressBarAnimation.setDiffLevel(diffLevel);
			mProgressBarAnimation.setHeaderImageView(headerImageView);
			
			mProgressBarAnimation.setOldAtkView(oldAtkText);
			mProgressBarAnimation.setOldDefView(oldDefText);
			mProgressBarAnimation.setOldLvlView(oldLvlText);
			
			mProgressBarAnimation.setNewAtkView(newAtkText);
			mProgressBarAnimation.setNewDefView(newDefText);
			mProgressBarAnimation.setNewLvlView(newLvlText);
			
			// The animation is attached to the ProgressBar view itself, and that is why onDestroy
			// calls clearAnimation on mProgressBar.
			mProgressBar.startAnimation(mProgressBarAnimation);
			
			LDNetworkImageView warriorImageView = (LDNetworkImageView)findViewById(R.id.ld_warrior_image);
			warriorImageView.setImageUrl(unitCardImageRegular);
			
			// Every branch except unit evolution ends by filling the secret box gauge from
			// mGachaItem.
			getSecretBoxAchievementStatus();
			
		} else if (status.equals("isGetNewUnit")) {
			if (isOverDrive == false) {
				setContent(R.layout.ld_pop_top_gacha_new_warrior);
			} else {
				setContent(R.layout.ld_pop_top_gacha_overdrive);
			}

			// "rank" is a string extra and must parse as an int. A value of 0 or less draws no
			// stars.
			rankVal = Integer.parseInt(getIntent().getStringExtra("rank"));
			
			LinearLayout ll = (LinearLayout)findViewById(R.id.ld_header_star_layout);
			// Emptying the header first leaves it with exactly rankVal stars after the loop below.
			ll.removeAllViews();
			
			if (getIntent().getStringExtra("isFeature") != null) {
				isFeature = getIntent().getStringExtra("isFeature");
			} else {
				isFeature = "false";
			}
			
			LDUniqueItemModel uniqueItemModel = (LDUniqueItemModel)getIntent().getSerializableExtra("uniqueItems");
			mUniqueItemHelper.displayUniqueItem(uniqueItemModel);
			
			LDWarriorSkillModel warriorSkillModel = (LDWarriorSkillModel)getIntent().getSerializableExtra("warriorSkills");
			mSkillHelper.displayWarriorSkill(warriorSkillModel);
			
			final String unitDetail = getIntent().getStringExtra("unitDetail");
			LDTextViewBold warriorDetailText = (LDTextViewBold)findViewById(R.id.ld_warrior_detail);
			warriorDetailText.setText(unitDetail);
			
			// setup share button
			if (findViewById(R.id.ld_share_btn) != null) {
				// The overdrive layout may not contain a share button, so the listener is only
				// attached when the view exists.
				findViewById(R.id.ld_share_btn).setOnClickListener(new OnControlledClickListener() {
					
					@Override
					public void onControlledClick(View v) {
						// The share parameters are read from the Intent at click time, not
						// captured in onCreate.
						Bundle params = new Bundle();
				        params.putString("name", getIntent().getStringExtra("unitShareInfoNodeName"));
				        params.putString("caption", getIntent().getStringExtra("caption"));
				        params.putString("picture", getIntent().getStringExtra("picture"));
				        params.putString("link", getIntent().getStringExtra("link"));
				        LDSoundManager.playSoundEffects(SOUND.COMMON_02);
				        fbHelper.share(params, new ShareListener(){
							@Override
							public void onShareSuccess() {
								isFacebookPressed = true;	// set isDisable
								// The bonus request sends the "unit_id" extra, or 0 when it is
								// missing. It runs only from the success callback, so a cancelled
								// or failed share gives no bonus.
								LDAPISocialFunction.giveSocialBonus(LDPopTopGacha.this, getIntent().getIntExtra("unit_id", 0));
							}
				        });
					}
				});
			}

			// Example: rank "3" adds three star ImageViews in order.
			for (int i = 0; i < rankVal; i++) {
				ImageView v = new ImageView(this);
				v.setImageDrawable(getResources().getDrawable(R.drawable.ld_warrior_select_star));
				ll.addView(v);
			}
			
			LDTextViewBold attackValue = (LDTextViewBold)findViewById(R.id.ld_new_warrior_attack);
			LDTextViewBold defenseValue = (LDTextViewBold)findViewById(R.id.ld_new_warrior_defense);
			
			attackValue.setText(LDUtilities.formatNum(newAtk, "#,###,###"));
			defenseValue.setText(LDUtilities.formatNum(newDef, "#,###,###"));
			
			LDTextViewBold newWarriorLvl = (LDTextViewBold)findViewById(R.id.ld_new_warrior_level);
			newWarriorLvl.setText(LDUtilities.formatNum(newLvl, "#,###,###"));
			
			LDTextViewBold warriorNameText = (LDTextViewBold)findViewById(R.id.ld_warrior_name);
			warriorNameText.setText(getIntent().getStringExtra("name"));
			
			LDTextViewBold warriorGenreText = (LDTextViewBold)findViewById(R.id.ld_warrior_genre);
			warriorGenreText.setText(getIntent().getStringExtra("unit_series_name"));
			
			LDNetworkImageView warriorImageView = (LDNetworkImageView)findViewById(R.id.ld_new_warrior_img);
			warriorImageView.setImageUrl(unitCardImageRegular);
			
			// Rare units replace the default arrival label image. Other units keep whatever the
			// layout defines.
			if (getIntent().getBooleanExtra("isRare", false)) {
				ImageView arrivalNewView = (ImageView)findViewById(R.id.ld_arrival_new);
				arrivalNewView.setImageResource(R.drawable.ld_win_label);
			}
			
			getSecretBoxAchievementStatus();
			
		} else if (status.equals("isForce")) {
			// 強制ガチャの場合
			setContent(R.layout.ld_pop_top_gacha_compensation_new);
			
			LDTextViewBold itemNameText = (LDTextViewBold)findViewById(R.id.ld_item_name);
			LDTextViewBold itemDetailText = (LDTextViewBold)findViewById(R.id.ld_item_detail);
			
			itemNameText.setText(getIntent().getStringExtra("itemName"));
			itemDetailText.setText(getIntent().getStringExtra("itemDetail"));
			
			LDNetworkImageView itemImageView = (LDNetworkImageView)findViewById(R.id.ld_gacha_reward_item);
			itemImageView.setImageUrl(getIntent().getStringExtra("itemImage"));
			
			getSecretBoxAchievementStatus();
		} else if (status.equals("is_unit_evolved")) {
			// This layout is set through the two-argument setContent, which also takes a drawable.
			setContent(R.layout.ld_pop_top_gacha_unit_evolved, R.drawable.ld_icon_squares);
			
			LDUniqueItemModel evolvedUniqueItemModel = (LDUniqueItemModel)getIntent().getSerializableExtra("uniqueItems");
			mUniqueItemHelper.displayUniqueItem(evolvedUniqueItemModel);
			
			LDWarriorSkillModel evolvedWarriorSkillModel = (LDWarriorSkillModel)getIntent().getSerializableExtra("warriorSkills");
			mSkillHelper.displayWarriorSkill(evolvedWarriorSkillModel);
			
			final String name = getIntent().getStringExtra("name");
			LDTextViewBold unitNameText = (LDTextViewBold)findViewById(R.id.ld_warrior_name);
			unitNameText.setText(name);
			
			// Both "rank" and "num_evolved" are string extras and must parse as ints.
			final int _rank = Integer.parseInt(getIntent().getStringExtra("rank"));
			final int _num_evolved = Integer.parseInt(getIntent().getStringExtra("num_evolved"));
			LinearLayout labelLayout = (LinearLayout)findViewById(R.id.ld_header_star_layout);
			labelLayout.removeAllViews();
			// Example: rank 5 with num_evolved 2 draws two "ok" stars followed by three plain
			// stars.
			for (int i = 0; i < _rank; i++) {
				ImageView view = new ImageView(this);
				if (i < _num_evolved) {
					view.setImageDrawable(getResources().getDrawable(R.drawable.ld_warrior_select_star_ok));
				} else {
					view.setImageDrawable(getResources().getDrawable(R.drawable.ld_warrior_select_star));
				}
				labelLayout.addView(view);
			}
			
			// 「進化レベル」の表示
			LDTextViewBold numEvolvedText = (LDTextViewBold)findViewById(R.id.ld_warrior_evolve_time);
			numEvolvedText.setText(String.valueOf(_num_evolved));
			
			final String unit_series_name = getIntent().getStringExtra("unit_series_name");
			LDTextViewBold unitSeriesName = (LDTextViewBold)findViewById(R.id.ld_warrior_genre);
			unitSeriesName.setText(unit_series_name);
			
			// レベルの表示
			LDTextViewBold levelText = (LDTextViewBold)findViewById(R.id.ld_new_warrior_level);
			levelText.setText(LDUtilities.formatNum(newLvl, "#,###,###"));
			
			// 攻撃
			// ステータスの再表示
			LDTextViewBold attackText = (LDTextViewBold)findViewById(R.id.ld_new_warrior_attack);
			attackText.setText(LDUtilities.formatNum(newAtk, "#,###,###"));
			
			// 攻撃up
			final String increaseAttack = getIntent().getStringExtra("increase_attack");
			LDTextViewBold increaseAttackText = (LDTextViewBold)findViewById(R.id.ld_new_warrior_attack_up);
			// The increase values are shown as raw strings inside "(+...)". Unlike the totals,
			// they are not number-formatted.
			increaseAttackText.setText("(+" + increaseAttack + ")");
			
			// 防御
			LDTextViewBold defenceText = (LDTextViewBold)findViewById(R.id.ld_new_warrior_defense);
			defenceText.setText(LDUtilities.formatNum(newDef, "#,###,###"));
			
			// 防御up
			final String increaseDefence = getIntent().getStringExtra("increase_defence");
			LDTextViewBold increaseDefenceText = (LDTextViewBold)findViewById(R.id.ld_new_warrior_defense_up);
			increaseDefenceText.setText("(+" + increaseDefence + ")");
			
			final String unitDetail = getIntent().getStringExtra("unitDetail");
			LDTextViewBold warriorDetailText = (LDTextViewBold)findViewById(R.id.ld_warrior_detail);
			warriorDetailText.setText(unitDetail);
			
			LDNetworkImageView newWarriorImage = (LDNetworkImageView)findViewById(R.id.ld_new_warrior_img);
			newWarriorImage.setImageUrl(unitCardImageRegular);
			
			final ImageView newView = (ImageView)findViewById(R.id.ld_arrival_new);
			
			// アニメーションの追加
			this.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					// The inherited handler delays the header and label animation by 10 ms instead
					// of starting it inside onCreate.
					handler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							// 加算結果を流す
							Animation loadAnimation = AnimationUtils.loadAnimation(LDPopTopGacha.this, R.anim.plus_ani);
							LinearLayout linearLayout = (LinearLayout)findViewById(R.id.ld_header_star_layout);
							linearLayout.startAnimation(loadAnimation);
							// One Animation instance drives both the star row and the arrival
							// label.
							newView.startAnimation(loadAnimation);
							
						}
					}, 10);
				}
			});
			
			// okボタン処理
			Button okButton = (Button)findViewById(R.id.ld_close_pop);
			// The evolved layout gets only this OK listener, because the shared footer below is
			// skipped for this status.
			okButton.setOnClickListener(new OnControlledClickListener() {
				
				@Override
				public void onControlledClick(View v) {
					back();
				}
			});
		}
		
		// Every other status goes through the footer: the normal layouts get close and secret box
		// listeners, and the overdrive layout gets close only.
		if (!status.equals("is_unit_evolved")) {
			// 進化が起こった時はOKボタンしか表示しない
			if (isOverDrive == false) {
				// close
				findViewById(R.id.ld_close_pop).setOnClickListener(new OnControlledClickListener() {
					@Override
					public void onControlledClick(View v) {
						back();
					}
				});
				
				// secret btn
				findViewById(R.id.ld_secret_box_button).setOnClickListener(new OnControlledClickListener() {
					@Override
					public void onControlledClick(View v) {
						// Gacha types other than 1, except type 4 paid with type 4, open directly.
						// Type 1, or type 4 with pay type 4, must first pass LDGachaUtil.canOpen.
						// Example: type 4 with pay type 2 opens directly, while type 4 with pay
						// type 4 is checked.
						if (mGachaItem.getGachaType() != 1 && !(mGachaItem.getGachaType() == 4 && mGachaItem.getPayType() == 4)) {
							openGacha(mGachaItem);
							return;
						}
						
						if (LDGachaUtil.canOpen(mGachaItem)) {
							openGacha(mGachaItem);
						} else {
							// When the check fails, a notification activity is shown instead, and
							// this pop-up stays open.
							showNotificationDialog(mGachaItem);
						}
					}
				});
			} else {
				// close
				KCSSelectorButton closeBtn = (KCSSelectorButton)findViewById(R.id.ld_close_pop);
				// In overdrive the close button is cast to KCSSelectorButton, so the overdrive
				// layout must declare it as that type.
				closeBtn.setOnClickListener(new OnControlledClickListener() {
					@Override
					public void onControlledClick(View v) {
						back();
					}
				});
				
				LinearLayout secretBoxButtons = (LinearLayout)findViewById(R.id.ld_secret_box_buttons_layout);
				// Overdrive hides the secret box buttons, so this pop-up cannot be opened again
				// from here.
				secretBoxButtons.setVisibility(View.GONE);
				
				// overdriveで新規ユニットが出なかった場合
				if (!status.equals("isGetNewUnit")) {
					// When overdrive produced no new unit, the share area is hidden and the close
					// button gets the small background.
					LinearLayout sharedLayout = (LinearLayout)findViewById(R.id.ld_gacha_shared_layout);
					sharedLayout.setVisibility(View.GONE);
					
					closeBtn.setBackgroundResource(R.drawable.ld_btn_small_type1);
				}
			}
		}
		
		// コスト
        int cost=0;															// 表示させるコスト
        // A resId of 0 passed to setCompoundDrawablesWithIntrinsicBounds leaves the label without
        // a left icon.
        int resId = 0;
        String _cost = "";

		LDTextViewBold text = (LDTextViewBold)findViewById(R.id.ld_cost_type);
        LDTextViewBold coin = (LDTextViewBold)findViewById(R.id.ld_cost);
        
        // The evolved layout gets no cost label. It is also the one status where mGachaItem is not
        // dereferenced.
        if (!status.equals("is_unit_evolved")) {
        	// Types 2 and 3 hide the coin text and show only the remaining-count label in the free
        	// colour.
        	if (mGachaItem.getGachaType() == 2
                    || mGachaItem.getGachaType() == 3) {
                //無料Gacha
        		//　無料回数カウント表示
        		coin.setVisibility(View.GONE);
        		text.setTextColor(getResources().getColor(R.color.ld_free_label));
        		int remainFree = mGachaItem.getRemainFreeCount();
                // 残り無料Gacha回数を表示
                if (remainFree > 1) {
                    // Example: 3 remaining shows "3 " followed by the plural label. A count of 1
                    // or less shows the fixed singular label.
                    text.setText(String.valueOf(remainFree)
                            + " " + LDGlobals.getResources().getString(R.string.profile_data_secret_free_label2));
                } else {
                	text.setText(R.string.profile_data_secret_free_label);
                }
            } else {
            	// Paid types show the coin text again and switch the label to the attack-number
            	// colour.
            	coin.setVisibility(View.VISIBLE);
            	text.setTextColor(getResources().getColor(R.color.ld_attack_num_color));
            	// チケットガチャ判定
            	if (mGachaItem.getGachaType() == 4
                            || mGachaItem.getPayType() == 4) {
            		// Either gacha type 4 or pay type 4 is enough to take the ticket path. The
            		// text then shows the ticket label plus the remaining ticket count instead of
            		// a price.
            		cost = R.string.open_secrect_box_btn_cost3;
            		_cost = LDGlobals.getResources().getString(R.string.open_secrect_box_btn_ticket) + " " + mGachaItem.getRemainGachaTicketCount();
            		resId = R.drawable.ld_ticket;
                } else {
                	// Pay types 1, 2 and 3 each pick their own label string and drawable, with the
                	// price grouped by the "#,###,###" pattern. Example: a price of 1500 is shown
                	// as "1,500" when that pattern groups by thousands.
                	if (mGachaItem.getPayType() == 1) {
                		_cost = LDUtilities.formatNum(Integer.valueOf(mGachaItem.getPrice()), "#,###,###");
                		cost = R.string.open_secrect_box_btn_cost1;
                		resId = R.drawable.ld_crystal;
                	} else if (mGachaItem.getPayType() == 2) {
                		_cost = LDUtilities.formatNum(Integer.valueOf(mGachaItem.getPrice()), "#,###,###");
                		cost = R.string.open_secrect_box_btn_cost2;
                		resId = R.drawable.ld_coin;
                	} else if (mGachaItem.getPayType() == 3) {
                		_cost = LDUtilities.formatNum(Integer.valueOf(mGachaItem.getPrice()), "#,###,###");
                		cost = R.string.open_secrect_box_btn_cost4;
                		resId = R.drawable.ld_ePt;
                	}
                }
            	
            	// cost is a string resource id, so text uses the id overload of setText while coin
            	// gets the built string.
            	text.setText(cost);
            	coin.setText(_cost);
            	text.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
            }
        }
	}
	
	final void showNotificationDialog(GachaItem item) {
		// The intent is built from the application context and started translucently, leaving this
		// pop-up underneath.
		Intent mIntent = LDGachaUtil.createNotificationIntent(item, getApplicationContext());
		startActivityTranslucent(mIntent);
	}
	
	final void openGacha(GachaItem item) {
		Intent mIntent = LDGachaUtil.createGachaOpenIntent(item, getApplicationContext());
		// This is started for a result with REQUEST_CODE_REOPEN, which onActivityResult matches to
		// close this pop-up after a successful reopen.
		startActivityForResultTranslucent(mIntent, REQUEST_CODE_REOPEN);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    // Every result goes to the Facebook helper first, so its share flow can finish before the
	    // reopen check.
	    fbHelper.onActivityResult(requestCode, resultCode, data);
	    
	    // requestCode is compared with this class's RESULT_OK (1), the same value as
	    // REQUEST_CODE_REOPEN. Only a standard Activity.RESULT_OK result from that request sets
	    // RESULT_OPENAGAIN and closes.
	    if (requestCode == RESULT_OK && resultCode == Activity.RESULT_OK) {
	    	setResult(LDTabSecretBox.RESULT_OPENAGAIN);
	    	back();
	    }
	}
	
	/**
	 * Public, but it dereferences mGachaItem and expects the gauge views to be in the current
	 * layout.
	 */
	public void getSecretBoxAchievementStatus() {
		final TextView gaugeText = (LDTextViewBold)this.findViewById(R.id.ld_gauge_text);
		View gauge_bg = this.findViewById(R.id.ld_gauge_bg);
		View gauge_inside_bg = this.findViewById(R.id.ld_gauge_inside_bg);
		final ProgressBar gaugeBar = (ProgressBar)this.findViewById(R.id.ld_gauge);
	    final ImageView gaugeImage = (ImageView)this.findViewById(R.id.ld_gauge_icon);

	    int Gauge = mGachaItem.getGachaGauge();
	    
	    // A full gauge of 100 hides the background, text and bar, leaving the inner background and
	    // the icon.
	    if (Gauge == 100) {
	    	gauge_bg.setVisibility(View.GONE);
	    	gaugeText.setVisibility(View.GONE);
	    	gaugeBar.setVisibility(View.GONE);
	    } else {
	    	// Below 100, the inner background and icon are hidden and the bar shows the value
	    	// against a max of 100. Example: 40 shows "40%" with the bar at 40 of 100.
	    	gaugeBar.setPadding(10, 0, 10, 0);
	    	gauge_inside_bg.setVisibility(View.GONE);
	    	gaugeImage.setVisibility(View.GONE);
	    	
	    	gaugeText.setText(String.valueOf(Gauge) + "%");
	    	
	        gaugeBar.setMax(100);
	        gaugeBar.setProgress(Gauge);
	    }
	    
	}
	
	/**
	 * Only delegates: none of this class's fields are saved, so a recreated activity rebuilds
	 * everything from its Intent.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		
        // This undoes onPause. The secret box button can only be clicked while the activity is in
        // the foreground.
        if (findViewById(R.id.ld_secret_box_button) != null) {
        	findViewById(R.id.ld_secret_box_button).setClickable(true);
        }
        if (findViewById(R.id.ld_share_btn) != null) {
        	// After a successful share, the button is made unclickable and its background drops to
        	// alpha 125. Before that, it stays clickable at alpha 225.
        	if (isFacebookPressed) {
        		// 押したあと
        		findViewById(R.id.ld_share_btn).setClickable(false);
        		findViewById(R.id.ld_share_btn).getBackground().setAlpha(125);
        	} else {
        		// 押す前
        		findViewById(R.id.ld_share_btn).setClickable(true);
        		findViewById(R.id.ld_share_btn).getBackground().setAlpha(225);
        	}
        }
	}

	@Override
	protected void onPause() {
		// The button is disabled before the superclass pause, so it cannot fire again while
		// another activity, such as the opened gacha, covers this one.
		if (findViewById(R.id.ld_secret_box_button) != null) {
        	findViewById(R.id.ld_secret_box_button).setClickable(false);
        }
		
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Clearing the animation detaches it from mProgressBar. It holds this activity and several
		// of its views.
		fbHelper = null;
		if (mProgressBar != null) mProgressBar.clearAnimation();
		
		super.onDestroy();
	};
}
