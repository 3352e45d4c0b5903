/*
 * Syncs the selected media rows from the local Room table to the user's Azure blob container in
 * one background pass. doInBackground sets up the shared static container with public blob read
 * access and loads the rows matching status "0". It sorts them newest first and filters each one
 * by the auto-sync, Wi-Fi, quota, media-type and blur preferences before handing it to uploadData.
 * uploadData uploads the file or reuses an existing blob of the same length, then marks the row
 * synced; it deletes rows whose file is gone. The quota check counts bytes uploaded earlier in the
 * same pass through syncedSizeInMB.
 */
package com.cloud.fotodust.backgroundService;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import com.cloud.fotodust.activity.homeScreen.HomeScreenActivity;
import com.cloud.fotodust.roomDatabase.DatabaseClient;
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
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URISyntaxException;
import java.security.InvalidKeyException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.RejectedExecutionException;

public class AddSyncImageBackgound extends AsyncTask<String,Void,Void>{

    private Context context;
    private final static String TAG="AddSyncImageBackgound";
    private static CloudBlobClient blobClient;
    /**
     * Static and assigned in doInBackground; uploadData reads it, so uploads only work after that
     * setup has run.
     */
    private static CloudBlobContainer container ;
    private static String containerName = "";

    private String lattitude="";
    private String longitude="";
    private String description="";
    private String albumName="";

    private UploadImageDao uploadImageDao;

    /**
     * Megabytes uploaded during this task. It is added to the quota sum so later rows in the same
     * pass see earlier uploads.
     */
    private double syncedSizeInMB = 0;



    public AddSyncImageBackgound(Context context) {

        this.context = context;
        uploadImageDao= DatabaseClient.getInstance(context).getAppDataBase().uploadImageDao();
        containerName = Pref.getValue(context, "CONTAINER_NAME", "");
    }



