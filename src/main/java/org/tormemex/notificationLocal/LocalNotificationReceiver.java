/*
 * Turns the extras of an incoming broadcast into a posted status-bar notification. onReceive
 * copies the extras into instance fields, and startNotification then reads those fields, so the
 * fields must be filled before it runs. startNotification parses the reward and, when it is
 * positive, stores the coin string in the "prefs" SharedPreferences file. It then picks a layout
 * and a sound channel, posts the notification, and finally removes this notification's request
 * code from a JSON list of pending codes kept in the same file.
 */
package org.tormemex.notificationLocal;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tormemex.casino.vintage.slots.R;

import java.util.ArrayList;
import java.util.Date;

import org.cocos2dx.cpp.AppActivity;
import org.json.JSONException;
import org.json.JSONObject;
import org.tormemex.Constants;

public class LocalNotificationReceiver extends BroadcastReceiver {

    /**
     * One Gson instance, shared across receiver instances, used only to read and write the
     * request-code list.
     */
    private static Gson gson = new Gson();

    /**
     * These defaults survive only when the intent carries no extras; once extras exist, a missing
     * key overwrites them with null, false or 0 as Bundle returns.
     */
    private String notificationTitle = "Vintage Slots";
    private String notificationMessage = "Your bonus is ready!!";
    private String notificationRewardCoins;
    private String notificationType;
    private boolean notificationSound = false;
    private boolean notificationBadge = false;
    private int notificationRequestCode = 0;
    private int notificationColor = 0;
    private int notificationImageTag = 0;

    private PendingIntent contentIntent;
    /**
     * Static but reloaded from preferences on every call, so its contents between calls carry no
     * meaning.
     */
    private static ArrayList<Integer> notificationRequestCodes;
    private SharedPreferences prefs;

    @Override
    public void onReceive(Context context, Intent intent) {

        // The same "prefs" file that the remote message service writes its reward into.
        prefs = context.getSharedPreferences("prefs", Context.MODE_PRIVATE);

        if (intent != null && intent.getExtras() != null){
            notificationTitle = intent.getExtras().getString(Constants.NOTIFICATION_TITLE);
            notificationMessage = intent.getExtras().getString(Constants.NOTIFICATION_MESSAGE);
            notificationRewardCoins = intent.getExtras().getString(Constants.NOTIFICATION_REWARD_COINS);
            notificationType = intent.getExtras().getString(Constants.NOTIFICATION_TYPE);
            notificationSound = intent.getExtras().getBoolean(Constants.NOTIFICATION_SOUND);
            notificationRequestCode = intent.getExtras().getInt(Constants.NOTIFICATION_REQUEST_CODE);
            notificationImageTag = intent.getExtras().getInt(Constants.NOTIFICATION_IMAGE_TAG);
            // The badge arrives as an int extra, and only the value 1 turns it on.
            notificationBadge = intent.getExtras().getInt(Constants.NOTIFICATION_BADGE) == 1;
            notificationColor = intent.getExtras().getInt(Constants.NOTIFICATION_COLOR);
        }

        startNotification(context);
    }

