/*
 * Broadcast receiver that, on each alarm, clears its pending upload list and requests the server
 * settings through SettingsAPI when online, or shows an internet-problem toast otherwise.
 * SettingsAPI and DeleteImagesAPI both report back through one shared ResponseListener that
 * branches on the tag. Settings responses are stored in settingBean. A successful delete response
 * starts DeleteSliderSyncImage with uploadImageList.
 */
package com.cloud.fotodust.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cloud.fotodust.AesAlgo.EncryptDecrypt;
import com.cloud.fotodust.R;
import com.cloud.fotodust.api.DeleteImagesAPI;
import com.cloud.fotodust.api.SettingsAPI;
import com.cloud.fotodust.backend.ResponseListener;
import com.cloud.fotodust.backgroundService.DeleteSliderSyncImage;
import com.cloud.fotodust.bean.SettingBean;
import com.cloud.fotodust.dialog.DialogToast;
import com.cloud.fotodust.roomDatabase.entity.UploadImage;
import com.cloud.fotodust.ui.Config;
import com.cloud.fotodust.ui.Pref;
import com.cloud.fotodust.ui.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DailyAlarmReceiver extends BroadcastReceiver {
    private Context context;
    private List<UploadImage> uploadImageList = new ArrayList<>();
    private SettingBean settingBean;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        // Clearing first keeps entries from an earlier broadcast handled by this instance from
        // being passed on.
        uploadImageList.clear();
        settingAPI(context);
    }

    /**
     * The listener reads the context field set in onReceive, so onReceive must have run before any
     * response arrives.
     */
    private ResponseListener responseListener = (tag, status, response) -> {
        if ("TAG_SETTINGS".equals(tag)) {
            // The settings response is stored regardless of status.
            settingBean = (SettingBean) response;
        } else if (tag.equals("TAG_DELETE_IMAGES")) {
            if (status == Config.API_SUCCESS) {
                new DeleteSliderSyncImage(context, uploadImageList).execute();
            } else {
                Utils.setLog(tag,response.toString());
            }
        }
    };

    private void settingAPI(Context context) {
        if (Utils.isOnline(context)) {
            new SettingsAPI(context, responseListener).execute();
        } else {
            new DialogToast(context, context.getString(R.string.internet_connection_problem)).show();
        }
    }

    /**
     * Builds a JSON object with user_id and images, encrypts its bytes with EncryptDecrypt and
     * sends it wrapped under a single "data" key.
     */
    private void deleteImagesAPI(Context context, JSONArray array) {
        if (Utils.isOnline(context)) {
            JSONObject object = new JSONObject();
            JSONObject request = new JSONObject();
            try {
                // The user id is sent as a string and becomes "0" when PREF_USERID is not stored.
                object.put("user_id", String.valueOf(Pref.getValue(context, "PREF_USERID", 0)));
                object.put("images", array);
                request.put("data", EncryptDecrypt.encrypt(object.toString().getBytes()));
            } catch (Exception e) {
                // If building or encryption throws, only the trace is printed and the request
                // below is still sent, lacking "data" if encryption failed.
                e.printStackTrace();
            }
            new DeleteImagesAPI(context, request, responseListener).execute();
        } else {
            new DialogToast(context, context.getString(R.string.internet_connection_problem)).show();
        }
    }
}
