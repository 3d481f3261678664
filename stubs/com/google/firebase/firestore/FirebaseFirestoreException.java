package com.google.firebase.firestore;

/**
 * Stand-in for Firestore's listener error (see FirebaseFirestore); the in-memory store raises none.
 */
public class FirebaseFirestoreException extends Exception {
}
