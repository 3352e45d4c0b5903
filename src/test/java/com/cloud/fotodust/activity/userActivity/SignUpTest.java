/*
 * Runs the sign-up screen and the OTP screen after it against the test server, by e-mail and by
 * phone number. Each test opens sign-up from the login screen, fills the fields and taps create,
 * then reads the created user and the OTP the server issued from the server's store. Passing the
 * OTP leads home and flips the user's status from 0 to 1, while wrong input must show the app's
 * own message through Screens.shown. Addresses and numbers carry a counter so that no two tests
 * register the same one.
 */
package com.cloud.fotodust.activity.userActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.cloud.fotodust.AppDriver;
import com.cloud.fotodust.R;
import com.cloud.fotodust.TestServer;
import com.cloud.fotodust.TestUsers;
import com.cloud.fotodust.activity.homeScreen.HomeScreenActivity;
import com.cloud.fotodust.server.Store;
import com.cloud.fotodust.ui.Config;
import com.cloud.fotodust.ui.Pref;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Sign-up (A3) and the OTP screen it leads to (A4). */
@RunWith(RobolectricTestRunner.class)
public class SignUpTest {

    private static int count;
    private Context context;
    private final Store store = TestServer.start().store();

    @Before
    public void setUp() throws Exception {
        context = Screens.start();
    }

    /**
     * Follows the app from MainActivity to the login screen and taps the create-account link to
     * reach sign-up.
     */
    private SignUpActivity openSignUp() throws Exception {
        AppDriver.launch(MainActivity.class, new Intent(Intent.ACTION_MAIN));
        AppDriver.tap(AppDriver.follow(LoginActivity.class), R.id.txt_create_account);
        return AppDriver.follow(SignUpActivity.class);
    }

    private static void type(SignUpActivity signUp, int id, String text) {
        ((EditText) signUp.findViewById(id)).setText(text);
    }

    /**
     * Switches the form to e-mail, fills it with a last name and matching passwords, and taps
     * create; callers choose the first name and address, an empty name included.
     */
    private SignUpActivity signUpByEmail(String first, String email) throws Exception {
        SignUpActivity signUp = openSignUp();
        AppDriver.tap(signUp, R.id.btn_sign_Email);
        type(signUp, R.id.edt_first_name, first);
        type(signUp, R.id.edt_last_name, "Newman");
        type(signUp, R.id.edt_sign_email, email);
        type(signUp, R.id.edt_sign_password, "Secret#123");
        type(signUp, R.id.edt_confirm_password, "Secret#123");
        AppDriver.tap(signUp, R.id.btn_create_acc);
        return signUp;
    }

    private static void enterOtp(OtpVerifyActivity otp, String code) {
        ((EditText) otp.findViewById(R.id.edt_otp)).setText(code);
        AppDriver.tap(otp, R.id.btn_verify);
    }

    @Test
    public void emailSignUpVerifiesTheOtpAndGoesHome() throws Exception {
        // Status 0 right after creation shows the account exists but is not yet verified.
        String email = "new" + (++count) + "@signup.example";
        signUpByEmail("Nina", email);
        OtpVerifyActivity otp = AppDriver.follow(OtpVerifyActivity.class);
        Store.User nina = store.user(email);
        assertEquals(0, nina.status);

        // store.lastOtp gives the code the server sent, so the test enters it as the user would.
        enterOtp(otp, store.lastOtp(email));
        AppDriver.follow(HomeScreenActivity.class);
        assertEquals(1, nina.status);
        assertEquals("Nina", nina.firstName);
        // The stored password is compared in plain form, the text typed at sign-up.
        assertEquals("Secret#123", nina.password);
        assertTrue(Pref.getValue(context, "PREF_IS_LOGGED_IN", false));
        assertEquals(email, Pref.getValue(context, "PREF_EMAIL", ""));
    }

