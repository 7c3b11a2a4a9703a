/*
 * One parsed animation frame, holding its drawable name and display duration.
 */
package com.mellelia.lods.en.animation;

public class LDDrawableAnimationFrame
{
	public String frameName;
	public int duration;

}
