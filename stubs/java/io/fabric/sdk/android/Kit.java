/*
 * Stand-in for Fabric's Kit (io.fabric.sdk.android), which is not served here. The type of the
 * components handed to Fabric.with (e.g. Crashlytics).
 */
package io.fabric.sdk.android;

public abstract class Kit {
}
