/*
 * Stand-in for the cocos2d-x engine's helper: the game's key-value store, kept in the
 * SharedPreferences file "Cocos2dxPrefsFile" of the engine's activity.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes the game's values in the engine activity's private preferences, so
 * Cocos2dxActivity.onCreate must run first; each setter applies its own edit, and doubles are
 * stored narrowed to float.
 */
public class Cocos2dxHelper {
    private static final String PREFS_NAME = "Cocos2dxPrefsFile";

    private static SharedPreferences prefs() {
        return Cocos2dxActivity.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String getStringForKey(String key, String defaultValue) {
        return prefs().getString(key, defaultValue);
    }

    public static void setStringForKey(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static boolean getBoolForKey(String key, boolean defaultValue) {
        return prefs().getBoolean(key, defaultValue);
    }

    public static void setBoolForKey(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static int getIntegerForKey(String key, int defaultValue) {
        return prefs().getInt(key, defaultValue);
    }

    public static void setIntegerForKey(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static void setDoubleForKey(String key, double value) {
        prefs().edit().putFloat(key, (float) value).apply();
    }

    public static void deleteValueForKey(String key) {
        prefs().edit().remove(key).apply();
    }
}
