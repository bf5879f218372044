/*
 * Stand-in for Firebase Realtime Database's DataSnapshot (com.google.firebase.database), which is not
 * served here. One child as the local FirebaseDatabase delivers it: its key and its value.
 */
package com.google.firebase.database;

public final class DataSnapshot {
    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public Object getValue() {
        return value;
    }

    @Override
    public String toString() {
        return "DataSnapshot { key = " + key + ", value = " + value + " }";
    }
}
