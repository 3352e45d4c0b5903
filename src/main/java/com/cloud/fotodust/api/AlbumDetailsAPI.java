/*
 * Posts the caller's JSON to Config.API_ALBUM_DETAILS and delivers the album's images to a
 * ResponseListener as a list of MonthViewModel, under the tag "TAG_ALBUM_DETAILS". execute builds
 * a Volley JsonObjectRequest carrying the stored access token and queues it through AppSingleton.
 * On a reply, parse reads the status and decrypts the "data" field with EncryptDecrypt. It turns
 * each "album_images" entry into a MonthViewModel appended to the shared list field, then calls
 * doCallBack. A transport error becomes a localized message for doCallBack instead.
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
import com.cloud.fotodust.bean.homeScreen.MonthViewModel;
import com.cloud.fotodust.ui.Config;
import com.cloud.fotodust.ui.Pref;
import com.cloud.fotodust.ui.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AlbumDetailsAPI {

    private String tag;
    private JSONObject jsonObject;
    private ResponseListener responseListener;
    private Context context;
    /**
     * Created once in the constructor and only appended to by parse, so entries from every parsed
     * reply accumulate in this same list, and this list is the object handed to the listener.
     */
    private ArrayList<MonthViewModel> monthViewModelArrayList;

    public AlbumDetailsAPI(Context context, JSONObject jsonObject, ResponseListener responseListener) {

        this.tag = getClass().getSimpleName();
        this.context = context;
        this.jsonObject = jsonObject;
        this.responseListener = responseListener;
        monthViewModelArrayList = new ArrayList<>();
        // Because the body is logged here, a null jsonObject throws before any request exists.
        Log.e(tag, "Params::: " + jsonObject.toString());
    }

    public void execute() {

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, Config.API_ALBUM_DETAILS, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // A null reply results in no callback.
                if (response != null) {
                    try {

                        // Only this re-parse can fail into the catch below, which reports
                        // Config.API_FAIL with the exception message; failures inside parse are
                        // caught in parse.
                        JSONObject jObject = new JSONObject(response.toString());
                        parse(jObject);

                    } catch (Exception e) {
                        e.printStackTrace();
                        doCallBack(Config.API_FAIL, e.getMessage(), null);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(final VolleyError error) {
                error.printStackTrace();
                VolleyLog.e(tag, "Error: " + error.toString());
                jsonObject = null;
                String message;

                // In Volley NoConnectionError extends NetworkError, so testing it first keeps it
                // out of the network-error branch.
                if ((error instanceof TimeoutError) || (error instanceof NoConnectionError)) {
                    message = context.getResources().getString(R.string.slow_internet).concat("\n").concat(context.getResources().getString(R.string.internet_connection));
                } else if (error instanceof AuthFailureError) {
                    message = context.getResources().getString(R.string.authentication_failed);
                } else if (error instanceof ServerError) {
                    message = context.getResources().getString(R.string.server_error);
                } else if (error instanceof NetworkError) {
                    message = context.getResources().getString(R.string.network_error);
                } else if (error instanceof ParseError) {
                    message = context.getResources().getString(R.string.parsing_error);
                } else {
                    message = context.getResources().getString(R.string.something_went_wrong);
                }

                Log.e(tag, " Error: " + error.getMessage());
                doCallBack(Config.API_FAIL, message, null);
            }
        }) {

            // Volley asks for headers when sending, so the token in Pref at that moment is used,
            // or an empty value if none is stored.
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Auth", Pref.getValue(context, "PREF_ACCESS_TOKEN", ""));
                return headers;
            }
        };

        // Allows one retry at the same timeout, because the multiplier is 1.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(Config.TIMEOUT_SOCKET, 1, 1f));
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(Config.TIMEOUT_SOCKET, 1, 1f));

        AppSingleton.getInstance(context).addToRequestQueue(jsonObjectRequest, "TAG_ALBUM_DETAILS");

    }

    /**
     * Example: status true with decrypted data
     * {"album_images":[{"image_id":5,"image":"a.jpg"},{"image_id":6}]} appends two models, the
     * second with image_url left at its default, and passes the list with code 0. Status false
     * gives code 1 and the server msg, and any exception gives code -1.
     */
    private void parse(JSONObject jObject) {

        int _errorCode = 0;
        String _errorMessage = "";

        try {
            Log.e(tag, "response GetImagesAPI> " + jObject.toString());
            Boolean status = jObject.getBoolean("status");
            boolean is_logout = jObject.getBoolean("islogout");

            // Runs before msg and data are read, so the logout flag is handled even if later keys
            // fail.
            Utils.authFailed(is_logout, context);

            _errorMessage = jObject.getString("msg");
            _errorCode = (status) ? 0 : 1;
            String data = "";
            // Only a true status leads to decrypting and reading album images; otherwise the list
            // is left as it was.
            if (status) {
                // the "data" payload arrives encrypted
                if (jObject.has("data")) {
                    // The decrypted text must itself be a JSON object, or the next line throws and
                    // the result becomes code -1.
                    data = EncryptDecrypt.decrypt(jObject.getString("data"));
                }
                JSONObject jsonObject = new JSONObject(data);
                if (jsonObject.has("album_images")) {
                    JSONArray jsonArray = jsonObject.getJSONArray("album_images");
                    if (jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                            MonthViewModel monthViewModel = new MonthViewModel();
                            // Each key on an entry is optional; a missing key leaves that
                            // MonthViewModel field at its default.
                            if (jsonObject1.has("image_id")) {
                                monthViewModel.image_id = jsonObject1.getInt("image_id");
                            }
                            if (jsonObject1.has("image")) {
                                monthViewModel.image_url = jsonObject1.getString("image");
                            }
                            if (jsonObject1.has("updated_at")) {
                                monthViewModel.updated_at = jsonObject1.getString("updated_at");
                            }
                            if (jsonObject1.has("isfavourite")) {
                                // getString also accepts a number or boolean and stores its text
                                // form.
                                monthViewModel.favoriteStatus = jsonObject1.getString("isfavourite");
                            }

                            monthViewModelArrayList.add(monthViewModel);
                        }
                    }
                }
            }

        } catch (Exception exception_parse) {
            // Models appended before the failure stay in the list, but the listener receives only
            // the message built here.
            _errorCode = -1;
            _errorMessage = "Exception :: " + getClass() + " :: parse() :: " + exception_parse.getLocalizedMessage();
            Log.e(getClass() + " :: Exception :: ", exception_parse.toString());
            Log.e(getClass() + " :: Exception :: ", exception_parse.toString());
        }

        doCallBack(_errorCode, _errorMessage, monthViewModelArrayList);
    }

    /**
     * Only a code equal to Config.API_SUCCESS passes the list; other codes pass _errorMessage with
     * Config.API_FAIL, so the listener receives either an ArrayList or a String. Listener
     * exceptions are logged and not rethrown.
     */
    private void doCallBack(int _errorCode, String _errorMessage, ArrayList<MonthViewModel> _errorValue) {
        try {

            if (_errorCode == Config.API_SUCCESS) {
                responseListener.onResponse("TAG_ALBUM_DETAILS", Config.API_SUCCESS, _errorValue);
            } else if (_errorCode > Config.API_SUCCESS) {
                responseListener.onResponse("TAG_ALBUM_DETAILS", Config.API_FAIL, _errorMessage);
            } else {
                responseListener.onResponse("TAG_ALBUM_DETAILS", Config.API_FAIL, _errorMessage);
            }
        } catch (Exception exception_callBack) {
            Log.e(getClass() + " :: Exception :: ", exception_callBack.toString());
        }
    }

}
