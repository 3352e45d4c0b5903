/*
 * Requests a payment token for an order and returns the order details to a ResponseListener under
 * "TAG_GENRATE_TOKEN". execute() posts the constructor's parameters with an auth header through
 * the shared request queue. parse() checks the status flags, decrypts the "data" string and copies
 * token, orderId, orderAmount and orderCurrency into the OrderBean made in the constructor.
 * doCallBack() then sends that bean on success or a message on failure, while network errors
 * bypass parse() and report a localized message.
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
import com.cloud.fotodust.bean.OrderBean;
import com.cloud.fotodust.bean.TaxValueBean;
import com.cloud.fotodust.ui.Config;
import com.cloud.fotodust.ui.Pref;
import com.cloud.fotodust.ui.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GenrateTokenAPI {
    private String tag = getClass().getSimpleName();

    private Context context;
    private JSONObject jsonObject;
    private ResponseListener responseListener;

    private TaxValueBean taxValueBean;
    /**
     * Filled in place by parse() and passed as the success payload. It is created once, so a field
     * set by an earlier reply stays when a later reply omits it.
     */
    private OrderBean orderBean;


    /**
     * jsonObject must be non-null, since it is logged at once and later used as the POST body.
     */
    public GenrateTokenAPI(Context context, JSONObject jsonObject, ResponseListener responseListener) {
        this.context = context;
        this.jsonObject = jsonObject;
        this.responseListener = responseListener;

        this.taxValueBean = new TaxValueBean();
        this.orderBean = new OrderBean();

        Log.e(tag, "Params::: " + jsonObject.toString());
    }

    public void execute() {
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, Config.API_PLAN_GENRATE_TOKEN, jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // A null response produces no callback.
                        if (response != null) {
                            try {
                                // parse() catches its own exceptions, so this catch mainly covers
                                // copying the response; the failure is reported with no bean.
                                JSONObject mainResponse = new JSONObject(response.toString());
                                parse(mainResponse);
                            } catch (Exception e) {
                                e.printStackTrace();
                                doCallBack(Config.API_FAIL, e.getMessage(), null);
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                volleyError.printStackTrace();
                VolleyLog.e(tag, "Error: " + volleyError.toString());

                // Clears the stored parameters after an error.
                jsonObject = null;

                String errorMsg;
                // NoConnectionError is a Volley subclass of NetworkError, so it is tested before
                // NetworkError; anything unmatched gets the generic message.
                if (volleyError instanceof TimeoutError || volleyError instanceof NoConnectionError)
                    errorMsg = context.getResources().getString(R.string.slow_internet) + "\n" + context.getResources().getString(R.string.internet_connection);
                else if (volleyError instanceof AuthFailureError)
                    errorMsg = context.getResources().getString(R.string.authentication_failed);
                else if (volleyError instanceof ServerError)
                    errorMsg = context.getResources().getString(R.string.server_error);
                else if (volleyError instanceof NetworkError)
                    errorMsg = context.getResources().getString(R.string.network_error);
                else if (volleyError instanceof ParseError)
                    errorMsg = context.getResources().getString(R.string.parsing_error);
                else
                    errorMsg = context.getResources().getString(R.string.something_went_wrong);

                Log.e(tag, " Error: " + volleyError.getMessage());
                doCallBack(Config.API_FAIL, errorMsg, null);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<>();

                // An empty string is sent as the Auth value when no token is stored.
                String access_token = Pref.getValue(context, "PREF_ACCESS_TOKEN", "");

                params.put("Auth", access_token);
                return params;
            }
        };

        // Allows one retry, with the timeout scaled by the backoff multiplier; the second call
        // sets the same policy again.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(Config.TIMEOUT_SOCKET,
                1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(Config.TIMEOUT_SOCKET,
                1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        AppSingleton.getInstance(context).addToRequestQueue(jsonObjectRequest,
                "TAG_GENRATE_TOKEN");
    }

    /**
     * Result code is 0 for a true status, 1 for false, and -1 when a read or decryption throws; in
     * the last case msg is replaced with the exception text.
     */
    private void parse(JSONObject response) {
        int resultCode;
        String msg;
        try {
            Log.e(tag, "response GetPlanLstAPI> " + response.toString());

            boolean status = response.getBoolean("status");
            // A missing "status" or "islogout" makes getBoolean throw, giving code -1.
            boolean logout = response.getBoolean("islogout");
            // Called before the status branch, so it sees the logout flag whatever the status.
            Utils.authFailed(logout, context);
            msg = response.getString("msg");

            if (status) {
                resultCode = 0;

                // No "data" key leaves an empty string, which new JSONObject() rejects, so a true
                // status without data ends as -1.
                String strResult = "";
                if (response.has("data")) {
                    strResult = response.getString("data");
                    strResult = EncryptDecrypt.decrypt(strResult);
                }

                JSONObject objToken = new JSONObject(strResult);

                // Each key is optional; an absent one keeps the bean's current value.
                if (objToken.has("token")) {
                    orderBean.token = objToken.getString("token");
                }

                if (objToken.has("orderId")) {
                    orderBean.orderId = objToken.getString("orderId");
                }

                if (objToken.has("orderAmount")) {
                    // getString also returns numbers as text, so a numeric amount such as 499.5
                    // arrives as "499.5".
                    orderBean.orderAmount = objToken.getString("orderAmount");
                }

                if (objToken.has("orderCurrency")) {
                    orderBean.orderCurrency = objToken.getString("orderCurrency");
                }

            } else resultCode = 1;
        } catch (Exception e) {
            // Order fields read before the failure stay in orderBean, which is still handed to
            // doCallBack().
            resultCode = -1;
            msg = "Exception :: " + getClass() + " :: parse() :: " + e.getLocalizedMessage();
            Log.e(getClass() + " :: Exception :: ", e.toString());
            Log.e(getClass() + " :: Exception :: ", e.toString());
        }
        doCallBack(resultCode, msg, orderBean);
    }

    /**
     * Only a code equal to Config.API_SUCCESS delivers the bean; the other two branches both send
     * API_FAIL with msg.
     */
    private void doCallBack(int result_code, String msg, OrderBean orderBean) {
        try {
            if (result_code == Config.API_SUCCESS) {
                responseListener.onResponse("TAG_GENRATE_TOKEN", Config.API_SUCCESS, orderBean);
            } else if (result_code > Config.API_SUCCESS) {
                responseListener.onResponse("TAG_GENRATE_TOKEN", Config.API_FAIL, msg);
            } else {
                responseListener.onResponse("TAG_GENRATE_TOKEN", Config.API_FAIL, msg);
            }
        } catch (Exception e) {
            // Listener exceptions are logged, not rethrown.
            Log.e(getClass() + " :: Exception :: ", e.toString());
        }
    }
}
