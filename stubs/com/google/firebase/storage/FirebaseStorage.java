package com.google.firebase.storage;

/**
 * Stand-in for Firebase Storage: uploads are kept as files under the folder named by the system
 * property "nornero.storage.dir" (by default nornero-storage in the temporary folder), and their
 * download URLs are file: URLs that Glide and Picasso load.
 */
public class FirebaseStorage {

    private static final FirebaseStorage INSTANCE = new FirebaseStorage();

    public static FirebaseStorage getInstance() {
        return INSTANCE;
    }

    public StorageReference getReference() {
        return new StorageReference("");
    }
}
