/*
 * Stand-in for Cloud Firestore (firebase-firestore is not served here): part of a small in-memory
 * document store, one per process, with only the members that the app calls. See README.md.
 */
package com.google.firebase.firestore;

/** One document that a listener's snapshot adds or changes. */
public class DocumentChange {
    /**
     * No REMOVED, unlike Firestore's DocumentChange.Type.
     */
    public enum Type { ADDED, MODIFIED }

    private final Type type;
    private final DocumentSnapshot document;

    DocumentChange(Type type, DocumentSnapshot document) {
        this.type = type;
        this.document = document;
    }

    public Type getType() {
        return type;
    }

    public DocumentSnapshot getDocument() {
        return document;
    }
}
