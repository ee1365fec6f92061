/*
 * Stand-in for Meta Audience Network's full-screen ads (ad services are not rebuilt here):
 * loading succeeds; showing a loaded ad runs its impression, what the kind of ad adds and its
 * close callbacks on the main looper, and uses the ad up. A reload keeps the last listener.
 */
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public abstract class FullScreenAd<L extends AdListener> implements Ad {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final String placementId;
    private L listener;
    private boolean loaded;

    FullScreenAd(String placementId) {
        this.placementId = placementId;
    }

    public static class LoadAdConfig<L> {
        private final L listener;

        LoadAdConfig(L listener) {
            this.listener = listener;
        }
    }

    public static class LoadConfigBuilder<L> {
        private L listener;

        public LoadConfigBuilder<L> withAdListener(L listener) {
            this.listener = listener;
            return this;
        }

        public LoadAdConfig<L> build() {
            return new LoadAdConfig<>(listener);
        }
    }

    public LoadConfigBuilder<L> buildLoadAdConfig() {
        return new LoadConfigBuilder<>();
    }

    public void loadAd(LoadAdConfig<L> config) {
        listener = config.listener;
        loadAd();
    }

    public void loadAd() {
        Log.d("AudienceNetwork", "loadAd " + placementId);
        main.post(() -> {
            loaded = true;
            listener.onAdLoaded(this);
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public boolean show() {
        if (!loaded) {
            return false;
        }
        loaded = false;
        Log.i("AudienceNetwork", "show " + placementId);
        main.post(() -> {
            listener.onLoggingImpression(this);
            onShown(listener);
        });
        return true;
    }

    /** Runs after the impression: the ad's own display and close callbacks. */
    abstract void onShown(L listener);

    @Override
    public String getPlacementId() {
        return placementId;
    }

    @Override
    public void destroy() {
        loaded = false;
    }
}
