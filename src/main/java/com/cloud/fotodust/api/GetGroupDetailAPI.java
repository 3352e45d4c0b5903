/*
 * Fetches one group's details from Config.API_GET_GROUP_DETAIL and reports them to a
 * ResponseListener under "TAG_GROUP_DETAIL". execute queues an authenticated Volley POST. A
 * successful reply goes to parse, which decrypts the "data" payload into a GroupDetailBean holding
 * the ids, name, image, permissions and member list. As a side effect, parse also writes the
 * download and share permissions into preferences. Transport errors skip parse and are turned into
 * localized messages. Every reported outcome goes through doCallBack.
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
import com.cloud.fotodust.bean.GroupDetailBean;
import com.cloud.fotodust.bean.MemberList;
import com.cloud.fotodust.ui.Config;
import com.cloud.fotodust.ui.Pref;
import com.cloud.fotodust.ui.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetGroupDetailAPI {

    private Context context;
    private String tag = getClass().getSimpleName();
    private ResponseListener responseListener;
    /**
     * Body posted by execute; the error listener resets this field to null.
     */
    private JSONObject jsonObject;
    /**
     * Stays null until a successful parse creates it, and is replaced on each later successful
     * parse.
     */
    private GroupDetailBean groupDetailBean;

    public GetGroupDetailAPI(Context context, JSONObject jsonObject, ResponseListener responseListener) {
        this.context = context;
        this.jsonObject = jsonObject;
        this.responseListener = responseListener;
        // toString on the body means a null jsonObject fails here with a NullPointerException.
        Log.e(tag, "Params::: " + jsonObject.toString());
    }

    /**
     * Queues the request and returns immediately; the listener is notified later from the Volley
     * callbacks.
     */
    public void execute() {
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.POST, Config.API_GET_GROUP_DETAIL, jsonObject, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {

                // A null reply ends here without any callback.
                if (response != null) {
                    JSONObject jsonObject = null;
                    try {

                        // The reply is re-serialised into a new object; an exception here is
                        // reported as Config.API_FAIL with its message.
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
                // Assigns the outer field, so a second execute on this instance after an error
                // would post a null body.
                jsonObject = null;
                // Keeps the generic message unless a listed subtype matches; timeouts and
                // no-connection errors get the combined slow-internet text.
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
                    // Since NoConnectionError extends NetworkError, it has already been matched
                    // above; this branch only sees the other network errors.
                    errMsg = context.getResources().getString(R.string.network_error);
                } else if (error instanceof ParseError) {
                    errMsg = context.getResources().getString(R.string.parsing_error);
                }

                Log.e(tag, " Error: " + error.getMessage());

                doCallBack(Config.API_FAIL, errMsg, null);
            }
        }) {
            // Volley reads these headers at send time, so the current saved token is used, or an
            // empty string if none is stored.
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Auth", Pref.getValue(context, "PREF_ACCESS_TOKEN", ""));
                return headers;
            }
        };
        // Timeout from Config.TIMEOUT_SOCKET, with Volley's default retry count and backoff
        // multiplier.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(Config.TIMEOUT_SOCKET, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(Config.TIMEOUT_SOCKET,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppSingleton.getInstance(context).addToRequestQueue(jsonObjectRequest, "TAG_GROUP_DETAIL");
    }

    /**
     * statusCode becomes 0 once status, islogout and msg are read, 1 when status is false, and -1
     * on any exception; exactly one doCallBack follows.
     */
    private void parse(JSONObject response) {

        int statusCode = -5;
        String msg = null;
        boolean status = false;
        boolean islogout = false;
        String string_data = "";

        try {
            Log.e(tag, "response GetGroupDetailAPI> " + response.toString());

            status = response.getBoolean("status");
            islogout = response.getBoolean("islogout");
            // Happens before msg is read, so logout handling still runs even when a missing "msg"
            // then makes the parse fail.
            Utils.authFailed(islogout, context);

            msg = response.getString("msg");
            statusCode = 0;

            if (status) {
                // Without "data", string_data is empty, new JSONObject("") throws, and the result
                // is a failure with code -1.
                if (response.has("data")) {
                    String data = response.getString("data");
                    string_data = EncryptDecrypt.decrypt(data);
                }

                JSONObject jsonObject = new JSONObject(string_data);
                // Created before the optional fields are read, so an exception later leaves a
                // partly filled bean in the field.
                groupDetailBean = new GroupDetailBean();

                if (jsonObject.has("group_id")) {
                    groupDetailBean.group_id = jsonObject.getString("group_id");
                }

                if (jsonObject.has("admin_id")) {
                    groupDetailBean.admin_id = jsonObject.getString("admin_id");
                }

                if (jsonObject.has("name")) {
                    groupDetailBean.group_name = jsonObject.getString("name");

                }

                if (jsonObject.has("image")) {
                    groupDetailBean.group_image = jsonObject.getString("image");

                }

                if(jsonObject.has("download_permission")){
                    groupDetailBean.download_permission = jsonObject.getString("download_permission");

                    // Only "1" and "0" update the stored flag; any other value is kept on the bean
                    // while the preference keeps its previous setting.
                    if(groupDetailBean.download_permission.equals("1")){
                        Pref.setValue(context,"DOWNLOAD_PERMISSION",true);

                    }
                    else if(groupDetailBean.download_permission.equals("0")){
                        Pref.setValue(context,"DOWNLOAD_PERMISSION",false);
                    }
                }

                if(jsonObject.has("share_permission")){
                    groupDetailBean.share_permission = jsonObject.getString("share_permission");

                    // Same rule as the download flag: "1" stores true, "0" stores false, and
                    // anything else leaves the preference untouched.
                    if(groupDetailBean.share_permission.equals("1")){
                        Pref.setValue(context,"SHARE_PERMISSION",true);

                    }
                    else if(groupDetailBean.share_permission.equals("0")){
                        Pref.setValue(context,"SHARE_PERMISSION",false);
                    }
                }

                // Preferences written above persist even if member parsing then fails and the
                // callback reports an error.
                if (jsonObject.has("member_list")) {
                    JSONArray jsonArray = jsonObject.getJSONArray("member_list");
                    if (jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            MemberList memberList = new MemberList();
                            // Each member key is optional; absent ones leave that MemberList field
                            // unset.
                            if (object.has("_id")) {
                                memberList.member_id = object.getString("_id");
                            }
                            if (object.has("firstName")) {
                                memberList.firstName = object.getString("firstName");
                            }
                            if (object.has("lastName")) {
                                memberList.lastName = object.getString("lastName");
                            }
                            if (object.has("profile_pic")) {
                                memberList.profile_pic = object.getString("profile_pic");
                            }


                            // If a later member entry throws, members already added stay on the
                            // bean, but the listener is told the call failed.
                            groupDetailBean.memberListArrayList.add(memberList);
                        }
                    }
                }

            } else {
                // A false status still yields the server's msg, which doCallBack forwards as the
                // failure text.
                statusCode = 1;
            }


        } catch (Exception e) {
            statusCode = -1;
            // Replaces the server msg with this class name and exception text for the failure
            // callback.
            msg = "Exception :: " + getClass() + " :: parse()" + " :: " + e.getLocalizedMessage();
            Log.e(getClass() + " :: Exception :: ", e.toString());
            Log.e(getClass() + " :: Exception :: ", e.toString());
        }

        // On failure the field may be null or hold a bean from an earlier call; doCallBack
        // forwards it only on success.
        doCallBack(statusCode, msg, groupDetailBean);
    }

    /**
     * Only a code equal to Config.API_SUCCESS sends the bean; the other two branches both send
     * Config.API_FAIL with msg. Exceptions thrown by the listener are caught and logged here.
     */
    private void doCallBack(int statusCode, String msg, GroupDetailBean groupDetailBean) {
        try {
            if (statusCode == Config.API_SUCCESS) {
                responseListener.onResponse("TAG_GROUP_DETAIL", Config.API_SUCCESS, groupDetailBean);
            } else if (statusCode > Config.API_SUCCESS) {
                responseListener.onResponse("TAG_GROUP_DETAIL", Config.API_FAIL, msg);
            } else {
                responseListener.onResponse("TAG_GROUP_DETAIL", Config.API_FAIL, msg);
            }
        } catch (Exception e) {
            Log.e(getClass() + " :: Exception :: ", e.toString());
        }
    }
}
