/*
 * Stand-in for Cloud Firestore (firebase-firestore is not served here): part of a small in-memory
 * document store, one per process, with only the members that the app calls. See README.md.
 */
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

/** Reads and writes one document; each result comes as a completed Task, its listeners on the main looper. */
public class DocumentReference {
    private final CollectionReference collection;
    private final String id;

    DocumentReference(CollectionReference collection, String id) {
        this.collection = collection;
        this.id = id;
    }

    public Task<DocumentSnapshot> get() {
        return Tasks.forResult(collection.snapshot(id));
    }

    /** Writes the given fields into the document, keeping its other fields (merge is the only option). */
    public Task<Void> set(Map<String, Object> data, SetOptions options) {
        Map<String, Object> fields = collection.documents.get(id);
        collection.write(id, merged(fields == null ? new HashMap<String, Object>() : fields, data));
        return Tasks.forResult(null);
    }

    /** As set with merge, but fails when the document does not exist. */
    public Task<Void> update(Map<String, Object> data) {
        Map<String, Object> fields = collection.documents.get(id);
        if (fields == null) {
            return Tasks.forException(new FirebaseFirestoreException("NOT_FOUND: No document to update: " + id));
        }
        collection.write(id, merged(fields, data));
        return Tasks.forResult(null);
    }

    /** FieldValue.delete() removes its field; whole numbers are kept as Long, as Firestore does. */
    private static Map<String, Object> merged(Map<String, Object> fields, Map<String, Object> data) {
        Map<String, Object> result = new HashMap<>(fields);
        for (Map.Entry<String, Object> entry : data.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof FieldValue) {
                result.remove(entry.getKey());
            } else {
                // Float stays Float here, while Firestore reads it back as Double.
                boolean whole = value instanceof Integer || value instanceof Short || value instanceof Byte;
                result.put(entry.getKey(), whole ? (Object) ((Number) value).longValue() : value);
            }
        }
        return result;
    }
}
