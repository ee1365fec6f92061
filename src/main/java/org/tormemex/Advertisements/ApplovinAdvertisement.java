/*
 * Wraps the AppLovin SDK for one interstitial dialog and one incentivized (rewarded) interstitial.
 * The first getInstance starts SDK initialisation. Only when the SDK calls back are the dialog and
 * the rewarded object created and preloaded, so before that both show methods find null fields and
 * show nothing. Closing an interstitial starts a reload and reports FINISH_INTERSTITIAL_ADS. Each
 * rewarded preload reports ADS_ENABLE or ADS_DISABL to Advertisement. Hiding a rewarded ad starts
 * another preload. A verified reward is forwarded with ADS_REMOVE.
 */
package org.tormemex.Advertisements;

import android.app.Activity;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;

import java.util.Map;

import org.cocos2dx.cpp.AppActivity;

public class ApplovinAdvertisement {

    private static ApplovinAdvertisement instance;

    /**
     * Replaced by each successful interstitial load and kept when a load fails. It is null until
     * the first load succeeds, and it is what showApplovinIntertential renders.
     */
    private AppLovinAd loadedInterstitialAd;
    private AppLovinInterstitialAdDialog appLovinInterstitialAdDialog;

    private AppLovinAdVideoPlaybackListener appLovinAdVideoPlaybackListener;
    /**
     * The rewarded listener fields are all built together, once, by
     * initializeAndLoadApplovinRewardVideoListener. A non-null applovinVideoListener marks that
     * set as ready.
     */
    private AppLovinAdDisplayListener appLovinVideoAdDisplayListener;
    private AppLovinAdClickListener appLovinAdClickListener;
    private AppLovinIncentivizedInterstitial applovinRewardVideo;
    private AppLovinAdRewardListener applovinVideoListener;

    /**
     * The first call creates the instance and starts SDK initialisation, which reads
     * AppActivity.activity, so that field must already be set.
     */
    public static ApplovinAdvertisement getInstance() {
        if(instance == null) {
            instance = new ApplovinAdvertisement();
            instance.initialiseSdk(AppActivity.activity);
        }
        return instance;
    }

    /**
     * Initialises the SDK without a completion callback, so no dialog, rewarded object or preload
     * is set up by this path. The context argument is not used.
     */
    public void initializedOnlyAppTrackingInAPP(Activity context){
        AppLovinSdk.initializeSdk(AppActivity.activity);
    }

