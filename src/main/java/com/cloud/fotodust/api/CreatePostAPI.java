/*
 * Creates a post by sending the caller's JSON as an authenticated POST to the group-post endpoint,
 * then reports success or failure once to a ResponseListener under the tag TAG_CREATE_POST.
 * execute() queues the request on the shared Volley queue. The success listener forwards the body
 * to parse(), which reads status, islogout and msg. The error listener maps Volley's error class
 * to a localized string. Both listeners end in doCallBack(), which picks the listener's result
 * code.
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

public class CreatePostAPI {

    /**
     * Used only for logging; callbacks carry TAG_CREATE_POST.
     */
    private String tag = getClass().getSimpleName();
    private Context context;
    private ResponseListener responseListener;
    /**
     * Holds the body to send until the error listener sets it to null.
     */
    private JSONObject jsonObject;

    /**
     * Init variables
     * set Params
     * @param context
     * @param jsonObject
     * @param responseListener
     */
    public CreatePostAPI(Context context, JSONObject jsonObject, ResponseListener responseListener){
        // jsonObject must be non-null, because the log call below invokes its toString().
        this.context = context;
        this.jsonObject = jsonObject;
        this.responseListener = responseListener;
        Log.e(tag, "Params::: "+jsonObject.toString());
    }

    /**
     * Calls the save-post API
     */
    public void execute(){
        // The constructor's JSON is sent unchanged as the POST body.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                Config.API_CREATE_GROUP_POST,
                jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // If Volley delivers null, the method returns without calling parse()
                            // or the listener.
                            if((response != null)){
                                // Copies the response through its text so that parse() gets its
                                // own JSONObject.
                                JSONObject jsonObject = new JSONObject(response.toString());
                                parse(jsonObject);
                            }

                        }catch (Exception e){
                            e.printStackTrace();
                            // An exception escaping parse() reaches the listener as API_FAIL with
                            // its message.
                            doCallBack(Config.API_FAIL, e.getMessage(), null);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                        VolleyLog.e(tag, "Error: " + error.toString());
                        // Leaves the instance without a body, so a repeated execute() on it would
                        // send null.
                        jsonObject = null;
                        String err_msg;
                        // Checked before NetworkError because Volley's NoConnectionError is a
                        // NetworkError subclass; in the other order, lost connections would get
                        // the generic network text.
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
                // The stored access token is fetched whenever Volley builds the headers, with an
                // empty string as the fallback.
                headers.put("Auth", Pref.getValue(context,"PREF_ACCESS_TOKEN",""));
                return headers;
            }
        };

        // Constructor arguments are the initial timeout, the number of retries and the backoff
        // multiplier.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(Config.TIMEOUT_SOCKET,
                1, // maxNumRetries = 0 means no retry
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Only this policy stays in effect because it overwrites the one above. No retry is made,
        // so an attempt that timed out after the server received it is not sent again.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(Config.TIMEOUT_SOCKET,
                0, // maxNumRetries = 0 means no retry
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The queue tag matches the tag handed to the listener in doCallBack().
        AppSingleton.getInstance(context).addToRequestQueue(jsonObjectRequest, "TAG_CREATE_POST");
    }

    /**
     * Parsing api response
     * @param jsnobject api response
     */
    private void parse(JSONObject jsnobject) {
        int resultCode;
        String message;
        try {
            Log.e(tag,"response CreateGroupPostAPI> " +jsnobject.toString());
            // getBoolean throws when status or islogout is absent, so a reply without either field
            // ends in the catch with resultCode -1.
            boolean status = jsnobject.getBoolean("status");
            Utils.authFailed(jsnobject.getBoolean("islogout"), context);
            message = jsnobject.getString("msg");
            // 0 = success, 1 = failure reported by the server
            resultCode = status ? 0 : 1;
        } catch (Exception e) {
            // -1 marks a failure while reading the reply, as opposed to the server's 1; both
            // become API_FAIL.
            resultCode = -1;
            message = "Exception :: " + getClass() + " :: parse() :: " + e.getLocalizedMessage();
            Log.e(getClass() + " :: Exception :: ", e.toString());
            Log.e(getClass() + " :: Exception :: ", e.toString());
        }

        // msg fills both arguments, so a successful call still delivers the server's message text
        // as its data.
        doCallBack(resultCode, message, message);
    }

    /**
     * Callback to success or failure
     * @param result_code result code
     * @param message message
     * @param data data
     */
    private void doCallBack(int result_code, String message, String data) {
        try {
            // Only an exact match with Config.API_SUCCESS counts as success; the two remaining
            // branches send the same API_FAIL call, whatever the code's sign.
            if (result_code == Config.API_SUCCESS)
                responseListener.onResponse("TAG_CREATE_POST", Config.API_SUCCESS, data);
            else if (result_code > Config.API_SUCCESS)
                responseListener.onResponse("TAG_CREATE_POST", Config.API_FAIL, message);
            else
                responseListener.onResponse("TAG_CREATE_POST", Config.API_FAIL, message);

        } catch (Exception e) {
            // Stops an exception thrown by the listener from propagating into the Volley response
            // callback.
            Log.e(getClass() + " :: Exception :: ", e.toString());
        }

    }

}
