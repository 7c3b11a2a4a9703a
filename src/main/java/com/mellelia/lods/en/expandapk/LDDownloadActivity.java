package com.mellelia.lods.en.expandapk;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.mellelia.lods.en.LDSplash;
import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.activities.LDActivity;
import com.mellelia.lods.en.custom.activities.LDPopConfirmation;
import com.mellelia.lods.en.utils.volley.RequestManager;

import java.util.List;

/**
 * The customized APK Downloader activity class
 * It uses:
 *   1. Volley for downloading tasks
 *   2. Adapter to manage pages in downloading activity
 *   3. Adapter has fragment(s) for each loadable page
 *
 */
public class LDDownloadActivity extends LDActivity {

	/**
	 * Tag for log messages, taken from the class name.
	 */
	final static String LOG_TAG = LDDownloadActivity.class.getSimpleName();

	/**
	 * Extra keys the caller must use when starting this activity; onCreate reads each one back
	 * with the same key.
	 */
	public static final String INTENT_RESOURCE_LIST = "resourceList";
	public static final String INTENT_TUTORIAL_FLAG = "tutorialFlag";
	public static final String INTENT_USER_CODE     = "userCode";
	public static final String INTENT_TOTAL_SIZE    = "totalSize";
	public static final String INTENT_DONE_COUNT    = "doneCount";

	/* For reconnect error handling */
	private static final int REQUEST_INIT_ERROR = 0;

	/**
	 * Result codes the confirmation popup returns for its buttons: OK sends cancel, which exits
	 * the app, and retry sends retry, which re-queues the downloads.
	 */
	private static final int RESULT_INIT_RETRY  = 2;
	private static final int RESULT_INIT_CANCEL = 1;

	private Listener responseListener;

	private ErrorListener responseErrorListener;

	/* View Pager */
	private ViewPager viewPager;

	// APK download view variables
	ViewGroup dlStatusGroup;
	View startButton;
	private ProgressBar overallProgress;
	private TextView overallPercent;

