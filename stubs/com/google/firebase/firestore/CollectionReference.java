/*
 * Stand-in for Cloud Firestore (firebase-firestore is not served here): part of a small in-memory
 * document store, one per process, with only the members that the app calls. See README.md.
 */
package com.google.firebase.firestore;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CollectionReference {
    /** The documents by id, each a map of its fields, in the order they were first written. */
    final Map<String, Map<String, Object>> documents = new LinkedHashMap<>();
    private final List<EventListener<QuerySnapshot>> listeners = new ArrayList<>();

    CollectionReference() {
    }

    public DocumentReference document(String id) {
        if (id == null) throw new NullPointerException("Provided document path must not be null.");
        return new DocumentReference(this, id);
    }

    /** Hands the listener every document as ADDED, then each later change, on the main looper, until removed. */
    public ListenerRegistration addSnapshotListener(final EventListener<QuerySnapshot> listener) {
        listeners.add(listener);
        List<DocumentChange> changes = new ArrayList<>();
        for (String id : documents.keySet()) {
            changes.add(new DocumentChange(DocumentChange.Type.ADDED, snapshot(id)));
        }
        deliver(listener, changes);
        return new ListenerRegistration() {
            public void remove() {
                listeners.remove(listener);
            }
        };
    }

    DocumentSnapshot snapshot(String id) {
        Map<String, Object> fields = documents.get(id);
        return new DocumentSnapshot(fields == null ? null : new HashMap<>(fields));
    }

    /** Stores a document's new fields and tells every listener of the change. */
    void write(String id, Map<String, Object> fields) {
        DocumentChange.Type type = documents.containsKey(id) ? DocumentChange.Type.MODIFIED : DocumentChange.Type.ADDED;
        documents.put(id, fields);
        for (EventListener<QuerySnapshot> listener : new ArrayList<>(listeners)) {
            List<DocumentChange> changes = new ArrayList<>();
            changes.add(new DocumentChange(type, snapshot(id)));
            deliver(listener, changes);
        }
    }

    private void deliver(final EventListener<QuerySnapshot> listener, final List<DocumentChange> changes) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                // The error argument is always null in this stub, unlike Firestore, which hands a
                // FirebaseFirestoreException and a null value when a listen fails.
                if (listeners.contains(listener)) listener.onEvent(new QuerySnapshot(changes), null);
            }
        });
    }
}
