/*
 * Callbacks an animation reports to when it starts, repeats and ends.
 */
package com.mellelia.lods.en.animation;

public interface LDAnimationListener {
	public void onAnimationStart(LDAnimation anim);
    public void onAnimationRepeat(LDAnimation anim);
    public void onAnimationEnd(LDAnimation anim);
}
