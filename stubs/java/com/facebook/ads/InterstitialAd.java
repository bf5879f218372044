/*
 * Stand-in for the Audience Network SDK's InterstitialAd (com.facebook.ads). Interstitials never
 * fill in this build: loadAd reports onError(NO_FILL) to the listener, posted on the main looper
 * after one second, as an answer from the ad network would arrive. isAdLoaded() therefore stays
 * false and show() displays nothing.
 */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class InterstitialAd implements Ad {
    private static final String TAG = "InterstitialAd";
    private static final long ANSWER_DELAY_MS = 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String placementId;
    private InterstitialAdListener adListener;
    private boolean destroyed;

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(InterstitialAdListener adListener) {
        this.adListener = adListener;
    }

    @Override
    public void loadAd() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && adListener != null) {
                    adListener.onError(InterstitialAd.this, AdError.NO_FILL);
                }
            }
        }, ANSWER_DELAY_MS);
    }

    public boolean isAdLoaded() {
        return false;
    }

    /** Only a loaded ad can be shown; since none ever loads here, this just says so in the log. */
    public boolean show() {
        Log.w(TAG, "show() called for " + placementId + " but no ad is loaded");
        return false;
    }

    @Override
    public void destroy() {
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
    }
}
