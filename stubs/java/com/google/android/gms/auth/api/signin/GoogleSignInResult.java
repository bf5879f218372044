/*
 * Stand-in for Google Play services' GoogleSignInResult (com.google.android.gms.auth.api.signin),
 * which is not served here. The outcome of a sign-in: successful exactly when it holds an account.
 */
package com.google.android.gms.auth.api.signin;

public final class GoogleSignInResult {
    private final GoogleSignInAccount account;

    GoogleSignInResult(GoogleSignInAccount account) {
        this.account = account;
    }

    public boolean isSuccess() {
        return account != null;
    }

    /** Null when the sign-in failed. */
    public GoogleSignInAccount getSignInAccount() {
        return account;
    }
}
