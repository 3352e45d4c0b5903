/*
 * Sends a password-reset request and reports how it went. execute() posts the caller's JSON to
 * Config.API_RESET_PASSWORD with the stored access token as the Auth header. parse() reads the
 * "status", "islogout" and "msg" fields of a normal reply and passes the logout flag to
 * Utils.authFailed before the outcome is decided. A transport failure is mapped to a localized
 * message. doCallBack() then sends one report tagged "TAG_RESET_PASSWORD" to the ResponseListener.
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
import com.cloud.fotodust.R;
import com.cloud.fotodust.backend.AppSingleton;
import com.cloud.fotodust.backend.ResponseListener;
import com.cloud.fotodust.ui.Config;
import com.cloud.fotodust.ui.Pref;
import com.cloud.fotodust.ui.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ResetPasswordAPI {

    private String tag = getClass().getSimpleName();
    private Context context;
    /**
     * Body of the POST; set to null by the error listener, so the instance is not reusable for a
     * second call with the same body.
     */
    private JSONObject jsonObject;
    private ResponseListener responseListener;

    public ResetPasswordAPI(Context context, JSONObject jsonObject,
                     ResponseListener responseListener) {
        this.context = context;
        this.jsonObject = jsonObject;
        this.responseListener = responseListener;
    }

    /**
     * Asynchronous: the method only builds and queues the request, and Volley calls the listeners
     * below afterwards.
     */
    public void execute() {

        JsonObjectRequest jsonReq = new JsonObjectRequest(
                Request.Method.POST, Config.API_RESET_PASSWORD, jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObj) {
                        if (jsonObj != null) {
                            try {
                                // Reparses the reply's text into a new object; if that throws, the
                                // listener gets Config.API_FAIL and the exception message.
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
                jsonObject = null;
                String err = "";
                // The first matching type wins; NoConnectionError is a subclass of Volley's
                // NetworkError and is checked earlier, so it gets the slow-internet wording rather
                // than the network one.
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
				// Sends the token saved under "PREF_ACCESS_TOKEN" during registration as the Auth
				// header.
				headers.put("Auth",Pref.getValue(context, "PREF_ACCESS_TOKEN",""));
                return headers;
            }
        };
        int socketTimeout = Config.TIMEOUT_SOCKET;
        // Per-attempt timeout of Config.TIMEOUT_SOCKET ms, Volley default retry count and backoff;
        // the policy installed last replaces this one.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        jsonReq.setRetryPolicy(policy);
        RetryPolicy policy1 = new DefaultRetryPolicy(Config.TIMEOUT_SOCKET, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        jsonReq.setRetryPolicy(policy1);
        // Tagged with the same string the callbacks carry.
        AppSingleton.getInstance(context).addToRequestQueue(jsonReq, "TAG_RESET_PASSWORD");
    }

    /**
     * Yields 0 when "status" is true, 1 when false, and -1 when any read throws; the reply is
     * logged first in full.
     */
    private void parse(JSONObject json) {
        String strMessage = "";
        int nIsSuccess = -1;
        try {
            Log.e(tag, "response ResetPasswordAPI> " + json.toString());
            boolean IsSuccess = json.getBoolean("status");
            // "islogout" is required: getBoolean throws when it is missing, so such a reply is
            // reported as a -1 failure even when "status" is true.
            boolean IsLogout = json.getBoolean("islogout");
            // Runs before "msg" is read and regardless of "status", so the logout flag is passed
            // on even for a reply whose message is missing.
            Utils.authFailed(IsLogout, context);
            strMessage = json.getString("msg");
            if (IsSuccess) {
                nIsSuccess = 0;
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
        // On success the listener receives the server's "msg" text as its result.
        doCallBack(nIsSuccess, strMessage, strMessage);
    }

    /**
     * Success is reported only for a code equal to Config.API_SUCCESS; any other code, including
     * the listeners' Config.API_FAIL, goes out as Config.API_FAIL with msg. Listener exceptions
     * are logged and dropped here.
     */
    private void doCallBack(int isSuccess, String msg, String object) {
        try {
            if (isSuccess == Config.API_SUCCESS) {
                responseListener.onResponse("TAG_RESET_PASSWORD", Config.API_SUCCESS, object);
            } else if (isSuccess > Config.API_SUCCESS) {
                responseListener.onResponse("TAG_RESET_PASSWORD", Config.API_FAIL, msg);
            } else {
                responseListener.onResponse("TAG_RESET_PASSWORD", Config.API_FAIL, msg);
            }
        } catch (Exception e) {
            Log.e(getClass() + " :: Exception :: ", e.toString());
        }
    }
}
