/*
 * Stand-in for Firebase Realtime Database's ChildEventListener (com.google.firebase.database), which
 * is not served here. Hears the children of one path being added, changed, removed or moved; see
 * FirebaseDatabase for when the local database calls it (always on the main looper).
 */
package com.google.firebase.database;

public interface ChildEventListener {
    void onChildAdded(DataSnapshot snapshot, String previousChildKey);

    void onChildChanged(DataSnapshot snapshot, String previousChildKey);

    void onChildRemoved(DataSnapshot snapshot);

    void onChildMoved(DataSnapshot snapshot, String previousChildKey);

    void onCancelled(DatabaseError error);
}
