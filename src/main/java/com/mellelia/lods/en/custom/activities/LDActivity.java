package com.mellelia.lods.en.custom.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mellelia.lods.en.App;
import com.mellelia.lods.en.R;
import com.mellelia.lods.en.animation.LDFrameAnimation;
import com.mellelia.lods.en.animation.LDProgressAnimation;
import com.mellelia.lods.en.animation.LDTweenAnimation;
import com.mellelia.lods.en.db.dao.MainSettingDAO;
import com.mellelia.lods.en.utils.Cleanable;
import com.mellelia.lods.en.utils.LDGlobals;
import com.mellelia.lods.en.utils.LDSoundManager;
import com.mellelia.lods.en.utils.loopj.LDImageAsyncHttpClient;
import com.mellelia.lods.en.utils.volley.ApiResponseHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of every screen: a message handler that calls handle(), a content container, translucent
 * starts for pop-ups, resource shortcuts, the news badge and the release helpers screens call
 * from onDestroy. While a screen is in front the app counts as visible, so API results are
 * delivered at once; results that arrived while it was hidden are posted on resume.
 */
public class LDActivity extends FragmentActivity {

	protected ViewGroup container;

	/** Image downloads running for this screen; releaseImageAsyncHttpClient cancels them. */
	public final List<LDImageAsyncHttpClient> ldImageAsyncHttpClients = new ArrayList<LDImageAsyncHttpClient>();

	/** Set when the app is being closed: leaving a screen then stops the music instead of pausing it. */
	private static boolean isEndApplication;

	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			handle(msg);
		}
	};

	/**
	 * Receives the messages sent to handler. Does nothing by default.
	 */
	protected void handle(Message msg) {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LDGlobals.setLDActivity(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		LDGlobals.setLDActivity(this);
		App.setApplicationVisibility(true);
		ApiResponseHandler.postPendingRunnables(this, handler);
		startBgm();
		LDSoundManager.allowSoundEffects(true);
	}

	/**
	 * Plays the screen's music; screens with music of their own override it. By default the music
	 * that was playing goes on.
	 */
	protected void startBgm() {
		LDSoundManager.playBackgroundMusic(getApplicationContext());
	}

	@Override
	protected void onPause() {
		App.setApplicationVisibility(false);
		pauseBgm();
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// The next screen of the game resumes before this one stops: only when none did has the game left.
		if (!App.isApplicationVisible()) {
			LDSoundManager.allowSoundEffects(false);
		}
	}

	@Override
	protected void onDestroy() {
		handler.removeCallbacksAndMessages(null);
		if (LDGlobals.getLDActivity() == this) {
			LDGlobals.setLDActivity(null);
		}
		super.onDestroy();
	}

	protected void pauseBgm() {
		if (isEndApplication) {
			LDSoundManager.stopBackgroundMusic(getApplicationContext());
		} else {
			LDSoundManager.pauseBackgroundMusic(getApplicationContext());
		}
	}

	protected void setIsEndApplication(boolean endApplication) {
		isEndApplication = endApplication;
	}

	/**
	 * Cancels the image downloads the screen still has running.
	 */
	protected void releaseImageAsyncHttpClient(Context context) {
		for (LDImageAsyncHttpClient client : new ArrayList<LDImageAsyncHttpClient>(ldImageAsyncHttpClients)) {
			client.cancelRequests(context, true);
		}
		ldImageAsyncHttpClients.clear();
	}

	/**
	 * Leaves the screen; screens override it to set a result or open another page first.
	 */
	protected void back() {
		finish();
	}

	/**
	 * Inflates the layout into the container, or makes it the content view when there is none.
	 */
	protected void setContent(int layoutResID) {
		if (container == null) {
			setContentView(layoutResID);
			return;
		}
		View view = LayoutInflater.from(this).inflate(layoutResID, null);
		container.addView(view, 0, LDGlobals.MATCH_PARENT);
	}

	/**
	 * Starts a pop-up over this screen, which stays visible behind it.
	 */
	public void startActivityTranslucent(Intent intent) {
		startActivity(intent);
		overridePendingTransition(0, 0);
	}

	public void startActivityForResultTranslucent(Intent intent, int requestCode) {
		startActivityForResult(intent, requestCode);
		overridePendingTransition(0, 0);
	}

	public String getResourceString(int resId) {
		return getResources().getString(resId);
	}

	public String[] getResourceStringArray(int resId) {
		return getResources().getStringArray(resId);
	}

	public int[] getResourceIntArray(int resId) {
		return getResources().getIntArray(resId);
	}

	/**
	 * Shows the unread news count, kept by MainSettingDAO, on the news tab of the footer.
	 */
	public void updateNewsCount() {
		View newsTab = findViewById(R.id.btn_main_menu_news);
		if (newsTab instanceof TextView) {
			int count = MainSettingDAO.getUnreadNewsCount();
			String label = getResourceString(R.string.main_menu_news);
			((TextView) newsTab).setText(count > 0 ? label + " (" + count + ")" : label);
		}
	}

	protected void releaseList(List list) {
		if (list != null) {
			list.clear();
		}
	}

	protected void releaseAnimation(Animation animation) {
		if (animation != null) {
			animation.setAnimationListener(null);
			animation.cancel();
		}
	}

	protected void releaseProgressAnimation(LDProgressAnimation animation) {
		if (animation != null) {
			animation.release();
		}
	}

	protected void releaseTweenAnimation(LDTweenAnimation animation) {
		if (animation != null) {
			animation.release();
		}
	}

	protected void releaseLDAnimation(LDFrameAnimation animation) {
		if (animation != null) {
			animation.release();
		}
	}

	protected void releaseLinearLayout(LinearLayout layout) {
		releaseViewGroup(layout);
	}

	protected void releaseListView(ListView listView) {
		if (listView != null) {
			listView.setOnItemClickListener(null);
			listView.setAdapter(null);
		}
	}

	protected void releaseViewGroup(ViewGroup group) {
		if (group != null) {
			cleanupView(group);
			group.removeAllViews();
		}
	}

	protected void releaseView(View view) {
		if (view != null) {
			cleanupView(view);
			view.setBackgroundDrawable(null);
		}
	}

	/**
	 * Calls cleanup() on the view and on every Cleanable view below it.
	 */
	protected void cleanupView(View view) {
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				cleanupView(group.getChildAt(i));
			}
		}
		if (view instanceof Cleanable) {
			((Cleanable) view).cleanup();
		}
	}
}
