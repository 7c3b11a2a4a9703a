/*
 * Stand-in for the Facebook SDK's LoginBehavior, which this build can't have: where the login
 * screen would be shown.
 */
package com.facebook.login;

public enum LoginBehavior {
    WEB_VIEW_ONLY
}
