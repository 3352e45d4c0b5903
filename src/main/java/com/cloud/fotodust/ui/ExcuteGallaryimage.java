/*
 * Runs a background task that calls Utils.showProgress on the UI thread, then on a worker thread
 * hands the photo list to a new SaveImage and executes it if the list is non-empty. Afterwards it
 * calls Utils.hideProgress and then the subclass's OnResult. Subclasses supply OnResult and
 * onError.
 */
package com.cloud.fotodust.ui;

import android.content.Context;
import android.os.AsyncTask;

import com.cloud.fotodust.bean.homeScreen.photoAlbum.Photo;
import com.cloud.fotodust.roomDatabase.SaveImage;

import java.util.ArrayList;
import java.util.List;

public abstract class ExcuteGallaryimage extends AsyncTask<String, String, String> {

    public abstract void OnResult();

    public abstract void onError(String message);

    private Context activity;
    private List<Photo> photoList = new ArrayList<>();

    public ExcuteGallaryimage(Context activity) {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        Utils.showProgress(activity);
    }

    @Override
    protected String doInBackground(String... message) {
        addImageLocalDb();
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        Utils.hideProgress();
        OnResult();
    }

    /**
     * AsyncTask calls this instead of onPostExecute once the task is cancelled. The progress shown
     * in onPreExecute is therefore hidden on either path before the matching callback runs.
     */
    @Override
    protected void onCancelled(String message) {
        super.onCancelled(message);
        Utils.hideProgress();
        onError(message);
    }

    private void addImageLocalDb() {
        if (photoList.size() != 0) {
            SaveImage saveImage = new SaveImage(activity, photoList);
            saveImage.execute();
        }
    }
}
