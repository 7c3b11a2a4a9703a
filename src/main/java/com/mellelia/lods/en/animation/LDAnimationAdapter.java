package com.mellelia.lods.en.animation;

/**
 * An animation listener that provides trivial methods for each of the events
 * defined in the LDAnimationListener interface.
 */
public class LDAnimationAdapter implements LDAnimationListener {
	
	/**
	 * Subclass this and override only the callbacks you need. Each default does nothing.
	 */
	@Override
	public void onAnimationStart(LDAnimation anim){}
	
	@Override
	public void onAnimationRepeat(LDAnimation anim){}
	
	@Override
	public void onAnimationEnd(LDAnimation anim){}
	
}
