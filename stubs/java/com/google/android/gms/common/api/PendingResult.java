/*
 * Stand-in for Google Play services' PendingResult (com.google.android.gms.common.api), which is not
 * served here. The calls that return one finish at once here, so it holds its result from the start;
 * setResultCallback posts it to the callback on the main looper (the caller may be on any thread).
 */
package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

public final class PendingResult<R extends Result> {
    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    public void setResultCallback(final ResultCallback<? super R> callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(result);
            }
        });
    }
}
