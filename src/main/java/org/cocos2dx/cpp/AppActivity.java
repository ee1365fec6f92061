/*
 * Bridges a cocos2d-x game engine to Android services: Facebook login, AppsFlyer attribution,
 * Firebase push tokens, local alarm notifications, Play in-app review, ads, analytics events and
 * connectivity changes. onCreate registers this instance with AndroidNDKHelper.SetNDKReceiver, and
 * results go back to the engine through AndroidNDKHelper.SendMessageWithParameters under message
 * names such as "FacebookLoginCallBack", "updateUserInformationOnServer", "assignCoinsFromNative"
 * and "networkConnectionChanged". Most helpers are static and rely on the static activity and
 * prefs fields, which only onCreate sets, so they need a root instance to have been created first.
 * Scheduled local notifications keep their PendingIntent request codes as a JSON list in prefs so
 * CancelAllNotifications can rebuild and cancel them later.
 */
package org.cocos2dx.cpp;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.easyndk.AndroidNDKHelper;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookRequestError;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.applinks.AppLinkData;
import com.facebook.bolts.AppLinks;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tormemex.casino.vintage.slots.R;
import com.safedk.android.analytics.brandsafety.BrandSafetyUtils;
import com.safedk.android.analytics.brandsafety.DetectTouchUtils;
import com.safedk.android.utils.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONException;
import org.json.JSONObject;
import org.tormemex.Advertisements.Advertisement;
import org.tormemex.Constants;
import org.tormemex.UniqueIdGenerator;
import org.tormemex.Utilities;
import org.tormemex.notificationLocal.LocalNotificationReceiver;

public class AppActivity extends Cocos2dxActivity implements ConnectivityReceiver.ConnectivityReceiverListener{
    /**
     * Request code passed to requestPermissions when getPushPermissions asks for
     * POST_NOTIFICATIONS.
     */
    private static final int REQUEST_CODE_POST_NOTIFICATIONS = 1101;
    private static final int REQUEST_CODE_ALARM_NOTIFICATIONS = 1102;


    /**
     * Counter used as the PendingIntent request code for each local notification. It is
     * incremented before use, so the first alarm in a fresh process gets 1701.
     * CancelAllNotifications resets it to 1000, so the next alarm after a cancel gets 1001. The
     * value lives only in memory and starts again at 1700 when the process restarts.
     */
    private static int requestCode = 1700;
    /**
     * Private preferences file "prefs", assigned only in onCreate after the task-root check.
     * getNotificationCoins, scheduleLocalNotification and CancelAllNotifications read it.
     */
    private static SharedPreferences prefs;
    private static Gson gson = new Gson();
    /**
     * In-memory copy of the persisted request-code list. Both scheduling and cancelling reload it
     * from prefs first, so prefs holds the authoritative list.
     */
    private static ArrayList<Integer> notificationRequestCodes;

    /**
     * Created in onCreate before initializeFaceBookSdk registers the login callback on it. It
     * stays null in an instance that returns early because it is not the task root.
     */
    private CallbackManager callbackManager;

    /**
     * Filled asynchronously by initGoogleInAppReview. While it is null, googleInAppReview does
     * nothing.
     */
    private static ReviewInfo reviewInfo = null;
    private static ReviewManager reviewManager = null;

    /**
     * JSON of the last AppsFlyer conversion map. updateAppsflyerOnServerEnd sends it together with
     * AttributionDataString under "media_source_attribution".
     */
    private  String ConversionDataString = "" ;
    /**
     * JSON of the last AppsFlyer app-open attribution map. It stays empty until that callback
     * fires.
     */
    private String AttributionDataString = "";

    /**
     * Registered for CONNECTIVITY_ACTION in onCreate and unregistered in onDestroy.
     */
    ConnectivityReceiver connectivityReceiver = new ConnectivityReceiver();
    /**
     * Engagement source sent as "media_source_engagement". Facebook app-link data and the
     * AppsFlyer "pid" key set it, and a first-launch conversion clears it.
     */
    private String AppsFlyerMediaSourceEngagement = "";
    /**
     * Most recent instance, assigned in onCreate and again in onStart. Every static helper that
     * needs a Context or Activity uses it.
     */
    public static AppActivity activity;

    /**
     * Lets only the first conversion callback, or the first one after an app-open attribution,
     * send the engagement pid and the combined attribution JSON.
     */
    private boolean isUpdateAppsFlyer = false;

    /**
     * Listener handed to AppsFlyerLib.init. It forwards successful callbacks to the static
     * activity instance.
     */
    AppsFlyerConversionListener conversionDataListener;


