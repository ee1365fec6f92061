/*
 * Routes interstitial and rewarded show requests to per-network singletons, picked by a one- or
 * two-letter network code. Each request is wrapped in a spinner dialog that is dismissed one
 * second after the request is made. Ad results go back to the native game layer as JSON through
 * AndroidNDKHelper, all under the message name "checkVideoAdsLoaded". initialiseAllNetworkSdk
 * decides which network singletons exist, based on which keys the setup JSON contains. The static
 * dialog field is the only state shared between the show paths and setWaitScreen.
 */
package org.tormemex.Advertisements;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.util.Log;
import android.widget.ProgressBar;

import com.easyndk.AndroidNDKHelper;

import org.cocos2dx.cpp.AppActivity;
import org.json.JSONException;
import org.json.JSONObject;

public class Advertisement {
    private static Advertisement instance;
    /**
     * Shared by every call. Null means no spinner is showing, and setWaitScreen resets it to null
     * after dismissing, so the next show request can create a new one.
     */
    private static ProgressDialog ringProgressDialog;
    private Activity appActivity = null;

    /**
     * Hold the network code from the most recent interstitial or rewarded show call.
     */
    String adIntertitialNetworkName = "";
    String adRewardvedioNetworkName = "";

    private Advertisement() {}

    public static Advertisement getInstance() {
        if(instance == null)
            instance = new Advertisement();
        return instance;
    }

    /**
     * Only the presence of a key matters; its value is never read. With both "A" and "X", the
     * AppLovin and MAX singletons are created, and ApplovinAdvertisement.getInstance starts its
     * SDK setup. With only one of the two keys, just MAX is created. For example, {"A":1} alone
     * does not create the AppLovin singleton.
     */
    public void initialiseAllNetworkSdk(Activity activity, JSONObject mainCallJson) {
        Log.v("Advertisement.java","From Init All Ads network Sdk");
        appActivity = activity;

        if(mainCallJson.has("A") && mainCallJson.has("X")) {
            ApplovinAdvertisement.getInstance();
            MaxAdvertisement.getInstance();
        } else if(mainCallJson.has("X") || mainCallJson.has("A")) {
            MaxAdvertisement.getInstance();
        }

        if(mainCallJson.has("U")) {
            UnityAdvertisement.getInstance();
        }

        if(mainCallJson.has("V")) {
            
        }

        if(mainCallJson.has("C")) {
            
        }

        if(mainCallJson.has("F")) {
            FacebookAdvertisement.getInstance();
        }

    }

    /**
     * Does nothing while AppActivity.activity is null. Codes match case-insensitively as a single
     * or doubled letter, so "a", "AA" and "xX" are all accepted, and both "A" and "X" go to MAX.
     * tierInfo is not read. An unrecognised code still shows the spinner and then hides it.
     */
    public void showIntertentialAds(String networkName, String tierInfo) {
        if(AppActivity.activity != null) {
            adIntertitialNetworkName = networkName;
            setWaitScreen(true, 0);
            if (networkName.equalsIgnoreCase("A") || networkName.equalsIgnoreCase("AA")) {
                MaxAdvertisement.getInstance().showMaxIntertential();
            }
            else if (networkName.equalsIgnoreCase("V") || networkName.equalsIgnoreCase("VV")) {
                
            }
            else if (networkName.equalsIgnoreCase("F") || networkName.equalsIgnoreCase("FF")) {
                FacebookAdvertisement.getInstance().showFacebookIntertential();
            } else if (networkName.equalsIgnoreCase("U") || networkName.equalsIgnoreCase("UU")) {
                UnityAdvertisement.getInstance().showUnityIntertential();
            } else if (networkName.equalsIgnoreCase("X") || networkName.equalsIgnoreCase("XX")) {
                MaxAdvertisement.getInstance().showMaxIntertential();
            }

            // Posts the dismissal 1000 ms after the show call returns, whatever the ad network
            // does with the request.
            setWaitScreen(false, 1000);
        }
    }

