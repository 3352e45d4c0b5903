/*
 * Uploads one local image file to the "pickpocket" blob container and makes that container's blobs
 * readable by URL. A toast appears only when the upload does not complete. doInBackground does all
 * the network work and records success in uploaded, and onPostExecute reads that flag on the main
 * thread.
 */
package com.cloud.fotodust.extraDemoFile.azureStorage.addStorageData;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.cloud.fotodust.ui.Config;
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

public class AddImageStorge extends AsyncTask<String, Void, Void> {
    private static final String TAG = "AddImageStorge";
    private Context context;
    private String mImageUri;
    /**
     * Set only after uploadFromFile returns, so any caught exception leaves it false.
     */
    private boolean uploaded;

    /**
     * Static, so each run replaces the client that all instances share.
     */
    protected static CloudBlobClient blobClient;

    public AddImageStorge(Context context, String uri){
        this.context = context;
        mImageUri = uri;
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
            // Container creation and the permission upload run on every upload, not just the first
            // one.
            container.createIfNotExists();
            // Make the blobs in the container publicly readable by their URL
            BlobContainerPermissions containerPermissions = new BlobContainerPermissions();
            // BLOB access lets anyone read a single blob by its URL but not list the contents of
            // the container.
            containerPermissions.setPublicAccess(BlobContainerPublicAccessType.BLOB);
            container.uploadPermissions(containerPermissions);
            File file = new File(mImageUri);
            // The blob is named after the last path segment only: "/storage/DCIM/pic.jpg" becomes
            // "pic.jpg", so two local files with the same name map to the same blob.
            String fileName = file.getName();
            CloudBlockBlob blockBlob = container.getBlockBlobReference(fileName);
            blockBlob.uploadFromFile(mImageUri);
            uploaded = true;

        } catch (URISyntaxException e1) {
            e1.printStackTrace();
            Log.e("AddImageStorgeURISyntaxException",e1.toString() );
        } catch (InvalidKeyException e) {
            e.printStackTrace();
            Log.e("AddImageStorgeInvalidKeyException",e.toString());
        } catch (StorageException e) {
            Log.e("AddImageStorgeStorageException",e.toString());
            e.printStackTrace();
        }catch (IOException ioe){
            ioe.printStackTrace();
            Log.e("AddImageStorgeIOException",ioe.toString());
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        // Nothing is shown on success; this flag is the only outcome the task reports.
        if (!uploaded) {
            Toast.makeText(context, "Image upload failed, please try again", Toast.LENGTH_SHORT).show();
        }
    }
}
