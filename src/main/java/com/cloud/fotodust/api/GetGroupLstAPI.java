/*
 * Posts a JSON request to the group-list endpoint and reports the result to a ResponseListener
 * under the tag TAG_GET_GROUP_LIST. A caller builds an instance with the request body and
 * listener, then calls execute(). execute() queues a Volley request whose success callback hands
 * the reply to parse(), and whose error callback turns the Volley error type into a localized
 * message. parse() checks the status flags, decrypts the data field and turns each group_list
 * entry into a GroupListBean kept in the instance's list. Success and failure paths both end in
 * doCallBack(), which sends either the list or a message to the listener.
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
import com.cloud.fotodust.bean.homeScreen.group.GroupListBean;
import com.cloud.fotodust.ui.Config;
import com.cloud.fotodust.ui.Pref;
import com.cloud.fotodust.ui.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetGroupLstAPI {

    private String tag = getClass().getSimpleName();

    private Context context;
    /**
     * Request body given to the JsonObjectRequest in execute(); the error callback later sets this
     * field to null.
     */
    private JSONObject jsonObject;
    private ResponseListener responseListener;
    /**
     * Filled by parse() and handed to the listener on success. It is created once per instance and
     * never cleared, so a second successful execute() on the same object appends to the earlier
     * items.
     */
    private ArrayList<GroupListBean> groupListBeanArrayList;

    public GetGroupLstAPI(Context context, JSONObject jsonObject, ResponseListener responseListener) {
        this.context = context;
        this.jsonObject = jsonObject;
        this.responseListener = responseListener;
        groupListBeanArrayList = new ArrayList<>();
        // jsonObject must be non-null, because its text is logged here before any request is
        // built.
        Log.e(tag, "Params::: " + jsonObject.toString());
    }

    /**
     * Builds the POST request and queues it. The outcome arrives later through one of the two
     * anonymous listeners and is never returned from this method.
     */
    public void execute() {
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, Config.API_GROUP_LIST, jsonObject,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // A null response skips parse(), so the listener gets no callback at
                            // all in that case.
                            if (response != null) {
                                JSONObject jsonObject = new JSONObject(response.toString());
                                parse(jsonObject);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Only exceptions raised outside parse()'s own catch, such as while
                            // copying the response, reach here; they report Config.API_FAIL with
                            // the exception message and no list.
                            doCallBack(Config.API_FAIL, e.getMessage(), null);
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                VolleyLog.e(tag, "Error: " + error.toString());
                // Clears only the stored field; the request already built keeps the body text it
                // took at construction.
                jsonObject = null;
                String msg;
                // Order matters here: Volley's NoConnectionError is a subclass of NetworkError, so
                // it must be tested before the NetworkError branch to get the connection message.
                // Timeouts and missing connections share one two-line message.
                if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                    msg = context.getResources().getString(R.string.slow_internet)
                            + "\n" + context.getResources().getString(R.string.internet_connection);

                } else if (error instanceof AuthFailureError) {
                    msg = context.getResources().getString(R.string.authentication_failed);

                } else if (error instanceof ServerError) {
                    msg = context.getResources().getString(R.string.server_error);

                } else if (error instanceof NetworkError) {
                    msg = context.getResources().getString(R.string.network_error);

                } else if (error instanceof ParseError) {
                    msg = context.getResources().getString(R.string.parsing_error);

                } else {
                    // Any other VolleyError subclass falls through to the generic message.
                    msg = context.getResources().getString(R.string.something_went_wrong);
                }

                Log.e(tag, " Error: " + error.getMessage());
                doCallBack(Config.API_FAIL, msg, null);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Auth", Pref.getValue(context, "PREF_ACCESS_TOKEN", ""));
                return headers;
            }
        };

        // Each attempt waits Config.TIMEOUT_SOCKET; retries and backoff use Volley's defaults, so
        // with one retry and a multiplier of 1 a timed-out attempt is retried once with double the
        // timeout.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                Config.TIMEOUT_SOCKET,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                Config.TIMEOUT_SOCKET,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Queued on the app-wide queue from AppSingleton under the same tag string that doCallBack
        // later passes to the listener.
        AppSingleton.getInstance(context).addToRequestQueue(jsonObjectRequest, "TAG_GET_GROUP_LIST");
    }

    /**
     * Turns the server reply into beans and picks the code for doCallBack. The code stays 0 when
     * status is true and parsing finishes, becomes 1 when status is false, and -1 when any read,
     * decryption or parse step throws.
     */
    private void parse(JSONObject jsonObject) {
        int statusCode = 0;
        String msg = "";
        try {
            Log.e(tag, "response GetGroupListAPI> " + jsonObject.toString());
            // status, islogout and msg are required keys: getBoolean and getString throw when one
            // is absent, which lands in the catch with code -1.
            boolean status = jsonObject.getBoolean("status");
            boolean islogout = jsonObject.getBoolean("islogout");
            // islogout goes to Utils.authFailed on every parsed reply, since this runs before
            // status is checked.
            Utils.authFailed(islogout, context);
            msg = jsonObject.getString("msg");
            if (status) {
                String dataObj = "";

                if (jsonObject.has("data")) {
                    dataObj = jsonObject.getString("data");
                    // The data field arrives as an encrypted string; its decrypted text must be a
                    // JSON object, or the next line throws and the catch reports failure.
                    dataObj = EncryptDecrypt.decrypt(dataObj);
                }

                JSONObject obj = new JSONObject(dataObj);

                // A missing group_list key or an empty array is not an error: parsing ends with an
                // empty list and the code left at 0.
                if (obj.has("group_list")) {
                    JSONArray groupListArray = obj.getJSONArray("group_list");

                    if (groupListArray.length() > 0) {
                        for (int i = 0; i < groupListArray.length(); i++) {
                            JSONObject groupObj = groupListArray.getJSONObject(i);
                            GroupListBean groupBean = new GroupListBean();

                            // Each field is copied only when its key is present, so an absent key
                            // leaves the bean's default. getInt accepts numeric strings but throws
                            // on other text, which aborts the whole parse. Example:
                            // {"group_id":7,"name":"Trip"} yields a bean with group_id 7 and name
                            // Trip, with every other field at its default.
                            if (groupObj.has("group_id")) {
                                groupBean.group_id = groupObj.getInt("group_id");
                            }
                            if (groupObj.has("admin_id")) {
                                groupBean.admin_id = groupObj.getInt("admin_id");
                            }
                            if (groupObj.has("admin_name")) {
                                groupBean.admin_name = groupObj.getString("admin_name");
                            }
                            if (groupObj.has("name")) {
                                groupBean.name = groupObj.getString("name");
                            }
                            if (groupObj.has("image")) {
                                groupBean.image = groupObj.getString("image");
                            }
                            if (groupObj.has("download_permission")) {
                                groupBean.download_permission = groupObj.getInt("download_permission");
                            }
                            if (groupObj.has("share_permission")) {
                                groupBean.share_permission = groupObj.getInt("share_permission");
                            }
                            if (groupObj.has("total_unread_post")) {
                                // The server key total_unread_post is stored in the bean's
                                // unread_post field.
                                groupBean.unread_post = groupObj.getInt("total_unread_post");
                            }

                            groupListBeanArrayList.add(groupBean);
                        }
                    }
                }
            } else {
                statusCode = 1;
            }

        } catch (Exception e) {
            // Beans added before the failing element stay in the list, and doCallBack receives -1
            // with this exception text in place of the server's msg.
            statusCode = -1;
            msg = "Exception :: " + getClass() + " :: parse() :: " + e.getLocalizedMessage();
            Log.e(getClass() + " :: Exception :: ", e.toString());
            Log.e(getClass() + " :: Exception :: ", e.toString());
        }

        doCallBack(statusCode, msg, groupListBeanArrayList);
    }

    /**
     * Maps the internal code to one listener call. A code equal to Config.API_SUCCESS delivers the
     * bean list. Every other code, above or below it, delivers Config.API_FAIL with msg.
     * Exceptions thrown by the listener are caught and logged here and never reach Volley.
     */
    private void doCallBack(int status, String msg, ArrayList<GroupListBean> groupListBeanArrayList) {
        try {
            if (status == Config.API_SUCCESS) {
                responseListener.onResponse("TAG_GET_GROUP_LIST", Config.API_SUCCESS, groupListBeanArrayList);

            } else if (status > Config.API_SUCCESS) {
                responseListener.onResponse("TAG_GET_GROUP_LIST", Config.API_FAIL, msg);

            } else {
                responseListener.onResponse("TAG_GET_GROUP_LIST", Config.API_FAIL, msg);
            }

        } catch (Exception e) {
            Log.e(getClass() + " :: Exception :: ", e.toString());
        }
    }

}
