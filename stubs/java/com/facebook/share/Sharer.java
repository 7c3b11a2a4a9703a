/*
 * Stand-in for the Facebook SDK's Sharer, which this build can't have: it names the result of a
 * share. The stand-in share never posts, so no Result is made.
 */
package com.facebook.share;

public interface Sharer {

    final class Result {
    }
}
