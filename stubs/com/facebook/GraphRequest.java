/*
 * Stand-in for the Facebook SDK's Graph "me" request (the Graph API is not rebuilt here): it
 * answers on the main looper with the requested "fields" that the token's account has.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers a me request from the access token's stored account, not the Graph API: executeAsync
 * posts to the main looper, gives an error for a missing or expired token, else copies each
 * requested comma-separated field the account holds (default "id").
 */
public class GraphRequest {
    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (accessToken == null || accessToken.isExpired()) {
                callback.onCompleted(null, new GraphResponse(null, new FacebookRequestError("no valid access token")));
                return;
            }
            JSONObject me = new JSONObject();
            try {
                for (String field : parameters.getString("fields", "id").split(",")) {
                    Object value = accessToken.getAccount().opt(field.trim());
                    if (value != null) {
                        me.put(field.trim(), value);
                    }
                }
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            Log.d("GraphRequest", "me " + me);
            callback.onCompleted(me, new GraphResponse(me, null));
        });
    }
}
