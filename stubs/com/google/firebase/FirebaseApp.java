/* Stand-in for Firebase's app object (Firebase is not reached from here): keeps the context. */
package com.google.firebase;

import android.content.Context;
import android.util.Log;

/**
 * Keeps one instance holding the application context; getInstance gives null before initializeApp,
 * unlike Firebase, which throws.
 */
public class FirebaseApp {
    private static FirebaseApp instance;
    private final Context applicationContext;

    private FirebaseApp(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    public static FirebaseApp initializeApp(Context context) {
        if (instance == null) {
            instance = new FirebaseApp(context.getApplicationContext());
            Log.i("FirebaseApp", "initialized for " + context.getPackageName());
        }
        return instance;
    }

    public static FirebaseApp getInstance() {
        return instance;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }
}
