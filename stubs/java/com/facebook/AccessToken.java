/*
 * Stand-in for the Facebook SDK's AccessToken, which this build can't have: the token of the
 * signed-in user. The stand-in login never signs anyone in, so there is no current token until
 * one is set.
 */
package com.facebook;

import java.util.Date;

public final class AccessToken {

    private static AccessToken currentAccessToken;

    private final Date expires;

    AccessToken(Date expires) {
        this.expires = expires;
    }

    public static AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        currentAccessToken = accessToken;
    }

    public boolean isExpired() {
        return new Date().after(expires);
    }
}
