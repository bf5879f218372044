/*
 * Stand-in for Firebase Realtime Database's DatabaseReference (com.google.firebase.database), which
 * is not served here. A path in the local FirebaseDatabase ("" is the root); child() goes one level
 * down and addChildEventListener listens to that path's children (see FirebaseDatabase).
 */
package com.google.firebase.database;

public final class DatabaseReference {
    private final String path;

    DatabaseReference(String path) {
        this.path = path;
    }

    public DatabaseReference child(String pathString) {
        String childPath = FirebaseDatabase.normalize(pathString);
        return new DatabaseReference(path.isEmpty() ? childPath : path + "/" + childPath);
    }

    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        FirebaseDatabase.addListener(path, listener);
        return listener;
    }

    @Override
    public String toString() {
        return "/" + path;
    }
}
