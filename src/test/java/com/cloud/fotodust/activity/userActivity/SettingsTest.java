/*
 * Drives the signed-in app through its Settings tab against the test server, checking the terms
 * and privacy pages, a user's own log-out and the log-out forced by a revoked token. Each test
 * starts from the state built in setUp: a fresh install with the intro seen, a user "Sam" created
 * on the server and signed in, with the returned token kept. The two log-out tests then compare
 * the server's token map and the app's preferences with that token and user. openSettings reaches
 * the tab through MainActivity and the home screen's bottom navigation, the path a user would
 * take.
 */
package com.cloud.fotodust.activity.userActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.cloud.fotodust.AppDriver;
import com.cloud.fotodust.R;
import com.cloud.fotodust.TestServer;
import com.cloud.fotodust.TestUsers;
import com.cloud.fotodust.activity.homeScreen.HomeScreenActivity;
import com.cloud.fotodust.server.Store;
import com.cloud.fotodust.ui.Config;
import com.cloud.fotodust.ui.Pref;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The Settings tab's terms and privacy pages (A10), log out and the server's forced logout (A11). */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private Context context;
    /**
     * Server-side state; the tests read and edit its tokens map directly to check or force a
     * session's end.
     */
    private final Store store = TestServer.start().store();
    private Store.User user;
    /**
     * The session token from signing in, the key later removed from or looked up in store.tokens.
     */
    private String token;

    @Before
    public void setUp() throws Exception {
        context = Screens.start();
        user = TestUsers.create("Sam");
        token = TestUsers.signIn(context, user);
    }

    /**
     * Launches the app at its main entry, follows it to the home screen and selects the settings
     * tab; idling lets the tab's fragment attach before any of its views are tapped.
     */
    private HomeScreenActivity openSettings() throws Exception {
        AppDriver.launch(MainActivity.class, new Intent(Intent.ACTION_MAIN));
        HomeScreenActivity home = AppDriver.follow(HomeScreenActivity.class);
        ((BottomNavigationView) home.findViewById(R.id.navigationView)).setSelectedItemId(R.id.setting_tab);
        AppDriver.idle();
        return home;
    }

    /**
     * Fetches a page over plain HTTP, failing at once unless the status is 200, and returns the
     * body decoded as UTF-8.
     */
    private static String page(String url) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, http.getResponseCode());
        try (InputStream in = http.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void termsAndPrivacyShowTheServersPages() throws Exception {
        HomeScreenActivity home = openSettings();
        AppDriver.tap(home, R.id.txt_terms);
        TermsConditionActivity terms = AppDriver.follow(TermsConditionActivity.class);
        // Besides the screen's title, the loaded URL is checked against Config and the page itself
        // is fetched, so a wrong URL and a server without the page fail separately.
        assertEquals(context.getString(R.string.terms_and_conditions), ((TextView) terms.findViewById(R.id.txt)).getText().toString());
        String url = shadowOf((WebView) terms.findViewById(R.id.webView)).getLastLoadedUrl();
        assertEquals(Config.TERMS_CONDITION_URL, url);
        assertTrue(page(url).contains("<h1>Terms and Conditions</h1>"));

        // Taps on the home activity again: the terms screen sits above it, but the view is still
        // found on the home activity.
        AppDriver.tap(home, R.id.txt_privacy);
        TermsConditionActivity privacy = AppDriver.follow(TermsConditionActivity.class);
        url = shadowOf((WebView) privacy.findViewById(R.id.webView)).getLastLoadedUrl();
        assertEquals(Config.PRIVACY_POLICY_URL, url);
        assertTrue(page(url).contains("<h1>Privacy Policy</h1>"));
    }

    @Test
    public void logoutEndsTheSessionAndOpensLogin() throws Exception {
        HomeScreenActivity home = openSettings();
        // Logging out asks first; the positive button of the latest AlertDialog confirms it.
        AppDriver.tap(home, R.id.txt_logout);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        AppDriver.follow(LoginActivity.class);
        // The server must have dropped the token, not only the app its copy.
        assertFalse(store.tokens.containsKey(token));
        assertSignedOut();
    }

    @Test
    public void revokedTokenLogsOutFromHome() throws Exception {
        // Revokes the session before launch, so the app still holds a token the server no longer
        // accepts.
        store.tokens.remove(token);
        AppDriver.launch(MainActivity.class, new Intent(Intent.ACTION_MAIN));
        HomeScreenActivity home = AppDriver.follow(HomeScreenActivity.class);
        AppDriver.follow(LoginActivity.class);
        // Home opens first and then gives way to login, finishing itself rather than staying under
        // it.
        assertTrue(home.isFinishing());
        assertSignedOut();
    }

    /** Preferences cleared but the saved user id, which the next login compares with. */
    private void assertSignedOut() {
        assertFalse(Pref.getValue(context, "PREF_IS_LOGGED_IN", false));
        assertNull(Pref.getValue(context, "PREF_ACCESS_TOKEN", null));
        // With no saved id the default 0 is returned, so this fails if sign-out cleared the saved
        // user id too.
        assertEquals(user.id, Pref.getValue(context, "PREF_SAVED_USER_ID", 0));
    }
}
