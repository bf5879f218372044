/*
 * Shows a full-screen ad, trying a Facebook interstitial first and falling back to the Google
 * interstitial from GoogleAd when Facebook reports an error. Building a helper creates the
 * Facebook ad and starts the Google ad loading, so the fallback may already be ready when it is
 * needed. loadAd installs the Facebook callbacks and starts the request. Whichever ad gets shown,
 * the stored OnAdLoadListener is notified once, after its show call.
 */
package aldator.music.player.ad;

import android.content.Context;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

public class FacebookAdmobHelper {

    private static final String FACEBOOK_INTERSTITIAL_LIVE = "YOUR_FACEBOOK_PLACEMENT_ID";
    private static FacebookAdmobHelper facebookAdmobHelper;
    private Context context;
    private InterstitialAd interstitialAd = null;
    private GoogleAd.Interstitial googleAdInterstitial;
    OnAdLoadListener adLoadListener;

    public FacebookAdmobHelper(Context context) {
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        interstitialAd = new InterstitialAd(context, FACEBOOK_INTERSTITIAL_LIVE);
        // The Google request starts here, before any Facebook result, so a fallback can show at
        // once if this load has already finished.
        googleAdInterstitial = GoogleAd.Interstitial.with(context).load();
    }

    public void destroy() {
        // Only the Facebook ad is released here; the Google interstitial is left as it is.
        if (interstitialAd != null)
            interstitialAd.destroy();
    }

    /**
     * Each call builds a new helper and overwrites the static reference.
     */
    public static FacebookAdmobHelper with(Context context) {
        facebookAdmobHelper = new FacebookAdmobHelper(context);
        return facebookAdmobHelper;
    }

    public FacebookAdmobHelper loadAd() {
        return loadAd(null);
    }

    public FacebookAdmobHelper loadAd(OnAdLoadListener adLoadListener) {
        // Kept in a field that the callbacks read when they fire, so calling loadAd again replaces
        // the listener that a pending load will notify.
        this.adLoadListener = adLoadListener;
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDismissed(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Fall back to the Google interstitial when the Facebook ad fails
                if (googleAdInterstitial != null)
                    googleAdInterstitial.showWhenLoaded(new GoogleAd.Interstitial.OnAdLoadListener() {
                        @Override
                        public void onAdLoadComplete() {
                            if (FacebookAdmobHelper.this.adLoadListener != null)
                                FacebookAdmobHelper.this.adLoadListener.onAdLoadComplete();
                        }
                    });
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // The ad is shown as soon as it loads, and the caller hears about it only after
                // show has been called.
                interstitialAd.show();
                if (FacebookAdmobHelper.this.adLoadListener != null)
                    FacebookAdmobHelper.this.adLoadListener.onAdLoadComplete();
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }
        });
        // The request starts only after the listener is set, so its result reaches the callbacks
        // above.
        interstitialAd.loadAd();
        return this;
    }

    /**
     * Called once an ad, Facebook or Google fallback, has been told to show.
     */
    public interface OnAdLoadListener {
        void onAdLoadComplete();
    }

}
