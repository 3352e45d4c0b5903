/*
 * Posts the caller's JSON to Config.API_CREATE_ALBUMS, saves the new album's id from the reply,
 * and reports the result to a ResponseListener under "TAG_CREATE_ALBUMS". execute builds a Volley
 * JsonObjectRequest carrying the stored access token and queues it through AppSingleton. parse
 * checks the status and decrypts the "data" field with EncryptDecrypt. It writes that field's
 * "album_id" to Pref as "PREF_ALBUM_ID" before calling doCallBack, so the id is read from Pref
 * rather than from the callback. A transport error becomes a localized message passed to
 * doCallBack.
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

public class CreateAlbumAPI {

    private String tag;
    private JSONObject jsonObject;
    private ResponseListener responseListener;
    private Context context;

    public CreateAlbumAPI(Context context, JSONObject jsonObject, ResponseListener responseListener) {

        this.tag = getClass().getSimpleName();
        this.context = context;
        this.jsonObject = jsonObject;
        this.responseListener = responseListener;
        // Because the body is logged here, a null jsonObject throws before any request is built.
        Log.e(tag, "Params::: " + jsonObject.toString());
    }

    public void execute() {

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, Config.API_CREATE_ALBUMS, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // No callback happens for a null reply.
                if (response != null) {
                    try {

                        // Exceptions from this re-parse are reported as Config.API_FAIL with their
                        // message; those inside parse are handled in parse.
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

                // In Volley NoConnectionError is a NetworkError subclass, so it is tested first to
                // get the connection message.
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

            // Read when Volley sends the request, so the current token in Pref is used, or an
            // empty value if none is stored.
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Auth", Pref.getValue(context, "PREF_ACCESS_TOKEN", ""));
                return headers;
            }
        };

        // Allows one retry at an unchanged timeout, as the multiplier is 1.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(Config.TIMEOUT_SOCKET, 1, 1f));
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(Config.TIMEOUT_SOCKET, 1, 1f));

        AppSingleton.getInstance(context).addToRequestQueue(jsonObjectRequest, "TAG_CREATE_ALBUMS");

    }

    /**
     * Example: status true with decrypted data {"album_id":12} stores "12" and passes the server
     * msg with code 0. Status false gives code 1 and skips the decrypt, and any exception gives
     * code -1.
     */
    private void parse(JSONObject jObject) {

        int _errorCode = 0;
        String _errorMessage = "";

        try {
            Log.e(tag, "response GetImagesAPI> " + jObject.toString());
            Boolean status = jObject.getBoolean("status");
            boolean is_logout = jObject.getBoolean("islogout");

            // Handled before msg and data are read, so the logout flag is acted on even when later
            // keys fail.
            Utils.authFailed(is_logout, context);

            _errorMessage = jObject.getString("msg");
            _errorCode = (status) ? 0 : 1;
            String data = "";
            if (status) {
                // the "data" payload arrives encrypted
                if (jObject.has("data")) {
                    data = EncryptDecrypt.decrypt(jObject.getString("data"));
                }
                // Decrypted text that is not a JSON object throws here, which gives code -1 and
                // leaves PREF_ALBUM_ID unchanged.
                JSONObject jsonObject = new JSONObject(data);
                // Without an album_id the call still reports success, and the stored id keeps its
                // earlier value.
                if (jsonObject.has("album_id")) {
                    String album_id = jsonObject.getString("album_id");
                    // Saved before doCallBack runs, so the listener can already read the new id
                    // from Pref.
                    Pref.setValue(context, "PREF_ALBUM_ID", album_id);
                }
            }

        } catch (Exception exception_parse) {
            _errorCode = -1;
            _errorMessage = "Exception :: " + getClass() + " :: parse() :: " + exception_parse.getLocalizedMessage();
            Log.e(getClass() + " :: Exception :: ", exception_parse.toString());
            Log.e(getClass() + " :: Exception :: ", exception_parse.toString());
        }

        // On success the listener gets the server's msg, not the album id.
        doCallBack(_errorCode, _errorMessage, _errorMessage);
    }

    /**
     * A code equal to Config.API_SUCCESS passes _errorValue; every other code passes
     * Config.API_FAIL with _errorMessage. Listener exceptions are logged and not rethrown.
     */
    private void doCallBack(int _errorCode, String _errorMessage, String _errorValue) {
        try {

            if (_errorCode == Config.API_SUCCESS) {
                responseListener.onResponse("TAG_CREATE_ALBUMS", Config.API_SUCCESS, _errorValue);
            } else if (_errorCode > Config.API_SUCCESS) {
                responseListener.onResponse("TAG_CREATE_ALBUMS", Config.API_FAIL, _errorMessage);
            } else {
                responseListener.onResponse("TAG_CREATE_ALBUMS", Config.API_FAIL, _errorMessage);
            }
        } catch (Exception exception_callBack) {
            Log.e(getClass() + " :: Exception :: ", exception_callBack.toString());
        }
    }

}
