/* Stand-in for SafeDK's brand-safety hook (SafeDK is not here): logs only. */
package com.safedk.android.analytics.brandsafety;

import android.content.Intent;
import android.util.Log;

public class BrandSafetyUtils {
    public static void detectAdClick(Intent intent, String sdkPackage) {
        Log.d("BrandSafetyUtils", "detectAdClick " + sdkPackage + " " + intent);
    }
}
