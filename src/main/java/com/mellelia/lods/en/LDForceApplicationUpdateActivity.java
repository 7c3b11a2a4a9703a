/*
 * Shows a full-screen notice that the app must be updated. It displays a message and a button
 * whose label comes from the intent extras, and the button opens the extra URL through a chooser.
 * Each time the screen is restarted, getUser is requested. The screen closes only if that
 * succeeds, and it stays open on error.
 */
package com.mellelia.lods.en;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.mellelia.lods.en.custom.activities.LDActivityFullScreen;
import com.mellelia.lods.en.utils.LDUtilities;
import com.mellelia.lods.en.utils.OnControlledClickListener;
import com.mellelia.lods.en.utils.volley.ApiResponseHandler;
import com.mellelia.lods.en.utils.volley.RequestManager;

import org.codehaus.jackson.JsonNode;

public class LDForceApplicationUpdateActivity extends LDActivityFullScreen {
	
	/**
	 * Intent extra keys that the launching code must use to supply the store URL, button label and
	 * message.
	 */
	public final static String INTENT_FORCEUPDATE_URL   = "VerUp-URL";
	public final static String INTENT_FORCEUPDATE_TITLE = "VerUp-URL-Title";
	public final static String INTENT_FORCEUPDATE_MESSAGE = "VerUp-Message";
	
    /**
     * Stays null when the intent carries no extras. It is read only when the button is clicked.
     */
    String url;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.setContentView(R.layout.ld_force_application_update);
		
		// Runs after setContentView because findViewById needs the inflated layout.
		setupContents(this.getIntent());
	}

	@Override
	protected void onRestart() {
		
		super.onRestart();
		
		// Close this screen once getUser succeeds
		RequestManager.sendApiRequest("api", "getUser", new ApiResponseHandler(this) {
			@Override
			public void onSuccess(JsonNode objJSON) {
				
			        finish();
			}

			@Override
			public void onError(VolleyError error, JsonNode objJSON, String responseString) {
				
				// 処理なし
			}
		});
	}
	
	private void setupContents(Intent intent) {
		
		String title   = null;
		String message = null;
		
		Bundle bundle = intent.getExtras();
		
		if (bundle != null) {
			
			title   = bundle.getString(INTENT_FORCEUPDATE_TITLE);
			// An empty or missing label is shown as "--". The message gets the same treatment
			// below.
			title   = LDUtilities.setDefaultValueIfEmpty(title, "--");

			message = bundle.getString(INTENT_FORCEUPDATE_MESSAGE);
			message = LDUtilities.setDefaultValueIfEmpty(message, "--");
			
			url     = bundle.getString(INTENT_FORCEUPDATE_URL);
		}
		
		TextView tv = (TextView) findViewById(R.id.textView);
		tv.setText(message);
		
		Button btn = (Button) findViewById(R.id.update_btn);
		btn.setText(title);
		btn.setOnClickListener(new OnControlledClickListener() {
			@Override
			public void onControlledClick(View v) { 
		        Intent intent2 = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				// The viewer starts in its own task and is kept out of the recents list.
				intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
				// A null title gives the chooser its default heading.
				startActivity(Intent.createChooser(intent2, null));
			}
		});
	}
}
