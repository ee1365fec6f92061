/*
 * Launches the activity through a VIEW link that carries pid and offer_id, then checks the last
 * two user-information updates the native side receives.
 */
package org.cocos2dx.cpp;

import android.content.Intent;
import android.net.Uri;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A launch through a link with a pid. */
public class AttributionLinkTest extends AppTestBase {
    @Override
    protected Intent launchIntent() {
        // pid is expected to come back as media_source, and offer_id as the string "12".
        return new Intent(Intent.ACTION_VIEW, Uri.parse("https://vintage.example/open?pid=partner_int&offer_id=12"));
    }

    @Test
    public void attributionIsSentToTheNativeSide() throws Exception {
        List<JSONObject> updates = sent("updateUserInformationOnServer");
        // The conversion update must be second to last and the app-open update last, and the
        // assertions depend on that order.
        JSONObject conversion = updates.get(updates.size() - 2);
        JSONObject appOpen = updates.get(updates.size() - 1);
        assertEquals("partner_int", conversion.getString("media_source"));
        assertEquals("12", conversion.getString("offer_id"));
        assertTrue(conversion.getString("media_source_attribution").contains("Non-organic"));
        assertEquals("partner_int", appOpen.getString("media_source_engagement"));
        assertTrue(appOpen.getString("media_source_attribution").contains("partner_int"));
    }
}
