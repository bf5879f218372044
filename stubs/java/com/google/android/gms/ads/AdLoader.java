/*
 * Stand-in for Google Mobile Ads' AdLoader (com.google.android.gms.ads), which is not served here.
 * Native ads never fill in this build: loadAds marks the loader loading, and the answer, posted on
 * the main looper (see AdRequest), sets it back to not loading and reports
 * onAdFailedToLoad(ERROR_CODE_NO_FILL) to the listener given to withAdListener. The app-install and
 * content listeners are kept but never called, as no ad arrives.
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;

public final class AdLoader {
    private final Context context;
    private final String adUnitId;
    private final NativeAppInstallAd.OnAppInstallAdLoadedListener appInstallAdListener;
    private final NativeContentAd.OnContentAdLoadedListener contentAdListener;
    private final AdListener adListener;
    private boolean loading;

    private AdLoader(Builder builder) {
        this.context = builder.context;
        this.adUnitId = builder.adUnitId;
        this.appInstallAdListener = builder.appInstallAdListener;
        this.contentAdListener = builder.contentAdListener;
        this.adListener = builder.adListener;
    }

    /** Asks for up to maxNumberOfAds ads; the one answer is a no-fill failure. */
    public void loadAds(AdRequest adRequest, int maxNumberOfAds) {
        loading = true;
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

    public boolean isLoading() {
        return loading;
    }

    public static final class Builder {
        private final Context context;
        private final String adUnitId;
        private NativeAppInstallAd.OnAppInstallAdLoadedListener appInstallAdListener;
        private NativeContentAd.OnContentAdLoadedListener contentAdListener;
        private AdListener adListener;

        public Builder(Context context, String adUnitId) {
            this.context = context;
            this.adUnitId = adUnitId;
        }

        public Builder forAppInstallAd(NativeAppInstallAd.OnAppInstallAdLoadedListener listener) {
            this.appInstallAdListener = listener;
            return this;
        }

        public Builder forContentAd(NativeContentAd.OnContentAdLoadedListener listener) {
            this.contentAdListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            this.adListener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
