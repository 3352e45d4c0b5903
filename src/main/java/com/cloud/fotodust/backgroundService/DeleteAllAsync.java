/*
 * Finds month-view entries whose image no longer exists as a blob in the user's storage container,
 * then drops them from the app's list and from the backend. doInBackground resolves the container
 * name, lists the container's block blobs and collects their URIs. If there is at least one, it
 * posts deleteFromBackEndServer to the main thread. That method checks each entry of the static
 * HomeScreenActivity.monthViewModelArrayList against the URIs, removes unmatched entries from the
 * list and passes their image ids to deleteImagesAPI, which sends them encrypted through
 * DeleteImagesAPI when online; responseListener only logs a successful reply.
 */
package com.cloud.fotodust.backgroundService;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.cloud.fotodust.AesAlgo.EncryptDecrypt;
import com.cloud.fotodust.activity.homeScreen.HomeScreenActivity;
import com.cloud.fotodust.api.DeleteImagesAPI;
import com.cloud.fotodust.backend.ResponseListener;
import com.cloud.fotodust.ui.Config;
import com.cloud.fotodust.ui.Pref;
import com.cloud.fotodust.ui.Utils;
import com.microsoft.azure.storage.CloudStorageAccount;
import com.microsoft.azure.storage.StorageException;
import com.microsoft.azure.storage.blob.CloudBlobClient;
import com.microsoft.azure.storage.blob.CloudBlobContainer;
import com.microsoft.azure.storage.blob.CloudBlockBlob;
import com.microsoft.azure.storage.blob.ListBlobItem;

