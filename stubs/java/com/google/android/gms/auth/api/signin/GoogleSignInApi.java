/*
 * Stand-in for Google Play services' GoogleSignInApi (com.google.android.gms.auth.api.signin), which
 * is not served here. Google sign-in is a Play services screen that can't be had here:
 * - getSignInIntent returns an Intent with action ACTION_SIGN_IN for the account chooser; nothing
 *   answers it on its own, so the result comes from whoever delivers the activity result.
 * - getSignInResultFromIntent reads that result: success with an account whose email is the string
 *   extra AccountManager.KEY_ACCOUNT_NAME ("authAccount") when present; a failure otherwise, and
 *   for a null intent.
 * - signOut returns a pending result that calls back with a success status on the main looper.
 */
package com.google.android.gms.auth.api.signin;

import android.accounts.AccountManager;
import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public final class GoogleSignInApi {
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";

    public Intent getSignInIntent(GoogleApiClient client) {
        return new Intent(ACTION_SIGN_IN);
    }

    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        String email = data == null ? null : data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
        return new GoogleSignInResult(email == null ? null : new GoogleSignInAccount(email));
    }

    public PendingResult<Status> signOut(GoogleApiClient client) {
        return new PendingResult<>(new Status(Status.SUCCESS));
    }
}
