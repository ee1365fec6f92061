/*
 * Receives Firebase Cloud Messaging events. New tokens are only logged. For each data message,
 * onMessageReceived reads "title", "body" and "coins", and when coins is positive it stores the
 * raw coins string in the shared "prefs" file under the remote key. It then posts a custom-layout
 * notification on one high-importance channel, with a tap that opens AppActivity.
 */
package org.tormemex.notificationRemote;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.os.Build;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.tormemex.casino.vintage.slots.R;

import java.util.Date;

import org.cocos2dx.cpp.AppActivity;
import org.json.JSONException;
import org.json.JSONObject;
import org.tormemex.Constants;

public class RemoteNotificationRegistration extends FirebaseMessagingService {

    public static final String REG_ID = "regId";

    /**
     * Set to the application context on every message and then used to create the PendingIntent.
     */
    public Context mContext;


    @Override
    public void onNewToken(@NonNull String token) {
        // The token is written to the log and not stored anywhere.
        super.onNewToken(token);
        Log.e("NEW_TOKEN",token);

    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        super.onMessageReceived(message);


        System.out.println("onMessageReceived......");

        mContext = getApplicationContext();

        // Each value comes from the message's data map, and a missing key yields null.
        String title = message.getData().get("title");
        String notif_message = message.getData().get("body");
        long coins = 0;

        try {
            // A missing or non-numeric "coins" value throws NumberFormatException, which is caught
            // here, so coins stays 0; "500" gives 500.
            coins = Long.parseLong(message.getData().get("coins"));
        }catch (NumberFormatException e){
            e.printStackTrace();
        }

        Log.d("VSRemoteNotification",title+" message : "+notif_message+"Remote Message : " +message.getData().get("coins"));

        Log.d("VSRemoteNotification",""+getPackageName());

        SharedPreferences prefres = getSharedPreferences("prefs", Context.MODE_PRIVATE);

        Resources res = getResources();

        Intent resultIntent = new Intent(this, AppActivity.class);

        PendingIntent contentIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            Log.d("Remote","IF condition ");
            // With request code 1 fixed, all remote notifications share a single PendingIntent.
            contentIntent = PendingIntent.getActivity(mContext, 1, resultIntent, PendingIntent.FLAG_MUTABLE);
        }else{
            Log.d("Remote","ELSE condition ");
            contentIntent = PendingIntent.getActivity(mContext, 1, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }



        //CHECK BASE COIN!
        if (coins>0) {
            JSONObject jsonObj = null;
            try {
                jsonObj = new JSONObject();
                jsonObj.put("identifier", "tormemex12345");
                jsonObj.put("type", "Remote");
                jsonObj.put("coins", "" + coins);

                // The raw "coins" text, not the JSON, is committed synchronously under the remote
                // key; the JSON is only logged.
                prefres.edit().putString(Constants.NOTIFICATION_REMOTE_USER_INFO, message.getData().get("coins")).commit();

                Log.d("VSRemoteNotification","Start Notification JSONObj"+jsonObj.toString());

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        int notificationIcon = res.getIdentifier("app_icon_silhoutte","drawable",getPackageName());
        int notification_layout_id = res.getIdentifier("custom_notification", "layout", getPackageName());
        int notification_title_id = res.getIdentifier("title", "id", getPackageName());
        int notification_text_id = res.getIdentifier("text", "id", getPackageName());

        RemoteViews notificationRemoteView = new RemoteViews(getPackageName(), notification_layout_id);
        notificationRemoteView.setTextViewText(notification_title_id, title);
        notificationRemoteView.setTextViewText(notification_text_id, notif_message);

        NotificationManager manager = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? getSystemService(NotificationManager.class) : (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Every remote message uses this one channel, with badges and a blue light. Its
            // settings take effect only the first time it is created.
            NotificationChannel channel = new NotificationChannel("VSAND_channel_3", "VS Casino", NotificationManager.IMPORTANCE_HIGH);
            channel.setShowBadge(true);
            channel.setLightColor(Color.BLUE);
            manager.createNotificationChannel(channel);
        }

        System.out.println("Icon Silhotte : "+notificationIcon);

        // The small icon comes from the R constant, and the name lookup above feeds only the log
        // line.
        NotificationCompat.Builder notification = new NotificationCompat.Builder(this, "VSAND_channel_3")
                .setSmallIcon(R.drawable.app_icon_silhoutte)
                .setContent(notificationRemoteView)
                .setContentIntent(contentIntent)
                .setContentTitle(title)
                .setContentText(notif_message)
                .setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL)
                .setSound(null)
                .setChannelId("VSAND_channel_3");

        // This replaces the earlier setSound(null). From Android O, the channel's own sound
        // settings take precedence over this value.
        notification.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

        // A count of 1 is offered to launchers that show badge numbers.
        notification.setNumber(1);

        Notification builtNotification = notification.build();
        builtNotification.contentIntent = contentIntent;
        builtNotification.flags |= Notification.FLAG_AUTO_CANCEL;
        builtNotification.when = System.currentTimeMillis();
        if (manager != null) {
            // The ID is seconds since the epoch truncated to an int, so two messages arriving in
            // the same second share one slot.
            manager.notify( (int) (new Date().getTime() / 1000L % Integer.MAX_VALUE), builtNotification);
        }
    }
}
