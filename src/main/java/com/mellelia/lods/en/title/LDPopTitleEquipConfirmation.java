/*
 * Shows the currently equipped title beside the title about to replace it and asks the player to
 * confirm the swap. Both titles arrive as serializable intent extras, and setDetails fills two
 * matching sub-layouts from them. Confirming opens a final confirmation pop-up through
 * TitleDisplayPopUpHelper. Only an OK result from that pop-up is passed back as RESULT_OK, while
 * the close button and back key return RESULT_CANCELED. Each result reuses the incoming intent, so
 * the caller can read both title extras from it again.
 */
package com.mellelia.lods.en.title;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.activities.LDActivityPop;
import com.mellelia.lods.en.custom.views.LDTextViewBold;
import com.mellelia.lods.en.model.Title;
import com.mellelia.lods.en.utils.OnControlledClickListener;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;

public class LDPopTitleEquipConfirmation extends LDActivityPop {
	public static final String EXTRA_CURRENT_TITLE = "LDPopTitleEquipConfirmation.currentTitle";
	public static final String EXTRA_NEXT_TITLE = "LDPopTitleEquipConfirmation.newTitle";
	
	private Title currentTitle;
	/**
	 * Kept after onCreate because the confirm click sends it on to the final confirmation pop-up.
	 */
	Title newTitle;
	private View confirmButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContent(R.layout.lu_pop_title_equip_confirmation2);
		
		View currentTitleLayout = findViewById(R.id.currentTitle);
		View newtitleLayout = findViewById(R.id.newTitle);
		
		// setDetails reads fields from both titles, so a caller must supply both extras or
		// onCreate fails with a NullPointerException.
		currentTitle = (Title)getIntent().getSerializableExtra(EXTRA_CURRENT_TITLE);
		newTitle = (Title)getIntent().getSerializableExtra(EXTRA_NEXT_TITLE);
		
		//Initialize and assign listeners
		findViewById(R.id.button_close).setOnClickListener(new OnControlledClickListener() {
			@Override
			public void onControlledClick(View v) {
				// Returning the original intent rather than a new one lets the caller read
				// EXTRA_NEXT_TITLE from the result data. LDTabTopObtainableTitles does this on
				// RESULT_CANCELED to reopen the details pop-up.
				setResult(RESULT_CANCELED,getIntent());
				back();
			}
		});
		
		confirmButton = findViewById(R.id.button_obtain_confirm);
		confirmButton.setOnClickListener(new OnControlledClickListener() {
			
			@Override
			public void onControlledClick(View v) {
				//Disable temporarily
				v.setClickable(false);
				TitleDisplayPopUpHelper.showEquipmentFinalConfirmationPopUp(LDPopTitleEquipConfirmation.this,newTitle);
			}
		});
		//Assign details
		setDetails(currentTitleLayout,currentTitle);
		setDetails(newtitleLayout,newTitle);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The button is re-enabled whether the final pop-up was accepted or dismissed.
		confirmButton.setClickable(true);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result other than OK leaves this pop-up open, so the player can confirm again or close
		// it.
		switch(requestCode){
		case TitleDisplayPopUpHelper.REQUESTCODE_EQUIPMENT_FINAL_CONFIRM:
			if(resultCode  == RESULT_OK){
				setResult(RESULT_OK, getIntent());
				back();
			}
			break;
		}
	}
	
	/**
	 * Each field is looked up by the same ids inside titleView, so both blocks must use layouts
	 * with those ids. The remaining-time view is made visible explicitly for both titles.
	 */
	private void setDetails(View titleView,Title title){
		LDTextViewBold directBoldText = (LDTextViewBold)titleView.findViewById(R.id.title_name);
		directBoldText.setText(title.getTitleName());
		
		LDNetworkImageView imageView = (LDNetworkImageView)(titleView.findViewById(R.id.title_image));
		imageView.setImageUrl(title.getTitleImage());
		
		directBoldText = (LDTextViewBold)titleView.findViewById(R.id.title_element);
		directBoldText.setText(title.getTitleElement());
		
		directBoldText = (LDTextViewBold)titleView.findViewById(R.id.title_rank);
		directBoldText.setText(title.getTitleRank());
		
		directBoldText = (LDTextViewBold)titleView.findViewById(R.id.effect_percentage);
		directBoldText.setText(title.getEffect());
		
		directBoldText = (LDTextViewBold)titleView.findViewById(R.id.effect_description);
		directBoldText.setText(title.getRankBonus());
		
		directBoldText = (LDTextViewBold)titleView.findViewById(R.id.remaining_time);
		directBoldText.setText(title.getEquipDuration());
		directBoldText.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void onBackPressed() {
		// The result is set before super.onBackPressed so that it is recorded before the activity
		// finishes.
		setResult(RESULT_CANCELED,getIntent());
		super.onBackPressed();
	}
}
