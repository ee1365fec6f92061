/*
 * Stand-in for AppLovin MAX mediation's full-screen ads (ad services are not rebuilt here):
 * loading succeeds; showing a loaded ad runs its display, what the kind of ad adds, and its hide
 * callbacks on the main looper, and uses the ad up. Showing with nothing loaded fails.
 */
package com.applovin.mediation.ads;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;

public abstract class MaxFullscreenAd<L extends MaxAdListener> {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final String adUnitId;
    protected L listener;
    private MaxAd loadedAd;

    MaxFullscreenAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setListener(L listener) {
        this.listener = listener;
    }

    public void loadAd() {
        Log.d("MaxAd", "loadAd " + adUnitId);
        main.post(() -> {
            loadedAd = new MaxAd(adUnitId);
            listener.onAdLoaded(loadedAd);
        });
    }

    public boolean isReady() {
        return loadedAd != null;
    }

    public void showAd() {
        MaxAd ad = loadedAd;
        loadedAd = null;
        Log.i("MaxAd", "showAd " + adUnitId + (ad == null ? ": not ready" : ""));
        main.post(() -> {
            if (ad == null) {
                listener.onAdDisplayFailed(new MaxAd(adUnitId), new MaxError("ad not ready"));
                return;
            }
            listener.onAdDisplayed(ad);
            onShown(ad);
            listener.onAdHidden(ad);
        });
    }

    /** Runs between display and hide. */
    void onShown(MaxAd ad) {
    }
}
