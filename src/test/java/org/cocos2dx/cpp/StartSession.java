package org.cocos2dx.cpp;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.util.Log;

import com.easyndk.AndroidNDKHelper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start, not a test (surefire does not pick this name): launches AppActivity under
 * Robolectric as the task root, then reads the native game's calls from standard input, one a
 * line ("methodName {json}"), and hands each to AndroidNDKHelper as the native side does. After
 * each call it lets a second pass on the main looper and opens, as Android would, the activities
 * the app started that the manifest declares; other intents are printed, and so are the app's
 * and the stand-ins' log lines of level INFO and above.
 */
@RunWith(RobolectricTestRunner.class)
public class StartSession {
    private static final Set<String> FRAMEWORK_NOISE = Set.of("OverlayConfig", "WindowOnBackDispatcher");
    private static int logsShown;

    @Test
    public void session() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        AppActivity app = Robolectric.buildActivity(AppActivity.class, launch).setup().get();
        settle(app);
        System.out.println("ready: one native call a line, \"methodName {json}\"; end of input ends");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty()) {
                continue;
            }
            int space = line.indexOf(' ');
            String name = space < 0 ? line : line.substring(0, space);
            try {
                JSONObject params = new JSONObject(space < 0 ? "{}" : line.substring(space + 1));
                AndroidNDKHelper.callJavaMethod(name, params);
            } catch (NoSuchMethodException e) {
                System.out.println("unknown method: " + name);
            } catch (Throwable e) {
                System.out.println(name + " failed: " + e);
            }
            settle(app);
        }
    }

    /** Runs what is due in the next second, then opens what the app started, for result or not. */
    private static void settle(AppActivity app) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        printLogs();
        ShadowActivity shadow = shadowOf(app);
        ShadowActivity.IntentForResult started;
        while ((started = shadow.getNextStartedActivityForResult()) != null) {
            Intent intent = started.intent;
            ComponentName component = intent.getComponent();
            ActivityInfo info = null;
            if (component != null) {
                try {
                    info = app.getPackageManager().getActivityInfo(component, 0);
                } catch (PackageManager.NameNotFoundException ignored) {
                }
            }
            if (info == null) {
                System.out.println("started: " + intent.toUri(0));
                continue;
            }
            System.out.println("opened: " + component.getClassName());
            ActivityController<? extends Activity> controller = Robolectric
                    .buildActivity(Class.forName(component.getClassName()).asSubclass(Activity.class), intent).setup();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Activity opened = controller.get();
            if (opened.isFinishing()) {
                if (started.requestCode >= 0) {
                    ShadowActivity openedShadow = shadowOf(opened);
                    shadow.receiveResult(intent, openedShadow.getResultCode(), openedShadow.getResultIntent());
                }
                controller.pause().stop().destroy();
                System.out.println("closed: " + component.getClassName());
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            }
            printLogs();
        }
    }

    private static void printLogs() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        for (; logsShown < logs.size(); logsShown++) {
            ShadowLog.LogItem item = logs.get(logsShown);
            if (item.type >= Log.INFO && !FRAMEWORK_NOISE.contains(item.tag)) {
                System.out.println("log " + item.tag + ": " + item.msg);
            }
        }
    }

    public static void main(String[] args) {
        Result result = new JUnitCore().run(StartSession.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTestHeader() + ": " + failure.getTrace());
        }
        // Robolectric leaves non-daemon threads, so exec:java would otherwise wait forever.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
