/* Stand-in for the Facebook SDK's app-link reader: the intent's "al_applink_data" bundle. */
package com.facebook.bolts;

import android.content.Intent;
import android.os.Bundle;

public class AppLinks {
    public static Bundle getAppLinkData(Intent intent) {
        return intent.getBundleExtra("al_applink_data");
    }
}
