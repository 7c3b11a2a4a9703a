/*
 * A 15-second page-load timer: onTick does nothing, and onFinish stops the WebView's load and then
 * calls the timeout listener if one was given.
 */
package com.mellelia.lods.en.custom.views;

import android.os.CountDownTimer;
import android.webkit.WebView;

class TimeoutCountDownTimer extends CountDownTimer {
	final LDWebViewClient webViewClient;

	private WebView mView;

	private LDWebViewClient.OnTimeOutListener onTimeoutListener;

	/**
	 * @param webViewClient
	 * @param view
	 *            WebView
	 * @param onTimeoutListener
	 *            リスナー
	 */
	public TimeoutCountDownTimer(LDWebViewClient webViewClient, WebView view,
			LDWebViewClient.OnTimeOutListener onTimeoutListener) {
		// タイムアウト時間
		// 15sec
		super(15000, 15000);
		this.webViewClient = webViewClient;
		this.mView = view;
		this.onTimeoutListener = onTimeoutListener;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		// do nothing
	}

	@Override
	public void onFinish() {
		// ページの読み込みを中止する
		mView.stopLoading();
		if (onTimeoutListener != null) {
			onTimeoutListener.onTimeOut();
		}
	}
}
