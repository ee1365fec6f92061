/*
 * Stand-in for the native bridge between the cocos2d-x game and Java. The native game is not
 * here: each message Java sends it is printed as one line (name and JSON) and logged under this
 * tag, and callJavaMethod is the native side's way in, run by method name on the receiver.
 */
package com.easyndk;

import android.util.Log;

import java.lang.reflect.InvocationTargetException;

import org.json.JSONObject;

public class AndroidNDKHelper {
    public static final String TAG = "AndroidNDKHelper";
    private static Object receiver;

    public static void SetNDKReceiver(Object callReceiver) {
        receiver = callReceiver;
    }

    public static void SendMessageWithParameters(String methodName, JSONObject params) {
        String line = methodName + " " + params;
        Log.d(TAG, line);
        System.out.println(line);
    }

    /**
     * Runs the receiver's method of that name that takes one JSONObject, static or not, as the
     * native game calls it. The method's own exception is thrown as it is.
     */
    public static void callJavaMethod(String methodName, JSONObject params) throws Throwable {
        try {
            receiver.getClass().getMethod(methodName, JSONObject.class).invoke(receiver, params);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }
}
