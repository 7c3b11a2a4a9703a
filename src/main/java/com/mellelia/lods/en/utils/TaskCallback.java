/*
 * Reports a task's outcome: onSuccess with a result object, or onFailure with a string and an
 * object.
 */
package com.mellelia.lods.en.utils;

public interface TaskCallback{
	public void onSuccess(Object object);
	public void onFailure(String data, Object object);
}
