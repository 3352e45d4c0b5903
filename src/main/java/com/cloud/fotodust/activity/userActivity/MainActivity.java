/*
 * Splash screen that waits three seconds on a background thread, then routes by two stored flags,
 * INTRO and PREF_IS_LOGGED_IN, to the intro, login, home or deep-link album screen and finishes.
 * onRestart repeats the login and deep-link routing if the activity is shown again after that
 * thread has ended. onDestroy interrupts the thread so that a route still pending during the wait
 * is dropped. Back sends the user to the device home screen instead of closing this screen.
 */
package com.cloud.fotodust.activity.userActivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.cloud.fotodust.R;
import com.cloud.fotodust.activity.BaseActivity;
import com.cloud.fotodust.activity.DeeplinkAlbumActivity;
import com.cloud.fotodust.activity.homeScreen.HomeScreenActivity;
import com.cloud.fotodust.appIntro.IntroActivity;
import com.cloud.fotodust.ui.Pref;
import com.cloud.fotodust.ui.Utils;
import com.cloud.fotodust.util.AnimUtils;
import com.google.android.exoplayer2.util.Log;

public class MainActivity extends BaseActivity {

    private Activity activity = this;
    private String TAG=MainActivity.class.getSimpleName();

    private ImageView txt_Image;
    /**
     * Kept so that onRestart can tell whether routing is still pending and onDestroy can interrupt
     * it.
     */
    private Thread mythread;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Hides the navigation bar while the splash shows.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        txt_Image = findViewById(R.id.txt_Image);
        splashScreen();

    }



    private void splashScreen() {
        mythread = new Thread() {
            @Override
            public void run() {
                try {
                    // The wait runs off the main thread, so it does not block the UI; an interrupt
                    // during the 3000 ms sleep throws, which skips both the routing and finish().
                    sleep(3000);

                    // With INTRO set, logged-in users go to the deep-link album when the launch
                    // intent carries data and home otherwise, and everyone else goes to login;
                    // with INTRO unset, logged-in users go home and everyone else goes to the
                    // intro.
                    if (Pref.getValue(activity, "INTRO", false)) {
                        if (Pref.getValue((activity), "PREF_IS_LOGGED_IN",
                                false)) {
                            Intent intent=getIntent();
                            if (intent != null) {
                                if (intent.getData() != null) {
                                    Intent intent1 = new Intent(activity, DeeplinkAlbumActivity.class);
                                    intent1.setData(intent.getData());
                                    startActivity(intent1);
                                    AnimUtils.activityenterAnim(activity);
                                } else {
                                    checkPreference();
                                }
                            }else {
                                checkPreference();
                            }

                        } else {
                            Intent intent = new Intent(activity, LoginActivity.class);
                            startActivity(intent);
                        }
                    } else {

                        if (Pref.getValue(activity, "PREF_IS_LOGGED_IN",
                                false)) {
                            Intent intent = new Intent(activity, HomeScreenActivity.class);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(activity, IntroActivity.class);
                            startActivity(intent);
                        }
                    }

                    // Finishing removes the splash from the back stack once a route has started.
                    finish();
                } catch (Exception e) {
                    Log.e(TAG, e.toString());
                    e.printStackTrace();
                }

            }
        };
        mythread.start();
    }


    private void checkPreference() {
        startActivity(new Intent(activity, HomeScreenActivity.class));
    }


    /**
     * On return after the splash thread has ended, this repeats the login and deep-link routing
     * without the intro check, without the delay, and without finishing.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        // While the splash thread is still running it will do the routing itself, so returning
        // early avoids starting a second screen.
        if (mythread != null && mythread.isAlive()) {
            return;
        }
        if (Pref.getValue(activity, "PREF_IS_LOGGED_IN",
                false)) {
            Intent intent=getIntent();
            if (intent != null) {
                if (intent.getData() != null) {
                    startActivity(new Intent(activity,DeeplinkAlbumActivity.class).setData(intent.getData()));
                    AnimUtils.activityenterAnim(activity);
                } else {
                    checkPreference();
                }
            }else {
                checkPreference();
            }
        }else {
            startActivity(new Intent(activity, LoginActivity.class));
        }
    }

    @Override
    protected void onDestroy() {
        Utils.setLog("kill", "kill app");
        // Interrupting the thread while it sleeps makes sleep throw, so no screen is started after
        // this activity is destroyed.
        if (mythread != null) {
            mythread.interrupt();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
       // Opens the launcher in a new task instead of finishing, which leaves this activity in
       // place.
       Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);

   }

}
