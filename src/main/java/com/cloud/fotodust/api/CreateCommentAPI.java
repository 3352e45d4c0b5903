/*
 * Posts the caller's JSON body to Config.API_ADD_COMMENT and reports success or failure to a
 * ResponseListener under the tag "TAG_ADD_COMMENT". execute wraps the body in a Volley
 * JsonObjectRequest with the stored access token as an "Auth" header and queues it through
 * AppSingleton. A reply is re-parsed and handed to parse, which reads "status", "islogout" and
 * "msg" and passes a code to doCallBack. A Volley error is turned into a localized message and
 * sent through doCallBack as a failure.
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

public class CreateCommentAPI {

    /**
     * Simple class name, used as the log tag.
     */
    private String tag;
    /**
     * Request body posted by execute; the error listener sets it to null.
     */
    private JSONObject jsonObject;
    private ResponseListener responseListener;
    private Context context;

    public CreateCommentAPI(Context context, JSONObject jsonObject, ResponseListener responseListener) {

        this.tag = getClass().getSimpleName();
        this.context = context;
        this.jsonObject = jsonObject;
        this.responseListener = responseListener;
        // Logging the body here means a null jsonObject throws before any request is built.
        Log.e(tag, "Params::: " + jsonObject.toString());
    }

    public void execute() {

        // The listeners below run later, when Volley delivers the result.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, Config.API_ADD_COMMENT, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // A null reply leads to no callback.
                if (response != null) {
                    try {

                        // Only this re-parse can throw into the catch below, which reports
                        // Config.API_FAIL with the exception's message.
                        JSONObject jObject = new JSONObject(response.toString());
                        parse(jObject);

                    } catch (Exception e) {
                        e.printStackTrace();
                        doCallBack(Config.API_FAIL, e.getMessage(), null);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(final VolleyError error) {
                error.printStackTrace();
                VolleyLog.e(tag, "Error: " + error.toString());
                jsonObject = null;
                String message;

                // In Volley NoConnectionError is a subclass of NetworkError, so it is checked
                // first to get the connection message rather than the network one.
                if ((error instanceof TimeoutError) || (error instanceof NoConnectionError)) {
                    message = context.getResources().getString(R.string.slow_internet).concat("\n").concat(context.getResources().getString(R.string.internet_connection));
                } else if (error instanceof AuthFailureError) {
                    message = context.getResources().getString(R.string.authentication_failed);
                } else if (error instanceof ServerError) {
                    message = context.getResources().getString(R.string.server_error);
                } else if (error instanceof NetworkError) {
                    message = context.getResources().getString(R.string.network_error);
                } else if (error instanceof ParseError) {
                    message = context.getResources().getString(R.string.parsing_error);
                } else {
                    message = context.getResources().getString(R.string.something_went_wrong);
                }

                Log.e(tag, " Error: " + error.getMessage());
                doCallBack(Config.API_FAIL, message, null);
            }
        }) {

            // Volley calls this as the request is sent, so the token saved in Pref at that time is
            // used, or an empty value if there is none.
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Auth", Pref.getValue(context, "PREF_ACCESS_TOKEN", ""));
                return headers;
            }
        };

        // Allows one retry with the timeout unchanged, since the multiplier is 1.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(Config.TIMEOUT_SOCKET, 1, 1f));
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(Config.TIMEOUT_SOCKET, 1, 1f));

        // The queue tag is the same string passed to the listener.
        AppSingleton.getInstance(context).addToRequestQueue(jsonObjectRequest, "TAG_ADD_COMMENT");

    }

    /**
     * Example: {"status":false,"islogout":false,"msg":"Empty comment"} gives code 1 and a failure
     * carrying "Empty comment", while status true gives code 0 with msg as the value. A missing or
     * non-boolean key gives code -1.
     */
    private void parse(JSONObject jObject) {

        int _errorCode = 0;
        String _errorMessage = "";

        try {
            Log.e(tag, "response CreateCommentAPI> " + jObject.toString());
            Boolean status = jObject.getBoolean("status");
            boolean is_logout = jObject.getBoolean("islogout");

            // Called before msg is read, so the logout flag is acted on even if "msg" is missing.
            Utils.authFailed(is_logout, context);

            _errorMessage = jObject.getString("msg");
            _errorCode = (status) ? 0 : 1;


        } catch (Exception exception_parse) {
            // The message passed on holds this class and the exception text instead of the
            // server's msg.
            _errorCode = -1;
            _errorMessage = "Exception :: " + getClass() + " :: parse() :: " + exception_parse.getLocalizedMessage();
            Log.e(getClass() + " :: Exception :: ", exception_parse.toString());
            Log.e(getClass() + " :: Exception :: ", exception_parse.toString());
        }

        doCallBack(_errorCode, _errorMessage, _errorMessage);
    }

    /**
     * A code equal to Config.API_SUCCESS passes _errorValue; every other code reports
     * Config.API_FAIL with _errorMessage. An exception from the listener is logged and not
     * rethrown.
     */
    private void doCallBack(int _errorCode, String _errorMessage, String _errorValue) {
        try {

            if (_errorCode == Config.API_SUCCESS) {
                responseListener.onResponse("TAG_ADD_COMMENT", Config.API_SUCCESS, _errorValue);
            } else if (_errorCode > Config.API_SUCCESS) {
                responseListener.onResponse("TAG_ADD_COMMENT", Config.API_FAIL, _errorMessage);
            } else {
                responseListener.onResponse("TAG_ADD_COMMENT", Config.API_FAIL, _errorMessage);
            }
        } catch (Exception exception_callBack) {
            Log.e(getClass() + " :: Exception :: ", exception_callBack.toString());
        }
    }

}
