/*
 * Looks up an image blob by file name in the "pickpocket" container and passes its public URL to
 * an AddDataActivity. doInBackground makes sure the container exists with blob-level public read
 * access, lists its blobs and compares the last path segment of each blob with the requested name.
 * On a match it calls addDataStorage and sets found, and onPostExecute shows a success toast only
 * in that case.
 */
package com.cloud.fotodust.extraDemoFile.azureStorage.getStorageData;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.cloud.fotodust.extraDemoFile.AddDataActivity;
import com.cloud.fotodust.ui.Config;
import com.microsoft.azure.storage.CloudStorageAccount;
import com.microsoft.azure.storage.StorageException;
import com.microsoft.azure.storage.blob.BlobContainerPermissions;
import com.microsoft.azure.storage.blob.BlobContainerPublicAccessType;
import com.microsoft.azure.storage.blob.CloudBlobClient;
import com.microsoft.azure.storage.blob.CloudBlobContainer;
import com.microsoft.azure.storage.blob.CloudBlockBlob;
import com.microsoft.azure.storage.blob.ListBlobItem;

import java.io.File;
import java.net.URISyntaxException;
import java.security.InvalidKeyException;

public class GetImageStorge extends AsyncTask<String, Void, Void> {
    private static final String TAG = "GetImageStorge";
    private String strFileName;
    /**
     * Stays false when no blob matches or when a caught exception ends the listing.
     */
    private boolean found;

    protected static CloudBlobClient blobClient;
    private AddDataActivity activity;

    public GetImageStorge(AddDataActivity context, String fileName){
        this.activity = context;
        strFileName = fileName;
    }

    @SuppressLint("LongLogTag")
    @Override
    protected Void doInBackground(String... objects) {
        try {
            // Retrieve storage account from connection-string
            CloudStorageAccount storageAccount = CloudStorageAccount
                    .parse(Config.storageConnectionString);
            blobClient = storageAccount.createCloudBlobClient();
            CloudBlobContainer container = blobClient.getContainerReference("pickpocket");
            // Creating the container and resetting its permissions here mirrors AddImageStorge, so
            // a lookup against a new account lists an empty container instead of failing.
            container.createIfNotExists();

            BlobContainerPermissions containerPermissions = new BlobContainerPermissions();
            containerPermissions.setPublicAccess(BlobContainerPublicAccessType.BLOB);
            container.uploadPermissions(containerPermissions);
            //here we iterate through the blobs
            for (ListBlobItem blobItem : container.listBlobs()) {
                // Without flat listing, listBlobs also returns virtual directories, so only block
                // blobs at the top level are compared.
                if (blobItem instanceof CloudBlockBlob) {
                    CloudBlockBlob cloudBlob = (CloudBlockBlob) blobItem;
                    // File is used only to take the text after the last slash: a URL ending in
                    // ".../pickpocket/pic.jpg" gives "pic.jpg".
                    File file = new File(cloudBlob.getUri().toString());
                    Log.e("blob", String.valueOf(blobItem.getContainer()));
                    String fileName = file.getName();
                    if (fileName.equals(strFileName)){
                        Log.e("retrive", cloudBlob.getUri().toString());
                        // This runs on the worker thread, before onPostExecute. Blob names are
                        // unique within a container, so at most one top-level blob can match.
                        activity.addDataStorage(cloudBlob.getUri().toString());
                        found = true;
                    }
                }
            }


        } catch (URISyntaxException e1) {
            e1.printStackTrace();
            Log.e("GetImageStorgeURISyntaxException",e1.toString() );
        } catch (InvalidKeyException e) {
            e.printStackTrace();
            Log.e("GetImageStorgeInvalidKeyException",e.toString());
        } catch (StorageException e) {
            Log.e("GetImageStorgeStorageException",e.toString());
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        // No toast is shown when the name is not found or the lookup fails.
        if (found) {
            Toast.makeText(activity,"Add SuccessFully",Toast.LENGTH_SHORT).show();
        }
    }
}
