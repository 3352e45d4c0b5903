/*
 * Fetches a list of integer image ids from the server over an authenticated Volley POST and hands
 * them to a ResponseListener. The constructor stores the request body and the listener, and
 * execute() queues the request. Volley later calls one of two listeners. The success listener
 * copies the response and passes it to parse(), which decrypts the data field into ids. The error
 * listener turns the Volley error type into a localised message. Both paths end in doCallBack(),
 * which reports under "TAG_GET_IMAGE_ID" with either the id list or a message.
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
import com.cloud.fotodust.ui.Config;
import com.cloud.fotodust.ui.Pref;
import com.cloud.fotodust.ui.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetImagesIdAPI {
    /**
     * parse() appends ids here and nothing clears the list, so each parse adds to what is already
     * in it; on success the listener receives this list object itself.
     */
    private ArrayList<Integer> imageIdList;
    private Context context;
    private JSONObject jsonObject = null;
    private ResponseListener responseListener;
    private String tag = getClass().getSimpleName();

    /**
     * constructor
     */
    public GetImagesIdAPI(Context context, JSONObject jsonObject, ResponseListener responseListener) {
        this.context = context;
        this.jsonObject = jsonObject;
        this.responseListener = responseListener;
        imageIdList = new ArrayList<>();
        // Logs the request body; a null jsonObject throws here, before any request is built.
        Log.e(tag, "Params::: " + jsonObject.toString());
    }

    /**
     * execute the API
     */
    public void execute() {
        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST,
                Config.API_GET_IMAGE_ID, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // A null response stops here, and the listener is never called.
                if (response != null) {
                    try {
                        // Re-parsing the text gives parse() its own object. A JSON failure here
                        // skips parse() and reports the exception message as a failure with no
                        // list.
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
                // The order of these tests matters. In Volley, NoConnectionError is a subclass of
                // NetworkError, so testing it first keeps a lost connection on the slow-internet
                // text instead of the generic network error.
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
                // Volley calls getHeaders when the request is sent, so the access token is read
                // from preferences at send time, not when execute() runs.
                headers.put("Auth", Pref.getValue(context, "PREF_ACCESS_TOKEN", ""));
                return headers;
            }
        };

        // Allows one retry. With a backoff multiplier of 1 the timeout doubles for that retry: a
        // socket timeout of 10000 ms becomes 20000 ms on the second attempt.
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(Config.TIMEOUT_SOCKET, 1, 1f));
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(Config.TIMEOUT_SOCKET, 1, 1f));
        AppSingleton.getInstance(context).addToRequestQueue(jsonRequest, "TAG_GET_IMAGE_ID");
    }

    /**
     * Getting server response string
     * @param obj server response
     */
    private void parse(JSONObject obj) {
        String message;
        // Stays 0 unless status is false (1) or any step throws (-1). doCallBack compares this
        // value with Config.API_SUCCESS.
        int resultCode = 0;
        try {
            Log.e(tag, "response GetImagesAPI> " + obj.toString());

            boolean status = obj.getBoolean("status");
            // getBoolean throws when either key is missing or not a boolean, which sends the whole
            // response to the catch block as code -1.
            boolean isAuthFail = obj.getBoolean("islogout");

            // Runs on every well-formed response before status is checked, so the logout flag is
            // acted on even when the call itself failed.
            Utils.authFailed(isAuthFail, context);
            // When status is false, the server's msg becomes the failure text.
            message = obj.getString("msg");
            if (status) {
                String data = "";
                if (obj.has("data")) {
                    data = obj.getString("data");
                    // Only the data field is encrypted; it is decrypted before being read as a
                    // JSON array.
                    data = EncryptDecrypt.decrypt(data);
                }

                // an empty payload fails here and is reported as an exception
                JSONArray array = new JSONArray(data);
                for (int i = 0; i < array.length(); i++){
                    // For example, a decrypted payload of [4,9] appends 4 and 9. A non-integer
                    // element throws and the call fails with code -1, although the ids read before
                    // it stay in the list.
                    imageIdList.add(array.getInt(i));
                }
            } else {
                resultCode = 1;
            }
        } catch (Exception e) {
            resultCode = -1;
            message = "Exception :: " + getClass() + " :: parse() :: " + e.getLocalizedMessage();
            Log.e(getClass() + " :: Exception :: ", e.toString());
            Log.e(getClass() + " :: Exception :: ", e.toString());
        }
        doCallBack(resultCode, message, imageIdList);
    }

    /**
     * Calling back
     * @param resultCode result of the call
     * @param message message for failures
     * @param idList image ids for success
     */
    private void doCallBack(int resultCode, String message, ArrayList<Integer> idList) {
        try {
            // If resultCode equals Config.API_SUCCESS, the id list is sent with API_SUCCESS. Any
            // other code, positive or negative, sends the message with API_FAIL.
            if (resultCode == Config.API_SUCCESS) {
                responseListener.onResponse("TAG_GET_IMAGE_ID", Config.API_SUCCESS, idList);
            } else if (resultCode > Config.API_SUCCESS) { // for all server response
                responseListener.onResponse("TAG_GET_IMAGE_ID", Config.API_FAIL, message);
            } else {
                responseListener.onResponse("TAG_GET_IMAGE_ID", Config.API_FAIL, message);
            }
        } catch (Exception e) {
            // An exception thrown by the listener is logged here and goes no further.
            Log.e(this.getClass() + " :: Exception :: ", e.toString());
        }
    }
}
