/*
 * Wraps the Unity Ads SDK for one interstitial and one rewarded video placement, and reports their
 * events to the shared Advertisement object with the tag "U". The first getInstance call starts
 * SDK setup with this object as the setup listener; on success, both placements load through one
 * shared load listener. Each completed show loads its placement again, grants the reward only when
 * the video ran to completion, and reports a finished interstitial. Failed loads are only logged
 * and are not retried.
 */
package org.tormemex.Advertisements;

import android.app.Activity;
import android.util.Log;

import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.UnityAdsShowOptions;

import org.cocos2dx.cpp.AppActivity;

public class UnityAdvertisement implements IUnityAdsInitializationListener{
    private String TAG = "Unity Ad";
    private Activity appActivity = null;
    /**
     * Passed to UnityAds.initialize as the test-mode flag; it stays false.
     */
    private Boolean testMode = false;

    private static UnityAdvertisement instance;
    /**
     * Lazy single instance; AppActivity.activity must be set before the first call.
     */
    public static UnityAdvertisement getInstance() {
        if(instance == null){
            instance = new UnityAdvertisement();
            instance.initialiseSdk(AppActivity.activity);
        }
        return instance;
    }

    /**
     * The activity is kept because every show call needs it.
     */
    public void initialiseSdk(Activity activity) {
        appActivity = activity;
        UnityAds.initialize(activity, AdConstants.UNITY_GAME_ID, testMode, this);
    }

    @Override
    public void onInitializationComplete() {
        // Both loads share loadListener, which is already assigned here: field initializers run
        // during construction, before getInstance calls initialiseSdk.
        UnityAds.load(AdConstants.UNITY_INTERTENTIAL_PLACEMENT_ID, loadListener);
        UnityAds.load(AdConstants.UNITY_VIDEO_PLACEMENT_ID, loadListener);
    }

    @Override
    public void onInitializationFailed(UnityAds.UnityAdsInitializationError error, String message) {

    }

    private IUnityAdsLoadListener loadListener = new IUnityAdsLoadListener() {
        @Override
        public void onUnityAdsAdLoaded(String placementId) {
            // Only the video placement is reported as available; interstitial loads stay silent.
            if (placementId.equalsIgnoreCase(AdConstants.UNITY_VIDEO_PLACEMENT_ID)) {
                Advertisement.getInstance().videoAdsLoaded("U", "", AdConstants.ADS_ENABLE);
            }
        }

        @Override
        public void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError error, String message) {
            // No reload follows, so the placement stays empty until a later show completes.
            Log.e("UnityAdsExample", "Unity Ads failed to load ad for " + placementId + " with error: [" + error + "] " + message);
        }
    };

    private IUnityAdsShowListener showListener = new IUnityAdsShowListener() {
        @Override
        public void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError error, String message) {
            Log.e("UnityAdsExample", "Unity Ads failed to show ad for " + placementId + " with error: [" + error + "] " + message);
            // Only a failed video changes what the game is told; a failed interstitial is just
            // logged.
            if (placementId.equalsIgnoreCase(AdConstants.UNITY_VIDEO_PLACEMENT_ID)) {
                Advertisement.getInstance().videoAdsLoaded("U", "", AdConstants.ADS_DISABL);
            }
        }

        @Override
        public void onUnityAdsShowStart(String placementId) {
            Log.v("UnityAdsExample", "onUnityAdsShowStart: " + placementId);
        }

        @Override
        public void onUnityAdsShowClick(String placementId) {
            Log.v("UnityAdsExample", "onUnityAdsShowClick: " + placementId);
        }

        @Override
        public void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState state) {
            Log.v("UnityAdsExample", "onUnityAdsShowComplete: " + placementId);
            // A shown placement is used up, so it is loaded again for the next show.
            UnityAds.load(placementId, loadListener);
            // The reward needs both the COMPLETED state and the video placement; a skipped video
            // matches neither branch, so it gets no reward and no report.
            if (state == UnityAds.UnityAdsShowCompletionState.COMPLETED && placementId.equalsIgnoreCase(AdConstants.UNITY_VIDEO_PLACEMENT_ID)) {
                Advertisement.getInstance().rewardedCoinsToUser("U", "", AdConstants.ADS_REMOVE);
                if(Advertisement.getInstance().adRewardvedioNetworkName.equalsIgnoreCase("M")){
                }else if(Advertisement.getInstance().adRewardvedioNetworkName.equalsIgnoreCase("MM")){
                }
            }
            else if(placementId.equalsIgnoreCase(AdConstants.UNITY_INTERTENTIAL_PLACEMENT_ID))
            {
                Advertisement.getInstance().updateSessionFieldOnAdDisplay("U", AdConstants.FINISH_INTERSTITIAL_ADS);
            }
        }
    };

    /**
     * Only checks that the SDK is initialised, not that the placement has loaded; a failure then
     * arrives in onUnityAdsShowFailure.
     */
    public void showUnityIntertential(){
        if(UnityAds.isInitialized()){
            UnityAds.show(appActivity, AdConstants.UNITY_INTERTENTIAL_PLACEMENT_ID, new UnityAdsShowOptions(), showListener);
        }
    }

    public void showUnityVideoAd(){
        if(UnityAds.isInitialized()){
            UnityAds.show(appActivity, AdConstants.UNITY_VIDEO_PLACEMENT_ID, new UnityAdsShowOptions(), showListener);
        }
    }
}
