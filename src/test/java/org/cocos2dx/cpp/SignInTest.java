/*
 * Tests the Facebook login and logout calls that the native side makes to AppActivity. They check
 * what each call leaves behind: the stored profile keys in Cocos2dxHelper, the isFbLoggedIn flag,
 * AppActivity.isUserFacebookLogin() and the FacebookLoginCallBack messages sent back. Every test
 * goes through signIn, which walks one login from the button tap to the returned result.
 */
package org.cocos2dx.cpp;

import android.app.Activity;
import android.content.Intent;

import com.facebook.FacebookActivity;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SignInTest extends AppTestBase {

    /** Taps login, and hands the sign-in screen's answer back as Android does. */
    private void signIn(int resultCode, Intent answer) throws Throwable {
        call("loginButtonClicked", "{}");
        ShadowActivity.IntentForResult started = shadowOf(app).getNextStartedActivityForResult();
        assertEquals(FacebookActivity.class.getName(), started.intent.getComponent().getClassName());
        if (answer == null && resultCode == Activity.RESULT_OK) {
            // setup() takes the screen through create, start and resume with the very intent the
            // app sent, so it reads the same extras a device would deliver.
            Activity screen = Robolectric.buildActivity(FacebookActivity.class, started.intent).setup().get();
            answer = shadowOf(screen).getResultIntent();
        }
        // This runs only after the screen has finished, so AppActivity's result handling sees the
        // code and data in the same order as on a device.
        shadowOf(app).receiveResult(started.intent, resultCode, answer);
        idle();
    }

    @Test
    public void loginStoresTheProfileThatTheAccountShares() throws Throwable {
        signIn(Activity.RESULT_OK, null);
        // A login with no shared account still succeeds, so the name must come from the screen's
        // own default account.
        assertEquals("fb_login", sent("FacebookLoginCallBack").get(0).getString("fb_login"));
        assertFalse(Cocos2dxHelper.getStringForKey("userFacebookId", "").isEmpty());
        assertTrue(Cocos2dxHelper.getStringForKey("fb_name", "").startsWith("Player "));
        // The check is on the raw prefs file, so an email stored as an empty string would fail it
        // too: the key must be absent.
        assertFalse(app.getSharedPreferences("Cocos2dxPrefsFile", 0).contains("userEmail"));
        assertTrue(Cocos2dxHelper.getBoolForKey("isFbLoggedIn", false));
        assertTrue(AppActivity.isUserFacebookLogin());
    }

    @Test
    public void sharedEmailAndGenderAreStoredToo() throws Throwable {
        String account = "{\"id\":\"1001\",\"name\":\"Ann\",\"email\":\"ann@example.org\",\"gender\":\"female\"}";
        signIn(Activity.RESULT_OK, new Intent().putExtra(FacebookActivity.EXTRA_ACCOUNT, account));
        assertEquals("1001", Cocos2dxHelper.getStringForKey("userFacebookId", ""));
        assertEquals("ann@example.org", Cocos2dxHelper.getStringForKey("userEmail", ""));
        assertEquals("female", Cocos2dxHelper.getStringForKey("fb_gender", ""));
    }

    @Test
    public void aCancelledLoginStoresNothing() throws Throwable {
        signIn(Activity.RESULT_CANCELED, null);
        assertTrue(sent("FacebookLoginCallBack").isEmpty());
        assertFalse(Cocos2dxHelper.getBoolForKey("isFbLoggedIn", false));
        assertFalse(AppActivity.isUserFacebookLogin());
    }

    @Test
    public void logoutDeletesTheProfile() throws Throwable {
        signIn(Activity.RESULT_OK, null);
        call("LogoutButtonClicked", "{}");
        // The index is 1 because the login already sent callback 0.
        assertEquals("fb_logout", sent("FacebookLoginCallBack").get(1).getString("fb_logout"));
        assertEquals("", Cocos2dxHelper.getStringForKey("userFacebookId", ""));
        assertFalse(Cocos2dxHelper.getBoolForKey("isFbLoggedIn", false));
        assertFalse(AppActivity.isUserFacebookLogin());
    }

    @Test
    public void logoutRunsWhenOnlyTheStoredFlagSaysLoggedIn() throws Throwable {
        // With no login and no stored flag, logout sends nothing. Setting only the flag is then
        // enough for exactly one callback, so logout is decided by the stored flag alone.
        call("LogoutButtonClicked", "{}");
        assertTrue(sent("FacebookLoginCallBack").isEmpty());
        Cocos2dxHelper.setBoolForKey("isFbLoggedIn", true);
        call("LogoutButtonClicked", "{}");
        assertEquals(1, sent("FacebookLoginCallBack").size());
        assertFalse(Cocos2dxHelper.getBoolForKey("isFbLoggedIn", false));
    }
}
