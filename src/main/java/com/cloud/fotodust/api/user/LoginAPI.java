/*
 * Signs a user in with a Volley JSON POST carrying the fixed Config.Auth header, and reports the
 * outcome to a ResponseListener under the tag "TAG_LOGIN". execute queues the request. The success
 * listener passes a copy of the reply to parse, and the error listener maps the Volley error type
 * to a localized message. On a true status, parse decrypts the "data" field and saves it through
 * AppSettings.setUserInfo. Every path ends in doCallBack, which delivers either the server's msg
 * as success or a failure message.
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
import com.cloud.fotodust.ui.AppSettings;
import com.cloud.fotodust.ui.Config;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LoginAPI {
    private Context context;
    private JSONObject jsonObject;
    private ResponseListener responseListener;
    private String tag = getClass().getSimpleName();

    /**
     * Only stores its arguments; the request is not sent until execute is called.
     */
    public LoginAPI(Context context, JSONObject jsonObject,
                    ResponseListener responseListener) {
        this.context = context;
        this.jsonObject = jsonObject;
        this.responseListener = responseListener;
    }

    public void execute() {

        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST,
                Config.API_LOGIN, this.jsonObject,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        // A null reply is ignored, and no callback reaches the listener.
                        if(response != null){
                            try {
                                // Copying the reply gives parse its own object. An exception here,
                                // or one escaping parse, becomes API_FAIL with the exception
                                // message.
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
                // NoConnectionError is a subclass of NetworkError, so it is tested first to get
                // the slow-connection message instead of the generic network one.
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
                // Sends the fixed Config.Auth value rather than a stored token.
                headers.put("Auth", Config.Auth);
                return headers;
            }
        };

        // Gives the first attempt Config.TIMEOUT_SOCKET ms and allows one retry. With multiplier
        // 1.0, Volley doubles the timeout for that retry.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(Config.TIMEOUT_SOCKET,
                1,
                1.0f));

        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(Config.TIMEOUT_SOCKET,
                1,
                1.0f));
        // Adding request to volley request queue
        AppSingleton.getInstance(this.context).addToRequestQueue(jsObjRequest,
                "TAG_LOGIN");
    }

    /**
     * Produces 0 for a true "status", 1 for a false one, and -1 if any read, decryption or parse
     * step throws. No logout flag is read here.
     */
    private void parse(JSONObject jObject) {
        int result = -1;
        String msg = "";
        try {
            Log.e(tag, "response LoginAPI> " + jObject.toString());
            boolean status = jObject.getBoolean("status");
            // Read before the status branch, so a reply without "msg" ends with -1 whatever its
            // status.
            msg = jObject.getString("msg");

            if (status) {
                result = 0;
                String jsonData = "";
                // With no "data" field, jsonData stays empty and the JSONObject constructor below
                // throws. The catch then turns the 0 set above into -1.
                if(jObject.has("data")){
                    jsonData = EncryptDecrypt.decrypt(jObject.getString("data"));
                }

                JSONObject jObject2 = new JSONObject(jsonData);
                // The decrypted object is saved only after it parses. A failure in decryption or
                // parsing leaves AppSettings untouched and reports -1.
                AppSettings.setUserInfo(context,jObject2);

            } else {
                result = 1;
            }
        } catch (Exception e) {
            result = -1;
            msg = "Exception :: " + this.getClass() + " :: " + "parse()" + " :: "
                    + e.getLocalizedMessage();
            Log.e(this.getClass() + " :: " + "Exception :: ", e.toString());
            Log.e(this.getClass() + " :: " + "Exception :: ", e.toString());
        }
        // On success the payload is the server's msg text; on failure the listener gets msg as the
        // message.
        doCallBack(result, msg, msg);
    }

    /**
     * Delivers success only when the code equals Config.API_SUCCESS. Codes above or below it both
     * become API_FAIL with msg. Listener exceptions are caught and logged.
     */
    private void doCallBack(int code, String msg, String ob) {
        try {
            if (code == Config.API_SUCCESS) {
                responseListener.onResponse("TAG_LOGIN",
                        Config.API_SUCCESS, ob);
            } else if (code > Config.API_SUCCESS) {
                responseListener.onResponse("TAG_LOGIN",
                        Config.API_FAIL, msg);
            } else {
                responseListener.onResponse("TAG_LOGIN",
                        Config.API_FAIL, msg);
            }
        } catch (Exception e) {
            Log.e(this.getClass() + " :: " + "Exception :: ", e.toString());
        }
    }
}
