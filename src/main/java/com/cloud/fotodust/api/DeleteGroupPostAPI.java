/*
 * Deletes a group post by sending the caller's JSON body as a POST to Config.API_DELETE_POST,
 * authenticated by the stored token in an "Auth" header. execute() hands the request to the shared
 * Volley queue under "TAG_DELETE_POST". A reply is copied and given to parse(), which turns
 * "status", "islogout" and "msg" into a status code and message. A request error is turned into a
 * localized message picked by the error's class. The listener is called only from doCallBack(),
 * always with the tag "TAG_DELETE_POST".
 */
package com.cloud.fotodust.api;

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
import com.cloud.fotodust.ui.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class DeleteGroupPostAPI {

    private Context context;
    /**
     * Posted as the body when execute() runs; set to null when a request error arrives.
     */
    private JSONObject jsonObject;
    private ResponseListener responseListener;
    private String tag = getClass().getSimpleName();

    /**
     * Passing a null jsonObject fails right here, since the log line calls its toString().
     */
    public DeleteGroupPostAPI(Context context, JSONObject jsonObject, ResponseListener responseListener) {
        this.context = context;
        this.jsonObject = jsonObject;
        this.responseListener = responseListener;
        Log.e(tag, "Params::: "+jsonObject.toString());
    }

    public void execute() {

        JsonObjectRequest jsonReq = new JsonObjectRequest(
                Request.Method.POST,
                Config.API_DELETE_POST,
                jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Only a non-null reply reaches parse(); a null one leaves the listener
                        // uncalled.
                        if (response != null) {
                            try {
                                // Any exception from copying or parsing is reported as
                                // Config.API_FAIL carrying ex.getMessage() and no payload.
                                JSONObject object = new JSONObject(response.toString());
                                parse(object);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                doCallBack(Config.API_FAIL, ex.getMessage(),null);
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError e) {
                        e.printStackTrace();
                        VolleyLog.e(tag, "Error: " + e.toString());
                        jsonObject = null;
                        String message;
                        // NoConnectionError is tested here, ahead of NetworkError, because in
                        // Volley it is a subclass of NetworkError. The final else covers every
                        // error type not listed.
                        if (e instanceof TimeoutError || e instanceof NoConnectionError) {
                            message = context.getResources().getString(R.string.slow_internet) + "\n" + context.getResources().getString(R.string.internet_connection);
                        } else if (e instanceof AuthFailureError) {
                            message = context.getResources().getString(R.string.authentication_failed);
                        } else if (e instanceof ServerError) {
                            message = context.getResources().getString(R.string.server_error);
                        } else if (e instanceof NetworkError) {
                            message = context.getResources().getString(R.string.network_error);
                        } else if (e instanceof ParseError) {
                            message = context.getResources().getString(R.string.parsing_error);
                        } else {
                            message = context.getResources().getString(R.string.something_went_wrong);
                        }
                        Log.e(tag, " Error: "+e.getMessage());
                        doCallBack(Config.API_FAIL, message,null);
                    }
                }){
                    @Override
                    public Map<String, String> getHeaders() {
                        Map<String, String> headers = new HashMap<>();
                        // A fresh map is built on every call, holding the PREF_ACCESS_TOKEN value
                        // read at send time.
                        headers.put("Auth", Pref.getValue(context, "PREF_ACCESS_TOKEN", ""));
                        return headers;
                    }
                };

        // One retry; since DefaultRetryPolicy grows the timeout by timeout × 1.0, a first wait of
        // T ms becomes 2T ms on the retry.
        jsonReq.setRetryPolicy(new DefaultRetryPolicy(Config.TIMEOUT_SOCKET, 1, 1.0f));
        jsonReq.setRetryPolicy(new DefaultRetryPolicy(Config.TIMEOUT_SOCKET, 1, 1.0f));
        AppSingleton.getInstance(context).addToRequestQueue(jsonReq, "TAG_DELETE_POST");

    }


    /**
     * This method is being executed on this UI(main) thread
     */
    private void parse(JSONObject response) {
        int status;
        String msg;

        try {
            Log.e(tag, "response DeleteGroupAPI> "+response.toString());
            boolean success = response.getBoolean("status");
            // "islogout" is read before "msg"; if it is missing or not a boolean, the catch takes
            // over with status -1.
            Utils.authFailed(response.getBoolean("islogout"), context);
            msg = response.getString("msg");
            // 0 on success, 1 on failure reported by the server
            status = success ? 0 : 1;
        } catch (Exception e) {
            // The local-failure code -1 is distinct from the server's failure code 1, and msg is
            // replaced by a text naming the class and exception.
            status = -1;
            msg = "Exception :: " + this.getClass() + " :: parse() :: " + e.getLocalizedMessage();
            Log.e(this.getClass() + " :: Exception :: ", e.toString());
            Log.e(this.getClass() + " :: Exception :: ", e.toString());
        }
        // msg serves as both message and payload: {"status":true,"islogout":false,"msg":"Post
        // deleted"} yields status 0 with "Post deleted" in both.
        doCallBack(status, msg, msg);
    }

    /**
     * This method is being executed on this UI(main) thread
     */
    private void doCallBack(int status, String message, String responseObject) {
        try {
            // Only a status equal to Config.API_SUCCESS sends responseObject; any status above or
            // below it sends Config.API_FAIL with message. Listener exceptions are caught and
            // logged.
            if (status == Config.API_SUCCESS) {
                responseListener.onResponse("TAG_DELETE_POST", Config.API_SUCCESS,  responseObject);
            } else if (status > Config.API_SUCCESS) {
                responseListener.onResponse("TAG_DELETE_POST", Config.API_FAIL,  message);
            } else {
                responseListener.onResponse("TAG_DELETE_POST", Config.API_FAIL,  message);
            }
        } catch (Exception e) {
            Log.e(this.getClass() + " :: Exception :: ", e.toString());
        }
    }

}
