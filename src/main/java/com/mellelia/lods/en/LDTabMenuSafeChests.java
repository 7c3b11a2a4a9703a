/*
 * Manages the safe chest screen: it shows gold, points, protected points and level details,
 * protects coins, and upgrades the chest level with one of two pay types. onCreate registers a
 * local broadcast receiver for gold updates, which onDestroy unregisters. It then wires three
 * buttons to one shared click listener, chooses the tutorial or normal layout, and requests
 * safeChest/index, whose response fills the screen through setValue. The two upgrade buttons open
 * confirmation popups whose request code comes back in onActivityResult and is sent as payType to
 * levelUp. A successful levelUp response goes through setValue again. protectCoin updates the
 * progress bar and button state itself, and it leaves the tutorial when the server clears the
 * tutorial flag.
 */
package com.mellelia.lods.en;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.mellelia.lods.en.billing.LDGoldUpdateReceiver;
import com.mellelia.lods.en.custom.activities.LDActivityTabChild;
import com.mellelia.lods.en.custom.activities.LDPopAcknowledgement;
import com.mellelia.lods.en.custom.activities.LDPopConfirmation;
import com.mellelia.lods.en.custom.views.LDLockableScrollView;
import com.mellelia.lods.en.custom.views.LDTextViewBold;
import com.mellelia.lods.en.objects.LDUser;
import com.mellelia.lods.en.utils.LDSoundManager;
import com.mellelia.lods.en.utils.LDUtilities;
import com.mellelia.lods.en.utils.OnControlledClickListener;
import com.mellelia.lods.en.utils.volley.ApiResponseHandler;
import com.mellelia.lods.en.utils.volley.RequestManager;

import java.util.ArrayList;
import java.util.List;

import lab.valbevan.custom.views.KCSSelectorButton;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.codehaus.jackson.JsonNode;

public class LDTabMenuSafeChests extends LDActivityTabChild implements LDGoldUpdateReceiver.GoldUpdateListener{

	// request codes of the upgrade confirmations, also sent as payType 
	private final int 										UPGRADE_COIN = 2;
	private final int 										UPGRADE_GOLD = 1;
	
	
	LocalBroadcastManager localBroadcastManager;
	
	LDGoldUpdateReceiver receiver;
	
	/**
	 * Set by setValue and protectCoin. It is compared with point and maxPriceInPoint to decide
	 * whether the protect button stays enabled.
	 */
	int protectedPoint;
	
	/**
	 * The player's total points from the last setValue; when all of them are protected, the
	 * protect button is disabled.
	 */
	int point;
	
	// maximum number of points protected at the current level 
	int maxPriceInPoint;
	
	// gold price of the next level
	int priceInGold;
	
	/**
	 * Loaded in onCreate, started by setTutorialView, and released in onDestroy.
	 */
	private Animation anim;
	
