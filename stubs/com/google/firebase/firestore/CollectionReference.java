package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Map;

/**
 * Stand-in for Firestore's CollectionReference (see FirebaseFirestore).
 */
public class CollectionReference extends Query {

    CollectionReference(FirebaseFirestore firestore, String path) {
        super(firestore, path);
    }

    public DocumentReference document(String id) {
        return new DocumentReference(firestore, path, id);
    }

    /** Stores data as a new document with a fresh random id. */
    public Task<DocumentReference> add(Map<String, Object> data) {
        DocumentReference reference = document(FirebaseFirestore.newId());
        firestore.write(path, reference.id, data);
        return Tasks.forResult(reference);
    }
}
