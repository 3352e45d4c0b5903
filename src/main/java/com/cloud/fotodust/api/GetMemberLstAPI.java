/*
 * Loads a list of members from the server through an authenticated Volley POST and returns them as
 * MemberList objects. execute() queues the request. Volley then calls either the success listener,
 * which copies the response into parse(), or the error listener, which maps the error type to a
 * localised message. parse() decrypts the data field and reads its user_list array, building one
 * MemberList per element and copying only the fields that are present. doCallBack() hands either
 * the list or a message to the ResponseListener under "TAG_GET_MEMBER_LIST".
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
import com.cloud.fotodust.bean.MemberList;
import com.cloud.fotodust.ui.Config;
import com.cloud.fotodust.ui.Pref;
import com.cloud.fotodust.ui.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetMemberLstAPI {
    /**
     * Members accumulate here across parse() runs, since nothing clears the list; the listener
     * receives this list object itself.
     */
    private ArrayList<MemberList> memberListArrayList;
    private Context context;
    private JSONObject jsonObject = null;
    private ResponseListener responseListener;
    private String tag = getClass().getSimpleName();

    /**
     * constructor
     */
    public GetMemberLstAPI(Context context, JSONObject jsonObject, ResponseListener responseListener) {
        this.context = context;
        this.jsonObject = jsonObject;
        this.responseListener = responseListener;
        memberListArrayList = new ArrayList<>();
        // Logs the request body; passing a null jsonObject throws here.
        Log.e(tag, "Params::: " + jsonObject.toString());
    }

    /**
     * execute the API
     */
    public void execute() {
        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST,
                Config.API_GET_MEMBER_LIST, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // A null response produces no callback at all.
                if (response != null) {
                    try {
                        // A copy of the response is parsed. If the copy fails, the exception
                        // message is reported with API_FAIL and no list.
                        JSONObject object = new JSONObject(response.toString());
                        parse(object);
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
                String errorMsg;
                // Because NoConnectionError is a subclass of NetworkError in Volley, this test has
                // to come before the NetworkError one.
                if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                    errorMsg = context.getResources().getString(R.string.slow_internet) + "\n" + context.getResources().getString(R.string.internet_connection);
                } else if (error instanceof AuthFailureError) {
                    errorMsg = context.getResources().getString(R.string.authentication_failed);
                } else if (error instanceof ServerError) {
                    errorMsg = context.getResources().getString(R.string.server_error);
                } else if (error instanceof NetworkError) {
                    errorMsg = context.getResources().getString(R.string.network_error);
                } else if (error instanceof ParseError) {
                    errorMsg = context.getResources().getString(R.string.parsing_error);
                } else {
                    errorMsg = context.getResources().getString(R.string.something_went_wrong);
                }
                Log.e(tag, " Error: " + error.getMessage());
                doCallBack(Config.API_FAIL, errorMsg, null);
            }
        }) {
            /**
             * Passing some request headers
             * */
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                // Read when Volley asks for headers at send time, so the header carries whatever
                // token is stored at that moment.
                headers.put("Auth", Pref.getValue(context, "PREF_ACCESS_TOKEN", ""));
                return headers;
            }
        };

        // One retry with a multiplier of 1: the retry waits twice the first timeout, for example
        // 20000 ms after a 10000 ms first attempt.
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(Config.TIMEOUT_SOCKET, 1, 1f));
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(Config.TIMEOUT_SOCKET, 1, 1f));
        AppSingleton.getInstance(context).addToRequestQueue(jsonRequest, "TAG_GET_MEMBER_LIST");
    }

    /**
     * Getting server response string
     * @param obj server response
     */
    private void parse(JSONObject obj) {
        String message;
        // Left at 0 on success, set to 1 when status is false, and set to -1 by the catch block.
        int resultCode = 0;
        try {
            Log.e(tag, "response GetMemberListAPI> " + obj.toString());

            boolean status = obj.getBoolean("status");
            // Both flags are required. If either is missing or not a boolean, the call ends with
            // code -1 before any member is read.
            boolean isAuthFail = obj.getBoolean("islogout");

            // The logout flag is handed over before status is checked, so it takes effect on
            // failed calls too.
            Utils.authFailed(isAuthFail, context);
            message = obj.getString("msg");
            if (status) {
                String data = "";
                if (obj.has("data")) {
                    data = obj.getString("data");
                    // The payload is encrypted and must be decrypted into JSON text first.
                    data = EncryptDecrypt.decrypt(data);
                }

                // an empty payload fails here and is reported as an exception
                JSONObject jsonObject = new JSONObject(data);
                // A payload without user_list is still a success, and the listener gets an empty
                // list.
                if (jsonObject.has("user_list")){
                    JSONArray jsonArray = jsonObject.getJSONArray("user_list");
                    if (jsonArray.length()>0){
                        for (int i=0; i<jsonArray.length(); i++){
                            // An element that is not a JSON object throws and fails the whole call
                            // with -1, while the members already built stay in the list.
                            JSONObject object = jsonArray.getJSONObject(i);
                            MemberList member = new MemberList();

                            // Each field is optional; an absent key leaves that MemberList field
                            // unassigned here.
                            if (object.has("_id")){
                                // The server's _id key is stored as member_id.
                                member.member_id = object.getString("_id");
                            }

                            if (object.has("firstName")){
                                member.firstName = object.getString("firstName");
                            }

                            if (object.has("lastName")){
                                member.lastName = object.getString("lastName");
                            }

                            if (object.has("profile_pic")){
                                member.profile_pic = object.getString("profile_pic");
                            }

                            if (object.has("email")){
                                member.email = object.getString("email");
                            }

                            if (object.has("mobile")){
                                member.mobile = object.getString("mobile");
                            }

                            // Members are added in array order, so the list keeps the server's
                            // ordering.
                            memberListArrayList.add(member);
                        }
                    }
                }
            } else {
                // When status is false, no members are read and the server's msg becomes the
                // failure text.
                resultCode = 1;
            }
        } catch (Exception e) {
            resultCode = -1;
            message = "Exception :: " + getClass() + " :: parse() :: " + e.getLocalizedMessage();
            Log.e(getClass() + " :: Exception :: ", e.toString());
            Log.e(getClass() + " :: Exception :: ", e.toString());
        }
        // The list is passed on every path, but doCallBack forwards it only when resultCode equals
        // Config.API_SUCCESS.
        doCallBack(resultCode, message, memberListArrayList);
    }

    /**
     * Calling back
     * @param resultCode result of the call
     * @param message message for failures
     * @param memberList members for success
     */
    private void doCallBack(int resultCode, String message, ArrayList<MemberList> memberList) {
        try {
            if (resultCode == Config.API_SUCCESS) {
                // A success sends memberList, and any other code sends message with API_FAIL.
                responseListener.onResponse("TAG_GET_MEMBER_LIST", Config.API_SUCCESS, memberList);
            } else if (resultCode > Config.API_SUCCESS) { // for all server response
                responseListener.onResponse("TAG_GET_MEMBER_LIST", Config.API_FAIL, message);
            } else {
                responseListener.onResponse("TAG_GET_MEMBER_LIST", Config.API_FAIL, message);
            }
        } catch (Exception e) {
            // An exception from the listener stops here after being logged.
            Log.e(this.getClass() + " :: Exception :: ", e.toString());
        }
    }
}