    @SuppressLint("LongLogTag")
    @Override
    protected Void doInBackground(final String... inout) {


        try{
            // An empty stored name means none has been saved yet, and the fallback is "fotodust"
            // followed by the user id.
            if(containerName.equals("")){

                containerName="fotodust"+Pref.getValue(context,"PREF_USERID",0);

                Pref.setValue(context, "CONTAINER_NAME", containerName);

            }

            CloudStorageAccount storageAccount = CloudStorageAccount.parse(Config.storageConnectionString);
            blobClient = storageAccount.createCloudBlobClient();

            container = blobClient.getContainerReference(containerName);
            container.createIfNotExists();

            BlobContainerPermissions containerPermissions = new BlobContainerPermissions();

            // BLOB access lets anyone holding a blob's URI read that blob, while listing the
            // container still needs account credentials.
            containerPermissions.setPublicAccess(BlobContainerPublicAccessType.BLOB);
             container.uploadPermissions(containerPermissions);

             // Loads the rows matching the two "0" arguments; what each argument filters on is set
             // by the DAO query.
             List<UploadImage> upload=uploadImageDao.getStatusListFolder("0","0");

            // newest first
            if(upload!=null && upload.size()>0) {

                // timeStamp is a numeric string, and comparing o2 before o1 puts the largest value
                // first. A value that is not a number throws and ends the pass in the generic
                // catch.
                Collections.sort(upload, (o1, o2) -> Long.compare(Long.parseLong(o2.timeStamp), Long.parseLong(o1.timeStamp)));
            }

            for(int i=0;i<upload.size();i++){

               // Auto-sync is re-read for each row, so turning it off stops the pass at the next
               // row through the return below.
               boolean syncFlag=Pref.getValue(context,"AUTO_SYNC",false);

               if(syncFlag){
                   boolean wifi=Pref.getValue(context, "SYNC_WIFI", false);
                   // With Wi-Fi-only sync on, the pass ends as soon as Wi-Fi is found disabled,
                   // and the remaining rows wait for a later run.
                   if(wifi){
                       if(Utils.checkWifiEnable(context)){
                           // Rows with an empty size are passed over without an upload.
                           if(!upload.get(i).size.equals("") && upload.get(i).size.length()>0) {

                               // size holds bytes, and two divisions by 1024 give megabytes, e.g.
                               // "5242880" is 5120 KB and then 5.0 MB.
                               double kb_file_size = Double.parseDouble(upload.get(i).size) / 1024;

                               double mb_size = kb_file_size / 1024;

                               // Rounds to at most four decimal places, e.g. 1.23456789 becomes
                               // "1.2346". Locale.US symbols keep a dot separator so parseDouble
                               // can read the text back on any device locale.
                               String _size = new DecimalFormat("##.####", DecimalFormatSymbols.getInstance(Locale.US)).format(mb_size);

                               double total = Double.parseDouble(_size);

                               // The new total is the size held on the home screen, plus what this
                               // pass has uploaded, plus this file.
                               double totalNewSize = HomeScreenActivity.fileSizeInMB + syncedSizeInMB + total;

                               // Uploads only while auto-sync is on, the limit flag is clear and
                               // the total stays within Utils.setVolume times 1024. With a volume
                               // of 2 the bound is 2048, so 2047.5 + 0 + 0.6 = 2048.1 skips the
                               // row.
                               if (Pref.getValue(context, "AUTO_SYNC", false) && Pref.getValue(context, "PREF_LIMIT_EXCEED", false) == false
                                       && totalNewSize <= Utils.setVolume(context) * 1024) {

                                   // Rows tagged image/jpeg follow the photo rule, and a true
                                   // SYNC_PHOTO value skips them.
                                   if(upload.get(i).mimeType.equals("image/jpeg")){
                                       if(Pref.getValue(context, "SYNC_PHOTO", false)){
                                           Utils.setLog(TAG,"Photo syncing disable");
                                       }else{

                                           // With blur filtering on, any file that
                                           // Utils.checkBlureImage reports as blurred is skipped.
                                           boolean blur=Pref.getValue(context, "BLURE_CONTENT", false);
                                           if(blur) {
                                               boolean blurred = Utils.checkBlureImage(context, upload.get(i).local_url);
                                               if(blurred){
                                                   Utils.setLog(TAG,"Blur content syncing disable");
                                               }else{
                                                   uploadData(upload.get(i).local_url, upload.get(i).upload_id);
                                               }
                                           }else{
                                               uploadData(upload.get(i).local_url, upload.get(i).upload_id);
                                           }

                                       }
                                   }else if(upload.get(i).mimeType.equals("video/mp4")){
                                       if(Pref.getValue(context, "SYNC_VIDEO", false)){
                                           Utils.setLog(TAG,"Video syncing disable");
                                       }else {
                                           boolean blur=Pref.getValue(context, "BLURE_CONTENT", false);
                                           if(blur) {
                                               boolean blurred = Utils.checkBlureImage(context, upload.get(i).local_url);
                                               if(blurred){
                                                   Utils.setLog(TAG,"Blur content syncing disable");
                                               }else{
                                                   uploadData(upload.get(i).local_url, upload.get(i).upload_id);
                                               }
                                           }else{
                                               uploadData(upload.get(i).local_url, upload.get(i).upload_id);
                                           }
                                       }
                                   }
                                   else{

                                       // Other MIME types are classed by the text after the last
                                       // dot of the path, lowercased, e.g. "/x/IMG.PNG" gives
                                       // "png". A path with no dot yields the whole path, which
                                       // falls to the video rule.
                                       String str[] =upload.get(i).local_url.split("\\.");
                                       String ext = str[str.length-1].toLowerCase(Locale.ROOT);

                                       if(ext.equals("jpeg") || ext.equals("jpg") || ext.equals("png")){
                                           if(Pref.getValue(context, "SYNC_PHOTO", false)){
                                               Utils.setLog(TAG,"Photo syncing disable");
                                           }else{

                                               boolean blur=Pref.getValue(context, "BLURE_CONTENT", false);
                                               if(blur) {
                                                   boolean blurred = Utils.checkBlureImage(context, upload.get(i).local_url);
                                                   if(blurred){
                                                       Utils.setLog(TAG,"Blur content syncing disable");
                                                   }else{
                                                       uploadData(upload.get(i).local_url, upload.get(i).upload_id);
                                                   }
                                               }else{
                                                   uploadData(upload.get(i).local_url, upload.get(i).upload_id);
                                               }
                                           }
                                       }else{
                                           if(Pref.getValue(context, "SYNC_VIDEO", false)){
                                               Utils.setLog(TAG,"Video syncing disable");
                                           }else {
                                               boolean blur=Pref.getValue(context, "BLURE_CONTENT", false);
                                               if(blur) {
                                                   boolean blurred = Utils.checkBlureImage(context, upload.get(i).local_url);
                                                   if(blurred){
                                                       Utils.setLog(TAG,"Blur content syncing disable");
                                                   }else{
                                                       uploadData(upload.get(i).local_url, upload.get(i).upload_id);
                                                   }
                                               }else{
                                                   uploadData(upload.get(i).local_url, upload.get(i).upload_id);
                                               }
                                           }
                                       }

                                   }
                               }
                           }
                       }
                       else{
                           return null;
                       }
                   }
                   else {
                       // Without Wi-Fi-only sync, the same size, quota, type and blur filters run
                       // on any connection.
                       if(!upload.get(i).size.equals("") && upload.get(i).size.length()>0) {

                           double kb_file_size = Double.parseDouble(upload.get(i).size) / 1024;

                           double mb_size = kb_file_size / 1024;

                           String _size = new DecimalFormat("##.####", DecimalFormatSymbols.getInstance(Locale.US)).format(mb_size);

                           double total = Double.parseDouble(_size);

                           double totalNewSize = HomeScreenActivity.fileSizeInMB + syncedSizeInMB + total;

                           if (Pref.getValue(context, "AUTO_SYNC", false) && Pref.getValue(context, "PREF_LIMIT_EXCEED", false) == false
                                   && totalNewSize <= Utils.setVolume(context) * 1024) {

                               if(upload.get(i).mimeType.equals("image/jpeg")){
                                   if(Pref.getValue(context, "SYNC_PHOTO", false)){
                                       Utils.setLog(TAG,"Photo syncing disable");
                                   }else{
                                       boolean blur=Pref.getValue(context, "BLURE_CONTENT", false);
                                       if(blur) {
                                           boolean blurred = Utils.checkBlureImage(context, upload.get(i).local_url);
                                           if(blurred){
                                               Utils.setLog(TAG,"Blur content syncing disable");
                                           }else{
                                               uploadData(upload.get(i).local_url, upload.get(i).upload_id);
                                           }
                                       }else{
                                           uploadData(upload.get(i).local_url, upload.get(i).upload_id);
                                       }

                                   }
                               }else if(upload.get(i).mimeType.equals("video/mp4")){
                                   if(Pref.getValue(context, "SYNC_VIDEO", false)){
                                       Utils.setLog(TAG,"Video syncing disable");
                                   }else {
                                       boolean blur=Pref.getValue(context, "BLURE_CONTENT", false);
                                       if(blur) {
                                           boolean blurred = Utils.checkBlureImage(context, upload.get(i).local_url);
                                           if(blurred){
                                               Utils.setLog(TAG,"Blur content syncing disable");
                                           }else{
                                               uploadData(upload.get(i).local_url, upload.get(i).upload_id);
                                           }
                                       }else{
                                           uploadData(upload.get(i).local_url, upload.get(i).upload_id);
                                       }
                                   }
                               }
                               else{

                                   String str[] =upload.get(i).local_url.split("\\.");
                                   String ext = str[str.length-1].toLowerCase(Locale.ROOT);

                                   if(ext.equals("jpeg") || ext.equals("jpg") || ext.equals("png")){
                                       if(Pref.getValue(context, "SYNC_PHOTO", false)){
                                           Utils.setLog(TAG,"Photo syncing disable");
                                       }else{

                                           boolean blur=Pref.getValue(context, "BLURE_CONTENT", false);
                                           if(blur) {
                                               boolean blurred = Utils.checkBlureImage(context, upload.get(i).local_url);
                                               if(blurred){
                                                   Utils.setLog(TAG,"Blur content syncing disable");
                                               }else{
                                                   uploadData(upload.get(i).local_url, upload.get(i).upload_id);
                                               }
                                           }else{
                                               uploadData(upload.get(i).local_url, upload.get(i).upload_id);
                                           }
                                       }
                                   }else{
                                       if(Pref.getValue(context, "SYNC_VIDEO", false)){
                                           Utils.setLog(TAG,"Video syncing disable");
                                       }else {
                                           boolean blur=Pref.getValue(context, "BLURE_CONTENT", false);
                                           if(blur) {
                                               boolean blurred = Utils.checkBlureImage(context, upload.get(i).local_url);
                                               if(blurred){
                                                   Utils.setLog(TAG,"Blur content syncing disable");
                                               }else{
                                                   uploadData(upload.get(i).local_url, upload.get(i).upload_id);
                                               }
                                           }else{
                                               uploadData(upload.get(i).local_url, upload.get(i).upload_id);
                                           }
                                       }
                                   }

                               }
                           }
                       }
                   }
               }
               else{
                   // With auto-sync off, the pass ends at once and no row is uploaded.
                   return null;
               }
            }

        } catch (URISyntaxException| InvalidKeyException e) {
            Utils.setLog(TAG,e.toString());
        }
        catch (StorageException storageException){
            Utils.setLog(TAG,storageException.toString());
        }
        catch (RejectedExecutionException e){
            Utils.setLog(TAG,e.toString());
        }
        catch (Exception e){
            Utils.setLog(TAG,e.toString());
        }

        return null;
    }


