/*
 * Runs under WorkManager as a background job that starts an AddSyncImageBackgound task with the
 * worker's context and reports the outcome back to WorkManager.
 */
package com.cloud.fotodust.backgroundService;

import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.cloud.fotodust.ui.Utils;

@RequiresApi(api = Build.VERSION_CODES.O)
public class UploadDataBlobBackground extends Worker {
    private Context context;
    private static final String TAG = "UploadDataWorker";

    public UploadDataBlobBackground(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
        this.context = context;
    }

    @NonNull
    @Override
    public Result doWork() {
        return addImageBolb();
    }

    private Result addImageBolb() {
        try {
            // Success means only that constructing and starting the task did not throw; nothing
            // the task does afterwards can change the Result returned here.
            new AddSyncImageBackgound(context).execute();

        } catch (Exception e) {
            Utils.setLog(TAG, e.toString());
            return Result.failure();
        }
        return Result.success();
    }
}