    /**
     * The context argument is ignored in favour of AppActivity.activity. All setup waits for
     * onSdkInitialized.
     */
    public void initialiseSdk(Activity context) {

        AppLovinSdk.initializeSdk(AppActivity.activity, new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(AppLovinSdkConfiguration configuration) {
                initApplovinIntertitialListener();
                initApplovinVideoListener();
            }
        });
    }

    private void initApplovinIntertitialListener() {

        appLovinInterstitialAdDialog = AppLovinInterstitialAd.create(AppLovinSdk.getInstance(AppActivity.activity.getApplicationContext()), AppActivity.activity.getApplicationContext());
        // Requests the first interstitial before the listeners are attached. Later loads come from
        // adHidden.
        notifyPreloadIntertitialListener();
        appLovinInterstitialAdDialog.setAdDisplayListener(new AppLovinAdDisplayListener() {
            @Override public void adDisplayed(AppLovinAd ad) { }
            @Override
            public void adHidden(AppLovinAd ad) {
                // Starts loading the next interstitial first, then tells the native side this one
                // has finished, with Amount "0".
                notifyPreloadIntertitialListener();
                Advertisement.getInstance().updateSessionFieldOnAdDisplay("A", AdConstants.FINISH_INTERSTITIAL_ADS);
            }
        });

       appLovinInterstitialAdDialog.setAdClickListener(new AppLovinAdClickListener() {
            @Override
            public void adClicked(AppLovinAd ad) {

            }
        });

        appLovinInterstitialAdDialog.setAdVideoPlaybackListener(new AppLovinAdVideoPlaybackListener() {
            @Override public void videoPlaybackBegan(AppLovinAd ad) { }
            @Override public void videoPlaybackEnded(AppLovinAd ad, double percentViewed, boolean fullyWatched) { }
        });
    }

    private void notifyPreloadIntertitialListener(){
        // A success stores the ad for the next showAndRender. A failure is only printed, so
        // loadedInterstitialAd keeps its previous value.
        AppLovinSdk.getInstance(AppActivity.activity.getApplicationContext()).getAdService().loadNextAd(AppLovinAdSize.INTERSTITIAL, new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd appLovinAd) {
                System.out.println( "AppLovinAd Interstitial Loaded" );
                loadedInterstitialAd = appLovinAd;
            }

            @Override
            public void failedToReceiveAd(int errorCode) {
                System.out.println("AppLovinAd Interstitial failed to load with error code " + errorCode);
            }
        });
    }


    private void initApplovinVideoListener(){
        applovinRewardVideo = AppLovinIncentivizedInterstitial.create(AppActivity.activity.getApplicationContext());
        notifyPreloadVideoListener();
    }

    private void notifyPreloadVideoListener(){
        // A success reports ADS_ENABLE with an empty amount, and a failure reports ADS_DISABL. The
        // next preload comes only from adHidden.
        applovinRewardVideo.preload(new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd appLovinAd) {
                System.out.println( "AppLovinAd Rewarded video loaded." );
                // Built before ADS_ENABLE is sent, so a show request that reacts to that message
                // can find the listeners already in place.
                initializeAndLoadApplovinRewardVideoListener();
                Advertisement.getInstance().videoAdsLoaded("A", "", AdConstants.ADS_ENABLE);
            }

            @Override
            public void failedToReceiveAd(int errorCode) {
                Advertisement.getInstance().videoAdsLoaded("A", "", AdConstants.ADS_DISABL);
            }
        });
    }

    private void initializeAndLoadApplovinRewardVideoListener(){
        // Runs its body only once, because of the null check on applovinVideoListener, and only
        // when an ad is ready. Later preloads keep the same listener objects.
        if(applovinRewardVideo != null && applovinVideoListener == null && applovinRewardVideo.isAdReadyToDisplay()) {

            applovinVideoListener = new AppLovinAdRewardListener() {
                @Override
                public void userRewardVerified(AppLovinAd appLovinAd, Map map) {
                    // The reward amount is read as a String from the callback map and passed on.
                    // An empty string is turned into "50000" by rewardedCoinsToUser.
                    String amount = (String)map.get("amount");
                    Advertisement.getInstance().rewardedCoinsToUser("A", amount, AdConstants.ADS_REMOVE);
                }

                @Override
                public void userOverQuota(AppLovinAd appLovinAd, Map map) {

                }

                @Override
                public void userRewardRejected(AppLovinAd appLovinAd, Map map) {

                }

                @Override
                public void validationRequestFailed(AppLovinAd appLovinAd, int i) {

                }
            };

            appLovinAdVideoPlaybackListener = new AppLovinAdVideoPlaybackListener() {
                @Override public void videoPlaybackBegan(AppLovinAd ad) { }
                @Override public void videoPlaybackEnded(AppLovinAd ad, double percentViewed, boolean fullyWatched) {
                }
            };
            appLovinVideoAdDisplayListener = new AppLovinAdDisplayListener() {
                @Override public void adDisplayed(AppLovinAd ad) { }
                @Override
                public void adHidden(AppLovinAd ad) {
                    // Closing a rewarded ad starts a fresh preload, which in turn sends a new
                    // ADS_ENABLE or ADS_DISABL.
                    notifyPreloadVideoListener();
                }
            };
            appLovinAdClickListener = new AppLovinAdClickListener() {
                @Override
                public void adClicked(AppLovinAd ad) {

                }
            };

        }
    }

    /**
     * Renders whatever loadedInterstitialAd currently holds, and does nothing until the SDK
     * callback has created the dialog.
     */
    public void showApplovinIntertential(){
         if (appLovinInterstitialAdDialog != null)
            appLovinInterstitialAdDialog.showAndRender(loadedInterstitialAd);
    }

    /**
     * If the listeners are not built yet, this call only tries to build them and returns without
     * showing, so the caller must call again. Once they are built, it shows only when an ad
     * reports ready.
     */
    public void showApplovinVideoAd() {
        if(applovinVideoListener == null){
            initializeAndLoadApplovinRewardVideoListener();
            return;
        }
        if(applovinRewardVideo!= null && applovinRewardVideo.isAdReadyToDisplay()){
            applovinRewardVideo.show(AppActivity.activity, applovinVideoListener, appLovinAdVideoPlaybackListener, appLovinVideoAdDisplayListener, appLovinAdClickListener);
        }
    }
}
