/*
 * Deletes local copies of uploaded images from the device on a background thread. It asks the
 * upload DAO for records matching "2" and the date from Utils.getCurrentDateToPerviousDate. Only
 * when the DELETE_FROM_DEVICE preference is true does it remove each record's file at local_url,
 * provided the path is non-empty and the file exists. The database rows are left untouched, and
 * any exception is logged and ends the task.
 */
package com.cloud.fotodust.backgroundService;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import com.cloud.fotodust.roomDatabase.DatabaseClient;
import com.cloud.fotodust.roomDatabase.dao.UploadImageDao;
import com.cloud.fotodust.roomDatabase.entity.UploadImage;
import com.cloud.fotodust.ui.Pref;
import com.cloud.fotodust.ui.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("StaticFieldLeak")
public class DeleteFromDevice extends AsyncTask<String, Void, Void> {

    private static final String TAG = "DeleteFromDevice";
    private Context context;
    private UploadImageDao uploadImageDao;
    private String date;
    private List<UploadImage> uploadImageList = new ArrayList<>();

    public DeleteFromDevice(Context context) {
        this.context = context;
        uploadImageDao = DatabaseClient.getInstance(context).getAppDataBase().uploadImageDao();
    }

    @SuppressLint("LongLogTag")
    @Override
    protected Void doInBackground(String... params) {
        try {

            date = Utils.getCurrentDateToPerviousDate();
            // The query runs whether or not deleting is enabled, so the count below is logged
            // either way.
            uploadImageList = uploadImageDao.getDataFromDateWise("2", date);
            Utils.setLog(TAG+"LIST",String.valueOf(uploadImageList.size()));

            // The preference defaults to false, so files are deleted only after it has been set to
            // true.
            if (Pref.getValue(context, "DELETE_FROM_DEVICE", false)) {
                if (uploadImageList != null && uploadImageList.size() > 0) {
                    for (UploadImage uploadImage : uploadImageList) {
                        if(!uploadImage.local_url.equalsIgnoreCase("")){
                            File file = new File(uploadImage.local_url);
                            if (file.exists()) {
                                // The log line below is written whatever delete returns.
                                file.delete();
                                Utils.setLog("FILE DELETE",uploadImage.local_url);
                            } else {
                                Utils.setLog("FILE not exist",uploadImage.local_url);
                            }
                        }
                    }
                }
            }

        } catch (Exception e) {
            Utils.setLog(TAG, e.toString());
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        Utils.setLog(TAG, "Exception..");
    }
}
