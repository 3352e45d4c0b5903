/*
 * Broadcast receiver that queries the upload records for the argument "2" and the date returned by
 * Utils.getCurrentDateToPerviousDate. When the DELETE_FROM_DEVICE preference is on, it deletes the
 * local file of each returned record. The database query runs synchronously inside onReceive. The
 * context, DAO and list are held in fields only for the duration of that call.
 */
package com.cloud.fotodust.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cloud.fotodust.roomDatabase.DatabaseClient;
import com.cloud.fotodust.roomDatabase.dao.UploadImageDao;
import com.cloud.fotodust.roomDatabase.entity.UploadImage;
import com.cloud.fotodust.ui.Pref;
import com.cloud.fotodust.ui.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DailyAlarmCheckReceiver extends BroadcastReceiver {
    private Context context;
    private List<UploadImage> uploadImageList = new ArrayList<>();
    private String date;
    private UploadImageDao uploadImageDao;
    private static final String TAG = "DailyAlarmCheckReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        date = Utils.getCurrentDateToPerviousDate();
        uploadImageDao = DatabaseClient.getInstance(context).getAppDataBase().uploadImageDao();
        // The size is logged on every broadcast, whether or not deletion is enabled.
        uploadImageList = uploadImageDao.getDataFromDateWise("2", date);
        Utils.setLog("DailyAlarmCheckReceiverLIST",String.valueOf(uploadImageList.size()));

        // The preference defaults to false, so nothing is deleted unless it has been set to true;
        // the query runs either way.
        if (Pref.getValue(context,"DELETE_FROM_DEVICE",false)){
            if (uploadImageList!=null && uploadImageList.size()>0){
                for (UploadImage uploadImage:uploadImageList){
                    // Records whose local_url is an empty string have no file path and are
                    // skipped.
                    if (!uploadImage.local_url.equalsIgnoreCase("")){
                        File file = new File(uploadImage.local_url);
                        // Files that are already gone are skipped, so a repeated broadcast for the
                        // same date logs no deletion for them.
                        if (file.exists()){
                            file.delete();
                            Utils.setLog("FILE DELETE",uploadImage.local_url);
                        }
                    }
                }
            }
        }
    }
}