    @Test
    public void phoneSignUpRegistersTheNumberWithItsDialCode() throws Exception {
        // With count at 2 this is "20255" + 10002, i.e. "2025510002"; the form is left without
        // tapping the e-mail button, so the number field is used.
        String number = "20255" + (10000 + ++count);
        SignUpActivity signUp = openSignUp();
        type(signUp, R.id.edt_first_name, "Pat");
        type(signUp, R.id.edt_last_name, "Phone");
        type(signUp, R.id.edt_sign_number, number);
        type(signUp, R.id.edt_sign_password, "Secret#123");
        type(signUp, R.id.edt_confirm_password, "Secret#123");
        AppDriver.tap(signUp, R.id.btn_create_acc);

        AppDriver.follow(OtpVerifyActivity.class);
        // The server stores the user under "+1" followed by the number, so the dial code is found
        // at the front of the key.
        Store.User pat = store.user("+1" + number);
        assertEquals("+1", pat.countryCode);
        // The app keeps the server's id of the new user in its preferences before verification.
        assertEquals(pat.id, Pref.getValue(context, "PREF_USERID", 0));
    }

    @Test
    public void signUpMistakesShowTheAppsMessages() throws Exception {
        // Leaves the first name empty; every later step fixes the previous mistake and makes one
        // new one, so each message comes from a single cause.
        SignUpActivity signUp = signUpByEmail("", "x@signup.example");
        assertEquals(context.getString(R.string.val_first_name), Screens.shown());

        type(signUp, R.id.edt_first_name, "Ola");
        type(signUp, R.id.edt_sign_email, "not-an-email");
        AppDriver.tap(signUp, R.id.btn_create_acc);
        assertEquals(context.getString(R.string.val_email), Screens.shown());

        type(signUp, R.id.edt_sign_email, "ola@signup.example");
        // Differs from "Secret#123", the password typed by signUpByEmail.
        type(signUp, R.id.edt_confirm_password, "Secret#124");
        AppDriver.tap(signUp, R.id.btn_create_acc);
        assertEquals(context.getString(R.string.val_password_match), Screens.shown());
        // Nothing may be registered while the form is still rejected.
        assertNull(store.user("ola@signup.example"));
        // Restores a matching confirmation so the next attempt fails only for the taken address.
        type(signUp, R.id.edt_confirm_password, "Secret#123");

        Store.User known = TestUsers.create("Known");
        type(signUp, R.id.edt_sign_email, known.email);
        AppDriver.tap(signUp, R.id.btn_create_acc);
        // This text comes from the server, not from the app's strings.
        assertEquals("This e-mail is already registered", Screens.shown());
        // No other screen was started by any of the failed attempts.
        assertNull(shadowOf(signUp).getNextStartedActivity());
    }

    @Test
    public void otpMistakesAndResend() throws Exception {
        String email = "otp" + (++count) + "@signup.example";
        signUpByEmail("Otto", email);
        OtpVerifyActivity otp = AppDriver.follow(OtpVerifyActivity.class);
        enterOtp(otp, "");
        assertEquals(context.getString(R.string.val_otp), Screens.shown());
        String first = store.lastOtp(email);
        // Picks a code sure to differ from the real one: "4321" if the real code is "1234",
        // otherwise "1234".
        enterOtp(otp, first.equals("1234") ? "4321" : "1234");
        assertEquals("Invalid OTP", Screens.shown());

        // Resend stays off until the OTP timer has run out.
        assertFalse(otp.findViewById(R.id.txt_resend).isEnabled());
        // Advances the main looper's clock by the full Config.OTPTime so the timer finishes
        // without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Config.OTPTime));
        AppDriver.tap(otp, R.id.txt_resend);
        // Resend going disabled again shows the request went out and the timer restarted.
        AppDriver.idleUntil(() -> !otp.findViewById(R.id.txt_resend).isEnabled(), 30000);
        // A resend must issue a new code, and only that code is entered next.
        assertNotEquals(first, store.lastOtp(email));
        enterOtp(otp, store.lastOtp(email));
        AppDriver.follow(HomeScreenActivity.class);
        assertEquals(1, store.user(email).status);
    }
}
