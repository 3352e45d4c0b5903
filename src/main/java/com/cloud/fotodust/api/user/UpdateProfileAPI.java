/*
 * Updates the user's profile and returns the server's copy of it. execute() posts the caller's
 * JSON to Config.API_UPDATE_PROFILE with the stored access token as the Auth header. For a normal
 * reply, parse() reads "status", "islogout" and "msg", then decrypts "data", stores it through
 * AppSettings.setUserInfo and copies each field into a UserProfileBean. A transport failure is
 * mapped to a localized message. doCallBack() reports under "TAG_UPDATE_PROFILE", passing the bean
 * on success and the message text otherwise.
 */
package com.cloud.fotodust.api.user;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.cloud.fotodust.AesAlgo.EncryptDecrypt;
import com.cloud.fotodust.R;
import com.cloud.fotodust.backend.AppSingleton;
import com.cloud.fotodust.backend.ResponseListener;
import com.cloud.fotodust.bean.UserProfileBean;
import com.cloud.fotodust.ui.AppSettings;
import com.cloud.fotodust.ui.Config;
import com.cloud.fotodust.ui.Pref;
import com.cloud.fotodust.ui.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UpdateProfileAPI {

    private String tag = getClass().getSimpleName();
    private Context context;
    private JSONObject jsonObject;
    private ResponseListener responseListener;
    /**
     * Result holder created once per instance; parse() overwrites its fields on each successful
     * reply, and it is the object handed to the listener on success.
     */
    private UserProfileBean userProfileBean;

    public UpdateProfileAPI(Context context, JSONObject jsonObject,
                            ResponseListener responseListener) {
        this.context = context;
        this.jsonObject = jsonObject;
        this.responseListener = responseListener;
        this.userProfileBean = new UserProfileBean();
    }

    /**
     * Queues the request and returns; parse() or the error listener runs later on Volley's
     * delivery.
     */
    public void execute() {

        JsonObjectRequest jsonReq = new JsonObjectRequest(
                Request.Method.POST, Config.API_UPDATE_PROFILE, jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObj) {
                        if (jsonObj != null) {
                            try {
                                // Reparses the reply text; a failure here skips parse() and
                                // reports Config.API_FAIL with the exception message.
                                final JSONObject jsonObject = new JSONObject(jsonObj.toString());
                                parse(jsonObject);
                            } catch (Exception e) {
                                e.printStackTrace();
                                doCallBack(Config.API_FAIL, e.getMessage(), null);
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                volleyError.printStackTrace();
                VolleyLog.e(tag, "Error: " + volleyError.toString());
                // Clears the request body, so another execute() on this instance would post none.
                jsonObject = null;
                String err = "";
                // Checked in order, first match wins; NoConnectionError extends Volley's
                // NetworkError, so it must come before the NetworkError test to get the
                // slow-internet text.
                if (volleyError instanceof TimeoutError
                        || volleyError instanceof NoConnectionError) {
                    err = context.getResources().getString(R.string.slow_internet).concat("\n")
                            .concat(context.getResources().getString(R.string.internet_connection));
                } else if (volleyError instanceof AuthFailureError) {
                    err = context.getResources().getString(R.string.authentication_failed);
                } else if (volleyError instanceof ServerError) {
                    err = context.getResources().getString(R.string.server_error);
                } else if (volleyError instanceof NetworkError) {
                    err = context.getResources().getString(R.string.network_error);
                } else if (volleyError instanceof ParseError) {
                    err = context.getResources().getString(R.string.parsing_error);
                } else {
                    err = context.getResources().getString(R.string.something_went_wrong);
                }
                Log.e(tag, " Error: " + volleyError.getMessage());

                doCallBack(Config.API_FAIL, err, null);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<>();
				// Auth header is the access token that registration saved in Pref.
				headers.put("Auth",Pref.getValue(context, "PREF_ACCESS_TOKEN",""));
                return headers;
            }
        };
        int socketTimeout = Config.TIMEOUT_SOCKET;
        // Attempts time out after Config.TIMEOUT_SOCKET ms, with Volley's default retries and
        // backoff; the next setRetryPolicy call replaces this policy.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        jsonReq.setRetryPolicy(policy);
        RetryPolicy policy1 = new DefaultRetryPolicy(Config.TIMEOUT_SOCKET, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        jsonReq.setRetryPolicy(policy1);
        AppSingleton.getInstance(context).addToRequestQueue(jsonReq, "TAG_UPDATE_PROFILE");
    }

    /**
     * Sets 0 for a true "status", 1 for false and -1 on any exception. On -1 the message becomes
     * an exception description, and the bean may be partly filled, because fields are copied one
     * at a time.
     */
    private void parse(JSONObject json) {
        String strMessage = "";
        String strJson = "";
        int nIsSuccess = -1;
        try {
            boolean IsSuccess = json.getBoolean("status");
            // Required key: if "islogout" is missing, getBoolean throws, and even a true status is
            // reported as a failure.
            boolean IsLogout = json.getBoolean("islogout");
            // Called before "msg" is read and whatever "status" says.
            Utils.authFailed(IsLogout, context);
            strMessage = json.getString("msg");
            if (IsSuccess) {
                nIsSuccess = 0;
                // The payload in "data" is encrypted
                strJson = json.has("data") ? EncryptDecrypt.decrypt(json.getString("data")) : "";
                // An absent "data" leaves strJson empty, and this constructor then throws, giving
                // a -1 failure.
                JSONObject jo = new JSONObject(strJson);
                // Runs before any bean field is read, so the user info is already stored even if a
                // later getString throws and the call is reported as failed.
                AppSettings.setUserInfo(context, jo);
                // getString coerces numbers and booleans to text, so a numeric user_id arrives as
                // a string; every one of these keys must be present, or getString throws and the
                // remaining fields stay unchanged.
                userProfileBean.user_id = jo.getString("user_id");
                userProfileBean.firstName = jo.getString("firstName");
                userProfileBean.lastName = jo.getString("lastName");
                userProfileBean.email = jo.getString("email");
                userProfileBean.country_code = jo.getString("country_code");
                userProfileBean.mobile = jo.getString("mobile");
                userProfileBean.status = jo.getString("status");
                userProfileBean.profile_pic = jo.getString("profile_pic");
                userProfileBean.wifi_sync = jo.getString("wifi_sync");
                userProfileBean.auto_sync = jo.getString("auto_sync");
                userProfileBean.blur_contend = jo.getString("blur_contend");
                userProfileBean.sync_photo = jo.getString("sync_photo");
                userProfileBean.sync_video = jo.getString("sync_video");
                userProfileBean.notification = jo.getString("notification");
                userProfileBean.delete_device = jo.getString("delete_device");

            } else {
                nIsSuccess = 1;
            }

        } catch (Exception e) {
            // Exception / error occurred
            strMessage = "Exception :: " + getClass() + " :: parse() :: " + e.getLocalizedMessage();
            nIsSuccess = -1;
            Log.e(getClass() + " :: Exception :: ", e.toString());
            Log.e(getClass() + " :: Exception :: ", e.toString());
        }
        // The bean is passed in every case, but doCallBack forwards it only on success.
        doCallBack(nIsSuccess, strMessage, userProfileBean);
    }

    /**
     * A code equal to Config.API_SUCCESS sends the bean; every other code sends Config.API_FAIL
     * with the message string, so the listener must check the status before casting the result.
     * Listener exceptions are caught and logged.
     */
    private void doCallBack(int isSuccess, String msg, UserProfileBean object) {
        try {
            if (isSuccess == Config.API_SUCCESS) {
                responseListener.onResponse("TAG_UPDATE_PROFILE", Config.API_SUCCESS, object);
            } else if (isSuccess > Config.API_SUCCESS) {
                responseListener.onResponse("TAG_UPDATE_PROFILE", Config.API_FAIL, msg);
            } else {
                responseListener.onResponse("TAG_UPDATE_PROFILE", Config.API_FAIL, msg);
            }
        } catch (Exception e) {
            Log.e(getClass() + " :: Exception :: ", e.toString());
        }
    }
}
