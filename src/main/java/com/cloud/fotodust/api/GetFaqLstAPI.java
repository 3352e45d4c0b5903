/*
 * Posts a request body to the FAQ endpoint through the shared Volley queue and reports the outcome
 * to a ResponseListener under the tag "TAG_FAQ". execute builds the request with an auth header
 * and queues it. On a reply, the success listener hands the JSON to parse, which checks the status
 * flags, decrypts the "data" field, turns each "faq" entry into a SubTopicBean and ends in
 * doCallBack. Transport errors skip parse and go straight to doCallBack with a localized message.
 * The listener therefore gets either the bean list with Config.API_SUCCESS or a message string
 * with Config.API_FAIL.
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
import com.cloud.fotodust.bean.SubTopicBean;
import com.cloud.fotodust.ui.Config;
import com.cloud.fotodust.ui.Pref;
import com.cloud.fotodust.ui.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetFaqLstAPI {

    private Context context;
    private String tag = getClass().getSimpleName();
    private ResponseListener responseListener;
    /**
     * Request body sent by execute; the error listener below sets this field to null.
     */
    private JSONObject jsonObject;
    /**
     * Created once in the constructor, so every parse on the same instance appends to this list
     * instead of replacing it.
     */
    private ArrayList<SubTopicBean> subTopicBeanArrayList;

    public GetFaqLstAPI(Context context, JSONObject jsonObject, ResponseListener responseListener) {
        this.context = context;
        this.jsonObject = jsonObject;
        this.responseListener = responseListener;
        subTopicBeanArrayList = new ArrayList<>();
        // toString is called on the body here, so a null jsonObject fails at construction with a
        // NullPointerException.
        Log.e(tag, "Params::: " + jsonObject.toString());
    }

    /**
     * Builds and queues the request and returns; results reach the ResponseListener later through
     * the listeners below, not through a return value.
     */
    public void execute() {
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.POST, Config.API_FAQ, jsonObject, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {

                // A null reply produces no callback at all.
                if (response != null) {
                    JSONObject jsonObject = null;
                    try {

                        // The reply is copied by re-serialising it; a failure here is reported as
                        // Config.API_FAIL carrying the exception message.
                        jsonObject = new JSONObject(response.toString());
                        parse(jsonObject);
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
                // This is the outer field, not a local, so a later execute on this same instance
                // would post a null body.
                jsonObject = null;
                // Starts from a generic message and replaces it by error subtype; TimeoutError and
                // NoConnectionError share one two-line message, and any unlisted subtype keeps the
                // generic text.
                String errMsg = context.getResources().getString(R.string.something_went_wrong);
                if ((error instanceof TimeoutError) || (error instanceof NoConnectionError)) {
                    errMsg = context.getResources().getString(R.string.slow_internet)
                            .concat("\n")
                            .concat(context.getResources().getString(R.string.internet_connection));
                } else if (error instanceof AuthFailureError) {
                    errMsg = context.getResources().getString(R.string.authentication_failed);
                } else if (error instanceof ServerError) {
                    errMsg = context.getResources().getString(R.string.server_error);
                } else if (error instanceof NetworkError) {
                    // NoConnectionError extends NetworkError in Volley, so it is already handled
                    // by the first branch; only other network errors reach this one.
                    errMsg = context.getResources().getString(R.string.network_error);
                } else if (error instanceof ParseError) {
                    errMsg = context.getResources().getString(R.string.parsing_error);
                }

                Log.e(tag, " Error: " + error.getMessage());

                doCallBack(Config.API_FAIL, errMsg, null);
            }
        }) {
            // Volley calls this when sending, so the token is read from preferences at send time;
            // with no saved token the header value is an empty string.
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Auth", Pref.getValue(context, "PREF_ACCESS_TOKEN", ""));
                return headers;
            }
        };
        // Timeout comes from Config.TIMEOUT_SOCKET, with Volley's default retry count and backoff
        // multiplier.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(Config.TIMEOUT_SOCKET, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(Config.TIMEOUT_SOCKET,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppSingleton.getInstance(context).addToRequestQueue(jsonObjectRequest, "TAG_FAQ");
    }

    /**
     * statusCode ends as 0 once status, islogout and msg are all read, 1 when status is false, and
     * -1 on any exception; every path then makes exactly one doCallBack call.
     */
    private void parse(JSONObject response) {

        int statusCode = -5;
        String msg = null;
        boolean status = false;
        boolean islogout = false;
        String string_data = "";

        try {
            Log.e(tag, "response GetGroupListAPI> " + response.toString());

            status = response.getBoolean("status");
            islogout = response.getBoolean("islogout");
            // Runs before msg is read, so the logout flag is acted on even if a later field is
            // missing and the call then fails.
            Utils.authFailed(islogout, context);

            msg = response.getString("msg");
            statusCode = 0;

            if (status) {
                // Without "data", string_data stays empty, new JSONObject("") throws, and the
                // reply is reported as a failure with statusCode -1.
                if (response.has("data")) {
                    String data = response.getString("data");
                    string_data = EncryptDecrypt.decrypt(data);
                }

                JSONObject jsonObject = new JSONObject(string_data);
                // A missing or empty "faq" array still counts as success and yields an empty list.
                if (jsonObject.has("faq")) {
                    JSONArray jsonArray = jsonObject.getJSONArray("faq");
                    if (jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            SubTopicBean bean = new SubTopicBean();
                            // Each key is optional; an absent one leaves that bean field at its
                            // default.
                            if (object.has("faq_id")) {
                                bean.topic_id = object.getInt("faq_id");
                            }
                            if (object.has("question")) {
                                bean.topic_que = object.getString("question");
                            }
                            if (object.has("answer")) {
                                bean.topic_ans = object.getString("answer");
                            }
                            // If an entry fails partway through the loop, the beans added before
                            // it stay in the list while the callback reports failure.
                            subTopicBeanArrayList.add(bean);
                        }
                    }
                }


            } else {
                statusCode = 1;
            }


        } catch (Exception e) {
            statusCode = -1;
            // Replaces the server's msg, so after an exception the listener receives this class
            // name and exception text.
            msg = "Exception :: " + getClass() + " :: parse()" + " :: " + e.getLocalizedMessage();
            Log.e(getClass() + " :: Exception :: ", e.toString());
            Log.e(getClass() + " :: Exception :: ", e.toString());
        }

        // The list is passed on every path, but doCallBack forwards it only on success.
        doCallBack(statusCode, msg, subTopicBeanArrayList);
    }

    /**
     * Only a code equal to Config.API_SUCCESS sends the list; the greater and lesser branches both
     * send Config.API_FAIL with msg. Any exception thrown by the listener is caught and logged
     * here.
     */
    private void doCallBack(int statusCode, String msg, ArrayList<SubTopicBean> subTopicBeanArrayList) {
        try {
            if (statusCode == Config.API_SUCCESS) {
                responseListener.onResponse("TAG_FAQ", Config.API_SUCCESS, subTopicBeanArrayList);
            } else if (statusCode > Config.API_SUCCESS) {
                responseListener.onResponse("TAG_FAQ", Config.API_FAIL, msg);
            } else {
                responseListener.onResponse("TAG_FAQ", Config.API_FAIL, msg);
            }
        } catch (Exception e) {
            Log.e(getClass() + " :: Exception :: ", e.toString());
        }
    }
}
