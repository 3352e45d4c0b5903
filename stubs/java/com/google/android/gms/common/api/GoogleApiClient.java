// Stand-in for Play services' GoogleApiClient (the device's Play services app can't be had here):
// connect() always succeeds and reports onConnected on the main looper.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Connects by posting success on the main looper without reaching any service, so added APIs are
 * ignored and suspension is never reported; the library's connect goes through Play services and
 * can fail.
 */
public class GoogleApiClient {

    public interface ConnectionCallbacks {
        void onConnected(Bundle bundle);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static class Builder {
        private final Context context;
        private final List<ConnectionCallbacks> callbacks = new ArrayList<>();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callback) {
            callbacks.add(callback);
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            // the stand-in's connection never fails
            return this;
        }

        public Builder addApi(Api api) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(context, callbacks);
        }
    }

    private final Context context;
    private final List<ConnectionCallbacks> callbacks;
    private boolean connected;
    private boolean connecting;

    private GoogleApiClient(Context context, List<ConnectionCallbacks> callbacks) {
        this.context = context;
        this.callbacks = callbacks;
    }

    public Context getContext() {
        return context;
    }

    public void connect() {
        if (connected || connecting) {
            return;
        }
        connecting = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!connecting) {
                return;
            }
            connecting = false;
            connected = true;
            for (ConnectionCallbacks callback : callbacks) {
                callback.onConnected(null);
            }
        });
    }

    public void disconnect() {
        connecting = false;
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }
}