    private void startNotification(Context context) {

        long notificationReward = 0;

        try {
            // Long.parseLong throws NumberFormatException for null as well as for non-numeric
            // text, so a missing or bad extra leaves the reward at 0, while "250" gives 250.
            notificationReward = Long.parseLong(notificationRewardCoins);
        }catch (NumberFormatException e){
            e.printStackTrace();
        }

        Intent resultIntent = new Intent(context, AppActivity.class);

        // From Android 12 a PendingIntent must declare mutability. Older versions instead cancel
        // any existing PendingIntent with the same request code and replace it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            contentIntent = PendingIntent.getActivity(context, notificationRequestCode, resultIntent, PendingIntent.FLAG_MUTABLE);
        }else{
            contentIntent = PendingIntent.getActivity(context, notificationRequestCode, resultIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        }

        // Only a positive reward is recorded. The JSON object is only logged; the preference
        // receives the raw coin string.
        if (notificationReward>0) {
            JSONObject jsonObj = null;
            try {
                jsonObj = new JSONObject();
                jsonObj.put("identifier", "tormemex12345");
                jsonObj.put("type", notificationType);
                jsonObj.put("coins", notificationRewardCoins);

                Log.d("VSLocalNotify","Json Obj"+jsonObj.toString());

                prefs.edit().putString(Constants.NOTIFICATION_LOCAL_USER_INFO, notificationRewardCoins).apply();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


        Resources res = context.getResources();

        // Tags 1 to 11 select the image layout. For example, tag 3 loads drawable
        // "cst_notif_image_3", while a tag of 0 or 12 falls back to the plain text layout.
        boolean isCustomNotification = notificationImageTag > 0 && notificationImageTag <= 11;

        // Resources are resolved by name at runtime, and getIdentifier returns 0 when a name does
        // not exist.
        int notification_layout_id = res.getIdentifier(isCustomNotification ? "custom_image_notification" : "custom_notification", "layout", context.getPackageName());
        int notification_title_id = res.getIdentifier("title", "id", context.getPackageName());
        int notification_text_id = res.getIdentifier("text", "id", context.getPackageName());
        int notification_image_id = res.getIdentifier("iv_image_notif","id",context.getPackageName());

        RemoteViews notificationRemoteView = new RemoteViews(context.getPackageName(), notification_layout_id);
        notificationRemoteView.setTextViewText(notification_title_id, notificationTitle);
        notificationRemoteView.setTextViewText(notification_text_id, notificationMessage);
        if(isCustomNotification)
        {
            int imageId = res.getIdentifier("cst_notif_image_" + notificationImageTag,"drawable",context.getPackageName());
            notificationRemoteView.setImageViewResource(notification_image_id, imageId);
        }

        NotificationManager manager = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? context.getSystemService(NotificationManager.class): (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Sound maps to separate channel IDs because, from Android O, a channel's sound is fixed
        // once the channel is created and createNotificationChannel does not change it for an
        // existing ID.
        String CHANNEL_ID = notificationSound ? "vs_channel_1" : "vs_channel_2";

        System.out.println("Notification : "+notificationSound);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "Vintage Slots", NotificationManager.IMPORTANCE_HIGH);
            channel.setShowBadge(notificationBadge);
            if(notificationBadge) {
                channel.setLightColor(Color.BLUE);
            }
            if(!notificationSound){
                channel.setSound(null,null);
            }
            manager.createNotificationChannel(channel);
        }

        // The custom RemoteViews is used only when the color extra is 1 or an image tag applies;
        // otherwise the standard title and text are shown.
        NotificationCompat.Builder notification = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.app_icon_silhoutte)
                .setContentIntent(contentIntent)
                .setContent((notificationColor == 1 || isCustomNotification) ? notificationRemoteView : null)
                .setContentTitle(notificationTitle)
                .setContentText(notificationMessage)
                .setSound(notificationSound ? Settings.System.DEFAULT_NOTIFICATION_URI : null)
                .setNumber(notificationBadge ? 1 : 0)
                .setChannelId(CHANNEL_ID);

        Notification builtNotification = notification.build();
        builtNotification.contentIntent = contentIntent;
        // Auto-cancel removes the notification from the shade when the user taps it.
        builtNotification.flags |= Notification.FLAG_AUTO_CANCEL;
        builtNotification.when = System.currentTimeMillis();

        if (manager != null) {
            // The ID is the current time in seconds, so notifications posted in different seconds
            // stack separately, while two posted in the same second replace each other.
            manager.notify( (int) (new Date().getTime() / 1000L % Integer.MAX_VALUE), builtNotification);
        }

        // An empty JSON list serves as the default when no request codes have been saved yet.
        String notificationRequestCodesJson = gson.toJson(new ArrayList<>());
        notificationRequestCodes = gson.fromJson(prefs.getString(Constants.NOTIFICATION_REQUEST_CODES, notificationRequestCodesJson),new TypeToken<ArrayList<Integer>>(){}.getType());

        try{
            // The Integer cast selects remove(Object), which removes by value; without it,
            // remove(int) would treat the code as an index.
            notificationRequestCodes.remove((Integer) notificationRequestCode);
        }catch (Exception ignored){}

        // The shortened list is written back, so any other codes still stored stay in place.
        notificationRequestCodesJson = gson.toJson(notificationRequestCodes);
        prefs.edit().putString(Constants.NOTIFICATION_REQUEST_CODES, notificationRequestCodesJson).apply();
    }
}
