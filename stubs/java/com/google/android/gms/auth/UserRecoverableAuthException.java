/*
 * Stand-in for Google Play services' UserRecoverableAuthException (com.google.android.gms.auth),
 * which is not served here. A GoogleAuthException the user can fix: getIntent() is the screen that
 * lets them (MainActivity starts it for a result). The local GoogleAuthUtil needs no consent, so it
 * never throws this; the type is here for the app's catch.
 */
package com.google.android.gms.auth;

import android.content.Intent;

public class UserRecoverableAuthException extends GoogleAuthException {
    private final Intent intent;

    public UserRecoverableAuthException(String message, Intent intent) {
        super(message);
        this.intent = intent;
    }

    public Intent getIntent() {
        return intent;
    }
}
