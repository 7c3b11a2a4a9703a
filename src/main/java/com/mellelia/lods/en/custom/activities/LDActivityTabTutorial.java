/*
 * Shows the tutorial header on top of a tab screen and lets the player skip the current tutorial
 * step. onCreate hides the normal header bar, the history button and the section skip button,
 * turns the user's tutorial flag into a percentage, and animates the progress bar to it. The Skip
 * link opens a confirmation dialog, and confirming it calls skipTutorial to send the skip request.
 * On success, or on an error that still carries a server response, showNextTutorialPage starts the
 * activity that LDSplash picks for the current flag and finishes this one.
 */
package com.mellelia.lods.en.custom.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import com.android.volley.VolleyError;
import com.mellelia.lods.en.LDSplash;
import com.mellelia.lods.en.R;
import com.mellelia.lods.en.animation.LDProgressAnimation;
import com.mellelia.lods.en.custom.views.LDTextViewBold;
import com.mellelia.lods.en.objects.LDUser;
import com.mellelia.lods.en.utils.LDConstants.TutorialFlag;
import com.mellelia.lods.en.utils.LDGlobals;
import com.mellelia.lods.en.utils.OnControlledClickListener;
import com.mellelia.lods.en.utils.dialog.LDDialog;
import com.mellelia.lods.en.utils.dialog.LDDialog.LDSimpleDialogCallback;
import com.mellelia.lods.en.utils.dialog.LDDialogManager;
import com.mellelia.lods.en.utils.volley.ApiResponseHandler;
import com.mellelia.lods.en.utils.volley.RequestManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.codehaus.jackson.JsonNode;

public class LDActivityTabTutorial extends LDActivityTab {

	/** Set when the screen was reopened from the recent-apps list instead of by the tutorial. */
	protected boolean hasFromHistoryFlag;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// This is computed before super.onCreate, so the flag is already set for anything that
		// runs during the superclass setup.
		hasFromHistoryFlag = (getIntent().getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0;
		super.onCreate(savedInstanceState);
		
        findViewById(R.id.main_layout).setVisibility(View.VISIBLE);
        findViewById(R.id.header_bar).setVisibility(View.INVISIBLE);
		findViewById(R.id.header_bar).setVisibility(View.INVISIBLE);
		findViewById(R.id.btnHistory).setVisibility(View.GONE);
		
		findViewById(R.id.btnsection_skip).setVisibility(View.INVISIBLE);
		
		LDProgressAnimation progressbar = new LDProgressAnimation((ProgressBar)
				findViewById(R.id.progressbar_animation));
		
		View tutorialHeader = findViewById(R.id.tutorial_header);
		tutorialHeader.setVisibility(View.VISIBLE);
    	// Set Header Text
    	setHeader(tutorialHeader);	    	
    	// Set Progress
    	int maxTutorialFlag = TutorialFlag.values().length - 2;
    	// The maximum is the number of TutorialFlag constants minus two, and both operands are
    	// cast to double so the division does not truncate to 0. For example, with 12 constants
    	// the maximum is 10, so a flag of 5 gives 5.0 / 10.0 * 100 = 50. A flag of 0 gives 0.
    	int progress = (int)((double)LDUser.TUTORIAL_FLAG / (double)maxTutorialFlag * 100);
	    progressbar.setCurrentProgress(progress);
	    tutorialHeader.findViewById(R.id.txtTutorialTitle).setClickable(false);
	    tutorialHeader.findViewById(R.id.txtTutorialText).setClickable(false);
	    tutorialHeader.findViewById(R.id.progressOverlay).setClickable(false);
        
	    progressbar.isMovementAscending(true);
		progressbar.increaseMovementAtGivenTimeLimit(9, 2);
		
		progressbar.setCurrentProgress(progress, 100L);
		
		((LDTextViewBold)findViewById(R.id.lblProgressText)).setText("" + progress);
		
    	// The confirm button dismisses the dialog and calls skipTutorial. The negative button only
    	// dismisses it, and cancelling does nothing.
    	findViewById(R.id.txtSkip).setOnClickListener(new OnControlledClickListener() {
			
			@Override
			public void onControlledClick(View v) {
				// show confirmation dialog
				final LDDialog dialog = LDDialogManager.getDialog(1);
		        dialog.setTitle(getResourceString(R.string.tap_done));
		        dialog.setMessage(getResourceString(R.string.confirm_tutorial_complete));
		        dialog.setPositiveText(getResourceString(R.string.yes));
		        dialog.setNegativeText(getResourceString(R.string.txt_tutorial_incomplete));
		        // The negative button gets the dark gray background only when the application name
		        // matches this exact string. Otherwise the dialog keeps its default background.
		        if (LDGlobals.getApplicationName().equals("Lord of the Dragons"))
		        {
		        	dialog.setNegativeBG(R.drawable.bg_btn_dark_gray);
		        }
		        dialog.setDialogCallback(new LDSimpleDialogCallback() {
					
					@Override
					public void onDialogPositiveClicked(String tag, Bundle dialogState) {
						// Close dialog
		        		dialog.dismiss();
		        		
		        		// Send out skip request
		        		skipTutorial();
					}
					
					@Override
					public void onDialogNegativeClicked(String tag, Bundle dialogState) {
						// Close dialog
		        		dialog.dismiss();
					}
					
					@Override
					public void onDialogCancelled(String tag, Bundle dialogState) {
						// Do nothing
					}
				});
		        
	        	// The tag names this dialog fragment inside the support fragment manager.
	        	dialog.show(getSupportFragmentManager(), "tutorial_skip_confirm");

			}
		});
	}
	
