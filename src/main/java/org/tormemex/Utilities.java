package org.tormemex;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import java.util.Iterator;

import org.json.JSONObject;

public class Utilities {

    public static boolean isOnline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager == null ? null : manager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Opens an e-mail composer whose body lists the native message's fields, one "key: value" a
     * line.
     */
    public static void openFeedbackMail(Activity activity, JSONObject feedback) {
        StringBuilder body = new StringBuilder();
        if (feedback != null) {
            for (Iterator<String> keys = feedback.keys(); keys.hasNext(); ) {
                String key = keys.next();
                body.append(key).append(": ").append(feedback.opt(key)).append('\n');
            }
        }
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_SUBJECT, "Vintage Slots Feedback");
        intent.putExtra(Intent.EXTRA_TEXT, body.toString());
        activity.startActivity(Intent.createChooser(intent, "Send feedback"));
    }

    /**
     * Opens the app's page in the store app, or in the browser when no app handles the store
     * URL.
     */
    public static void openPlayStoreUrl(Activity activity) {
        String packageName = activity.getPackageName();
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Constants.GOOGLE_APP_STORE_URL + packageName)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Constants.GOOGLE_BROWSER_URL + packageName)));
        }
    }

    /**
     * Short chip amounts: under 1,000 as they are, then K, M and B with at most one decimal,
     * truncated. For example, 2500 gives "2.5K", 1000000 gives "1M" and 999999 gives "999.9K".
     */
    public static String convertToMillionFormat(long value) {
        String[] units = {"", "K", "M", "B"};
        int unit = 0;
        long divisor = 1;
        while (unit < units.length - 1 && value / divisor >= 1000) {
            divisor *= 1000;
            unit++;
        }
        if (unit == 0) {
            return String.valueOf(value);
        }
        long tenths = value / (divisor / 10);
        return (tenths / 10) + (tenths % 10 == 0 ? "" : "." + tenths % 10) + units[unit];
    }

    public static void removeOnGlobalLayoutListener(View view, ViewTreeObserver.OnGlobalLayoutListener listener) {
        view.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
    }

    /**
     * Releases a view tree: background drawables lose their callback and every group its
     * children, depth first.
     */
    public static void unbindDrawables(View view) {
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                unbindDrawables(group.getChildAt(i));
            }
            group.removeAllViews();
        }
    }
}
