/*
 * Builds a multipart form POST from string and file parts and sends it synchronously with OkHttp.
 * Callers add parts with the add methods and then call execute once. execute builds the body from
 * the shared builder and adds an Auth header read from preferences. It then clears the builder and
 * client, so each instance serves a single request.
 */
package com.cloud.fotodust.backend;

import android.content.Context;
import android.util.Log;

import com.cloud.fotodust.R;
import com.cloud.fotodust.ui.Pref;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;

public class MultipartRequest {

	private OkHttpClient client;
	public MultipartBuilder builder;
	public Context caller;

	/**
	 * Setting the builder to the form type makes every added part go out as a multipart/form-data
	 * field.
	 */
	public MultipartRequest(Context caller) {
		this.caller = caller;
		builder = new MultipartBuilder();
		builder.type(MultipartBuilder.FORM);
		client = new OkHttpClient();
	}

	public void addString(String key, String value) {
		Log.i("MultipartRequest", "========== ADD STRING ======="+key+"::"+value);
		builder.addFormDataPart(key, value);
	}

	/**
	 * Guesses the content type from the file path through a URLConnection. On any exception the
	 * part is not added and the request goes out without it.
	 */
	public void addFile(String key, String path,String file_name) {
		try {
			File file = new File(path);
			java.net.URLConnection connection = new File(path).toURL()
					.openConnection();
			String contentType = connection.getContentType();
			// URLConnection reports "content/unknown" when it cannot guess a type, so such files
			// are sent as generic binary.
			if (contentType.equalsIgnoreCase("content/unknown"))
				contentType = "application/octet-stream";
			builder.addFormDataPart(key, file_name, RequestBody
					.create(MediaType.parse(contentType + ""), file));
			connection.getInputStream().close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void addTXTFile(String key, String path,String file_name) {
		File file = new File(path);
		builder.addFormDataPart(key, file_name, RequestBody.create(MediaType
				.parse("text/plain"), file));
	}
	
	public void addZipFile(String key, String path,String file_name) {
		Log.i("MultipartRequest", "========== addZipFile ======="+key+"::"+path+"::"+file_name);
		File file = new File(path);
		builder.addFormDataPart(key, file_name, RequestBody.create(MediaType
				.parse("application/zip"), file));
	}


	/**
	 * Returns the response body on a 2xx status, a localized message for 404, 408 or 503, and null
	 * for any other status or any exception. The call blocks the calling thread, so it must not
	 * run on the Android main thread.
	 */
	public String execute(String url) {

		try {

			RequestBody body = builder.build();
			// The Auth header carries the stored access token, or an empty value when none is
			// saved.
			Request request = new Request.Builder().header("Auth", Pref.getValue(caller, "PREF_ACCESS_TOKEN", "")).
					url(url).post(body).build();

			Log.i("MultipartRequest", "::::::: REQ :: " + request);
			com.squareup.okhttp.Response response = client.newCall(request).execute();


			Log.i("MultipartRequest", "::::::: response :: " + response);
			Response okhttpResponse = response.networkResponse();
			int code=okhttpResponse.code();
			if (response.isSuccessful())
				return response.body().string();
			response.body().close();
			if(code==404)
				return caller.getResources().getString(R.string.error_invalid_URL);
			else if(code==408)
				return caller.getResources().getString(R.string.error_timeout);
			else if(code==503)
				return caller.getResources().getString(R.string.error_server_not_responding);
			// Any other failure code reaches this throw, so the catch logs it and the method
			// returns null.
			throw new IOException();
		} catch (Exception e) {
			Log.e("Exception", e.toString());
			Log.i("MultipartRequest", e.toString());
		} finally {
			// Clearing both fields makes the instance single-use, because a later add or execute
			// call meets a null field.
			builder = null;
			if (client != null) {
				client = null;
			}

		}
		return null;
	}

}
