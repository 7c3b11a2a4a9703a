/*
 * Watches a WebView's page loads, shows a popup for load errors and runs a 15-second timeout for
 * each page. Each page start replaces the running timer with a new TimeoutCountDownTimer, and each
 * page finish cancels it. If the timer fires, it stops loading and notifies the optional timeout
 * listener. The error popup is an activity started from the host activity, carrying a title and a
 * message chosen by error code.
 */
package com.mellelia.lods.en.custom.views;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.CountDownTimer;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mellelia.lods.en.R;
import com.mellelia.lods.en.custom.activities.LDActivity;
import com.mellelia.lods.en.custom.activities.LDPopAcknowledgement;

/**
 * WebViewで通信エラーを感知するためのClient
 */
public class LDWebViewClient extends WebViewClient {

	/**
	 * webviewがあるActivity
	 */
	protected LDActivity activity;

	/**
	 * Null when no timeout is pending; at most one timer exists at a time, because stopTimer runs
	 * before each new one.
	 */
	private CountDownTimer mTimeoutCountDownTimer;
	/**
	 * webviewでtimeoutの場合、このリスナーを起動
	 */
	private OnTimeOutListener onTimeoutListener;

	/**
	 * コンストラクタ
	 * @param activity WebViewがあるActivity
	 */
	public LDWebViewClient(LDActivity activity) {
		this.activity = activity;
	}

	/**
	 * コンストラクタ
	 * @param activity WebViewがあるActivity
	 * @param listener webviewのtimeout感知用リスナー
	 */
	public LDWebViewClient(LDActivity activity, OnTimeOutListener listener) {
		this.activity = activity;
		this.onTimeoutListener = listener;
	}

	@Override
	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
		view.stopLoading();

		Resources resources = activity.getResources();

		String contents;

		// Host lookup and connect failures share one message, a timeout gets another, and any
		// other code gets a generic one; for example ERROR_CONNECT selects ERROR_3046.
		switch (errorCode) {
		case WebViewClient.ERROR_HOST_LOOKUP:
		case WebViewClient.ERROR_CONNECT:
			contents = resources.getString(R.string.ERROR_3046);
			break;
		case WebViewClient.ERROR_TIMEOUT:
			contents = resources.getString(R.string.ERROR_3045);
			break;
		default:
			contents = resources.getString(R.string.ERROR_3020);
		}
		// pop up
		Intent intent = new Intent(activity.getApplicationContext(),
				LDPopAcknowledgement.class);
		intent.putExtra(
				"title",
				resources.getString(R.string.COMMON_007));
		intent.putExtra("msg",
				contents);
		activity.startActivity(intent);
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		// Each page start, including redirects, cancels the previous timer and starts its own
		// 15 s timer, so only the latest one is ever running.
		stopTimer();
		mTimeoutCountDownTimer = new TimeoutCountDownTimer(LDWebViewClient.this, view, onTimeoutListener);
		mTimeoutCountDownTimer.start();
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		// Cancelling here stops the timeout from firing after the page has finished.
		stopTimer();
	}

	/**
	 * Does nothing when no timer is running; it is public, so callers can cancel a pending timeout
	 * themselves.
	 */
	public void stopTimer() {
		if (mTimeoutCountDownTimer != null) {
			mTimeoutCountDownTimer.cancel();
			mTimeoutCountDownTimer = null;
		}
	}

	/**
	 * LDWebViewClientにタイムアウト実行のためのリスナ
	 * 内部処理
	 */
	public interface OnTimeOutListener {
		void onTimeOut();
	}

}
