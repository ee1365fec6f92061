/*
 * Covers local and push notifications end to end. That means scheduling through the native side,
 * alarms and their request codes, what the receivers post, rewards kept in the "prefs" file and
 * later credited, and permission prompts. It also covers the exit popup, KillApp's delayed exit,
 * the push broadcast acknowledgement and the backup agent. Local request codes come from
 * AppActivity.requestCode, which AppTestBase resets to 1700 before each test, so the first alarm
 * gets 1701. Alarms are fired by passing their saved intents to LocalNotificationReceiver
 * directly.
 */
package org.cocos2dx.cpp;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.Process;

import com.tormemex.casino.vintage.slots.R;

import java.security.Permission;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.tormemex.BackupDeviceId;
import org.tormemex.Constants;
import org.tormemex.notificationLocal.LocalNotificationReceiver;
import org.tormemex.notificationRemote.GcmBroadcastReceiver;
import org.tormemex.notificationRemote.RemoteNotificationRegistration;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NotificationsTest extends AppTestBase {

    /**
     * This is the file in which both receivers keep unclaimed coin rewards and the list of pending
     * request codes.
     */
    private SharedPreferences prefs() {
        return app.getSharedPreferences("prefs", Context.MODE_PRIVATE);
    }

    private ShadowAlarmManager alarms() {
        return shadowOf(app.getSystemService(AlarmManager.class));
    }

    /**
     * fireTime is passed as a string of seconds from now. A value that is not a number, such as
     * "soon", is expected to schedule nothing.
     */
    private void schedule(String coins, boolean sound, String fireTime) throws Throwable {
        call("scheduleAndroidLocalNotification", "{\"type\":\"daily\",\"identifier\":\"d1\",\"title\":\"Bonus\",\"message\":\"Collect it\","
                + "\"coins\":\"" + coins + "\",\"sound\":" + sound + ",\"fireTime\":\"" + fireTime + "\"}");
    }

    private Notification lastNotification() {
        // Only the most recent post is returned, because each test looks at the notification it
        // just caused.
        List<Notification> posted = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
        return posted.get(posted.size() - 1);
    }

    @Test
    public void aScheduledNotificationFiresAndStoresItsReward() throws Throwable {
        long before = System.currentTimeMillis();
        schedule("2500", true, "3600");
        // Only the first call may schedule, so one alarm remains, with its code 1701 stored as
        // "[1701]".
        schedule("100", false, "soon");
        assertEquals("[1701]", prefs().getString(Constants.NOTIFICATION_REQUEST_CODES, ""));
        assertEquals(1, alarms().getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        // The alarm must fire 3600 s after scheduling; the one-minute tolerance absorbs the time
        // the test itself takes.
        assertEquals(before + 3600_000, alarm.getTriggerAtMs(), 60_000);

        // This is the intent the alarm would deliver, so firing it by hand follows the same path
        // as a real alarm.
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        new LocalNotificationReceiver().onReceive(app, fired);
        Notification notification = lastNotification();
        // A notification with sound is expected on vs_channel_1.
        assertEquals("vs_channel_1", notification.getChannelId());
        assertEquals("Bonus", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("2500", prefs().getString(Constants.NOTIFICATION_LOCAL_USER_INFO, ""));
        // Once the alarm has fired, its code leaves the pending list and the coins wait in the
        // prefs until claimed.
        assertEquals("[]", prefs().getString(Constants.NOTIFICATION_REQUEST_CODES, ""));
    }

    private Notification receive(int imageTag, boolean sound, String coins) {
        // This builds the receiver's intent directly, so the image tag, sound and coins can be
        // varied without scheduling anything.
        Intent intent = new Intent(app, LocalNotificationReceiver.class)
                .putExtra(Constants.NOTIFICATION_TITLE, "Bonus")
                .putExtra(Constants.NOTIFICATION_MESSAGE, "Collect it")
                .putExtra(Constants.NOTIFICATION_SOUND, sound)
                .putExtra(Constants.NOTIFICATION_IMAGE_TAG, imageTag);
        if (coins != null) {
            intent.putExtra(Constants.NOTIFICATION_REWARD_COINS, coins);
        }
        new LocalNotificationReceiver().onReceive(app, intent);
        return lastNotification();
    }

    @Test
    public void imageTagsOneToElevenUseTheImageLayout() {
        // Tags 1 and 11 are the ends of the range that uses the image layout; 0 and 12, just
        // outside it, must not use it.
        for (int tag : new int[]{1, 11}) {
            assertEquals(R.layout.custom_image_notification, receive(tag, true, "1").contentView.getLayoutId());
        }
        for (int tag : new int[]{0, 12}) {
            Notification plain = receive(tag, true, "1");
            assertTrue(plain.contentView == null || plain.contentView.getLayoutId() != R.layout.custom_image_notification);
        }
    }

    @Test
    public void aSilentNotificationUsesTheSilentChannelAndMissingCoinsStoreNothing() {
        Notification silent = receive(0, false, null);
        // Silent notifications go to vs_channel_2, a channel with no sound, and without a coins
        // extra nothing is stored.
        assertEquals("vs_channel_2", silent.getChannelId());
        assertNull(app.getSystemService(NotificationManager.class).getNotificationChannel("vs_channel_2").getSound());
        assertFalse(prefs().contains(Constants.NOTIFICATION_LOCAL_USER_INFO));
    }

    @Test
    public void aRestartedCounterGivesTheReusedAlarmTheNewExtras() throws Throwable {
        schedule("2500", true, "3600");
        // Putting the counter back makes the second call reuse code 1701. The alarm left pending
        // must then carry the newer coins, "100".
        setStatic(AppActivity.class, "requestCode", 1700);
        schedule("100", true, "3600");
        Intent fired = shadowOf(alarms().getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals("100", fired.getStringExtra(Constants.NOTIFICATION_REWARD_COINS));
    }

    @Test
    public void cancellingAllDropsEveryPendingAlarmAndRestartsTheCodes() throws Throwable {
        schedule("100", false, "60");
        schedule("200", false, "120");
        List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms().getScheduledAlarms();
        // Every alarm scheduled before this must be cancelled and the pending list emptied.
        AppActivity.CancelAllNotifications();
        for (ShadowAlarmManager.ScheduledAlarm alarm : scheduled) {
            assertTrue(shadowOf(alarm.operation).isCanceled());
        }
        assertEquals("[]", prefs().getString(Constants.NOTIFICATION_REQUEST_CODES, ""));
        schedule("300", false, "60");
        // After the cancel, the next code stored is 1001 rather than continuing from 1703.
        assertEquals("[1001]", prefs().getString(Constants.NOTIFICATION_REQUEST_CODES, ""));
    }

    @Test
    public void aPushMessageIsShownAndItsCoinsKept() {
        Intent push = new Intent(app, RemoteNotificationRegistration.class)
                .putExtra("title", "Chips!").putExtra("body", "Free chips inside").putExtra("coins", "500");
        // The service is started with the push extras, as a delivered message would start it.
        Robolectric.buildService(RemoteNotificationRegistration.class, push).create().startCommand(0, 1);
        Notification notification = lastNotification();
        assertEquals("VSAND_channel_3", notification.getChannelId());
        assertEquals("Chips!", notification.extras.getString(Notification.EXTRA_TITLE));
        // The coins go to the remote key, kept apart from local rewards.
        assertEquals("500", prefs().getString(Constants.NOTIFICATION_REMOTE_USER_INFO, ""));
    }

    @Test
    public void storedRewardsAreCreditedLocalFirstThenRemote() throws Throwable {
        call("getNotificationCoins", "{}");
        // With nothing stored, no credit is sent.
        assertTrue(sent("assignCoinsFromNative").isEmpty());

        prefs().edit().putString(Constants.NOTIFICATION_LOCAL_USER_INFO, "2500")
                .putString(Constants.NOTIFICATION_REMOTE_USER_INFO, "1000000").commit();
        call("getNotificationCoins", "{}");
        // 2500 is formatted by Utilities.convertToMillionFormat as "2.5K": 2500 / 100 gives 25
        // tenths, shown as "2.5". The local reward is credited first and its key is then set to
        // "".
        assertEquals("Your account has been credited with 2.5K free chips", ShadowToast.getTextOfLatestToast());
        assertEquals("", prefs().getString(Constants.NOTIFICATION_LOCAL_USER_INFO, null));
        // The new intent credits the remote reward on this path. "1M" is word index 6 of the
        // toast: 1,000,000 / 100,000 gives 10 tenths, shown as "1" with no decimal.
        controller.newIntent(new Intent(app, AppActivity.class));
        idle();
        assertEquals("1M", ShadowToast.getTextOfLatestToast().split(" ")[6]);
        // Both rewards reach the native side in order, local then remote.
        assertEquals("[2500, 1000000]", sent("assignCoinsFromNative").stream().map(json -> json.optString("Rewards")).toList().toString());
        assertEquals("", prefs().getString(Constants.NOTIFICATION_REMOTE_USER_INFO, null));
    }

    @Test
    public void permissionsAreAskedAndTheRationaleComesFirstWhenDue() throws Throwable {
        AppActivity.checkForAndroidPermissions();
        // With no rationale due, storage permission is requested straight away and no dialog is
        // shown.
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, shadowOf(app).getLastRequestedPermission().requestedPermissions);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        call("getPushPermissions", "{}");
        assertArrayEquals(new String[]{Manifest.permission.POST_NOTIFICATIONS}, shadowOf(app).getLastRequestedPermission().requestedPermissions);

        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        // Once a rationale is due, the check shows a dialog instead of requesting. The last
        // request is therefore still the notification one until the positive button is clicked.
        AppActivity.checkForAndroidPermissions();
        assertArrayEquals(new String[]{Manifest.permission.POST_NOTIFICATIONS}, shadowOf(app).getLastRequestedPermission().requestedPermissions);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, shadowOf(app).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void theExitPopupClosesOnNoAndEndsTheProcessOnYes() {
        AppActivity.showGameExitPopup();
        AlertDialog popup = ShadowAlertDialog.getLatestAlertDialog();
        // "No" only closes the popup and the process keeps running; "Yes" below ends it.
        popup.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(popup.isShowing());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));

        AppActivity.showGameExitPopup();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    @SuppressWarnings("removal")
    public void killAppEndsTheProcessFiveMillisecondsLater() throws Throwable {
        // Turning System.exit into an exception lets the test catch the exit and its status.
        // checkPermission is overridden so that installing the manager and the other calls are
        // allowed.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(Permission permission) {
            }
        });
        try {
            call("KillApp", "{}");
            // After 4 ms nothing has happened; one more millisecond reaches the 5 ms delay and the
            // exit throws with status 0.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4));
            SecurityException exit = assertThrows(SecurityException.class,
                    () -> shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1)));
            assertEquals("exit 0", exit.getMessage());
        } finally {
            // The manager is removed in every case, so later tests can exit normally.
            System.setSecurityManager(null);
        }
    }

    @Test
    public void thePushBroadcastIsAcknowledged() {
        // An array is used so the anonymous receiver can write the result back to the test.
        int[] resultCode = {Activity.RESULT_CANCELED};
        BroadcastReceiver result = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                resultCode[0] = getResultCode();
            }
        };
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").setClass(app, GcmBroadcastReceiver.class);
        // The ordered broadcast starts as RESULT_CANCELED, so RESULT_OK at the final receiver
        // shows that GcmBroadcastReceiver set it.
        app.sendOrderedBroadcast(push, null, result, null, Activity.RESULT_CANCELED, null, null);
        idle();
        assertEquals(Activity.RESULT_OK, resultCode[0]);
    }

    @Test
    public void theBackupAgentIsDeclaredAndAddsItsPrefsHelper() throws Exception {
        // The manifest must name BackupDeviceId as the backup agent.
        assertEquals(BackupDeviceId.class.getName(), app.getApplicationInfo().backupAgentName);
        BackupDeviceId agent = new BackupDeviceId();
        agent.onCreate();
        // The dispatcher's private helper map is read to confirm that onCreate added the
        // "vintageSlotsBackUP" helper.
        Object helpers = field(agent.getDispatcher().getClass(), "mHelpers", agent.getDispatcher());
        assertTrue(((java.util.Map<?, ?>) helpers).containsKey("vintageSlotsBackUP"));
    }

    @Test
    public void reviewTabletAndLeaderboardCallsRunAsWritten() throws Throwable {
        // This call must write exactly one line under the ReviewManager tag.
        call("googleInAppReview", "{}");
        assertEquals(1, logs("ReviewManager").size());
        // The default test device is not treated as a tablet.
        assertFalse(AppActivity.checkForTablet());
        call("showLeaderBoard", "{}");
        // showLeaderBoard logs its own name under the tag spelled "AppActivty", and nothing else
        // is logged under that tag.
        assertEquals(List.of("showLeaderBoard"), logs("AppActivty"));
        assertNotEquals(0, R.drawable.app_icon_silhoutte);
    }
}
