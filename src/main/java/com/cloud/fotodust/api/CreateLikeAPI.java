/*
 * Posts a like, given as the caller's JSON, to the like endpoint through the shared Volley queue
 * with the stored access token, and reports one result to a ResponseListener under the tag
 * TAG_LIKE_POST. execute() builds and queues the request. Volley then calls the success listener,
 * which passes the body to parse(), or the error listener, which turns the error class into a
 * localized message. parse() checks only status and msg and returns no payload. Every result
 * reaches the listener through doCallBack().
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

public class CreateLikeAPI {

    /**
     * Log tag taken from the class name; it is separate from the TAG_LIKE_POST string sent to the
     * listener.
     */
    private String tag = getClass().getSimpleName();
    private Context context;
    private ResponseListener responseListener;
    /**
     * Body of the POST; the error listener sets it to null.
     */
    private JSONObject jsonObject;

    /**
     * jsonObject has to be non-null, since it is logged through toString() right away.
     */
    public CreateLikeAPI(Context context, JSONObject jsonObject, ResponseListener responseListener){
        this.context = context;
        this.jsonObject = jsonObject;
        this.responseListener = responseListener;
        Log.e(tag, "Params::: "+jsonObject.toString());
    }

    /**
     * Returns as soon as the request is queued; the listener is called later from a Volley
     * callback.
     */
    public void execute(){
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                Config.API_POST_LIKE,
                jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // With a null response, neither parse() nor the listener is called.
                            if((response != null)){
                                // parse() gets a fresh JSONObject built from the response text,
                                // not the object Volley delivered.
                                JSONObject jsonObject = new JSONObject(response.toString());
                                parse(jsonObject);
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                            // Failures in the copy or in parse() reach the listener as API_FAIL
                            // with the exception's message.
                            doCallBack(Config.API_FAIL, e.getMessage(), null);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                        VolleyLog.e(tag, "Error: " + error.toString());
                        // After an error the field is null, so calling execute() again on this
                        // instance would post a null body.
                        jsonObject = null;
                        String err_msg;
                        // Order matters: NoConnectionError extends NetworkError in Volley, so it
                        // is caught here with the slow-connection text before the NetworkError
                        // branch.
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
                // Reads the access token when Volley collects headers, and sends an empty string
                // if no token is stored.
                headers.put("Auth", Pref.getValue(context,"PREF_ACCESS_TOKEN",""));
                return headers;
            }
        };

        // Arguments are the initial timeout, the retry count and the backoff multiplier.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(Config.TIMEOUT_SOCKET,
                1, // maxNumRetries = 0 means no retry
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Supersedes the policy above, since Volley keeps only the last one. Retries must
        // be skipped, so a like that reached the server but timed out is not sent again.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(Config.TIMEOUT_SOCKET,
                0, // maxNumRetries = 0 means no retry
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // TAG_LIKE_POST also identifies this request to the listener in doCallBack().
        AppSingleton.getInstance(context).addToRequestQueue(jsonObjectRequest, "TAG_LIKE_POST");
    }

    private void parse(JSONObject jsnobject) {
        int resultCode;
        String message;
        try {
            Log.e(tag,"response CreateLikeAPI> " +jsnobject.toString());
            // A missing status, islogout or msg makes the getter throw, and the catch then sets
            // resultCode to -1.
            boolean status = jsnobject.getBoolean("status");
            Utils.authFailed(jsnobject.getBoolean("islogout"), context);
            message = jsnobject.getString("msg");
            // 0 = success, 1 = failure reported by the server
            resultCode = status ? 0 : 1;
        } catch (Exception e) {
            // Client-side parse failures use -1, which doCallBack() reports the same way as the
            // server's 1.
            resultCode = -1;
            message = "Exception :: " + getClass() + " :: parse() :: " + e.getLocalizedMessage();
            Log.e(getClass() + " :: Exception :: ", e.toString());
            Log.e(getClass() + " :: Exception :: ", e.toString());
        }

        // The same text goes in both message and data, so the listener sees msg whether the like
        // succeeded or failed.
        doCallBack(resultCode, message, message);
    }

    /**
     * Success is reported only when the code equals Config.API_SUCCESS, and then with data; every
     * other code is sent as API_FAIL with the message.
     */
    private void doCallBack(int resultCode, String message, String data) {
        try {
            if (resultCode == Config.API_SUCCESS)
                responseListener.onResponse("TAG_LIKE_POST", Config.API_SUCCESS, data);
            else if (resultCode > Config.API_SUCCESS)
                responseListener.onResponse("TAG_LIKE_POST", Config.API_FAIL, message);
            else
                responseListener.onResponse("TAG_LIKE_POST", Config.API_FAIL, message);

        } catch (Exception e) {
            // Catches exceptions thrown from the listener so that they stop here instead of inside
            // Volley's callback.
            Log.e(getClass() + " :: Exception :: ", e.toString());
        }

    }
}
