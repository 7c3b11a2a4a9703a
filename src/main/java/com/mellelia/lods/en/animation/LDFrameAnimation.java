package com.mellelia.lods.en.animation;

import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.mellelia.lods.en.utils.LDGlobals;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;

/**
 * Creates a new animation class.
 * Calling code must provide at least one view on which the animation is performed.
 * Additional views can be specified if the animation should be performed simultaneously.
 */
public class LDFrameAnimation extends LDAnimation {
	private AnimationDrawable animationDrawable;
	/**
	 * MIN_VALUE means no type is set, and start(View) does nothing until one is.
	 */
	private int type = Integer.MIN_VALUE;
	
	LDAnimationListener mAnimationListener;
	
	/**
	 * Sets the specified view on which the animation should be performed.
	 * The view can be set later using "start (View view)" method.
	 * 
	 * @param anim
	 * @param views
	 */
	public LDFrameAnimation(int anim, LDNetworkImageView... views) {
		super(views);
		set(anim);
	}
	
	/*
	 * Sets the specified animation type.
	 */
	public void set(int anim) {
		this.type = anim;
	}
	
	/**
	 * Performs animation.<br>
	 * Before calling this method, set the animation type ("LDAnimation.set(type)", "LDAnimation(type, view)"). <br>
	 */
	public void start() {
		// Only the first view is animated. This throws if no view is registered, e.g. after
		// release().
		start((View)mViews.get(0));
	}

	/**
	 * Perform animation, assuming that only one view has already been set.
	 * 
	 * @param anim
	 */
	public void start(int anim) {
		LDFrameAnimation.this.set(anim);
		start((View)mViews.get(0));
	}

	/**
	 * Performs animation with the specified animation type and the specified view.
	 * Use it if you are reusing LDFrameAnimation and don't want to create too many instances
	 * for each different animation.
	 * 
	 * @param anim
	 */
	public void start(View view, int anim) {
		LDFrameAnimation.this.set(anim);
		start(view);
	}
	
	/**
	 * Performs animation.
	 * Before calling these methods, set the animation type ("LDAnimation.set(type)").
	 * 
	 * @param v Set the image on which animation should be performed.
	 */
	public void start(final View v) {
		
		// Returns silently if there is no type, the view is null, or the view is not an ImageView.
		if (type == Integer.MIN_VALUE || v == null || !(v instanceof ImageView) )
		{
			return;
		}
		
		// Stops the previous drawable before it is replaced.
		if (animationDrawable != null)
		{
			animationDrawable.stop();
		}

		final ImageView imageView = (ImageView) v;
		animationDrawable = loadAndStartFrameAnimation(type, imageView, LDGlobals.getContext());

		if (mAnimationListener != null) { mAnimationListener.onAnimationStart(LDFrameAnimation.this); }
	
		// The end is found by timer, using the sum of frame durations, e.g. 100 + 100 + 50 gives
		// 250 ms. Even a looping drawable reports its end once, after one pass.
		int duration = 0;
		for(int i = 0, length = animationDrawable.getNumberOfFrames(); i < length; i++){
			duration += animationDrawable.getDuration(i);
		}
		// With no listener at start time no timer is posted. A listener set later never gets
		// onAnimationEnd for this run.
		if(mAnimationListener != null) {
			// Posts to the calling thread's Looper, so start must run on a thread that has one.
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// Checked again so that release(), which clears the listener, cancels the end
					// callback.
					if(mAnimationListener != null){

						// The last frame is cleared from the view before the listener runs.
						imageView.setImageDrawable(null);
						
						mAnimationListener.onAnimationEnd(LDFrameAnimation.this);
					}
				}
			}, duration);
		}
	}
	
	/*
	 * Stops the animation.
	 */
	public void stop() {
 		// 対象アニメーションがあり、動作中であれば。
		if ( animationDrawable != null && animationDrawable.isRunning() ) {
			// アニメーションを止める。
			animationDrawable.stop();
		}
	}
	
	/*
	 * Free resources.
	 */
	public void release() {
		// 対象アニメーションの動作を止める。
		stop();
		
		// 親のリリースを呼び出す。
		super.release();
	}

	
	/**
	 * Register the animation listener to the animation.
	 */
	public void setAnimationListener(LDAnimationListener listener) {
		// Passing null turns off all callbacks, including an end timer that is already pending.
		mAnimationListener = listener;
	}
	
}
