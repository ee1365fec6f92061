/*
 * Drives the ad wrappers through native-side calls and checks the checkVideoAdsLoaded messages
 * they send back. Each message carries AdsStatus, AdsName and Amount, and reports() flattens them
 * to "name amount" strings. Every test first clears the wrapper singletons, the wait dialog and
 * MAX's rewarded-ad map, because static state outlives a test in the shared sandbox. The messages
 * come from the log, which is never cleared, so assertions inside one test see every report from
 * its earlier steps.
 */
package org.cocos2dx.cpp;

import android.app.Dialog;
import android.os.Looper;

import com.applovin.mediation.ads.MaxRewardedAd;
import com.facebook.ads.AdError;
import com.facebook.ads.FullScreenAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.RewardedVideoAdListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.tormemex.Advertisements.AdConstants;
import org.tormemex.Advertisements.Advertisement;
import org.tormemex.Advertisements.ApplovinAdvertisement;
import org.tormemex.Advertisements.FacebookAdvertisement;
import org.tormemex.Advertisements.MaxAdvertisement;
import org.tormemex.Advertisements.UnityAdvertisement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AdsTest extends AppTestBase {

    @Before
    public void forgetEarlierNetworks() throws Exception {
        // Each of these wrappers keeps its singleton in a static field named "instance"; nulling
        // it makes the next initialiseAllNetworkSdk build a fresh one.
        for (Class<?> wrapper : new Class<?>[]{Advertisement.class, ApplovinAdvertisement.class, MaxAdvertisement.class,
                UnityAdvertisement.class, FacebookAdvertisement.class}) {
            setStatic(wrapper, "instance", null);
        }
        setStatic(Advertisement.class, "ringProgressDialog", null);
        ((Map<?, ?>) field(MaxRewardedAd.class, "instances", null)).clear();
    }

    /** "AdsName Amount" of each checkVideoAdsLoaded with that status, oldest first. */
    private static List<String> reports(int status) throws Exception {
        List<String> found = new ArrayList<>();
        // A load report has an empty Amount, so it flattens to "X " with a trailing space, while a
        // close report flattens to something like "X 0".
        for (JSONObject report : sent("checkVideoAdsLoaded")) {
            if (report.getInt("AdsStatus") == status) {
                found.add(report.getString("AdsName") + " " + report.getString("Amount"));
            }
        }
        return found;
    }

    @Test
    public void theNamedNetworksStartAndReportTheirVideosLoaded() throws Throwable {
        // The keys are network codes and "1" switches a network on; all four are enabled here.
        call("initialiseAllNetworkSdk", "{\"A\":\"1\",\"X\":\"1\",\"U\":\"1\",\"F\":\"1\"}");
        List<String> loaded = reports(AdConstants.ADS_ENABLE);
        for (String network : new String[]{"A", "X", "U", "F"}) {
            assertTrue(network + " in " + loaded, loaded.contains(network + " "));
        }
        // MAX must report a load exactly once, so a second "X " entry fails this assertion.
        assertEquals("only MAX's rewarded ad reports", 1, Collections.frequency(loaded, "X "));
    }

    @Test
    public void applovinStartsOnlyBesideMax() throws Throwable {
        call("initialiseAllNetworkSdk", "{\"A\":\"1\"}");
        assertFalse(reports(AdConstants.ADS_ENABLE).contains("A "));
        assertTrue(reports(AdConstants.ADS_ENABLE).contains("X "));
        // This resets the singletons between runs, but the log still holds the first run's
        // reports. The next check passes only because that earlier run never reported A either.
        forgetEarlierNetworks();
        call("initialiseAllNetworkSdk", "{\"X\":\"1\"}");
        assertFalse(reports(AdConstants.ADS_ENABLE).contains("A "));
        forgetEarlierNetworks();
        call("initialiseAllNetworkSdk", "{\"A\":\"1\",\"X\":\"1\"}");
        assertTrue(reports(AdConstants.ADS_ENABLE).contains("A "));
    }

    @Test
    public void anInterstitialShowsBehindTheWaitDialogAndReportsItsClose() throws Throwable {
        call("initialiseAllNetworkSdk", "{\"A\":\"1\",\"X\":\"1\",\"U\":\"1\",\"F\":\"1\"}");
        // A is requested once and U twice, so both a cross-network case and a repeat on one
        // network are covered.
        for (String network : new String[]{"X", "A", "F", "U", "U"}) {
            call("showIntertentialAdNative", "{\"Scene\":\"lobby\",\"Adnetwork\":\"" + network + "\"}");
            Dialog wait = ShadowDialog.getLatestDialog();
            assertTrue(wait.isShowing());
            // Advancing the clock one second lets the delayed dismissal of the wait dialog run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertFalse(wait.isShowing());
        }
        // The A request is expected to be reported under the name X, and each interstitial close
        // carries an Amount of "0".
        assertEquals(List.of("X 0", "X 0", "F 0", "U 0", "U 0"), reports(AdConstants.FINISH_INTERSTITIAL_ADS));
    }

    @Test
    public void doubledAndLowerCaseCodesPickTheSameNetwork() throws Throwable {
        call("initialiseAllNetworkSdk", "{\"X\":\"1\",\"U\":\"1\",\"F\":\"1\"}");
        // The expected reports require "xx", "Ff" and "uU" to reach X, F and U, in that order.
        for (String network : new String[]{"xx", "Ff", "uU"}) {
            call("showIntertentialAdNative", "{\"Scene\":\"lobby\",\"Adnetwork\":\"" + network + "\"}");
        }
        assertEquals(List.of("X 0", "F 0", "U 0"), reports(AdConstants.FINISH_INTERSTITIAL_ADS));
    }

    @Test
    public void withoutANetworkOrSceneNothingShows() throws Throwable {
        call("initialiseAllNetworkSdk", "{\"X\":\"1\"}");
        // An empty network code and, on the next line, a missing Scene must each show no dialog
        // and send no close report.
        call("showIntertentialAdNative", "{\"Scene\":\"lobby\",\"Adnetwork\":\"\"}");
        call("showIntertentialAdNative", "{\"Adnetwork\":\"X\"}");
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(reports(AdConstants.FINISH_INTERSTITIAL_ADS).isEmpty());
    }

    @Test
    public void aWatchedVideoRewardsItsAmountAndTheNextOneLoads() throws Throwable {
        call("initialiseAllNetworkSdk", "{\"X\":\"1\",\"U\":\"1\",\"F\":\"1\"}");
        // This marks where the new reports start, so get(loadedBefore) below is the first load
        // reported after the shows.
        int loadedBefore = reports(AdConstants.ADS_ENABLE).size();
        for (String network : new String[]{"X", "F", "U"}) {
            call("showRewardVideoAdNative", "{\"Scene\":\"bonus\",\"Adnetwork\":\"" + network + "\"}");
        }
        // The MAX video reports a reward of 0, while F and U report 50000 each.
        assertEquals(List.of("X 0", "F 50000", "U 50000"), reports(AdConstants.ADS_REMOVE));
        // After its video is watched, MAX is expected to load the next one first.
        assertEquals("X ", reports(AdConstants.ADS_ENABLE).get(loadedBefore));
    }

    @Test
    public void aSkippedUnityVideoGivesNoReward() throws Throwable {
        call("initialiseAllNetworkSdk", "{\"U\":\"1\"}");
        // The private listener is pulled out so completion states can be delivered without a real
        // ad being shown.
        IUnityAdsShowListener listener = (IUnityAdsShowListener) field(UnityAdvertisement.class, "showListener", UnityAdvertisement.getInstance());
        listener.onUnityAdsShowComplete(AdConstants.UNITY_VIDEO_PLACEMENT_ID, UnityAds.UnityAdsShowCompletionState.SKIPPED);
        assertTrue(reports(AdConstants.ADS_REMOVE).isEmpty());
        listener.onUnityAdsShowComplete(AdConstants.UNITY_VIDEO_PLACEMENT_ID, UnityAds.UnityAdsShowCompletionState.COMPLETED);
        assertEquals(List.of("U 50000"), reports(AdConstants.ADS_REMOVE));
    }

    private static int loads(String placement) {
        // Each load of a placement logs "loadAd <placement>", so this counts the loads, including
        // the one made at start-up.
        return Collections.frequency(logs("AudienceNetwork"), "loadAd " + placement);
    }

    @Test
    public void anAudienceNetworkAdIsLoadedAgainAfterAnEarlyCloseOrAFailedLoad() throws Throwable {
        call("initialiseAllNetworkSdk", "{\"F\":\"1\"}");
        FacebookAdvertisement facebook = FacebookAdvertisement.getInstance();
        Object video = field(FacebookAdvertisement.class, "rewardedVideoAd", facebook);
        Object interstitial = field(FacebookAdvertisement.class, "interstitialAd", facebook);
        ((RewardedVideoAdListener) field(FullScreenAd.class, "listener", video)).onRewardedVideoClosed();
        ((InterstitialAdListener) field(FullScreenAd.class, "listener", interstitial)).onError(null, new AdError("no fill"));
        // Thirty seconds of idling lets any delayed reload run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        // Two means the load at start-up plus one reload after the early close; the next line
        // checks the same for the failed interstitial load.
        assertEquals(2, loads(AdConstants.FACEBOOK_VIDEO_PLACEMENT_ID));
        assertEquals(2, loads(AdConstants.FACEBOOK_INTERTENTIAL_PLACEMENT_ID));
    }
}
