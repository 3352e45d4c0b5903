/*
 * Fetches the account's image and video totals from the server with an authenticated Volley POST
 * and saves them into app preferences. execute() queues the request. Volley then either passes a
 * copy of the response to parse() or maps a Volley error to a localised message. parse() decrypts
 * the data field, writes total_image and total_video into preferences, and then doCallBack()
 * notifies the ResponseListener under "TAG_GET_LIMIT". The success callback carries only the
 * server's msg text; the totals themselves are reached only through the two preference keys.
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
import com.cloud.fotodust.AesAlgo.EncryptDecrypt;
import com.cloud.fotodust.R;
import com.cloud.fotodust.backend.AppSingleton;
import com.cloud.fotodust.backend.ResponseListener;
import com.cloud.fotodust.bean.AlbumList;
import com.cloud.fotodust.ui.Config;
import com.cloud.fotodust.ui.Pref;
import com.cloud.fotodust.ui.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GetLimitCounttAPI {
    private ArrayList<AlbumList> ablumListArrayList;
    private Context context;
    private JSONObject jsonObject = null;
    private ResponseListener responseListener;
    private String tag = getClass().getSimpleName();

    /**
     * constructor
     */
    public GetLimitCounttAPI(Context context, JSONObject jsonObject, ResponseListener responseListener) {
        this.context = context;
        this.jsonObject = jsonObject;
        this.responseListener = responseListener;
        ablumListArrayList = new ArrayList<>();
        // Logs the request body; a null jsonObject throws here, before execute() can be called.
        Log.e(tag, "Params::: " + jsonObject.toString());
    }

    /**
     * execute the API
     */
    public void execute() {
        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST,
                Config.API_GET_LIMIT, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // A null response ends without any callback.
                if (response != null) {
                    try {
                        // Copying the response means a malformed body fails here and reports the
                        // exception message with API_FAIL, without touching preferences.
                        JSONObject object = new JSONObject(response.toString());
                        parse(object);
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
                String errorMsg;
                // NoConnectionError extends NetworkError in Volley, so it must be tested before
                // the NetworkError branch or it would get the generic network text.
                if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                    errorMsg = context.getResources().getString(R.string.slow_internet) + "\n" + context.getResources().getString(R.string.internet_connection);
                } else if (error instanceof AuthFailureError) {
                    errorMsg = context.getResources().getString(R.string.authentication_failed);
                } else if (error instanceof ServerError) {
                    errorMsg = context.getResources().getString(R.string.server_error);
                } else if (error instanceof NetworkError) {
                    errorMsg = context.getResources().getString(R.string.network_error);
                } else if (error instanceof ParseError) {
                    errorMsg = context.getResources().getString(R.string.parsing_error);
                } else {
                    errorMsg = context.getResources().getString(R.string.something_went_wrong);
                }
                Log.e(tag, " Error: " + error.getMessage());
                doCallBack(Config.API_FAIL, errorMsg, null);
            }
        }) {
            /**
             * Passing some request headers
             * */
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                // The token is looked up each time Volley builds the headers at send time, so a
                // token saved after execute() but before sending is still used.
                headers.put("Auth", Pref.getValue(context, "PREF_ACCESS_TOKEN", ""));
                return headers;
            }
        };

        // One retry is allowed. A backoff multiplier of 1 doubles the timeout for it, so a 10000
        // ms socket timeout gives 20000 ms on the retry.
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(Config.TIMEOUT_SOCKET, 1, 1f));
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(Config.TIMEOUT_SOCKET, 1, 1f));
        AppSingleton.getInstance(context).addToRequestQueue(jsonRequest, "TAG_GET_LIMIT");
    }

    /**
     * Getting server response string
     * @param obj server response
     */
    private void parse(JSONObject obj) {
        String message;
        // 0 means success, 1 means the server reported status false, and -1 means an exception was
        // thrown while reading the response.
        int resultCode = 0;
        try {
            Log.e(tag, "response GetLimitCountAPI> " + obj.toString());

            boolean status = obj.getBoolean("status");
            // A missing or non-boolean status or islogout key throws and ends the parse with code
            // -1, so no totals are saved.
            boolean isAuthFail = obj.getBoolean("islogout");

            // Called with the logout flag on every parsed response, before status decides success
            // or failure.
            Utils.authFailed(isAuthFail, context);
            message = obj.getString("msg");
            if (status) {
                String data = "";
                if (obj.has("data")) {
                    data = obj.getString("data");
                    // The data field arrives encrypted and must be decrypted before it can be read
                    // as JSON.
                    data = EncryptDecrypt.decrypt(data);
                }

                // an empty payload fails here and is reported as an exception
                JSONObject jsonObject = new JSONObject(data);

                // This jsonObject is the local decrypted payload; it hides the request-body field
                // of the same name. Each total is optional, and a missing key leaves the value
                // saved earlier in place.
                if (jsonObject.has("total_image")){
                    String total_images = jsonObject.getString("total_image");
                    // For example, a payload of {"total_image":"120"} stores "120" under
                    // PREF_SERVER_IMAGE_SIZE.
                    Pref.setValue(context, "PREF_SERVER_IMAGE_SIZE", total_images);
                }

                if (jsonObject.has("total_video")){
                    String total_videos = jsonObject.getString("total_video");
                    Pref.setValue(context, "PREF_SERVER_VIDEO_SIZE", total_videos);
                }
            } else {
                // When status is false, both preference values stay as they were and the server's
                // msg is reported as the failure.
                resultCode = 1;
            }
        } catch (Exception e) {
            resultCode = -1;
            message = "Exception :: " + getClass() + " :: parse() :: " + e.getLocalizedMessage();
            Log.e(getClass() + " :: Exception :: ", e.toString());
            Log.e(getClass() + " :: Exception :: ", e.toString());
        }
        // msg is passed both as the failure text and as the success payload. On success and on
        // server failure the listener gets the same msg text, told apart only by API_SUCCESS or
        // API_FAIL; after an exception it gets the exception text instead.
        doCallBack(resultCode, message, message);
    }

    /**
     * Calling back
     * @param resultCode result of the call
     * @param message message for failures
     * @param limitMsg message for success
     */
    private void doCallBack(int resultCode, String message, String limitMsg) {
        try {
            // Only a code equal to Config.API_SUCCESS sends limitMsg. Every other code sends
            // message with API_FAIL.
            if (resultCode == Config.API_SUCCESS) {
                responseListener.onResponse("TAG_GET_LIMIT", Config.API_SUCCESS, limitMsg);
            } else if (resultCode > Config.API_SUCCESS) { // for all server response
                responseListener.onResponse("TAG_GET_LIMIT", Config.API_FAIL, message);
            } else {
                responseListener.onResponse("TAG_GET_LIMIT", Config.API_FAIL, message);
            }
        } catch (Exception e) {
            // A listener exception is logged and swallowed here.
            Log.e(this.getClass() + " :: Exception :: ", e.toString());
        }
    }
}
