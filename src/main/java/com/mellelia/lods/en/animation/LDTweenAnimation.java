/*
 * Wraps one Android view Animation, loaded from a resource or given directly, and plays that same
 * instance on the views held by the LDAnimation base. set replaces the instance, so a listener
 * attached earlier stays on the old one. stop cancels and resets the animation and clears it only
 * from views still running it.
 */
package com.mellelia.lods.en.animation;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.mellelia.lods.en.animation.listener.LDTweenAnimationListener;
import com.mellelia.lods.en.utils.LDGlobals;
import com.mellelia.lods.en.utils.volley.LDNetworkImageView;

import java.util.List;

public class LDTweenAnimation extends LDAnimation {

  private Animation mAnimation = null;

  public LDTweenAnimation(int resourceID, View... referenceView) {
    super(referenceView);
    set(resourceID);
  }

  public LDTweenAnimation(Animation animation, View... referenceView) {
    super(referenceView);
    set(animation);
  }

  @Override
  public void set(int resourceID) {
    mAnimation = AnimationUtils.loadAnimation(LDGlobals.getContext(), resourceID);
  }

  public void set(Animation animation) {
    mAnimation = animation;
  }

  public void setImageResource(int resourceId) {
    // Each branch sets the view's background, not an ImageView's image content.
    for (View mView : (List<View>) mViews) {
      if (mView instanceof LDNetworkImageView) {
        ((LDNetworkImageView) mView).setBackgroundResource(resourceId);
      } else if (mView instanceof ImageView) {
        ((ImageView) mView).setBackgroundResource(resourceId);
      } else {
        mView.setBackgroundResource(resourceId);
      }
    }
  }

  @Override
  public void start() {
    if (mViews != null && mViews.size() > 0) {
      // Copies the stored views into an array so the varargs overload does the work. A null or
      // empty list does nothing.
      start((View[]) mViews.toArray(new View[mViews.size()]));
    }
  }

  public void start(View... views) {
    if (mAnimation != null) {
      for (View view : views) {
        view.startAnimation(mAnimation);
      }
    }
  }

  public void start(int resourceID) {
    set(resourceID);
    start();
  }

  @Override
  public void stop() {
    if (mAnimation != null) {
      mAnimation.cancel();
      mAnimation.reset();
      if (mViews != null) {
        for (View mView : (List<View>) mViews) {
          // Only views whose current animation is this one are cleared, so other animations on the
          // same views are left alone.
          if (mView != null && mView.getAnimation() == mAnimation) {
            mView.clearAnimation();
          }
        }
      }
    }
  }

  @Override
  public void setAnimationListener(LDAnimationListener listener) {
    if (listener != null) {
      if (mAnimation != null) {
        // The adapter reports this wrapper, not the raw Animation, to the listener. If no
        // animation is loaded yet, the listener is dropped.
        mAnimation.setAnimationListener(new LDTweenAnimationListener(this, listener));
      }
    }
  }

  public void setDuration(long duration) {
    // Requires an animation to be loaded first.
    mAnimation.setDuration(duration);
  }

  public void setRepeatMode(int mode) {
    mAnimation.setRepeatMode(mode);
  }

  @Override
  public void release() {
    stop();
    super.release();
  }
}
