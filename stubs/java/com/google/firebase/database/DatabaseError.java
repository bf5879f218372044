/*
 * Stand-in for Firebase Realtime Database's DatabaseError (com.google.firebase.database), which is
 * not served here. Why a listener was cancelled (a code and a message). The local database never
 * cancels a listener, so none is made by this build itself.
 */
package com.google.firebase.database;

public final class DatabaseError {
    private final int code;
    private final String message;

    public DatabaseError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return "DatabaseError: code " + code + ", " + message;
    }
}
