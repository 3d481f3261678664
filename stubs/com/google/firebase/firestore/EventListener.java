package com.google.firebase.firestore;

/**
 * Stand-in for Firestore's EventListener (see FirebaseFirestore).
 */
public interface EventListener<T> {
    void onEvent(T value, FirebaseFirestoreException error);
}