    /**
     * True only when the Facebook SDK holds an access token that has not expired. The stored
     * "isFbLoggedIn" flag is not consulted.
     */
    public static boolean isUserFacebookLogin() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        return accessToken != null && !accessToken.isExpired();
    }
    /**
     * Posts System.exit(0) to the main looper 5 ms later, so the current call returns before the
     * process ends. The params argument is ignored.
     */
    public static void KillApp(JSONObject params){
        Log.d("AppActivity", "KillApp");
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                System.exit(0);
            }
        }, 5);

    }

    /**
     * Starts a public_profile login when there is no valid token, or when a token is valid but no
     * "userFacebookId" is stored (checkFbIdExist is true when the stored id is empty). With a
     * valid token and a stored id it does nothing. The outcome arrives through onActivityResult
     * and the callback registered in initializeFaceBookSdk.
     */
    public static void loginButtonClicked(JSONObject params) {
        Log.d("AppActivity", "loginButtonClicked");
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        boolean isLoggedIn = accessToken != null && !accessToken.isExpired();
        String facebooKId = Cocos2dxHelper.getStringForKey("userFacebookId", "");
        boolean checkFbIdExist = facebooKId.isEmpty();

        if (isLoggedIn == false) {
            LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile"));
        } else {
            if (checkFbIdExist) {
                LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile"));
            }
        }
    }

    /**
     * Logs out when either the SDK token is valid or the stored "isFbLoggedIn" flag is set, so
     * stored profile keys are cleared even after the token has expired. The engine then receives
     * "fb_logout" on "FacebookLoginCallBack". If neither condition holds, nothing is sent.
     */
    public static void LogoutButtonClicked(JSONObject params) {
        Log.d("AppActivity", "LogoutButtonClicked");
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        boolean isLoggedIn = accessToken != null && !accessToken.isExpired();
        boolean isFbLoggedIn = Cocos2dxHelper.getBoolForKey("isFbLoggedIn", false);

        if (isLoggedIn || isFbLoggedIn) {
            LoginManager.getInstance().logOut();
            Cocos2dxHelper.deleteValueForKey("userFacebookId");
            Cocos2dxHelper.deleteValueForKey("userEmail");
            Cocos2dxHelper.deleteValueForKey("fb_name");
            Cocos2dxHelper.deleteValueForKey("isFbLoggedIn");

            try {
                // Constructing a new JSONObject for the click event
                JSONObject dataRecievedForOnloginFbClick = new JSONObject();
                dataRecievedForOnloginFbClick.put("fb_logout", "fb_logout");
                AndroidNDKHelper.SendMessageWithParameters("FacebookLoginCallBack", dataRecievedForOnloginFbClick);

            } catch (JSONException e) {
                e.printStackTrace();
                System.out.println("LogoutButtonClicked error " + e);
            }
        }
    }


    /**
     * Reads "doller" and "dollars_spent" and scales both by 0.7. For example, 4.99 becomes 3.493
     * and is reported to Facebook and AppsFlyer. A spent total of 9.99 becomes 6.993, and
     * longValue truncates it to 6. Both keys are read before any event is sent, so a missing key
     * sends nothing. Null input is ignored.
     */
    public static void sendDataToAppLovin(JSONObject dataTransmit) {
        if (dataTransmit != null) {
            try {
                Double price = dataTransmit.getDouble("doller") * 0.7;
                Double dollarsSpent = dataTransmit.getDouble("dollars_spent") * 0.7;

                AppEventTracking.getInstance().sendPurchaseEventToFaceBook(AppActivity.activity.getApplicationContext(), price);
                AppEventTracking.getInstance().sendPurchaseAppsflyerEvent(AppActivity.activity, price);
                AppEventTracking.getInstance().sendPurchaseAmountCountAppsflyerEvent(AppActivity.activity, dollarsSpent.longValue());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads "levelNumber" as a string and parses it to a long. A missing key or a non-numeric
     * value is caught, and no event is sent.
     */
    public static void sendLevelAppsflyerEvent(JSONObject dataTransmit){
        try {
            String levelString = dataTransmit.getString("levelNumber");
            AppEventTracking.getInstance().sendLevelAppsflyerEvent(getContext(), Long.parseLong(levelString));
        } catch (JSONException e) {
            e.printStackTrace();
        }catch (Exception e){

        }
    }
    /**
     * Same pattern as the level event, using "numberOfDays". Parse failures are caught and
     * printed.
     */
    public static void sendPlayingDaysAppsflyerEvent(JSONObject dataTransmit){
        try {
            String playingDaysCount = dataTransmit.getString("numberOfDays");
            AppEventTracking.getInstance().sendPlayingDaysAppsflyerEvent(getContext(), Long.parseLong(playingDaysCount));
        } catch (JSONException e) {
            e.printStackTrace();
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The dataTransmit argument is not read; the event carries no parameters from it.
     */
    public static void sendCheckInInitiatedAppsflyerEvent(JSONObject dataTransmit){
        try {
            AppEventTracking.getInstance().sendCheckInInitiatedAppsflyerEvent(getContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Only logs; no leaderboard is opened here.
     */
    public static void showLeaderBoard(JSONObject callBackNativeMessage) {
        Log.d("AppActivty", "showLeaderBoard");
    }

    public static void vintageFeedBack(JSONObject callBackNativeMessage) {
        Utilities.openFeedbackMail(activity, callBackNativeMessage);
    }

    public static void openAppStore(JSONObject callBackNativeMessage) {
        Utilities.openPlayStoreUrl(activity);
    }

    /**
     * Estimates the diagonal in inches from pixels divided by dpi on each axis. For example,
     * 1200x1920 at 240 dpi gives 5 by 8 inches, a diagonal of about 9.43, so the device counts as
     * a tablet. The threshold of 7 is inclusive. Any exception makes it report a phone.
     */
    public static boolean checkForTablet() {
        try {
            DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
            float screenWidth = dm.widthPixels / dm.xdpi;
            float screenHeight = dm.heightPixels / dm.ydpi;
            double size = Math.sqrt(Math.pow(screenWidth, 2) + Math.pow(screenHeight, 2));
            if (size >= 7) {
                Log.d("AppActivity", "Device is Tablet");
            }
            return size >= 7;
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.d("AppActivity", "Device is Phone");
            return false;
        }
    }


    /**
     * Returns "encrypted_data=" followed by the CryptLib ciphertext. If encrypt throws, the prefix
     * is never added and null is returned.
     */
    public static String getEncrpytedData(String postData) {
        String encryptedPostData = null;
        try {
            encryptedPostData = new CryptLib().encrypt(postData, "YOUR_ENCRYPTION_KEY", "YOUR_ENCRYPTION_IV");
            encryptedPostData = "encrypted_data=" + encryptedPostData;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return encryptedPostData;
    }

    public static boolean checkInternetConnection() {
        return Utilities.isOnline(activity);
    }

    /**
     * Launches the review flow only when the ReviewInfo request from onCreate has succeeded. The
     * same ReviewInfo object is reused for every call.
     */
    public static void googleInAppReview(JSONObject callBackNativeMessage) {
        if (reviewInfo != null) {
            Task<Void> flow = reviewManager.launchReviewFlow(activity, reviewInfo);
            flow.addOnCompleteListener(task -> {
                // The flow has finished. The API does not indicate whether the user
                // reviewed or not, or even whether the review dialog was shown. Thus, no
                // matter the result, we continue our app flow.
            });
            flow.addOnFailureListener(task -> {
                // The flow has finished. The API does not indicate whether the user
                // reviewed or not, or even whether the review dialog was shown. Thus, no
                // matter the result, we continue our app flow.
            });
            flow.addOnSuccessListener(task -> {
                // The flow has finished. The API does not indicate whether the user
                // reviewed or not, or even whether the review dialog was shown. Thus, no
                // matter the result, we continue our app flow.
            });
        }
    }

    /**
     * Builds the dialog on the UI thread because callers may be on another thread. "Yes" kills
     * this process outright, and "No" or a back press only dismisses the dialog.
     */
    public static void showGameExitPopup() {
        Log.d("AppActivity", "showGameExitPopup");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(activity, R.style.AlertDialogCustom));
                    builder.setMessage("Do you want to quit the game?");
                    builder.setCancelable(true);
                    builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            try {
                                dialog.cancel();
                                android.os.Process.killProcess(android.os.Process.myPid());

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            try {
                                dialog.cancel();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    AlertDialog alert = builder.create();
                    alert.show();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * Applies only on API 23 and above; lower levels grant at install and nothing happens here.
     * When a rationale is due, the custom popup asks first and then requests. Otherwise the
     * permission is requested directly with request code 0.
     */
    public static void checkForAndroidPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                    Log.d("AppActivity", "shouldShowRequestPermissionRationale");
                    activity.showExternalStoragePermissionPopup();
                } else {
                    Log.d("AppActivity", "shouldShowRequestPermissionRationale Else Part");
                    ActivityCompat.requestPermissions(activity,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
                }
            } else {
                Log.d("AppActivity", "permission granted. do your stuff");
            }
        }


    }

    /**
     * The null check skips initialisation when no instance has set activity yet.
     */
    public static void initialiseAllNetworkSdk(JSONObject callBackNativeMessage) {
        if(activity != null){
            Advertisement.getInstance().initialiseAllNetworkSdk(activity,callBackNativeMessage);
        }
    }
    /**
     * Needs both "Scene" and "Adnetwork". A missing key is logged, and an empty network name shows
     * nothing.
     */
    public static void showIntertentialAdNative(JSONObject callBackNativeMessage) {
        Log.v("Ads", "Full page ads called ");
        try {
            String sceneName = callBackNativeMessage.getString("Scene");
            String adNetworkName = callBackNativeMessage.getString("Adnetwork");

            if(adNetworkName.length()!=0){
                Advertisement.getInstance().showIntertentialAds(adNetworkName,sceneName);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Same key handling as the interstitial call, but it asks the Advertisement singleton for a
     * rewarded video.
     */
    public static void showRewardVideoAdNative(JSONObject callBackNativeMessage){
        try {
            String sceneName = callBackNativeMessage.getString("Scene");
            String adNetworkName = callBackNativeMessage.getString("Adnetwork");
            if(adNetworkName.length()!=0){
                Advertisement.getInstance().showRewardVideoAds(adNetworkName,sceneName);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Enables Firebase auto-init, then fetches the instance-id token. Success and failure
     * listeners are attached on two separate getInstanceId tasks and are scoped to the activity. A
     * token is stored and sent to the engine only when no "deviceToken" is stored yet, so once one
     * is saved, later tokens are neither stored nor sent.
     */
    public static void registerUserNotifications(Activity activity) {

        System.out.println("Vintage Slots Casino registerUserNotifications");

        try {
            FirebaseMessaging.getInstance().setAutoInitEnabled(true);
            FirebaseApp.initializeApp(activity.getApplicationContext());
            FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(activity, new OnSuccessListener<InstanceIdResult>() {
                @Override
                public void onSuccess(InstanceIdResult instanceIdResult) {
                    String newToken = instanceIdResult.getToken();
                    System.out.println("Vintage Slots Casino New Token : " + newToken);

                    String oldToken = Cocos2dxHelper.getStringForKey("deviceToken", "");
                    Log.d("PrefDeviceToken", ""+oldToken);
                    if (oldToken.equalsIgnoreCase("")) {
                        Cocos2dxHelper.setStringForKey("deviceToken",newToken);
                        JSONObject dataToSend = new JSONObject();
                        try {
                            dataToSend.put("device_token", newToken);
                            AndroidNDKHelper.SendMessageWithParameters("updateUserInformationOnServer",dataToSend);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });

            FirebaseInstanceId.getInstance().getInstanceId().addOnFailureListener(activity, new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    e.printStackTrace();
                    Log.d("FireBase", "FireBase Failure");
                }
            });
        } catch (Exception e) {
            System.out.println("Vintage Slots Casino fcm exception : " + e);
        }

    }

    /**
     * Checks the local-notification reward first and looks at the remote one only when the local
     * string is empty, so at most one reward is credited per call. A positive value is sent as its
     * original string, the key is cleared with a synchronous commit so a repeat call cannot credit
     * it twice, and a toast is shown. A stored value of zero or less is left in place.
     */
    public static void getNotificationCoins(JSONObject callBackNativeMessage) {

        try {

            // Checking Local Pushes Notification Rewards
            String localUserInfo = prefs.getString(Constants.NOTIFICATION_LOCAL_USER_INFO, "");
            if (localUserInfo.length() > 0) {
                long notificationRewardValue = Long.parseLong(localUserInfo);
                if (notificationRewardValue > 0) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("Rewards", localUserInfo);
                    AndroidNDKHelper.SendMessageWithParameters("assignCoinsFromNative",jsonObject);
                    
                    prefs.edit().putString(Constants.NOTIFICATION_LOCAL_USER_INFO, "").commit();
                    String formattedCredits = Utilities.convertToMillionFormat(notificationRewardValue);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(activity, "Your account has been credited with " + formattedCredits + " free chips", Toast.LENGTH_LONG).show();
                        }
                    });
                }
            } else {

                // Checking Remote Pushes Notification Rewards
                String remoteUserInfo = prefs.getString(Constants.NOTIFICATION_REMOTE_USER_INFO, "");
                if (remoteUserInfo.length() > 0) {
                    long notificationRewardValue = Long.parseLong(remoteUserInfo);
                    if (notificationRewardValue > 0) {

                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("Rewards", remoteUserInfo);
                        AndroidNDKHelper.SendMessageWithParameters("assignCoinsFromNative",jsonObject);

                        prefs.edit().putString(Constants.NOTIFICATION_REMOTE_USER_INFO, "").commit();
                        String formattedCredits = Utilities.convertToMillionFormat(notificationRewardValue);
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(activity, "Your account has been credited with " + formattedCredits + " free chips", Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            System.out.println("getNotificationCoins error " + e);
        }
    }

    /**
     * All seven keys must be present. Any missing one throws a JSONException, which is printed,
     * and nothing is scheduled. Other exceptions are swallowed.
     */
    public static void scheduleAndroidLocalNotification(JSONObject callBackNativeMessage) {
        try {
            scheduleLocalNotification(
                    callBackNativeMessage.getString("type"),
                    callBackNativeMessage.getString("identifier"),
                    callBackNativeMessage.getString("title"),
                    callBackNativeMessage.getString("message"),
                    callBackNativeMessage.getString("coins"),
                    callBackNativeMessage.getBoolean("sound"),
                    callBackNativeMessage.getString("fireTime")
            );
        }catch (JSONException e){
            e.printStackTrace();
        }catch (Exception e){

        }

    }
    /**
     * Each call records a new request code in prefs, then sets a one-shot RTC_WAKEUP alarm that
     * broadcasts to LocalNotificationReceiver with the title, message, coins, type, sound flag and
     * request code as extras.
     */
    public static void scheduleLocalNotification(final String type, String identifier, String title, String msg, String coins, boolean sound, String fireTime) {
        try {
            try {
                // fireTime is read as seconds and reduced to whole minutes by integer division.
                // For example, "5400" becomes 90 and "59" becomes 0, so the alarm fires at once.
                int fireAfter = Integer.parseInt(fireTime)/60;
                // Incremented before it is persisted and put into the intent, so the stored list
                // and the PendingIntent use the same code.
                requestCode += 1;
                String json_notification_list = gson.toJson(new ArrayList());
                // Falls back to the JSON of an empty list when nothing has been stored, so the
                // parse always yields a list to append to.
                notificationRequestCodes = gson.fromJson(prefs.getString(Constants.NOTIFICATION_REQUEST_CODES, json_notification_list), new TypeToken<ArrayList<Integer>>() {}.getType());

                notificationRequestCodes.add(requestCode);
                json_notification_list = gson.toJson(notificationRequestCodes);
                // apply writes asynchronously; the in-memory list is already updated.
                prefs.edit().putString(Constants.NOTIFICATION_REQUEST_CODES, json_notification_list).apply();

                System.out.println("Vintage scheduleNotification notification code : " + notificationRequestCodes);

                AlarmManager alarm = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
                Calendar clock = Calendar.getInstance();
                clock.setTime(new Date());
                clock.set(Calendar.HOUR_OF_DAY, clock.get(Calendar.HOUR_OF_DAY));
                clock.set(Calendar.MINUTE, clock.get(Calendar.MINUTE));
                clock.set(Calendar.SECOND, clock.get(Calendar.SECOND));
                // Adds the whole minutes to the current time. A remainder under 60 seconds is
                // dropped, so 150 seconds schedules 2 minutes ahead.
                clock.add(Calendar.MINUTE, fireAfter);
                Intent intent = new Intent(activity, LocalNotificationReceiver.class);
                intent.putExtra(Constants.NOTIFICATION_TITLE, title);
                intent.putExtra(Constants.NOTIFICATION_MESSAGE, msg);
                intent.putExtra(Constants.NOTIFICATION_REWARD_COINS, coins);
                intent.putExtra(Constants.NOTIFICATION_TYPE, type);
                intent.putExtra(Constants.NOTIFICATION_SOUND, sound);
                // The request code also travels as an extra, so the receiver gets the code of the
                // alarm that fired.
                intent.putExtra(Constants.NOTIFICATION_REQUEST_CODE, requestCode);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                PendingIntent pendingIntent;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    // On Android 12 and later a PendingIntent must declare its mutability, so
                    // FLAG_MUTABLE is added there. Both use FLAG_UPDATE_CURRENT, so a reused
                    // request code refreshes the stored extras.
                    pendingIntent = PendingIntent.getBroadcast(activity, requestCode, intent, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                } else {
                    pendingIntent = PendingIntent.getBroadcast(activity, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                }

                // AlarmManager.set is inexact on modern Android, so the system may deliver the
                // broadcast later than the computed time.
                if (pendingIntent != null && alarm != null) {
                    // Failures while setting the alarm are ignored
                    try {
                        alarm.set(AlarmManager.RTC_WAKEUP, clock.getTimeInMillis(), pendingIntent);
                    } catch (Exception e) {
                    }

                }
            } catch (NullPointerException e) {
            }

        } catch (Exception e) {
            System.out.println("scheduleNotification   " + e);
        }
    }

    /**
     * Rebuilds an intent for LocalNotificationReceiver for each stored code. PendingIntent
     * matching ignores extras, so these match the scheduled ones by component and request code,
     * and each match is cancelled. The list is then emptied and persisted, and requestCode
     * restarts at 1000. Any exception is swallowed, leaving the stored list as it was.
     */
    public static void CancelAllNotifications(){
        try {
            String json_notification_list = gson.toJson(new ArrayList());
            notificationRequestCodes = gson.fromJson(prefs.getString(Constants.NOTIFICATION_REQUEST_CODES, json_notification_list), new TypeToken<ArrayList<Integer>>() {}.getType());
            PendingIntent pendingIntent;
            for (int i = 0; i < notificationRequestCodes.size(); i++) {
                Intent intent = new Intent(activity, LocalNotificationReceiver.class);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    pendingIntent = PendingIntent.getBroadcast(activity, notificationRequestCodes.get(i), intent, PendingIntent.FLAG_MUTABLE);
                } else {
                    pendingIntent = PendingIntent.getBroadcast(activity, notificationRequestCodes.get(i), intent, PendingIntent.FLAG_CANCEL_CURRENT);
                }

                if (pendingIntent != null)
                    pendingIntent.cancel();

            }

            notificationRequestCodes.clear();

            json_notification_list = gson.toJson(notificationRequestCodes);
            prefs.edit().putString(Constants.NOTIFICATION_REQUEST_CODES, json_notification_list).apply();
            requestCode = 1000;
            System.out.println("cancelAllNotifications notification code : " + notificationRequestCodes);
        } catch (Exception ex) {

        }
    }

    /**
     * An instance that is not the task root returns right after the engine setup. Such an instance
     * sets no static state, registers no receiver and creates no callbackManager.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        super.setEnableVirtualButton(false);
        if (!isTaskRoot()) {
            return;
        }
        try {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder
                    .penaltyLog()
                    .penaltyDeath()
                    .build());
        } catch (Exception ex) {
            // do nothing
        }

        // On API 28 and later, lets the window extend into the display cutout along the short
        // edges.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }

        this.setKeepScreenOn(true);
        // Must precede the calls below, since getAnalyticsEvents, registerUserNotifications and
        // the static helpers use the static field rather than this.
        activity = this;
        initGoogleInAppReview();

        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(connectivityReceiver, intentFilter);
        AndroidNDKHelper.SetNDKReceiver(this);

        // Set before anything that reads prefs, such as getNotificationCoins triggered later
        // through onNewIntent.
        prefs = getSharedPreferences("prefs", Context.MODE_PRIVATE);
        // Stored before getAnalyticsEvents runs, because that method reads "uniqueCode".
        Cocos2dxHelper.setStringForKey("uniqueCode", UniqueIdGenerator.getInstance().createUniqueIdFile(activity));
        setDeviceMemorySize();
        // Must exist before initializeFaceBookSdk registers the login callback on it.
        callbackManager = CallbackManager.Factory.create();
        initializeFaceBookSdk();

        getAnalyticsEvents(null);
        registerUserNotifications(activity);
        // Clears any notifications already shown in the status bar when the game opens.
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancelAll();
        }
        try {
            // For an auto app link, optString returns "" when the key is missing, never null. So
            // the engagement becomes "Facebook :" followed by the referer, possibly with nothing
            // after it.
            AppLinkData appLinkData = AppLinkData.createFromActivity(activity);
            if (appLinkData != null && appLinkData.isAutoAppLink()) {
                String referer = appLinkData.getAppLinkData().optString("referer_app_link", "");
                if (referer != null) {
                    AppsFlyerMediaSourceEngagement = "Facebook :" + referer;
                }
            }
        } catch (Exception e) {
        }

        try {
            AppLinkData appLinkData = AppLinkData.createFromActivity(activity);
            if(appLinkData != null && appLinkData.isAutoAppLink()) {
                String referer = appLinkData.getAppLinkData().optString("referer_app_link", "");
                if (referer != null) {
                    AppsFlyerMediaSourceEngagement = "Facebook :" + referer;
                }
            }
        }catch (Exception e){
        }
        // Runs after the app-link lookup, so the first conversion callback picks up that
        // engagement value as its pid.
        initAppsflyer();

        // Flury Session Starts from here

        new FlurryAgent
                .Builder()
                .withLogEnabled(false)
                .withCaptureUncaughtExceptions(true)
                .withContinueSessionMillis(10000)
                .withLogLevel(Log.VERBOSE)
                .build(activity, Constants.FLURRY_API_KEY);

    }

    /**
     * Replaces the single static listener on ConnectivityReceiver. The last caller wins.
     */
    public void setConnectivityListener(ConnectivityReceiver.ConnectivityReceiverListener listener) {
        ConnectivityReceiver.connectivityReceiverListener = listener;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reassigns the static field whenever this instance becomes visible.
        activity = this;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-registers this activity as the connectivity listener and again clears shown
        // notifications on every resume.
        setConnectivityListener(activity);
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancelAll();
        }
        Log.d("AppActivity", "onResume Called");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d("AppActivity", "onPause");
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This pairs with the registerReceiver call in onCreate, which a non-root instance skips.
        try {
            unregisterReceiver(connectivityReceiver);
        } catch (IllegalArgumentException e) {
        }
    }

    /**
     * Forwards each change to the engine as {"isConnected": bool} on "networkConnectionChanged".
     * It is skipped while no instance has set activity.
     */
    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        if (activity != null) {
            JSONObject internetObj = new JSONObject();
            try {
                internetObj.put("isConnected", isConnected);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            AndroidNDKHelper.SendMessageWithParameters("networkConnectionChanged",internetObj);
        }
    }

    /**
     * Stores manufacturer, model, OS release and the integer versionCode as a string (for example
     * 42 becomes "42") in engine storage. The JSON object built alongside is not sent anywhere,
     * and the argument is not read.
     */
    public void getAnalyticsEvents(JSONObject callBackNativeMessage) {
        try {
            JSONObject obj = new JSONObject();
            obj.put("deviceName", Build.MANUFACTURER);
            obj.put("deviceModel", Build.MODEL);
            obj.put("deviceVersion", Build.VERSION.RELEASE);
            obj.put("uniqueCode", Cocos2dxHelper.getStringForKey("uniqueCode", ""));
            Cocos2dxHelper.setStringForKey("deviceName", Build.MANUFACTURER);
            Cocos2dxHelper.setStringForKey("deviceModel", Build.MODEL);
            Cocos2dxHelper.setStringForKey("deviceVersion", Build.VERSION.RELEASE);
            int version = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
            Cocos2dxHelper.setStringForKey("build_version", Integer.toString(version));
        }  catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        catch (JSONException e) {
            e.printStackTrace();
            System.out.println("getAnalyticsEvents error " + e);
        }
    }

    /**
     * The request completes asynchronously. Until it does, or if it fails, reviewInfo stays null
     * and googleInAppReview is a no-op.
     */
    void initGoogleInAppReview() {
        reviewManager = ReviewManagerFactory.create(getApplicationContext());
        Task<ReviewInfo> request = reviewManager.requestReviewFlow();
        request.addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                // We got the ReviewInfo object
                reviewInfo = task.getResult();
            } else {
                // There was some problem, continue regardless of the result.
                reviewInfo = null;
            }
        });
    }

    /**
     * init must precede start. The listener dispatches through the static activity, so callbacks
     * reach whichever instance was assigned last.
     */
    void initAppsflyer() {
        conversionDataListener = new AppsFlyerConversionListener() {
            @Override
            public void onConversionDataSuccess(Map<String, Object> conversionData) {
                activity.appsFlyerOnConversionDataSuccessMap(conversionData);
            }

            @Override
            public void onConversionDataFail(String errorMessage) {
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> conversionData) {
                activity.appsFlyerOnAppOpenAttribution(conversionData);
            }

            @Override
            public void onAttributionFailure(String errorMessage) {
            }


        };
        AppsFlyerLib.getInstance().init(Constants.APPS_FLYER_KEY, conversionDataListener, getApplicationContext());
        AppsFlyerLib.getInstance().start(activity);
    }

    /**
     * Walks the conversion map once. A non-organic "af_status" stores and reports "media_source".
     * An organic one reports "Organic" only when no media source was stored before. Otherwise the
     * media source stays "" and is omitted from the message. For example, a first launch with
     * media_source "x" and offer_id "42" reports x and 42 with an empty engagement pid.
     */
    public void appsFlyerOnConversionDataSuccessMap(Map<String, Object> conversionData) {
        ConversionDataString = gson.toJson(conversionData);
        boolean isSendCommonJsonData = false;
        String pId = "";
        String offerId = "";
        String finalMediaSource = "";
        boolean isFirstLaunch = false;

        for (Map.Entry<String, Object> entry : conversionData.entrySet()) {
            String key = entry.getKey();
            if (entry.getValue() != null && key.equalsIgnoreCase("af_status")) {
                String afStatus = (String) entry.getValue();
                if (afStatus.contains("Non")) {
                    finalMediaSource = conversionData.get("media_source").toString();
                    Cocos2dxHelper.setStringForKey("media_source", finalMediaSource);
                } else {
                    String previousValue = Cocos2dxHelper.getStringForKey("media_source", "");
                    if (previousValue.length() < 1) {
                        finalMediaSource = "Organic";
                        Cocos2dxHelper.setStringForKey("media_source", "Organic");
                    }

                }
            }


            // On a first launch, any engagement gathered from app links is discarded.
            if (key.equalsIgnoreCase("is_first_launch") && ((String) entry.getValue()).equalsIgnoreCase("true")) {

                AppsFlyerMediaSourceEngagement = "";
                isFirstLaunch = true;
            }
            // Getting Offer Id on First launch
            if (key.equalsIgnoreCase("offer_id")) {
                offerId = (String) entry.getValue();
            }


        }
        // The offer id counts only on a first launch, whichever key the loop met first.
        if (!isFirstLaunch) {
            offerId = "";
        }

        // On the first callback after start, or after an app-open attribution reset the flag, this
        // sends the current engagement and the combined attribution JSON. Later callbacks send an
        // empty pid and empty attribution.
        if (!isUpdateAppsFlyer) {
            isUpdateAppsFlyer = true;
            pId = AppsFlyerMediaSourceEngagement;
            isSendCommonJsonData = true;
        }
        updateAppsflyerOnServerEnd(finalMediaSource, offerId, pId, isSendCommonJsonData);

    }

    /**
     * Collects "offer_id" and "pid" from the app-open map. A pid is reported only when it differs
     * from the stored engagement, and "al_applink_data" forces "Facebook". When both keys appear,
     * the map's iteration order decides which value wins.
     */
    public void appsFlyerOnAppOpenAttribution(Map<String, String> conversionData) {

        String pId = "";

        String offerId = "";

        for (String key : conversionData.keySet()) {

            if (key.equalsIgnoreCase("offer_id")) {
                offerId = conversionData.get(key);
                if (offerId == null || offerId.isEmpty())
                    offerId = "";
            }

            if (key.equalsIgnoreCase("pid")) {
                String value = conversionData.get(key);
                if (value == null || value.isEmpty())
                    value = "";
                if (!AppsFlyerMediaSourceEngagement.equalsIgnoreCase(value)) {
                    pId = conversionData.get(key);
                    AppsFlyerMediaSourceEngagement = pId;
                }

            }

            if (key.equalsIgnoreCase("al_applink_data")) {

                try {
                    if (!AppsFlyerMediaSourceEngagement.equalsIgnoreCase("Facebook")) {
                        AppsFlyerMediaSourceEngagement = "Facebook";
                        pId = "Facebook";
                    }
                }catch (Exception e){

                }


            }
        }


        // Resetting the flag lets the next conversion callback send the combined attribution data
        // again.
        isUpdateAppsFlyer = false;
        AttributionDataString = gson.toJson(conversionData);

        String mediaSource = "";
        // An empty media source is never added to the message, so an attribution event never
        // reports a media source.
        updateAppsflyerOnServerEnd(mediaSource, offerId, pId, true);
    }

    /**
     * Builds the combined JSON before posting, embedding the two stored JSON strings as string
     * values, so they arrive escaped rather than nested. The message itself is sent from the UI
     * thread.
     */
    void updateAppsflyerOnServerEnd(final String mediaSource, final String offerIdFinal, final String finalPId, Boolean isSendCommonJsonData) {
        final String finalCommonJsonData;
        if (isSendCommonJsonData) {
            JSONObject jobj = new JSONObject();
            try {
                jobj.put("conversion_data", ConversionDataString);
                jobj.put("attribution_data", AttributionDataString);

            } catch (JSONException e) {
            }

            finalCommonJsonData = jobj.toString();
        } else {
            finalCommonJsonData = "";
        }

        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject obj = new JSONObject();
                    // media_source is omitted when empty. The other three keys are always present,
                    // possibly as empty strings.
                    if (mediaSource.length() > 0) {
                        obj.put("media_source", mediaSource);
                    }

                    obj.put("media_source_engagement", finalPId);
                    obj.put("offer_id", offerIdFinal);
                    obj.put("media_source_attribution", finalCommonJsonData);
                    AndroidNDKHelper.SendMessageWithParameters("updateUserInformationOnServer",obj);

                } catch (JSONException e) {
                    e.printStackTrace();
                    System.out.println("getAnalyticsEvents error " + e);
                }

            }
        });
    }

    /**
     * setIntent makes getIntent return this new intent for the app-link lookup below. Pending
     * notification rewards are also credited on each new intent.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.d("onNewIntent", "onNewIntent Called");
        setIntent(intent);
        getNotificationCoins(null);
        try {
            // Extracting app link data
            Bundle extras = AppLinks.getAppLinkData(getIntent());
            if (extras != null) {
                // Getting referrer app link data
                Bundle referrerAppLinkData = extras.getBundle("referer_app_link");
                if(referrerAppLinkData!=null) {
                    // Builds the value from the Bundle's toString output, prefixed with "Facebook
                    // :".
                    AppsFlyerMediaSourceEngagement = "Facebook :" + referrerAppLinkData.toString();
                }
                // Sends the engagement whenever app-link extras exist, even without a referrer
                // bundle, in which case the previous value is repeated.
                this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject obj = new JSONObject();
                            obj.put("media_source_engagement", AppsFlyerMediaSourceEngagement);
                            AndroidNDKHelper.SendMessageWithParameters("updateUserInformationOnServer",obj);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
            }
        } catch (Exception e) {
        }
    }

    /**
     * Only success notifies the engine, with "fb_login", and then fetches the profile. Cancel and
     * error send nothing, so the engine hears nothing for those outcomes.
     */
    private void initializeFaceBookSdk() {

        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        JSONObject dataRecievedForOnloginFbClick=new JSONObject();
                        try {
                            dataRecievedForOnloginFbClick.put("fb_login", "fb_login");
                            AndroidNDKHelper.SendMessageWithParameters("FacebookLoginCallBack",dataRecievedForOnloginFbClick);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        fetchUserDetailsWithNameAndFbIdAndFbEmailOrGender();
                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onError(FacebookException error) {

                    }
                });
    }

    /**
     * Requests id, name, email and gender. Each field is stored in its own try block, so a missing
     * email or gender does not stop the others. "isFbLoggedIn" is set once the response has no
     * error, even if some fields failed. A response error returns without setting it.
     */
    private void fetchUserDetailsWithNameAndFbIdAndFbEmailOrGender() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken != null) {
            try {
                GraphRequest gr = GraphRequest.newMeRequest(AccessToken.getCurrentAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
                    public void onCompleted(JSONObject object, GraphResponse response) {
                        FacebookRequestError error = response.getError();
                        if (error != null) {
                            Log.d("FetchFB","error message on facebook " + error);
                            return;
                        } else {
                            try {
                                Log.v("fetched info", object.toString());
                                JSONObject json = response.getJSONObject();
                                try {
                                    Cocos2dxHelper.setStringForKey("userFacebookId", json.getString("id"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }


                                try {
                                    Cocos2dxHelper.setStringForKey("fb_name", json.getString("name"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                try {
                                    Cocos2dxHelper.setStringForKey("userEmail", json.getString("email"));
                                } catch (Exception e) {
                                    System.out.println("exception to fetch email");
                                }
                                try {
                                    Cocos2dxHelper.setStringForKey("fb_gender", json.getString("gender"));
                                } catch (Exception e) {
                                    System.out.println("exception to fetch  gender");
                                }
                                Cocos2dxHelper.setBoolForKey("isFbLoggedIn", true);

                            } catch (Exception e) {
                            }
                        }
                    }
                });
                Bundle parameters = new Bundle();
                parameters.putString("fields", "id,name,email,gender");
                gr.setParameters(parameters);
                gr.executeAsync();
            } catch (Exception e) {
                System.out.println("Exception on fb fetch data" + e);
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding the result is required for LoginManager to receive the login outcome and call
        // the callback registered in initializeFaceBookSdk. A non-root instance never created it.
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }


    /**
     * totalMem is a long, so the two integer divisions give whole megabytes before the conversion
     * to double. For example, 4,294,967,296 bytes becomes 4096.0.
     */
    void setDeviceMemorySize() {
        ActivityManager mgr = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        mgr.getMemoryInfo(mi);
        double totalDeviceRam = (mi.totalMem / 1024) / 1024;
        Cocos2dxHelper.setDoubleForKey("vsDeviceRam", totalDeviceRam);
    }

    /**
     * Only API 33 and above have a runtime notification permission. On lower levels, or when it is
     * already granted, nothing happens.
     */
    public static void getPushPermissions(JSONObject callBackNativeMessage) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                if (ContextCompat.checkSelfPermission(activity, Manifest.permission.POST_NOTIFICATIONS)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(activity, new String[]{
                            Manifest.permission.POST_NOTIFICATIONS}, REQUEST_CODE_POST_NOTIFICATIONS);
                }
            }
        }catch (Exception e){

        }
    }

    /**
     * Passes the product id through the static InappActivity.item field before starting that
     * activity. A missing "prod_Id" key logs the exception and launches nothing.
     */
    public void doTransaction(JSONObject jsonObj) {
        try {
            String itemStringVal = jsonObj.getString("prod_Id");
            Log.d("doTransaction", "Buy Item button Id :" + itemStringVal);
            InappActivity.item = itemStringVal;
            Intent intObj = new Intent(activity, InappActivity.class);
            startActivityAfterAdClickCheck(activity, intObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shown only when the system says a rationale is due. "Ok" requests the permission with
     * request code 0, and dismissing the cancelable dialog skips the request.
     */
    private void showExternalStoragePermissionPopup() {
        try {
            Log.d("AppActivity", "From showExternalStoragePermissionPopup");
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Vintage Slots requires access to your external storage so that it can save downloaded games (and shorten loading times). Give Vintage Slots permission to continue.");
            builder.setCancelable(true);
            builder.setPositiveButton(
                    "Ok",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            ActivityCompat.requestPermissions(AppActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
                            dialog.cancel();
                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();
        } catch (Exception ex) {
            Log.d("AppActivity", "From showExternalStoragePermissionPopup Catch Block");
            ex.printStackTrace();
        }
    }

    /**
     * A null intent is ignored. Otherwise the intent is passed to BrandSafetyUtils.detectAdClick
     * before it is started.
     */
    public static void startActivityAfterAdClickCheck(AppActivity appActivity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Lorg/cocos2dx/cpp/AppActivity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        BrandSafetyUtils.detectAdClick(intent, "org.coco2dx");
        appActivity.startActivity(intent);
    }

    /**
     * Every touch is reported to DetectTouchUtils before normal dispatch, and the result of normal
     * dispatch is returned unchanged.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        DetectTouchUtils.activityOnTouch("org.coco2dx", event);
        return super.dispatchTouchEvent(event);
    }
}
