/*
 * Shared keys and identifiers. These are the SharedPreferences file name and its keys, store
 * product ids, notification extras keys and store URL prefixes. The preference keys are read and
 * written by UniqueIdGenerator, and the preference file is backed up by BackupDeviceId.
 */
package org.tormemex;

public class Constants {

    public static final String APPS_FLYER_KEY = "YOUR_APPSFLYER_DEV_KEY";
    public static final String FLURRY_API_KEY = "YOUR_FLURRY_API_KEY";

    public static final String APP_ID = "99000020";
    public static final int APP_ID_IOS = 1088300283;
    public static final String BUILD_VERSION = "build_version";


    /**
     * Both UniqueIdGenerator and BackupDeviceId open this file, so renaming it hides existing
     * saved values and changes what gets backed up.
     */
    public static final String PREFERENCE_NAME = "prefs";
    /**
     * Renaming any of these key strings leaves values saved under the old key unreadable.
     */
    public static final String DEVICENAME = "deviceName";
    public static final String DEVICEMODEL = "deviceModel";
    public static final String DEVICETOKEN = "deviceToken";
    /**
     * Used both as the SharedPreferences key for the cached identifier and as a Cocos2dxHelper key
     * in readFromFile.
     */
    public static final String UNIQUE_ID = "uniqueCode";
    /**
     * DEVICE_UID below receives the raw Android ID from getUniqueDeviceIdentifier through
     * Cocos2dxHelper.
     */
    public static final String DEVICE_ID = "device_id";
    public static final String DEVICE_UID = "device_uid";   // stored in cocos game helper class...
	public static final String MEDIA_SOURCE = "media_source";
    public static final String LOGGED_AS = "isFbLoggedIn";
    public static final String USER_FB_ID = "userFacebookId";
    public static final String USER_NAME = "fb_name";
    public static final String USER_GENDER = "fb_gender";
    public static final String USER_EMAIL_ID = "userEmail";
    public static final String DEVICE_VERSION = "deviceVersion";
    public static final String TOTAL_GAME_PLAY  = "total_games_played";
    public static final String DEVICE_RAM_KEY  = "vsDeviceRam";

    /**
     * The pack numbers in these product ids do not follow field order (for example CHIPS_1_99 maps
     * to pack11), so always match a product by its field, never by position.
     */
    public static String CHIPS_0_99 = "com.tormemex.vintageslots_pack1";
    public static String CHIPS_1_99 = "com.tormemex.vintageslots_pack11";
    public static String CHIPS_2_99 = "com.tormemex.vintageslots_pack10";
    public static String CHIPS_4_99 = "com.tormemex.vintageslots_pack3";
    public static String CHIPS_9_99 = "com.tormemex.vintageslots_pack4";
    public static String CHIPS_19_99 = "com.tormemex.vintageslots_pack9";
    public static String CHIPS_49_99 = "com.tormemex.vintageslots_pack6";
    public static String CHIPS_99_99 = "com.tormemex.vintageslots_pack7";
    /**
     * Names of extras keys used to carry notification data.
     */
    public static String NOTIFICATION_LOCAL_USER_INFO = "LocalNotificationUserInfo";
    public static String NOTIFICATION_REMOTE_USER_INFO = "RemoteNotificationUserInfo";
    public static String NOTIFICATION_TITLE = "notification_title";
    public static String NOTIFICATION_MESSAGE ="notification_message";
    public static String NOTIFICATION_REQUEST_CODE ="notification_request_code";
    public static String NOTIFICATION_REQUEST_CODES ="notification_request_codes";
    public static String NOTIFICATION_SOUND ="notification_sound";
    public static final String NOTIFICATION_COLOR = "notification_color";
    public static final String NOTIFICATION_BADGE =  "notification_badge";
    public static final String NOTIFICATION_IMAGE_TAG =  "notification_image_tag";
    public static String NOTIFICATION_REWARD_COINS = "notification_reward_coins";
    public static String NOTIFICATION_TYPE = "notification_type";

    public static final String LEADER_BOARD_ID = "YOUR_LEADERBOARD_ID";

    /**
     * Both are prefixes that need a package name appended. The market: form targets the store app,
     * and the https form opens in a browser.
     */
    public static String GOOGLE_APP_STORE_URL ="market://details?id=";
    public static String GOOGLE_BROWSER_URL ="https://play.google.com/store/apps/details?id=";
    public static final int GAME_SCENE_TAG = 1102;

}
