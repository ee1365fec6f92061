/*
 * Holds a broadcast receiver whose onReceive only reports RESULT_OK, plus a private
 * sendNotification that builds a notification from an intent. sendNotification reads the "message"
 * and "value" extras, records a JSON reward entry in a preferences file named after the package,
 * and posts a custom-layout notification that opens AppActivity.
 */
package org.tormemex.notificationRemote;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.media.RingtoneManager;
import android.os.Build;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import java.util.Date;

import org.cocos2dx.cpp.AppActivity;
import org.json.JSONException;
import org.json.JSONObject;
import org.tormemex.Constants;

public class GcmBroadcastReceiver extends BroadcastReceiver {
    /**
     * Log tag for the error-level logs that sendNotification writes.
     */
    static final String TAG = "RemoteNotifi receiver";


    private Context mContext;

    public GcmBroadcastReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Sets only the broadcast result code and does no other work.
        setResultCode(Activity.RESULT_OK);
    }

    private void sendNotification(Intent notificationIntent, Context ctx) {
        // This preferences file is named after the package, not the "prefs" file used by the other
        // notification classes.
        SharedPreferences prefs = ctx.getSharedPreferences(ctx.getPackageName(), Context.MODE_PRIVATE);

        Resources res = ctx.getResources();

        // extract the extras - trigger id, data.
        if (notificationIntent.getStringExtra("message") == null)
            return;

        String message = notificationIntent.getStringExtra("message");
        // "value" must be a decimal int string; Integer.parseInt throws an uncaught
        // NumberFormatException otherwise, including when the extra is absent.
        int coins = Integer.parseInt(notificationIntent.getStringExtra("value"));

        Log.e(TAG, "message  " + message);
        Log.e(TAG, "value  " + coins);

        // build notification
        Intent resultIntent = new Intent(mContext, AppActivity.class);

        PendingIntent contentIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            Log.d("Remote","IF condition ");
            // Request code 1 is fixed, so every notification built here shares one PendingIntent.
            // Before Android 12, FLAG_UPDATE_CURRENT refreshes that shared PendingIntent in place.
            contentIntent = PendingIntent.getActivity(mContext, 1, resultIntent, PendingIntent.FLAG_IMMUTABLE);
        }else{
            Log.d("Remote","ELSE condition ");
            contentIntent = PendingIntent.getActivity(mContext, 1, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        if (coins > 0) {

            JSONObject jsonObject = new JSONObject();

            try {
                jsonObject.put("identifier", "tormemex12345");
                jsonObject.put("type", "Remote");
                jsonObject.put("coins", "" + coins);

                // Here the whole JSON string is stored, and commit writes synchronously before the
                // notification is built.
                prefs.edit().putString(Constants.NOTIFICATION_REMOTE_USER_INFO, jsonObject.toString()).commit();

                System.out.println("7Heart Casino Remote startNotification jsonObject : " + jsonObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        int notificationIcon = res.getIdentifier("app_icon_silhoutte","drawable",ctx.getPackageName());
        int notification_layout_id = res.getIdentifier("custom_notification", "layout", ctx.getPackageName());
        int notification_title_id = res.getIdentifier("title", "id", ctx.getPackageName());
        int notification_text_id = res.getIdentifier("text", "id", ctx.getPackageName());

        RemoteViews notificationRemoteView = new RemoteViews(ctx.getPackageName(), notification_layout_id);
        notificationRemoteView.setTextViewText(notification_title_id, "7Heart Casino");
        notificationRemoteView.setTextViewText(notification_text_id, message);

        NotificationManager manager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationCompat.Builder notification = new NotificationCompat.Builder(ctx, "")
                .setSmallIcon(notificationIcon)
                .setContent(notificationRemoteView);

        // The sound comes from the system's default notification ringtone.
        notification.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

        notification.setNumber(1);

        Notification builtNotification = notification.build();
        builtNotification.contentIntent = contentIntent;
        builtNotification.flags |= Notification.FLAG_AUTO_CANCEL;
        // The number was set to 1 on the builder, and this increment makes the built notification
        // carry 2.
        builtNotification.number++;
        builtNotification.when = System.currentTimeMillis();

        if (manager != null) {
            // Uses the same seconds-based ID as the local receiver, so notifications within one
            // second overwrite each other.
            manager.notify( (int) (new Date().getTime() / 1000L % Integer.MAX_VALUE), builtNotification);
        }
    }
}
