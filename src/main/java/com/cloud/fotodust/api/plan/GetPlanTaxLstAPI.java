/*
 * Requests the tax breakdown for a plan purchase described by the caller's JSON body and returns
 * it as one TaxValueBean. execute() posts the body with the stored access token through the shared
 * Volley queue. parse() checks the status and logout flags, decrypts the "data" string, copies the
 * amount fields and builds one TaxValueListBean per entry of the "tax" array. Network failures
 * become localized messages. doCallBack() reports either the bean or a message to the
 * ResponseListener under "TAG_TAX_LIST", after execute() has returned.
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
import com.cloud.fotodust.bean.TaxValueBean;
import com.cloud.fotodust.bean.TaxValueListBean;
import com.cloud.fotodust.ui.Config;
import com.cloud.fotodust.ui.Pref;
import com.cloud.fotodust.ui.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetPlanTaxLstAPI {
    /**
     * Codes set by parse(). doCallBack() passes the bean only when the code equals
     * Config.API_SUCCESS, and sends the message for any other value.
     */
    private static final int SUCCESS = 0;
    private static final int FAILURE = 1;
    private static final int PARSE_ERROR = -1;

    private Context context;
    private String tag = this.getClass().getSimpleName();
    /**
     * Created once in the constructor and filled by parse(); this same object is what the listener
     * receives on success.
     */
    private TaxValueBean taxValueBean;
    private ArrayList<TaxValueListBean> taxValueListBeanArrayList;
    private JSONObject jsonObject;
    private ResponseListener responseListener;

    /**
     * jsonObject must be non-null, since it is logged through toString() here and posted as the
     * request body.
     */
    public GetPlanTaxLstAPI(Context context, JSONObject jsonObject,
                            ResponseListener responseListener) {
        this.context = context;
        this.jsonObject = jsonObject;
        this.responseListener = responseListener;
        taxValueBean = new TaxValueBean();
        taxValueListBeanArrayList = new ArrayList<>();
        Log.e(tag, "Params::: " + jsonObject.toString());
    }

    public void execute() {
        JsonObjectRequest postReq = new JsonObjectRequest(Request.Method.POST, Config.API_PLAN_TAX_LIST, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // A null response is dropped without calling the listener.
                if (response != null) {
                    try {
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
                String errMsg = "";
                // NoConnectionError is a subclass of Volley's NetworkError, so this check must
                // come before the NetworkError branch for a lost connection to get the
                // slow-internet message.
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
                // The token is read from preferences when Volley sends the request; if none is
                // stored, the Auth header is empty.
                map.put("Auth", Pref.getValue(context, "PREF_ACCESS_TOKEN", ""));
                return map;
            }
        };
        // One retry is allowed. With a multiplier of 1.0, Volley grows the timeout by its own
        // value, so T ms becomes 2T ms on the retry.
        postReq.setRetryPolicy(new DefaultRetryPolicy(Config.TIMEOUT_SOCKET,
                1, 1.0f));
        postReq.setRetryPolicy(new DefaultRetryPolicy(Config.TIMEOUT_SOCKET,
                1, 1.0f));
        AppSingleton.getInstance(context).addToRequestQueue(postReq,
                "TAG_TAX_LIST");
    }

    private void parse(JSONObject responseObject) {
        int status = PARSE_ERROR;
        String message = "";
        try {
            Log.e(tag, "response GetPlanLstAPI> " + responseObject.toString());

            // A missing status, islogout or msg key throws and ends in the catch as PARSE_ERROR.
            // islogout is passed to Utils.authFailed before msg is read.
            boolean success = responseObject.getBoolean("status");
            boolean isLogout = responseObject.getBoolean("islogout");
            Utils.authFailed(isLogout, context);
            message = responseObject.getString("msg");
            if (success) {
                status = SUCCESS;
                String data = "";
                // An absent data key leaves an empty string, which the JSONObject constructor
                // below rejects, so such a reply is reported as PARSE_ERROR.
                if (responseObject.has("data"))
                    data = EncryptDecrypt.decrypt(responseObject.getString("data"));

                JSONObject dataJsonObject = new JSONObject(data);

                // Each amount field is optional and left at the bean's default when absent.
                // Android's org.json getString converts numbers to text, so "total_amount": 118 is
                // stored as "118".
                if (dataJsonObject.has("currency"))
                    taxValueBean.currency = dataJsonObject.getString("currency");

                if (dataJsonObject.has("discount_title"))
                    taxValueBean.discount_title = dataJsonObject.getString("discount_title");

                if (dataJsonObject.has("main_amount"))
                    taxValueBean.main_amount = dataJsonObject.getString("main_amount");

                if (dataJsonObject.has("discounted_amount"))
                    taxValueBean.discounted_amount = dataJsonObject.getString("discounted_amount");

                if (dataJsonObject.has("total_amount"))
                    taxValueBean.total_amount = dataJsonObject.getString("total_amount");

                // Trace: {"tax":[{"type":"a","value":"5"}]} adds one row with tax_type "a" and
                // value "5", leaving tax_name and tax_value at their defaults. "type" is the one
                // key stored under a different field name.
                if (dataJsonObject.has("tax")) {
                    JSONArray jsonArray = dataJsonObject.getJSONArray("tax");
                    if (jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                            TaxValueListBean taxValueListBean = new TaxValueListBean();

                            if (jsonObject2.has("type"))
                                taxValueListBean.tax_type = jsonObject2.getString("type");

                            if (jsonObject2.has("tax_name"))
                                taxValueListBean.tax_name = jsonObject2.getString("tax_name");

                            if (jsonObject2.has("value"))
                                taxValueListBean.value = jsonObject2.getString("value");

                            if (jsonObject2.has("tax_value"))
                                taxValueListBean.tax_value = jsonObject2.getString("tax_value");
                            // Rows are appended in array order. A malformed entry throws, and the
                            // whole reply becomes PARSE_ERROR.
                            taxValueBean.taxValueListBeans.add(taxValueListBean);
                        }

                    }
                }
            } else status = FAILURE;

        } catch (Exception e) {
            status = PARSE_ERROR;
            message = "Exception :: " + getClass() + " :: parse() :: "
                    + e.getLocalizedMessage();
            Log.e(getClass() + " :: Exception :: ", e.toString());
            Log.e(getClass() + " :: Exception :: ", e.toString());
        }
        // The bean is passed on every path, but doCallBack() forwards it only when the status
        // equals Config.API_SUCCESS.
        doCallBack(status, message, taxValueBean);
    }

    private void doCallBack(int status, String message,
                            TaxValueBean taxValueBean) {
        try {
            // Both failure branches send Config.API_FAIL with the message. An exception raised by
            // the listener is logged here and does not propagate back into Volley's callback.
            if (status == Config.API_SUCCESS) {
                responseListener.onResponse("TAG_TAX_LIST", Config.API_SUCCESS, taxValueBean);
            } else if (status > Config.API_SUCCESS) {
                responseListener.onResponse("TAG_TAX_LIST", Config.API_FAIL, message);
            } else responseListener.onResponse("TAG_TAX_LIST", Config.API_FAIL, message);
        } catch (Exception e) {
            Log.e(getClass() + " :: Exception :: ", e.toString());
        }
    }
}
