/* Stand-in for SafeDK's touch hook (SafeDK is not here): logs only. */
package com.safedk.android.analytics.brandsafety;

import android.util.Log;
import android.view.MotionEvent;

public class DetectTouchUtils {
    public static void activityOnTouch(String sdkPackage, MotionEvent event) {
        Log.v("DetectTouchUtils", "activityOnTouch " + sdkPackage + " " + event.getActionMasked());
    }
}
