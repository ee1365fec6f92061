/*
 * Checks what a normal launch of AppActivity leaves behind and how the activity reacts to later
 * events. These cover stored device details, the push token sent to the native side, the
 * connectivity receiver, a second instance that is not the task root, app-link referrers and
 * AppsFlyer conversion data. Each case reads the Cocos2dx key store or the messages sent to the
 * native side.
 */
package org.cocos2dx.cpp;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LaunchTest extends AppTestBase {

    @Test
    public void launchStoresDeviceDetailsAndSendsThePushToken() throws Exception {
        // These are the device keys a launch must store, with "47" as the build_version string.
        assertFalse(Cocos2dxHelper.getStringForKey("uniqueCode", "").isEmpty());
        assertEquals("47", Cocos2dxHelper.getStringForKey("build_version", ""));
        assertTrue(app.getSharedPreferences("Cocos2dxPrefsFile", 0).contains("vsDeviceRam"));
        String token = Cocos2dxHelper.getStringForKey("deviceToken", "");
        assertFalse(token.isEmpty());
        // The first user-information update must carry the same token that was stored.
        assertEquals(token, sent("updateUserInformationOnServer").get(0).getString("device_token"));
        // Registering ConnectivityReceiver at launch is what lets the connectivity test below
        // reach the native side.
        assertTrue(shadowOf(app.getApplication()).getRegisteredReceivers().stream()
                .anyMatch(wrapper -> wrapper.broadcastReceiver instanceof ConnectivityReceiver));
    }

    @Test
    public void anInstanceAboveTheTaskRootTakesResultsAndIsDestroyed() {
        ActivityController<AppActivity> above = Robolectric.buildActivity(AppActivity.class);
        // Marking the instance as not the task root sends it down that launch path. The test has
        // no assertions and passes if onActivityResult and destroy throw nothing.
        shadowOf(above.get()).setIsTaskRoot(false);
        above.setup();
        above.get().onActivityResult(1, Activity.RESULT_CANCELED, null);
        above.pause().stop().destroy();
    }

    @Test
    public void getAnalyticsEventsStoresTheDeviceKeys() throws Throwable {
        // The keys are deleted first, so their values afterwards prove that getAnalyticsEvents
        // wrote them.
        Cocos2dxHelper.deleteValueForKey("deviceModel");
        Cocos2dxHelper.deleteValueForKey("build_version");
        call("getAnalyticsEvents", "{}");
        assertEquals(android.os.Build.MODEL, Cocos2dxHelper.getStringForKey("deviceModel", ""));
        assertEquals("47", Cocos2dxHelper.getStringForKey("build_version", ""));
    }

    @Test
    public void aConnectivityChangeReachesTheNativeSide() throws Exception {
        // The first broadcast arrives while the default network is active, and the second after it
        // is removed. That gives exactly one true and then one false.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        List<JSONObject> changes = sent("networkConnectionChanged");
        assertEquals(2, changes.size());
        assertTrue(changes.get(0).getBoolean("isConnected"));
        assertFalse(changes.get(1).getBoolean("isConnected"));
    }

    @Test
    public void anAppLinkOnANewIntentSendsItsReferrer() throws Exception {
        Bundle referer = new Bundle();
        referer.putString("app_name", "Facebook");
        Bundle appLink = new Bundle();
        appLink.putBundle("referer_app_link", referer);
        // The referrer bundle sits under al_applink_data / referer_app_link. The engagement text
        // must start with its app_name followed by " :" and include the bundle's text.
        controller.newIntent(new Intent(Intent.ACTION_VIEW).putExtra("al_applink_data", appLink));
        idle();
        List<JSONObject> updates = sent("updateUserInformationOnServer");
        String engagement = updates.get(updates.size() - 1).getString("media_source_engagement");
        assertTrue(engagement, engagement.startsWith("Facebook :") && engagement.contains("app_name=Facebook"));
    }

    @Test
    public void theOfferIdIsSentOnlyOnTheFirstLaunch() throws Exception {
        Map<String, Object> conversion = new HashMap<>();
        conversion.put("af_status", "Non-organic");
        conversion.put("media_source", "partner");
        conversion.put("offer_id", "77");
        conversion.put("is_first_launch", "false");
        // Conversion data is fed first with is_first_launch "false" and then "true". Only the
        // second may carry offer_id, and the first is sent with an empty offer_id.
        app.appsFlyerOnConversionDataSuccessMap(conversion);
        conversion.put("is_first_launch", "true");
        app.appsFlyerOnConversionDataSuccessMap(conversion);
        idle();
        List<JSONObject> updates = sent("updateUserInformationOnServer");
        JSONObject later = updates.get(updates.size() - 2);
        JSONObject first = updates.get(updates.size() - 1);
        assertEquals("", later.getString("offer_id"));
        assertEquals("77", first.getString("offer_id"));
        assertEquals("partner", first.getString("media_source"));
        // media_source is also kept in the Cocos2dx key store.
        assertEquals("partner", Cocos2dxHelper.getStringForKey("media_source", ""));
    }
}
