/* Stand-in for the AppLovin SDK (ad services are not rebuilt here). */
package com.applovin.sdk;

public interface AppLovinAdClickListener {
    void adClicked(AppLovinAd ad);
}
