/*
 * Posts a profile update as JSON and, on success, returns the user's profile to a ResponseListener
 * under TAG_UPDATE_PROFILE. execute() queues the request with an Auth header from preferences.
 * parse() checks status and islogout, decrypts the data field, stores it through
 * AppSettings.setUserInfo and copies sixteen fields into the UserProfileBean created in the
 * constructor. Volley errors become localized messages, and doCallBack() sends the bean on success
 * and a message otherwise.
 */
package com.cloud.fotodust.api;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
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

//UPDATE PROFILE API'S

public class UpdateProfileImageAPI {
    private String tag = getClass().getSimpleName();
    private Context context;
    private JSONObject jsonObject;
    private ResponseListener responseListener;
    /**
     * Created once per instance and filled in place; a second execute() reuses and overwrites the
     * same object.
     */
    private UserProfileBean userProfileBean;


    /**
     * jsonObject must be non-null since it is logged with toString() at once.
     */
    public UpdateProfileImageAPI(Context context, JSONObject jsonObject, ResponseListener responseListener) {
        this.context = context;
        this.jsonObject = jsonObject;
        this.responseListener = responseListener;
        userProfileBean = new UserProfileBean();
        Log.e(tag, "Params::: " + jsonObject.toString());
    }

    public void execute() {

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                Config.API_UPDATE_PROFILE, jsonObject,

                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // A null reply ends with no callback. An exception while copying it into a
                        // fresh JSONObject is reported as API_FAIL with the exception text.
                        if (response != null) {
                            try {
                                JSONObject jsonObject1 = new JSONObject(response.toString());
                                parse(jsonObject1);
                            } catch (Exception e) {
                                e.printStackTrace();
                                doCallBack(Config.API_FAIL, e.getMessage(),null);
                            }
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                VolleyLog.e(tag, "Error: " + error.toString());
                // Drops the stored request body after a failed call.
                jsonObject = null;
                String errorMsg = "";
                // NoConnectionError is a subclass of NetworkError in Volley, so testing it first
                // gives it the slow-internet message rather than network_error.
                if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                    errorMsg = context.getResources().getString(R.string.slow_internet) + "\n" + context.getResources().getString(R.string.internet_connection);
                } else if (error instanceof AuthFailureError) {
                    errorMsg = context.getResources().getString(R.string.authentication_failed);
                } else if (error instanceof ServerError) {
                    errorMsg = context.getResources().getString(R.string.server_error);
                } else if (error instanceof NetworkError) {
                    errorMsg = context.getResources().getString(R.string.network_error);
                } else if (error instanceof ParseError) {
                    errorMsg = context.getResources().getString(R.string.parsing_error);
                } else {
                    errorMsg = context.getResources().getString(R.string.something_went_wrong);
                }

                Log.e(tag, " Error: " + error.getMessage());
                doCallBack(Config.API_FAIL, errorMsg,null);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                // Token read from PREF_ACCESS_TOKEN when Volley asks for headers; an empty string
                // is sent when none is stored.
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("Auth", Pref.getValue(context, "PREF_ACCESS_TOKEN", ""));
                return map;
            }
        };

        // Timeout from Config.TIMEOUT_SOCKET, with Volley's default retry count and backoff
        // multiplier.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(Config.TIMEOUT_SOCKET, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(Config.TIMEOUT_SOCKET, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppSingleton.getInstance(context).addToRequestQueue(jsonObjectRequest, "TAG_UPDATE_PROFILE");

    }


    /**
     * Reads the reply and fills the bean, always finishing with one doCallBack call placed after
     * the try/catch, so both normal results and exceptions reach the listener.
     */
    private void parse(JSONObject response) {
        // 0 = success, 1 = failure reported by server, -1 = exception
        int RESPONSE_CODE = 0;
        String MESSAGE = "";

        try {
            Log.e(tag, "response UpdateProfileAPI> " + response.toString());
            boolean status = response.getBoolean("status");
            boolean islogout = response.getBoolean("islogout");
            // islogout is acted on before status is checked, for both successful and failed
            // replies.
            Utils.authFailed(islogout,context);
            MESSAGE = response.getString("msg");

            if (status) {
                String strDecode = "";
                // A true status without data leaves empty text, which org.json rejects, so the
                // reply is reported as code -1.
                if (response.has("data")) {
                    strDecode = EncryptDecrypt.decrypt(response.getString("data"));
                }
                JSONObject jsonObject1 = new JSONObject(strDecode);
                // User info is stored before the fields are read, so a reply missing one of the
                // keys below is still saved through setUserInfo yet reported as code -1.
                AppSettings.setUserInfo(context , jsonObject1);
                // Every key must be present: getString throws on the first missing one, leaving
                // the bean partly filled. For example, no email means user_id, firstName and
                // lastName are set and the rest keep their earlier values.
                userProfileBean.user_id = jsonObject1.getString("user_id");
                userProfileBean.firstName = jsonObject1.getString("firstName");
                userProfileBean.lastName = jsonObject1.getString("lastName");
                userProfileBean.email = jsonObject1.getString("email");
                userProfileBean.country_code = jsonObject1.getString("country_code");
                userProfileBean.mobile = jsonObject1.getString("mobile");
                userProfileBean.status = jsonObject1.getString("status");
                userProfileBean.profile_pic = jsonObject1.getString("profile_pic");
                userProfileBean.wifi_sync = jsonObject1.getString("wifi_sync");
                userProfileBean.auto_sync = jsonObject1.getString("auto_sync");
                userProfileBean.blur_contend = jsonObject1.getString("blur_contend");
                userProfileBean.sync_photo = jsonObject1.getString("sync_photo");
                userProfileBean.sync_video = jsonObject1.getString("sync_video");
                userProfileBean.notification = jsonObject1.getString("notification");
                userProfileBean.delete_device = jsonObject1.getString("delete_device");
                userProfileBean.background_pic = jsonObject1.getString("background_pic");
            }else {
                // The server's msg stays as the failure text.
                RESPONSE_CODE = 1;
            }

        } catch (Exception e) {
            RESPONSE_CODE = -1;
            MESSAGE = "Exception :: " + getClass() + " :: parse() :: " + e.getLocalizedMessage();
            Log.e(getClass() + " :: Exception :: ", e.toString());
            Log.e(getClass() + " :: Exception :: ", e.toString());
        }
        // The bean is passed on every path, but doCallBack only forwards it for
        // Config.API_SUCCESS.
        doCallBack(RESPONSE_CODE, MESSAGE,userProfileBean);
    }


    /**
     * Any code other than Config.API_SUCCESS, above or below it, reaches the listener as
     * Config.API_FAIL with msg. Exceptions thrown by the listener are logged and swallowed.
     */
    private void doCallBack(int RESPONSE_CODE, String msg, UserProfileBean userProfileBean) {
        try {
            if (RESPONSE_CODE == Config.API_SUCCESS) {
                responseListener.onResponse("TAG_UPDATE_PROFILE", Config.API_SUCCESS, userProfileBean);
            } else if (RESPONSE_CODE > Config.API_SUCCESS) {
                responseListener.onResponse("TAG_UPDATE_PROFILE", Config.API_FAIL, msg);
            } else {
                responseListener.onResponse("TAG_UPDATE_PROFILE", Config.API_FAIL, msg);
            }
        } catch (Exception e) {
            Log.e(getClass() + " :: Exception :: ", e.toString());
        }
    }

}
