package com.cloud.fotodust.backend;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The app's one Volley request queue. Each request is queued under the tag of its API call.
 */
public class AppSingleton {

    private static AppSingleton mAppSingletonInstance;
    private final RequestQueue mRequestQueue;

    private AppSingleton(Context context) {
        mRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    public static synchronized AppSingleton getInstance(Context context) {
        if (mAppSingletonInstance == null) {
            mAppSingletonInstance = new AppSingleton(context);
        }
        return mAppSingletonInstance;
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {
        req.setTag(tag);
        mRequestQueue.add(req);
    }
}
