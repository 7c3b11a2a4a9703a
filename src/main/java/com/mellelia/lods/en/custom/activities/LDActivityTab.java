/*
 * Base screen for the tabbed main area. It builds a header with level, experience and three
 * vitals, plus a footer tab bar and a back button; subclasses inflate their page into the
 * container through setContent. Header values are read from static LDUser fields. onStart redraws
 * the header and registers for local user-data broadcasts, which redraw it again, and onStop
 * unregisters and stops the countdown timers. Each vital below its maximum runs an LDTimer whose
 * ticks write the recovered value back into LDUser. Launched activities receive the footer tab
 * index, and tapping a vital sends a recovery request.
 */
package com.mellelia.lods.en.custom.activities;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mellelia.lods.en.LDPopUseRecoveryItems;
import com.mellelia.lods.en.LDSplash;
import com.mellelia.lods.en.LDTabBattle;
import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.views.LDMainTabs;
import com.mellelia.lods.en.custom.views.LDTimer;
import com.mellelia.lods.en.objects.LDUser;
import com.mellelia.lods.en.top.LDTabTop;
import com.mellelia.lods.en.utils.LDAPI;
import com.mellelia.lods.en.utils.LDGlobals;
import com.mellelia.lods.en.utils.LDSoundManager;
import com.mellelia.lods.en.utils.LDSoundManager.SOUND;
import com.mellelia.lods.en.utils.LDUtilities;
import com.mellelia.lods.en.utils.OnControlledClickListener;
import com.mellelia.lods.en.utils.TimerCallback;
import com.mellelia.lods.en.utils.broadcast.LDUserDataUpdateReceiver;
import com.mellelia.lods.en.utils.broadcast.LDUserDataUpdateReceiver.OnUserDataUpdateListener;

import java.io.IOException;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;

public class LDActivityTab extends LDActivity implements OnUserDataUpdateListener {

	/**
	 * Created on first use in onActivityResult for gold-based recovery requests, then reused.
	 */
	public LDAPI api;
	/**
	 * Calls back onUserDataUpdate. It is registered in onStart and unregistered in onStop, so
	 * updates arrive only while the screen is started.
	 */
	private LDUserDataUpdateReceiver mHeaderReceiver;
	private IntentFilter mFilter;

	TextView energy;
	ViewGroup energyGroup;
	TextView health;
	ViewGroup healthGroup;
	TextView stamina;
	ViewGroup staminaGroup;
	private TextView energyMax;
	private TextView healthMax;
	private TextView staminaMax;
	private LDTimer energyTimer;
	private LDTimer healthTimer;
	private LDTimer staminaTimer;
	private Animation scaleAnimation;
	private ImageView activeGuildItem;
	
	/**
	 * Set from getTabIndex in setTabs during onCreate and forwarded to launched activities as
	 * "parentTabIndex". It stays -1 only until then.
	 */
	private int footerTab = -1;	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
     	// User data is restored before any view is built, so LDUser already holds the saved values
     	// when onStart first draws the header.
     	if (savedInstanceState != null)
     		restoreUserInfo(savedInstanceState);

     	mHeaderReceiver = new LDUserDataUpdateReceiver(this);
		mFilter = new IntentFilter(LDUserDataUpdateReceiver.ACTION_USER_DATA_UPDATED);
		
		setContentView(R.layout.ld_activity_tab);
		container = (ViewGroup) findViewById(R.id.ld_tab_content);
		
		activeGuildItem = (ImageView) findViewById(R.id.active_guild_item);
		
		// The back button host starts hidden and the back button shown; setBackButtonVisiblity
		// toggles this same pair.
		findViewById(R.id.back_button_host).setVisibility(View.INVISIBLE);
		findViewById(R.id.back_button).setVisibility(View.VISIBLE);
		findViewById(R.id.back_button).setOnClickListener(new OnControlledClickListener() {				
			@Override
			public void onControlledClick(View v) {
				back();
			}
		});
		
