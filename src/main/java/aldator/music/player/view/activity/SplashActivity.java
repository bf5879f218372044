/*
 * Shows a splash screen and then opens MainActivity. onCreate registers crash reporting, starts an
 * asynchronous country lookup whose result goes to SettingsManager, starts loading a Facebook
 * interstitial, and schedules a 1.5 second fallback timer. The Facebook load result decides what
 * happens next: success moves on, and an error either moves on or first loads an AdMob
 * interstitial whose success or failure moves on. The timer, every ad callback and onDestroy all
 * go through the progressedToMain flag, so only the first of them starts MainActivity. The ads are
 * only loaded here; the loaded instances stay in the static fields after this activity finishes.
 */
package aldator.music.player.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import aldator.music.player.utils.HttpUtil;
import aldator.music.player.utils.SettingsManager;
import aldator.music.player.utils.StringUtil;

import io.fabric.sdk.android.Fabric;

import music.free.tubeplayer.R;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends AppCompatActivity {
    /**
     * Static, so it outlives this activity; the Facebook error path checks whether an instance
     * from an earlier run is already loaded.
     */
    public static InterstitialAd admobInterstitialAds ;
    public static com.facebook.ads.InterstitialAd interstitialAd;
    /**
     * Goes true once navigation has happened or the activity is destroyed; after that,
     * proceedToMain does nothing.
     */
    private boolean progressedToMain = false;
    private InterstitialAd mCustomEventInterstitial;
    boolean isFailedInFb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_splash);
        // Runs asynchronously and does not delay navigation; if the response arrives after the
        // activity finishes, the region is still saved.
        setRegionCode();
        loadInterstitialFb();
        // Fallback for when no ad callback comes in time. The Handler is created on the main
        // thread, so proceedToMain runs there after 1500 ms unless an ad callback has already
        // navigated.
        new Handler().postDelayed(new ProceedToMainRunnable(), 1500);
    }

    public void setRegionCode() {
        // The response is JSON, and RegionCodeResponseHandler reads its countryCode field.
        HttpUtil.get("http://ip-api.com/json", new RegionCodeResponseHandler());
    }


    /**
     * Unlike proceedToMain, this neither checks nor sets progressedToMain.
     */
    public void navigateHome() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mCustomEventInterstitial.loadAd(adRequest);

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Left by Back before the timer or an ad callback: those no longer open the main screen.
        progressedToMain = true;
    }

    class RegionCodeResponseHandler extends AsyncHttpResponseHandler {
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] response) {
            try {
                // The bytes are decoded with the platform default charset and passed through
                // StringUtil.escapeString before parsing. getString throws JSONException when
                // countryCode is absent, which is caught below.
                JSONObject jsResult = new JSONObject(StringUtil.escapeString(new String(response)));
                String regionCodeString = jsResult.getString("countryCode");
                // An empty code is skipped, so the previously stored region stays in effect.
                if (!regionCodeString.equals("")) {
                    SettingsManager.setRegionCode(regionCodeString);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
        }
    }

    class ProceedToMainRunnable implements Runnable {

        @Override
        public void run() {
            proceedToMain();
        }
    }

    public void loadInterstitialFb() {
        // The placement id comes from a string resource; the instance replaces any earlier one
        // held in the static field.
        interstitialAd = new com.facebook.ads.InterstitialAd(this, getResources().getString(R.string.fb_interstitial_id));
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e("======", "Facebook Interstitial: onAdLoaded - " + ad);

                // An AdMob interstitial may already be loaded from an earlier run, since the field
                // is static. In that case navigation happens now; otherwise an AdMob load starts
                // and its callbacks navigate.
                if (admobInterstitialAds != null && admobInterstitialAds.isLoaded()){
                    proceedToMain();
                }
                else {
                    initAds();
                    isFailedInFb = true;
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.e("====", "Facebook Interstitial: onAdLoaded - " + ad);
                // Navigation happens only when the callback delivers an ad object.
                if (ad != null) {
                    proceedToMain();
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });

        interstitialAd.loadAd();
    }

    /**
     * Replaces the static AdMob instance. Both onAdFailedToLoad and onAdLoaded call proceedToMain,
     * so whichever way the load ends moves on, unless the timer got there first.
     */
    void initAds() {
        // Create an ad.
        admobInterstitialAds = new InterstitialAd(this);
        admobInterstitialAds.setAdUnitId(getResources().getString(R.string.admob_interstitial_id));
        admobInterstitialAds.setAdListener(new AdListener() {
                                               @Override
                                               public void onAdClosed() {
                                               }

                                               @Override
                                               public void onAdFailedToLoad(int errorCode) {
                                                   Log.e("=====", "Admob Interstitial: onAdFailedToLoad - " + errorCode);
                                                   proceedToMain();
                                               }

                                               @Override
                                               public void onAdLoaded() {
                                                   Log.e("======", "Admob: onAdLoaded --");
                                                   proceedToMain();

                                               }

                                               @Override
                                               public void onAdLeftApplication() {
                                               }
                                           }
        );

        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("")
                .build();

        admobInterstitialAds.loadAd(adRequest);
    }


    private void proceedToMain() {
        // The flag is set before startActivity, so a later timer or ad callback cannot start a
        // second MainActivity.
        if (!progressedToMain) {
            progressedToMain = true;
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();
        }
    }

}
