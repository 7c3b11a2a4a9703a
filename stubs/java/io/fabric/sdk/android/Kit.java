/*
 * Stand-in for a Fabric kit (see Fabric): a part that Fabric.with starts.
 */
package io.fabric.sdk.android;

public abstract class Kit {
}
