/*
 * Checks where MainActivity sends the user at launch. On a first run it goes to the intro and then
 * to login, with preferences saying the user is signed in it goes home, and for a shared album
 * link it goes to the album screen. Each test sets the INTRO and PREF_IS_LOGGED_IN preferences and
 * the intent's action and data before launching.
 */
package com.cloud.fotodust.activity.userActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.cloud.fotodust.AppDriver;
import com.cloud.fotodust.R;
import com.cloud.fotodust.TestServer;
import com.cloud.fotodust.activity.DeeplinkAlbumActivity;
import com.cloud.fotodust.activity.homeScreen.HomeScreenActivity;
import com.cloud.fotodust.appIntro.IntroActivity;
import com.cloud.fotodust.ui.Pref;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    private Context context;

    @Before
    public void setUp() throws Exception {
        // Starts the test server and installs the app driver before any activity is launched.
        TestServer.start();
        AppDriver.install();
        context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void firstRunShowsTheIntroOnceThenLogin() throws Exception {
        AppDriver.launch(MainActivity.class, new Intent(Intent.ACTION_MAIN));
        IntroActivity intro = AppDriver.follow(IntroActivity.class);
        // Getting started records INTRO as true and finishes the intro, so it is shown only once.
        AppDriver.tap(intro, R.id.btn_get_started);

        AppDriver.follow(LoginActivity.class);
        assertTrue(Pref.getValue(context, "INTRO", false));
        assertTrue(intro.isFinishing());
    }

    @Test
    public void signedInUserGoesHome() throws Exception {
        // Both flags are set: without INTRO the launch shows the intro first, as the first test
        // shows.
        Pref.setValue(context, "INTRO", true);
        Pref.setValue(context, "PREF_IS_LOGGED_IN", true);
        AppDriver.launch(MainActivity.class, new Intent(Intent.ACTION_MAIN));
        AppDriver.follow(HomeScreenActivity.class);
    }

    @Test
    public void sharedAlbumLinkOpensThatAlbum() throws Exception {
        Pref.setValue(context, "INTRO", true);
        Pref.setValue(context, "PREF_IS_LOGGED_IN", true);
        Uri link = Uri.parse("https://albums.example/webadmin/deeplink.php?album_id=5&album_name=Trip");
        AppDriver.launch(MainActivity.class, new Intent(Intent.ACTION_VIEW, link));
        DeeplinkAlbumActivity album = AppDriver.follow(DeeplinkAlbumActivity.class);
        // The album screen receives the link's Uri unchanged, including album_id and album_name.
        assertEquals(link, album.getIntent().getData());
    }
}
