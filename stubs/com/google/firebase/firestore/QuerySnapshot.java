/*
 * Stand-in for Cloud Firestore (firebase-firestore is not served here): part of a small in-memory
 * document store, one per process, with only the members that the app calls. See README.md.
 */
package com.google.firebase.firestore;

import java.util.List;

/** What a collection listener is handed: the changes since its last snapshot. */
public class QuerySnapshot {
    /**
     * Holds only the changes, not the whole result set that Firestore's also lists.
     */
    private final List<DocumentChange> changes;

    QuerySnapshot(List<DocumentChange> changes) {
        this.changes = changes;
    }

    public List<DocumentChange> getDocumentChanges() {
        return changes;
    }
}
