/*
 * Sends a logout request as a Volley JSON POST, authorized by the access token stored in Pref, and
 * reports the server's answer to a ResponseListener under the tag "TAG_LOG_OUT". execute queues
 * the request. The success listener passes a copy of the reply to parse, the error listener maps
 * the Volley error type to a localized message, and both end in doCallBack. parse reads only
 * "status" and "msg": it neither decrypts a payload nor checks a logout flag.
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

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LogOutAPI {
    private Context context;
    private JSONObject jsonObject;
    private ResponseListener responseListener;
    private String tag = getClass().getSimpleName();

    /**
     * Stores its arguments and logs the request body; nothing is sent until execute is called.
     */
    public LogOutAPI(Context context, JSONObject jsonObject, ResponseListener responseListener) {
        this.context = context;
        this.jsonObject = jsonObject;
        this.responseListener = responseListener;
        Log.e(tag, "Params::: " + jsonObject.toString());
    }

    public void execute() {

        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST,
                Config.API_LOG__OUT, this.jsonObject,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        // A null reply produces no callback, so the listener hears nothing in that
                        // case.
                        if(response != null){
                            try {
                                // Re-parsing the reply text gives parse a separate object. Any
                                // exception here, or escaping parse, becomes API_FAIL with the
                                // exception message.
                                JSONObject jObject= new JSONObject(response.toString());
                                parse(jObject);
                            }catch(Exception e){
                                e.printStackTrace();
                                doCallBack(Config.API_FAIL, e.getMessage(),
                                        null);
                            }
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                VolleyLog.e(tag, "Error: " + error.toString());
                jsonObject = null;
                String message = "";
                // Timeouts and lost connections share one message. NoConnectionError extends
                // NetworkError, so testing it first keeps it from falling into the network-error
                // branch.
                if (error instanceof TimeoutError
                        || error instanceof NoConnectionError) {
                    message = context.getResources().getString(
                            R.string.slow_internet)
                            + "\n"
                            + context.getResources().getString(
                            R.string.internet_connection);
                } else if (error instanceof AuthFailureError) {
                    message = context.getResources().getString(
                            R.string.authentication_failed);
                } else if (error instanceof ServerError) {
                    message = context.getResources().getString(
                            R.string.server_error);
                } else if (error instanceof NetworkError) {
                    message = context.getResources().getString(
                            R.string.network_error);
                } else if (error instanceof ParseError) {
                    message = context.getResources().getString(
                            R.string.parsing_error);
                } else {
                    message = context.getResources().getString(
                            R.string.something_went_wrong);
                }
                Log.e(tag, " Error: " + error.getMessage());
                doCallBack(Config.API_FAIL, message, null);
            }
        }) {

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<String, String>();
                // Uses the stored access token as the "Auth" header, or an empty string when none
                // is saved.
                headers.put("Auth",
                        Pref.getValue(context,"PREF_ACCESS_TOKEN",""));
                return headers;
            }
        };

        // One retry is allowed after a first attempt of Config.TIMEOUT_SOCKET ms. A backoff
        // multiplier of 1.0 makes Volley double the timeout for that retry.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(Config.TIMEOUT_SOCKET,
                1,
                1.0f));

        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(Config.TIMEOUT_SOCKET,
                1,
                1.0f));
        // Adding request to volley request queue
        AppSingleton.getInstance(this.context).addToRequestQueue(jsObjRequest,
                "TAG_LOG_OUT");
    }

    /**
     * Maps "status" true to 0 and false to 1. Any exception, including a missing key, gives -1
     * with a diagnostic message.
     */
    private void parse(JSONObject jObject) {
        int result = -1;
        String msg = "";
        try {
            Log.e(tag, "response LogOutAPI> " + jObject.toString());
            boolean status = jObject.getBoolean("status");
            if (status) {
                result = 0;

            } else {
                result = 1;
            }
            // Read after the status branch, so a reply without "msg" still ends with -1 even when
            // its status was true.
            msg =   jObject.getString("msg");

        } catch (Exception e) {
            result = -1;
            msg = "Exception :: " + this.getClass() + " :: " + "parse()" + " :: "
                    + e.getLocalizedMessage();
            Log.e(this.getClass() + " :: " + "Exception :: ", e.toString());
            Log.e(this.getClass() + " :: " + "Exception :: ", e.toString());
        }
        // On success the listener's payload is the server's msg text.
        doCallBack(result, msg, msg);
    }

    /**
     * Only a code equal to Config.API_SUCCESS is reported as success with ob. Every other code is
     * reported as API_FAIL with msg. Exceptions thrown by the listener are logged and swallowed.
     */
    private void doCallBack(int code, String msg, String ob) {
        try {
            if (code == Config.API_SUCCESS) {
                this.responseListener.onResponse("TAG_LOG_OUT",
                        Config.API_SUCCESS, ob);
            } else if (code > Config.API_SUCCESS) {
                this.responseListener.onResponse("TAG_LOG_OUT",
                        Config.API_FAIL, msg);
            } else {
                this.responseListener.onResponse("TAG_LOG_OUT",
                        Config.API_FAIL, msg);
            }
        } catch (Exception e) {
            Log.e(this.getClass() + " :: " + "Exception :: ", e.toString());
        }
    }
}
