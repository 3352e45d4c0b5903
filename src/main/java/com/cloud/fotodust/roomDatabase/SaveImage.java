/*
 * Synchronises the Room upload table with two sources: device photos passed to the constructor,
 * and server items held in HomeScreenActivity.monthViewModelArrayList. In the first phase, device
 * photos are sorted newest first, unknown ones are inserted through addLocalImage/addData, and
 * known ones have their folder status refreshed from the FolderBean stored in preferences. In the
 * second phase, each server item is turned into a millisecond timestamp and a media type, given
 * address fields when it has coordinates, and either inserted under a 2 GB total-size limit or
 * used to update matching rows. Both phases run in doInBackground, and the result is always null.
 */
package com.cloud.fotodust.roomDatabase;

import android.content.Context;
import android.os.AsyncTask;

import com.cloud.fotodust.activity.homeScreen.HomeScreenActivity;
import com.cloud.fotodust.bean.FolderBean;
import com.cloud.fotodust.bean.homeScreen.MonthViewModel;
import com.cloud.fotodust.bean.homeScreen.photoAlbum.Photo;
import com.cloud.fotodust.roomDatabase.dao.UploadImageDao;
import com.cloud.fotodust.roomDatabase.entity.UploadImage;
import com.cloud.fotodust.ui.Pref;
import com.cloud.fotodust.ui.Utils;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.RejectedExecutionException;

public class SaveImage extends AsyncTask<String, String, String> {

    /**
     * Sorted in place by doInBackground, so the caller's list is reordered too.
     */
    private List<Photo> photoList;
    private static final String TAG = "SaveImage";
    private UploadImageDao uploadImageDao;
    private Context context;

    public SaveImage(Context context,List<Photo> photoList) {
        this.photoList=photoList;
        this.context=context;
        uploadImageDao = DatabaseClient.getInstance(context).getAppDataBase().uploadImageDao();
    }