    /**
     * Uses the same routing as interstitials, sending "A" and "X" to MAX.
     */
    public void showRewardVideoAds(String networkName, String tierInfo) {
        if(AppActivity.activity != null) {
            setWaitScreen(true, 0);
            adRewardvedioNetworkName = networkName;
            if (networkName.equalsIgnoreCase("A") || networkName.equalsIgnoreCase("AA")) {
                MaxAdvertisement.getInstance().showMaxVideoAd();
            } else if (networkName.equalsIgnoreCase("V") || networkName.equalsIgnoreCase("VV")) {
                
            } else if (networkName.equalsIgnoreCase("F") || networkName.equalsIgnoreCase("FF")) {
                FacebookAdvertisement.getInstance().showFacebookVideoAd();
            } else if (networkName.equalsIgnoreCase("U") || networkName.equalsIgnoreCase("UU")) {
                UnityAdvertisement.getInstance().showUnityVideoAd();
            } else if (networkName.equalsIgnoreCase("X") || networkName.equalsIgnoreCase("XX")) {
                MaxAdvertisement.getInstance().showMaxVideoAd();
            }
            setWaitScreen(false, 1000);
        }
    }
    /**
     * Reports an interstitial event with Amount fixed to "0". It uses the same message name as
     * video loads, so the native side tells the two apart only by AdsStatus.
     */
    public void updateSessionFieldOnAdDisplay(String network, int status){
        JSONObject jSonObj = new JSONObject();
        try {
            jSonObj.put("AdsName", network);
            jSonObj.put("AdsStatus", status);
            jSonObj.put("Amount", "0");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AndroidNDKHelper.SendMessageWithParameters("checkVideoAdsLoaded", jSonObj);
    }



    /**
     * Builds the payload {AdsName, AdsStatus, Amount}. A JSONException is only printed, and the
     * message is still sent with whatever fields were already added.
     */
    public void videoAdsLoaded(String adsName, String amount, int AdsStatus){
        JSONObject jSonObj = new JSONObject();
        try {
            jSonObj.put("AdsName", adsName);
            jSonObj.put("AdsStatus", AdsStatus);
            jSonObj.put("Amount", amount);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AndroidNDKHelper.SendMessageWithParameters("checkVideoAdsLoaded", jSonObj);
    }

    /**
     * An empty amount becomes "50000" before sending; any other string passes through unchanged.
     * For example, ("A", "", 3) sends Amount "50000".
     */
    public void rewardedCoinsToUser(String adsName, String amount, int AdsStatus){
       if(amount.equalsIgnoreCase(""))
           amount = "50000";

        videoAdsLoaded(adsName, amount, AdsStatus);
    }
    /**
     * All dialog work is posted to the UI thread. Any exception inside is swallowed, which leaves
     * ringProgressDialog unchanged. A call with setFlag true while a dialog already exists falls
     * into the else branch and schedules a dismissal with the given delay (0 from the show paths).
     */
    private void setWaitScreen(final boolean setFlag, final int delayInMills){
        AppActivity.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if(setFlag && ringProgressDialog == null) {
                        // Shown as indeterminate; then the background is made transparent and the
                        // content is replaced by a bare ProgressBar, so only a spinner is visible.
                        ringProgressDialog = ProgressDialog.show(AppActivity.activity, "Please wait ...", null, true);
                        ringProgressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        ringProgressDialog.setContentView(new ProgressBar(AppActivity.activity));
                    } else {
                        // This Handler is created inside the UI-thread runnable, so the delayed
                        // dismissal also runs on the UI thread.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (ringProgressDialog != null) {
                                    ringProgressDialog.dismiss();
                                    ringProgressDialog = null;
                                }
                            }
                        }, delayInMills);
                    }
                }catch(Exception ex){
                }
            }
        });
    }
}
