/*
 * Fetches the subscription plans for the caller's request body and returns them as a three-level
 * tree. execute() queues an authenticated POST on the shared Volley queue. A reply is copied into
 * a new JSONObject and handed to parse(), which checks the status and logout flags, decrypts the
 * "data" string and walks the subscription, package and nested package arrays. Transport errors
 * are mapped to localized strings instead. Every outcome ends in doCallBack(), which reports to
 * the ResponseListener under "TAG_PLAN_LIST" after execute() has returned.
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
import com.cloud.fotodust.bean.PlanDetailBean;
import com.cloud.fotodust.bean.PlanListBean;
import com.cloud.fotodust.bean.PremiumPlan;
import com.cloud.fotodust.ui.Config;
import com.cloud.fotodust.ui.Pref;
import com.cloud.fotodust.ui.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Posts to the subscription list endpoint and hands the listener a list of PlanListBean. Each
 * PlanListBean holds its PlanDetailBean packages, and each package holds its PremiumPlan
 * sub-packages. Results gather in an instance field that is renewed for each response, so a second
 * execute() on the same instance does not append to the first result.
 */
public class GetPlanLstAPI {
    /**
     * Internal status codes set by parse(). doCallBack() compares them with Config.API_SUCCESS,
     * and any value that does not equal it is sent to the listener as Config.API_FAIL with the
     * message.
     */
    private static final int SUCCESS = 0;
    private static final int FAILURE = 1;
    private static final int PARSE_ERROR = -1;

    private Context context;
    private String tag = this.getClass().getSimpleName();
    /**
     * The list that parse() fills and that doCallBack() hands to the listener on success.
     */
    private ArrayList<PlanListBean> planListBeanArrayList;
    private ArrayList<PlanDetailBean> planDetailBeanArrayList;
    private ArrayList<PremiumPlan> premiumPlanArrayList;
    private JSONObject jsonObject;
    private ResponseListener responseListener;

    /**
     * jsonObject must not be null: the constructor logs it through toString(), and execute() sends
     * it as the POST body.
     */
    public GetPlanLstAPI(Context context, JSONObject jsonObject,
                         ResponseListener responseListener) {
        this.context = context;
        this.jsonObject = jsonObject;
        this.responseListener = responseListener;
        planListBeanArrayList = new ArrayList<>();
        planDetailBeanArrayList = new ArrayList<>();
        premiumPlanArrayList = new ArrayList<>();
        Log.e(tag, "Params::: " + jsonObject.toString());
    }

