/*
 * Holds the ad network identifiers and the integer status codes that the advertisement classes
 * send to the native side in the AdsStatus field.
 */
package org.tormemex.Advertisements;

public class AdConstants {

    public static String ADMOB_APP_ID = "YOUR_ADMOB_APP_ID";
    public static String ADMOB_INTERTENTIAL_UNIT_ID = "YOUR_ADMOB_INTERSTITIAL_UNIT_ID";
    public static String ADMOB_REWARD_VIDEO_UNIT_ID = "YOUR_ADMOB_REWARDED_VIDEO_UNIT_ID";

    public static String CHARTBOOST_APP_ID = "YOUR_CHARTBOOST_APP_ID";
    public static String CHARTBOOST_APP_SIGNATURE = "YOUR_CHARTBOOST_APP_SIGNATURE";

    public static String VUNGLE_APP_ID = "YOUR_VUNGLE_APP_ID";
    /**
     * Holds the same two strings as the interstitial and rewarded placement fields below, so a
     * change to one of those needs the same change here.
     */
    public static String [] VUNGLE_APP_PLACEMENT_LIST = new String[]{"YOUR_VUNGLE_INTERSTITIAL_PLACEMENT_ID", "YOUR_VUNGLE_REWARDED_PLACEMENT_ID"};
    public static String VUNGLE_INTERTITIAL_PLACEMENT_ID = "YOUR_VUNGLE_INTERSTITIAL_PLACEMENT_ID";
    public static String VUNGLE_REWARD_PLACEMENT_ID = "YOUR_VUNGLE_REWARDED_PLACEMENT_ID";

    public static String FACEBOOK_INTERTENTIAL_PLACEMENT_ID = "YOUR_FACEBOOK_INTERSTITIAL_PLACEMENT_ID";
    public static String FACEBOOK_VIDEO_PLACEMENT_ID = "YOUR_FACEBOOK_VIDEO_PLACEMENT_ID";

    public static String UNITY_GAME_ID = "YOUR_UNITY_GAME_ID";
    public static String UNITY_INTERTENTIAL_PLACEMENT_ID = "video";
    public static String UNITY_VIDEO_PLACEMENT_ID = "rewardedVideo";
    
    public static String MAX_INTERTENTIAL_PLACEMENT_ID = "YOUR_MAX_INTERSTITIAL_AD_UNIT_ID";
    public static String MAX_VIDEO_PLACEMENT_ID = "YOUR_MAX_REWARDED_AD_UNIT_ID";

    /**
     * Status codes sent as AdsStatus by the AppLovin code: ENABLE when a rewarded preload
     * succeeds, DISABL when it fails, REMOVE after a verified reward, and FINISH_INTERSTITIAL_ADS
     * after an interstitial closes.
     */
    public static int ADS_ENABLE = 1;
    public static int ADS_DISABL = 2;
    public static int ADS_REMOVE = 3;
    public static int FINISH_INTERSTITIAL_ADS = 4;
    public static int ADS_ERROR = 5;
}
