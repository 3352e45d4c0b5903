/*
 * Posts a caller-built JSON body to Config.API_DELETE_POST_IMAGE with the stored access token and
 * reports the result to a ResponseListener under the tag TAG_DELETE_POST_IMAGE. Nothing is sent
 * until execute() runs. A successful HTTP reply is parsed for status, islogout and msg; the
 * islogout flag goes to Utils.authFailed, and the status becomes a code that doCallBack()
 * translates into a listener call. Transport errors are mapped to localized strings and also
 * reported through doCallBack().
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

public class DeletePostImageAPI {
    private Context context;
    private String tag = this.getClass().getSimpleName();
    private JSONObject jsonObject;
    private ResponseListener responseListener;

    public DeletePostImageAPI(Context context, JSONObject jsonObject, ResponseListener responseListener) {
        this.context = context;
        this.jsonObject = jsonObject;
        this.responseListener = responseListener;
        // Logging the body here means a null jsonObject throws NullPointerException at
        // construction.
        Log.e(tag, "Params::: " + jsonObject.toString());
    }

    /**
     * Assembles the POST request with its listeners, header override and timeout policy, then
     * enqueues it; the caller learns the outcome only through responseListener.
     */
    public void execute() {
        JsonObjectRequest jsonObReq = new JsonObjectRequest(Request.Method.POST,
                Config.API_DELETE_POST_IMAGE, jsonObject,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        if (response != null) {
                            try {

                                // The reply is re-created from its text before parsing; any
                                // exception here is reported with Config.API_FAIL and the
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
                // Volley's NoConnectionError is a subclass of NetworkError, so it is tested first
                // to get the slow-connection text rather than the generic network message.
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
                // Sends the saved access token as the Auth header; with nothing saved the value is
                // an empty string.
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
        AppSingleton.getInstance(context).addToRequestQueue(jsonObReq, "TAG_DELETE_POST_IMAGE");
    }

    /**
     * Produces a status code and message from the reply: status true gives 0, false gives 1, and a
     * missing or mistyped field gives -1 with the exception text as the message. For example
     * {"status":false,"islogout":false,"msg":"Not found"} gives status 1 and message Not found.
     */
    private void parse(JSONObject jsonObject) {
        String message = "";
        int status = 0;
        try {
            Log.e(tag, "response DeleteGroupAPI> " + jsonObject.toString());
            boolean st = jsonObject.getBoolean("status");

            // islogout is mandatory; without it the catch sets status -1 regardless of status, and
            // msg is never read. Utils.authFailed receives the flag before msg is read.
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

        // The same text serves as both the failure message and the success payload, so the
        // listener gets msg either way.
        doCallBack(status, message, message);
    }

    /**
     * Only a status equal to Config.API_SUCCESS forwards response with Config.API_SUCCESS; all
     * other codes forward message with Config.API_FAIL.
     */
    private void doCallBack(int status, String message, String response) {
        try {
            if (status == Config.API_SUCCESS) {
                responseListener.onResponse("TAG_DELETE_POST_IMAGE", Config.API_SUCCESS, response);
            } else if (status > Config.API_SUCCESS) {
                responseListener.onResponse("TAG_DELETE_POST_IMAGE", Config.API_FAIL, message);
            } else {
                responseListener.onResponse("TAG_DELETE_POST_IMAGE", Config.API_FAIL, message);
            }
        } catch (Exception e) {
            // Listener exceptions are logged and swallowed, so they do not propagate into the
            // Volley listener that called this method.
            Log.e(getClass() + " :: Exception :: ", e.toString());
        }

    }
}