import java.net.URISyntaxException;
import java.security.InvalidKeyException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class DeleteAllAsync extends AsyncTask<Void, Void, Void> {

    /**
     * Kept for preference reads and for the API request that follows the blob listing.
     */
    @SuppressLint("StaticFieldLeak")
    private Context context;
    /**
     * Read from preferences at construction; an empty value means the name is derived later, on
     * the background thread.
     */
    private String containerName;

    public DeleteAllAsync(Context context) {
        this.context = context;
        this.containerName = Pref.getValue(context, "CONTAINER_NAME", "");
    }

    @Override
    protected Void doInBackground(Void... urls) {

        CloudStorageAccount storageAccount;
        CloudBlobClient blobClient = null;
        Iterable<ListBlobItem> blobList;
        CloudBlobContainer container = null;
        try {

            if (containerName.equals("")) {
                // The name comes from the stored user id, e.g. user 42 gives "fotodust42", and is
                // saved so later reads of CONTAINER_NAME get the same container.
                containerName = "fotodust" + Pref.getValue(context, "PREF_USERID", 0);
                Pref.setValue(context, "CONTAINER_NAME", containerName);
            }

            storageAccount = CloudStorageAccount.parse(Config.storageConnectionString);
            blobClient = storageAccount.createCloudBlobClient();
            container = blobClient.getContainerReference(containerName);
            // Makes sure the container exists before it is listed; a freshly created one lists no
            // blobs.
            container.createIfNotExists();
            ArrayList<String> arrDeleteURL = new ArrayList<>();

            arrDeleteURL.clear();
            blobList = container.listBlobs();
            for (ListBlobItem blobItem : blobList) {
                // Only block blobs are collected; other kinds of listing items are skipped.
                if (blobItem instanceof CloudBlockBlob)  {
                    CloudBlockBlob cloudBlockBlob = (CloudBlockBlob) blobItem;
                    Utils.setLog(DeleteAllAsync.class.getSimpleName(), "URL:: " + cloudBlockBlob.getUri().toString());
                    arrDeleteURL.add(cloudBlockBlob.getUri().toString());
                }
            }

            Utils.setLog(DeleteAllAsync.class.getSimpleName(), "Array:: " + arrDeleteURL);

            // With no blobs nothing is posted, so an empty container never clears the month list.
            // Otherwise the work moves to the main thread, where the static month list is read and
            // changed.
            if (arrDeleteURL.size() > 0)
                new Handler(Looper.getMainLooper()).post(() -> deleteFromBackEndServer(arrDeleteURL));

        } catch (URISyntaxException | InvalidKeyException e) {
            e.printStackTrace();
        } catch (StorageException e) {
            e.printStackTrace();
        }
        return null;
    }

    private void deleteFromBackEndServer(ArrayList<String> arrDeleteURL) {

        ArrayList<Integer> arrDeleteFromBlob = new ArrayList<>();
        arrDeleteFromBlob.clear();

        // Example: entries A (url u1, id 5) and B (url u9, id 7) checked against blob URIs [u1]
        // leave B unmatched, so id 7 is collected.
        for (int i = 0; i < HomeScreenActivity.monthViewModelArrayList.size(); i++) {

            boolean isExclude = false;
            for (int j = 0; j < arrDeleteURL.size(); j++) {
                if (HomeScreenActivity.monthViewModelArrayList.get(i).image_url.equals(arrDeleteURL.get(j)))
                    isExclude = true;
            }

            if (!isExclude)
                arrDeleteFromBlob.add(HomeScreenActivity.monthViewModelArrayList.get(i).image_id);
        }

        if (arrDeleteFromBlob.size() > 0) {

            for (int i = 0; i < arrDeleteFromBlob.size(); i++) {
                // pos ends at the last entry with this id. When none matches it stays 0, and the
                // recheck below keeps index 0 from being removed by mistake.
                int pos = 0;
                for (int j = 0; j < HomeScreenActivity.monthViewModelArrayList.size(); j++) {
                    if (arrDeleteFromBlob.get(i) == HomeScreenActivity.monthViewModelArrayList.get(j).image_id)
                        pos = j;
                }

                if (arrDeleteFromBlob.get(i) == HomeScreenActivity.monthViewModelArrayList.get(pos).image_id)
                    HomeScreenActivity.monthViewModelArrayList.remove(pos);
            }

            // The entries are removed from the list before any request, so they leave the screen's
            // data even if nothing is sent.
            JSONArray arrDeleteJsonArray = new JSONArray();
            for (int i = 0; i < arrDeleteFromBlob.size(); i++) {
                arrDeleteJsonArray.put(arrDeleteFromBlob.get(i));
            }

            deleteImagesAPI(arrDeleteJsonArray);
        }
    }
    /*Delete from database*/

    private void deleteImagesAPI(JSONArray arrDeleteJsonArray) {
        // When offline nothing is sent or retried, and the entries already removed from the month
        // list stay removed.
        if (Utils.isOnline(context)) {
            JSONObject jsonObj = new JSONObject();
            JSONObject jsonObject = new JSONObject();

            //put data in json object
            try {
                jsonObj.put("user_id", String.valueOf(Pref.getValue(context, "PREF_USERID", 0)));
                jsonObj.put("images", arrDeleteJsonArray);
                // The user id and the ids are encrypted together as one string and sent under the
                // single key "data".
                jsonObject.put("data", EncryptDecrypt.encrypt(jsonObj.toString().getBytes()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            new DeleteImagesAPI(context, jsonObject, responseListener).execute();
        }
    }

    /*Blob URLs that no month view entry refers to*/
    private ArrayList<String> deleteFromBlob(ArrayList<String> arrDeleteURL) {

        ArrayList<String> arrDeleteFromBlob = new ArrayList<>();
        arrDeleteFromBlob.clear();

        for (int i = 0; i < arrDeleteURL.size(); i++) {

            boolean isExclude = false;
            for (int j = 0; j < HomeScreenActivity.monthViewModelArrayList.size(); j++) {
                if (arrDeleteURL.get(i).equals(HomeScreenActivity.monthViewModelArrayList.get(j).image_url))
                    isExclude = true;
            }

            if (!isExclude) {
                arrDeleteFromBlob.add(arrDeleteURL.get(i));
            }
        }
        return arrDeleteFromBlob;
    }

    /**
     * Reacts only to TAG_DELETE_IMAGES with Config.API_SUCCESS, and then only logs the reply;
     * failures and other tags are ignored.
     */
    private ResponseListener responseListener = (tag, status_code, object) -> {
        if (tag.equals("TAG_DELETE_IMAGES")) {
            if (status_code == Config.API_SUCCESS) {
                Utils.setLog(DeleteAllAsync.class.getSimpleName(), object.toString());
            }
        }
    };
}
