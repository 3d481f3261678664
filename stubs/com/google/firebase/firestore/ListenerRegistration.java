package com.google.firebase.firestore;

/**
 * Stand-in for Firestore's ListenerRegistration (see FirebaseFirestore): detaches one listener.
 */
public interface ListenerRegistration {

    void remove();
}
