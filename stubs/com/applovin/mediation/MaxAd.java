/* Stand-in for AppLovin MAX mediation (ad services are not rebuilt here). */
package com.applovin.mediation;

public class MaxAd {
    private final String adUnitId;

    public MaxAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    @Override
    public String toString() {
        return "MaxAd " + adUnitId;
    }
}
