/*
 * Stand-in for the Facebook SDK's LoginResult, which this build can't have: what a successful
 * login hands back. The stand-in login never succeeds, so none is made.
 */
package com.facebook.login;

public class LoginResult {
}
