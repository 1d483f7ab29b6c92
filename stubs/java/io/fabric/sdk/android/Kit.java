// Stand-in for Fabric's io.fabric.sdk.android.Kit (the Fabric SDK is not available): a kit Fabric.with accepts.
package io.fabric.sdk.android;

/**
 * Unlike Fabric's, declares no abstract methods.
 */
public abstract class Kit {
}
