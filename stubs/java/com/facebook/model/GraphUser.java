/*
 * Stand-in for the Facebook SDK's GraphUser (SDK 3), which this build can't have: the signed-in
 * user as the Graph service describes it. The stand-in never has one.
 */
package com.facebook.model;

public interface GraphUser {
}
