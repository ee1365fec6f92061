/* Stand-in for SafeDK's logger (SafeDK is not here). */
package com.safedk.android.utils;

import android.util.Log;

public class Logger {
    public static void d(String message) {
        Log.d("SafeDK", message);
    }
}
