/* Stand-in for Firebase Cloud Messaging's settings object (push is not reached from here). */
package com.google.firebase.messaging;

import android.util.Log;

public class FirebaseMessaging {
    private static FirebaseMessaging instance;

    public static FirebaseMessaging getInstance() {
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }

    public void setAutoInitEnabled(boolean enable) {
        Log.d("FirebaseMessaging", "setAutoInitEnabled " + enable);
    }
}
