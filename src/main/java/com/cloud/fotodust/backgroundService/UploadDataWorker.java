/*
 * Runs under WorkManager, reading an image path and an upload id from its input data and handing
 * both to an AddSyncImage task; the Result reflects only whether starting that task threw.
 */
package com.cloud.fotodust.backgroundService;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.cloud.fotodust.ui.Utils;

public class UploadDataWorker extends Worker {
    private Context context;
    private static final String TAG = "UploadDataWorker";
    /**
     * Set by doWork from the input data before addImageBolb runs, so it holds the job's id only
     * after doWork has started.
     */
    private int upload_id = 0;

    public UploadDataWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
        this.context = context;
    }

    @NonNull
    @Override
    public Result doWork() {
        Data inputData = getInputData();
        // A missing IMAGE_PATH key yields null, which goes to AddSyncImage as is; a missing
        // upload_id falls back to 0.
        String imagePath = inputData.getString("IMAGE_PATH");
        upload_id = inputData.getInt("upload_id", 0);
        return addImageBolb(imagePath);
    }

    private Result addImageBolb(String imagePath) {
        try {

            new AddSyncImage(context, imagePath, upload_id).execute();

        } catch (Exception e) {
            Utils.setLog(TAG, e.toString());
            return Result.failure();
        }
        return Result.success();
    }
}
