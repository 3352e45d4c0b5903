/*
 * Static helpers for session state: building a header map from Config.Auth, checking login through
 * the Facebook SDK token or a stored user id, closing the Facebook session, and copying a user
 * JSON object into preferences through Pref. isLogin reads the PREF_USERID value that setUserInfo
 * writes, so the two share that stored state.
 */
package com.cloud.fotodust.ui;

import android.app.Activity;
import android.content.Context;

import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;

import java.util.HashMap;

import org.json.JSONObject;

public class AppSettings {

    Context context;

    /**
     * Builds a new map on each call with a single entry whose key is Auth and whose value is
     * Config.Auth.
     */
    public static HashMap<String, String> getHeader_Hashmap() {

        HashMap<String, String> h = new HashMap<>();
        h.put("Auth", Config.Auth);
        return h;
    }

    public static boolean isFBLogin(Activity context) {

        // The SDK is initialised with the given activity before the current token is read.
        FacebookSdk.sdkInitialize(context);
        AccessToken tokenFB = AccessToken.getCurrentAccessToken();

        // A missing token and an expired token both count as not logged in.
        return tokenFB != null && !tokenFB.isExpired();
    }

    public static boolean isLogin(Context context) {
        // The stored user id is read with a default of 0, so an id that was never stored and a
        // stored id of 0 both count as logged out.
        return Pref.getValue(context, "PREF_USERID", 0) != 0;
    }

    /**
     * Only the Facebook session is closed, and only when isFBLogin finds a valid token. The
     * preference values written by setUserInfo are not changed here.
     */
    public static void logout(Activity context) {
        boolean isFbLogin = isFBLogin(context);
        if (isFbLogin) {
            LoginManager.getInstance().logOut();
        }
    }

    /**
     * Copies each known key found in object into its own preference entry. A key that is absent
     * leaves the earlier stored value as it was, so a partial object updates only the fields it
     * carries. user_id, status and plan_id are stored as ints, and the other keys as strings or
     * booleans.
     */
    public static void setUserInfo(Context Contexts, JSONObject object) {


        try {

            if (object.has("user_id")) {
                // getInt throws if user_id is not numeric, and the catch below then skips every
                // remaining key.
                Pref.setValue(Contexts, "PREF_USERID",
                        object.getInt("user_id"));
                // The id is read from the object a second time for the log entry.
                Utils.setLog("userid", String.valueOf(object.getInt("user_id")));
            }
            if (object.has("firstName")) {
                Pref.setValue(Contexts, "PREF_FIRST_NAME",
                        object.getString("firstName"));
            }
            if (object.has("lastName")) {
                Pref.setValue(Contexts, "PREF_LAST_NAME",
                        object.getString("lastName"));
            }
            if (object.has("email")) {
                Pref.setValue(Contexts, "PREF_EMAIL",
                        object.getString("email"));
            }

            if (object.has("country_code")) {
                Pref.setValue(Contexts, "PREF_COUNTRY_CODE",
                        object.getString("country_code"));
            }
            if (object.has("mobile")) {
                Pref.setValue(Contexts, "PREF_MOBILE",
                        object.getString("mobile"));
            }
            if (object.has("status")) {
                Pref.setValue(Contexts, "PREF_STATUS",
                        object.getInt("status"));
            }
            if (object.has("access_token")) {
                Pref.setValue(Contexts, "PREF_ACCESS_TOKEN",
                        object.getString("access_token"));
            }
            if (object.has("profile_pic")) {
                Pref.setValue(Contexts, "PREF_PROFILE_PIC",
                        object.getString("profile_pic"));
            }
            if (object.has("background_pic")) {
                Pref.setValue(Contexts, "PREF_BACKGROUND_PIC",
                        object.getString("background_pic"));
            }
            if (object.has("wifi_sync")) {
                // Flags are read with getString, which turns a number into its text. So both 0 and
                // "0" store false, while any other value, such as 1 or 2, stores true. Every flag
                // below follows the same rule.
                if (object.getString("wifi_sync").equalsIgnoreCase("0")) {
                    Pref.setValue(Contexts, "SYNC_WIFI", false);
                } else {
                    Pref.setValue(Contexts, "SYNC_WIFI", true);
                }

            }
            if (object.has("auto_sync")) {
                if (object.getString("auto_sync").equalsIgnoreCase("0")) {
                    Pref.setValue(Contexts, "AUTO_SYNC", false);
                } else {
                    Pref.setValue(Contexts, "AUTO_SYNC", true);

                }

            }
            if (object.has("blur_contend")) {
                if (object.getString("blur_contend").equalsIgnoreCase("0")) {
                    Pref.setValue(Contexts, "BLURE_CONTENT", false);
                } else {
                    Pref.setValue(Contexts, "BLURE_CONTENT", true);
                }

            }
            if (object.has("sync_photo")) {
                if (object.getString("sync_photo").equalsIgnoreCase("0")) {
                    Pref.setValue(Contexts, "SYNC_PHOTO", false);
                } else {
                    Pref.setValue(Contexts, "SYNC_PHOTO", true);
                }

            }
            if (object.has("sync_video")) {
                if (object.getString("sync_video").equalsIgnoreCase("0")) {
                    Pref.setValue(Contexts, "SYNC_VIDEO", false);
                } else {
                    Pref.setValue(Contexts, "SYNC_VIDEO", true);
                }

            }
            if (object.has("notification")) {
                if (object.getString("notification").equalsIgnoreCase("0")) {
                    Pref.setValue(Contexts, "NOTIFICATION", false);
                } else {
                    Pref.setValue(Contexts, "NOTIFICATION", true);
                }

            }
            if (object.has("delete_device")) {
                if (object.getString("delete_device").equalsIgnoreCase("0")) {
                    Pref.setValue(Contexts, "DELETE_FROM_DEVICE", false);
                } else {
                    Pref.setValue(Contexts, "DELETE_FROM_DEVICE", true);
                }

            }
            // plan_id is read with getInt, so a value that is not numeric throws and none of the
            // plan fields after it are stored.
            if (object.has("plan_id")) {
                Pref.setValue(Contexts, "PREF_CURRENT_PLAN_ID",
                        object.getInt("plan_id"));
            }
            if (object.has("heading")) {
                Pref.setValue(Contexts, "PREF_CURRENT_PLAN_NAME",
                        object.getString("heading"));
            }
            if (object.has("days")) {
                Pref.setValue(Contexts, "PREF_CURRENT_PLAN_DAYS",
                        object.getString("days"));
            }
            if (object.has("volume")) {
                Pref.setValue(Contexts, "PREF_CURRENT_PLAN_VOLUME",
                        object.getString("volume"));
            }
            if (object.has("amount")) {
                Pref.setValue(Contexts, "PREF_CURRENT_PLAN_AMOUNT",
                        object.getString("amount"));
            }
            if (object.has("expiry_date")) {
                Pref.setValue(Contexts, "PREF_CURRENT_PLAN_EX_DATE",
                        object.getString("expiry_date"));
            }
            if (object.has("currency")) {
                Pref.setValue(Contexts, "PREF_CURRENT_PLAN_CURRENCY",
                        object.getString("currency"));
            }


        } catch (Exception e) {
            // Any exception ends the copy at the key that caused it. Keys written before it stay
            // stored, later keys are skipped, and the caller gets no signal beyond the printed
            // stack trace.
            e.printStackTrace();
        }

    }
}
