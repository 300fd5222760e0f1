/*
 * Stand-in for Cloud Firestore (firebase-firestore is not served here): part of a small in-memory
 * document store, one per process, with only the members that the app calls. See README.md.
 */
package com.google.firebase.firestore;

/** A value that, written into a field, removes that field. */
public class FieldValue {
    private static final FieldValue DELETE = new FieldValue();

    private FieldValue() {
    }

    public static FieldValue delete() {
        return DELETE;
    }
}
