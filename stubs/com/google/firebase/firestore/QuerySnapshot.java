package com.google.firebase.firestore;

import java.util.List;

/**
 * Stand-in for Firestore's QuerySnapshot (see FirebaseFirestore): the changes of one event.
 */
public class QuerySnapshot {

    private final List<DocumentChange> changes;

    QuerySnapshot(List<DocumentChange> changes) {
        this.changes = changes;
    }

    public List<DocumentChange> getDocumentChanges() {
        return changes;
    }
}
