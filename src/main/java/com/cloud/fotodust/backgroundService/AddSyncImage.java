/*
 * Uploads one local image file to an Azure blob container in the background and marks its database
 * row as synced. On first use the container name is built from the stored user id and saved to
 * preferences, and the blob takes the file's own name. When the stored upload-limit flag is set,
 * nothing is uploaded and a dialog is shown on the main thread instead. Any failure cancels the
 * task, so onCancelled logs it and onPostExecute does not run.
 */
package com.cloud.fotodust.backgroundService;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.cloud.fotodust.R;
import com.cloud.fotodust.dialog.Dialogs_Custom;
import com.cloud.fotodust.roomDatabase.DatabaseClient;
import com.cloud.fotodust.roomDatabase.dao.UploadImageDao;
import com.cloud.fotodust.ui.Config;
import com.cloud.fotodust.ui.Pref;
import com.cloud.fotodust.ui.Utils;
import com.microsoft.azure.storage.CloudStorageAccount;
import com.microsoft.azure.storage.StorageException;
import com.microsoft.azure.storage.blob.BlobContainerPermissions;
import com.microsoft.azure.storage.blob.CloudBlobClient;
import com.microsoft.azure.storage.blob.CloudBlobContainer;
import com.microsoft.azure.storage.blob.CloudBlockBlob;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.security.InvalidKeyException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

@SuppressLint("StaticFieldLeak")
public class AddSyncImage extends AsyncTask<String,Void,Void> {

    private Context context;
    private final static String TAG="AddSyncImage";
    private static CloudBlobClient blobClient;
    /**
     * Static, so the name loaded by the latest constructor is shared by all instances.
     */
    private static String containerName = "";

    private String mImageUri;

    private int upload_id;
    private boolean limit=false;

    private UploadImageDao uploadImageDao;

    /**
     * imageUri is a file path on the device and id is the key of the row to update after upload.
     * The context must be an Activity whenever the limit branch runs, because it is cast for the
     * dialog.
     */
    public AddSyncImage(Context context, String imageUri, int id) {

        this.context = context;
        mImageUri = imageUri;

        upload_id = id;

        containerName = Pref.getValue(context, "CONTAINER_NAME", "");

        uploadImageDao= DatabaseClient.getInstance(context).getAppDataBase().uploadImageDao();

    }


    @SuppressLint("LongLogTag")
    @Override
    protected Void doInBackground(String... inout) {


        try {

          // An empty stored name means none has been saved yet, and the fallback is "fotodust"
          // followed by the user id, e.g. user 42 gives "fotodust42".
          if(containerName.equals("")){

              containerName="fotodust"+Pref.getValue(context,"PREF_USERID",0);

              Pref.setValue(context, "CONTAINER_NAME", containerName);

          }

          CloudStorageAccount storageAccount = CloudStorageAccount.parse(Config.storageConnectionString);
          blobClient = storageAccount.createCloudBlobClient();
          CloudBlobContainer container = blobClient.getContainerReference(containerName);
          Pref.setValue(context, "CONTAINER_NAME", containerName);
          // Creates the container on this user's first upload; later runs find it there and carry
          // on.
          container.createIfNotExists();


          BlobContainerPermissions containerPermissions = new BlobContainerPermissions();

          File source = new File(mImageUri);

          String fileName=source.getName();

            //Getting a blob reference
          CloudBlockBlob blob = container.getBlockBlobReference(fileName);

          boolean limit=Pref.getValue(context, "PREF_LIMIT_EXCEED", false);

          // The limit flag is read fresh from preferences into a local, not from the field of the
          // same name.
          if(limit==false){
              //Creating blob and uploading file to it
              blob.uploadFromFile(mImageUri);

              Date c = Calendar.getInstance().getTime();
              SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
              // Times are stored in UTC with a 24-hour clock, so 2:05:09 PM UTC is written as
              // 14:05:09.
              sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
              String currentDateandTime = sdf.format(c);


              // Marks the row with status "1", the blob name, the blob URI and the upload time.
              // Zero updated rows means no row has this id.
              int updatedRows= uploadImageDao.updateGallaryImage(upload_id,fileName,"1",blob.getUri().toString(),currentDateandTime);

              if(updatedRows>0){

                  Utils.setLog(TAG,String.valueOf(updatedRows));
              }
          }
          else{

              // Dialogs cannot be shown from the AsyncTask worker thread, so the dialog is posted
              // to the main looper.
              Handler mainHandler = new Handler(context.getMainLooper());
              mainHandler.post(new Runnable() {
                  @Override
                  public void run() {
                      setDialog((Activity) context);
                  }
              });

          }

        }
        catch (URISyntaxException | IOException | InvalidKeyException e) {
            Utils.setLog(TAG,e.toString());
            // Calling cancel(true) inside doInBackground makes AsyncTask call onCancelled instead
            // of onPostExecute.
            cancel(true);
        }
        catch (StorageException storageException){
            Utils.setLog(TAG,storageException.toString());
            cancel(true);
        }
        catch (Exception e){
            Utils.setLog(TAG,e.toString());
            cancel(true);
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);

    }

    @Override
    protected void onCancelled() {
        super.onCancelled();

        Utils.setLog(TAG,"Exception..");

    }

    private void setDialog(Activity mActivity) {

        // The message is the two limit strings joined around a literal 2, with a space before the
        // 2.
        String msgLimit=mActivity.getResources().getString(R.string.limit)+" "+"2"+mActivity.getResources().getString(R.string.limit1);

        Dialogs_Custom.OkDialog(mActivity, msgLimit, (dialog, event, data) -> {});
    }
}