    /**
     * Uploads the file at url to a blob named after its file name alone, so files in different
     * folders that share a name map to one blob. The row stays unsynced when an existing blob
     * differs in length.
     */
    private void uploadData(String url,int upload_id) {

        try{

            File source = new File(url);

            // A row whose file no longer exists on the device is deleted from the table instead of
            // uploaded.
            if(source.exists()){
                String fileName=source.getName();

                // Getting a blob reference
                CloudBlockBlob blob = container.getBlockBlobReference(fileName);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));

                // An existing blob is never overwritten, and in this branch syncedSizeInMB does
                // not change.
                if (blob.exists()) {
                    Utils.setLog(TAG,"blob already exists");
                    // The same size: an earlier run uploaded this file and did not mark its row.
                    if (blob.getProperties().getLength() == source.length()) {
                        // The stored sync time is the blob's last-modified time, formatted in UTC,
                        // not the current time.
                        uploadImageDao.updateGallaryImage(upload_id, fileName, "1", blob.getUri().toString(), sdf.format(blob.getProperties().getLastModified()));
                    }
                } else {
                    // upload the file contents as a stream
                    try (FileInputStream inputStream = new FileInputStream(source)) {
                        // The length argument tells the client how many bytes to read from the
                        // stream; try-with-resources closes the stream even if the upload throws.
                        blob.upload(inputStream, source.length());
                    }
                    // Counted in megabytes like the quota sum, e.g. 3145728 bytes adds 3.0.
                    syncedSizeInMB += source.length() / 1024.0 / 1024.0;

                    Date c = Calendar.getInstance().getTime();
                    String currentDateandTime = sdf.format(c);

                    // The same row update as for an existing blob, but stamped with the current
                    // UTC time.
                    int updatedRows = uploadImageDao.updateGallaryImage(upload_id, fileName, "1", blob.getUri().toString(), currentDateandTime);

                    Utils.setLog("UPDATE", String.valueOf(updatedRows));

                    Utils.setLog(TAG+"UPLOAD DATA","UPLOAD BLOB");

                }

            }else{

                uploadImageDao.deleteData(upload_id);

            }

        } catch (URISyntaxException| IOException| StorageException e) {
            Utils.setLog(TAG,e.toString());
            e.printStackTrace();
        }

    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);

    }

    /**
     * Runs only when the task is cancelled from outside, since this doInBackground never calls
     * cancel.
     */
    @Override
    protected void onCancelled() {
        super.onCancelled();
        Utils.setLog(TAG,"exception..");

    }


}
