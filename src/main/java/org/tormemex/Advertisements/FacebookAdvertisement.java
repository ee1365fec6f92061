/*
 * Wraps the Facebook Audience Network SDK for one interstitial and one rewarded video placement,
 * and reports their events to the shared Advertisement object with the tag "F" as first argument.
 * The first getInstance call builds both ads, attaches a listener to each through its first load,
 * and starts loading. Load errors and finished shows schedule a new load 30 s later, so each ad
 * keeps refilling itself. The game calls the show methods, which do nothing until the SDK says an
 * ad is loaded. onDestroy releases both ads and nulls the fields, after which the show methods do
 * nothing.
 */
package org.tormemex.Advertisements;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;

import org.cocos2dx.cpp.AppActivity;

public class FacebookAdvertisement
{
    /**
     * Built in initialiseSdk and set to null by onDestroy; the show methods check for null before
     * use.
     */
    private InterstitialAd interstitialAd;
    private RewardedVideoAd rewardedVideoAd;

    private static FacebookAdvertisement instance;
    /**
     * Lazily creates the single instance and initialises it at once, so AppActivity.activity must
     * already be set before the first call.
     */
    public static FacebookAdvertisement getInstance() {
        if(instance == null){
            instance = new FacebookAdvertisement();
            instance.initialiseSdk(AppActivity.activity);
        }
        return instance;
    }

    /**
     * The activity parameter only supplies the application context for SDK setup; both ads are
     * built on AppActivity.activity.
     */
    public void initialiseSdk(Activity activity) {
        AudienceNetworkInitializeHelper.initialize(activity.getApplicationContext());
        interstitialAd = new InterstitialAd(AppActivity.activity, AdConstants.FACEBOOK_INTERTENTIAL_PLACEMENT_ID);
        rewardedVideoAd = new RewardedVideoAd(AppActivity.activity, AdConstants.FACEBOOK_VIDEO_PLACEMENT_ID);
        // Both fields must be assigned before these calls, because each setter starts a load on
        // its field.
        setIntertialListener();
        setVideoListener();
    }

    private void setVideoListener(){
        Log.d("FBAudienceNetwork", "setVideoListener");
        RewardedVideoAdListener rewardedVideoAdListener = new RewardedVideoAdListener(){

            @Override
            public void onError(Ad ad, AdError error) {
                Log.d("FBAudienceNetwork", "onError"+error.getErrorMessage());
                // The video is requested again 30 s later.
                loadAgainLater(() -> rewardedVideoAd.loadAd());
                // Tells the game the video is unavailable right away, while the retry is still
                // pending.
                Advertisement.getInstance().videoAdsLoaded("F", "", AdConstants.ADS_DISABL);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.d("FBAudienceNetwork", "onAdLoaded"+ad.getPlacementId());
                // The matching report of availability, sent on every successful load, including
                // each reload.
                Advertisement.getInstance().videoAdsLoaded("F", "", AdConstants.ADS_ENABLE);
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {
                Log.d("FBAudienceNetwork", "Facebook Ad Rewarded video ad impression logged!");
            }

            @Override
            public void onRewardedVideoCompleted() {
                Log.d("FBAudienceNetwork", "Facebook Ad Rewarded video completed!");
                // Call method to give reward
                Advertisement.getInstance().rewardedCoinsToUser("F", "", AdConstants.ADS_REMOVE);
            }

            @Override
            public void onRewardedVideoClosed() {
                Log.d("FBAudienceNetwork", "Facebook Ad Rewarded video Closed!");
                // Every show ends here, watched to the end or not.
                loadAgainLater(() -> rewardedVideoAd.loadAd());
            }
        };
        // This first load is what attaches the listener; the delayed reloads call loadAd with no
        // config.
        rewardedVideoAd.loadAd(
                rewardedVideoAd.buildLoadAdConfig()
                        .withAdListener(rewardedVideoAdListener)
                        .build());
    }

    private void setIntertialListener(){
        // Set a listener to get notified on changes or when the interstitial ad loads
        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                Log.d("FBAudienceNetwork", "onInterstitialDisplayed");
                // Interstitial ad displayed callback
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Reports the finished interstitial to the game first, then schedules the next
                // load 30 s later.
                Log.d("FBAudienceNetwork", "onInterstitialDismissed");
                // Interstitial dismissed callback
                Advertisement.getInstance().updateSessionFieldOnAdDisplay("F", AdConstants.FINISH_INTERSTITIAL_ADS);
                loadAgainLater(() -> interstitialAd.loadAd());
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.d("FBAudienceNetwork", "InterstitialAdListener onError");
                // Ad error callback: the next interstitial is requested 30 s later.
                loadAgainLater(() -> interstitialAd.loadAd());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Only logs; availability of an interstitial is not reported to the game.
                Log.d("FBAudienceNetwork", "InterstitialAdListener onAdLoaded");
                // Interstitial ad is loaded and ready to be displayed
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        };

        // Attaches the listener and starts the first interstitial load.
        interstitialAd.loadAd(interstitialAd.buildLoadAdConfig().withAdListener(interstitialAdListener).build());
    }

    /**
     * Runs load 30000 ms (30 s) from now. new Handler() needs a Looper on the calling thread.
     */
    private void loadAgainLater(Runnable load) {
        new Handler().postDelayed(load, 30000);
    }

    /**
     * A silent no-op when the ad is still loading, failed, or was destroyed.
     */
    public void showFacebookIntertential(){
        if(interstitialAd != null && interstitialAd.isAdLoaded()){
            interstitialAd.show();
        }
    }

    public void showFacebookVideoAd(){
        if (rewardedVideoAd != null && rewardedVideoAd.isAdLoaded()) {
            rewardedVideoAd.show();
        }
    }

    /**
     * After this the fields stay null.
     */
    public void onDestroy() {
        if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        }
        if (rewardedVideoAd != null) {
            rewardedVideoAd.destroy();
            rewardedVideoAd = null;
        }
    }

}
