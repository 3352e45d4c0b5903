/*
 * Submits the caller's JSON body as a POST to Config.API_FEEDBACK and reports the outcome to a
 * ResponseListener tagged "TAG_FEEDBACK". The Volley success listener copies the reply and passes
 * it to parse. The error listener turns the Volley error type into a localized message. Both paths
 * finish in doCallBack, which chooses between a success payload and a failure message by comparing
 * the code with Config.API_SUCCESS.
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
 * handle APIs for feedback
 */

public class FeedbackAPI {

    private String tag = getClass().getSimpleName();
    private Context context;
    private JSONObject jsonObject;
    private ResponseListener responseListener;

    /**
     * Logging the body here dereferences jsonObject, so a null body throws in the constructor.
     * Call execute to actually send.
     */
    public FeedbackAPI(Context context, JSONObject jsonObject, ResponseListener responseListener) {
        this.context = context;
        this.jsonObject = jsonObject;
        this.responseListener = responseListener;

        Log.e(tag, "Params::: " + jsonObject.toString());
    }

    public void execute() {
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                Config.API_FEEDBACK,
                jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // A null reply is dropped silently, with no listener call.
                        if (response != null) {
                            try {
                                // Works on a reparsed copy of the reply. A failure while copying
                                // goes to the listener as Config.API_FAIL with the exception text.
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
                // Because NoConnectionError is a NetworkError subclass in Volley, it must be
                // matched here first to get the slow-internet message. Timeouts share this
                // message.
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

        // Applies a DefaultRetryPolicy with a per-attempt timeout of Config.TIMEOUT_SOCKET
        // milliseconds plus Volley's default retry count and backoff multiplier.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(Config.TIMEOUT_SOCKET,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(Config.TIMEOUT_SOCKET,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // The tag given to the queue is the same string the listener receives as the first
        // argument.
        AppSingleton.getInstance(context).addToRequestQueue(jsonObjReq, "TAG_FEEDBACK");
    }

    /**
     * Requires boolean status and islogout and a string msg. Any missing or mistyped field throws,
     * setting code -1 and a msg naming the class and exception. Example:
     * {"status":true,"islogout":false,"msg":"Thanks"} gives code 0 and msg "Thanks".
     */
    private void parse(JSONObject jsonObject) {
        String msg;
        int responseCode;
        try {
            Log.e(tag, "response GetImagesAPI> " + jsonObject.toString());
            boolean status = jsonObject.getBoolean("status");
            boolean is_logout = jsonObject.getBoolean("islogout");
            // Handles islogout before reading msg, so the flag is acted on even if msg is absent.
            Utils.authFailed(is_logout, context);

            msg = jsonObject.getString("msg");
            responseCode = status ? 0 : 1;
        } catch (Exception e) {
            responseCode = -1;
            msg = "Exception :: " + getClass() + " :: parse() :: " + e.getLocalizedMessage();
            Log.e(getClass() + " :: Exception :: ", e.toString());
            Log.e(getClass() + " :: Exception :: ", e.toString());
        }
        // msg doubles as the success payload.
        doCallBack(responseCode, msg, msg);
    }

    /**
     * The listener gets value only when the code equals Config.API_SUCCESS. Every other code,
     * including -1 from parse, becomes Config.API_FAIL with msg. Listener exceptions are caught
     * and logged here.
     */
    private void doCallBack(int responseCode, String msg, String value) {
        try {
            if (responseCode == Config.API_SUCCESS) {
                responseListener.onResponse("TAG_FEEDBACK", Config.API_SUCCESS, value);
            } else if (responseCode > Config.API_SUCCESS) {
                responseListener.onResponse("TAG_FEEDBACK", Config.API_FAIL, msg);
            } else {
                responseListener.onResponse("TAG_FEEDBACK", Config.API_FAIL, msg);
            }
        } catch (Exception e) {
            Log.e(getClass() + " :: Exception :: ", e.toString());
        }
    }
}
