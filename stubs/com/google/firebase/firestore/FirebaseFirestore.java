package com.google.firebase.firestore;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for Firebase Firestore: an in-memory document store living as long as the process.
 * Collections are keyed by their path ("Users/<id>/Feedback" included). Writes store integral
 * numbers as Long and FieldValue.serverTimestamp() as the write time, as the server does, and are
 * reported to the collection's snapshot listeners on the main thread.
 */
public class FirebaseFirestore {

    private static final FirebaseFirestore INSTANCE = new FirebaseFirestore();

    private final Map<String, Map<String, Map<String, Object>>> collections = new LinkedHashMap<>();
    private final List<Query.Registration> registrations = new ArrayList<>();

    public static FirebaseFirestore getInstance() {
        return INSTANCE;
    }

    /**
     * Any path is accepted here; Firestore throws IllegalArgumentException for a collection path
     * with an even number of segments.
     */
    public CollectionReference collection(String path) {
        return new CollectionReference(this, path);
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    static String newId() {
        // Ids are 20 hex characters here; Firestore's generated ids use upper- and lowercase
        // letters and digits.
        return UUID.randomUUID().toString().replace("-", "").substring(0, 20);
    }

    synchronized DocumentSnapshot read(String path, String id) {
        Map<String, Object> data = documents(path).get(id);
        return new DocumentSnapshot(id, data == null ? null : new LinkedHashMap<>(data));
    }

    /** Stores data under path/id, or deletes the document when data is null. */
    synchronized void write(String path, String id, Map<String, Object> data) {
        Map<String, Map<String, Object>> documents = documents(path);
        DocumentChange.Type type;
        if (data == null) {
            data = documents.remove(id);
            if (data == null) {
                return;
            }
            type = DocumentChange.Type.REMOVED;
        } else {
            Map<String, Object> stored = new LinkedHashMap<>();
            for (Map.Entry<String, Object> entry : data.entrySet()) {
                stored.put(entry.getKey(), serverValue(entry.getValue()));
            }
            type = documents.put(id, stored) == null ? DocumentChange.Type.ADDED : DocumentChange.Type.MODIFIED;
            data = stored;
        }
        DocumentChange change = new DocumentChange(type, new DocumentSnapshot(id, new LinkedHashMap<>(data)));
        for (Query.Registration registration : registrations) {
            if (registration.path.equals(path)) {
                registration.deliver(Collections.singletonList(change));
            }
        }
    }

    synchronized void listen(Query.Registration registration) {
        List<DocumentChange> changes = new ArrayList<>();
        for (Map.Entry<String, Map<String, Object>> entry : documents(registration.path).entrySet()) {
            changes.add(new DocumentChange(DocumentChange.Type.ADDED,
                    new DocumentSnapshot(entry.getKey(), new LinkedHashMap<>(entry.getValue()))));
        }
        registrations.add(registration);
        registration.deliver(changes);
    }

    synchronized void stopListening(Query.Registration registration) {
        registrations.remove(registration);
    }

    private Map<String, Map<String, Object>> documents(String path) {
        Map<String, Map<String, Object>> documents = collections.get(path);
        if (documents == null) {
            documents = new LinkedHashMap<>();
            collections.put(path, documents);
        }
        return documents;
    }

    private static Object serverValue(Object value) {
        if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        if (value instanceof FieldValue) {
            return new Date();
        }
        return value;
    }
}
