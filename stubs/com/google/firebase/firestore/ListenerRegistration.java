/*
 * Stand-in for Cloud Firestore (firebase-firestore is not served here): part of a small in-memory
 * document store, one per process, with only the members that the app calls. See README.md.
 */
package com.google.firebase.firestore;

/** Returned by addSnapshotListener; remove() stops that listener. */
public interface ListenerRegistration {
    void remove();
}
