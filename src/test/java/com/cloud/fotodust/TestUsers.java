package com.cloud.fotodust;

import android.content.Context;

import com.cloud.fotodust.server.Store;
import com.cloud.fotodust.ui.Pref;

/**
 * Test support: a verified user on the backend stand-in, and this device in the state the app leaves
 * after that user's login and OTP (the preferences AppSettings.setUserInfo and OtpVerifyActivity write).
 */
public final class TestUsers {

    private static int count;

    private TestUsers() {
    }

    /** A verified user with a live token on the stand-in server; its e-mail is first@test.example. */
    public static Store.User create(String first) {
        Store store = TestServer.start().store();
        synchronized (store) {
            Store.User u = new Store.User();
            u.id = 100000 + (++count);
            u.firstName = first;
            u.lastName = "Tester";
            u.email = first.toLowerCase() + count + "@test.example";
            u.password = "Secret#123";
            u.status = 1;
            for (String flag : new String[]{"wifi_sync", "blur_contend", "sync_photo", "sync_video", "delete_device"}) {
                u.flags.put(flag, "0");
            }
            u.flags.put("auto_sync", "1");
            u.flags.put("notification", "1");
            store.users.put(u.id, u);
            return u;
        }
    }

    /** Signs the user in on this device: the state after login and OTP. Returns the access token. */
    public static String signIn(Context context, Store.User u) {
        Store store = TestServer.start().store();
        String token = "token-" + u.id + "-" + (++count);
        synchronized (store) {
            store.tokens.put(token, u.id);
        }
        Pref.setValue(context, "INTRO", true);
        Pref.setValue(context, "PREF_IS_LOGGED_IN", true);
        Pref.setValue(context, "PREF_USERID", u.id);
        Pref.setValue(context, "PREF_ACCESS_TOKEN", token);
        Pref.setValue(context, "PREF_FIRST_NAME", u.firstName);
        Pref.setValue(context, "PREF_LAST_NAME", u.lastName);
        Pref.setValue(context, "PREF_EMAIL", u.email);
        Pref.setValue(context, "PREF_STATUS", u.status);
        for (String[] f : new String[][]{{"wifi_sync", "SYNC_WIFI"}, {"auto_sync", "AUTO_SYNC"}, {"blur_contend", "BLURE_CONTENT"},
                {"sync_photo", "SYNC_PHOTO"}, {"sync_video", "SYNC_VIDEO"}, {"notification", "NOTIFICATION"},
                {"delete_device", "DELETE_FROM_DEVICE"}}) {
            Pref.setValue(context, f[1], !"0".equals(u.flags.get(f[0])));
        }
        return token;
    }
}
