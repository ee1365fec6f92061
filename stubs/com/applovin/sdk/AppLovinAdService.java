/* Stand-in for the AppLovin SDK's ad service (ad services are not rebuilt here): loads succeed. */
package com.applovin.sdk;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class AppLovinAdService {
    AppLovinAdService() {
    }

    public void loadNextAd(AppLovinAdSize size, AppLovinAdLoadListener listener) {
        Log.d("AppLovinSdk", "loadNextAd " + size);
        new Handler(Looper.getMainLooper()).post(() -> listener.adReceived(new AppLovinAd(size.toString())));
    }
}
