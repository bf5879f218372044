/*
 * Stand-in for Google Play services' Status (com.google.android.gms.common.api), which is not served
 * here. The Result of a call that only succeeds or fails, e.g. GoogleSignInApi.signOut.
 */
package com.google.android.gms.common.api;

public final class Status implements Result {
    public static final int SUCCESS = 0;

    private final int statusCode;

    public Status(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public boolean isSuccess() {
        return statusCode == SUCCESS;
    }

    @Override
    public String toString() {
        return "Status{statusCode=" + statusCode + "}";
    }
}
