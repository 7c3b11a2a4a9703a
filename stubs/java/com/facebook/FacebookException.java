/*
 * Stand-in for the Facebook SDK's FacebookException, which this build can't have (the SDK is an
 * AAR tied to Facebook's sign-in service): the error the stand-ins hand to the project's
 * callbacks, carrying a message.
 */
package com.facebook;

public class FacebookException extends RuntimeException {

    public FacebookException(String message) {
        super(message);
    }
}
