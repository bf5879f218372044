/*
 * Stand-in for Google Mobile Ads' AdRequest (com.google.android.gms.ads), which is not served here.
 * It carries the test device ids the caller adds. There is no ad server in this build, so every
 * request ends in "no fill": reportNoFill tells the listener onAdFailedToLoad(ERROR_CODE_NO_FILL) on
 * the main looper after REQUEST_TIME_MS, the time a request takes. The delay also keeps callers that
 * retry from inside onAdFailedToLoad (TopVideoFragment) from spinning the main looper without end.
 */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;

    /** How long a request takes before its failure is reported. */
    static final long REQUEST_TIME_MS = 1000;

    private final List<String> testDevices;

    private AdRequest(List<String> testDevices) {
        this.testDevices = Collections.unmodifiableList(new ArrayList<>(testDevices));
    }

    /**
     * Posts the no-fill answer to the main looper. onFailed runs first (the caller's own state,
     * e.g. no longer loading), then the listener current at that time hears onAdFailedToLoad.
     */
    static void reportNoFill(final Runnable onFailed, final ListenerSource source) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                onFailed.run();
                AdListener listener = source.currentListener();
                if (listener != null) {
                    listener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
                }
            }
        }, REQUEST_TIME_MS);
    }

    /** Where reportNoFill reads the listener from when the answer arrives. */
    interface ListenerSource {
        AdListener currentListener();
    }

    public static final class Builder {
        private final List<String> testDevices = new ArrayList<>();

        public Builder addTestDevice(String deviceId) {
            testDevices.add(deviceId);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(testDevices);
        }
    }
}
