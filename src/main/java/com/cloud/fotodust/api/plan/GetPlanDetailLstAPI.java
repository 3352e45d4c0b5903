/*
 * Sends the caller's JSON body as an authenticated POST to the plan detail list endpoint and
 * reports the outcome to a ResponseListener under the key "TAG_PLAN_DETAIL_LIST". execute() builds
 * the request and queues it on the app's shared Volley queue. A reply goes through parse(), which
 * checks the status and logout flags and decrypts the "data" payload. A transport failure is
 * turned into a localized message instead. Both paths end in doCallBack(), which runs after
 * execute() has returned: on success the listener gets the list field created in the constructor,
 * otherwise a message string.
 */
package com.cloud.fotodust.api.plan;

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
import com.cloud.fotodust.bean.PlanListDetailBean;
import com.cloud.fotodust.ui.Config;
import com.cloud.fotodust.ui.Pref;
import com.cloud.fotodust.ui.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GetPlanDetailLstAPI {
    /**
     * Internal status codes produced by parse(). doCallBack() compares them with
     * Config.API_SUCCESS, so any value that does not equal it is reported as a failure.
     */
    private static final int SUCCESS = 0;
    private static final int FAILURE = 1;
    private static final int PARSE_ERROR = -1;

    private Context context;
    private String tag = this.getClass().getSimpleName();
    private ArrayList<PlanListDetailBean> planListDetailBeanArrayList;
    private JSONObject jsonObject;
    private ResponseListener responseListener;

    /**
     * jsonObject must not be null: it is logged here through toString() and later becomes the POST
     * body.
     */
    public GetPlanDetailLstAPI(Context context, JSONObject jsonObject,
                               ResponseListener responseListener) {
        this.context = context;
        this.jsonObject = jsonObject;
        this.responseListener = responseListener;
        planListDetailBeanArrayList = new ArrayList<>();
        Log.e(tag, "Params::: " + jsonObject.toString());
    }

    public void execute() {
        // Only builds the request; nothing goes over the network until it is added to the queue at
        // the end of this method.
        JsonObjectRequest postReq = new JsonObjectRequest(Request.Method.POST, Config.API_GET_PLAN_DETAIL_LIST, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // A null response stops here, and the listener is never called for it.
                if (response != null) {
                    try {
                        // parse() catches its own exceptions, so this catch only sees failures
                        // thrown outside it. It passes the exception text with Config.API_FAIL.
                        JSONObject jsonObject = new JSONObject(response.toString());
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
                jsonObject = null;
                String errMsg = "";
                // TimeoutError and NoConnectionError must be tested before NetworkError. In
                // Volley, NoConnectionError is a subclass of NetworkError, so a later check would
                // give it the generic network message.
                if (error instanceof TimeoutError
                        || error instanceof NoConnectionError) {
                    errMsg = context.getResources().getString(
                            R.string.slow_internet)
                            + "\n"
                            + context.getResources().getString(
                            R.string.internet_connection);
                } else if (error instanceof AuthFailureError) {
                    errMsg = context.getResources().getString(
                            R.string.authentication_failed);
                } else if (error instanceof ServerError) {
                    errMsg = context.getResources().getString(
                            R.string.server_error);
                } else if (error instanceof NetworkError) {
                    errMsg = context.getResources().getString(
                            R.string.network_error);
                } else if (error instanceof ParseError) {
                    errMsg = context.getResources().getString(
                            R.string.parsing_error);
                } else {
                    errMsg = context.getResources().getString(
                            R.string.something_went_wrong);
                }
                Log.e(tag, " Error: " + error.getMessage());
                doCallBack(Config.API_FAIL, errMsg, null);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> map = new HashMap<>();
                // getHeaders() runs when Volley sends the request, so the token is read from
                // preferences at send time rather than at construction. If no token is stored, the
                // header value is empty.
                map.put("Auth", Pref.getValue(context, "PREF_ACCESS_TOKEN", ""));
                return map;
            }
        };
        // Allows one retry. With a backoff multiplier of 1.0, Volley adds the current timeout to
        // itself, so a first timeout of T ms becomes 2T on the retry.
        postReq.setRetryPolicy(new DefaultRetryPolicy(Config.TIMEOUT_SOCKET,
                1, 1.0f));
        postReq.setRetryPolicy(new DefaultRetryPolicy(Config.TIMEOUT_SOCKET,
                1, 1.0f));
        // The queue tag is the same string that doCallBack() passes to the listener as the request
        // key.
        AppSingleton.getInstance(context).addToRequestQueue(postReq,
                "TAG_PLAN_DETAIL_LIST");
    }

    private void parse(JSONObject responseObject) {
        int status = PARSE_ERROR;
        String message = "";
        try {
            Log.e(tag, "response GetFavouriteLstAPI> " + responseObject.toString());

            // getBoolean and getString throw when a key is absent or cannot be converted, which
            // sends control to the catch with PARSE_ERROR. islogout is read and passed to
            // Utils.authFailed before msg, so that check still runs when msg is missing.
            boolean success = responseObject.getBoolean("status");
            boolean isLogout = responseObject.getBoolean("islogout");
            Utils.authFailed(isLogout, context);
            message = responseObject.getString("msg");
            if (success) {
                status = SUCCESS;
                String data = "";
                // Without a data key the string stays empty, and the JSONObject constructor below
                // throws on it. A reply marked successful but lacking data is therefore reported
                // as PARSE_ERROR.
                if (responseObject.has("data"))
                    data = EncryptDecrypt.decrypt(responseObject.getString("data"));

                JSONObject dataJsonObject = new JSONObject(data);


            } else status = FAILURE;

        } catch (Exception e) {
            status = PARSE_ERROR;
            message = "Exception :: " + getClass() + " :: parse() :: "
                    + e.getLocalizedMessage();
            Log.e(getClass() + " :: Exception :: ", e.toString());
            Log.e(getClass() + " :: Exception :: ", e.toString());
        }
        // Reached on every path through parse(), so each parsed reply produces exactly one
        // doCallBack() call.
        doCallBack(status, message, planListDetailBeanArrayList);
    }

    private void doCallBack(int status, String message,
                            ArrayList<PlanListDetailBean> planListDetailBeanArrayList) {
        try {
            // Only an exact match with Config.API_SUCCESS passes the list. The other two branches
            // both report Config.API_FAIL with the message. An exception thrown by the listener
            // itself is logged here and not rethrown.
            if (status == Config.API_SUCCESS) {
                responseListener.onResponse("TAG_PLAN_DETAIL_LIST", Config.API_SUCCESS, planListDetailBeanArrayList);
            } else if (status > Config.API_SUCCESS) {
                responseListener.onResponse("TAG_PLAN_DETAIL_LIST", Config.API_FAIL, message);
            } else responseListener.onResponse("TAG_PLAN_DETAIL_LIST", Config.API_FAIL, message);
        } catch (Exception e) {
            Log.e(getClass() + " :: Exception :: ", e.toString());
        }
    }
}
