/*
 * Stand-in for Google Play services' GooglePlayServicesUtil (com.google.android.gms.common), which is
 * not served here. There are no Google Play services on this host, so the error dialog only says
 * they are unavailable (with the error code) and offers OK; it has nothing to resolve, so
 * requestCode goes unused.
 */
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

public final class GooglePlayServicesUtil {

    private GooglePlayServicesUtil() {
    }

    public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
        return new AlertDialog.Builder(activity)
                .setTitle("Google Play services")
                .setMessage("Google Play services are unavailable (error " + errorCode + ").")
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
