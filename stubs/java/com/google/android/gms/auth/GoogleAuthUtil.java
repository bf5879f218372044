/*
 * Stand-in for Google Play services' GoogleAuthUtil (com.google.android.gms.auth), which is not
 * served here. getToken makes an OAuth token locally that names the account: exactly
 * "token:" + accountName. The local stand-in server maps such a token back to its account when
 * answering "mine=true" requests. The scope is not encoded: the local server grants every scope.
 */
package com.google.android.gms.auth;

import android.content.Context;

import java.io.IOException;

public final class GoogleAuthUtil {
    static final String TOKEN_PREFIX = "token:";

    private GoogleAuthUtil() {
    }

    public static String getToken(Context context, String accountName, String scope)
            throws IOException, GoogleAuthException {
        if (accountName == null || accountName.isEmpty()) {
            throw new GoogleAuthException("No account name to get a token for (scope " + scope + ")");
        }
        return TOKEN_PREFIX + accountName;
    }
}
