/*
 * Stand-in for Crashlytics (com.crashlytics.android), which is not served here. The crash-reporting
 * kit SplashActivity hands to Fabric.with; Fabric only records it, and nothing is reported anywhere
 * (crash reports in this app go through ACRA).
 */
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
