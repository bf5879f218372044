/*
 * Stand-in for Google Mobile Ads' NativeContentAd (com.google.android.gms.ads.formats), which is not
 * served here. The assets of a content ad, as TopVideoAdapter reads them. Native ads never fill in
 * this build (AdLoader reports no fill), so no instance is ever made.
 */
package com.google.android.gms.ads.formats;

import java.util.List;

public abstract class NativeContentAd extends NativeAd {

    public abstract CharSequence getHeadline();

    public abstract CharSequence getBody();

    public abstract CharSequence getCallToAction();

    public abstract CharSequence getAdvertiser();

    public abstract List<NativeAd.Image> getImages();

    /** Null when the ad has no logo. */
    public abstract NativeAd.Image getLogo();

    public interface OnContentAdLoadedListener {
        void onContentAdLoaded(NativeContentAd ad);
    }
}
