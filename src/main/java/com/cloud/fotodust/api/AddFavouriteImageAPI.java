/*
 * Sends a POST to Config.API_ADD_FAVOURITE with the caller's JSON body and reports the outcome to
 * a ResponseListener under the tag "TAG_ADD_FAVOURITE". The constructor only stores its inputs.
 * execute builds a Volley JsonObjectRequest that carries the saved access token and hands it to
 * the shared queue from AppSingleton. A reply is re-parsed and read by parse, which turns "status"
 * into a code and hands the server's "msg" to doCallBack. A transport error is mapped to a
 * localized message and also goes to doCallBack.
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

public class AddFavouriteImageAPI {

    /**
     * Simple class name, used as the log tag for every message this request writes.
     */
    private String tag;
    /**
     * Request body sent by execute; the error listener sets it to null.
     */
    private JSONObject jsonObject;
    private ResponseListener responseListener;
    private Context context;

    /**
     * The body is logged right away, so a null jsonObject throws here before any request is built.
     */
    public AddFavouriteImageAPI(Context context, JSONObject jsonObject, ResponseListener responseListener) {

        this.tag = getClass().getSimpleName();
        this.context = context;
        this.jsonObject = jsonObject;
        this.responseListener = responseListener;
        Log.e(tag, "Params::: " + jsonObject.toString());
    }

    public void execute() {

        // Both listeners run when Volley delivers the result, after execute has already returned.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, Config.API_ADD_FAVOURITE, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // A null reply produces no callback at all.
                if (response != null) {
                    try {

                        // Only this re-parse can throw into the catch below, which reports
                        // Config.API_FAIL with the exception's message; exceptions inside parse
                        // are caught there instead.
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

                // In Volley NoConnectionError is a subclass of NetworkError, so it must be tested
                // before the NetworkError branch or it would get the generic network message.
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

            // Volley calls this when the request is sent, so the token is read from Pref at that
            // moment; with no stored token the header value is empty.
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Auth", Pref.getValue(context, "PREF_ACCESS_TOKEN", ""));
                return headers;
            }
        };

        // Allows one retry, with the same timeout each time because a backoff multiplier of 1 does
        // not grow it.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(Config.TIMEOUT_SOCKET, 1, 1f));
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(Config.TIMEOUT_SOCKET, 1, 1f));

        // The queue tag is the same string this class passes to the listener.
        AppSingleton.getInstance(context).addToRequestQueue(jsonObjectRequest, "TAG_ADD_FAVOURITE");

    }

    /**
     * Example: {"status":true,"islogout":false,"msg":"Added"} gives code 0 and passes "Added" as
     * both message and value, while status false gives code 1 with the same msg. A missing or
     * non-boolean key throws and yields code -1.
     */
    private void parse(JSONObject jObject) {

        int _errorCode = 0;
        String _errorMessage = "";

        try {
            Log.e(tag, "response AddFavouriteImageAPI> " + jObject.toString());
            Boolean status = jObject.getBoolean("status");
            boolean is_logout= jObject.getBoolean("islogout");

            // Runs before "msg" is read, so the logout flag is acted on even when "msg" is
            // missing.
            Utils.authFailed(is_logout,context);

            _errorMessage = jObject.getString("msg");
            _errorCode = (status) ? 0 : 1;


        } catch (Exception exception_parse) {
            // The message passed on names this class and the exception text, not the server's msg.
            _errorCode = -1;
            _errorMessage = "Exception :: " + getClass() + " :: parse() :: " + exception_parse.getLocalizedMessage();
            Log.e(getClass() + " :: Exception :: ", exception_parse.toString());
            Log.e(getClass() + " :: Exception :: ", exception_parse.toString());
        }

        doCallBack(_errorCode, _errorMessage, _errorMessage);
    }

    /**
     * A code equal to Config.API_SUCCESS passes _errorValue; any other code reports
     * Config.API_FAIL with _errorMessage. An exception thrown by the listener is logged and not
     * rethrown.
     */
    private void doCallBack(int _errorCode, String _errorMessage, String
            _errorValue) {
        try {

            if (_errorCode == Config.API_SUCCESS) {
                responseListener.onResponse("TAG_ADD_FAVOURITE", Config.API_SUCCESS, _errorValue);
            } else if (_errorCode > Config.API_SUCCESS) {
                responseListener.onResponse("TAG_ADD_FAVOURITE", Config.API_FAIL, _errorMessage);
            } else {
                responseListener.onResponse("TAG_ADD_FAVOURITE", Config.API_FAIL, _errorMessage);
            }
        } catch (Exception exception_callBack) {
            Log.e(getClass() + " :: Exception :: ", exception_callBack.toString());
        }
    }

}
