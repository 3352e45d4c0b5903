/*
 * Posts a JSON request to the group-post endpoint and reports the posts of a group to a
 * ResponseListener under the tag TAG_POST_GROUP_LIST. A caller constructs it with a request body
 * and listener, then calls execute() once. execute() queues a Volley POST whose success path runs
 * parse(), and whose error path maps the Volley error class to a localized message. parse() reads
 * the status flags, decrypts the data field and builds one GroupPostBean per element of the post
 * array, each with its own nested list of PostImageBean built from that post's images array. Both
 * paths finish in doCallBack(), which sends either the post list or a message.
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
import com.cloud.fotodust.bean.GroupPostBean;
import com.cloud.fotodust.bean.PostImageBean;
import com.cloud.fotodust.ui.Config;
import com.cloud.fotodust.ui.Pref;
import com.cloud.fotodust.ui.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetGroupPostLstAPI {

    private String tag = getClass().getSimpleName();

    private Context context;
    /**
     * Body posted by execute(); the error callback nulls this field after a failure.
     */
    private JSONObject jsonObject;
    private ResponseListener responseListener;
    /**
     * Collects the parsed posts for the success callback. It is allocated in the constructor only,
     * so a repeated successful execute() on one instance appends new posts after the old ones.
     */
    private ArrayList<GroupPostBean> postBeanArrayList;

    public GetGroupPostLstAPI(Context context, JSONObject jsonObject, ResponseListener responseListener) {
        this.context = context;
        this.jsonObject = jsonObject;
        this.responseListener = responseListener;
        postBeanArrayList = new ArrayList<>();
        // The body must be non-null, since toString() is called on it for the log line.
        Log.e(tag, "Params::: " + jsonObject.toString());
    }

    /**
     * Queues the request and returns at once; the outcome reaches the listener from one of the
     * anonymous callbacks below.
     */
    public void execute() {
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, Config.API_POST_GROUP_LIST, jsonObject,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // When Volley hands over a null response, nothing is parsed and no
                            // callback reaches the listener.
                            if (response != null) {
                                JSONObject jsonObject = new JSONObject(response.toString());
                                parse(jsonObject);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Reached only by exceptions outside parse(), whose own catch handles
                            // parsing failures; the listener gets Config.API_FAIL and the
                            // exception message.
                            doCallBack(Config.API_FAIL, e.getMessage(), null);
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                VolleyLog.e(tag, "Error: " + error.toString());
                // The built request already holds its own copy of the body text, so nulling the
                // field does not change what was sent.
                jsonObject = null;
                String msg;
                // NoConnectionError extends NetworkError in Volley, so this test must come before
                // the NetworkError branch. A timeout or no connection gives a two-line message
                // joined by a newline.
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
                    // Error classes not matched above get the generic message.
                    msg = context.getResources().getString(R.string.something_went_wrong);
                }

                Log.e(tag, " Error: " + error.getMessage());
                doCallBack(Config.API_FAIL, msg, null);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Auth", Pref.getValue(context, "PREF_ACCESS_TOKEN", ""));
                return headers;
            }
        };

        // The per-attempt timeout comes from Config.TIMEOUT_SOCKET; with Volley's default single
        // retry and multiplier 1, a timed-out attempt is tried once more with twice the timeout.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                Config.TIMEOUT_SOCKET,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                Config.TIMEOUT_SOCKET,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Added to the shared queue from AppSingleton with the same tag that doCallBack reports to
        // the listener.
        AppSingleton.getInstance(context).addToRequestQueue(jsonObjectRequest, "TAG_POST_GROUP_LIST");
    }

    /**
     * Builds GroupPostBean objects from the reply and chooses the code for doCallBack: 0 is kept
     * when status is true and every read succeeds, 1 means the server answered with status false,
     * and -1 means something threw while reading, decrypting or parsing.
     */
    private void parse(JSONObject jsonObject) {
        int statusCode = 0;
        String msg = "";
        try {
            Log.e(tag, "response GetGroupPostAPI> " + jsonObject.toString());
            // getBoolean throws if status or islogout is missing, as getString does for msg, so
            // each of the three keys must be present or the reply counts as an exception.
            boolean status = jsonObject.getBoolean("status");
            boolean islogout = jsonObject.getBoolean("islogout");
            // Utils.authFailed receives the islogout flag before the status branch, so it runs for
            // failed replies too.
            Utils.authFailed(islogout, context);
            msg = jsonObject.getString("msg");

            if (status) {

                String dataObj = "";

                if (jsonObject.has("data")) {
                    dataObj = jsonObject.getString("data");
                    // The payload is decrypted from the data string; the result must be JSON
                    // object text for the next line to succeed.
                    dataObj = EncryptDecrypt.decrypt(dataObj);
                }

                JSONObject obj = new JSONObject(dataObj);

                // An absent post key or an empty post array yields an empty list with a success
                // code, not a failure.
                if (obj.has("post")) {
                    JSONArray postArray = obj.getJSONArray("post");

                    if (postArray.length() > 0) {
                        for (int i = 0; i < postArray.length(); i++) {
                            JSONObject postObj = postArray.getJSONObject(i);
                            GroupPostBean postBean = new GroupPostBean();

                            // Keys are read one by one and only when present, so a post lacking a
                            // key keeps the bean's default for that field. The numeric counters
                            // use getInt, which throws on non-numeric text and sends the whole
                            // reply to the catch.
                            if (postObj.has("admin_id")) {
                                postBean.admin_id = postObj.getInt("admin_id");
                            }
                            if (postObj.has("post_id")) {
                                postBean.post_id = postObj.getInt("post_id");
                            }
                            if (postObj.has("user_id")) {
                                postBean.user_id = postObj.getInt("user_id");
                            }
                            if (postObj.has("group_id")) {
                                postBean.group_id = postObj.getInt("group_id");
                            }
                            if (postObj.has("total_likes")) {
                                postBean.total_likes = postObj.getInt("total_likes");
                            }
                            if (postObj.has("total_comment")) {
                                postBean.total_comment = postObj.getInt("total_comment");
                            }
                            if (postObj.has("is_like")) {
                                postBean.is_like = postObj.getInt("is_like");
                            }
                            if (postObj.has("group_name")) {
                                postBean.group_name = postObj.getString("group_name");
                            }
                            if (postObj.has("created_at")) {
                                postBean.created_at = postObj.getString("created_at");
                            }
                            if (postObj.has("profile_pic")) {
                                postBean.profile_pic = postObj.getString("profile_pic");
                            }
                            if (postObj.has("firstName")) {
                                postBean.firstName = postObj.getString("firstName");
                            }
                            if (postObj.has("lastName")) {
                                postBean.lastName = postObj.getString("lastName");
                            }
                            // Unlike the group list, both permissions are read with getString
                            // here; org.json's getString also accepts a JSON number and returns
                            // its text form, so 1 becomes "1".
                            if (postObj.has("download_permission")) {
                                postBean.download_permission = postObj.getString("download_permission");
                            }
                            if (postObj.has("share_permission")) {
                                postBean.share_permission = postObj.getString("share_permission");
                            }

                            // Each post carries its own image array, turned into PostImageBean
                            // objects on the post's own list. Example: images
                            // [{"image_id":3,"image_url":"a.jpg"},{"image_id":4}] gives two beans,
                            // the second with image_id 4 and a default image_url.
                            if (postObj.has("images")) {
                                JSONArray imageArray = postObj.getJSONArray("images");

                                if (imageArray.length() > 0) {
                                    for (int j = 0; j < imageArray.length(); j++) {
                                        JSONObject imageObj = imageArray.getJSONObject(j);
                                        PostImageBean imageBean = new PostImageBean();

                                        if (imageObj.has("image_id")) {
                                            imageBean.image_id = imageObj.getInt("image_id");
                                        }

                                        if (imageObj.has("image_url")) {
                                            imageBean.image_url = imageObj.getString("image_url");
                                        }

                                        postBean.postImageBeanArrayList.add(imageBean);
                                    }
                                }
                            }

                            // The post is added only after its images are attached, so a failure
                            // inside the image loop drops that post while earlier posts remain in
                            // the list.
                            postBeanArrayList.add(postBean);
                        }
                    }
                }
            } else {
                statusCode = 1;
            }

        } catch (Exception e) {
            // The exception text replaces the server's msg, and doCallBack is called with -1.
            statusCode = -1;
            msg = "Exception :: " + getClass() + " :: parse() :: " + e.getLocalizedMessage();
            Log.e(getClass() + " :: Exception :: ", e.toString());
            Log.e(getClass() + " :: Exception :: ", e.toString());
        }

        doCallBack(statusCode, msg, postBeanArrayList);
    }

    /**
     * Only a code equal to Config.API_SUCCESS passes the post list on; any other code, whether
     * above or below it, sends Config.API_FAIL with msg. A listener that throws is caught and
     * logged here.
     */
    private void doCallBack(int status, String msg, ArrayList<GroupPostBean> postBeanArrayList) {
        try {
            if (status == Config.API_SUCCESS) {
                responseListener.onResponse("TAG_POST_GROUP_LIST", Config.API_SUCCESS, postBeanArrayList);

            } else if (status > Config.API_SUCCESS) {
                responseListener.onResponse("TAG_POST_GROUP_LIST", Config.API_FAIL, msg);

            } else {
                responseListener.onResponse("TAG_POST_GROUP_LIST", Config.API_FAIL, msg);
            }

        } catch (Exception e) {
            Log.e(getClass() + " :: Exception :: ", e.toString());
        }
    }

}
