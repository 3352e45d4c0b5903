/*
 * Uploads a group image file to an Azure Blob Storage container, first deleting the blob named
 * after the previous image, and hands the new blob URL back to the group screen that started it. A
 * progress indicator is shown before the background work and hidden when it ends; doInBackground
 * does the upload and onPostExecute delivers blob_url.
 */
package com.cloud.fotodust.backgroundService;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import com.cloud.fotodust.activity.group.AddGroupActivity;
import com.cloud.fotodust.activity.group.ShowGroupActivity;
import com.cloud.fotodust.ui.Config;
import com.cloud.fotodust.ui.Pref;
import com.cloud.fotodust.ui.Utils;
import com.microsoft.azure.storage.CloudStorageAccount;
import com.microsoft.azure.storage.StorageException;
import com.microsoft.azure.storage.blob.CloudBlobClient;
import com.microsoft.azure.storage.blob.CloudBlobContainer;
import com.microsoft.azure.storage.blob.CloudBlockBlob;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.security.InvalidKeyException;
import java.util.UUID;

@SuppressLint("StaticFieldLeak")
public class addGroupImage extends AsyncTask<String, Void, Void> {
    private String background_pic = "";
    private static final String TAG = "AddSyncImage";

    private Context context;
    private String mImageUri;

    /**
     * Static and shared by all instances; each constructor reloads it from the
     * GROUP_CONTAINER_NAME preference.
     */
    private static String containerName = "";
    private static CloudBlobClient blobClient;
    private String blob_url;
    /**
     * The caller passes one of these two activities; onPostExecute checks addGroupActivity first,
     * so it wins if both are set.
     */
    private AddGroupActivity addGroupActivity;
    private ShowGroupActivity showGroupActivity;

    public addGroupImage(Context context, String mImageUri, String background_pic, AddGroupActivity addGroupActivity, ShowGroupActivity showGroupActivity) {
        this.context = context;
        this.mImageUri = mImageUri;
        this.background_pic = background_pic;
        this.addGroupActivity = addGroupActivity;
        this.showGroupActivity = showGroupActivity;
        containerName = Pref.getValue(context, "GROUP_CONTAINER_NAME"  , "");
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
            // The first upload creates a name from a random UUID and stores it, so every later
            // group image goes into that same container.
            if (containerName.equals("")) {
                containerName = "fotodust" + UUID.randomUUID();
                Pref.setValue(context, "GROUP_CONTAINER_NAME"  , containerName);
            }

            // Retrieve storage account from connection-string.
            CloudStorageAccount storageAccount =
                    CloudStorageAccount.parse(Config.storageConnectionString);

            // Create the blob client.
            blobClient = storageAccount.createCloudBlobClient();
            CloudBlobContainer container = blobClient.getContainerReference(containerName);
            container.createIfNotExists();

            // Delete the previous image if it is present in the container
            File previousFile = new File(background_pic);
            // Only the file name of background_pic is used, so the delete matches the previous
            // image only when it was uploaded under that same name in this container.
            String previousFileName = previousFile.getName();
            CloudBlockBlob previousBlob = container.getBlockBlobReference(previousFileName);
            if (previousBlob.exists()) {
                Utils.setLog(TAG, "DELETE_PROFILE");

                previousBlob.delete();
            }

            File file = new File(mImageUri);
            String fileName = file.getName();

            // Uploading a file whose name matches an existing blob replaces that blob.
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
        Utils.hideProgress();
        // addGroupActivity receives blob_url even when it is null, while showGroupActivity is
        // called only with a non-null URL.
        if (addGroupActivity != null) {
            addGroupActivity.getBlobData(context, blob_url);
        } else if (showGroupActivity != null && blob_url != null) {
            showGroupActivity.getBlobData(blob_url);
        }
    }

}
