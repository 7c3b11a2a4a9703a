/*
 * Stand-in for the Facebook SDK's SessionState (SDK 3), which this build can't have: the states a
 * Facebook session goes through.
 */
package com.facebook;

public enum SessionState {
    CREATED,
    OPENED,
    CLOSED_LOGIN_FAILED,
    CLOSED
}
