/*
 * Moves a ViewPager forward one page, five seconds after start(), and wraps to the first page
 * after the last one. Because the task clears isRunning after a single move, start() must be
 * called again for each further advance. stop() cancels a move that has not happened yet. The page
 * count must come from setViewPagerSize, since a count of 0 means the pager never wraps.
 */
package com.mellelia.lods.en.custom.views;

import android.os.Handler;
import android.support.v4.view.ViewPager;

/**
 * ViewPager を自動スクロールさせるクラス.<br/>
 *
 */
public class LDAutoSlideViewPager {
	public static boolean stopAll; //すべてのスクロールを止める

	ViewPager viewPager;

	//========== 自動スクロール =====================================

	private Handler handler = new Handler();
	boolean isPaging; // ページ送り中かどうか
	int viewPagerCurrentItem = 0; // 次のスクロールで見る予定のView
	boolean isRunning;
	int pagerSize;

	public LDAutoSlideViewPager (ViewPager viewPager) {
		this.viewPager = viewPager;
	}

	public void start () {
		if (!isRunning) {
			isRunning = true;
			handler.removeCallbacks(timedTask);
			// The earlier callback is removed before posting, so at most one move is pending.
			handler.postDelayed(timedTask, 5000);
		}
	}

	public void setViewPagerSize (int pagerSize) {
		this.pagerSize = pagerSize;
	}

	public synchronized boolean isPaging () { return isPaging; }

	public void stop() {
		if (isRunning) {
			isRunning = false;
			handler.removeCallbacks(timedTask);
		}
	}

	// 次のページへ送り、最後のページの次は先頭に戻る
	private Runnable timedTask = new Runnable() {
		@Override
		public void run() {
			if (viewPager != null) {
				viewPagerCurrentItem = viewPager.getCurrentItem() + 1;
				// Example: with a size of 3 on page 2, the next item is 3, which equals the size,
				// so the pager goes back to 0.
				if (viewPagerCurrentItem == pagerSize)
					viewPagerCurrentItem = 0;
				// isPaging is true only while setCurrentItem runs, so code called back during that
				// page change can tell this automatic move apart through isPaging().
				isPaging = true;
				viewPager.setCurrentItem(viewPagerCurrentItem);
			}
			isPaging = false;
			isRunning = false;
		}
	};
}
