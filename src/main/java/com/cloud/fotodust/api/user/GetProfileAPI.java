/*
 * Fetches the user's profile with a Volley JSON POST, authorized by the access token stored in
 * Pref, and reports the result to a ResponseListener under the tag "TAG_ALBUM_DETAILS". execute
 * queues the request. Volley then calls either the success listener, which passes a copy of the
 * reply to parse, or the error listener, which maps the error type to a localized message. parse
 * decrypts the "data" field, saves it through AppSettings.setUserInfo and copies its fields into a
 * UserProfileBean. doCallBack hands that bean to the listener on success.
 */
package com.cloud.fotodust.api.user;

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
import com.cloud.fotodust.bean.UserProfileBean;
import com.cloud.fotodust.ui.AppSettings;
import com.cloud.fotodust.ui.Config;
import com.cloud.fotodust.ui.Pref;
import com.cloud.fotodust.ui.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GetProfileAPI {
    private Context context;
    private JSONObject jsonObject;
    private ResponseListener responseListener;
    private String tag = getClass().getSimpleName();
    /**
     * Created once in the constructor and filled in place by parse. Calling execute again on the
     * same instance overwrites the values in this same bean.
     */
    private UserProfileBean userProfileBean;

    public GetProfileAPI(Context context, JSONObject jsonObject,
                         ResponseListener responseListener) {
        this.context = context;
        this.jsonObject = jsonObject;
        this.responseListener = responseListener;
        userProfileBean=new UserProfileBean();
        Log.e(tag, "Params::: " + jsonObject.toString());
    }

    public void execute() {

        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST,
                Config.API_GET_PROFILE, this.jsonObject,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        // A null reply is dropped without any callback to the listener.
                        if(response != null){
                            try {
                                // Copying the reply gives parse its own object. Exceptions raised
                                // here, or escaping parse, are reported as API_FAIL with the
                                // exception message.
                                JSONObject jObject= new JSONObject(response.toString());
                                parse(jObject);
                            }catch(Exception e){
                                e.printStackTrace();
                                doCallBack(Config.API_FAIL, e.getMessage(),
                                        null);
                            }
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                VolleyLog.e(tag, "Error: " + error.toString());
                jsonObject = null;
                String message = "";
                // NoConnectionError is a subclass of NetworkError, so it must be matched here
                // first to get the slow-connection message rather than the generic network one.
                if (error instanceof TimeoutError
                        || error instanceof NoConnectionError) {
                    message = context.getResources().getString(
                            R.string.slow_internet)
                            + "\n"
                            + context.getResources().getString(
                            R.string.internet_connection);
                } else if (error instanceof AuthFailureError) {
                    message = context.getResources().getString(
                            R.string.authentication_failed);
                } else if (error instanceof ServerError) {
                    message = context.getResources().getString(
                            R.string.server_error);
                } else if (error instanceof NetworkError) {
                    message = context.getResources().getString(
                            R.string.network_error);
                } else if (error instanceof ParseError) {
                    message = context.getResources().getString(
                            R.string.parsing_error);
                } else {
                    message = context.getResources().getString(
                            R.string.something_went_wrong);
                }
                Log.e(tag, " Error: " + error.getMessage());
                doCallBack(Config.API_FAIL, message, null);
            }
        }) {

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<String, String>();
                // Uses the token saved under PREF_ACCESS_TOKEN, which ForgotPasswordAPI writes.
                // When nothing is stored, an empty string is sent.
                headers.put("Auth",
                        Pref.getValue(context,"PREF_ACCESS_TOKEN",""));
                return headers;
            }
        };

        // Allows one retry after a Config.TIMEOUT_SOCKET ms attempt. With multiplier 1.0, Volley
        // doubles the timeout for the retry.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(Config.TIMEOUT_SOCKET,
                1,
                1.0f));

        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(Config.TIMEOUT_SOCKET,
                1,
                1.0f));
        // Adding request to volley request queue
        AppSingleton.getInstance(this.context).addToRequestQueue(jsObjRequest,
                "TAG_ALBUM_DETAILS");
    }

    /**
     * Yields 0 for a true "status", 1 for a false one, and -1 when anything throws. "status",
     * "islogout" and "msg" must all be present, because the getters throw on missing keys.
     */
    private void parse(JSONObject jObject) {
        int result = -1;
        String msg = "";
        try {
            Log.e(tag, "response GetImagesAPI> " + jObject.toString());
            boolean status = jObject.getBoolean("status");
            boolean isAuthFailed = jObject.getBoolean("islogout");
            // Runs before "msg" is read and before the status branch, so the logout flag is acted
            // on even for failed replies.
            Utils.authFailed(isAuthFailed, this.context);
            msg = jObject.getString("msg");
            if (status) {
                result = 0;
                String jsonData = "";
                if(jObject.has("data")){
                    jsonData = EncryptDecrypt.decrypt(jObject.getString("data"));
                }

                // When "data" is absent, jsonData stays empty and this constructor throws, so the
                // call ends with -1.
                JSONObject jObject2 = new JSONObject(jsonData);

                // The whole decrypted object reaches AppSettings before any field is read. It is
                // therefore already saved even if a missing key below turns the result into -1.
                AppSettings.setUserInfo(context,jObject2);

                // All sixteen keys are required, since getString throws on a missing one.
                // getString also turns non-string values into text, so a numeric user_id of 42 is
                // stored as "42".
                userProfileBean.user_id=jObject2.getString("user_id");
                userProfileBean.firstName=jObject2.getString("firstName");
                userProfileBean.lastName=jObject2.getString("lastName");
                userProfileBean.email=jObject2.getString("email");
                userProfileBean.country_code=jObject2.getString("country_code");
                userProfileBean.mobile=jObject2.getString("mobile");
                userProfileBean.status=jObject2.getString("status");
                userProfileBean.profile_pic=jObject2.getString("profile_pic");
                userProfileBean.wifi_sync=jObject2.getString("wifi_sync");
                userProfileBean.auto_sync=jObject2.getString("auto_sync");
                userProfileBean.blur_contend=jObject2.getString("blur_contend");
                userProfileBean.sync_photo=jObject2.getString("sync_photo");
                userProfileBean.sync_video=jObject2.getString("sync_video");
                userProfileBean.notification=jObject2.getString("notification");
                userProfileBean.delete_device=jObject2.getString("delete_device");
                userProfileBean.background_pic=jObject2.getString("background_pic");


            } else {
                result = 1;
            }
        } catch (Exception e) {
            result = -1;
            msg = "Exception :: " + this.getClass() + " :: " + "parse()" + " :: "
                    + e.getLocalizedMessage();
            Log.e(this.getClass() + " :: " + "Exception :: ", e.toString());
            Log.e(this.getClass() + " :: " + "Exception :: ", e.toString());
        }
        // The bean is passed on every path, but doCallBack delivers it only on success. On failure
        // the listener receives msg instead.
        doCallBack(result, msg, userProfileBean);
    }

    /**
     * A code equal to Config.API_SUCCESS delivers the bean. Any other code, above or below it,
     * delivers API_FAIL with msg. Listener exceptions are logged and not rethrown.
     */
    private void doCallBack(int code, String msg, UserProfileBean ob) {
        try {
            if (code == Config.API_SUCCESS) {
                this.responseListener.onResponse("TAG_ALBUM_DETAILS",
                        Config.API_SUCCESS, ob);
            } else if (code > Config.API_SUCCESS) {
                this.responseListener.onResponse("TAG_ALBUM_DETAILS",
                        Config.API_FAIL, msg);
            } else {
                this.responseListener.onResponse("TAG_ALBUM_DETAILS",
                        Config.API_FAIL, msg);
            }
        } catch (Exception e) {
            Log.e(this.getClass() + " :: " + "Exception :: ", e.toString());
        }
    }
}
