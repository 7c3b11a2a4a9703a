/*
 * Stand-in for the Facebook SDK's Response (SDK 3), which this build can't have: the answer to a
 * Graph request, holding the error when the request failed.
 */
package com.facebook;

public class Response {

    private final FacebookException error;

    Response(FacebookException error) {
        this.error = error;
    }

    public FacebookException getError() {
        return error;
    }
}
