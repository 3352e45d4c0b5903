// Stand-in for the Facebook SDK's access token (a sign-in service that can't be had here): the
// current token is kept in the app's SharedPreferences.
package com.facebook;

import android.content.SharedPreferences;

import java.util.Date;

public final class AccessToken {

    private static final String PREFS = "com.facebook.AccessToken";

    private final String token;
    private final String userId;
    private final Date expires;

    public AccessToken(String token, String userId, Date expires) {
        this.token = token;
        this.userId = userId;
        this.expires = expires;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isExpired() {
        return new Date().after(expires);
    }

    /**
     * Each call reads SharedPreferences afresh and builds a new object, whereas the SDK returns
     * the token it holds in memory.
     */
    public static AccessToken getCurrentAccessToken() {
        SharedPreferences prefs = prefs();
        String token = prefs.getString("token", null);
        if (token == null) {
            return null;
        }
        return new AccessToken(token, prefs.getString("user_id", ""), new Date(prefs.getLong("expires", 0)));
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        SharedPreferences.Editor editor = prefs().edit().clear();
        if (accessToken != null) {
            editor.putString("token", accessToken.token)
                    .putString("user_id", accessToken.userId)
                    .putLong("expires", accessToken.expires.getTime());
        }
        editor.apply();
    }

    private static SharedPreferences prefs() {
        return FacebookSdk.getApplicationContext().getSharedPreferences(PREFS, 0);
    }
}
