/*
 * Plays a three-stage evolution sequence over a dialog. Stage one fades out every child of the
 * activity's content view and every child of the dialog root except the warrior image layer. Stage
 * two attaches an inflated background layout and runs the same frame animation on the warrior
 * image and on the background image. When the warrior's frame animation ends, the white cover is
 * shown and the warrior image switches to the after-image URL. After a short delay the white cover
 * fades out, the frame layout is removed and the listed views fade back in. Each nested listener
 * starts the next stage, so stages run strictly in this order.
 */
package com.mellelia.lods.en;

import android.app.Dialog;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.mellelia.lods.en.animation.LDAnimation;
import com.mellelia.lods.en.animation.LDAnimationListener;
import com.mellelia.lods.en.animation.LDFrameAnimation;
import com.mellelia.lods.en.animation.LDTweenAnimation;
import com.mellelia.lods.en.custom.activities.LDActivity;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;

import java.util.ArrayList;

public class LDWarriorEvolutionAnim {
	/**
	 * Milliseconds between showing the white cover image and starting its fade-out.
	 */
	private static final int WHITEOUT_IMAGE_DELAY = 200;
	private static final String TAG = LDWarriorEvolutionAnim.class.getSimpleName();

	//限界突破アニメーションのリスナ。フェードアウトの終了、フレームアニメーションの終了と、全アニメーションの終了で呼ばれる。
	public interface LDWarriorEvolutionAnimListener {
		void onFadeOutEnd();
		void onFrameAnimationEnd();
		void onAnimationEnd();
	}

	//限界突破アニメーション本体
	public static void start(final String beforeImageUrl, final String afterImageUrl, final Dialog dia, final LDActivity act, final LDWarriorEvolutionAnimListener listener) {
		//今のActivityからViewの親ViewGroupを取得
		final ViewGroup contentView = (ViewGroup) act.getWindow().getDecorView().findViewById(android.R.id.content);
		final LDNetworkImageView warriorImageView = (LDNetworkImageView) dia.findViewById(R.id.WarriorImageView);
		final LDNetworkImageView whiteImageView = (LDNetworkImageView) dia.findViewById(R.id.FullWhiteImageView);

		//アニメーション対象となるviewの配列を作成して登録する。
		//まずContentView（Dialogの親）の子供たちを登録。
		int childCnt = contentView.getChildCount();
		// Holds the views that fade out and later fade back in. It takes the activity content
		// children first, then the dialog root children.
		final ArrayList<View> list = new ArrayList<View>();
		for(int i=0; i < childCnt; i++) {
			View child = contentView.getChildAt(i);
			list.add(child);
		}

		//そして同様に、Dialogの子供たちも登録
		final ViewGroup root = (ViewGroup) dia.findViewById(R.id.DualStatusRoot);
		final ViewGroup lay = (ViewGroup) dia.findViewById(R.id.WarriorImageLayer);
		childCnt = root.getChildCount();
		for(int i=0; i < childCnt; i++) {
			View child = root.getChildAt(i);
			// Matching is by id, so only the warrior image layer is left out and stays visible
			// while everything else fades.
			if ( ( child.getId() != lay.getId() ) ) {
				list.add(child);
			}
		}

		//ディレイを入れるためのハンドラを作成
		final Handler handler = new Handler();

		//レイアウトファイルからフレームアニメーションさせる背景のレイアウトだけ取ってくる
		final FrameLayout frameAnimLayout = (FrameLayout)act.getLayoutInflater()
				.inflate(R.layout.ld_warrior_evolution_animation, null);
		final LDNetworkImageView bgFrameAnimImage = (LDNetworkImageView)frameAnimLayout.findViewById(R.id.BurstLimitAnimationImage);

		//フェードアウト、フェードインアニメーション作成
		final LDTweenAnimation fadeOutAnim = new LDTweenAnimation(LDAnimation.EVOLUTION_FADE_OUT, list.toArray(new View[list.size()]));
		final LDTweenAnimation imageFadeOutAnim = new LDTweenAnimation(LDAnimation.EVOLUTION_IMAGE_FADE_OUT, whiteImageView);
		final LDTweenAnimation fadeInAnim = new LDTweenAnimation(LDAnimation.EVOLUTION_FADE_IN, list.toArray(new View[list.size()]));

		//フェードアウトのリスナを設定
		fadeOutAnim.setAnimationListener(new LDAnimationListener(){
			public void onAnimationEnd(LDAnimation anim) {
				anim.release();
				listener.onFadeOutEnd();
				//フレームアニメーションのViewを登録
				contentView.removeView(frameAnimLayout);
				contentView.addView(frameAnimLayout);

				//フレーム
				final LDFrameAnimation fa = new LDFrameAnimation(LDAnimation.WARRIOR_EVOLUTION_ANIM, warriorImageView);
				// fa2 gets no listener, so only the warrior animation's end, through fa, drives
				// the rest of the sequence.
				final LDFrameAnimation fa2 = new LDFrameAnimation(LDAnimation.WARRIOR_EVOLUTION_ANIM, bgFrameAnimImage);
				fa.setAnimationListener(new LDAnimationListener() {
					public void onAnimationEnd(LDAnimation anim) {
						listener.onFrameAnimationEnd();
						whiteImageView.setVisibility(View.VISIBLE);
						warriorImageView.setImageUrl(null);
						warriorImageView.setImageUrl(afterImageUrl);
						// The handler was created on the thread that called start, so the delayed
						// fade-out runs on that thread's looper.
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								imageFadeOutAnim.setAnimationListener(new LDAnimationListener(){
									@Override
									public void onAnimationStart(LDAnimation animation) {}
									@Override
									public void onAnimationRepeat(LDAnimation animation) {}
									@Override
									public void onAnimationEnd(LDAnimation animation) {
										whiteImageView.setVisibility(View.GONE);
										contentView.removeView(frameAnimLayout);
										// The views go invisible before the fade-in starts, and
										// the fade-in's end listener makes them visible again.
										for(View v:list) {
											v.setVisibility(View.INVISIBLE);
										}
										fadeInAnim.setAnimationListener(new LDAnimationListener(){
											@Override
											public void onAnimationStart(LDAnimation animation) {}
											@Override
											public void onAnimationRepeat(LDAnimation animation) {}
											@Override
											public void onAnimationEnd(LDAnimation animation) {
												animation.release();
												for(View v:list) {
													v.setVisibility(View.VISIBLE);
												}
											}
										});
										fadeInAnim.start();
										// onAnimationEnd is reported as soon as the fade-in
										// starts, not when it finishes.
										if ( listener != null ) {
											listener.onAnimationEnd();
										}
									}
								});
								imageFadeOutAnim.start();
							}
						}, WHITEOUT_IMAGE_DELAY);
						// Releasing fa clears its view list and its listener once the follow-up
						// step has been scheduled.
						anim.release();
					}
					@Override
					public void onAnimationStart(LDAnimation anim) {}
					@Override
					public void onAnimationRepeat(LDAnimation anim) {}
				});
				// The background animation starts first so that both frame animations begin
				// together.
				fa2.start();
				fa.start();
			}

			@Override
			public void onAnimationStart(LDAnimation anim) {}
			@Override
			public void onAnimationRepeat(LDAnimation anim) {}
		});
		fadeOutAnim.start();
	}
}
