/*
 * Receives timer events: onTick with a long value and onFinish with an Integer.
 */
package com.mellelia.lods.en.utils;

public interface TimerCallback{
	public void onFinish(Integer i);
	public void onTick(long f);
}
