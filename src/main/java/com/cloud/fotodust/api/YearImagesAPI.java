/*
 * Fetches a year's images from the server, grouped by month, and hands them to a ResponseListener
 * under the tag "TAG_YEAR_IMAGES". The constructor stores the request parameters and the callback.
 * execute() then posts those parameters with an auth header through the shared request queue. On a
 * reply, parse() reads the status flags, decrypts the "data" string and builds MonthModel entries,
 * each holding its MonthSpecificModel images, and doCallBack() reports the list on success or a
 * message on failure. Network errors skip parsing and go straight to doCallBack() with a localized
 * message.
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
import com.cloud.fotodust.bean.homeScreen.MonthModel;
import com.cloud.fotodust.bean.homeScreen.MonthSpecificModel;
import com.cloud.fotodust.ui.Config;
import com.cloud.fotodust.ui.Pref;
import com.cloud.fotodust.ui.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class YearImagesAPI {

    /**
     * Log tag taken from the runtime class's simple name.
     */
    private String tag = getClass().getSimpleName();

    private Context context;
    private JSONObject jsonObject;
    private ResponseListener responseListener;

    /**
     * Created once in the constructor and only ever appended to by parse(), so a second execute()
     * on the same instance adds months after those already collected.
     */
    private ArrayList<MonthModel> monthModelArrayList;

    /**
     * jsonObject must be non-null, because its toString() is logged right away; it later becomes
     * the POST body in execute().
     */
    public YearImagesAPI(Context context, JSONObject jsonObject, ResponseListener responseListener) {
        this.context = context;
        this.jsonObject = jsonObject;
        this.responseListener = responseListener;

        this.monthModelArrayList = new ArrayList<>();

        Log.e(tag, "Params::: " + jsonObject.toString());
    }

    public void execute() {
        // Volley calls exactly one of the two listeners below when the request finishes.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, Config.API_YEAR_IMAGES, jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // A null response produces no callback at all.
                        if (response != null) {
                            try {
                                // parse() catches its own exceptions, so this catch mainly covers
                                // copying the response; it reports failure with a null list.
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

                // Drops the stored parameters, so this instance holds no request body after an
                // error.
                jsonObject = null;

                String errorMsg;
                // Order matters: in Volley, NoConnectionError is a subclass of NetworkError, so it
                // is tested first to get the connection message rather than the generic network
                // one. Any error type not listed gets the generic message.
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

                // Read on every attempt; when no token is stored, the empty default is sent as the
                // Auth value.
                String access_token = Pref.getValue(context, "PREF_ACCESS_TOKEN", "");

                params.put("Auth", access_token);
                return params;
            }
        };

        // Allows one retry after the first attempt, with the timeout grown by the backoff
        // multiplier; for example, a 10 s socket timeout with multiplier 1 gives a 20 s second
        // attempt. The repeated call installs the same policy again.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(Config.TIMEOUT_SOCKET,
                1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(Config.TIMEOUT_SOCKET,
                1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // The queue tag is the same tag the listener receives in doCallBack().
        AppSingleton.getInstance(context).addToRequestQueue(jsonObjectRequest,
                "TAG_YEAR_IMAGES");
    }

    /**
     * Turns the reply into a result code: 0 when status is true, 1 when it is false, and -1 when
     * any read or decryption throws. msg holds the server's "msg" text, except on -1, where it
     * holds the exception text.
     */
    private void parse(JSONObject response) {
        int resultCode;
        String msg;
        try {
            Log.e(tag, "response YearImagesAPI> " + response.toString());

            // getBoolean throws if "status" or "islogout" is missing, which lands in the catch
            // with code -1.
            boolean status = response.getBoolean("status");
            boolean logout = response.getBoolean("islogout");
            // Runs before the status check, so the logout flag is acted on whatever the status.
            Utils.authFailed(logout, context);
            msg = response.getString("msg");

            if (status) {
                resultCode = 0;

                // With no "data" key, the empty string reaches new JSONObject(), which throws, so
                // a true status without data still ends as code -1.
                String strResult = "";
                if (response.has("data")) {
                    strResult = response.getString("data");
                    strResult = EncryptDecrypt.decrypt(strResult);
                }

                JSONObject objData = new JSONObject(strResult);

                // A missing or empty "month_list" gives an empty list with code 0. For example,
                // two months, the first with three images and the second with none, yield two
                // MonthModels holding three and zero images.
                if (objData.has("month_list")) {
                    JSONArray jaMonthList = objData.getJSONArray("month_list");
                    if (jaMonthList.length() > 0) {
                        for (int i = 0; i < jaMonthList.length(); i++) {
                            JSONObject objMonth = jaMonthList.getJSONObject(i);

                            MonthModel monthModel = new MonthModel();
                            // Absent keys leave whatever MonthModel initialises for that field.
                            if (objMonth.has("month_name")) {
                                monthModel.month_name = objMonth.getString("month_name");
                            }
                            if (objMonth.has("month")) {
                                monthModel.month = objMonth.getInt("month");
                            }

                            if (objMonth.has("images")) {
                                JSONArray jaImages = objMonth.getJSONArray("images");
                                if (jaImages.length() > 0) {
                                    for (int j = 0; j < jaImages.length(); j++) {
                                        JSONObject objImages = jaImages.getJSONObject(j);

                                        MonthSpecificModel monthSpecificModel = new MonthSpecificModel();
                                        // An image entry without "image_url" is still added, with
                                        // that field left at its initial value.
                                        if (objImages.has("image_url")) {
                                            monthSpecificModel.image_url = objImages.getString("image_url");
                                        }

                                        // Relies on MonthModel providing a non-null list to append
                                        // to.
                                        monthModel.monthSpecificModelArrayList.add(monthSpecificModel);
                                    }
                                }
                            }
                            // A month is added even when it has no images.
                            monthModelArrayList.add(monthModel);
                        }
                    }
                }

            } else resultCode = 1;
        } catch (Exception e) {
            // Months parsed before the failure stay in monthModelArrayList, which is still passed
            // to doCallBack().
            resultCode = -1;
            msg = "Exception :: " + getClass() + " :: parse() :: " + e.getLocalizedMessage();
            Log.e(getClass() + " :: Exception :: ", e.toString());
            Log.e(getClass() + " :: Exception :: ", e.toString());
        }
        doCallBack(resultCode, msg, monthModelArrayList);
    }

    /**
     * Only a code equal to Config.API_SUCCESS delivers the month list. The other two branches both
     * send API_FAIL with msg, so the listener sees no difference between them.
     */
    private void doCallBack(int result_code, String msg, ArrayList<MonthModel> monthModelArrayList) {
        try {
            if (result_code == Config.API_SUCCESS) {
                responseListener.onResponse("TAG_YEAR_IMAGES", Config.API_SUCCESS, monthModelArrayList);
            } else if (result_code > Config.API_SUCCESS) {
                responseListener.onResponse("TAG_YEAR_IMAGES", Config.API_FAIL, msg);
            } else {
                responseListener.onResponse("TAG_YEAR_IMAGES", Config.API_FAIL, msg);
            }
        } catch (Exception e) {
            // Exceptions thrown by the listener are logged and not rethrown.
            Log.e(getClass() + " :: Exception :: ", e.toString());
        }
    }

}
