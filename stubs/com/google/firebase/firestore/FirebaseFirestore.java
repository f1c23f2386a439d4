// Stand-in for Cloud Firestore: no server is contacted; collections are read from the file named
// by system property "firebase.firestore" ({collection: {documentId: {field: value}}}).
package com.google.firebase.firestore;

public final class FirebaseFirestore {

    static final String PROPERTY = "firebase.firestore";

    private static final FirebaseFirestore INSTANCE = new FirebaseFirestore();

    private FirebaseFirestore() {
    }

    public static FirebaseFirestore getInstance() {
        return INSTANCE;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(collectionPath);
    }
}
