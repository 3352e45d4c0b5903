/*
 * Posts a caller-built JSON body to Config.API_FB_LOGIN and reports the result to a
 * ResponseListener under the tag TAG_FB_LOGIN. Its Auth header comes from the fixed Config.Auth
 * value rather than a saved access token. Work starts only in execute(). When the reply's status
 * is true, parse() decrypts the data field with EncryptDecrypt and stores the resulting object
 * through AppSettings.setUserInfo before doCallBack() notifies the listener. Transport failures
 * become localized messages and are reported through the same doCallBack().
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

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FbLoginAPI {
    private Context context;
    private String tag = this.getClass().getSimpleName();
    private JSONObject jsonObject;
    private ResponseListener responseListener;

    public FbLoginAPI(Context context, JSONObject jsonObject, ResponseListener responseListener) {
        this.context = context;
        this.jsonObject = jsonObject;
        this.responseListener = responseListener;
        // The body is logged right away, so passing a null jsonObject throws NullPointerException
        // here.
        Log.e(tag, "Params::: " + jsonObject.toString());
    }

    /**
     * Builds the POST request with its listeners, header override and timeout policy and enqueues
     * it; results come back asynchronously, never as a return value.
     */
    public void execute() {
        JsonObjectRequest jsonObReq = new JsonObjectRequest(Request.Method.POST,
                Config.API_FB_LOGIN, jsonObject,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        if (response != null) {
                            try {

                                // The reply is copied through its string form before parsing; any
                                // exception on this path is reported with Config.API_FAIL and the
                                // exception message.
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
                // Because NoConnectionError extends NetworkError in Volley, it must be checked
                // here, before the NetworkError branch, to get the slow-connection text.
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
                // Uses the constant Config.Auth instead of reading PREF_ACCESS_TOKEN from Pref as
                // the other calls do.
                params.put("Auth", Config.Auth);
                return params;
            }
        };

        // Each attempt waits Config.TIMEOUT_SOCKET milliseconds, with Volley's default retry count
        // and backoff multiplier.
        int socketTimeout = Config.TIMEOUT_SOCKET;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        jsonObReq.setRetryPolicy(policy);

        int socketTime = Config.TIMEOUT_SOCKET;
        RetryPolicy policyTime = new DefaultRetryPolicy(socketTime, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        jsonObReq.setRetryPolicy(policyTime);

        // Adding request to request queue
        AppSingleton.getInstance(context).addToRequestQueue(jsonObReq, "TAG_FB_LOGIN");
    }

    /**
     * Maps the reply to a status code: true gives 0, false gives 1, and any exception gives -1
     * with the exception text as the message. On success it also persists the decrypted user data.
     * The islogout flag is not consulted.
     */
    private void parse(JSONObject jsonObject) {
        String message = "";
        int status = 0;
        try {
            Log.e(tag, "response FbLoginAPI> " + jsonObject.toString());
            boolean st = jsonObject.getBoolean("status");
            message = jsonObject.getString("msg");
            status = st ? 0 : 1;
            if (st) {
                // The user data arrives encrypted
                String data = "";
                // When data is missing, data stays empty and new JSONObject on an empty string
                // throws, so a successful login is reported with status -1.
                if (jsonObject.has("data"))
                    data = EncryptDecrypt.decrypt(jsonObject.getString("data"));
                JSONObject json = new JSONObject(data);
                // The user info is stored before the listener is called, so the listener can rely
                // on AppSettings already holding it.
                AppSettings.setUserInfo(context, json);
            }

        } catch (Exception e) {
            // A failure in decryption or in parsing the decrypted text overwrites the msg already
            // read, so the listener sees the exception text.
            message = "Exception :: " + getClass() + " :: parse() :: " + e.getLocalizedMessage();
            Log.e(getClass() + " :: Exception :: ", e.toString());
            Log.e(getClass() + " :: Exception :: ", e.toString());
            status = -1;
        }

        // The message doubles as the success payload; the listener gets msg, not the decrypted
        // user data.
        doCallBack(status, message, message);
    }

    /**
     * A status equal to Config.API_SUCCESS forwards response with Config.API_SUCCESS; every other
     * value forwards message with Config.API_FAIL.
     */
    private void doCallBack(int status, String message, String response) {
        try {
            if (status == Config.API_SUCCESS) {
                responseListener.onResponse("TAG_FB_LOGIN", Config.API_SUCCESS, response);
            } else if (status > Config.API_SUCCESS) {
                responseListener.onResponse("TAG_FB_LOGIN", Config.API_FAIL, message);
            } else {
                responseListener.onResponse("TAG_FB_LOGIN", Config.API_FAIL, message);
            }
        } catch (Exception e) {
            // Exceptions from the listener are only logged, so they never propagate back into the
            // Volley callback.
            Log.e(getClass() + " :: Exception :: ", e.toString());
        }

    }
}
