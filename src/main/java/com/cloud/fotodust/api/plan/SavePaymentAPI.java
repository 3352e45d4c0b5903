/*
 * Sends a caller-built JSON body as a POST to Config.API_PLAN_SAVE_PAYMENT through the shared
 * Volley queue and reports the outcome to a ResponseListener under the tag TAG_SAVE_PAYMENT. The
 * constructor only stores the context, body and listener; nothing goes on the network until
 * execute() is called. A parsed reply flows through parse(), which reads status, islogout and msg,
 * and then through doCallBack(). Transport errors are turned into localized messages in the error
 * listener and also end in doCallBack().
 */
package com.cloud.fotodust.api.plan;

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

public class SavePaymentAPI {
    private Context context;
    private String tag = this.getClass().getSimpleName();
    private JSONObject jsonObject;
    private ResponseListener responseListener;

    /**
     * Logs the body at once, so a null jsonObject throws NullPointerException here rather than
     * later in execute().
     */
    public SavePaymentAPI(Context context, JSONObject jsonObject, ResponseListener responseListener) {
        this.context = context;
        this.jsonObject = jsonObject;
        this.responseListener = responseListener;
        Log.e(tag, "Params::: " + jsonObject.toString());
    }

    /**
     * Builds the request with anonymous success and error listeners plus a header override, sets
     * its timeout policy and enqueues it; results arrive later through the listeners, not as a
     * return value.
     */
    public void execute() {
        JsonObjectRequest jsonObReq = new JsonObjectRequest(Request.Method.POST,
                Config.API_PLAN_SAVE_PAYMENT, jsonObject,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        if (response != null) {
                            try {

                                // Rebuilds the reply from its own text so parse() works on a
                                // separate object; any exception on this path is reported with
                                // Config.API_FAIL and the exception message.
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
                // In Volley NoConnectionError is a subclass of NetworkError, so it has to be
                // tested before the NetworkError branch to get the slow-connection text instead of
                // the generic network message.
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
                // Sends the stored access token as the Auth header; when no token is saved the
                // header value is an empty string.
                params.put("Auth", Pref.getValue(context, "PREF_ACCESS_TOKEN", ""));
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
        AppSingleton.getInstance(context).addToRequestQueue(jsonObReq, "TAG_SAVE_PAYMENT");
    }

    /**
     * Turns the reply into a status code and a message: status true gives 0, false gives 1, and a
     * missing or mistyped field gives -1 with the exception text as the message. For example
     * {"status":true,"islogout":false,"msg":"Saved"} yields status 0 and message Saved.
     */
    private void parse(JSONObject jsonObject) {
        String message = "";
        int status = 0;
        try {
            Log.e(tag, "response GetImagesAPI> " + jsonObject.toString());
            boolean st = jsonObject.getBoolean("status");

            // islogout is required as well; if it is absent the catch sets status -1 even when
            // status was true, and msg is never read. The flag reaches Utils.authFailed before msg
            // is read.
            boolean flag = jsonObject.getBoolean("islogout");
            Utils.authFailed(flag, context);
            message = jsonObject.getString("msg");
            status = st ? 0 : 1;

        } catch (Exception e) {
            message = "Exception :: " + getClass() + " :: parse() :: " + e.getLocalizedMessage();
            Log.e(getClass() + " :: Exception :: ", e.toString());
            Log.e(getClass() + " :: Exception :: ", e.toString());
            status = -1;
        }

        // The same text is passed as both the failure message and the success payload, so the
        // listener receives msg in either case.
        doCallBack(status, message, message);
    }

    /**
     * A status equal to Config.API_SUCCESS forwards response with Config.API_SUCCESS; any other
     * value, positive or negative, forwards message with Config.API_FAIL.
     */
    private void doCallBack(int status, String message, String response) {
        try {
            if (status == Config.API_SUCCESS) {
                responseListener.onResponse("TAG_SAVE_PAYMENT", Config.API_SUCCESS, response);
            } else if (status > Config.API_SUCCESS) {
                responseListener.onResponse("TAG_SAVE_PAYMENT", Config.API_FAIL, message);
            } else {
                responseListener.onResponse("TAG_SAVE_PAYMENT", Config.API_FAIL, message);
            }
        } catch (Exception e) {
            // Exceptions thrown by the listener are only logged, so they do not propagate back
            // into the Volley listener that called this method.
            Log.e(getClass() + " :: Exception :: ", e.toString());
        }

    }
}