		// setHeader must run before the header is drawn in onStart, because updateVitals uses the
		// bound views without null checks. setTabs fills footerTab.
		setHeader(findViewById(R.id.header));
		setTabs();
		updateNewsCount();
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onSaveInstanceState(android.os.Bundle)
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// Save user's info
		JsonNode userNode = LDUser.getUserNode();
		if (userNode != null) {
			// The user node is stored as JSON text so restoreUserInfo can parse it back with
			// Jackson. The timestamp is saved even when there is no node.
			outState.putString("userInfo", userNode.toString());
		}
		outState.putLong("timeUpdated", LDUser.timeUpdated);
	}
	
	/**
	 * Restore user's info from bundle
	 * 
	 * @param savedInstanceState a bundle contains user's info to be restored
	 */	
	private void restoreUserInfo(Bundle savedInstanceState) {

		// A missing key yields 0. Equal timestamps still overwrite. For example, in-memory data
		// stamped 5000 beats a bundle stamped 4000, so the method returns early.
		long timeUpdated = savedInstanceState.getLong("timeUpdated");
		// if current user's data is still latest for sure
		if (LDUser.timeUpdated > timeUpdated)
			return;

		// overwrite user's data if timeUpdated from bundle is later then
		// time saved in user's info
		LDUser.timeUpdated = timeUpdated;
		// The bundle's timestamp has already been adopted at this point, even if the string turns
		// out to be empty and nothing is parsed.
		String userInfo = savedInstanceState.getString("userInfo");
		if (TextUtils.isEmpty(userInfo))
			return;

		ObjectMapper objectMapper = new ObjectMapper();
		// A parse failure is only printed; LDUser keeps its previous data, but with the bundle's
		// timestamp.
		try {
			JsonNode root = objectMapper.readTree(userInfo);
			LDUser.fillUserData(root);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Passing true hides back_button_host and shows back_button; passing false does the reverse.
	 */
	public void setBackButtonVisiblity(boolean isInvisible)
	{
		findViewById(R.id.back_button_host).setVisibility(isInvisible ? View.INVISIBLE : View.VISIBLE);
		findViewById(R.id.back_button).setVisibility(isInvisible ? View.VISIBLE : View.INVISIBLE);
	}
	
	@Override
    protected void onStart() {

		super.onStart();
		
		// The header is drawn before the receiver is registered, because data may have changed
		// while the screen was stopped.
		updateHeader();  // always update header in onStart()
		LocalBroadcastManager.getInstance(this).registerReceiver(mHeaderReceiver, mFilter);
	}

	@Override
	protected void onResume() {

		super.onResume();
		updateActiveGuildItem(); // always update active guild item in onResume()
		
		// The back button is clickable only between onResume and onPause, which clears it again.
		if (findViewById(R.id.back_button) != null)
			findViewById(R.id.back_button).setClickable(true);	
	}
	
	@Override
    protected void onStop() {
		
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mHeaderReceiver);
		
        // The timers stop here so they do not tick while the screen is hidden. The next onStart
        // calls updateHeader, which restarts them from LDUser data.
        if (energyTimer != null && energyTimer.isRunning())
			energyTimer.stop();
        if (healthTimer != null && healthTimer.isRunning())
        	healthTimer.stop();
        if (staminaTimer != null && staminaTimer.isRunning())
        	staminaTimer.stop();
		
		super.onStop();
	}	
	
	@Override
	protected void onPause() {
		if (findViewById(R.id.back_button) != null)
			findViewById(R.id.back_button).setClickable(false);	
		
		super.onPause();
	}
	
	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#startActivityForResult(android.content.Intent, int)
	 * 
	 * Override startActivityForResult() to add tab index as extra to intent
	 */
	
    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
  
        // Unlike LDActivityPop, the index is forwarded without checking its sign. A value already
        // present on the intent is still kept.
        if (!intent.hasExtra("parentTabIndex"))
        	intent.putExtra("parentTabIndex", footerTab);
        
    	super.startActivityForResult(intent, requestCode);
    }	

	/*
	 * (non-Javadoc)
	 * @see android.support.v4.app.FragmentActivity.startActivityFromFragment(android.support.v4.app.Fragment, android.content.Intent, int)
	 * 
	 * Override startActivityFromFragment() to add tab index as extra to intent
	 */
	
    @Override
    public void startActivityFromFragment(Fragment fragment, Intent intent, int requestCode) {
  
        if (!intent.hasExtra("parentTabIndex"))
        	intent.putExtra("parentTabIndex", footerTab);
        
    	super.startActivityFromFragment(fragment, intent, requestCode);
    }    
    
	/**
	 * Inflates the given layout into the container.
	 * 
	 * @param layoutResID
	 */
	protected void setContent(int layoutResID) {
		if (container != null) {
        	LayoutInflater inflater = getLayoutInflater();
        	if (inflater != null) {
            	View inflatedView = inflater.inflate(layoutResID, null);
            	if (inflatedView != null)
            	{
    				// The page is placed first in the container and fills it, using the shared
    				// MATCH_PARENT params.
    				container.addView(inflatedView, 0, LDGlobals.MATCH_PARENT);
            	}
        	}
		}		
	}
	
	/**
	 * Binds the header views that updateVitals and the timer callbacks write to. All three timers
	 * show the remaining time as mm:ss between the localized pre- and post-texts.
	 */
	protected void setHeader(View header) {
		energy = (TextView) header.findViewById(R.id.energy);
		energyMax = (TextView) header.findViewById(R.id.energy_max);
		health = (TextView) header.findViewById(R.id.health);
		healthMax = (TextView) header.findViewById(R.id.health_max);
		stamina = (TextView) header.findViewById(R.id.stamina);
		staminaMax = (TextView) header.findViewById(R.id.stamina_max);

		energyTimer = (LDTimer) header.findViewById(R.id.energy_timer);
		healthTimer = (LDTimer) header.findViewById(R.id.health_timer);
		staminaTimer = (LDTimer) header.findViewById(R.id.stamina_timer);
		energyGroup = (ViewGroup) header.findViewById(R.id.energy_container);
		healthGroup = (ViewGroup) header.findViewById(R.id.health_container);
		staminaGroup = (ViewGroup) header.findViewById(R.id.stamina_container);
		
		energyGroup.setOnClickListener(clickListener);
		healthGroup.setOnClickListener(clickListener);
		staminaGroup.setOnClickListener(clickListener);
		
		String preText = getString(R.string.timerPreText), postText = getString(R.string.timerPostText);
		energyTimer.setPrePostTimeText(preText, postText);
		healthTimer.setPrePostTimeText(preText, postText);
		staminaTimer.setPrePostTimeText(preText, postText);
		energyTimer.setTimeFormat("mm:ss");
		healthTimer.setTimeFormat("mm:ss");
		staminaTimer.setTimeFormat("mm:ss");
	}

	private void updateHeader() {
		
		// Nothing is drawn while LEVEL is 0 or less, so an empty LDUser leaves the header as it
		// was laid out.
		if (LDUser.LEVEL > 0) {

			ProgressBar expBar = (ProgressBar) findViewById(R.id.exp_bar);
			if (expBar != null) {
				// The cast to float keeps integer division from truncating to 0. For example, EXP
				// 30 with NEED_EXP_NEXT 120 gives 0.25 × 100 = 25.
				expBar.setProgress(Math.round((LDUser.EXP / (float) LDUser.NEED_EXP_NEXT) * 100));
			}
			
			TextView lv = (TextView) findViewById(R.id.rank);
			if (lv != null)
				lv.setText(String.valueOf(LDUser.LEVEL));

			TextView expTxt = (TextView) findViewById(R.id.next_exp);
			if (expTxt != null)
				expTxt.setText(getString(R.string.next_exp) + " " + LDUtilities.formatNumThousands(LDUser.USER_EXP_NEXT));

			updateVitals();
		}
	}

	private void updateVitals() {
		String maxPrefix = getString(R.string.vital_a);
		energy.setText(String.valueOf(LDUser.STORY_VITAL));		
		health.setText(String.valueOf(LDUser.PHYSICAL_STRENGTH_VITAL));
		this.stamina.setText(String.valueOf(LDUser.GASSEN_VITAL));

		energyMax.setText(maxPrefix + String.valueOf(LDUser.MAX_STORY_VITAL));
		healthMax.setText(maxPrefix + String.valueOf(LDUser.MAX_PHYSICAL_STRENGTH_VITAL));
		staminaMax.setText(maxPrefix + String.valueOf(LDUser.MAX_GASSEN_VITAL));
		// story vital
		if (energyTimer.isRunning())
			energyTimer.stop();

		// Remaining time is the recovery seconds reported in LDUser minus the milliseconds elapsed
		// since timeUpdated. For example, 300 s with 120,000 ms elapsed leaves 180,000 ms. Overdue
		// values are clamped to 0 just below.
		long recoverMs = LDUser.STORY_VITAL_RECOVER_SECONDS * 1000L - (SystemClock.elapsedRealtime() - LDUser.timeUpdated);
		if(recoverMs < 0){
			recoverMs = 0;			 
		}
		
		// A full vital hides its timer and disables its group, so tapping it sends no recovery
		// request. Energy and health test for equality with the maximum, while stamina uses >=.
		if (LDUser.STORY_VITAL == LDUser.MAX_STORY_VITAL) {
			energyGroup.setEnabled(false);
			energyTimer.setInvisible();
			energyTimer.setVisibility(View.INVISIBLE);
		} else {
			energyGroup.setEnabled(true);
			energyTimer.setVisibility(View.VISIBLE);
			energyTimer.setTime(recoverMs);
			energyTimer.setCallback(energyTimerCallBack);
			energyTimer.start();
		}

		// physical strength vital
		if (healthTimer.isRunning())
			healthTimer.stop();
		// update recover time
		recoverMs = LDUser.PHYSICAL_STRENGTH_VITAL_RECOVER_SECONDS * 1000L - (SystemClock.elapsedRealtime() - LDUser.timeUpdated);		
		if(recoverMs < 0){
			recoverMs = 0;			 
		}
		
		if (LDUser.PHYSICAL_STRENGTH_VITAL == LDUser.MAX_PHYSICAL_STRENGTH_VITAL) {
			healthGroup.setEnabled(false);
			healthTimer.setInvisible();
			healthTimer.setVisibility(View.INVISIBLE);
		} else {
			healthGroup.setEnabled(true);
			healthTimer.setVisibility(View.VISIBLE);
			healthTimer.setTime(recoverMs);
			healthTimer.setCallback(healthTimerCallBack);
			healthTimer.start();
		}

		// gassen vital
		if (staminaTimer.isRunning())
			staminaTimer.stop();
		// update recover time
		recoverMs = LDUser.GASSEN_VITAL_RECOVER_SECONDS * 1000L - (SystemClock.elapsedRealtime() - LDUser.timeUpdated);
		if(recoverMs < 0){
			recoverMs = 0;			 
		}
		
		if (LDUser.GASSEN_VITAL >= LDUser.MAX_GASSEN_VITAL) {
			staminaGroup.setEnabled(false);
			staminaTimer.setInvisible();
			staminaTimer.setVisibility(View.INVISIBLE);
		} else {
			staminaGroup.setEnabled(true);
			staminaTimer.setVisibility(View.VISIBLE);
			staminaTimer.setTime(recoverMs);
			staminaTimer.setCallback(staminaTimerCallBack);
			staminaTimer.start();
		}
	}

	/**
	 * Returns the number of points still to recover: the remaining seconds divided by seconds per
	 * point, rounded up. For example, 125,000 ms at 60 s per point gives 2.08, which rounds up to
	 * 3. A remaining time of 0 ms gives 0.
	 */
	static int computeVitalToRecover(long millis, int recoverSeconds) {
		float seconds = millis / 1000.0f;
		double timeRecover = Math.ceil((double)seconds / recoverSeconds);
		return (int) timeRecover;
	}
	
	private TimerCallback energyTimerCallBack = new TimerCallback() {
				
		@Override
		public void onTick(long millisUntilFinished) {
			// The current value is the maximum minus the points still to recover; with max 20 and
			// 3 to go, it shows 17. LDUser and the text are updated only when the value changes.
			int vitalRecover = LDUser.MAX_STORY_VITAL - computeVitalToRecover(millisUntilFinished, LDUser.RECOVER_STORY_SECONDS);
			if(vitalRecover != LDUser.STORY_VITAL){
				LDUser.STORY_VITAL = vitalRecover;	
				 energy.setText(String.valueOf(LDUser.STORY_VITAL));
			 }	
		}

		@Override
		public void onFinish(Integer action) {
			// When the countdown ends, the vital is set to its maximum and its recovery seconds to
			// 0. The group is disabled because the vital is now full.
			if(LDUser.STORY_VITAL < LDUser.MAX_STORY_VITAL){
				LDUser.STORY_VITAL = LDUser.MAX_STORY_VITAL;
			}
			
			if(LDUser.STORY_VITAL >= LDUser.MAX_STORY_VITAL){
				LDUser.STORY_VITAL_RECOVER_SECONDS = 0;
			}			
			
			if (energy != null)
			energy.setText(String.valueOf(LDUser.STORY_VITAL));
			if (energyGroup != null) 
				energyGroup.setEnabled(false);
		}
	};
	
	
	
	/**
	 * Works like the energy callback, using the health fields and RECOVER_PHYSICAL_SECONDS.
	 */
	private TimerCallback healthTimerCallBack = new TimerCallback() {
		@Override
		public void onTick(long millisUntilFinished) {
			int vitalRecover = LDUser.MAX_PHYSICAL_STRENGTH_VITAL - computeVitalToRecover(millisUntilFinished, LDUser.RECOVER_PHYSICAL_SECONDS);
			if(vitalRecover != LDUser.PHYSICAL_STRENGTH_VITAL){
				LDUser.PHYSICAL_STRENGTH_VITAL = vitalRecover;
				health.setText(String.valueOf(LDUser.PHYSICAL_STRENGTH_VITAL));
			}			
		}

		@Override
		public void onFinish(Integer action) {
			if(LDUser.PHYSICAL_STRENGTH_VITAL < LDUser.MAX_PHYSICAL_STRENGTH_VITAL){
				LDUser.PHYSICAL_STRENGTH_VITAL = LDUser.MAX_PHYSICAL_STRENGTH_VITAL;
			}
			
			if(LDUser.PHYSICAL_STRENGTH_VITAL >= LDUser.MAX_PHYSICAL_STRENGTH_VITAL){
				LDUser.PHYSICAL_STRENGTH_VITAL_RECOVER_SECONDS = 0;
			}
			
			if (health != null)
				health.setText(String.valueOf(LDUser.PHYSICAL_STRENGTH_VITAL));
			if (healthGroup != null) 
				healthGroup.setEnabled(false);
		}
	};
	
	/**
	 * Works like the energy callback, using the stamina (GASSEN) fields and
	 * RECOVER_GASSEN_SECONDS.
	 */
	private TimerCallback staminaTimerCallBack = new TimerCallback() {

		@Override
		public void onTick(long millisUntilFinished) {
			int vitalRecover = LDUser.MAX_GASSEN_VITAL - computeVitalToRecover(millisUntilFinished, LDUser.RECOVER_GASSEN_SECONDS);
			if(vitalRecover != LDUser.GASSEN_VITAL){
				LDUser.GASSEN_VITAL = vitalRecover;
				stamina.setText(String.valueOf(LDUser.GASSEN_VITAL));

			}		
		}

		@Override
		public void onFinish(Integer action) {
			if(LDUser.GASSEN_VITAL < LDUser.MAX_GASSEN_VITAL){
				LDUser.GASSEN_VITAL = LDUser.MAX_GASSEN_VITAL;
			}
			
			if(LDUser.GASSEN_VITAL >= LDUser.MAX_GASSEN_VITAL){
				LDUser.GASSEN_VITAL_RECOVER_SECONDS = 0;
			}			
			
			if (stamina != null)
				stamina.setText(String.valueOf(LDUser.GASSEN_VITAL));
			if (staminaGroup != null) 
				staminaGroup.setEnabled(false);
		} 

	};
	
	/**
	 * Passing true starts the scaling animation, held on its last frame by setFillAfter, and turns
	 * the text green. Passing false clears the animation and restores white.
	 */
	public void setStaminaFontForFreeAttack(boolean bool){		
		if(bool){
			scaleAnimation = AnimationUtils.loadAnimation(LDActivityTab.this, R.anim.ld_text_scaling_animation);
			scaleAnimation.setFillAfter(true);
			stamina.startAnimation(scaleAnimation);
			stamina.setTextColor(getResources().getColor(R.color.ld_attack_green));
		}else{
			stamina.clearAnimation();
			stamina.setTextColor(getResources().getColor(R.color.white));	
		}
	}
	
	private void setTabs() {
		footerTab = this.getTabIndex();
		// Highlights this screen's tab. Every child of the tab bar shares one listener, which
		// highlights the tapped tab and maps it to an activity class.
		final LDMainTabs tabs = (LDMainTabs) findViewById(R.id.ld_main_tabs);
		tabs.setTab(footerTab);

		OnControlledClickListener tabsClickListener = new OnControlledClickListener() {

			@Override
			public void onControlledClick(View v) {
				tabs.setTab(v);
				Class<?> tab = LDMainTabs.getAssociatedActivityClass(v);
				onFooterTabClick(tab);
			}
		};

		for (int i = 0; i < tabs.getChildCount(); i++) {
			View childView = tabs.getChildAt(i);
			childView.setOnClickListener(tabsClickListener);
		}
	}
	
	/**
	 * Subclasses can override this to intercept footer navigation; by default it goes to the tab.
	 */
	protected void onFooterTabClick(Class<?> tab) {
		
		goToMainTab(tab);
	}

	/**
	 * Start a new top activity
	 * 
	 * @param tab
	 */
	public final void goToMainTab(Class<?> tab) {
		// Navigation always goes through LDSplash, with the target class in "next_page". The
		// campaign flag is added only when this screen was opened with "tutorialEnd" and the
		// target is LDTabTop. FLAG_ACTIVITY_CLEAR_TOP closes the activities above an existing
		// LDSplash in the task.
		Intent intent = new Intent(LDActivityTab.this, LDSplash.class);
		intent.putExtra("next_page", tab);
		if(this.getIntent().getBooleanExtra("tutorialEnd", false) && tab.equals(LDTabTop.class)){
			intent.putExtra("showCampaign", true);
		}
		
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    startActivityTabTop(intent);
	}
	
	/**
	 * Returns 0 by default; subclasses override it to name their own footer tab.
	 */
	public int getTabIndex() {
		return 0;
	}

	/**
	 * All three groups are disabled after any vital tap, so further taps send no more requests.
	 * updateVitals re-enables only the vitals that are below their maximum.
	 */
	final void disableHeaderViewGroups() {
		energyGroup.setEnabled(false);
		healthGroup.setEnabled(false);
		staminaGroup.setEnabled(false);
	}

	private OnControlledClickListener clickListener = new OnControlledClickListener() {

		@Override
		public void onControlledClick(View v) {
			// Each tap creates a new LDAPI. The string code sent to hasRecover depends on which
			// container was tapped.
			LDAPI recoverApi = new LDAPI(LDActivityTab.this);
			switch (v.getId()) {
			case R.id.energy_container:
				disableHeaderViewGroups();
				recoverApi.hasRecover("10", "1");				
				break;

			case R.id.health_container:
				disableHeaderViewGroups();
				recoverApi.hasRecover("20", "1");
				break;
			case R.id.stamina_container:
				disableHeaderViewGroups();
				recoverApi.hasRecover("30", "1");
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Hook that lets subclasses change how the tab intent is started.
	 */
	protected void startActivityTabTop(Intent intent){
		// override in child class if needed
		startActivity(intent);
	}

	/*
	 * Update the visibility of active guild item image
	 */
	public void updateActiveGuildItem() {

		// GONE rather than INVISIBLE, so the icon takes no space when there is no active guild
		// item.
		boolean hasActiveGuildItem = LDUser.getHasActiveGuildItem();
		if (activeGuildItem != null) {
			if (hasActiveGuildItem) {
				activeGuildItem.setVisibility(View.VISIBLE);	
			} else {
				activeGuildItem.setVisibility(View.GONE);	
			}
		}
	}
	
	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
	 */
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		super.onActivityResult(requestCode, resultCode, data);
		
		switch (requestCode) {
		
		// Result codes 400, 401 and 402 select the codes "10", "30" and "40" for recoverUseGold,
		// along with the gold extras from data. The case has no break and falls into default,
		// which only breaks.
		case LDTabBattle.REQUESTCODE_RECOVER:

		    if (api == null)
		    	api = new LDAPI(LDActivityTab.this);		    

			if (resultCode == 400) {
				api.recoverUseGold("10", data.getIntExtra("gold", 0), data.getStringExtra("needGold"), data.getStringExtra("from"));
				
			} else if (resultCode == 401) {
				api.recoverUseGold("30", data.getIntExtra("gold", 0), data.getStringExtra("needGold"), data.getStringExtra("from"));
				
			} else if (resultCode == 402) {
				api.recoverUseGold("40", data.getIntExtra("gold", 0), data.getStringExtra("needGold"), data.getStringExtra("from"));
				
			}
			
		default:
			break;
		}
		
	    // This check runs for every request code. When the recovery-item popup returns
	    // RESULT_FROM_HEADER, two sounds play and an acknowledgement popup opens.
	    if (resultCode == LDPopUseRecoveryItems.RESULT_FROM_HEADER) {
			LDSoundManager.playSoundEffects(SOUND.COMMON_02);
			LDSoundManager.playSoundEffects(SOUND.RECOVER);	
	    	final Intent intent = new Intent(getApplicationContext(), LDPopAcknowledgement.class);		
	    	intent.putExtra("title", getApplicationContext().getString(R.string.recoverTitle));		
	    	intent.putExtra("msg", getResources().getString(R.string.recoverSettedUpSuccessFully));		
	    	intent.putExtra("btnNm1", "Close");	 
	    	intent.putExtra("btnNm2", "Continue");	 	
	    	startActivityTranslucent(intent); 	 
	    }		
	}

	/**
	 * Called by the receiver while it is registered (between onStart and onStop). It redraws the
	 * header, which also restarts the vital timers.
	 */
	@Override
	public void onUserDataUpdate() {
		
		updateHeader();
	}
}
