/*
 * Sends one image's details to the server as a JSON POST and reports the outcome to a
 * ResponseListener under the tag TAG_SAVE_SINGLE_IMAGE. execute() queues the request on the shared
 * AppSingleton queue. A reply goes through parse(), which reads status, islogout and msg, decrypts
 * the data field and picks the image id. A Volley error is instead mapped to a localized message.
 * Both paths end in doCallBack(), which sends the image id on success and a message on failure.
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
import com.cloud.fotodust.ui.Config;
import com.cloud.fotodust.ui.Pref;
import com.cloud.fotodust.ui.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

//SAVE IMAGE DETAILS ON SERVER API'S

public class SaveSingleImagesAPI {
    private String tag = getClass().getSimpleName();
    private Context context;
    private JSONObject jsonObject;
    private ResponseListener responseListener;
    private boolean islimit;
    /**
     * Image id handed to the listener on success. It stays empty when the decrypted data has no
     * islimit key, and is "0" when the limit is reached.
     */
    private String imageId;

    /**
     * The request body must be non-null, since it is logged with toString() right away; it is
     * posted as given in execute().
     */
    public SaveSingleImagesAPI(Context context, JSONObject jsonObject, ResponseListener responseListener) {
        this.context = context;
        this.jsonObject = jsonObject;
        this.responseListener = responseListener;
        imageId = "";
        Log.e(tag, "Params::: " + jsonObject.toString());
    }

    public void execute() {

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                Config.API_SAVE_SINGLE_IMAGE, jsonObject,

                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // A null reply ends with no callback at all. Otherwise the body is copied
                        // into a fresh JSONObject, and an exception while doing so is reported as
                        // API_FAIL with the exception text.
                        if (response != null) {
                            try {
                                JSONObject jsonObject1 = new JSONObject(response.toString());
                                parse(jsonObject1);
                            } catch (Exception e) {
                                e.printStackTrace();
                                doCallBack(Config.API_FAIL, e.getMessage(),null);
                            }
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                VolleyLog.e(tag, "Error: " + error.toString());
                jsonObject = null;
                String errorMsg = "";
                // Order matters: in Volley NoConnectionError is a subclass of NetworkError, so
                // testing it first gives no-connection failures the slow-internet text. For
                // example, a NoConnectionError yields slow_internet plus internet_connection
                // rather than network_error.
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
                doCallBack(Config.API_FAIL, errorMsg,null);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                // The Auth header is read from the PREF_ACCESS_TOKEN preference when Volley asks
                // for headers, falling back to an empty string when none is stored.
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("Auth", Pref.getValue(context, "PREF_ACCESS_TOKEN", ""));
                return map;
            }
        };

        // Socket timeout comes from Config.TIMEOUT_SOCKET, with Volley's default retry count and
        // backoff multiplier.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(Config.TIMEOUT_SOCKET, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(Config.TIMEOUT_SOCKET, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppSingleton.getInstance(context).addToRequestQueue(jsonObjectRequest, "TAG_SAVE_SINGLE_IMAGE");

    }


    private void parse(JSONObject response) {
        // 0 = success, 1 = failure reported by server, -1 = exception
        int RESPONSE_CODE = 0;
        String MESSAGE = "";

        try {
            Log.e(tag, "response SaveImagesAPI> " + response.toString());
            // status, islogout and msg are required: a reply lacking any of them throws here and
            // ends as code -1, with an exception description in place of the server's msg.
            boolean status = response.getBoolean("status");
            boolean islogout = response.getBoolean("islogout");
            Utils.authFailed(islogout,context);
            MESSAGE = response.getString("msg");

            if (status) {
                String strDecode = "";
                // An absent data field leaves nothing to parse, and org.json rejects the empty
                // text, so a true status without data ends as code -1.
                if (response.has("data")) {
                    strDecode = EncryptDecrypt.decrypt(response.getString("data"));
                }
                JSONObject jsonObject1 = new JSONObject(strDecode);

                // The id is only chosen when islimit is present: true stores "0" as the id, and
                // false reads image_id, which must then exist or the reply fails with code -1.
                // Either flag value is also saved as PREF_LIMIT_EXCEED.
                if(jsonObject1.has("islimit")) {
                    islimit = jsonObject1.getBoolean("islimit");
                    Utils.setLog("LIMIT ",islimit+"");
                    Pref.setValue(context, "PREF_LIMIT_EXCEED",islimit);
                    if(islimit){
                        imageId = "0";
                    }else {
                        imageId = jsonObject1.getString("image_id");
                    }
                }
            }else {
                RESPONSE_CODE = 1;
            }

        } catch (Exception e) {
            RESPONSE_CODE = -1;
            MESSAGE = "Exception :: " + getClass() + " :: parse() :: " + e.getLocalizedMessage();
            Log.e(getClass() + " :: Exception :: ", e.toString());
            Log.e(getClass() + " :: Exception :: ", e.toString());
        }
        doCallBack(RESPONSE_CODE, MESSAGE,imageId);
    }


    /**
     * Any code other than Config.API_SUCCESS, whether above it like 1 or below it like -1, reaches
     * the listener as Config.API_FAIL with msg. Exceptions thrown by the listener are logged and
     * swallowed.
     */
    private void doCallBack(int RESPONSE_CODE, String msg, String imageId) {
        try {
            if (RESPONSE_CODE == Config.API_SUCCESS) {
                responseListener.onResponse("TAG_SAVE_SINGLE_IMAGE", Config.API_SUCCESS, imageId);
            } else if (RESPONSE_CODE > Config.API_SUCCESS) {
                responseListener.onResponse("TAG_SAVE_SINGLE_IMAGE", Config.API_FAIL, msg);
            } else {
                responseListener.onResponse("TAG_SAVE_SINGLE_IMAGE", Config.API_FAIL, msg);
            }
        } catch (Exception e) {
            Log.e(getClass() + " :: Exception :: ", e.toString());
        }
    }
}
