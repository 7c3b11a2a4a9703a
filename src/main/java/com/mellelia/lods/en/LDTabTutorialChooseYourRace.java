/*
 * Shows six race images on the tutorial race screen. Tapping one disables all of them and opens
 * LDPopTutorialConfirm with a title, a question built from the race name, the race label and the
 * race id. When the popup returns OK, the intent it hands back is started as the next screen and
 * this one finishes. When it is canceled, the images become tappable again.
 */
package com.mellelia.lods.en;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.mellelia.lods.en.custom.activities.LDActivityTabTutorial;
import com.mellelia.lods.en.utils.LDGlobals;
import com.mellelia.lods.en.utils.LDGlobals.LODReleaseTarget;
import com.mellelia.lods.en.utils.OnControlledClickListener;

/** 種族選択画面のActivityClass。 */
public class LDTabTutorialChooseYourRace extends LDActivityTabTutorial {
	/**
	 * Race ids 1 to 6, sent to the confirm popup as strings in "race_id", so DWARF becomes "5".
	 */
	public static final int HUMAN_MALE = 1;
	public static final int HUMAN_FEMALE = 2;
	public static final int DARK_ELF = 3;
	public static final int FEMALE_ELF = 4;
	public static final int DWARF = 5;
	public static final int OGRE = 6;
	
	private static final int REQUEST_CODE_CONFIRM_CHOOSE_YOUR_RACE = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tutorial_page05);
		
		// Each image passes its own name resource and id to setIntentToGo, and only these two
		// arguments differ between the six listeners.
		findViewById(R.id.iv_human_male).setOnClickListener(new OnControlledClickListener() {
			@Override
			public void onControlledClick(View v) {
				setIntentToGo(R.string.human, HUMAN_MALE);
			}
		});
		
		findViewById(R.id.iv_human_female).setOnClickListener(new OnControlledClickListener() {
			@Override
			public void onControlledClick(View v) {
				setIntentToGo(R.string.human_female, HUMAN_FEMALE);
			}
		});
		
		findViewById(R.id.iv_elf).setOnClickListener(new OnControlledClickListener() {
			@Override
			public void onControlledClick(View v) {
				setIntentToGo(R.string.dark_elf, DARK_ELF);
			}
		});
		
		findViewById(R.id.iv_elf_female).setOnClickListener(new OnControlledClickListener() {
			@Override
			public void onControlledClick(View v) {
				setIntentToGo(R.string.elf_female, FEMALE_ELF);
			}
		});
		
		findViewById(R.id.iv_dwarf).setOnClickListener(new OnControlledClickListener() {
			@Override
			public void onControlledClick(View v) {
				setIntentToGo(R.string.dwarf, DWARF);
			}
		});
		
		findViewById(R.id.iv_ogre).setOnClickListener(new OnControlledClickListener() {
			@Override
			public void onControlledClick(View v) {
				setIntentToGo(R.string.ogre, OGRE);
			}
		});
	}
	
	final void setIntentToGo(int raceNameResId, int raceId) {
		Intent intent = new Intent(getApplicationContext(), LDPopTutorialConfirm.class);
		intent.putExtra("title", getResources().getString(R.string.your_race_title));
		// The GLOBAL target puts the phrase first and ends with a question mark, giving
		// "<dialog_msg_choosen> <race>?". Other targets quote the race in 「」 followed by the
		// phrase.
		if(LDGlobals.getLODReleaseTarget() == LODReleaseTarget.GLOBAL){
			intent.putExtra("msg", getApplicationContext().getResources().getString(R.string.dialog_msg_choosen) + " " +getResources().getString(raceNameResId) + "?");
		}else{
			intent.putExtra("msg", "「" + getResources().getString(raceNameResId) + "」" + getResources().getString(R.string.dialog_msg_choosen));	
		}
		// All images are disabled before the popup opens so a second tap cannot open another
		// confirm. Only a canceled result enables them again.
		setRaceClickable(false);
		intent.putExtra("race_label", getResources().getString(raceNameResId));
		intent.putExtra("race_id", String.valueOf(raceId));
		startActivityForResult(intent, REQUEST_CODE_CONFIRM_CHOOSE_YOUR_RACE);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_CONFIRM_CHOOSE_YOUR_RACE) {
			// The intent returned by the popup is started as it stands, so the popup decides the
			// next screen and its extras.
			startActivity(data);
			finish();
		} else if(resultCode == Activity.RESULT_CANCELED && requestCode == REQUEST_CODE_CONFIRM_CHOOSE_YOUR_RACE) {
			setRaceClickable(true);
		}
	}
	
	/**
	 * Covers the same six views that got listeners in onCreate.
	 */
	private void setRaceClickable(boolean isClickable) {
		findViewById(R.id.iv_human_male).setClickable(isClickable);
		findViewById(R.id.iv_human_female).setClickable(isClickable);
		findViewById(R.id.iv_elf).setClickable(isClickable);
		findViewById(R.id.iv_elf_female).setClickable(isClickable);
		findViewById(R.id.iv_dwarf).setClickable(isClickable);
		findViewById(R.id.iv_ogre).setClickable(isClickable);
	}
}
