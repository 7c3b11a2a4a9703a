/*
 * Stand-in for the Facebook SDK's FacebookCallback, which this build can't have: how a login or
 * share ends, reported to the project's code.
 */
package com.facebook;

public interface FacebookCallback<RESULT> {

    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
