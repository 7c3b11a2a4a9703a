/*
 * Shows a maintenance notice with an optional schedule and a button that opens a web page. The
 * text comes from intent extras, falling back to string resources and to the site URL from
 * LDConstants when an extra is empty. updateContents runs both at creation and in onNewIntent, so
 * a running instance is refreshed in place. When the user comes back to the screen after it was
 * stopped, onRestart stops the background music and sends them to the splash screen.
 */
package com.mellelia.lods.en;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mellelia.lods.en.custom.activities.LDActivityFullScreen;
import com.mellelia.lods.en.utils.LDConstants;
import com.mellelia.lods.en.utils.LDSoundManager;
import com.mellelia.lods.en.utils.OnControlledClickListener;

/**
 * LDMaintenanceActivity
 * This is activity is displayed while being in maintenance mode
 *
 */

public class LDMaintenanceActivity extends LDActivityFullScreen {

    /**
     * Held as a field because the button's listener reads it at click time, and a later
     * updateContents may replace it.
     */
    String mUrl;
    public static final String INTENT_MAINTENANCE_TITLE = "Maintenance-URL-Title";
    public static final String INTENT_MAINTENANCE_MESSAGE = "Maintenance-Message";
    public static final String INTENT_MAINTENANCE_URL = "Maintenance-URL";
    public static final String INTENT_MAINTENANCE_SCHEDULE = "Maintenance-Schedule";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.widget_maintenance);
        updateContents(getIntent());
    }

    private void updateContents(Intent intent) {
        String title = null;
        String message = null;
        String schedule = null;

        Bundle bundle = intent.getExtras();
        // Without extras, title, message and schedule stay null and mUrl keeps any earlier value,
        // so the defaults below decide what is shown.
        if (bundle != null) {
            title = bundle.getString(INTENT_MAINTENANCE_TITLE);
            message = bundle.getString(INTENT_MAINTENANCE_MESSAGE);
            mUrl = bundle.getString(INTENT_MAINTENANCE_URL);
            schedule = bundle.getString(INTENT_MAINTENANCE_SCHEDULE);
        }

        if (TextUtils.isEmpty(title)) {
            title = getResources().getString(R.string.maintenance_title);
        }

        // The extra info view is made visible only when the default message is used.
        if (TextUtils.isEmpty(message)) {
            message = getResources().getString(R.string.maintenance_info_msg);
            ((TextView) findViewById(R.id.info)).setVisibility(View.VISIBLE);
        }

        if (TextUtils.isEmpty(mUrl)) {
            mUrl = LDConstants.getWebsiteUrl();
        }

        ((TextView) findViewById(R.id.maintenance_notice)).setText(message);
        ((TextView) findViewById(R.id.maintenance_schedule)).setText(schedule);

        Button updateButton = (Button) findViewById(R.id.update);
        updateButton.setText(title);
        updateButton.setOnClickListener(new OnControlledClickListener() {

            @Override
            public void onControlledClick(View v) {

                // The chooser, with no title, lets the user pick the app; NEW_TASK and
                // EXCLUDE_FROM_RECENTS open the page in its own task, kept out of the recents
                // list.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mUrl));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                startActivity(Intent.createChooser(intent, null));
            }

        });
    }

    @Override
    protected void onRestart () {
        super.onRestart();

        //stop the bgm
        LDSoundManager.stopBackgroundMusic(this);

        //go back to splash screen
        Intent intent = new Intent(this, LDSplash.class);
        // CLEAR_TOP removes any activities above an existing splash instance in the task before
        // that instance is shown.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Runs when an intent is delivered to this existing instance instead of creating a new
        // one.
        super.onNewIntent(intent);

        // Handle new Intent
        updateContents(intent);
    }
}
