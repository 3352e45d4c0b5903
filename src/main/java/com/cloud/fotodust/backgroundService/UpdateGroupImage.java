/*
 * Replaces a group's picture in blob storage and hands the new blob URL back to ShowGroupActivity.
 * onPreExecute shows a progress indicator. doInBackground resolves a group container name and
 * deletes the blob named after the old picture's file name if present. It then uploads the local
 * file at mImageUri under its own file name and records that blob's URL. onPostExecute hides the
 * progress and calls getBlobData with the URL; any failure leaves blob_url null, and that null is
 * what getBlobData receives.
 */
package com.cloud.fotodust.backgroundService;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import com.cloud.fotodust.activity.group.ShowGroupActivity;
import com.cloud.fotodust.dialog.DialogToast;
import com.cloud.fotodust.ui.Config;
import com.cloud.fotodust.ui.Pref;
import com.cloud.fotodust.ui.Utils;
import com.microsoft.azure.storage.CloudStorageAccount;
import com.microsoft.azure.storage.StorageException;
import com.microsoft.azure.storage.blob.CloudBlobClient;
import com.microsoft.azure.storage.blob.CloudBlobContainer;
import com.microsoft.azure.storage.blob.CloudBlockBlob;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URISyntaxException;
import java.security.InvalidKeyException;
import java.util.UUID;

@SuppressLint("StaticFieldLeak")
public class UpdateGroupImage extends AsyncTask<String, Void, Void> {
    private Context context;
    private static final String TAG = "UpdateGroupImage";
    private static CloudBlobClient blobClient = null;
    /**
     * Static and shared by instances; each constructor reloads it from GROUP_CONTAINER_NAME.
     */
    private static String containerName = "";
    private String mImageUri, background_pic = "";
    private String blob_url;
    private ShowGroupActivity showGroupActivity;
    public UpdateGroupImage(Context context, String mImageUri,String background_pic,ShowGroupActivity showGroupActivity) {
        this.context = context;
        this.mImageUri = mImageUri;
        this.background_pic = background_pic;
        this.showGroupActivity = showGroupActivity;
        containerName = Pref.getValue(context,"GROUP_CONTAINER_NAME","");
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        Utils.showProgress(context);
    }

    @SuppressLint("LongLogTag")
    @Override
    protected Void doInBackground(String... params) {
        try {

            if (containerName.equals("")) {
                // Unlike the per-user containers, this name is random: "fotodust" plus a UUID
                // string. It is saved so later group uploads on this install reuse the same
                // container.
                containerName = "fotodust" + UUID.randomUUID();
                Pref.setValue(context,"GROUP_CONTAINER_NAME", containerName);
            }

            CloudStorageAccount storageAccount = CloudStorageAccount.parse(Config.storageConnectionString);
            blobClient = storageAccount.createCloudBlobClient();
            CloudBlobContainer container = blobClient.getContainerReference(containerName);
            container.createIfNotExists();
            // The old blob is deleted before the upload; if old and new pictures share a file
            // name, the upload below writes that name again.
            CloudBlockBlob cloudBlob = container.getBlockBlobReference(new File(background_pic).getName());
            if (cloudBlob.exists()) {
                Utils.setLog(TAG,"DELETE_GROUP_IMAGE");
                cloudBlob.delete();
            }

            // The blob name is the file name of the local path, e.g. ".../pic_3.jpg" gives
            // "pic_3.jpg".
            String uploadFileName = new File(mImageUri).getName();
            container.getBlockBlobReference(uploadFileName).uploadFromFile(mImageUri);
            CloudBlockBlob blob = container.getBlockBlobReference(uploadFileName);
            Utils.setLog(TAG+"BlobFile", blob.getUri().toString());

            if (blob.getName().equals(uploadFileName)) {
                blob_url = blob.getUri().toString();
            }
        } catch (FileNotFoundException e) {
            Utils.setLog(TAG, e.toString());
            // doInBackground runs off the main thread, so the toast dialog is posted to the
            // activity's UI thread.
            showGroupActivity.runOnUiThread(() -> new DialogToast(context, "File not found"));
            e.printStackTrace();
        } catch (URISyntaxException | IOException | InvalidKeyException e) {
            // Reached for any IOException other than FileNotFoundException, which the earlier
            // clause catches first as its subclass.
            e.printStackTrace();
            Utils.setLog(TAG, e.toString());
        } catch (StorageException e) {
            Utils.setLog(TAG, e.toString()+e.getErrorCode());
            e.getErrorCode();
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        Utils.hideProgress();
        // blob_url is still null when the upload failed or threw, so getBlobData receives null in
        // that case.
        showGroupActivity.getBlobData(blob_url);
    }
}
