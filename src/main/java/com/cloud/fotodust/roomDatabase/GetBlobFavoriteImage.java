/*
 * Records a favourited image's Azure blob address in the local Room table, then refreshes the
 * viewing screen. In the background, doInBackground builds a blob client from
 * Config.storageConnectionString and opens the container named by the CONTAINER_NAME preference,
 * creating it if absent and setting anonymous blob-level read access. It derives a block blob
 * reference from the record's local file name and writes that blob's URI into the record. After
 * that, onPostExecute runs on the UI thread to hide the progress indicator and call
 * ViewImageActivity.updateFavourite. The private saveImagesAPI and its responseListener share
 * uploadImageList: the method fills it and the listener reads it when the server replies.
 */
package com.cloud.fotodust.roomDatabase;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.cloud.fotodust.AesAlgo.EncryptDecrypt;
import com.cloud.fotodust.R;
import com.cloud.fotodust.activity.ViewImageActivity;
import com.cloud.fotodust.api.SaveImagesAPI;
import com.cloud.fotodust.backend.ResponseListener;
import com.cloud.fotodust.dialog.DialogToast;
import com.cloud.fotodust.roomDatabase.dao.UploadImageDao;
import com.cloud.fotodust.roomDatabase.entity.UploadImage;
import com.cloud.fotodust.ui.Config;
import com.cloud.fotodust.ui.Pref;
import com.cloud.fotodust.ui.Utils;
import com.microsoft.azure.storage.CloudStorageAccount;
import com.microsoft.azure.storage.StorageException;
import com.microsoft.azure.storage.blob.BlobContainerPermissions;
import com.microsoft.azure.storage.blob.BlobContainerPublicAccessType;
import com.microsoft.azure.storage.blob.CloudBlobClient;
import com.microsoft.azure.storage.blob.CloudBlobContainer;
import com.microsoft.azure.storage.blob.CloudBlockBlob;

