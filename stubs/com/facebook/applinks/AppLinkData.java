/*
 * Stand-in for the Facebook SDK's app-link data: read from the launching intent's
 * "al_applink_data" bundle (the App Links protocol's extra), nested bundles as JSON objects.
 */
package com.facebook.applinks;

import android.app.Activity;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class AppLinkData {
    private final JSONObject appLinkData;

    private AppLinkData(JSONObject appLinkData) {
        this.appLinkData = appLinkData;
    }

    public static AppLinkData createFromActivity(Activity activity) {
        Bundle bundle = activity.getIntent() == null ? null : activity.getIntent().getBundleExtra("al_applink_data");
        return bundle == null ? null : new AppLinkData(toJson(bundle));
    }

    private static JSONObject toJson(Bundle bundle) {
        JSONObject json = new JSONObject();
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            try {
                json.put(key, value instanceof Bundle ? toJson((Bundle) value) : JSONObject.wrap(value));
            } catch (JSONException e) {
                throw new IllegalArgumentException(e);
            }
        }
        return json;
    }

    /** True when the link's data marks it as an automatic app link. */
    public boolean isAutoAppLink() {
        return appLinkData.optBoolean("is_auto_applink");
    }

    public JSONObject getAppLinkData() {
        return appLinkData;
    }
}
