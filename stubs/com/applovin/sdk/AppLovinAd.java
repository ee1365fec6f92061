/* Stand-in for the AppLovin SDK (ad services are not rebuilt here). */
package com.applovin.sdk;

public class AppLovinAd {
    private final String kind;

    public AppLovinAd(String kind) {
        this.kind = kind;
    }

    @Override
    public String toString() {
        return "AppLovinAd " + kind;
    }
}
