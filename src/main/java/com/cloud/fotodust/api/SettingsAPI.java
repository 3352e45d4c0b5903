/*
 * Fetches app settings with a GET request and hands a SettingBean holding min_version, max_version
 * and delete_image_days to a ResponseListener under TAG_SETTINGS. execute() keeps the request in a
 * field so doCancel() can stop it. The body is parsed as JSON, its data field is decrypted and
 * read in parse(), and each delivered outcome ends in doCallBack(). The delete_image_days value is
 * also stored in preferences as PREF_DELETE_IMAGE_DAYS.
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
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.cloud.fotodust.AesAlgo.EncryptDecrypt;
import com.cloud.fotodust.R;
import com.cloud.fotodust.backend.AppSingleton;
import com.cloud.fotodust.backend.ResponseListener;
import com.cloud.fotodust.bean.SettingBean;
import com.cloud.fotodust.ui.AppSettings;
import com.cloud.fotodust.ui.Config;
import com.cloud.fotodust.ui.Pref;

import java.util.Map;

import org.json.JSONObject;

//SHOW SETTING API'S

public class SettingsAPI {
    /**
     * Null until execute() runs; doCancel() relies on that check.
     */
    private StringRequest stringRequest;
    private Context context;
    private String tag = this.getClass().getSimpleName();
    private ResponseListener responseListener;
    private String length = "";

    public SettingsAPI(Context context, ResponseListener responseListener) {
        this.context = context;
        this.responseListener = responseListener;
    }

    public void execute() {

        // Unlike the POST classes, the raw body arrives as a String, so an empty reply can be
        // caught before JSON parsing.
        stringRequest = new StringRequest(Request.Method.GET,
                Config.API_SETTINGS,

                response -> {
                    try {
                        // An empty body skips parsing and is reported as a failure.
                        if(!response.isEmpty()){
                            JSONObject jsonObject1 = new JSONObject(response);
                            parse(jsonObject1);
                        } else {
                            doCallBack(Config.API_FAIL, context.getResources().getString(R.string.something_went_wrong), null);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        doCallBack(Config.API_FAIL, e.getMessage(),null);
                    }
                }, error -> {
            error.printStackTrace();
            VolleyLog.e(tag, "Error: " + error.toString());
            String errorMsg = "";
            // NoConnectionError is tested before NetworkError, its superclass in Volley, so it
            // gets the slow-internet text.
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
        }) {
            @Override
            public Map<String, String> getHeaders() {
                // Headers come from AppSettings.getHeader_Hashmap() rather than being built here
                // from the access token.
                return AppSettings.getHeader_Hashmap();
            }
        };

        // Socket timeout from Config.TIMEOUT_SOCKET with Volley's default retries and backoff; the
        // later setRetryPolicy call leaves the same values in place.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(Config.TIMEOUT_SOCKET, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        DefaultRetryPolicy defaultRetryPolicy = new DefaultRetryPolicy(Config.TIMEOUT_SOCKET, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        stringRequest.setRetryPolicy(defaultRetryPolicy);
        AppSingleton.getInstance(context).addToRequestQueue(stringRequest, "TAG_SETTINGS");

    }

    /**
     * One bean per instance, filled in place by parse(); a second execute() overwrites the same
     * object already given to the listener.
     */
    SettingBean settingBean = new SettingBean();

    /**
     * No status or islogout check is made: success depends only on decrypting data and finding all
     * three keys.
     */
    private void parse(JSONObject response) {
        // 0 = success, -1 = exception
        int RESPONSE_CODE = 0;
        String MESSAGE = "";

        try {
            Log.e(tag, "response SettingsAPI> " + response.toString());

            String strDecode = "";
            // If data is absent, the empty text fails to parse, so the reply is reported with code
            // -1.
            if (response.has("data")) {
                strDecode = EncryptDecrypt.decrypt(response.getString("data"));
            }
            JSONObject jsonObjectData = new JSONObject(strDecode);
            // Each getString throws when its key is missing. For example, a reply without
            // max_version stops here with min_version already set and delete_image_days not saved
            // to preferences.
            settingBean.min_version = jsonObjectData.getString("min_version");
            settingBean.max_version = jsonObjectData.getString("max_version");
            settingBean.delete_image_days = jsonObjectData.getString("delete_image_days");
            Pref.setValue(context,"PREF_DELETE_IMAGE_DAYS", jsonObjectData.getString("delete_image_days"));


        } catch (Exception e) {
            RESPONSE_CODE = -1;
            MESSAGE = "Exception :: " + getClass() + " :: parse() :: " + e.getLocalizedMessage();
            Log.e(getClass() + " :: Exception :: ", e.toString());
            Log.e(getClass() + " :: Exception :: ", e.toString());
        }
        // On failure the listener receives the exception text as the message.
        doCallBack(RESPONSE_CODE, MESSAGE,settingBean);
    }


    /**
     * Non-success codes all become Config.API_FAIL with msg, and the bean is sent only for
     * Config.API_SUCCESS. Listener exceptions are logged and swallowed.
     */
    private void doCallBack(int RESPONSE_CODE, String msg, SettingBean settingBean) {
        try {
            if (RESPONSE_CODE == Config.API_SUCCESS) {
                responseListener.onResponse("TAG_SETTINGS", Config.API_SUCCESS, settingBean);
            } else if (RESPONSE_CODE > Config.API_SUCCESS) {
                responseListener.onResponse("TAG_SETTINGS", Config.API_FAIL, msg);
            } else {
                responseListener.onResponse("TAG_SETTINGS", Config.API_FAIL, msg);
            }
        } catch (Exception e) {
            Log.e(getClass() + " :: Exception :: ", e.toString());
        }
    }


    /**
     * Cancelling before execute() does nothing; after it, Volley drops the response, so no
     * callback is made.
     */
    public void doCancel() {
        if(stringRequest != null){
            stringRequest.cancel();
        }
    }
}
