/*
 * Stand-in for Google Play services' GoogleAuthException (com.google.android.gms.auth), which is not
 * served here. Thrown by GoogleAuthUtil.getToken when no token can be made (no account name).
 */
package com.google.android.gms.auth;

public class GoogleAuthException extends Exception {

    public GoogleAuthException(String message) {
        super(message);
    }
}
