/*
 * Posts a JSON request to the image endpoint and reports the returned image records to a
 * ResponseListener under the tag TAG_GET_IMAGES. A caller creates an instance with a request body
 * and listener, then calls execute(). execute() queues a Volley POST; its success callback runs
 * parse(), and its error callback turns the Volley error class into a localized message. parse()
 * checks the status flags, decrypts the data field and maps each element of image_list to a
 * MonthViewModel holding the image's URL, type, size, position, names and favourite flag. Every
 * outcome is routed through doCallBack(), which delivers either the list or a message.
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

public class GetImagesAPI {

    private String tag = getClass().getSimpleName();

    private Context context;
    /**
     * Body for the POST in execute(); set to null by the error callback.
     */
    private JSONObject jsonObject;
    private ResponseListener responseListener;
    /**
     * Receives one MonthViewModel per parsed image. Nothing clears it between calls, so executing
     * the same instance twice appends the second result to the first.
     */
    private ArrayList<MonthViewModel> monthViewModelArrayList;

    public GetImagesAPI(Context context, JSONObject jsonObject, ResponseListener responseListener) {
        this.context = context;
        this.jsonObject = jsonObject;
        this.responseListener = responseListener;
        monthViewModelArrayList = new ArrayList<>();
        // A null body fails here, since its text is logged before anything else happens.
        Log.e(tag, "Params::: " + jsonObject.toString());
    }

    /**
     * Sends nothing back directly; the listener is called asynchronously from the response or
     * error callback.
     */
    public void execute() {
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, Config.API_GET_IMAGES, jsonObject,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // With a null response parse() is skipped, and the listener is not
                            // called.
                            if (response != null) {
                                JSONObject jsonObject = new JSONObject(response.toString());
                                parse(jsonObject);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Catches failures outside parse(), which has its own catch; the
                            // listener receives Config.API_FAIL and the exception message, with no
                            // list.
                            doCallBack(Config.API_FAIL, e.getMessage(), null);
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                VolleyLog.e(tag, "Error: " + error.toString());
                // JsonObjectRequest kept the body as text when it was built, so this only clears
                // the field.
                jsonObject = null;
                String msg;
                // The subclass check must precede the NetworkError branch, because Volley's
                // NoConnectionError extends NetworkError. Timeouts and lost connections get the
                // combined two-line message.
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
                    // Fallback for any other kind of VolleyError.
                    msg = context.getResources().getString(R.string.something_went_wrong);
                }

                Log.e(tag, " Error: " + error.getMessage());
                doCallBack(Config.API_FAIL, msg, null);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put( "Auth", Pref.getValue(context, "PREF_ACCESS_TOKEN",""));
                return headers;
            }
        };

        // Per-attempt timeout from Config.TIMEOUT_SOCKET, with Volley's default retry count and
        // backoff: one retry, and with multiplier 1 the retry waits twice as long.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                Config.TIMEOUT_SOCKET,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                Config.TIMEOUT_SOCKET,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Queued through AppSingleton under the tag that doCallBack also uses when calling the
        // listener.
        AppSingleton.getInstance(context).addToRequestQueue(jsonObjectRequest, "TAG_GET_IMAGES");
    }

    /**
     * Builds MonthViewModel objects from the reply and sets the code for doCallBack: it stays 0
     * when status is true and everything parses, turns to 1 when status is false, and to -1 when
     * any step throws.
     */
    private void parse(JSONObject jsonObject) {
        int statusCode = 0;
        String msg = "";
        try {
            Log.e(tag, "response GetImagesAPI> " + jsonObject.toString());
            // status, islogout and msg must all be present; a missing one makes getBoolean or
            // getString throw, ending in the catch.
            boolean status = jsonObject.getBoolean("status");
            boolean islogout = jsonObject.getBoolean("islogout");
            // Runs before the status check, so islogout is passed to Utils.authFailed whether or
            // not the request succeeded.
            Utils.authFailed(islogout, context);
            msg = jsonObject.getString("msg");
            if (status) {

                String dataObj = "";

                if (jsonObject.has("data")) {
                    dataObj = jsonObject.getString("data");
                    // The data string is decrypted first; the plain text must be a JSON object or
                    // the next line throws.
                    dataObj = EncryptDecrypt.decrypt(dataObj);
                }

                JSONObject obj = new JSONObject(dataObj);

                // No image_list key, or an empty one, ends with an empty list and a success code
                // rather than a failure.
                if (obj.has("image_list")) {
                    JSONArray imageArray = obj.getJSONArray("image_list");

                    if (imageArray.length() > 0) {
                        for (int j = 0; j < imageArray.length(); j++) {
                            JSONObject imageObj = imageArray.getJSONObject(j);
                            MonthViewModel monthViewModel = new MonthViewModel();

                            // Each key is copied only when present; absent keys keep the model's
                            // default. Only image_id is read as a number, and getInt throws on
                            // non-numeric text, which aborts the whole parse.
                            if (imageObj.has("image_id")) {
                                monthViewModel.image_id = imageObj.getInt("image_id");
                            }

                            if (imageObj.has("image_url")) {
                                monthViewModel.image_url = imageObj.getString("image_url");
                            }

                            if (imageObj.has("mimeType")) {
                                monthViewModel.mimeType = imageObj.getString("mimeType");
                            }

                            if (imageObj.has("date")) {
                                monthViewModel.date = imageObj.getString("date");
                            }
                            // size, width and height are kept as strings; getString turns a JSON
                            // number into its text, so a width of 1080 is stored as "1080".
                            if (imageObj.has("size")) {
                                monthViewModel.size = imageObj.getString("size");
                            }
                            if (imageObj.has("width")) {
                                monthViewModel.width = imageObj.getString("width");
                            }
                            if (imageObj.has("height")) {
                                monthViewModel.height = imageObj.getString("height");
                            }
                            // The server key is spelled lattitude; both coordinates pass through
                            // Utils.decodeString before they are stored.
                            if (imageObj.has("lattitude")) {
                                monthViewModel.lattitude = Utils.decodeString(imageObj.getString("lattitude"));
                            }
                            if (imageObj.has("longitude")) {
                                monthViewModel.longitude = Utils.decodeString(imageObj.getString("longitude"));
                            }
                            if (imageObj.has("display_name")) {
                                monthViewModel.display_name = imageObj.getString("display_name");
                            }
                            if (imageObj.has("description")) {
                                monthViewModel.description = imageObj.getString("description");
                            }
                            if (imageObj.has("added_date")) {
                                monthViewModel.added_date = imageObj.getString("added_date");
                            }
                            // The server key isfavourite fills the model's favoriteStatus field,
                            // kept as a string.
                            if (imageObj.has("isfavourite")) {
                                monthViewModel.favoriteStatus = imageObj.getString("isfavourite");
                            }

                            // Models added before a failing element stay in the list when the
                            // catch runs.
                            monthViewModelArrayList.add(monthViewModel);
                        }
                    }
                }
            } else {
                statusCode = 1;
            }

        } catch (Exception e) {
            // The exception text takes the place of the server's msg, and doCallBack receives -1.
            statusCode = -1;
            msg = "Exception :: " + getClass() + " :: parse() :: " + e.getLocalizedMessage();
            Log.e(getClass() + " :: Exception :: ", e.toString());
            Log.e(getClass() + " :: Exception :: ", e.toString());
        }

        doCallBack(statusCode, msg, monthViewModelArrayList);
    }

    /**
     * Only a code equal to Config.API_SUCCESS sends the image list; every other code sends
     * Config.API_FAIL with msg. Exceptions thrown by the listener are logged here instead of
     * reaching Volley.
     */
    private void doCallBack(int status, String msg, ArrayList<MonthViewModel> monthViewModelArrayList) {
        try {
            if (status == Config.API_SUCCESS) {
                responseListener.onResponse("TAG_GET_IMAGES", Config.API_SUCCESS, monthViewModelArrayList);

            } else if (status > Config.API_SUCCESS) {
                responseListener.onResponse("TAG_GET_IMAGES", Config.API_FAIL, msg);

            } else {
                responseListener.onResponse("TAG_GET_IMAGES", Config.API_FAIL, msg);
            }

        } catch (Exception e) {
            Log.e(getClass() + " :: Exception :: ", e.toString());
        }
    }

}