	// APK file information
	private List resourceList;
	private int tutorialFlag;
	private String userCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.ld_download);

		findViews();

		// Intent instantiation
		Intent intent = getIntent();
		resourceList = intent.getParcelableArrayListExtra(INTENT_RESOURCE_LIST);
		// Defaults to -1 when the extra is absent; the value is only handed on to LDSplash when
		// the download finishes.
		tutorialFlag = intent.getIntExtra(INTENT_TUTORIAL_FLAG, -1);
		userCode     = intent.getStringExtra(INTENT_USER_CODE);

		//setup overall progress
		int totalDownload = intent.getIntExtra(INTENT_TOTAL_SIZE, 0);
		int doneDownload  = intent.getIntExtra(INTENT_DONE_COUNT, 0);

		// The bar counts resources, not bytes: max is the total and progress starts at those
		// already done, and each successful response adds one. With a total of 10 and 4 done, it
		// shows 40%.
		overallProgress.setMax(totalDownload);
		overallProgress.setProgress(doneDownload);


		startButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finishDownload();
			}
		});

		//setup view pager
		LDDownloadWarriorPageAdapter adapter =
				new LDDownloadWarriorPageAdapter(getSupportFragmentManager(), this);
		viewPager.setAdapter(adapter);
		viewPager.setPageTransformer(true, new LDDownloadWarriorPageTransformer());

		// Shows the starting percentage before any response arrives.
		updateOverallProgress();

		// initialize resources needed for downloading
		initListeners();

		// Must run after initListeners, because each request keeps the listener fields as they are
		// when it is built.
		dispatchDownloads();
	}

	@Override
	protected void onStop() {
		super.onStop();

		// Cancel any pending requests when shutting down.
		RequestManager.cancelPersistentRequests(this);

		// Leaving the screen cancels queued downloads and ends the activity, so no callback
		// reaches a stopped activity.
		finish();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Back exits the whole app rather than returning to an earlier screen.
		exitApplication();
	}

	/*
	 * Binds the views of the layout
	 */
	private void findViews() {
		dlStatusGroup =
				findViewById(R.id.dlStatusGroup);
		startButton =
				findViewById(R.id.dlStartBtn);
		overallProgress =
				findViewById(R.id.download_overall_progress);
		overallPercent =
				findViewById(R.id.download_overall_percent);
		viewPager =
				findViewById(R.id.viewPager);

	}

	/* Initialize all listeners needed for volley downloading */
	private void initListeners() {
		/* Response listener */
		responseListener = new Listener<Downloadable>() {
			@Override
			public void onResponse(Downloadable response) {
				// The database entry is written before progress is counted.
				Downloadable.updateDbEntry(response);

				updateDownloads();
			}
		};


		/* Response error listener */
		responseErrorListener = new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				showErrorPopup(getResourceString(R.string.dialog_title_connection),
						getErrorString(error));

				// Cancel any pending requests.
				RequestManager.cancelPersistentRequests(LDDownloadActivity.this);
			}
		};

	}


	/* Advances overall progress and shows the start button once all downloads are done */
	final void updateDownloads() {
		// update overall progress
		overallProgress.incrementProgressBy(1);
		updateOverallProgress();

		// if we're done then show relevant buttons
		if (overallProgress.getProgress() >= overallProgress.getMax()) {
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {

					startButton.setVisibility(View.VISIBLE);
					dlStatusGroup.setVisibility(View.GONE);
				}
			}, 1000);
		}
	}


	final void finishDownload() {
		// LDSplash chooses the next screen from the user code and the tutorial flag.
		startActivity(LDSplash.getNextActivityIntent(this, userCode, tutorialFlag));
		finish();
	}

	/* Ends the application through the splash screen. */
	private void exitApplication() {
		// Cancel any pending requests when shutting down.
		RequestManager.cancelPersistentRequests(this);

		// LDSplash is brought to the top with finish_app set, and CLEAR_TOP closes the activities
		// above it.
		setIsEndApplication(true);
		Intent intent = new Intent(getApplicationContext(), LDSplash.class);
		intent.putExtra("finish_app", true);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

	/* Updates overall progress with relevant values */
	private void updateOverallProgress() {
		// Integer percent, truncated: 7 of 9 gives 700 / 9 = 77.
		final int percent = (overallProgress.getProgress() * 100) / overallProgress.getMax();
		overallPercent.setText(percent +"%");
	}

	/* Shows error popup with a title and message */
	final void showErrorPopup(String title, String message) {
		Intent intent = new Intent(this, LDPopConfirmation.class);
		intent.putExtra("title", title);
		intent.putExtra("msg", message);
		intent.putExtra("btnNm1", getString(R.string.btn_method_ok));
		intent.putExtra("btnNm1ResultCode", RESULT_INIT_CANCEL);
		intent.putExtra("btnNm2", getString(R.string.btn_method_retry));
		intent.putExtra("btnNm2ResultCode", RESULT_INIT_RETRY);
		startActivityForResult(intent, REQUEST_INIT_ERROR);
	}

	/* Returns correct error message based on network connectivity issue */
	final String getErrorString(VolleyError error) {
		// The server message is used when the error is null or of no listed type.
		int resId = R.string.error_server;

		if (error != null) {
			// NoConnectionError extends NetworkError in Volley, so it must be tested first or it
			// would get the network message.
			if (error instanceof NoConnectionError) {
				resId = R.string.error_no_connection;
			}
			else if (error instanceof NetworkError || error instanceof AuthFailureError) {
				resId = R.string.error_network;
			}
			else if (error instanceof TimeoutError) {
				resId = R.string.error_timed_out;
			}
		}

		return getString(resId);
	}


	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
		// Popup for network error, retry or cancel button
		case REQUEST_INIT_ERROR:
			switch (resultCode) {
				case RESULT_INIT_RETRY:
					dispatchDownloads();
					break;

				case RESULT_INIT_CANCEL:
				// Any result other than retry exits the app.
				default:
					exitApplication();
					break;
			}
			break;

		default:
			break;
    	}
    }

	/* Queues every resource that is not downloaded yet */
	private void dispatchDownloads() {

		// Only resources not yet downloaded are queued, so a retry resumes rather than restarts.
		for (Downloadable resource : (List<Downloadable>) resourceList) {

			if (!resource.isDownloaded()) {
				LDDownloadRequest request =
						new LDDownloadRequest(resource, responseListener, responseErrorListener);

				RequestManager.getPersistentQueue(this).add(request);
			}

		}
	}
}