	/**
	 * Posts the user's current tutorial flag as "tutorialFlag" to the "skip" action of the
	 * "tutorial" API. Both outcomes are handled in the response handler below.
	 */
	final void skipTutorial()
	{
		List<NameValuePair> data = new ArrayList<NameValuePair>();
        data.add(new BasicNameValuePair("tutorialFlag", String.valueOf(LDUser.TUTORIAL_FLAG)));    
        
        RequestManager.sendApiRequest("tutorial",
                		"skip", data,
                		new ApiResponseHandler(this, true) {
                	@Override
                	public void onSuccess(JsonNode response)
                	{
                		// If action successful, direct player to next tutorial page
                		showNextTutorialPage(TutorialFlag.WARRIOR_ASSIGNED);
                	}
                	
                	// A non-null response means the server did answer, and this is treated the
                	// same as success. The default error dialog is shown only when there is no
                	// response body at all.
                	@Override
                	public void onError(VolleyError error, JsonNode response, String message)
                	{
                		// If the server sent a response, take the user to the next page
                		if (response != null)
                		{
                			showNextTutorialPage(TutorialFlag.WARRIOR_ASSIGNED);
                		}
                		
                		// Otherwise show the default error dialog
                		else
                		{
                			showDefaultErrorDialog(LDActivityTabTutorial.this, response, message);
                		}
                	}
                });
	}
	
	/**
	 * Leaves the player where they are when their tutorial flag is below the progress value the
	 * target page expects. For example, if the page expects 4 and the flag is 3, nothing happens.
	 * At 4 or higher, the next activity starts.
	 */
	public void showNextTutorialPage(TutorialFlag tutorialPage)
	{
		if (LDUser.TUTORIAL_FLAG < tutorialPage.getProgress())
		{
			// We aren't where the page expects us to be; do nothing
			return;
		}
		
		// The next screen is chosen from the current flag, not from the tutorialPage argument.
		// Calling finish removes this tutorial screen from the back stack.
		startActivity(LDSplash.getNextActivityIntent(this, null, LDUser.TUTORIAL_FLAG));
		finish();
	}

}
