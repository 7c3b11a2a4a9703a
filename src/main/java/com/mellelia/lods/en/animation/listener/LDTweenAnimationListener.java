/*
 * Adapts Android's Animation.AnimationListener to LDAnimationListener. It forwards the start,
 * repeat and end callbacks, passing the LDTweenAnimation wrapper instead of the raw Animation, so
 * callers see the object they started.
 */
package com.mellelia.lods.en.animation.listener;

import android.view.animation.Animation;

import com.mellelia.lods.en.animation.LDAnimationListener;
import com.mellelia.lods.en.animation.LDTweenAnimation;

public class LDTweenAnimationListener implements Animation.AnimationListener {

  private LDTweenAnimation ldTweenAnimation = null;
  private LDAnimationListener ldAnimationListener = null;

  /**
   * Both references are fixed here and never reassigned.
   */
  public LDTweenAnimationListener(LDTweenAnimation object, LDAnimationListener listener) {
    ldTweenAnimation = object;
    ldAnimationListener = listener;
  }

  @Override
  public void onAnimationStart(Animation animation) {
    ldAnimationListener.onAnimationStart(ldTweenAnimation);
  }

  @Override
  public void onAnimationRepeat(Animation animation) {
    ldAnimationListener.onAnimationRepeat(ldTweenAnimation);
  }

  @Override
  public void onAnimationEnd(Animation animation) {
    ldAnimationListener.onAnimationEnd(ldTweenAnimation);
  }
}
