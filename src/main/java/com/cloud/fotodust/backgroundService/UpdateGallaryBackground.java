/*
 * A WorkManager worker that logs, runs Utils.getGallaryImages with its context and reports success
 * whenever that call returns.
 */
package com.cloud.fotodust.backgroundService;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.cloud.fotodust.ui.Utils;

public class UpdateGallaryBackground extends Worker {

    private static final String TAG = "UpdateGallaryBackground";
    private Context context;

    public UpdateGallaryBackground(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
        this.context = context;
    }

    @NonNull
    @Override
    public Result doWork() {
        Utils.setLog(TAG,"call background");
        Utils.getGallaryImages(context);
        return Result.success();
    }
}
