/*
 * Stand-in for the Facebook SDK's access token (sign-in is not rebuilt here): the signed-in
 * account's profile, kept in memory as the current token until logout.
 */
package com.facebook;

import java.util.Date;

import org.json.JSONObject;

public class AccessToken {
    private static final long LIFETIME_MILLIS = 60L * 24 * 60 * 60 * 1000;
    private static AccessToken currentAccessToken;

    private final JSONObject account;
    private final Date expires;

    public AccessToken(JSONObject account) {
        this.account = account;
        this.expires = new Date(System.currentTimeMillis() + LIFETIME_MILLIS);
    }

    public static AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        currentAccessToken = accessToken;
    }

    public boolean isExpired() {
        return new Date().after(expires);
    }

    public String getUserId() {
        return account.optString("id");
    }

    JSONObject getAccount() {
        return account;
    }
}
