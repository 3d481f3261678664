package com.google.firebase.auth;

/**
 * Stand-in for Firebase Auth, a sign-in service that is not rebuilt here. The signed-in user is the
 * uid in the system property "nornero.uid"; with none set, nobody is signed in.
 */
public class FirebaseAuth {

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public FirebaseUser getCurrentUser() {
        String uid = getUid();
        return uid == null ? null : new FirebaseUser(uid);
    }

    public String getUid() {
        return System.getProperty("nornero.uid");
    }
}
