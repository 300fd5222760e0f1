/*
 * Stand-in for Cloud Firestore (firebase-firestore is not served here): part of a small in-memory
 * document store, one per process, with only the members that the app calls. See README.md.
 */
package com.google.firebase.firestore;

import java.util.HashMap;
import java.util.Map;

public class FirebaseFirestore {
    private static final FirebaseFirestore INSTANCE = new FirebaseFirestore();
    private final Map<String, CollectionReference> collections = new HashMap<>();

    public static FirebaseFirestore getInstance() {
        return INSTANCE;
    }

    /**
     * Takes any path, unlike Firestore, which throws on an even segment count.
     */
    public synchronized CollectionReference collection(String path) {
        if (path == null) throw new NullPointerException("Provided collection path must not be null.");
        CollectionReference collection = collections.get(path);
        if (collection == null) collections.put(path, collection = new CollectionReference());
        return collection;
    }
}
