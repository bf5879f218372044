/*
 * Stand-in for Google Mobile Ads' NativeAppInstallAd (com.google.android.gms.ads.formats), which is
 * not served here. The assets of an app-install ad, as TopVideoAdapter reads them. Native ads never
 * fill in this build (AdLoader reports no fill), so no instance is ever made.
 */
package com.google.android.gms.ads.formats;

public abstract class NativeAppInstallAd extends NativeAd {

    public abstract CharSequence getHeadline();

    public abstract CharSequence getBody();

    public abstract CharSequence getCallToAction();

    public abstract NativeAd.Image getIcon();

    /** Null when the ad has no price. */
    public abstract CharSequence getPrice();

    /** Null when the ad names no store. */
    public abstract CharSequence getStore();

    /** Null when the ad has no rating. */
    public abstract Double getStarRating();

    public interface OnAppInstallAdLoadedListener {
        void onAppInstallAdLoaded(NativeAppInstallAd ad);
    }
}
