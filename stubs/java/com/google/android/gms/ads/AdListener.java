/*
 * Stand-in for Google Mobile Ads' AdListener (com.google.android.gms.ads), which is not served here.
 * A base class the app extends; each callback is a no-op until overridden. In this build ads never
 * fill, so only onAdFailedToLoad is ever called, with AdRequest.ERROR_CODE_NO_FILL.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
        // Nothing by default: the app overrides what it wants to hear about.
    }

    public void onAdFailedToLoad(int errorCode) {
        // Nothing by default.
    }

    public void onAdOpened() {
        // Nothing by default.
    }

    public void onAdClosed() {
        // Nothing by default.
    }

    public void onAdLeftApplication() {
        // Nothing by default.
    }
}
