package org.cocos2dx.cpp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.easyndk.AndroidNDKHelper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start, not a test (surefire does not pick this name): launches AppActivity under
 * Robolectric as the task root, then reads the native game's calls from standard input, one a
 * line ("methodName {json}"), and hands each to AndroidNDKHelper as the native side does. A name
 * with no such method calls AppActivity's public static method of that name that takes no
 * argument or one String (the rest of the line), as the native side does directly, and prints
 * what it returns; "press <button>" clicks a button of the dialog showing. After each line it lets
 * a second pass on the main looper and opens, as Android would, the activities the app started
 * that the manifest declares; other intents and a dialog that shows or closes are printed, and so
 * are the app's and the stand-ins' log lines of level INFO and above.
 */
@RunWith(RobolectricTestRunner.class)
public class StartSession {
    private static final Set<String> FRAMEWORK_NOISE = Set.of("OverlayConfig", "WindowOnBackDispatcher");
    private static final int[] DIALOG_BUTTONS = {
            AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL};
    private static int logsShown;
    private static AlertDialog dialogShown;

    @Test
    public void session() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        AppActivity app = Robolectric.buildActivity(AppActivity.class, launch).setup().get();
        settle(app);
        System.out.println("ready: one native call a line, \"methodName {json}\" or \"methodName [text]\","
                + " or \"press <button>\"; end of input ends");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty()) {
                continue;
            }
            int space = line.indexOf(' ');
            String name = space < 0 ? line : line.substring(0, space);
            String rest = space < 0 ? "" : line.substring(space + 1);
            Method direct = directMethod(name);
            try {
                if (name.equals("press")) {
                    press(rest);
                } else if (direct == null) {
                    AndroidNDKHelper.callJavaMethod(name, new JSONObject(rest.isEmpty() ? "{}" : rest));
                } else {
                    Object result = direct.getParameterCount() == 0 ? direct.invoke(null) : direct.invoke(null, rest);
                    System.out.println(name + (direct.getReturnType() == void.class ? " ran" : " returned " + result));
                }
            } catch (NoSuchMethodException e) {
                System.out.println("unknown method: " + name);
            } catch (Throwable e) {
                System.out.println(name + " failed: " + (e instanceof InvocationTargetException ? e.getCause() : e));
            }
            settle(app);
            if (ShadowProcess.wasKilled(android.os.Process.myPid())) {
                System.out.println("process killed: the app ends");
                return;
            }
        }
    }

    /**
     * AppActivity's public static method of that name that takes no argument or one String, as
     * the native game calls directly; null where a method of that name takes one JSONObject.
     */
    private static Method directMethod(String name) {
        Method direct = null;
        for (Method method : AppActivity.class.getMethods()) {
            List<Class<?>> types = Arrays.asList(method.getParameterTypes());
            if (!method.getName().equals(name)) {
                continue;
            }
            if (types.equals(List.of(JSONObject.class))) {
                return null;
            }
            if (Modifier.isStatic(method.getModifiers()) && (types.isEmpty() || types.equals(List.of(String.class)))) {
                direct = method;
            }
        }
        return direct;
    }

    /** Clicks the showing dialog's button with that text, as a user would. */
    private static void press(String text) {
        if (dialogShown == null) {
            System.out.println("press: no dialog is showing");
            return;
        }
        for (int which : DIALOG_BUTTONS) {
            Button button = shownButton(which);
            if (button != null && text.contentEquals(button.getText())) {
                button.performClick();
                return;
            }
        }
        System.out.println("press: the dialog has no button \"" + text + "\"");
    }

    /** Runs what is due in the next second, then opens what the app started, for result or not. */
    private static void settle(AppActivity app) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        printLogs();
        printDialog();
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

    /** Prints a dialog once when it shows (message and buttons), and again when it closes. */
    private static void printDialog() {
        if (dialogShown != null && !dialogShown.isShowing()) {
            System.out.println("dialog closed");
            dialogShown = null;
        }
        Dialog latest = ShadowDialog.getLatestDialog();
        if (latest instanceof AlertDialog && latest.isShowing() && latest != dialogShown) {
            dialogShown = (AlertDialog) latest;
            StringBuilder shown = new StringBuilder("dialog: ").append(shadowOf(dialogShown).getMessage());
            for (int which : DIALOG_BUTTONS) {
                Button button = shownButton(which);
                if (button != null) {
                    shown.append(" [").append(button.getText()).append(']');
                }
            }
            System.out.println(shown);
        }
    }

    /** The showing dialog's button of that kind, or null where it has none. */
    private static Button shownButton(int which) {
        Button button = dialogShown.getButton(which);
        return button != null && button.getVisibility() == View.VISIBLE ? button : null;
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
