/*
 * Requests the user's favourite images from Config.API_FAVOURITE_LIST and delivers them to a
 * ResponseListener under "TAG_FAVOURITE_LIST". execute queues a Volley POST carrying the stored
 * access token. A successful reply goes to parse, which decrypts the "data" payload, maps each
 * "favourite" entry to a FavouriteBean and resolves place names from its coordinates. Network
 * errors bypass parse and become localized messages. Both paths end in doCallBack, which sends
 * either the bean list with Config.API_SUCCESS or a message with Config.API_FAIL.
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
import com.cloud.fotodust.bean.FavouriteBean;
import com.cloud.fotodust.ui.Config;
import com.cloud.fotodust.ui.Pref;
import com.cloud.fotodust.ui.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetFavouriteLstAPI {

    private Context context;
    private String tag = getClass().getSimpleName();
    private ResponseListener responseListener;
    /**
     * Body posted by execute; cleared to null by the error listener.
     */
    private JSONObject jsonObject;

    /**
     * Allocated only in the constructor, so repeated parses on one instance keep adding beans to
     * the same list.
     */
    private ArrayList<FavouriteBean> favouriteBeanArrayList;

    public GetFavouriteLstAPI(Context context, JSONObject jsonObject, ResponseListener responseListener) {
        this.context = context;
        this.jsonObject = jsonObject;
        this.responseListener = responseListener;
        favouriteBeanArrayList = new ArrayList<>();
        // Calls toString on the body, so passing a null jsonObject throws here.
        Log.e(tag, "Params::: " + jsonObject.toString());
    }

    /**
     * Only queues the request; the outcome arrives asynchronously via the success or error
     * listener below.
     */
    public void execute() {
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.POST, Config.API_FAVOURITE_LIST, jsonObject, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {

                // When the reply is null, nothing is reported to the listener.
                if (response != null) {
                    JSONObject jsonObject = null;
                    try {

                        // Re-serialises the reply into a fresh object; if that throws, the failure
                        // is reported with the exception's message.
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
                // Refers to the outer field, so after an error, another execute on this instance
                // would post a null body.
                jsonObject = null;
                // The generic message stays unless the error matches one of the listed Volley
                // subtypes; timeouts and lost connections both get the joined slow-internet and
                // connection text.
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
                    // NoConnectionError is a subclass of NetworkError, so it never reaches here;
                    // the earlier branch has already taken it.
                    errMsg = context.getResources().getString(R.string.network_error);
                } else if (error instanceof ParseError) {
                    errMsg = context.getResources().getString(R.string.parsing_error);
                }

                Log.e(tag, " Error: " + error.getMessage());

                doCallBack(Config.API_FAIL, errMsg, null);
            }
        }) {
            // Evaluated when Volley sends the request, reading the saved token then; an empty
            // string is used if none is stored.
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Auth", Pref.getValue(context, "PREF_ACCESS_TOKEN", ""));
                return headers;
            }
        };
        // Socket timeout from Config.TIMEOUT_SOCKET, with Volley's default retry count and
        // backoff.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(Config.TIMEOUT_SOCKET, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(Config.TIMEOUT_SOCKET,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppSingleton.getInstance(context).addToRequestQueue(jsonObjectRequest, "TAG_FAVOURITE_LIST");
    }

    /**
     * Ends with statusCode 0 after status, islogout and msg are read, 1 if status is false, or -1
     * on any exception, followed by a single doCallBack call.
     */
    private void parse(JSONObject response) {

        int statusCode = -5;
        String msg = null;
        boolean status = false;
        boolean islogout = false;
        String string_data = "";

        try {
            Log.e(tag, "response GetFavouriteLstAPI> " + response.toString());

            status = response.getBoolean("status");
            islogout = response.getBoolean("islogout");
            // Called before msg is read, so the logout handling still runs even if the reply then
            // fails on a missing "msg".
            Utils.authFailed(islogout, context);

            msg = response.getString("msg");
            statusCode = 0;

            if (status) {
                // If "data" is absent, string_data remains empty and new JSONObject("") throws,
                // which turns the reply into a failure with code -1.
                if (response.has("data")) {
                    String data = response.getString("data");
                    string_data = EncryptDecrypt.decrypt(data);
                }

                JSONObject jsonObject = new JSONObject(string_data);
                // No "favourite" key, or an empty array, still succeeds with an empty list.
                if (jsonObject.has("favourite")) {
                    JSONArray jsonArray = jsonObject.getJSONArray("favourite");
                    if (jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            FavouriteBean bean = new FavouriteBean();
                            // Every field is optional; a missing key leaves that bean field unset.
                            // The numeric-looking values other than image_id are read as strings.
                            if (object.has("image_id")) {
                                bean.image_id = object.getInt("image_id");
                            }
                            if (object.has("image_url")) {
                                bean.image_url = object.getString("image_url");
                            }
                            if (object.has("mimeType")) {
                                bean.mimeType = object.getString("mimeType");
                            }
                            if (object.has("date")) {
                                bean.date = object.getString("date");
                            }
                            if (object.has("size")) {
                                bean.size = object.getString("size");
                            }
                            if (object.has("width")) {
                                bean.width = object.getString("width");
                            }
                            if (object.has("height")) {
                                bean.height = object.getString("height");
                            }
                            if (object.has("lattitude")) {
                                bean.lattitude = object.getString("lattitude");
                            }
                            if (object.has("longitude")) {
                                bean.longitude = object.getString("longitude");
                            }
                            if (object.has("display_name")) {
                                bean.display_name = object.getString("display_name");
                            }
                            if (object.has("description")) {
                                bean.description = object.getString("description");
                            }

                            // Without coordinates there is no address to look up
                            if (object.optString("lattitude").equalsIgnoreCase("") && object.optString("longitude").equals("")) {
                                // Reached only when optString yields "" for both coordinates,
                                // meaning each is either missing or empty; country and locality
                                // then keep the bean's defaults.
                                bean.city = "";
                                bean.state = "";
                            } else {
                                // A single present coordinate is enough to reach this branch;
                                // Utils.getAddress is called four times with the selectors "1" to
                                // "4", one for each of the four fields.
                                bean.city = Utils.getAddress(context, bean.lattitude, bean.longitude, "1");
                                bean.state = Utils.getAddress(context, bean.lattitude, bean.longitude, "2");
                                bean.country = Utils.getAddress(context, bean.lattitude, bean.longitude, "3");
                                bean.locality = Utils.getAddress(context, bean.lattitude, bean.longitude, "4");
                            }
                            // An exception in a later entry leaves the beans added so far in the
                            // list, but the callback then reports failure.
                            favouriteBeanArrayList.add(bean);
                        }
                    }
                }

            } else {
                statusCode = 1;
            }


        } catch (Exception e) {
            statusCode = -1;
            // Overrides the server msg, so on an exception the listener receives this class and
            // exception text.
            msg = "Exception :: " + getClass() + " :: parse()" + " :: " + e.getLocalizedMessage();
            Log.e(getClass() + " :: Exception :: ", e.toString());
            Log.e(getClass() + " :: Exception :: ", e.toString());
        }

        // The list is passed on every path, but only the success branch of doCallBack hands it on.
        doCallBack(statusCode, msg, favouriteBeanArrayList);
    }

    /**
     * A code equal to Config.API_SUCCESS sends the list; any other code sends Config.API_FAIL with
     * msg, identically in both remaining branches. Exceptions from the listener are logged and
     * swallowed.
     */
    private void doCallBack(int statusCode, String msg, ArrayList<FavouriteBean> favouriteBeanArrayList) {
        try {
            if (statusCode == Config.API_SUCCESS) {
                responseListener.onResponse("TAG_FAVOURITE_LIST", Config.API_SUCCESS, favouriteBeanArrayList);
            } else if (statusCode > Config.API_SUCCESS) {
                responseListener.onResponse("TAG_FAVOURITE_LIST", Config.API_FAIL, msg);
            } else {
                responseListener.onResponse("TAG_FAVOURITE_LIST", Config.API_FAIL, msg);
            }
        } catch (Exception e) {
            Log.e(getClass() + " :: Exception :: ", e.toString());
        }
    }
}
