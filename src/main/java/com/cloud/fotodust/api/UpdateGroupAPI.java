/*
 * Posts a group edit as JSON and reports the server's answer to a ResponseListener under
 * TAG_GROUP_UPDATE. execute() queues the request with an Auth header from preferences. A reply is
 * re-read and passed to parse(), which checks status and islogout and keeps the server's msg,
 * while Volley errors are turned into localized messages. No data field is decrypted here: the
 * only payload is the message text, delivered by doCallBack() on success and failure alike.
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

//EDIT GROUP API'S

public class UpdateGroupAPI {
    private String tag = getClass().getSimpleName();
    private Context context;
    /**
     * Request body; cleared to null by the error listener after a failed call.
     */
    private JSONObject jsonObject;
    private ResponseListener responseListener;


    /**
     * jsonObject must be non-null because it is logged with toString() immediately.
     */
    public UpdateGroupAPI(Context context, JSONObject jsonObject, ResponseListener responseListener) {
        this.context = context;
        this.jsonObject = jsonObject;
        this.responseListener = responseListener;
        Log.e(tag, "Params::: " + jsonObject.toString());
    }

    public void execute() {

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                Config.API_UPDATE_GROUP, jsonObject,

                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // A null reply ends without any callback. An exception while copying the
                        // reply is reported as API_FAIL with the exception text.
                        if (response != null) {
                            try {
                                JSONObject jsonObject1 = new JSONObject(response.toString());
                                parse(jsonObject1);
                            } catch (Exception e) {
                                e.printStackTrace();
                                doCallBack(Config.API_FAIL, e.getMessage(),null);
                            }
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                VolleyLog.e(tag, "Error: " + error.toString());
                jsonObject = null;
                String errorMsg = "";
                // NoConnectionError extends NetworkError in Volley, so this first branch must stay
                // ahead of the NetworkError test to keep the slow-internet text for it.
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
                doCallBack(Config.API_FAIL, errorMsg,null);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                // Token read from PREF_ACCESS_TOKEN when Volley asks for headers; an empty Auth
                // value is sent if none is stored.
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("Auth", Pref.getValue(context, "PREF_ACCESS_TOKEN", ""));
                return map;
            }
        };

        // Timeout from Config.TIMEOUT_SOCKET with Volley's default retry count and backoff
        // multiplier.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(Config.TIMEOUT_SOCKET, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(Config.TIMEOUT_SOCKET, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppSingleton.getInstance(context).addToRequestQueue(jsonObjectRequest, "TAG_GROUP_UPDATE");

    }


    /**
     * A reply missing status, islogout or msg throws and ends as -1, with an exception description
     * in place of the server's msg.
     */
    private void parse(JSONObject response) {
        // 0 = success, 1 = failure reported by server, -1 = exception
        int RESPONSE_CODE = 0;
        String MESSAGE = "";

        try {
            Log.e(tag, "response UpdateGroupAPI> " + response.toString());
            boolean status = response.getBoolean("status");
            boolean islogout = response.getBoolean("islogout");
            // Called with islogout before the status is checked, so it runs for failed and
            // successful replies.
            Utils.authFailed(islogout,context);
            MESSAGE = response.getString("msg");

            if (status) {
                RESPONSE_CODE = 0;
            }else {
                RESPONSE_CODE = 1;
            }

        } catch (Exception e) {
            RESPONSE_CODE = -1;
            MESSAGE = "Exception :: " + getClass() + " :: parse() :: " + e.getLocalizedMessage();
            Log.e(getClass() + " :: Exception :: ", e.toString());
            Log.e(getClass() + " :: Exception :: ", e.toString());
        }
        // MESSAGE is passed twice, as msg for the failure branches and as the success payload, so
        // a listener receives the server's msg text either way. For example, status false with msg
        // "Group not found" arrives as API_FAIL with that text.
        doCallBack(RESPONSE_CODE, MESSAGE,MESSAGE);
    }


    /**
     * s is forwarded only for Config.API_SUCCESS; every other code, above or below it, sends msg
     * with Config.API_FAIL. Listener exceptions are caught and logged.
     */
    private void doCallBack(int RESPONSE_CODE, String msg, String s) {
        try {
            if (RESPONSE_CODE == Config.API_SUCCESS) {
                responseListener.onResponse("TAG_GROUP_UPDATE", Config.API_SUCCESS, s);
            } else if (RESPONSE_CODE > Config.API_SUCCESS) {
                responseListener.onResponse("TAG_GROUP_UPDATE", Config.API_FAIL, msg);
            } else {
                responseListener.onResponse("TAG_GROUP_UPDATE", Config.API_FAIL, msg);
            }
        } catch (Exception e) {
            Log.e(getClass() + " :: Exception :: ", e.toString());
        }
    }

}
