/*
 * Sends the caller's JSON as an authenticated POST to the delete-album endpoint through the shared
 * Volley queue, and reports the result to a ResponseListener under the tag TAG_DELETE_ALBUMS.
 * execute() builds the request. Volley's success listener passes the reply to parse(), and its
 * error listener turns the error type into a localized message. All outcomes go through
 * doCallBack().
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
import com.cloud.fotodust.R;
import com.cloud.fotodust.backend.AppSingleton;
import com.cloud.fotodust.backend.ResponseListener;
import com.cloud.fotodust.ui.Config;
import com.cloud.fotodust.ui.Pref;
import com.cloud.fotodust.ui.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class DeleteAlbumAPI {
	/**
	 * Class name used as the log tag; the listener gets TAG_DELETE_ALBUMS instead.
	 */
	private String tag = getClass().getSimpleName();
	private Context context;
	private ResponseListener responseListener;
	/**
	 * Request body, cleared to null by the error listener.
	 */
	private JSONObject jsonObject;

	/**
	 * A null jsonObject would throw at once in the logging call below.
	 */
	public DeleteAlbumAPI(Context context, JSONObject jsonObject, ResponseListener responseListener){
		this.context = context;
		this.jsonObject = jsonObject;
		this.responseListener = responseListener;
		Log.e(tag, "Params::: "+jsonObject.toString());
	}

	/**
	 * Only queues the request; the listener is called later from Volley's callbacks.
	 */
	public void execute(){
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
				Config.API_DELETE_ALBUM,
				jsonObject,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							// No callback at all happens for a null response.
							if((response != null)){
								JSONObject jsonObject = new JSONObject(response.toString());
								parse(jsonObject);
							}
						}catch (Exception e){
							e.printStackTrace();
							// Errors raised while copying or parsing the reply are sent as
							// API_FAIL with the exception message.
							doCallBack(Config.API_FAIL, e.getMessage(), null);
						}
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						error.printStackTrace();
						VolleyLog.e(tag, "Error: " + error.toString());
						// A second execute() on this instance after an error would post a null
						// body.
						jsonObject = null;
						String err_msg;
						// NoConnectionError must be matched before NetworkError, its superclass in
						// Volley, or it would fall into the network-error branch.
						if (error instanceof TimeoutError || error instanceof NoConnectionError) {
							err_msg = context.getResources().getString(R.string.slow_internet)
									+ "\n"
									+ context.getResources().getString(R.string.internet_connection);
						} else if (error instanceof AuthFailureError) {
							err_msg = context.getResources().getString(R.string.authentication_failed);
						} else if (error instanceof ServerError) {
							err_msg = context.getResources().getString(R.string.server_error);
						} else if (error instanceof NetworkError) {
							err_msg = context.getResources().getString(R.string.network_error);
						} else if (error instanceof ParseError) {
							err_msg = context.getResources().getString(R.string.parsing_error);
						} else {
							err_msg = context.getResources().getString(R.string.something_went_wrong);
						}
						Log.e(tag, " Error: " + error.getMessage());

						doCallBack(Config.API_FAIL, err_msg, null);

					}
				}
		) {
			@Override
			public Map<String, String> getHeaders() {
				Map<String, String> headers = new HashMap<>();
				// The token is looked up whenever headers are built, and is empty if none is
				// stored.
				headers.put("Auth", Pref.getValue(context,"PREF_ACCESS_TOKEN",""));
				return headers;
			}
		};

		jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(Config.TIMEOUT_SOCKET,
				1, // maxNumRetries = 0 means no retry
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

		// This call overwrites the identical policy above, since Volley keeps only the last one.
		// It allows one retry, which waits twice the first timeout under the default multiplier.
		jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(Config.TIMEOUT_SOCKET,
				1, // maxNumRetries = 0 means no retry
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		// The tag string is the same one passed to the listener.
		AppSingleton.getInstance(context).addToRequestQueue(jsonObjectRequest, "TAG_DELETE_ALBUMS");
	}

	private void parse(JSONObject jsnobject) {
		int resultCode;
		String message;
		try {
			Log.e(tag,"response GetImagesAPI> " +jsnobject.toString());
			// Missing status, islogout or msg makes the getter throw, giving resultCode -1 in the
			// catch.
			boolean status = jsnobject.getBoolean("status");
			Utils.authFailed(jsnobject.getBoolean("islogout"), context);
			message = jsnobject.getString("msg");
			// 0 = success, 1 = failure reported by the server
			resultCode = status ? 0 : 1;
		} catch (Exception e) {
			// -1 flags a local parsing failure, but the listener sees it as API_FAIL like the
			// server's 1.
			resultCode = -1;
			message = "Exception :: " + getClass() + " :: parse() :: " + e.getLocalizedMessage();
			Log.e(getClass() + " :: Exception :: ", e.toString());
			Log.e(getClass() + " :: Exception :: ", e.toString());
		}

		// Passes msg as both message and data, so success carries the server's text.
		doCallBack(resultCode, message, message);
	}

	private void doCallBack(int resultCode, String message, String data) {
		try {
			// Success only when the code equals Config.API_SUCCESS; every other value produces the
			// same API_FAIL call.
			if (resultCode == Config.API_SUCCESS)
				responseListener.onResponse("TAG_DELETE_ALBUMS", Config.API_SUCCESS, data);
			else if (resultCode > Config.API_SUCCESS)
				responseListener.onResponse("TAG_DELETE_ALBUMS", Config.API_FAIL, message);
			else
				responseListener.onResponse("TAG_DELETE_ALBUMS", Config.API_FAIL, message);

		} catch (Exception e) {
			// Keeps a listener exception from escaping into Volley's callback.
			Log.e(getClass() + " :: Exception :: ", e.toString());
		}

	}
}
