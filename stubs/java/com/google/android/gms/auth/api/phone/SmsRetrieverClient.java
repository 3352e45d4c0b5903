// Stand-in for Play services' SMS retriever client (the device's Play services app can't be had
// here): the retriever starts, and no SMS ever reaches it, so it times out; the OTP is typed by hand.
package com.google.android.gms.auth.api.phone;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class SmsRetrieverClient {

    private final Context context;

    SmsRetrieverClient(Context context) {
        this.context = context;
    }

    public Task<Void> startSmsRetriever() {
        Log.i("SmsRetriever", "started for " + context.getPackageName() + "; no SMS will arrive");
        return Tasks.forResult(null);
    }
}
