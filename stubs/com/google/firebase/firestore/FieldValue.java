package com.google.firebase.firestore;

/**
 * Stand-in for Firestore's FieldValue (see FirebaseFirestore): the store writes the time instead.
 */
public final class FieldValue {

    private static final FieldValue SERVER_TIMESTAMP = new FieldValue();

    private FieldValue() {
    }

    public static FieldValue serverTimestamp() {
        return SERVER_TIMESTAMP;
    }
}
