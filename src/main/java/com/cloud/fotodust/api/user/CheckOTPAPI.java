/*
 * Posts a caller-built JSON body to Config.API_CHECK_OTP with the stored access token and reports
 * the result to a ResponseListener under the tag TAG_CHECK_OTP. The work starts only when
 * execute() is called. A successful reply goes to parse(), which reads status and msg. When status
 * is true, parse() also decrypts the data field with EncryptDecrypt and hands the resulting object
 * to AppSettings.setUserInfo before doCallBack() reports back. Transport failures are mapped to
 * localized strings and reported through the same doCallBack().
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
import com.cloud.fotodust.ui.AppSettings;
import com.cloud.fotodust.ui.Config;
import com.cloud.fotodust.ui.Pref;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CheckOTPAPI {
    private Context context;
    private String tag = this.getClass().getSimpleName();
    private JSONObject jsonObject;
    private ResponseListener responseListener;

    public CheckOTPAPI(Context context, JSONObject jsonObject, ResponseListener responseListener) {
        this.context = context;
        this.jsonObject = jsonObject;
        this.responseListener = responseListener;
        // Logs the body immediately, so a null jsonObject fails here with NullPointerException.
        Log.e(tag, "Params::: " + jsonObject.toString());
    }

    /**
     * Creates the POST request, attaches the header override and timeout policy, then enqueues it;
     * the outcome comes back asynchronously through the listeners.
     */
    public void execute() {
        JsonObjectRequest jsonObReq = new JsonObjectRequest(Request.Method.POST,
                Config.API_CHECK_OTP, jsonObject,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        if (response != null) {
                            try {

                                // Copies the reply through its string form before parsing; an
                                // exception on this path is reported with Config.API_FAIL and its
                                // message.
                                response = new JSONObject(response.toString());
                                parse(response);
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
                String erMessage = "";
                // NoConnectionError extends NetworkError in Volley, so it is caught in this first
                // branch before the NetworkError test can claim it.
                if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                    erMessage = context.getResources().getString(R.string.slow_internet) + "\n" + context.getResources().getString(R.string.internet_connection);
                } else if (error instanceof AuthFailureError) {
                    erMessage = context.getResources().getString(R.string.authentication_failed);
                } else if (error instanceof ServerError) {
                    erMessage = context.getResources().getString(R.string.server_error);
                } else if (error instanceof NetworkError) {
                    erMessage = context.getResources().getString(R.string.network_error);
                } else if (error instanceof ParseError) {
                    erMessage = context.getResources().getString(R.string.parsing_error);
                } else {
                    erMessage = context.getResources().getString(R.string.something_went_wrong);
                }
                Log.e(tag, " Error: " + error.getMessage());

                doCallBack(Config.API_FAIL, erMessage, null);
            }
        }) {

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<String, String>();
                // The Auth header carries the saved access token, or an empty string when none is
                // stored.
                params.put("Auth", Pref.getValue(context, "PREF_ACCESS_TOKEN", ""));
                return params;
            }
        };

        // Each attempt waits Config.TIMEOUT_SOCKET milliseconds, using Volley's default retry
        // count and backoff multiplier.
        int socketTimeout = Config.TIMEOUT_SOCKET;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        jsonObReq.setRetryPolicy(policy);

        int socketTime = Config.TIMEOUT_SOCKET;
        RetryPolicy policyTime = new DefaultRetryPolicy(socketTime, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        jsonObReq.setRetryPolicy(policyTime);

        // Adding request to request queue
        AppSingleton.getInstance(context).addToRequestQueue(jsonObReq, "TAG_CHECK_OTP");
    }

    /**
     * Reads status and msg, then on success stores the decrypted user data. Status true maps to 0,
     * false to 1, and any exception to -1 with the exception text replacing msg. A reply with
     * status false skips the data field entirely.
     */
    private void parse(JSONObject jsonObject) {
        String message = "";
        int status = 0;
        try {
            Log.e(tag, "response CheckOTPAPI> " + jsonObject.toString());
            // Unlike the other user calls, the reply's islogout flag is not read here.
            boolean st = jsonObject.getBoolean("status");
            message = jsonObject.getString("msg");
            status = st ? 0 : 1;
            if (st) {
                // The user data arrives encrypted
                String data = "";
                // If the reply has no data field, data stays empty and new JSONObject on an empty
                // string throws, so the catch turns a true status into -1.
                if (jsonObject.has("data"))
                    data = EncryptDecrypt.decrypt(jsonObject.getString("data"));
                JSONObject json = new JSONObject(data);
                // User info is stored before the listener is called, so the listener can rely on
                // AppSettings already holding the new user data.
                AppSettings.setUserInfo(context, json);
            }

        } catch (Exception e) {
            // A decryption or JSON failure after msg was read overwrites it, so the listener sees
            // the exception text rather than the server message.
            message = "Exception :: " + getClass() + " :: parse() :: " + e.getLocalizedMessage();
            Log.e(getClass() + " :: Exception :: ", e.toString());
            Log.e(getClass() + " :: Exception :: ", e.toString());
            status = -1;
        }

        // The message is passed as both the failure text and the success payload; the listener
        // receives msg, not the decrypted data.
        doCallBack(status, message, message);
    }

    /**
     * A status equal to Config.API_SUCCESS forwards response with Config.API_SUCCESS; every other
     * value forwards message with Config.API_FAIL.
     */
    private void doCallBack(int status, String message, String response) {
        try {
            if (status == Config.API_SUCCESS) {
                responseListener.onResponse("TAG_CHECK_OTP", Config.API_SUCCESS, response);
            } else if (status > Config.API_SUCCESS) {
                responseListener.onResponse("TAG_CHECK_OTP", Config.API_FAIL, message);
            } else {
                responseListener.onResponse("TAG_CHECK_OTP", Config.API_FAIL, message);
            }
        } catch (Exception e) {
            // A listener that throws is only logged, so the exception does not reach the Volley
            // callback that invoked this method.
            Log.e(getClass() + " :: Exception :: ", e.toString());
        }

    }
}
