/*
 * Stand-in for the Facebook SDK's callback manager (sign-in is not rebuilt here): it takes the
 * sign-in screen's answer from onActivityResult to the registered callback. An OK answer carries
 * the account as JSON under FacebookActivity.EXTRA_ACCOUNT.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.facebook.login.LoginResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * registerLoginCallback exists only in this stub; the Facebook SDK registers login callbacks
 * through LoginManager.registerCallback with the CallbackManager.
 */
public class CallbackManager {
    private FacebookCallback<LoginResult> loginCallback;

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    public void registerLoginCallback(FacebookCallback<LoginResult> callback) {
        loginCallback = callback;
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != FacebookActivity.LOGIN_REQUEST_CODE || loginCallback == null) {
            return false;
        }
        if (resultCode == Activity.RESULT_OK && data != null && data.hasExtra(FacebookActivity.EXTRA_ACCOUNT)) {
            try {
                AccessToken token = new AccessToken(new JSONObject(data.getStringExtra(FacebookActivity.EXTRA_ACCOUNT)));
                AccessToken.setCurrentAccessToken(token);
                Log.d("CallbackManager", "signed in " + token.getUserId());
                loginCallback.onSuccess(new LoginResult(token));
            } catch (JSONException e) {
                loginCallback.onError(new FacebookException("bad account: " + e.getMessage()));
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            Log.d("CallbackManager", "sign-in cancelled");
            loginCallback.onCancel();
        } else {
            loginCallback.onError(new FacebookException("sign-in failed, result " + resultCode));
        }
        return true;
    }
}
