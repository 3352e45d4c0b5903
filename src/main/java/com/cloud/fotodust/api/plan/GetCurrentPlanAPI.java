/*
 * Posts to the server's current-plan endpoint, validates the reply and reports the outcome to a
 * ResponseListener under "TAG_CURRENT_PLAN". execute() sends the constructor's parameters with an
 * auth header through the shared request queue. parse() checks the status flags and decrypts the
 * "data" string, then doCallBack() passes the CurrentPlanBean made in the constructor on success
 * or a message on failure. Network errors bypass parse() and report a localized message.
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
import com.cloud.fotodust.bean.CurrentPlanBean;
import com.cloud.fotodust.ui.Config;
import com.cloud.fotodust.ui.Pref;
import com.cloud.fotodust.ui.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GetCurrentPlanAPI {

    private String tag = getClass().getSimpleName();

    private Context context;
    private JSONObject jsonObject;
    private ResponseListener responseListener;

    /**
     * Sent by doCallBack() as the success payload.
     */
    private CurrentPlanBean currentPlanBean;

    /**
     * jsonObject must be non-null; it is logged immediately and used as the POST body.
     */
    public GetCurrentPlanAPI(Context context, JSONObject jsonObject, ResponseListener responseListener) {
        this.context = context;
        this.jsonObject = jsonObject;
        this.responseListener = responseListener;

        this.currentPlanBean = new CurrentPlanBean();

        Log.e(tag, "Params::: " + jsonObject.toString());
    }

    public void execute() {
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, Config.API_GET_CURRENT_PLAN, jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // A null response produces no callback.
                        if (response != null) {
                            try {
                                // parse() catches its own exceptions, so this catch mainly covers
                                // copying the response, and it reports failure with no bean.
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
                // NoConnectionError subclasses NetworkError in Volley, so it is checked first;
                // unmatched types get the generic message.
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

                // With no stored token, the empty default goes out as the Auth value.
                String access_token = Pref.getValue(context, "PREF_ACCESS_TOKEN", "");

                params.put("Auth", access_token);
                return params;
            }
        };

        // One retry, with the timeout grown by the backoff multiplier; for example, 10 s with
        // multiplier 1 gives a 20 s retry. The next call applies the same policy again.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(Config.TIMEOUT_SOCKET,
                1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(Config.TIMEOUT_SOCKET,
                1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // The queue tag matches the tag used in doCallBack().
        AppSingleton.getInstance(context).addToRequestQueue(jsonObjectRequest,
                "TAG_CURRENT_PLAN");
    }

    /**
     * Result code is 0 for a true status, 1 for false, and -1 when a read, decryption or JSON
     * check throws, with msg then holding the exception text.
     */
    private void parse(JSONObject response) {
        int resultCode;
        String msg;
        try {
            Log.e(tag, "response GetFavouriteLstAPI> " + response.toString());

            boolean status = response.getBoolean("status");
            // getBoolean throws when "status" or "islogout" is absent, which sends control to the
            // catch.
            boolean logout = response.getBoolean("islogout");
            // Runs before the status branch, so the logout flag is handled for either status.
            Utils.authFailed(logout, context);
            msg = response.getString("msg");

            if (status) {
                resultCode = 0;

                // Without a "data" key, the empty string fails the JSON check below, so a true
                // status ends as code -1.
                String strResult = "";
                if (response.has("data")) {
                    strResult = response.getString("data");
                    strResult = EncryptDecrypt.decrypt(strResult);
                }

                // Only checks that the decrypted payload is valid JSON
                new JSONObject(strResult);

            } else resultCode = 1;
        } catch (Exception e) {
            // A negative code is kept apart from the server-side false status, but doCallBack()
            // reports both as API_FAIL.
            resultCode = -1;
            msg = "Exception :: " + getClass() + " :: parse() :: " + e.getLocalizedMessage();
            Log.e(getClass() + " :: Exception :: ", e.toString());
            Log.e(getClass() + " :: Exception :: ", e.toString());
        }
        doCallBack(resultCode, msg, currentPlanBean);
    }

    /**
     * Only a code equal to Config.API_SUCCESS sends the bean; every other code sends API_FAIL with
     * msg.
     */
    private void doCallBack(int result_code, String msg, CurrentPlanBean currentPlanBean) {
        try {
            if (result_code == Config.API_SUCCESS) {
                responseListener.onResponse("TAG_CURRENT_PLAN", Config.API_SUCCESS, currentPlanBean);
            } else if (result_code > Config.API_SUCCESS) {
                responseListener.onResponse("TAG_CURRENT_PLAN", Config.API_FAIL, msg);
            } else {
                responseListener.onResponse("TAG_CURRENT_PLAN", Config.API_FAIL, msg);
            }
        } catch (Exception e) {
            // Listener exceptions are logged and not rethrown.
            Log.e(getClass() + " :: Exception :: ", e.toString());
        }
    }

}