    @Override
    protected String doInBackground(String... strings) {
        try {
            // A null or empty list skips only the device phase; the server phase below still runs.
            if (photoList != null && photoList.size() > 0) {

                // o2 is compared to o1, giving descending photoTimeStamp order.
                Collections.sort(photoList, (o1, o2) -> o2.photoTimeStamp.compareTo(o1.photoTimeStamp));

                for (Photo imageFile : photoList) {
                    // An existing row must match album, path and timestamp; with no match, the
                    // photo is inserted as a new local row.
                    List<UploadImage> uploadImages = uploadImageDao.getImageByName(imageFile.album_name,imageFile.photoPath,imageFile.photoTimeStamp);
                    if (uploadImages.size() == 0) {
                        addLocalImage(imageFile);
                    } else {
                        // Both branches below apply the same rule; rows with status "2" are never
                        // changed.
                        for (UploadImage uploadImage : uploadImages) {
                            if(uploadImage.folder_name.equals(imageFile.folderName)){
                                // With a stored FolderBean naming this folder, "1" is written when
                                // it is selected and "0" when it is not; with no bean or a
                                // different folder name, the row's own folderStatus is written
                                // back.
                                FolderBean folderBean=Pref.getObjValue(context,imageFile.folderName,"");
                                if(folderBean!=null) {
                                    if(uploadImage.folder_name.equals(folderBean.folder_name)){
                                        if(folderBean.selected){
                                            if(!uploadImage.status.equals("2")){
                                                uploadImageDao.updateFolderStatus(imageFile.album_name,imageFile.folderName,"1");
                                            }
                                        }else{
                                            if(!uploadImage.status.equals("2")){
                                                uploadImageDao.updateFolderStatus(imageFile.album_name,imageFile.folderName,"0");
                                            }
                                        }
                                    }else{
                                        if(!uploadImage.status.equals("2")){
                                            uploadImageDao.updateFolderStatus(imageFile.album_name,imageFile.folderName, uploadImage.folderStatus);
                                        }
                                    }
                                }else{
                                    if(!uploadImage.status.equals("2")){
                                        uploadImageDao.updateFolderStatus(imageFile.album_name,imageFile.folderName, uploadImage.folderStatus);
                                    }
                                }
                            }else{
                                FolderBean folderBean=Pref.getObjValue(context,imageFile.folderName,"");
                                if(folderBean!=null) {
                                    if(uploadImage.folder_name.equals(folderBean.folder_name)){
                                        if(folderBean.selected){
                                            if(!uploadImage.status.equals("2")){
                                                uploadImageDao.updateFolderStatus(imageFile.album_name,imageFile.folderName,"1");
                                            }
                                        }else{
                                            if(!uploadImage.status.equals("2")){
                                                uploadImageDao.updateFolderStatus(imageFile.album_name,imageFile.folderName,"0");
                                            }
                                        }
                                    }else{
                                        if(!uploadImage.status.equals("2")){
                                            uploadImageDao.updateFolderStatus(imageFile.album_name,imageFile.folderName, uploadImage.folderStatus);
                                        }
                                    }
                                }else{
                                    if(!uploadImage.status.equals("2")){
                                        uploadImageDao.updateFolderStatus(imageFile.album_name,imageFile.folderName, uploadImage.folderStatus);
                                    }
                                }

                            }
                        }
                    }
                }
            }

            try {
                // Static list filled by HomeScreenActivity; null or empty skips this phase.
                if(HomeScreenActivity.monthViewModelArrayList!=null && HomeScreenActivity.monthViewModelArrayList.size()>0) {
                     for (MonthViewModel monthViewModel : HomeScreenActivity.monthViewModelArrayList) {
                        // Existing rows are found by display_name alone.
                        List<UploadImage> uploadImages = uploadImageDao.getImageByName(monthViewModel.display_name);
                        String photoTimeStamp="";
                        // An empty date falls back to added_date at day precision (local
                        // midnight); a parse failure leaves photoTimeStamp "", which later blocks
                        // insertion.
                        if(monthViewModel.date.equals("")){
                            SimpleDateFormat outputFmt = new SimpleDateFormat("yyyy-MM-dd");
                            Date date = null;
                             try {
                                 date = outputFmt.parse(monthViewModel.added_date);
                             } catch (ParseException e) {
                                 e.printStackTrace();
                             }
                            if (date != null) {
                                photoTimeStamp=String.valueOf(date.getTime());
                            }
                        }else {
                            SimpleDateFormat outputFmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            Date date = null;
                            try {
                                date = outputFmt.parse(monthViewModel.date);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            if (date != null) {
                                photoTimeStamp = String.valueOf(date.getTime());
                            }
                        }

                        String type = "";
                        // Only the part before '/' counts: "image/png" gives "image", while
                        // "video/mp4" and any other prefix such as "audio" give "video".
                        String typeCheck = monthViewModel.mimeType.split("/")[0];
                        if (typeCheck.equals("image")) {
                            type = "image";
                        } else {
                            type = "video";
                        }

                        // Coordinates must both be non-empty; a null value throws here, and the
                        // catch at the end of this phase abandons the remaining items.
                        if (!monthViewModel.lattitude.equalsIgnoreCase("") && !monthViewModel.longitude.equalsIgnoreCase("")) {
                            monthViewModel.city = Utils.getAddress(context, monthViewModel.lattitude, monthViewModel.longitude, "1");
                            monthViewModel.state = Utils.getAddress(context, monthViewModel.lattitude, monthViewModel.longitude, "2");
                            monthViewModel.country = Utils.getAddress(context, monthViewModel.lattitude, monthViewModel.longitude, "3");
                            monthViewModel.locality = Utils.getAddress(context, monthViewModel.lattitude, monthViewModel.longitude, "4");
                            monthViewModel.sublocality = Utils.getAddress(context, monthViewModel.lattitude, monthViewModel.longitude, "5");
                            monthViewModel.postalCode = Utils.getAddress(context, monthViewModel.lattitude, monthViewModel.longitude, "6");
                        }

                        if (uploadImages.size() == 0) {
                            // size in GB, kept only while the total stays within 2 GB
                            double sizeInGB = Double.parseDouble(Utils.decodeString(String.format("%.2f", (Double.parseDouble(monthViewModel.size) / (1024 * 1024 * (double) 1024)))));
                            if (!photoTimeStamp.equals("") && HomeScreenActivity.finalTotalSize + sizeInGB <= 2) {
                                int id = Pref.getValue(context, "PREF_USERID", 0);
                                // Server rows are stored with an empty local path, the server
                                // image URL, the value "2" and the item's image_id.
                                UploadImage uploadImage = new UploadImage(id,"",
                                        monthViewModel.image_url, monthViewModel.display_name, "2", photoTimeStamp,
                                        Utils.convertForamte(photoTimeStamp), monthViewModel.mimeType, monthViewModel.size, monthViewModel.width, monthViewModel.height,
                                        monthViewModel.lattitude, monthViewModel.longitude, monthViewModel.display_name,
                                        "", "", monthViewModel.description, monthViewModel.city, monthViewModel.state, monthViewModel.country,
                                        monthViewModel.locality, monthViewModel.sublocality, monthViewModel.postalCode, "0", false, false, monthViewModel.date,
                                        type, monthViewModel.image_id,"0","0","0");
                                Utils.setLog("SaveImageserver",String.valueOf(uploadImageDao.addGallaryImage(uploadImage)));
                            }
                        } else {
                            // Exactly one row matching name, URL, date, "2" and image_id takes
                            // updateDatabase; zero or several take updateDatabaseAfterLogout.
                            List<UploadImage> uploadImageList = uploadImageDao.getDataFromGetImages(monthViewModel.display_name, monthViewModel.image_url, monthViewModel.date, "2",monthViewModel.image_id);
                            if (uploadImageList.size() == 1) {
                                uploadImageDao.updateDatabase(monthViewModel.display_name, monthViewModel.image_url, monthViewModel.date, "2", "0",monthViewModel.image_id);
                            } else {
                                uploadImageDao.updateDatabaseAfterLogout(monthViewModel.display_name, monthViewModel.image_url, monthViewModel.date, "2", "0",monthViewModel.image_id);
                                Utils.setLog("SaveImageserver","");
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }catch (RejectedExecutionException e) {
            Utils.setLog(TAG,""+e.toString());
            cancel(true);
        }catch (Exception e) {
            Utils.setLog(TAG,e.toString());
        }
        return null;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
    }

    /**
     * Applies the same FolderBean rule as the update path: a bean naming this folder gives "1" or
     * "0" from its selected flag, and otherwise the photo's own folderStatus is used.
     */
    private void addLocalImage(Photo imageFile) {
        try {
            FolderBean folderBean=Pref.getObjValue(context,imageFile.folderName,"");
            if(folderBean!=null) {
                if(imageFile.folderName.equals(folderBean.folder_name)){
                    if(folderBean.selected){
                        addData(imageFile,"1");
                    }else{
                        addData(imageFile,"0");
                    }
                }else{
                    addData(imageFile, imageFile.folderStatus);
                }
            }else{
                addData(imageFile,imageFile.folderStatus);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        // Reached after cancel(true) in doInBackground when a RejectedExecutionException was
        // caught.
        Utils.setLog(TAG,"thread pool exception.");
    }

    /**
     * Inserts a device photo as a new row: the file name is the last path segment of photoPath,
     * the blob URL is empty, the status is "0" and the image id is 0L; the media type follows the
     * same mime-prefix rule as the server phase.
     */
    private void addData(Photo imageFile,String folderStatus) {
        File file = new File(imageFile.photoPath);
        String type = "";
        String typeCheck = imageFile.mimeType.split("/")[0];
        if (typeCheck.equals("image")) {
            type = "image";
        } else {
            type = "video";
        }
        int id = Pref.getValue(context,"PREF_USERID", 0);
        UploadImage uploadImage = new UploadImage(id, imageFile.photoPath, "", file.getName(),
                "0", imageFile.photoTimeStamp, imageFile.searchTime, imageFile.mimeType, imageFile.size,
                imageFile.width, imageFile.height, imageFile.lattitude, imageFile.longitude, imageFile.album_name, imageFile.folderName,
                imageFile.photoDate, imageFile.description, imageFile.city, imageFile.state, imageFile.country, imageFile.locality, imageFile.subLocality,
                imageFile.postalCode, "0", imageFile.selected, imageFile.enable,"",type,0L,"0","0",folderStatus);
        // The value addGallaryImage returns is only logged, so a failed insert goes unnoticed by
        // callers.
        Utils.setLog(TAG,String.valueOf(uploadImageDao.addGallaryImage(uploadImage)));
    }

}