	/**
	 * One listener serves three buttons. Two open a confirmation popup with a request code, and
	 * the protect button calls the API directly without confirmation.
	 */
	private OnControlledClickListener clickListener = new OnControlledClickListener() {
		
		@Override
		public void onControlledClick(View v) {
			
			Intent intent = new Intent(getApplicationContext(), LDPopConfirmation.class);
			
			switch (v.getId()) {
			
				case R.id.tab_menu_safe_chests_confirmation_button_upgrade:
					
					intent.putExtra("title", getResources().getString(R.string.popup_confirmation_title));
					intent.putExtra("msg", getResources().getString(R.string.tab_menu_safe_chest_upgrade_popup_confirmation));
					intent.putExtra("isCancelBlack", true);
					
					// The popup result is handled in onActivityResult and becomes payType
					// UPGRADE_COIN.
					startActivityForResultTranslucent(intent, UPGRADE_COIN);
					
					break;
					
				case R.id.tab_menu_safe_chests_confirmation_button:
					
					protectCoin();
					
					break;
					
				case R.id.tab_menu_safe_chests_user_layout_tutorial:
					
					intent.putExtra("title", getResources().getString(R.string.popup_confirmation_title));
					intent.putExtra("msg", getResources().getString(R.string.safe_chest_coin_upgrade_confirmation_dialogue));
					intent.putExtra("isCancelBlack", true);
					
					// Same confirmation flow, but the result becomes payType UPGRADE_GOLD.
					startActivityForResultTranslucent(intent, UPGRADE_GOLD);
					
					break;
	
				default:
					break;
			}

			
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// set layout 
		setContent(R.layout.activity_tab_menu_safe_chests);
		
		// listen for gold updates 
		localBroadcastManager = LocalBroadcastManager.getInstance(this); 
		receiver = new LDGoldUpdateReceiver(this);
		// Broadcasts with this action reach LDGoldUpdateReceiver, which calls updateGold on this
		// activity.
		IntentFilter filterUpdateGold = new IntentFilter("com.mellelia.lods.en.UPDATE_GOLD");
		localBroadcastManager.registerReceiver(receiver, filterUpdateGold);
		
		
		// upgrade buttons 
		KCSSelectorButton btnToUpgrade = (KCSSelectorButton) findViewById(R.id.tab_menu_safe_chests_confirmation_button_upgrade);
		btnToUpgrade.setOnClickListener(clickListener);
		
		KCSSelectorButton btn = (KCSSelectorButton) findViewById(R.id.tab_menu_safe_chests_user_layout_tutorial);
		btn.setOnClickListener(clickListener);
		
		// btnProtectCoin
		getBtn().setOnClickListener(clickListener);
		
		// cursor animation of the tutorial 
		anim = AnimationUtils.loadAnimation(this, R.anim.upgrade_arrow_move);
		// REVERSE makes the tutorial cursor move back and forth instead of jumping back to its
		// start.
		anim.setRepeatMode(Animation.REVERSE);
		
		// open the coin shop
		findViewById(R.id.tab_menu_safe_chests_layout_status_bar_button_add_gold).setOnClickListener(new OnControlledClickListener() {
			
			@Override
			public void onControlledClick(View v) {
				Intent intent = new Intent(getApplicationContext(), LDPopMenuShopCoins.class);
				startActivityTranslucent(intent);
			}
		});
		
		// tutorial or normal view 
		if(LDUser.SAFE_CHEST_TUTORIAL_FLAG) {
			setTutorialView();
		} else {
			setNormalView();
		}
			
		
		// load the safe chest status 
		try {
			// Errors are ignored, so on failure the screen keeps its layout defaults and all
			// numeric fields stay 0.
			RequestManager.sendApiRequest("safeChest", "index",
					new ApiResponseHandler(this) {
						
						@Override
						public void onSuccess(JsonNode response) {
							setValue(response);
						}
						
						@Override
						public void onError(VolleyError error, JsonNode response,
								String errorString) {
										
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	private LDLockableScrollView getScrollView() {
		return (LDLockableScrollView) findViewById(R.id.tab_menu_safe_chests_scroll_view);
	}
	
	final Button getBtn() {
		return (Button) findViewById(R.id.tab_menu_safe_chests_confirmation_button);
	}
	
	final ProgressBar getProgressBar() {
		return (ProgressBar) findViewById(R.id.tab_menu_safe_chests_progress_bar);
	}
	
	@Override
	protected void onDestroy() {
		releaseAnimation(anim);
		localBroadcastManager.unregisterReceiver(receiver);
		super.onDestroy();
	}
	
	
	final void protectCoin() {
		try {
			LDSoundManager.playSoundEffects(LDSoundManager.SOUND.SHOP_BUY);
			RequestManager.sendApiRequest("safeChest", "protectCoin", new ApiResponseHandler(this) {
				@Override
				public void onSuccess(JsonNode response) {
					
					final JsonNode userJson = response.path("user");
					// The bottom-left number shows point_protected from this response, while the
					// progress bar and button use the user's protected_point.
					final int pointProtected = response.path("point_protected").getIntValue();
					
					protectedPoint = userJson.path("protected_point").getIntValue();
					
					// A false flag ends the tutorial: the cursor animation stops and setNormalView
					// unlocks buttons and scrolling.
					if(!userJson.path("safe_chest_tutorial_flag").getBooleanValue()) {
						((ImageView)findViewById(R.id.tab_menu_safe_chests_image_view_cursor)).clearAnimation();
						setNormalView();
					}
					
					((LDTextViewBold) findViewById(R.id.tab_menu_safe_chests_text_view_bottom_left_number)).setText(LDUtilities.formatNumThousands(pointProtected));
					
					// Example: 300 protected out of a 1000 limit gives 30.0, so the bar is set to
					// 30. If maxPriceInPoint is still 0, the double division gives Infinity or
					// NaN, which the int cast turns into Integer.MAX_VALUE or 0.
					double progress = (double) protectedPoint / (double) maxPriceInPoint * 100d;
					
					getProgressBar().setProgress((int) progress);
					
					// The button is dimmed to alpha 0x41 (65 of 255) and disabled when the level
					// limit is reached or every point is already protected.
					if(maxPriceInPoint == protectedPoint || point == protectedPoint) {
						getBtn().getBackground().setAlpha(0x41);
						getBtn().setEnabled(false);
					} else {
						getBtn().getBackground().setAlpha(0xFF);
						getBtn().setEnabled(true);
					}
					
					// Unlocks the two upgrade buttons that setTutorialView made unclickable.
					findViewById(R.id.tab_menu_safe_chests_confirmation_button_upgrade).setClickable(true);
					findViewById(R.id.tab_menu_safe_chests_user_layout_tutorial).setClickable(true);
				}
				
				@Override
				public void onError(VolleyError error, JsonNode response,
						String errorString) {
					
				}
			});
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void upGrade(int payType) {
		try {
			
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("payType", String.valueOf(payType)));
			RequestManager.sendApiRequest("safeChest", "levelUp", 
					params, new ApiResponseHandler(this) {
						
						@Override
						public void onSuccess(JsonNode response) {
							boolean isGoldEnough = response.path("isGoldEnough").getBooleanValue();
							
							final JsonNode userJson = response.path("user"); 
							// has() is checked because a missing key reads as false through
							// path(), and that case must not be treated as a lack of gold.
							if (!isGoldEnough && response.has("isGoldEnough")) {
								Intent intent = new Intent(getApplicationContext(), LDPopTopAddGold.class);
								intent.putExtra("message", getApplicationContext().getString(R.string.popup_gold_not_enough));
								// priceInGold comes from the last setValue call, meaning the price
								// of the next level.
								intent.putExtra("priceInGold", priceInGold);
								intent.putExtra("gold", userJson.path("gold").getIntValue());
								startActivityTranslucent(intent);
							} else {
								LDSoundManager.playSoundEffects(LDSoundManager.SOUND.SHOP_BUY);
								Intent intent = new Intent(getApplicationContext(), LDPopAcknowledgement.class);
								intent.putExtra("msg", getResources().getString(R.string.tab_menu_safe_chest_pop_acknowledgement_upgrade));
								intent.putExtra("title", getResources().getString(R.string.popup_completed_title));
								startActivityTranslucent(intent);
								
								// The levelUp response is read with the same fields as the index
								// response, so setValue can redraw the whole screen.
								setValue(response);
							}
						}
						
						@Override
						public void onError(VolleyError error, JsonNode response,
								String errorString) {
							
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Covers the screen with the translucent layer, makes both upgrade buttons unclickable, shows
	 * the animated cursor and tutorial labels, hides the user layout and locks scrolling.
	 */
	private void setTutorialView() {
		// set the transparent layer to cover the view 
		findViewById(R.id.tab_menu_safe_chests_layer_translucent).setVisibility(View.VISIBLE);
		// disable the upgrade buttons 
		findViewById(R.id.tab_menu_safe_chests_confirmation_button_upgrade).setClickable(false);
		findViewById(R.id.tab_menu_safe_chests_user_layout_tutorial).setClickable(false);
		// start the animation
		((ImageView)findViewById(R.id.tab_menu_safe_chests_image_view_cursor)).startAnimation(anim);
		((ImageView)findViewById(R.id.tab_menu_safe_chests_image_view_cursor)).setVisibility(View.VISIBLE);
		((TextView)findViewById(R.id.tab_menu_safe_chests_text_view_label_for_tutorial)).setVisibility(View.VISIBLE);
		((TextView)findViewById(R.id.tab_menu_safe_chests_text_view_label_confirmation)).setVisibility(View.GONE);
		((TextView)findViewById(R.id.tab_menu_safe_chests_text_view_label_tutorial_confirmation_button)).setVisibility(View.VISIBLE);
		((RelativeLayout)findViewById(R.id.tab_menu_safe_chests_user_layout)).setVisibility(View.GONE);
		
		// can not swipe the page up and down 
		getScrollView().setScrollingEnabled(false);
	}
	
	/**
	 * Reverses every change made by setTutorialView, including clickability and scrolling, so it
	 * is safe to call while already in the normal view.
	 */
	final void setNormalView() {
		// hide the translucent layer 
		findViewById(R.id.tab_menu_safe_chests_layer_translucent).setVisibility(View.GONE);
		((ImageView)findViewById(R.id.tab_menu_safe_chests_image_view_cursor)).setVisibility(View.GONE);
		((TextView)findViewById(R.id.tab_menu_safe_chests_text_view_label_for_tutorial)).setVisibility(View.GONE);
		((TextView)findViewById(R.id.tab_menu_safe_chests_text_view_label_confirmation)).setVisibility(View.VISIBLE);
		((TextView)findViewById(R.id.tab_menu_safe_chests_text_view_label_tutorial_confirmation_button)).setVisibility(View.GONE);
		((RelativeLayout)findViewById(R.id.tab_menu_safe_chests_user_layout)).setVisibility(View.VISIBLE);
		
		findViewById(R.id.tab_menu_safe_chests_confirmation_button_upgrade).setClickable(true);
		findViewById(R.id.tab_menu_safe_chests_user_layout_tutorial).setClickable(true);
		// enable scrolling again
		getScrollView().setScrollingEnabled(true);
		
	}
	
	final void setValue(JsonNode response) {
		
		if (response != null) {
			
			// isNextLevel false selects the maximum-level layout below, and isAbleToGetNextLevel
			// false shows the required player level.
			boolean isAbleToGetNextLevel = response.path("isAbleToGetNextLevel").getBooleanValue();
			boolean isNextLevel = response.path("isNextLevel").getBooleanValue();
			
			JsonNode currentLevelSafeChest = response.path("currentLevelSafeChest");
			JsonNode userJson = response.path("user");
			JsonNode nextLevelSafeChest = response.path("nextLevelSafeChest");
			
			// The pattern adds thousands separators, for example 1234567 becomes "1,234,567".
			String goldFormat = LDUtilities.formatNum(userJson.path("gold").getIntValue(), "#,###,###");
			String pointFormat = LDUtilities.formatNum(userJson.path("point").getIntValue(), "#,###,###");
			
			// gold and point totals with separators 
			((TextView)findViewById(R.id.tab_menu_safe_chests_total_gold)).setText(goldFormat);
			((TextView)findViewById(R.id.tab_menu_safe_chests_total_point)).setText(pointFormat);
			
			// The protection limit comes from the current level, while the gold price comes from
			// the next level.
			maxPriceInPoint = currentLevelSafeChest.path("max_num_of_point").getIntValue();
			priceInGold = nextLevelSafeChest.path("price_in_gold").getIntValue();
			protectedPoint = userJson.path("protected_point").getIntValue();
			point = userJson.path("point").getIntValue();
			
			// share of the protection limit in use 
			double progress = (double) protectedPoint / (double) maxPriceInPoint * 100d;
			
			getProgressBar().setProgress((int) progress);
			
			// Same enable rule as protectCoin, applied to the freshly read values.
			if(maxPriceInPoint == protectedPoint || point == protectedPoint) {
				getBtn().getBackground().setAlpha(0x41);
				getBtn().setEnabled(false);
			} else {
				getBtn().getBackground().setAlpha(0xFF);
				getBtn().setEnabled(true);
			}
			
			// current safe chest level
			((TextView) findViewById(R.id.tab_menu_safe_chests_text_view_number_of_legendary_coin)).setText("Lv. " + currentLevelSafeChest.path("level").getIntValue());
			
			// protected points and protection limit
			((LDTextViewBold)findViewById(R.id.tab_menu_safe_chests_text_view_bottom_left_number)).setText(LDUtilities.formatNumThousands(protectedPoint));
			((LDTextViewBold)findViewById(R.id.tab_menu_safe_chests_text_view_bottom_right_number)).setText(LDUtilities.formatNumThousands(maxPriceInPoint));
			
			// current level info 
			((TextView)findViewById(R.id.tab_menu_safe_chests_user_level)).setText("Lv. " + currentLevelSafeChest.path("level").getIntValue());
			((TextView)findViewById(R.id.tab_menu_safe_chests_user_money_layout_current_number_of_won)).setText(LDUtilities.formatNumThousands(maxPriceInPoint));
			
			// next level info, or the maximum level notice 
			if (isNextLevel) {
				((LDTextViewBold)findViewById(R.id.tab_menu_safe_chests_text_view_bottom_slash_right_number)).setText(LDUtilities.formatNumThousands(nextLevelSafeChest.path("price_in_point").getIntValue()));
				((LDTextViewBold)findViewById(R.id.tab_menu_safe_chests_text_view_top_slash_right_number)).setText(LDUtilities.formatNumThousands(nextLevelSafeChest.path("price_in_gold").getIntValue()));
				((TextView)findViewById(R.id.tab_menu_safe_chests_text_view_max_number_of_legendary_coin)).setText("Lv. " + nextLevelSafeChest.path("level").getIntValue());
				((TextView)findViewById(R.id.tab_menu_safe_chests_user_money_layout_next_level_number_of_won)).setText(LDUtilities.formatNumThousands(nextLevelSafeChest.path("max_num_of_point").getIntValue()));
				// Shows the current-to-next comparison and hides the single-level info and the
				// maximum-level notice; the else branch swaps these three views.
				findViewById(R.id.tab_menu_safe_chests_user_info_layout_top_slant_left_right).setVisibility(View.VISIBLE);
				findViewById(R.id.tab_menu_safe_chests_user_info_layout).setVisibility(View.GONE);
				findViewById(R.id.tab_menu_safe_chests_text_view_maximum_level).setVisibility(View.GONE);
			} else {
 				
				findViewById(R.id.tab_menu_safe_chests_user_info_layout_top_slant_left_right).setVisibility(View.GONE);
				findViewById(R.id.tab_menu_safe_chests_user_info_layout).setVisibility(View.VISIBLE);
				findViewById(R.id.tab_menu_safe_chests_text_view_maximum_level).setVisibility(View.VISIBLE);
				// the current level is the maximum 
				((TextView) findViewById(R.id.tab_menu_safe_chests_text_view_user_level_number)).setText("LV. " + currentLevelSafeChest.path("level").getIntValue());
				
			}
			
			// upgrade options, or the player level needed for the next level
			if(isAbleToGetNextLevel) {
				// When the next level is reachable, the upgrade area is shown. Otherwise the level
				// cap layout shows person_level_cap, for example "LV.30".
				findViewById(R.id.tab_menu_safe_chests_my_my_level_does_not_upgrade).setVisibility(View.VISIBLE);
				findViewById(R.id.tab_menu_safe_chests_level_cap_layout).setVisibility(View.GONE);
			} else {
				findViewById(R.id.tab_menu_safe_chests_my_my_level_does_not_upgrade).setVisibility(View.GONE);
				findViewById(R.id.tab_menu_safe_chests_level_cap_layout).setVisibility(View.VISIBLE);
				((TextView) findViewById(R.id.tab_menu_safe_chests_text_view_upgrade_button)).setText("LV." + nextLevelSafeChest.path("person_level_cap").getIntValue());
			}
		}
	}
	
	@Override
	/**
     * handles the results of the upgrade confirmations
     */
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		
		// Only a confirmed popup starts an upgrade; a cancelled popup does nothing, and the
		// request code is passed on as payType.
		if(resultCode == RESULT_OK){
			switch(requestCode){
				case	UPGRADE_COIN:
					upGrade(UPGRADE_COIN);
					break;
				case	UPGRADE_GOLD:
					upGrade(UPGRADE_GOLD);
					break;					
				default:
					break;
			}				
		}
	}

	/**
	 * Called by LDGoldUpdateReceiver. It redraws only the gold total from LDUser.GOLD and leaves
	 * priceInGold and the other values unchanged.
	 */
	@Override
	public void updateGold() {
		((LDTextViewBold) findViewById(R.id.tab_menu_safe_chests_total_gold)).setText(LDUtilities.formatNum(LDUser.GOLD, "#,###,###"));
		
	}
}
