/*
 * Wraps one Google Mobile Ads interstitial for the rest of the app. with or the constructor
 * creates the ad with its unit id, load sends a request, and showWhenLoaded installs a listener
 * that shows the ad and then notifies the caller. showWhenLoaded works whether it is called before
 * or after loading finishes, but nothing shows unless load has been called at some point.
 */
package aldator.music.player.ad;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class GoogleAd {

    private static final String AD_INTERSTITIAL_TEST = "YOUR_ADMOB_INTERSTITIAL_ID";
    private static final String AD_INTERSTITIAL_LIVE = "YOUR_ADMOB_INTERSTITIAL_ID";
    public static final String AD_MOB_ID = "YOUR_ADMOB_INTERSTITIAL_ID";

    public static class Interstitial {

        /**
         * Holds the object made by the most recent with call; each with call replaces it.
         */
        private static Interstitial instance;
        private InterstitialAd mInterstitialAd;
        private Context context;
        OnAdLoadListener adLoadListener;

        public Interstitial(Context context) {
            this.context = context;
            init(context);
        }

        public static Interstitial with(Context context) {
            instance = new Interstitial(context);
            return instance;
        }

        private void init(Context context) {
            mInterstitialAd = new InterstitialAd(context);
            // getInterstitialAdId returns AD_INTERSTITIAL_LIVE whatever the context is.
            mInterstitialAd.setAdUnitId(getInterstitialAdId(context));
        }

        public Interstitial load() {
            // A default request, with no extra options added to the builder.
            AdRequest adRequest = new AdRequest.Builder().build();
            mInterstitialAd.loadAd(adRequest);
            return this;
        }

        public Interstitial showWhenLoaded() {
            return showWhenLoaded(null);
        }

        /**
         * Replaces the ad listener, so only the latest call's listener is notified. The ad is
         * shown at once when loading already finished, else from a later onAdLoaded.
         */
        public Interstitial showWhenLoaded(final OnAdLoadListener adLoadListener) {
            this.adLoadListener = adLoadListener;

            AdListener listener = new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    // Runs on every load event this listener receives, so the ad is shown before
                    // the caller is told.
                    mInterstitialAd.show();
                    if (Interstitial.this.adLoadListener != null)
                        Interstitial.this.adLoadListener.onAdLoadComplete();
                }
            };
            mInterstitialAd.setAdListener(listener);
            // When the ad was already loaded, the listener is called directly, so this call takes
            // the same show-and-notify path as a later load event.
            if (mInterstitialAd.isLoaded())
                listener.onAdLoaded();
            return this;
        }


        private static String getInterstitialAdId(Context context) {
                return  AD_INTERSTITIAL_LIVE;
        }


        /**
         * Callback run after a loaded interstitial has been told to show.
         */
        public interface OnAdLoadListener {
            void onAdLoadComplete();
        }
    }
}
