package org.cocos2dx.cpp;

import android.content.Intent;
import android.os.Looper;

import com.easyndk.AndroidNDKHelper;
import com.facebook.login.LoginManager;
import com.google.firebase.FirebaseApp;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import static org.robolectric.Shadows.shadowOf;

/**
 * Launches AppActivity as the game does and reads what the Java side sent to the native side.
 * Static state that outlives a test in the shared sandbox is reset first.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected ActivityController<AppActivity> controller;
    protected AppActivity app;

    @Before
    public void launch() throws Exception {
        setStatic(FirebaseApp.class, "instance", null);
        setStatic(AppActivity.class, "requestCode", 1700);
        LoginManager.getInstance().logOut();
        controller = Robolectric.buildActivity(AppActivity.class, launchIntent()).setup();
        app = controller.get();
        idle();
    }

    protected Intent launchIntent() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A call from the native side, by name, then the main looper's due work. */
    protected static void call(String method, String json) throws Throwable {
        AndroidNDKHelper.callJavaMethod(method, new JSONObject(json));
        idle();
    }

    /** The JSON of every message of that name sent to the native side, oldest first. */
    protected static List<JSONObject> sent(String name) throws Exception {
        List<JSONObject> messages = new ArrayList<>();
        for (String line : logs(AndroidNDKHelper.TAG)) {
            if (line.startsWith(name + " ")) {
                String json = line.substring(name.length() + 1);
                messages.add(json.equals("null") ? null : new JSONObject(json));
            }
        }
        return messages;
    }

    protected static List<String> logs(String tag) {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            lines.add(item.msg);
        }
        return lines;
    }

    /** A private field's value in from (null for a static field). */
    protected static Object field(Class<?> owner, String name, Object from) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(from);
    }

    protected static void setStatic(Class<?> owner, String name, Object value) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
