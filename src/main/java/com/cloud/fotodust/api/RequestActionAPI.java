/*
 * Sends a POST to the request-action endpoint and reports only whether the server accepted it,
 * along with the server's message. execute queues the request through AppSingleton with the stored
 * token as an Auth header. parse reads the status, islogout and msg fields, and a transport error
 * becomes a localized message. Each outcome reaches the ResponseListener through doCallBack under
 * TAG_REQUEST_ACTION.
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

public class RequestActionAPI {

    private String tag = getClass().getSimpleName();
    private JSONObject jsonObject;
    private Context context;
    private ResponseListener responseListener;

    public RequestActionAPI(Context context,
                            JSONObject params,
                            ResponseListener responseListener) {
        this.context = context;
        this.jsonObject = params;
        this.responseListener = responseListener;
        // params is dereferenced here, so it must not be null.
        Log.e(tag, "Params::: " + params.toString());

    }

    /**
     * Queues the request and returns; the outcome arrives later through the listener.
     */
    public void execute() {

        JsonObjectRequest objReq = new JsonObjectRequest(Request.Method.POST,
                Config.API_REQUEST_ACTION, jsonObject,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {

                        // A null reply triggers no callback; otherwise a copy goes to parse, and
                        // an exception is reported with its message.
                        if (response != null) {
                            try {
                                JSONObject responseObject = new JSONObject(response.toString());
                                parse(responseObject);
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
                String errorMsg = "";
                // NoConnectionError is a subclass of NetworkError in Volley, so it must be tested
                // before the NetworkError branch to get the connection text.
                if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                    errorMsg = context.getResources().getString(R.string.slow_internet)
                            + "\n"
                            + context.getResources().getString(R.string.internet_connection);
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
            // The token is read from Pref each time Volley builds the request, with an empty value
            // when none is stored.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Auth", Pref.getValue(context, "PREF_ACCESS_TOKEN", ""));
                return headers;
            }
        };

        // Uses Config.TIMEOUT_SOCKET milliseconds per attempt plus Volley's default retry count
        // and backoff multiplier.
        objReq.setRetryPolicy(new DefaultRetryPolicy(Config.TIMEOUT_SOCKET,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        objReq.setRetryPolicy(new DefaultRetryPolicy(Config.TIMEOUT_SOCKET,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        AppSingleton.getInstance(context).addToRequestQueue(objReq,
                "TAG_REQUEST_ACTION");
    }

    /**
     * Produces 0 for a true status flag, 1 for false and -1 on any exception. For example,
     * {"status":true,"islogout":false,"msg":"Done"} gives 0 and the listener receives Done as its
     * success payload.
     */
    private void parse(JSONObject response) {
        String msg = null;
        int status = 1;

        try {
            Log.e(tag, "response requestActionAPI> " + response.toString());
            // Missing status or islogout throws, so msg becomes the exception description and
            // status -1.
            boolean success = response.getBoolean("status");
            boolean isAuthFailed = response.getBoolean("islogout");
            // authentication failed, logout from app

            Utils.authFailed(isAuthFailed, context);

            msg = response.getString("msg");
            if (!success) {
                status = 1;
            } else {
                status = 0;
            }

        } catch (Exception e) {
            status = -1;
            msg = "Exception :: " + getClass() + " :: parse() :: " + e.getLocalizedMessage();
            Log.e(getClass() + " :: Exception :: ", e.toString());
            Log.e(getClass() + " :: Exception :: ", e.toString());
        }

        // msg is passed as both arguments, so on success the listener's payload is the server's
        // message text itself.
        doCallBack(status, msg, msg);
    }

    /**
     * Status 0 only counts as success if it equals Config.API_SUCCESS; every other value sends msg
     * with Config.API_FAIL, and listener exceptions are logged here.
     */
    @SuppressWarnings("unchecked")
    private void doCallBack(int status, String msg, String response) {
        try {
            if (status == Config.API_SUCCESS) {
                responseListener.onResponse("TAG_REQUEST_ACTION", Config.API_SUCCESS, response);
            } else if (status > Config.API_SUCCESS) {
                responseListener.onResponse("TAG_REQUEST_ACTION", Config.API_FAIL, msg);
            } else {
                responseListener.onResponse("TAG_REQUEST_ACTION", Config.API_FAIL, msg);
            }
        } catch (Exception e) {
            Log.e(getClass() + " :: Exception :: ", e.toString());
        }
    }

}
