/*
 * Click listener that drops rapid repeat clicks. The first click sets a flag kept in LDGlobals
 * rather than in this listener, schedules that flag's reset 300 ms later and then runs
 * onControlledClick. Clicks that arrive while the flag is set are ignored.
 */
package com.mellelia.lods.en.utils;

import android.os.Handler;
import android.view.View;

/**
 * 同期型クリックイベント。<br>
 * 排他制御され、連打で複数のクリックイベントが発生するのを回避します。<br>
 * onClick()の代わりにonControlledClick()を実装してください。<br>
 */
public abstract class OnControlledClickListener implements View.OnClickListener {

	/**
	 * クリック時の処理。<br>
	 * 排他制御されたMainスレッド内で処理を行います。<br>
	 */
	abstract public void onControlledClick(View v);

	@Override
	public final synchronized void onClick(View v) {
		if (!LDGlobals.isTrashKeyEvent()) {
			LDGlobals.setTrashKeyEvent(true);
			
	        // フラグの落とすタスクを定義
	        Runnable task = new Runnable() {
	            @Override
	            public void run() {
	                LDGlobals.setTrashKeyEvent(false);
	            }
	        };
	        
	        // フラグを落とす。
	        Handler handler = new Handler();
	        handler.postDelayed(task, 300);//0.3秒のインターバル間はクリック処理を行わない。
			
			onControlledClick(v);
		}
	}
}
