/*
 * Deletes a single blob from the user's storage container, given its URL. The constructor reads
 * the container name into a static field shared by all instances. doInBackground derives and saves
 * the name if empty and makes sure the container exists. It then takes the text after the last "/"
 * of the URL as the blob name and deletes that blob if present. Only blob storage is touched; no
 * database row is removed.
 */
package com.cloud.fotodust.backgroundService;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import com.cloud.fotodust.fragment.tabScreen.GallaryFragment;
import com.cloud.fotodust.roomDatabase.DatabaseClient;
import com.cloud.fotodust.roomDatabase.dao.UploadImageDao;
import com.cloud.fotodust.roomDatabase.entity.UploadImage;
import com.cloud.fotodust.ui.Config;
import com.cloud.fotodust.ui.Pref;
import com.cloud.fotodust.ui.Utils;
import com.microsoft.azure.storage.CloudStorageAccount;
import com.microsoft.azure.storage.StorageException;
import com.microsoft.azure.storage.blob.CloudBlobClient;
import com.microsoft.azure.storage.blob.CloudBlobContainer;
import com.microsoft.azure.storage.blob.CloudBlockBlob;

import java.net.URISyntaxException;
import java.security.InvalidKeyException;
import java.util.List;

@SuppressLint("StaticFieldLeak")
public class DeleteSyncImage extends AsyncTask<String, Void, Void> {

    private static final String TAG = "DeleteSyncImage";
    private static CloudBlobClient blobClient = null;
    /**
     * Static and shared across instances; each constructor overwrites it from the CONTAINER_NAME
     * preference.
     */
    private static String containerName = "";
    private String blobUrl;
    private Context context;
    private GallaryFragment gallaryFragment;
    private List<UploadImage> uploadImageList;
    private UploadImageDao uploadImageDao;

    public DeleteSyncImage(Context context, String blobUrl) {
        this.context = context;
        this.blobUrl = blobUrl;
        containerName = Pref.getValue(context, "CONTAINER_NAME", "");
        uploadImageDao = DatabaseClient.getInstance(context).getAppDataBase().uploadImageDao();
    }

    @SuppressLint("LongLogTag")
    @Override
    protected Void doInBackground(String... params) {
        try {

            if (containerName.equals("")) {
                containerName = "fotodust" + Pref.getValue(context, "PREF_USERID", 0);
                Pref.setValue(context, "CONTAINER_NAME", containerName);
            }

            CloudStorageAccount storageAccount = CloudStorageAccount.parse(Config.storageConnectionString);
            blobClient = storageAccount.createCloudBlobClient();
            CloudBlobContainer container = blobClient.getContainerReference(containerName);
            Pref.setValue(context, "CONTAINER_NAME", containerName);
            container.createIfNotExists();

            // Example: ".../fotodust42/img_7.jpg" gives "img_7.jpg". With no "/" lastIndexOf
            // returns -1, so the whole string is used as the name.
            String filename = blobUrl.substring(blobUrl.lastIndexOf("/") + 1);

            CloudBlockBlob cloudBlob = container.getBlockBlobReference(filename);
            // An absent blob is simply skipped. Storage errors are only logged, and onPostExecute
            // reports nothing either way.
            if (cloudBlob.exists()) {
                cloudBlob.delete();
            }

        } catch (URISyntaxException | InvalidKeyException e) {
            e.printStackTrace();
            Utils.setLog(TAG, e.toString());
        } catch (StorageException e) {
            Utils.setLog(TAG, e.toString());
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
    }
}
