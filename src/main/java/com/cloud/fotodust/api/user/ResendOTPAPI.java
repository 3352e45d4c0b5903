/*
 * Asks the server to resend a one-time password. execute() posts the caller's JSON body to
 * Config.API_RESEND_OTP, with the access token stored in Pref as the Auth header, and Volley later
 * calls one of two listeners. A normal reply is logged and reduced by parse() to its "status" flag
 * and "msg" text. A transport failure becomes a localized error string. Either way doCallBack()
 * gives the listener one report tagged "TAG_RESEND_OTP", and no payload is read or stored.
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

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ResendOTPAPI {

    private String tag = getClass().getSimpleName();
    private Context context;
    /**
     * Request body; the error listener clears it, so a repeated execute() on this instance posts
     * no body.
     */
    private JSONObject jsonObject;
    private ResponseListener responseListener;

    public ResendOTPAPI(Context context, JSONObject jsonObject,
                     ResponseListener responseListener) {
        this.context = context;
        this.jsonObject = jsonObject;
        this.responseListener = responseListener;
    }

    /**
     * Queues the request and returns; results arrive only through responseListener, later.
     */
    public void execute() {

        JsonObjectRequest jsonReq = new JsonObjectRequest(
                Request.Method.POST, Config.API_RESEND_OTP, jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObj) {
                        if (jsonObj != null) {
                            try {
                                // Copies the reply by reparsing its text; only exceptions from
                                // this step reach the catch below, because parse() catches its
                                // own.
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
                // Order matters: NoConnectionError extends Volley's NetworkError, so it is tested
                // first and gets the slow-internet text, joined to the connection hint by a
                // newline.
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
                // The header carries the access token that RegistrationAPI.parse() saved under
                // "PREF_ACCESS_TOKEN".
                headers.put("Auth", Pref.getValue(context, "PREF_ACCESS_TOKEN", ""));
                return headers;
            }
        };
        int socketTimeout = Config.TIMEOUT_SOCKET;
        // Timeout per attempt is Config.TIMEOUT_SOCKET ms with Volley's default retries and
        // backoff; the second setRetryPolicy call overrides the first.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        jsonReq.setRetryPolicy(policy);
        RetryPolicy policy1 = new DefaultRetryPolicy(Config.TIMEOUT_SOCKET, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        jsonReq.setRetryPolicy(policy1);
        // The queue tag matches the tag used in every callback from this class.
        AppSingleton.getInstance(context).addToRequestQueue(jsonReq, "TAG_RESEND_OTP");
    }

    /**
     * Produces 0 for a true "status", 1 for false, and -1 if "status" or "msg" is missing or of
     * the wrong type; in the -1 case the message becomes an exception description built from the
     * class name.
     */
    private void parse(JSONObject json) {
        String strMessage = "";
        int nIsSuccess = -1;
        try {
            // Logs the full reply at error level before any field is read, so it is logged even
            // when parsing then fails.
            Log.e(tag, "response CheckOTPAPI> " + json.toString());
            boolean IsSuccess = json.getBoolean("status");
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
        // The server message is passed as both text and result, so on success the listener still
        // receives the "msg" string.
        doCallBack(nIsSuccess, strMessage, strMessage);
    }

    /**
     * Only a code equal to Config.API_SUCCESS produces a success report; every other code is
     * reported as Config.API_FAIL with msg. Listener exceptions are caught and logged.
     */
    private void doCallBack(int isSuccess, String msg, String object) {
        try {
            if (isSuccess == Config.API_SUCCESS) {
                responseListener.onResponse("TAG_RESEND_OTP", Config.API_SUCCESS, object);
            } else if (isSuccess > Config.API_SUCCESS) {
                responseListener.onResponse("TAG_RESEND_OTP", Config.API_FAIL, msg);
            } else {
                responseListener.onResponse("TAG_RESEND_OTP", Config.API_FAIL, msg);
            }
        } catch (Exception e) {
            Log.e(getClass() + " :: Exception :: ", e.toString());
        }
    }
}
