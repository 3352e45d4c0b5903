/*
 * Sends a registration request as a JSON POST through the app's shared Volley queue and reports
 * the outcome to a ResponseListener under the tag "TAG_REGISTRATION". execute() builds and queues
 * the request. A normal reply goes through parse(), which checks the "status" flag, decrypts the
 * "data" payload and saves the returned user id and access token in Pref. A transport failure is
 * turned into a localized message instead. Both paths end in doCallBack(), which turns the outcome
 * into one success or failure report.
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
import com.cloud.fotodust.ui.Config;
import com.cloud.fotodust.ui.Pref;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RegistrationAPI {

    private String tag = getClass().getSimpleName();
    private Context context;
    /**
     * Request body for the POST; the error listener sets it to null, so calling execute() again on
     * the same instance posts no body.
     */
    private JSONObject jsonObject;
    private ResponseListener responseListener;

    public RegistrationAPI(Context context, JSONObject jsonObject,
                           ResponseListener responseListener) {
        this.context = context;
        this.jsonObject = jsonObject;
        this.responseListener = responseListener;
    }

    /**
     * Builds the request and returns at once; the listeners below run later, when Volley delivers
     * the reply or gives up on it.
     */
    public void execute() {

        JsonObjectRequest jsonReq = new JsonObjectRequest(
                Request.Method.POST, Config.API_REGISTRATION, jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObj) {
                        if (jsonObj != null) {
                            try {
                                // Re-parses the reply text into a fresh object; an exception
                                // thrown here is reported as Config.API_FAIL with the exception's
                                // own message.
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
                // The instanceof chain stops at the first match, so NoConnectionError, which is a
                // subclass of Volley's NetworkError, must stay ahead of the NetworkError test or
                // it would get the generic network message.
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
                // Registration sends the fixed Config.Auth value rather than a stored token; the
                // token that the other user calls send is the one parse() saves.
                headers.put("Auth", Config.Auth);
                return headers;
            }
        };
        int socketTimeout = Config.TIMEOUT_SOCKET;
        // Each attempt waits Config.TIMEOUT_SOCKET milliseconds, with Volley's default retry count
        // and backoff multiplier; each setRetryPolicy call replaces the previous one, so the
        // policy set last is the one applied.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        jsonReq.setRetryPolicy(policy);
        RetryPolicy policy1 = new DefaultRetryPolicy(Config.TIMEOUT_SOCKET, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        jsonReq.setRetryPolicy(policy1);
        // Queued under the same tag string that doCallBack() hands to the listener.
        AppSingleton.getInstance(context).addToRequestQueue(jsonReq, "TAG_REGISTRATION");
    }

    /**
     * Reduces the reply to a code: 0 when "status" is true, 1 when it is false, -1 when any step
     * throws. A missing "status" or "msg" key or a failed decryption lands in the catch block,
     * which replaces the server message with an exception description.
     */
    private void parse(JSONObject json) {
        String strMessage = "";
        String strJson = "";
        int nIsSuccess = -1;
        try {
            boolean IsSuccess = json.getBoolean("status");
            strMessage = json.getString("msg");
            if (IsSuccess) {
                nIsSuccess = 0;
                // The payload in "data" is encrypted
                strJson = json.has("data") ? EncryptDecrypt.decrypt(json.getString("data")) : "";
                // When "data" is absent, strJson is empty and this constructor throws, so a true
                // status with no data is still reported as a failure.
                JSONObject jo = new JSONObject(strJson);
                // Each key is optional; a missing one only skips its Pref write.
                if (jo.has("user_id")) {
                    // getInt accepts a number or a numeric string; any other value throws, and the
                    // whole reply becomes a -1 failure.
                    Pref.setValue(context, "PREF_USERID", jo.getInt("user_id"));
                }
                if (jo.has("access_token")) {
                    Pref.setValue(context, "PREF_ACCESS_TOKEN", jo.getString("access_token"));
                }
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
        // On success the server's "msg" text is both the message and the result object.
        doCallBack(nIsSuccess, strMessage, strMessage);
    }

    /**
     * A code equal to Config.API_SUCCESS reports success with object; any other code, including
     * the Config.API_FAIL passed by the listeners, reports Config.API_FAIL with msg. An exception
     * thrown by the listener is logged here and goes no further.
     */
    private void doCallBack(int isSuccess, String msg, String object) {
        try {
            if (isSuccess == Config.API_SUCCESS) {
                responseListener.onResponse("TAG_REGISTRATION", Config.API_SUCCESS, object);
            } else if (isSuccess > Config.API_SUCCESS) {
                responseListener.onResponse("TAG_REGISTRATION", Config.API_FAIL, msg);
            } else {
                responseListener.onResponse("TAG_REGISTRATION", Config.API_FAIL, msg);
            }
        } catch (Exception e) {
            Log.e(getClass() + " :: Exception :: ", e.toString());
        }
    }
}
