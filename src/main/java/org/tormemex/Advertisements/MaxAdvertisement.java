/*
 * Wraps the AppLovin MAX SDK for one interstitial and one rewarded ad, and reports their events to
 * the shared Advertisement object with the tag "X". The first getInstance call starts SDK setup;
 * both ads are created, given listeners and loaded only once setup completes, so until then the
 * fields are null and the show methods do nothing. Failed loads retry after 3 s, while hidden or
 * failed displays reload at once. Rewards carry the amount the SDK reports, turned into a string.
 */
package org.tormemex.Advertisements;

import android.app.Activity;
import android.os.Handler;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;

import org.cocos2dx.cpp.AppActivity;

public class MaxAdvertisement
{
    private MaxInterstitialAd interstitialAd;
    private MaxRewardedAd rewardedAd;

    private static MaxAdvertisement instance;
    /**
     * Lazy single instance; AppActivity.activity must be set before the first call.
     */
    public static MaxAdvertisement getInstance() {
        if(instance == null){
            instance = new MaxAdvertisement();
            instance.initialiseSdk(AppActivity.activity);
        }
        return instance;
    }

    public void initialiseSdk(Activity activity) {
        AppLovinSdk.getInstance(AppActivity.activity).setMediationProvider("max");
        // Setup is asynchronous: the ads are created only inside the completion callback.
        AppLovinSdk.initializeSdk(AppActivity.activity, new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(final AppLovinSdkConfiguration configuration)
            {
                // AppLovin SDK is initialized, start loading ads
                createInterstitialAd();
                createRewardedAd();
            }
        });
    }

    void createInterstitialAd()
    {
        // The listener is set before the first load so that no load result is missed.
        interstitialAd = new MaxInterstitialAd( AdConstants.MAX_INTERTENTIAL_PLACEMENT_ID, AppActivity.activity );
        initMaxInterstitialListener();
        interstitialAd.loadAd();
    }

    void createRewardedAd()
    {
        // Taken from the SDK's getInstance factory rather than constructed.
        rewardedAd = MaxRewardedAd.getInstance( AdConstants.MAX_VIDEO_PLACEMENT_ID, AppActivity.activity );
        initMaxRewardListener();
        rewardedAd.loadAd();
    }

    private void initMaxInterstitialListener()
    {
        interstitialAd.setListener(new MaxAdListener() {
            @Override public void onAdLoaded(final MaxAd maxAd)
            {
                // Only a ready rewarded ad makes a video available to the game.
                if (rewardedAd != null && rewardedAd.isReady()) {
                    Advertisement.getInstance().videoAdsLoaded("X", "", AdConstants.ADS_ENABLE);
                }
            }

            @Override public void onAdLoadFailed(final String adUnitId, final MaxError error)
            {
                // new Handler() binds to the calling thread's Looper, and loadAd runs again 3000
                // ms (3 s) later.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        interstitialAd.loadAd();
                    }
                }, 3000);
            }

            @Override public void onAdDisplayed(final MaxAd ad) { }
            // Starts the next load immediately, then reports the finished interstitial to the
            // game.
            @Override public void onAdHidden(final MaxAd ad) {
                interstitialAd.loadAd();
                Advertisement.getInstance().updateSessionFieldOnAdDisplay("X", AdConstants.FINISH_INTERSTITIAL_ADS);
            }
            @Override public void onAdClicked(final MaxAd ad) { }
            // A failed display leaves the ad unused, so a fresh one is loaded at once.
            @Override public void onAdDisplayFailed(final MaxAd ad, final MaxError error) {
                interstitialAd.loadAd();
            }
        });

    }

    private void initMaxRewardListener()
    {

        rewardedAd.setListener(new MaxRewardedAdListener() {
            @Override public void onAdLoaded(final MaxAd maxAd) {
                Advertisement.getInstance().videoAdsLoaded("X", "", AdConstants.ADS_ENABLE);
            }
            // Schedules a retry in 3 s and, without waiting for it, reports the video as
            // unavailable.
            @Override public void onAdLoadFailed(final String adUnitId, final MaxError error) {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        rewardedAd.loadAd();
                    }
                }, 3000);
                Advertisement.getInstance().videoAdsLoaded("X", "", AdConstants.ADS_DISABL);
            }

            @Override public void onAdDisplayed(final MaxAd ad) { }
            // The next rewarded ad is requested as soon as the current one closes.
            @Override public void onAdHidden(final MaxAd ad)  {
                rewardedAd.loadAd();
            }
            @Override public void onAdClicked(final MaxAd ad) { }

            @Override public void onAdDisplayFailed(final MaxAd ad, final MaxError error) {
                rewardedAd.loadAd();
            }
            @Override public void onUserRewarded(final MaxAd ad, final MaxReward reward) {
                // The reward amount is passed on as a string, for example an amount of 10 becomes
                // "10"; the other networks pass an empty string here.
                int amountRewarded = reward.getAmount();
                Advertisement.getInstance().rewardedCoinsToUser("X", "" + amountRewarded, AdConstants.ADS_REMOVE);
            }
            @Override public void onRewardedVideoStarted(final MaxAd ad) { }
            @Override public void onRewardedVideoCompleted(final MaxAd ad) { }
        });
    }

    /**
     * Does nothing before SDK setup finishes or while no ad is ready.
     */
    public void showMaxIntertential(){
        if(interstitialAd != null && interstitialAd.isReady()){
            interstitialAd.showAd();
        }
    }

    public void showMaxVideoAd(){
        if (rewardedAd != null && rewardedAd.isReady()) {
            rewardedAd.showAd();
        }
    }

}