    public void execute() {
        JsonObjectRequest postReq = new JsonObjectRequest(Request.Method.POST, Config.API_GET_PLAN_LIST, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // A null response stops here without any callback, so the listener hears nothing
                // for it.
                if (response != null) {
                    try {
                        // parse() catches its own exceptions, so this catch only reports failures
                        // thrown outside it, passing the exception text as the message with
                        // Config.API_FAIL.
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
                // The order of these checks matters. NoConnectionError extends Volley's
                // NetworkError, so it must be matched before the NetworkError branch to get the
                // slow-connection message. Any unlisted VolleyError subtype falls through to the
                // generic message.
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
                // Volley calls getHeaders() when the request is sent, so the stored access token
                // is read at that moment. A missing token yields an empty Auth value, not an
                // absent header.
                map.put("Auth", Pref.getValue(context, "PREF_ACCESS_TOKEN", ""));
                return map;
            }
        };
        // One retry is allowed. Volley adds the current timeout multiplied by 1.0 to itself, so a
        // first attempt of T ms is followed by a retry of 2T ms.
        postReq.setRetryPolicy(new DefaultRetryPolicy(Config.TIMEOUT_SOCKET,
                1, 1.0f));
        postReq.setRetryPolicy(new DefaultRetryPolicy(Config.TIMEOUT_SOCKET,
                1, 1.0f));
        // The queue tag and the key given to the listener are the same literal, "TAG_PLAN_LIST".
        AppSingleton.getInstance(context).addToRequestQueue(postReq,
                "TAG_PLAN_LIST");
    }

    private void parse(JSONObject responseObject) {
        int status = PARSE_ERROR;
        String message = "";
        planListBeanArrayList = new ArrayList<>();
        try {
            Log.e(tag, "response GetPlanLstAPI> " + responseObject.toString());

            // status, islogout and msg are read with getters that throw when the key is absent, so
            // any missing key ends in the catch with PARSE_ERROR. Utils.authFailed runs before msg
            // is read, so the logout check happens even if msg turns out to be missing.
            boolean success = responseObject.getBoolean("status");
            boolean isLogout = responseObject.getBoolean("islogout");
            Utils.authFailed(isLogout, context);
            message = responseObject.getString("msg");
            if (success) {
                status = SUCCESS;
                String data = "";
                // An absent data key leaves an empty string, and the JSONObject constructor below
                // throws on it. A reply marked successful without data is therefore reported as
                // PARSE_ERROR rather than as an empty success.
                if (responseObject.has("data"))
                    data = EncryptDecrypt.decrypt(responseObject.getString("data"));

                JSONObject dataJsonObject = new JSONObject(data);
                // If the decrypted object has no subscription key, or it is an empty array, status
                // stays SUCCESS and the listener receives an empty list.
                if (dataJsonObject.has("subscription")) {
                    JSONArray jsonArray = dataJsonObject.getJSONArray("subscription");
                    if (jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // Trace: data
                            // {"subscription":[{"subscription_id":3,"package":[{"_id":7,"package":[{"_id":9}]}]}]}
                            // gives one PlanListBean with plan_id 3. It holds one PlanDetailBean
                            // with plan_id 7, which holds one PremiumPlan with plan_id 9. Every
                            // other field keeps the bean's default.
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            PlanListBean planListBean = new PlanListBean();
                            // Each has() guard lets a key be absent. A key that is present with
                            // the wrong type still throws: a non-numeric subscription_id makes
                            // getInt fail, and the whole reply becomes PARSE_ERROR, with the
                            // listener receiving only the message. Note that subscription_id and
                            // heading are stored as plan_id and plan_name.
                            if (jsonObject.has("subscription_id"))
                                planListBean.plan_id = jsonObject.getInt("subscription_id");
                            if (jsonObject.has("heading"))
                                planListBean.plan_name = jsonObject.getString("heading");
                            if (jsonObject.has("volume"))
                                planListBean.volume = jsonObject.getString("volume");
                            if (jsonObject.has("ischeck"))
                                planListBean.ischeck = jsonObject.getString("ischeck");
                            // getJSONArray throws if "package" holds anything other than an array,
                            // including JSON null. One malformed subscription therefore fails the
                            // entire reply.
                            if (jsonObject.has("package")) {
                                JSONArray jsonArray1 = jsonObject.getJSONArray("package");
                                if (jsonArray1.length() > 0) {
                                    for (int j = 0; j < jsonArray1.length(); j++) {
                                        JSONObject jsonObject1 = jsonArray1.getJSONObject(j);
                                        PlanDetailBean planDetailBean = new PlanDetailBean();
                                        if (jsonObject1.has("_id"))
                                            planDetailBean.plan_id = jsonObject1.getInt("_id");
                                        if (jsonObject1.has("heading"))
                                            planDetailBean.plan_name = jsonObject1.getString("heading");
                                        if (jsonObject1.has("days"))
                                            planDetailBean.plan_days = jsonObject1.getString("days");
                                        if (jsonObject1.has("volume"))
                                            planDetailBean.plan_volume = jsonObject1.getString("volume");
                                        if (jsonObject1.has("amount"))
                                            planDetailBean.plan_amount = jsonObject1.getString("amount");
                                        if (jsonObject1.has("currency"))
                                            planDetailBean.currency = jsonObject1.getString("currency");
                                        if (jsonObject1.has("discount_label"))
                                            planDetailBean.discount_label = jsonObject1.getString("discount_label");
                                        if (jsonObject1.has("discounted_amount"))
                                            planDetailBean.discounted_amount = jsonObject1.getString("discounted_amount");
                                        if (jsonObject1.has("tax_with"))
                                            planDetailBean.tax_with = jsonObject1.getString("tax_with");

                                        // This nested key has the same name as the outer one, but
                                        // its entries become PremiumPlan objects attached to the
                                        // current package rather than further PlanDetailBean
                                        // entries.
                                        if (jsonObject1.has("package")) {
                                            JSONArray jsonArray2;
                                            jsonArray2 = jsonObject1.getJSONArray("package");
                                            if (jsonArray2.length() > 0) {
                                                for (int k = 0; k < jsonArray2.length(); k++) {
                                                    JSONObject jsonObject2 = jsonArray2.getJSONObject(k);
                                                    PremiumPlan premiumPlan = new PremiumPlan();

                                                    if (jsonObject2.has("_id"))
                                                        premiumPlan.plan_id = jsonObject2.getInt("_id");
                                                    if (jsonObject2.has("heading"))
                                                        premiumPlan.plan_name = jsonObject2.getString("heading");
                                                    if (jsonObject2.has("days"))
                                                        premiumPlan.plan_days = jsonObject2.getString("days");

                                                    if (jsonObject2.has("volume"))
                                                        premiumPlan.plan_volume = jsonObject2.getString("volume");

                                                    if (jsonObject2.has("amount"))
                                                        premiumPlan.plan_amount = jsonObject2.getString("amount");

                                                    if (jsonObject2.has("currency"))
                                                        premiumPlan.currency = jsonObject2.getString("currency");

                                                    if (jsonObject2.has("discounted_amount"))
                                                        premiumPlan.discounted_amount = jsonObject2.getString("discounted_amount");

                                                    if (jsonObject2.has("discount_label"))
                                                        premiumPlan.discount_label = jsonObject2.getString("discount_label");

                                                    if (jsonObject2.has("tax_with"))
                                                        premiumPlan.tax_with = jsonObject2.getString("tax_with");

                                                    // Premium plans are appended in array order, so the
                                                    // list on each package mirrors the server's order.
                                                    planDetailBean.perimumPlaList.add(premiumPlan);
                                                }
                                            }
                                        }

                                        // A package is attached to its subscription only after its
                                        // premium plans are filled. An exception while reading
                                        // them drops the package, but the catch fails the whole
                                        // reply anyway.
                                        planListBean.planDetailBeanArrayList.add(planDetailBean);
                                    }
                                }
                            }
                            // A subscription is appended only after all its nested levels are
                            // read, so the list keeps server order and holds only fully walked
                            // entries.
                            planListBeanArrayList.add(planListBean);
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
        // Called on every path out of parse(). The list is passed even on failure, but
        // doCallBack() forwards it only for an exact success status.
        doCallBack(status, message, planListBeanArrayList);
    }

    private void doCallBack(int status, String message,
                            ArrayList<PlanListBean> planListBeans) {
        try {
            // Both non-success branches send the same Config.API_FAIL result with the message.
            // Exceptions thrown inside the listener are logged and swallowed here.
            if (status == Config.API_SUCCESS) {
                responseListener.onResponse("TAG_PLAN_LIST", Config.API_SUCCESS, planListBeans);
            } else if (status > Config.API_SUCCESS) {
                responseListener.onResponse("TAG_PLAN_LIST", Config.API_FAIL, message);
            } else responseListener.onResponse("TAG_PLAN_LIST", Config.API_FAIL, message);
        } catch (Exception e) {
            Log.e(getClass() + " :: Exception :: ", e.toString());
        }
    }
}
