package com.mellelia.lods.en.animation;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.mellelia.lods.en.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Base class for animations performed on one or more views.
 * Additional views can be specified if the animation should be performed simultaneously.
 */
public abstract class LDAnimation {
	
	/* view list */
	protected List mViews = new ArrayList();
	
	/**
	 * Resource ids passed to set(). The ids from R.raw are frame-list XML read by
	 * LDDrawableAnimationParser. The ids from R.anim are view animations.
	 */
	public static final int BLINK = R.anim.ld_blink;
	public static final int CACHE_IN = R.anim.ld_cache_in;
	public static final int CACHE_OUT = R.anim.ld_cache_out;
	public static final int COIN = R.anim.ld_coin;
	public static final int DAMAGE = R.anim.ld_damage;
	public static final int MODAL_IN = R.anim.ld_modal_in;
	public static final int MODAL_OUT = R.anim.ld_modal_out;
	public static final int PROCEED_NORMAL = R.anim.ld_proceed_normal;
	public static final int REVERGE_FADE_IN = R.anim.ld_revergefade_in;
	public static final int REVERGE_FADE_OUT = R.anim.ld_revergefade_out;
	public static final int NORMAL_ANIMATION_TEST = R.raw.ld_normal_animation_test;
	public static final int CRITICAL_ANIMATION_TEST = R.raw.ld_critical_animation_test;
	public static final int EVOLUTION_FADE_IN = R.anim.ld_evolution_fade_in;
	public static final int EVOLUTION_FADE_OUT = R.anim.ld_evolution_fade_out;
	public static final int EVOLUTION_IMAGE_FADE_OUT = R.anim.ld_evolution_image_fade_out;
	public static final int EVOLUTION_STATUS_ALPHA_ANIM = R.anim.ld_evolution_status_alpha_anim;
	public static final int EVOLUTION_STATUS_TRANSLATE_ANIM = R.anim.ld_evolution_status_translate_anim;
	public static final int SCALE_ANIM = R.anim.ld_scale_anim;
	public static final int WARRIOR_EVOLUTION_ANIM = R.raw.warrior_evolution_anim;
	public static final int TAPBLINK = R.anim.ld_tapblink;
	/**
	 * Registers the views on which the animation should be performed.
	 */
	public LDAnimation(View... views) {
		// A null or empty argument leaves the list empty. Null entries inside the array are still
		// added.
		if(views != null && views.length > 0) {
			for (View view : views) {
				mViews.add(view);
			}
		}
	}
	
	/**
	 * Returns the first view, or null if no view is registered.
	 */
	public View getView() {
		return (mViews != null && mViews.size() > 0) ? (View)mViews.get(0) : null;
	}
	
	/**
	 * Returns the registered views, or null if no view is registered.
	 */
	public List getViews() {
		// Returns the live list, so changes to it change what gets animated.
		return (mViews != null && mViews.size() > 0) ? mViews : null;
	}
	
	/**
	 * Returns the view at the given index, or null if no view is registered.
	 * 
	 * @param index
	 */
	public View getView(int index) {
		// An index past the end still throws when the list is not empty.
		return (mViews != null && mViews.size() > 0) ? (View)mViews.get(index) : null;
	}
	
	/*
	 * Sets the specified view on which the animation should be performed.
	 */
	public void setView(View... views) {
		// Existing views are replaced, not appended to.
		if(mViews != null || mViews.size() > 0 ) {
			mViews.clear();
		}
		
		if(views != null) {
			for (View view : views) {
				mViews.add(view);
			}
		}
	}

	/**
	 * Sets the visibility of the view on which the animation is to be applied immediately
	 */
	public void setVisibility(int visibility){
		// Applies at once, without any animation.
		for (Iterator iterator = mViews.iterator(); iterator.hasNext();) {
			View view = (View) iterator.next();
			view.setVisibility(visibility);
			
		}	
	}

	/*
	 * Sets the specified animation type.
	 */
	public abstract void set(int animation);
	
	/**
	 * Performs animation.<br>
	 * Before calling this method, set the animation type ("LDAnimation.set(type)", "LDAnimation(type, view)"). <br>
	 */
	public abstract void start();
	
	/*
	 * Stops the animation.
	 */
	public abstract void stop();
	
	/*
	 * Free resources.
	 */
	public void release() {
		if(mViews != null){
			mViews.clear();
		}
		
		// After release there are no views and no listener. A subclass that starts on the first
		// view cannot run again until setView is called.
		setAnimationListener(null);
	}
	
	/*
	 * Register the animation listener to the animation.
	 */
	public abstract void setAnimationListener(LDAnimationListener listener);
	
	/**
	 * Builds a frame animation from frame-list XML, decoding each frame's drawable in document
	 * order. The result is set on iv and started right away.
	 */
	public static AnimationDrawable loadAndStartFrameAnimation(int resId, ImageView iv, Context con)
	{
		AnimationDrawable ad = new AnimationDrawable();
		BitmapFactory.Options options = new BitmapFactory.Options();
		Resources res = con.getResources();
		
		LDDrawableAnimationParser lddap = new LDDrawableAnimationParser(res, resId);
		Set frames = lddap.getAnimationFrames();
		// Lets the system reclaim the decoded pixel memory of the frame bitmaps.
		options.inPurgeable = true ;
		
		for(Iterator it = frames.iterator(); it.hasNext();)
		{
			LDDrawableAnimationFrame ldraf = (LDDrawableAnimationFrame)it.next();

			// Each frame name must match a drawable resource name in this package.
			Bitmap bitmap = BitmapFactory.decodeResource(res, res.getIdentifier(ldraf.frameName, "drawable", con.getPackageName()), options);
			ad.addFrame(new BitmapDrawable(res, bitmap), ldraf.duration);
		}
		// Empties the parser's own set. The frames are no longer needed once added to the
		// drawable.
		frames.clear();
		// When oneshot is off, the drawable loops.
		ad.setOneShot(lddap.isOneShot());

		//再生するAnimationをImageViewにセット
		iv.setImageDrawable(ad);
		ad.start();
		
		return ad;
	}
	
}
