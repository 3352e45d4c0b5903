/*
 * Posts the caller's JSON body to Config.API_DELETE_IMAGES through the shared Volley queue and
 * reports the outcome to a ResponseListener under the tag "TAG_DELETE_IMAGES". The constructor
 * stores the context, body and listener, and execute builds and queues the request. A JSON reply
 * goes through parse, which turns the status flag into a numeric code, and every path ends in
 * doCallBack. Transport errors skip parse and go straight to doCallBack with a localized message
 * chosen by error type.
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
 * Handle API for delete images
 */

public class DeleteImagesAPI {

    private String tag = getClass().getSimpleName();
    private Context context;
    private JSONObject jsonObject;
    private ResponseListener responseListener;
    private String value = "";

    /**
     * jsonObject must not be null, because its text is logged here at once. Nothing is sent until
     * execute is called.
     */
    public DeleteImagesAPI(Context context, JSONObject jsonObject, ResponseListener responseListener) {
        this.context = context;
        this.jsonObject = jsonObject;
        this.responseListener = responseListener;

        Log.e(tag, "Params::: " + jsonObject.toString());
    }

    public void execute() {
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                Config.API_DELETE_IMAGES,
                jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // A null reply leads to no callback at all, so the listener is not told
                        // about it.
                        if (response != null) {
                            try {
                                // The reply is copied by reparsing its text. A failure while
                                // copying is reported under Config.API_FAIL with the exception
                                // message and no value.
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
                // NoConnectionError is a subclass of NetworkError in Volley, so this branch must
                // stay above the NetworkError test or lost connections would get the generic
                // network text. Timeouts and lost connections both get the two-line slow-internet
                // text.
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

        // Each attempt times out after Config.TIMEOUT_SOCKET milliseconds, and Volley's default
        // retry count and backoff multiplier decide how many retries follow and how much longer
        // each one waits.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(Config.TIMEOUT_SOCKET,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(Config.TIMEOUT_SOCKET,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // The request is queued under the same tag string that the listener later receives, so a
        // listener shared by several APIs can tell which one answered.
        AppSingleton.getInstance(context).addToRequestQueue(jsonObjReq, "TAG_DELETE_IMAGES");
    }

    /**
     * Reads status, islogout and msg. A missing or non-boolean field throws JSONException, which
     * sets the code to -1 and replaces msg with text naming the class and the exception. Example:
     * {"status":true,"islogout":false,"msg":"Deleted"} gives code 0 and msg "Deleted", and status
     * false gives code 1.
     */
    private void parse(JSONObject jsonObject) {
        String msg;
        int responseCode;
        try {
            Log.e(tag, "response SaveImagesAPI> " + jsonObject.toString());
            boolean status = jsonObject.getBoolean("status");
            boolean is_logout = jsonObject.getBoolean("islogout");
            // The islogout flag reaches Utils.authFailed before msg is read, so it is acted on
            // even if msg turns out to be missing.
            Utils.authFailed(is_logout, context);

            msg = jsonObject.getString("msg");
            responseCode = status ? 0 : 1;
        } catch (Exception e) {
            responseCode = -1;
            msg = "Exception :: " + getClass() + " :: parse() :: " + e.getLocalizedMessage();
            Log.e(getClass() + " :: Exception :: ", e.toString());
            Log.e(getClass() + " :: Exception :: ", e.toString());
        }
        // msg is passed as both message and value, so on success the listener's payload is the
        // server's msg text.
        doCallBack(responseCode, msg, msg);
    }

    /**
     * Any code other than Config.API_SUCCESS, whether 1 from a false status or -1 from an
     * exception, reaches the listener as Config.API_FAIL with msg. Only the success path uses
     * value. An exception thrown by the listener is caught and logged here instead of propagating
     * into Volley.
     */
    private void doCallBack(int responseCode, String msg, String value) {
        try {
            if (responseCode == Config.API_SUCCESS) {
                responseListener.onResponse("TAG_DELETE_IMAGES", Config.API_SUCCESS, value);
            } else if (responseCode > Config.API_SUCCESS) {
                responseListener.onResponse("TAG_DELETE_IMAGES", Config.API_FAIL, msg);
            } else {
                responseListener.onResponse("TAG_DELETE_IMAGES", Config.API_FAIL, msg);
            }
        } catch (Exception e) {
            Log.e(getClass() + " :: Exception :: ", e.toString());
        }
    }
}
