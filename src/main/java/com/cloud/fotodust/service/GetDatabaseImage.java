/*
 * Service that runs a gallery scan through Utils.getGallaryImages once at each start command and
 * then repeatedly on a Timer. Each start replaces any running timer with a new one, so there is
 * one schedule at a time. The timer's background thread posts every scan to timerTaskHandler, and
 * onDestroy cancels the timer.
 */
package com.cloud.fotodust.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.cloud.fotodust.ui.Utils;

import java.util.Timer;
import java.util.TimerTask;

public class GetDatabaseImage extends Service {

    private static final String TAG = "GetDatabaseImage";
    private Context context = GetDatabaseImage.this;
    private Timer timer;
    private TimerTask timerTask;
    /**
     * Built during construction, so it is bound to the thread that creates the service, which for
     * an Android service is the main thread.
     */
    private Handler timerTaskHandler = new Handler();

    public GetDatabaseImage() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        addNewGalleryImage();

        startTimer();

        // START_STICKY asks the system to restart the service after it is killed, which runs
        // onStartCommand again and restarts the scans.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopSelf();
        stoptimertask();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void addNewGalleryImage() {
        Utils.getGallaryImages(context);
    }

    // Rescans the gallery after 5 seconds, then every 20 seconds.
    private void startTimer() {

        // Cancelling first keeps a repeated start command from leaving an older timer running
        // beside the new one.
        stoptimertask();
        timer = new Timer();

        initializeTimerTask();

        timer.schedule(timerTask, 5000, 20000);


    }

    private void stoptimertask() {

        if (timer != null) {
            timer.cancel();
            timer = null;
        }

    }

    public void initializeTimerTask() {

        timerTask = new TimerTask() {
            public void run() {

                // Run the scan on the handler's thread.
                timerTaskHandler.post(new Runnable() {
                    public void run() {
                        addNewGalleryImage();
                    }
                });
            }
        };
    }
}
