/*
 * Stand-in for Google Mobile Ads' InterstitialAd (com.google.android.gms.ads), which is not served
 * here. Interstitials never fill in this build: loadAd reports onAdFailedToLoad(ERROR_CODE_NO_FILL)
 * to the listener set at the time the answer arrives, posted on the main looper (see AdRequest).
 * isLoaded() therefore stays false and show() displays nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public final class InterstitialAd {
    private static final String TAG = "InterstitialAd";

    private final Context context;
    private String adUnitId;
    private AdListener adListener;
    private boolean loading;
    private boolean loaded;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        loading = true;
        loaded = false;
        AdRequest.reportNoFill(new Runnable() {
            @Override
            public void run() {
                loading = false;
            }
        }, new AdRequest.ListenerSource() {
            @Override
            public AdListener currentListener() {
                return adListener;
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** Only a loaded ad can be shown; since none ever loads here, this just says so in the log. */
    public void show() {
        if (!loaded) {
            Log.w(TAG, "show() called for " + adUnitId + " but no ad is loaded"
                    + (loading ? " (still loading)" : ""));
        }
    }
}
