package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Map;

/**
 * Stand-in for Firestore's DocumentReference (see FirebaseFirestore).
 */
public class DocumentReference {

    private final FirebaseFirestore firestore;
    private final String path;
    final String id;

    DocumentReference(FirebaseFirestore firestore, String path, String id) {
        this.firestore = firestore;
        this.path = path;
        this.id = id;
    }

    /**
     * Completes at once, while Firestore's read is asynchronous.
     */
    public Task<DocumentSnapshot> get() {
        return Tasks.forResult(firestore.read(path, id));
    }

    /** Replaces the whole document. */
    public Task<Void> set(Map<String, Object> data) {
        firestore.write(path, id, data);
        return Tasks.forResult(null);
    }

    public Task<Void> delete() {
        firestore.write(path, id, null);
        return Tasks.forResult(null);
    }
}
