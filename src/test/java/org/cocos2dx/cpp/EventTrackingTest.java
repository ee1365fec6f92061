/*
 * Checks which analytics events the native-side calls produce, reading them back from the
 * AppsFlyerLib and AppEventsLogger logs. Milestone events must go out once only, and nothing may
 * be sent or marked as sent while the device is offline.
 */
package org.cocos2dx.cpp;

import android.net.ConnectivityManager;

import java.util.List;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class EventTrackingTest extends AppTestBase {

    private static List<String> events() {
        // A log line such as "event af_purchase ..." yields only its second word, the event name.
        return logs("AppsFlyerLib").stream().filter(line -> line.startsWith("event ")).map(line -> line.split(" ")[1]).toList();
    }

    @Test
    public void aPurchaseIsLoggedWithItsBuyerMilestoneOnce() throws Throwable {
        // The identical call is made twice so the test can see which events repeat and which are
        // kept to once.
        call("sendDataToAppLovin", "{\"doller\":4.99,\"dollars_spent\":9.99}");
        call("sendDataToAppLovin", "{\"doller\":4.99,\"dollars_spent\":9.99}");
        // 3.493 is 70% of the 4.99 price.
        assertEquals("purchase 3.493 USD", logs("AppEventsLogger").get(0));
        assertEquals(List.of("af_purchase", "Buyer_1", "af_purchase"), events());
    }

    @Test
    public void levelMilestonesAreSentOnceEachWhenReached() throws Throwable {
        // Only 30, 5 and 1000 produce events, giving 25, 5 and 250 in that order. 3 produces
        // nothing, and 31 adds nothing after 30.
        for (String level : new String[]{"3", "30", "31", "5", "1000"}) {
            call("sendLevelAppsflyerEvent", "{\"levelNumber\":\"" + level + "\"}");
        }
        assertEquals(List.of("level_achieved_25", "level_achieved_5", "level_achieved_250"), events());
    }

    @Test
    public void playingDaysAndCheckoutAreSentOnce() throws Throwable {
        // Of 2, 50 and 99 days, only one milestone is expected, and the second checkout call must
        // not send again.
        call("sendPlayingDaysAppsflyerEvent", "{\"numberOfDays\":\"2\"}");
        call("sendPlayingDaysAppsflyerEvent", "{\"numberOfDays\":\"50\"}");
        call("sendPlayingDaysAppsflyerEvent", "{\"numberOfDays\":\"99\"}");
        call("sendCheckInInitiatedAppsflyerEvent", "{}");
        call("sendCheckInInitiatedAppsflyerEvent", "{}");
        assertEquals(List.of("Playing_Days_30", "af_initiated_checkout"), events());
    }

    @Test
    public void offlineNothingIsSentOrMarked() throws Throwable {
        // Without an active network, Utilities.isOnline returns false.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        call("sendLevelAppsflyerEvent", "{\"levelNumber\":\"30\"}");
        call("sendCheckInInitiatedAppsflyerEvent", "{}");
        assertTrue(events().isEmpty());
        // The level-25 flag in the Cocos2dx store must stay at its default of 0, so the milestone
        // stays available for later.
        assertEquals(0, org.cocos2dx.lib.Cocos2dxHelper.getIntegerForKey("level_achieved_25", 0));
    }
}
