/*
 * Sends the caller's JSON body as a POST to Config.API_DEVICE_TOKEN and reports the result to a
 * ResponseListener under the tag "TAG_DEVICE_TOKEN". execute builds a Volley request whose success
 * listener hands a copy of the reply to parse. parse derives a code from status and forwards
 * islogout to Utils.authFailed. doCallBack then delivers either the server's msg as a success
 * value or a failure text. Transport errors map each Volley error type to a localized string
 * before reaching doCallBack.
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
import com.cloud.fotodust.R;
import com.cloud.fotodust.backend.AppSingleton;
import com.cloud.fotodust.backend.ResponseListener;
import com.cloud.fotodust.ui.Config;
import com.cloud.fotodust.ui.Pref;
import com.cloud.fotodust.ui.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Handle API for updating device token
 */

public class DeviceTokenAPI {

    private String tag = getClass().getSimpleName();
    private Context context;
    private JSONObject jsonObject;
    private ResponseListener responseListener;

    /**
     * The body is logged immediately, so jsonObject must be non-null. The request itself is built
     * and queued only by execute.
     */
    public DeviceTokenAPI(Context context, JSONObject jsonObject, ResponseListener responseListener) {
        this.context = context;
        this.jsonObject = jsonObject;
        this.responseListener = responseListener;

        Log.e(tag, "Params::: " + jsonObject.toString());
    }

    public void execute() {
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                Config.API_DEVICE_TOKEN,
                jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // If Volley delivers a null reply, neither parse nor doCallBack runs, and
                        // the listener is never called.
                        if (response != null) {
                            try {
                                // Reparses the reply's text into a fresh object. A failure here
                                // reports Config.API_FAIL with the exception message.
                                JSONObject jsonObject = new JSONObject(response.toString());
                                parse(jsonObject);
                            } catch (Exception e) {
                                e.printStackTrace();
                                doCallBack(Config.API_FAIL, e.getMessage(), null);
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                VolleyLog.e(tag, "Error: " + error.toString());
                jsonObject = null;

                String errorMsg;
                // This branch is tested before the NetworkError branch because NoConnectionError
                // extends NetworkError in Volley. Swapping them would give lost connections the
                // generic network text.
                if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                    errorMsg = context.getResources().getString(R.string.slow_internet)
                            .concat("\n")
                            .concat(context.getResources().getString(R.string.internet_connection));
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
                doCallBack(Config.API_FAIL, errorMsg, null);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Auth", Pref.getValue(context, "PREF_ACCESS_TOKEN", ""));
                return headers;
            }
        };

        // Per-attempt timeout is Config.TIMEOUT_SOCKET milliseconds. Volley's default retry count
        // and backoff multiplier govern how many retries follow and how each one's timeout grows.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(Config.TIMEOUT_SOCKET,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(Config.TIMEOUT_SOCKET,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // The queue tag matches the tag given to the listener in doCallBack.
        AppSingleton.getInstance(context).addToRequestQueue(jsonObjReq, "TAG_DEVICE_TOKEN");
    }

    /**
     * The code becomes 0 for a true status, 1 for a false one, and -1 when any field is missing or
     * of the wrong type. In that last case, msg becomes a text built from the class and the
     * exception. For example, {"status":false,"islogout":true,"msg":"x"} passes true to
     * Utils.authFailed and yields code 1 with msg "x".
     */
    private void parse(JSONObject jsonObject) {
        String msg;
        int responseCode;
        try {
            Log.e(tag, "response DeviceTokenAPI> " + jsonObject.toString());
            boolean status = jsonObject.getBoolean("status");
            boolean is_logout = jsonObject.getBoolean("islogout");
            // This runs before msg is read, so a logout flag is handled even when msg is absent.
            Utils.authFailed(is_logout, context);

            msg = jsonObject.getString("msg");
            responseCode = status ? 0 : 1;
        } catch (Exception e) {
            responseCode = -1;
            msg = "Exception :: " + getClass() + " :: parse() :: " + e.getLocalizedMessage();
            Log.e(getClass() + " :: Exception :: ", e.toString());
            Log.e(getClass() + " :: Exception :: ", e.toString());
        }
        // The same msg serves as both failure message and success value.
        doCallBack(responseCode, msg, msg);
    }

    /**
     * Only a code equal to Config.API_SUCCESS sends value. Codes above and below it both send
     * Config.API_FAIL with msg. Listener exceptions are caught and logged so they do not escape
     * into Volley's callback.
     */
    private void doCallBack(int responseCode, String msg, String value) {
        try {
            if (responseCode == Config.API_SUCCESS) {
                responseListener.onResponse("TAG_DEVICE_TOKEN", Config.API_SUCCESS, value);
            } else if (responseCode > Config.API_SUCCESS) {
                responseListener.onResponse("TAG_DEVICE_TOKEN", Config.API_FAIL, msg);
            } else {
                responseListener.onResponse("TAG_DEVICE_TOKEN", Config.API_FAIL, msg);
            }
        } catch (Exception e) {
            Log.e(getClass() + " :: Exception :: ", e.toString());
        }
    }
}
