/*
 * Sends one authenticated POST with the caller's JSON to the group-creation endpoint through the
 * shared Volley queue, then reports the outcome to a ResponseListener under the tag
 * TAG_CREATE_GROUP. execute() builds and queues the request. Volley then calls either the success
 * listener, which hands the body to parse(), or the error listener, which maps the error class to
 * a localized message. parse() reads status, islogout and msg, and on success decrypts the data
 * field and saves its group_id to preferences before any callback. Every result that reaches the
 * listener goes through doCallBack().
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

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CreateGroupAPI {

    /**
     * Simple class name, used only as the log tag; the listener is given the fixed string
     * TAG_CREATE_GROUP instead.
     */
    private String tag = getClass().getSimpleName();
    private Context context;
    private ResponseListener responseListener;
    /**
     * Request body, set by the constructor and cleared by the error listener.
     */
    private JSONObject jsonObject;

    /**
     * jsonObject must not be null, because its toString() runs here for logging and would throw.
     */
    public CreateGroupAPI(Context context, JSONObject jsonObject, ResponseListener responseListener){
        this.context = context;
        this.jsonObject = jsonObject;
        this.responseListener = responseListener;
        Log.e(tag, "Params::: "+jsonObject.toString());
    }

    /**
     * Queues the request and returns at once; the result arrives later through the Volley
     * listeners below.
     */
    public void execute(){
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                Config.API_CREATE_GROUP,
                jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // A null response ends here without any call to the listener.
                            if((response != null)){
                                // Rebuilds the body from its text, so parse() works on a separate
                                // JSONObject.
                                JSONObject jsonObject = new JSONObject(response.toString());
                                parse(jsonObject);
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                            // Any exception that escapes the copy or parse() is reported as a
                            // failure carrying the exception's message.
                            doCallBack(Config.API_FAIL, e.getMessage(), null);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                        VolleyLog.e(tag, "Error: " + error.toString());
                        // Clears the stored body, so a later execute() on this same instance
                        // builds its request with a null body.
                        jsonObject = null;
                        String err_msg;
                        // Volley's NoConnectionError is a subclass of NetworkError, so it has to
                        // be tested before the NetworkError branch or it would get the generic
                        // network message.
                        if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                            err_msg = context.getResources().getString(R.string.slow_internet)
                                    + "\n"
                                    + context.getResources().getString(R.string.internet_connection);
                        } else if (error instanceof AuthFailureError) {
                            err_msg = context.getResources().getString(R.string.authentication_failed);
                        } else if (error instanceof ServerError) {
                            err_msg = context.getResources().getString(R.string.server_error);
                        } else if (error instanceof NetworkError) {
                            err_msg = context.getResources().getString(R.string.network_error);
                        } else if (error instanceof ParseError) {
                            err_msg = context.getResources().getString(R.string.parsing_error);
                        } else {
                            err_msg = context.getResources().getString(R.string.something_went_wrong);
                        }
                        Log.e(tag, " Error: " + error.getMessage());

                        doCallBack(Config.API_FAIL, err_msg, null);

                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                // The token is read from preferences each time Volley asks for headers, and an
                // empty string is sent when none is stored.
                headers.put("Auth", Pref.getValue(context,"PREF_ACCESS_TOKEN",""));
                return headers;
            }
        };

        // DefaultRetryPolicy takes the initial timeout, the number of retries and the backoff
        // multiplier.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(Config.TIMEOUT_SOCKET,
                1, // maxNumRetries = 0 means no retry
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Replaces the identical policy set just above, since Volley keeps only the last one. With
        // one retry and the default multiplier of 1, a timed-out attempt is sent again with its
        // timeout doubled, for example T and then 2T.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(Config.TIMEOUT_SOCKET,
                1, // maxNumRetries = 0 means no retry
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The same string is the tag the listener receives in doCallBack().
        AppSingleton.getInstance(context).addToRequestQueue(jsonObjectRequest, "TAG_CREATE_GROUP");
    }

    private void parse(JSONObject jsnobject) {
        int resultCode;
        String message;
        try {
            Log.e(tag,"response CreateGroupAPI> " +jsnobject.toString());
            // status, islogout and msg are required. getBoolean or getString throws if one is
            // missing, which sends control to the catch with resultCode -1.
            boolean status = jsnobject.getBoolean("status");
            Utils.authFailed(jsnobject.getBoolean("islogout"), context);
            message = jsnobject.getString("msg");
            if (status) {
                // 0 = success, 1 = failure reported by the server
                resultCode = 0;
                // Only the data field is encrypted, and it is decrypted to JSON text before it is
                // parsed.
                String jsonData = jsnobject.has("data")?EncryptDecrypt.decrypt(jsnobject.getString("data")):"";
                JSONObject data = new JSONObject(jsonData);

                // The group id is stored before the callback runs, so the listener can read
                // PREF_GROUP_ID when it is told of success; the value it receives is msg, not the
                // decrypted data.
                if(data.has("group_id")) {
                    int groupId = data.getInt("group_id");
                    Pref.setValue(context,"PREF_GROUP_ID", groupId);
                }
            } else {
                resultCode = 1;
            }
        } catch (Exception e) {
            // A negative code marks a failure on the client side, distinct from the server's 1,
            // but doCallBack() reports both as API_FAIL.
            resultCode = -1;
            message = "Exception :: " + getClass() + " :: parse() :: " + e.getLocalizedMessage();
            Log.e(getClass() + " :: Exception :: ", e.toString());
            Log.e(getClass() + " :: Exception :: ", e.toString());
        }

        // message is passed as both message and data, so on success the listener receives the
        // server's msg text.
        doCallBack(resultCode, message, message);
    }

    /**
     * Only a code equal to Config.API_SUCCESS is reported as success with data. Every other code,
     * positive or negative, is reported as API_FAIL with the message.
     */
    private void doCallBack(int resultCode, String message, String data) {
        try {
            if (resultCode == Config.API_SUCCESS)
                responseListener.onResponse("TAG_CREATE_GROUP", Config.API_SUCCESS, data);
            else if (resultCode > Config.API_SUCCESS)
                responseListener.onResponse("TAG_CREATE_GROUP", Config.API_FAIL, message);
            else
                responseListener.onResponse("TAG_CREATE_GROUP", Config.API_FAIL, message);

        } catch (Exception e) {
            // An exception thrown by the listener is caught and logged here, so it does not
            // propagate back into the Volley callback.
            Log.e(getClass() + " :: Exception :: ", e.toString());
        }

    }
}
