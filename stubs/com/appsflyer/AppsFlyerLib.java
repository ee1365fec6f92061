/*
 * Stand-in for the AppsFlyer SDK (attribution is not rebuilt here). start reports this
 * install's conversion data on the main looper: Non-organic with media_source when the launching
 * intent's link has a pid parameter, else Organic; is_first_launch from a flag kept in this
 * stand-in's own preferences; the link's other parameters too. A launch through a link also
 * reports the link's parameters as an app-open attribution. Events are logged.
 */
package com.appsflyer;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class AppsFlyerLib {
    private static final String TAG = "AppsFlyerLib";
    private static AppsFlyerLib instance;
    private AppsFlyerConversionListener conversionListener;

    public static AppsFlyerLib getInstance() {
        if (instance == null) {
            instance = new AppsFlyerLib();
        }
        return instance;
    }

    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
        conversionListener = listener;
        return this;
    }

    public void start(Activity activity) {
        Uri link = activity.getIntent() == null ? null : activity.getIntent().getData();
        Map<String, String> linkParameters = new HashMap<>();
        if (link != null && link.isHierarchical()) {
            for (String name : link.getQueryParameterNames()) {
                linkParameters.put(name, link.getQueryParameter(name));
            }
        }
        SharedPreferences prefs = activity.getSharedPreferences("appsflyer-stand-in", Context.MODE_PRIVATE);
        boolean firstLaunch = !prefs.getBoolean("launched", false);
        prefs.edit().putBoolean("launched", true).apply();

        Map<String, Object> conversionData = new HashMap<>(linkParameters);
        String mediaSource = linkParameters.get("pid");
        if (mediaSource != null && !mediaSource.isEmpty()) {
            conversionData.put("af_status", "Non-organic");
            conversionData.put("media_source", mediaSource);
        } else {
            conversionData.put("af_status", "Organic");
        }
        conversionData.put("is_first_launch", String.valueOf(firstLaunch));
        Log.i(TAG, "start: conversion data " + conversionData);
        AppsFlyerConversionListener listener = conversionListener;
        Handler main = new Handler(Looper.getMainLooper());
        main.post(() -> listener.onConversionDataSuccess(conversionData));
        if (link != null) {
            main.post(() -> listener.onAppOpenAttribution(linkParameters));
        }
    }

    public void setDebugLog(boolean debugLog) {
        Log.d(TAG, "setDebugLog " + debugLog);
    }

    public void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
        Log.i(TAG, "event " + eventName + " " + eventValues);
    }
}
