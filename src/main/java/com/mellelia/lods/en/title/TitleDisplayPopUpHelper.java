/*
 * Static launchers for the title pop-ups. Each one starts a translucent activity for result with
 * its own request code, so the calling activity's onActivityResult can tell the pop-ups apart.
 * Extras are written under string keys that the receiving pop-ups must read with the same
 * spelling. For equipping, the caller launches each step after the previous one returns: details,
 * then confirmation, then final confirmation, then completion.
 */
package com.mellelia.lods.en.title;

import android.content.Intent;
import android.os.Bundle;

import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.activities.LDActivity;
import com.mellelia.lods.en.custom.activities.LDPopAcknowledgement;
import com.mellelia.lods.en.model.Title;

import java.util.ArrayList;

public class TitleDisplayPopUpHelper {
	
	/**
	 * These codes share one onActivityResult with LDTabTopObtainableTitles's own code 12012, so
	 * all of them must stay distinct.
	 */
	public static final int REQUESTCODE_INFO_DETAILS = 12001;
	public static final int REQUESTCODE_EQUIP_CONFIRM_POP = 12002;
	public static final int REQUESTCODE_EQUIPMENT_FINAL_CONFIRM = 12003;
	public static final int REQUESTCODE_EQUIPMENT_COMPLETE = 12004;
	public static final int REQUESTCODE_GET_TITLE = 12011;
	public static final String EXTRA_TITLES = "titles";
	
	/**Starts the Title Details PopUp screen
	 * @param activity - LDActivity context
	 * @param mTitle - incoming title details
	 * @param currentTitleID - last recorded equipped title
	 * @param popType - type of the Pop-up
	 */
	public static void showInfoDetailsPopUp(LDActivity activity, Title mTitle,int currentTitleID,int popType){
		// Passes -1L as the equip duration because this overload takes none.
		showInfoDetailsPopUp(activity, mTitle, currentTitleID, -1L, popType);
	}
	
	public static void showInfoDetailsPopUp(LDActivity activity,Title mTitle,int currentTitleID,long duration,int popType){
		Intent intent = new Intent(activity,LDPopTitleDetails.class);
    	intent.putExtra("LDPopTitleDetails.title", mTitle);
    	intent.putExtra("LDPopTitleDetails.popType",popType);
    	intent.putExtra("LDPopTitleDetails.currentTitleID", currentTitleID);
    	intent.putExtra("LDPopTitleDetails.equipSec", duration);
    	activity.startActivityForResultTranslucent(intent, REQUESTCODE_INFO_DETAILS);
    }
	
	/**Start the Confirmation PopUp.
	 * @param oldTitle - previously equipped hero title
	 * @param newTitle - newly equipped title
	 */
	public static void showEquipmentConfirmationPopUp(LDActivity activity,Title oldTitle,Title newTitle){
		Intent confirmPopUp = new Intent(activity,LDPopTitleEquipConfirmation.class);
		confirmPopUp.putExtra(LDPopTitleEquipConfirmation.EXTRA_CURRENT_TITLE, oldTitle);
		confirmPopUp.putExtra(LDPopTitleEquipConfirmation.EXTRA_NEXT_TITLE, newTitle);
		// The result comes back to the caller under REQUESTCODE_EQUIP_CONFIRM_POP, with the
		// confirmation's incoming intent as its data.
		activity.startActivityForResultTranslucent(confirmPopUp,REQUESTCODE_EQUIP_CONFIRM_POP);
	}
	
	public static void showEquipmentFinalConfirmationPopUp(LDActivity activity,Title newTitle){
		Intent confirmPopUp = new Intent(activity,LDPopEquipFinalConfirmation.class);
		// Only the new title's equip duration and id are sent, not the whole Title object.
		confirmPopUp.putExtra("LDPopEquipFinalConfirmation.durationDate", newTitle.getEquipDuration());
		confirmPopUp.putExtra("LDPopEquipFinalConfirmation.titleId", newTitle.getTitleId());
		activity.startActivityForResultTranslucent(confirmPopUp,REQUESTCODE_EQUIPMENT_FINAL_CONFIRM);
	}
	
	public static void showEquipmentCompletePopUp(LDActivity activity){
		Intent completePopUp = new Intent(activity,LDPopAcknowledgement.class);
    	completePopUp.putExtra(LDPopAcknowledgement.KEY_EXTRA_LAYOUT, R.layout.lu_pop_title_equip_accept);
    	// Both texts are resolved from the launching activity's resources before the intent is
    	// sent.
    	completePopUp.putExtra("title", activity.getString(R.string.pop_title_equip_complete_title));
    	completePopUp.putExtra("msg", activity.getString(R.string.pop_title_equip_complete_msg));
    	activity.startActivityForResultTranslucent(completePopUp,REQUESTCODE_EQUIPMENT_COMPLETE);
	}
	
	public static void showGetTitleForMission(LDActivity activity,Bundle bundle){
		// The bundle must hold a non-empty list under EXTRA_TITLES, or the cast or remove(0) below
		// fails.
		ArrayList<Title> titles = (ArrayList<Title>) bundle.getSerializable(TitleDisplayPopUpHelper.EXTRA_TITLES);
		// The first title is removed from the list inside the bundle itself, so the rest travel on
		// with it as "rewardsBundle". For example, 3 titles show the first and leave 2. When the
		// last one is taken, the key is dropped from the bundle.
		Title veryFirstTitle = titles.remove(0);
		if(titles.isEmpty()){
			bundle.remove(TitleDisplayPopUpHelper.EXTRA_TITLES);
		}
		Intent intent = new Intent(activity, LDPopTitleDetails.class);
		intent.putExtra("LDPopTitleDetails.popType", 2);
		intent.putExtra("LDPopTitleDetails.title",veryFirstTitle);
		intent.putExtra("rewardsBundle", bundle);
		activity.startActivityForResultTranslucent(intent, REQUESTCODE_GET_TITLE);
	}
}
