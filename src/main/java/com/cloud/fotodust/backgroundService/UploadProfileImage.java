/*
 * Uploads a local image file to a per-user Azure Blob Storage container, then sends the blob URL
 * to the profile-update API so it replaces either the profile or the background picture.
 * doInBackground does the upload and stores the URL in blob_url, and onPostExecute picks which
 * picture it replaces and calls saveImagesAPI, which posts the encrypted user data. On API success
 * the response listener writes both picture URLs to preferences, using the values saveImagesAPI
 * kept in savedProfilePic and savedBackgroundPic.
 */
package com.cloud.fotodust.backgroundService;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import com.cloud.fotodust.AesAlgo.EncryptDecrypt;
import com.cloud.fotodust.api.UpdateProfileImageAPI;
import com.cloud.fotodust.backend.ResponseListener;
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
import java.io.IOException;
import java.net.URISyntaxException;
import java.security.InvalidKeyException;

import org.json.JSONObject;

@SuppressLint("StaticFieldLeak")
public class UploadProfileImage extends AsyncTask<String, Void, Void> {
    private String background_pic = "";
    private String image = "";
    private String firstName = "";
    private String lastName = "";
    private static final String TAG = "UploadProfileImage";

    private Context context;
    private String mImageUri;

    /**
     * Static, so one value is shared by every instance; each constructor reloads it from the
     * CONTAINER_NAME preference, and doInBackground fills it in when that preference is empty.
     */
    private static String containerName = "";
    private static CloudBlobClient blobClient;
    /**
     * Stays null unless the upload finishes and the blob name check passes; onPostExecute calls
     * the API only when it is non-null and non-empty.
     */
    private String blob_url;
    private String savedProfilePic;
    private String savedBackgroundPic;

    public UploadProfileImage(Context context, String mImageUri, String background_pic,String image,String firstName,String lastName) {
        this.context = context;
        this.mImageUri = mImageUri;
        this.background_pic = background_pic;
        this.lastName = lastName;
        this.firstName = firstName;
        this.image = image;
        containerName = Pref.getValue(context, "CONTAINER_NAME", "");
    }

    @SuppressLint("LongLogTag")
    @Override
    protected Void doInBackground(String... params) {

        try {
            // The first upload derives the name from the stored user id, e.g. user id 42 gives
            // "fotodust42", and saves it so later instances reuse the same container.
            if (containerName.equals("")) {
                containerName = "fotodust" + Pref.getValue(context, "PREF_USERID", 0);
                Pref.setValue(context, "CONTAINER_NAME", containerName);
            }

            // Retrieve storage account from connection-string.
            CloudStorageAccount storageAccount =
                    CloudStorageAccount.parse(Config.storageConnectionString);

            // Create the blob client.
            blobClient = storageAccount.createCloudBlobClient();
            CloudBlobContainer container = blobClient.getContainerReference(containerName);
            Pref.setValue(context, "CONTAINER_NAME", containerName);
            container.createIfNotExists();

            // Create a permissions object.
            BlobContainerPermissions containerPermissions = new BlobContainerPermissions();

            // Include public access in the permissions object.
            containerPermissions.setPublicAccess(BlobContainerPublicAccessType.BLOB);

            // Set the permissions on the container.
            container.uploadPermissions(containerPermissions);

            File file = new File(mImageUri);
            String fileName = file.getName();

            // The blob is named after the last path segment of mImageUri, so uploading a file with
            // the same name replaces the earlier blob in this container.
            CloudBlockBlob blob = container.getBlockBlobReference(fileName);
            blob.uploadFromFile(mImageUri);
            CloudBlockBlob blobFile = container.getBlockBlobReference(fileName);
            Utils.setLog("BlobFile", blobFile.getUri().toString());
            if (blobFile.getName().equals(fileName)) {
                blob_url = blobFile.getUri().toString();
            }
        } catch (URISyntaxException | IOException | InvalidKeyException e) {
            e.printStackTrace();
            Utils.setLog(TAG, e.toString());
        } catch (StorageException e) {
            Utils.setLog(TAG, e.toString());
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        if (blob_url != null && !blob_url.equals("")) {
            // "0" sends the new URL as profile_image and keeps the stored background; "1" sends it
            // as background_image and keeps the stored profile picture; any other value skips the
            // API call.
            if (image.equals("0")) {
                saveImagesAPI(context, Pref.getValue(context, "PREF_BACKGROUND_PIC", ""), blob_url);
            } else if (image.equals("1")) {
                saveImagesAPI(context,blob_url, Pref.getValue(context, "PREF_PROFILE_PIC", ""));
            }
        }
    }

    /**
     * Does nothing when offline; the two picture URLs are kept in fields before the request starts
     * so the listener stores exactly what was sent once the server accepts it.
     */
    private void saveImagesAPI(Context context, String background_image, String profile_image) {
        if (Utils.isOnline(context)) {
            JSONObject jsonObject = new JSONObject();
            JSONObject jsonObjectMain = new JSONObject();
            try {
                jsonObject.put("user_id", String.valueOf(Pref.getValue(context, "PREF_USERID", 0)));
                jsonObject.put("firstName", firstName.trim());
                jsonObject.put("lastName", lastName.trim());
                jsonObject.put("background_image", background_image);
                jsonObject.put("profile_image", profile_image);
                // The whole payload is encrypted and sent as the single "data" field of the outer
                // object.
                jsonObjectMain.put("data", EncryptDecrypt.encrypt(jsonObject.toString().getBytes()));
                savedProfilePic = profile_image;
                savedBackgroundPic = background_image;
                new UpdateProfileImageAPI(context, jsonObjectMain, responseListener).execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private ResponseListener responseListener = new ResponseListener() {
        @Override
        public void onResponse(String tag, int status, Object responseData) {

            // Responses with any other tag are ignored; a non-success status only logs, leaving
            // the stored picture preferences unchanged.
            if (tag.equals("TAG_UPDATE_PROFILE")) {
                if (status == Config.API_SUCCESS) {
                    Pref.setValue(context, "PREF_PROFILE_PIC", savedProfilePic);
                    Pref.setValue(context, "PREF_BACKGROUND_PIC", savedBackgroundPic);
                    Utils.setLog("UploadProfileImage Success",String.valueOf(responseData));
                } else {
                    Utils.setLog("UploadProfileImage  Failed",String.valueOf(responseData));
                }
            }
        }
    };

}
