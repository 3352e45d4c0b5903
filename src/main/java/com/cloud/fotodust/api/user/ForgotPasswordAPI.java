/*
 * Sends a forgot-password request as a Volley JSON POST and reports the outcome to a
 * ResponseListener under the tag "TAG_FORGOT_PASSWORD". The caller builds the request body,
 * constructs the object and calls execute, which queues the request. Volley then invokes either
 * the success listener, which copies the reply and hands it to parse, or the error listener, which
 * turns the error type into a localized message. Both paths end in doCallBack, the only place the
 * listener is called. On a true status, parse decrypts the "data" field and saves the user id and
 * access token it finds there in Pref.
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
import com.cloud.fotodust.AesAlgo.EncryptDecrypt;
import com.cloud.fotodust.R;
import com.cloud.fotodust.backend.AppSingleton;
import com.cloud.fotodust.backend.ResponseListener;
import com.cloud.fotodust.ui.Config;
import com.cloud.fotodust.ui.Pref;
import com.cloud.fotodust.ui.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ForgotPasswordAPI {
    private Context context;
    private JSONObject jsonObject;
    private ResponseListener responseListener;
    /**
     * Simple class name used as the log tag; it is not the tag the listener receives.
     */
    private String tag = getClass().getSimpleName();

    public ForgotPasswordAPI(Context context, JSONObject jsonObject,
                             ResponseListener responseListener) {
        this.context = context;
        this.jsonObject = jsonObject;
        this.responseListener = responseListener;
        Log.e(tag, "Params::: " + jsonObject.toString());
    }

    public void execute() {

        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST,
                Config.API_FORGOT_PASSWORD, this.jsonObject,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        // A null reply is dropped here, so the listener gets no callback at all in
                        // that case.
                        if(response != null){
                            try {
                                // Re-parsing the reply's text gives parse its own JSONObject. A
                                // failure here, or an exception escaping parse, is reported as
                                // API_FAIL with the exception's message.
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
                // Timeouts and missing connections share one two-line message. NoConnectionError
                // must be tested before NetworkError because it is a subclass of it and would
                // otherwise get the generic network message.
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
                // Sends the fixed Config.Auth value, not the access token stored in Pref.
                headers.put("Auth", Config.Auth);
                return headers;
            }
        };

        // Waits Config.TIMEOUT_SOCKET ms on the first attempt and allows one retry. Volley adds
        // timeout × multiplier before retrying, so with 1.0 a 10000 ms first attempt would be
        // followed by a 20000 ms retry.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(Config.TIMEOUT_SOCKET,
                1,
                1.0f));

        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(Config.TIMEOUT_SOCKET,
                1,
                1.0f));
        // Adding request to volley request queue
        AppSingleton.getInstance(this.context).addToRequestQueue(jsObjRequest,
                "TAG_FORGOT_PASSWORD");
    }

    /**
     * Turns the reply into a result code: 0 when "status" is true, 1 when it is false, and -1 when
     * any read, decryption or parse step throws. "status", "islogout" and "msg" are all required,
     * because getBoolean and getString throw on missing keys.
     */
    private void parse(JSONObject jObject) {
        int result = -1;
        String msg = "";
        try {
            Log.e(tag, "response ForgotPasswordAPI> " + jObject.toString());
            boolean status = jObject.getBoolean("status");
            boolean isAuthFailed = jObject.getBoolean("islogout");
            // The server's logout flag is passed on before the status is checked, so this runs
            // even when the status is false.
            Utils.authFailed(isAuthFailed, context);
            msg = jObject.getString("msg");
            if (status) {
                result = 0;
                String jsonData = "";
                // Without a "data" field, jsonData stays empty and the JSONObject constructor
                // below throws. The catch then replaces the 0 set above with -1.
                if(jObject.has("data")){
                    jsonData = EncryptDecrypt.decrypt(jObject.getString("data"));
                }

                JSONObject jObject2 = new JSONObject(jsonData);
                if(jObject2.has("user_id")){
                    // Both keys are optional and are saved only when present. user_id is read as
                    // an int, so a value that cannot be read that way throws and ends the call
                    // with -1.
                    Pref.setValue(this.context, "PREF_USERID",jObject2.getInt("user_id"));
                }
                if(jObject2.has("access_token")){
                    Pref.setValue(this.context, "PREF_ACCESS_TOKEN",jObject2.getString("access_token"));
                }


            } else {
                result = 1;
            }
        } catch (Exception e) {
            result = -1;
            // On failure the listener gets this diagnostic text instead of the server's msg. It is
            // built from the class, the method name and the exception's localized message.
            msg = "Exception :: " + this.getClass() + " :: " + "parse()" + " :: "
                    + e.getLocalizedMessage();
            Log.e(this.getClass() + " :: " + "Exception :: ", e.toString());
            Log.e(this.getClass() + " :: " + "Exception :: ", e.toString());
        }
        // msg is passed as both the message and the payload, so a successful call delivers the
        // server's msg text.
        doCallBack(result, msg, msg);
    }

    /**
     * Only a code equal to Config.API_SUCCESS is delivered as success, with ob as the payload.
     * Codes above or below it are both delivered as API_FAIL with msg. An exception thrown by the
     * listener is logged and not rethrown.
     */
    private void doCallBack(int code, String msg, String ob) {
        try {
            if (code == Config.API_SUCCESS) {
                this.responseListener.onResponse("TAG_FORGOT_PASSWORD",
                        Config.API_SUCCESS, ob);
            } else if (code > Config.API_SUCCESS) {
                this.responseListener.onResponse("TAG_FORGOT_PASSWORD",
                        Config.API_FAIL, msg);
            } else {
                this.responseListener.onResponse("TAG_FORGOT_PASSWORD",
                        Config.API_FAIL, msg);
            }
        } catch (Exception e) {
            Log.e(this.getClass() + " :: " + "Exception :: ", e.toString());
        }
    }
}