import java.io.File;
import java.net.URISyntaxException;
import java.security.InvalidKeyException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetBlobFavoriteImage extends AsyncTask<String, String, String> {

    private static final String TAG = "GetBlobImage";
    /**
     * Static, so every instance shares one client; each doInBackground run replaces it with a
     * fresh one.
     */
    protected static CloudBlobClient blobClient;
    private UploadImageDao uploadImageDao;
    /**
     * Static and overwritten by each constructor, so a task that runs later reads the container
     * name of the most recently constructed instance.
     */
    private static String containerName="";
    /**
     * Set only by saveImagesAPI; responseListener iterates it, so it must be filled before a save
     * response arrives.
     */
    private List<UploadImage> uploadImageList;
    private UploadImage uploadImage;
    private Activity activity;
    private String lattitude="",longitude="",description="",albumName="";
    private ViewImageActivity viewImageActivity;
    private String fileName, blobCreationTime,bolbUrl;

    /**
     * Reads the container name from preferences, with "" as the default, and takes the DAO from
     * the DatabaseClient singleton; uploadImage must carry a local_url and an upload_id for
     * doInBackground.
     */
    public GetBlobFavoriteImage(ViewImageActivity viewImageActivity, Activity activity, UploadImage uploadImage) {
        uploadImageDao = DatabaseClient.getInstance(activity).getAppDataBase().uploadImageDao();
        this.activity = activity;
        this.viewImageActivity=viewImageActivity;
        this.uploadImage=uploadImage;
        containerName=Pref.getValue(this.activity,"CONTAINER_NAME","");
    }

    @Override
    protected String doInBackground(String... strings) {

        try {
            // A malformed connection string raises InvalidKeyException or URISyntaxException here,
            // and the catch below turns that into the result "false".
            blobClient = CloudStorageAccount.parse(Config.storageConnectionString).createCloudBlobClient();
            CloudBlobContainer container = blobClient.getContainerReference(containerName); // container name
            container.createIfNotExists(); // if need be, create the container
            BlobContainerPermissions containerPermissions = new BlobContainerPermissions(); // update the container permission
            containerPermissions.setPublicAccess(BlobContainerPublicAccessType.BLOB);// allow anonymous read access to blobs
            // BLOB access lets anyone read a single blob through its URL, but not list the
            // container's contents.
            container.uploadPermissions(containerPermissions);

            // The blob name is only the last path segment of local_url, so "/a/x.jpg" and
            // "/b/x.jpg" both resolve to the blob "x.jpg".
            File sourceFile = new File(uploadImage.local_url);
            CloudBlockBlob blob = container.getBlockBlobReference(sourceFile.getName()); // block blob named after the local file
            Utils.setLog("BlobFile",blob.getUri().toString());
            // Stores the blob URI with the value "1" and an empty creation time; the affected-row
            // count is only logged, and the result is "true" even when no row matched.
            int updatedRows= uploadImageDao.updateGallaryImage(uploadImage.upload_id,uploadImage.file_name,"1",blob.getUri().toString(),"");
            if(updatedRows>0){
                Utils.setLog("GetBlobImage",String.valueOf(updatedRows));
            }
            return "true";
        } catch (URISyntaxException | StorageException | InvalidKeyException e) {
            Utils.setLog(TAG,e.toString());
            return "false";
        }
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        Utils.hideProgress();
        // Runs whether doInBackground returned "true" or "false", because the result s is not
        // checked.
        viewImageActivity.updateFavourite(uploadImage.upload_id);
    }

    /**
     * Ignores every tag except TAG_SAVE_IMAGES; on success, it calls updateStatus("2", blob_url,
     * "1") for each record in uploadImageList, and on failure it only logs.
     */
    private ResponseListener responseListener = new ResponseListener() {
        @Override
        public void onResponse(String TAG, int status, Object object) {
            if (TAG.equals("TAG_SAVE_IMAGES")) {
                if (status == Config.API_SUCCESS) {
                    Log.e(GetBlobFavoriteImage.TAG, object.toString());
                    for(int i=0;i<uploadImageList.size();i++) {
                        uploadImageDao.updateStatus("2",uploadImageList.get(i).blob_url,"1");
                    }
                } else {
                    Log.e(GetBlobFavoriteImage.TAG, object.toString());
                }
            }
        }
    };

    private void saveImagesAPI(){
        if (Utils.isOnline(activity)) {
            // Loads the candidate records with the arguments "1","0"; responseListener later
            // updates this same list.
            uploadImageList=uploadImageDao.getStatusListFolder("1","0");
            JSONArray images = new JSONArray();
            try {
                if (uploadImageList.size() > 0) {
                    for (int i = 0; i < uploadImageList.size(); i++) {
                        // Records with an empty blob_url are skipped; a null blob_url throws here,
                        // and the catch below ends the whole loop.
                        if (!uploadImageList.get(i).blob_url.equals("")) {
                            UploadImage uploadImage = uploadImageList.get(i);
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("image_url", uploadImage.blob_url);
                            jsonObject.put("mimeType", uploadImage.mimeType);
                            jsonObject.put("date", uploadImage.creation_time);
                            jsonObject.put("size", uploadImage.size);
                            jsonObject.put("width", uploadImage.width);
                            jsonObject.put("height", uploadImage.height);
                            lattitude = uploadImage.lattitude;
                            // A null latitude, longitude or description is written as "", so each
                            // of those keys is always present in the object.
                            if (lattitude == null) {
                                jsonObject.put("lattitude", "");
                            } else {
                                jsonObject.put("lattitude", uploadImage.lattitude);
                            }
                            longitude = uploadImage.longitude;
                            if (longitude == null) {
                                jsonObject.put("longitude", "");
                            } else {
                                jsonObject.put("longitude", uploadImage.longitude);
                            }

                            jsonObject.put("display_name", uploadImage.album_name);
                            description = uploadImage.description;
                            if (description == null) {
                                jsonObject.put("description", "");
                            } else {
                                jsonObject.put("description", uploadImage.description);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            JSONObject jsonParams = new JSONObject();
            JSONObject jsonParam = new JSONObject();
            try {
                // The user id defaults to 0 when no PREF_USERID is stored; the whole object is
                // encrypted and sent as the single "data" field.
                jsonParams.put("user_id", String.valueOf(Pref.getValue(activity, "PREF_USERID", 0)));
                jsonParams.put("images", images);
                jsonParam.put("data", EncryptDecrypt.encrypt(jsonParams.toString().getBytes()));
            } catch (Exception e) {
                e.printStackTrace();
            }

            // A request goes out only when the images array holds entries; when offline, a toast
            // dialog is shown instead.
            if (images.length() > 0) {
                new SaveImagesAPI(activity, jsonParam, responseListener).execute();
            }
        }else {
            new DialogToast(activity, activity.getString(R.string.internet_connection_problem)).show();
        }
    }
}
