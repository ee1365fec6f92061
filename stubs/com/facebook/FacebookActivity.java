/*
 * Stand-in for the Facebook SDK's sign-in screen (sign-in is not rebuilt here). It signs in this
 * install's local account at once, as a one-tap sign-in with a single account on the device
 * does, and answers OK with the account: a per-install id and a name; e-mail and gender are
 * not shared.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookActivity extends Activity {
    public static final int LOGIN_REQUEST_CODE = 64206;
    public static final String EXTRA_ACCOUNT = "com.facebook.account";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences prefs = getSharedPreferences("com.facebook.stand_in", MODE_PRIVATE);
        String id = prefs.getString("account_id", null);
        if (id == null) {
            id = String.valueOf(1000000000L + new Random().nextInt(Integer.MAX_VALUE));
            prefs.edit().putString("account_id", id).apply();
        }
        try {
            JSONObject account = new JSONObject().put("id", id).put("name", "Player " + id.substring(id.length() - 4));
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_ACCOUNT, account.toString()));
        } catch (JSONException e) {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
