/*
 * Stand-in for Cloud Firestore (firebase-firestore is not served here): part of a small in-memory
 * document store, one per process, with only the members that the app calls. See README.md.
 */
package com.google.firebase.firestore;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;

/** A copy of one document's fields at the time it was read; no fields when it does not exist. */
public class DocumentSnapshot {
    private final Map<String, Object> fields;

    DocumentSnapshot(Map<String, Object> fields) {
        this.fields = fields;
    }

    public boolean exists() {
        return fields != null;
    }

    public String getString(String field) {
        return fields == null ? null : (String) fields.get(field);
    }

    public Long getLong(String field) {
        // A field holding a Double throws ClassCastException in this stub, unlike Firestore, whose
        // getLong takes any number.
        return fields == null ? null : (Long) fields.get(field);
    }

    /** Fills a new object of the class through its setters, or its fields of the same names. */
    public <T> T toObject(Class<T> type) {
        if (fields == null) return null;
        try {
            T object = type.getConstructor().newInstance();
            for (Map.Entry<String, Object> entry : fields.entrySet()) {
                String name = entry.getKey();
                Method setter = setter(type, "set" + Character.toUpperCase(name.charAt(0)) + name.substring(1));
                if (setter != null) {
                    // Values go in unconverted, so a Long needs a long or Long property, whereas
                    // Firestore's mapper converts numbers.
                    setter.invoke(object, entry.getValue());
                } else {
                    for (Field field : type.getDeclaredFields()) {
                        if (field.getName().equals(name)) {
                            field.setAccessible(true);
                            field.set(object, entry.getValue());
                        }
                    }
                }
            }
            return object;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Could not deserialize object of " + type, e);
        }
    }

    private static Method setter(Class<?> type, String name) {
        for (Method method : type.getMethods()) {
            if (method.getName().equals(name) && method.getParameterTypes().length == 1) return method;
        }
        return null;
    }
}
