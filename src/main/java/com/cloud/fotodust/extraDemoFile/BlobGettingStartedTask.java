/*
 * Runs Azure Storage blob steps off the main thread: it parses the shared connection string,
 * creates a container with a fresh random name and makes it publicly readable, uploads an image
 * fetched from a fixed web address as the block blob pickpocketblob, then walks the container's
 * blob list. The activity and text view given to the constructor are kept in fields.
 */
package com.cloud.fotodust.extraDemoFile;

import android.os.AsyncTask;
import android.util.Log;
import android.widget.TextView;

import com.cloud.fotodust.activity.userActivity.MainActivity;
import com.cloud.fotodust.ui.Config;
import com.microsoft.azure.storage.CloudStorageAccount;
import com.microsoft.azure.storage.blob.BlobContainerPermissions;
import com.microsoft.azure.storage.blob.BlobContainerPublicAccessType;
import com.microsoft.azure.storage.blob.CloudBlobClient;
import com.microsoft.azure.storage.blob.CloudBlobContainer;
import com.microsoft.azure.storage.blob.CloudBlockBlob;
import com.microsoft.azure.storage.blob.ListBlobItem;

public class BlobGettingStartedTask extends AsyncTask<String, Void, Void> {

    private TextView view;
    private MainActivity act;


    public BlobGettingStartedTask(MainActivity act, TextView view) {
        this.act = act;
        this.view = view;

    }

    @Override
    protected Void doInBackground(String... params) {
        // Any Throwable is caught and logged, so the task returns null whether or not it worked.
        try {

            String filePath = "https://ichef.bbci.co.uk/images/ic/720x405/p0517py6.jpg";

            CloudStorageAccount storageAccount = CloudStorageAccount.parse(Config.storageConnectionString);


            CloudBlobClient blobClient = storageAccount.createCloudBlobClient();
            // The UUID's 32 hex digits without dashes make each run create a new container, 51
            // characters long, within the service's lowercase, 63-character name rules.
            CloudBlobContainer container = blobClient.getContainerReference("pickpocketcontainer" + java.util.UUID.randomUUID().toString().replace("-", ""));
            container.createIfNotExists();

            BlobContainerPermissions containerPermissions = new BlobContainerPermissions();
            // CONTAINER access lets anonymous clients read the blobs and list the container's
            // contents.
            containerPermissions.setPublicAccess(BlobContainerPublicAccessType.CONTAINER);
            container.uploadPermissions(containerPermissions);

            CloudBlockBlob blob = container.getBlockBlobReference("pickpocketblob");

            java.io.InputStream in = new java.net.URL(filePath).openStream();
            try {
                // A length of -1 tells the SDK the stream's size is unknown, so it reads until end
                // of stream.
                blob.upload(in, -1);
            } finally {
                // Closed in finally so the web stream is released even when the upload throws.
                in.close();
            }
            // Leaves blob pointing at the last block blob listed; since the container is new, that
            // is the one just uploaded.
            for (ListBlobItem blobItem : container.listBlobs()) {
                if (blobItem instanceof CloudBlockBlob) {
                    blob = (CloudBlockBlob) blobItem;
                }
            }
            for (ListBlobItem blobItem : container.listBlobs()) {
            }

        } catch (Throwable t) {
            Log.e("BlobGettingStartedTask", "Blob steps failed", t);
        }

        return null;
    }

}
