package com.google.firebase.firestore;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.List;

/**
 * Stand-in for Firestore's Query (see FirebaseFirestore): a whole collection, listened to live.
 */
public class Query {

    final FirebaseFirestore firestore;
    final String path;

    Query(FirebaseFirestore firestore, String path) {
        this.firestore = firestore;
        this.path = path;
    }

    /**
     * Reports every document as ADDED, then each later change; stops when the activity stops or
     * the registration is removed.
     */
    public ListenerRegistration addSnapshotListener(Activity activity, EventListener<QuerySnapshot> listener) {
        Registration registration = new Registration(path, listener, activity);
        activity.getApplication().registerActivityLifecycleCallbacks(registration);
        firestore.listen(registration);
        return registration;
    }

    final class Registration implements Application.ActivityLifecycleCallbacks, ListenerRegistration {
        final String path;
        private final EventListener<QuerySnapshot> listener;
        private final Activity activity;
        private volatile boolean active = true;

        Registration(String path, EventListener<QuerySnapshot> listener, Activity activity) {
            this.path = path;
            this.listener = listener;
            this.activity = activity;
        }

        void deliver(final List<DocumentChange> changes) {
            FirebaseFirestore.post(new Runnable() {
                @Override
                public void run() {
                    if (active) {
                        // Each event carries only the changes; a Firestore QuerySnapshot also
                        // holds every current document.
                        listener.onEvent(new QuerySnapshot(changes), null);
                    }
                }
            });
        }

        @Override
        public void remove() {
            active = false;
            firestore.stopListening(this);
            activity.getApplication().unregisterActivityLifecycleCallbacks(this);
        }

        @Override
        public void onActivityStopped(Activity stopped) {
            if (stopped == activity) {
                remove();
            }
        }

        @Override
        public void onActivityCreated(Activity a, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity a) {
        }

        @Override
        public void onActivityResumed(Activity a) {
        }

        @Override
        public void onActivityPaused(Activity a) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity a, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity a) {
        }
    }
}
