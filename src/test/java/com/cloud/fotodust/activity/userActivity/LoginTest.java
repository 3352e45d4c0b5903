/*
 * Covers the login screen: e-mail login through the OTP to home, the app's and the server's error
 * messages, phone login with the dial code, a stopped server, Facebook login and sending the
 * device token. Each test creates its own user in the test server's store and drives the screens
 * through AppDriver. It then checks the result in both the app's preferences and the store's
 * record of the user.
 */
package com.cloud.fotodust.activity.userActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.cloud.fotodust.AppDriver;
import com.cloud.fotodust.R;
import com.cloud.fotodust.TestServer;
import com.cloud.fotodust.TestUsers;
import com.cloud.fotodust.activity.homeScreen.HomeScreenActivity;
import com.cloud.fotodust.server.Store;
import com.cloud.fotodust.ui.Pref;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private Context context;
    /**
     * Initialised for each test instance, before setUp, so the server is started and its store is
     * at hand in every test.
     */
    private final Store store = TestServer.start().store();

    @Before
    public void setUp() throws Exception {
        context = Screens.start();
    }

    /**
     * Taps the e-mail tab first, because phone login types into edt_number without switching tabs.
     * Returns the login screen so a test can correct the fields and try again.
     */
    private LoginActivity loginByEmail(String email, String password) throws Exception {
        AppDriver.launch(MainActivity.class, new Intent(Intent.ACTION_MAIN));
        LoginActivity login = AppDriver.follow(LoginActivity.class);
        AppDriver.tap(login, R.id.btn_Email);
        ((EditText) login.findViewById(R.id.edt_email)).setText(email);
        ((EditText) login.findViewById(R.id.edt_password)).setText(password);
        AppDriver.tap(login, R.id.btn_login);
        return login;
    }

    @Test
    public void emailLoginGoesThroughOtpToHomeAndSendsTheDeviceToken() throws Exception {
        Store.User ann = TestUsers.create("Ann");
        loginByEmail(ann.email, ann.password);

        OtpVerifyActivity otp = AppDriver.follow(OtpVerifyActivity.class);
        ((EditText) otp.findViewById(R.id.edt_otp)).setText(store.lastOtp(ann.email));
        AppDriver.tap(otp, R.id.btn_verify);

        AppDriver.follow(HomeScreenActivity.class);
        assertTrue(Pref.getValue(context, "PREF_IS_LOGGED_IN", false));
        assertEquals(ann.id, Pref.getValue(context, "PREF_USERID", 0));
        // the login's answer sends the device token on its own request, beside the OTP's
        AppDriver.idleUntil(() -> ann.deviceToken != null && !ann.deviceToken.isEmpty(), 30000);
        // The stored token must not be empty, must equal the one the server saved for ann, and
        // must come with device type Android.
        assertFalse(Pref.getValue(context, "PREF_DEVICE_TOKEN", "").isEmpty());
        assertEquals(Pref.getValue(context, "PREF_DEVICE_TOKEN", ""), ann.deviceToken);
        assertEquals("Android", ann.deviceType);
    }

    @Test
    public void loginMistakesShowTheAppsMessages() throws Exception {
        Store.User bob = TestUsers.create("Bob");
        // bob@ fails the app's own e-mail check and gives val_email. The next try has a valid
        // address and a wrong password, so its message comes from the server.
        LoginActivity login = loginByEmail("bob@", bob.password);
        assertEquals(context.getString(R.string.val_email), Screens.shown());

        ((EditText) login.findViewById(R.id.edt_email)).setText(bob.email);
        ((EditText) login.findViewById(R.id.edt_password)).setText("Wrong#123");
        AppDriver.tap(login, R.id.btn_login);
        assertEquals("Invalid login details", Screens.shown());
        // No activity has been started, so a failed login keeps the user on this screen.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void phoneLoginSendsTheDialCodeWithTheNumber() throws Exception {
        Store.User cy = TestUsers.create("Cy");
        // % binds before +, so id 1234 gives +15550001234; substring(2) then drops the +1 dial
        // code that the screen already shows.
        cy.mobile = "+15550001" + cy.id % 1000;
        AppDriver.launch(MainActivity.class, new Intent(Intent.ACTION_MAIN));
        LoginActivity login = AppDriver.follow(LoginActivity.class);
        assertEquals("+1", ((TextView) login.findViewById(R.id.txt_code)).getText().toString());
        ((EditText) login.findViewById(R.id.edt_number)).setText(cy.mobile.substring(2));
        ((EditText) login.findViewById(R.id.edt_password)).setText(cy.password);
        AppDriver.tap(login, R.id.btn_login);
        AppDriver.follow(OtpVerifyActivity.class);
        assertEquals(cy.id, Pref.getValue(context, "PREF_USERID", 0));
    }

    @Test
    public void serverDownShowsTheSlowInternetMessage() throws Exception {
        Store.User dee = TestUsers.create("Dee");
        // Stopping the server makes the login request fail; the finally block starts it again so
        // later tests find it running.
        TestServer.start().stop();
        try {
            loginByEmail(dee.email, dee.password);
            // The expected text is the slow_internet and internet_connection strings joined by a
            // newline.
            assertEquals(context.getString(R.string.slow_internet) + "\n" + context.getString(R.string.internet_connection),
                    Screens.shown());
        } finally {
            TestServer.start();
        }
    }

    @Test
    public void facebookLoginGoesHome() throws Exception {
        // Both values are new on each run, so the store lookup by e-mail below finds this run's
        // user. They are cleared in finally so they cannot reach other tests.
        System.setProperty("fotodust.fb.id", "fb-" + System.nanoTime());
        System.setProperty("fotodust.fb.email", "fb" + System.nanoTime() + "@test.example");
        try {
            AppDriver.launch(MainActivity.class, new Intent(Intent.ACTION_MAIN));
            LoginActivity login = AppDriver.follow(LoginActivity.class);
            AppDriver.tap(login, R.id.btn_fb);

            AppDriver.follow(HomeScreenActivity.class);
            Store.User fb = store.user(System.getProperty("fotodust.fb.email"));
            assertEquals(System.getProperty("fotodust.fb.id"), fb.socialId);
            assertEquals(fb.id, Pref.getValue(context, "PREF_USERID", 0));
            assertTrue(Pref.getValue(context, "PREF_IS_LOGGED_IN", false));
        } finally {
            System.clearProperty("fotodust.fb.id");
            System.clearProperty("fotodust.fb.email");
        }
    }

    @Test
    public void homeSendsTheDeviceToken() throws Exception {
        Store.User eve = TestUsers.create("Eve");
        // The user is signed in through preferences and given a stored token before launch, so
        // reaching home is enough to send it; the wait ends when the server's record holds that
        // exact token.
        TestUsers.signIn(context, eve);
        Pref.setValue(context, "PREF_DEVICE_TOKEN", "device-" + eve.id);
        AppDriver.launch(MainActivity.class, new Intent(Intent.ACTION_MAIN));
        AppDriver.follow(HomeScreenActivity.class);
        AppDriver.idleUntil(() -> ("device-" + eve.id).equals(eve.deviceToken), 30000);
    }
}
