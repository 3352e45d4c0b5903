/*
 * Posts the caller's JSON body to Config.API_GET_ALBUM_LIST and turns the reply into a list of
 * AlbumList beans for a ResponseListener tagged "TAG_GET_ALBUM_LIST". On a true status, parse
 * decrypts the reply's "data" string with EncryptDecrypt.decrypt, parses it as JSON and copies
 * each "album_list" entry into the list field. doCallBack then delivers that list as the success
 * value, or msg as a failure. Transport errors skip parse and send a localized message chosen by
 * Volley error type.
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
import com.cloud.fotodust.bean.AlbumList;
import com.cloud.fotodust.ui.Config;
import com.cloud.fotodust.ui.Pref;
import com.cloud.fotodust.ui.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Handle API for get list of albums
 */

public class GetAlbumLstAPI {

    private String tag = getClass().getSimpleName();
    private Context context;
    private JSONObject jsonObject;
    private ResponseListener responseListener;
    /**
     * Created once per instance, so albums from every reply this instance parses gather here. This
     * same list object is what the listener receives.
     */
    private ArrayList<AlbumList> ablumListArrayList;

    /**
     * jsonObject must be non-null, since its text is logged immediately. Nothing is sent until
     * execute runs.
     */
    public GetAlbumLstAPI(Context context, JSONObject jsonObject, ResponseListener responseListener) {
        this.context = context;
        this.jsonObject = jsonObject;
        this.responseListener = responseListener;
        this.ablumListArrayList = new ArrayList<>();

        Log.e(tag, "Params::: " + jsonObject.toString());
    }

    public void execute() {
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                Config.API_GET_ALBUM_LIST,
                jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // A null reply produces no callback, so the listener is not notified.
                        if (response != null) {
                            try {
                                // A failure while reparsing the reply's text is sent to the
                                // listener as Config.API_FAIL with the exception message.
                                JSONObject jsonObject = new JSONObject(response.toString());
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
                jsonObject = null;

                String errorMsg;
                // NoConnectionError extends NetworkError in Volley, so it is tested before the
                // NetworkError branch to get the slow-internet message, the same one timeouts get.
                if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                    errorMsg = context.getResources().getString(R.string.slow_internet)
                            .concat("\n")
                            .concat(context.getResources().getString(R.string.internet_connection));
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
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Auth", Pref.getValue(context, "PREF_ACCESS_TOKEN", ""));
                return headers;
            }
        };

        // Each attempt waits Config.TIMEOUT_SOCKET milliseconds, with Volley's default retry count
        // and backoff multiplier.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(Config.TIMEOUT_SOCKET,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(Config.TIMEOUT_SOCKET,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // The queue tag matches the tag that doCallBack passes to the listener.
        AppSingleton.getInstance(context).addToRequestQueue(jsonObjReq, "TAG_GET_ALBUM_LIST");
    }

    /**
     * status, islogout and msg are required. A missing or mistyped field jumps to the catch block
     * with code -1. Album data is read only when status is true, so a false status gives code 1
     * and an empty list.
     */
    private void parse(JSONObject jsonObject) {
        String msg;
        int responseCode;
        JSONObject jsonObject1;
        try {
            Log.e(tag, "response GetImagesAPI> " + jsonObject.toString());
            boolean status = jsonObject.getBoolean("status");
            boolean is_logout = jsonObject.getBoolean("islogout");
            // The logout flag is handled before msg or any album data is read.
            Utils.authFailed(is_logout, context);

            msg = jsonObject.getString("msg");
            responseCode = status ? 0 : 1;

            if (status) {
                String dataStr = "";
                if (jsonObject.has("data"))
                    dataStr = EncryptDecrypt.decrypt(jsonObject.getString("data"));
                // With no "data" key, dataStr stays empty and new JSONObject("") throws
                // JSONException. A true status without data therefore ends with code -1. Decrypted
                // text that is not a JSON object fails the same way.
                jsonObject1 = new JSONObject(dataStr);

                // A missing "album_list" key leaves the code at 0 with an empty list, so the
                // listener gets an empty success result.
                if (jsonObject1.has("album_list")) {
                    JSONArray jArray = jsonObject1.getJSONArray("album_list");
                    if (jArray.length() > 0) {
                        for (int i = 0; i < jArray.length(); i++) {
                            JSONObject jsonObjectAlbum = jArray.getJSONObject(i);

                            // Each field is copied only when its key is present. An absent key
                            // leaves that field as the AlbumList constructor set it.
                            AlbumList albumListModel = new AlbumList();
                            if (jsonObjectAlbum.has("album_id"))
                                albumListModel.album_id = jsonObjectAlbum.getString("album_id");
                            if (jsonObjectAlbum.has("name"))
                                albumListModel.name = jsonObjectAlbum.getString("name");
                            if (jsonObjectAlbum.has("image"))
                                albumListModel.image = jsonObjectAlbum.getString("image");

                            ablumListArrayList.add(albumListModel);
                        }
                    }
                }
            }

        } catch (Exception e) {
            // Albums added before the exception stay in the list. msg is replaced by a text naming
            // the class and the exception.
            responseCode = -1;
            msg = "Exception :: " + getClass() + " :: parse() :: " + e.getLocalizedMessage();
            Log.e(getClass() + " :: Exception :: ", e.toString());
            Log.e(getClass() + " :: Exception :: ", e.toString());
        }
        // The list is always passed, but doCallBack forwards it only when the code equals
        // Config.API_SUCCESS. Otherwise the listener receives msg.
        doCallBack(responseCode, msg, ablumListArrayList);
    }

    /**
     * The listener's third argument therefore changes type: an ArrayList<AlbumList> on success and
     * a String on failure. Exceptions thrown by the listener are caught and logged here.
     */
    private void doCallBack(int responseCode, String msg, ArrayList<AlbumList> albumLists) {
        try {
            if (responseCode == Config.API_SUCCESS) {
                responseListener.onResponse("TAG_GET_ALBUM_LIST", Config.API_SUCCESS, albumLists);
            } else if (responseCode > Config.API_SUCCESS) {
                responseListener.onResponse("TAG_GET_ALBUM_LIST", Config.API_FAIL, msg);
            } else {
                responseListener.onResponse("TAG_GET_ALBUM_LIST", Config.API_FAIL, msg);
            }
        } catch (Exception e) {
            Log.e(getClass() + " :: Exception :: ", e.toString());
        }
    }
}
