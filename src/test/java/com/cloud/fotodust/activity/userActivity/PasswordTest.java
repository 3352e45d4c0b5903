/*
 * Tests password recovery from the login screen, by e-mail with an OTP and by phone without one,
 * and the password change from the Settings tab, including the messages for rejected input.
 * Screens.submit fills the given field ids with the values in the same order and then presses the
 * button. Each result is checked against the user's password as the test server's store holds it.
 * The store field starts the server for each test instance.
 */
package com.cloud.fotodust.activity.userActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.cloud.fotodust.AppDriver;
import com.cloud.fotodust.R;
import com.cloud.fotodust.TestServer;
import com.cloud.fotodust.TestUsers;
import com.cloud.fotodust.activity.homeScreen.HomeScreenActivity;
import com.cloud.fotodust.server.Store;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Forgot password (A8) and change password from the Settings tab (A9). */
@RunWith(RobolectricTestRunner.class)
public class PasswordTest {

    private Context context;
    private final Store store = TestServer.start().store();

    @Before
    public void setUp() throws Exception {
        context = Screens.start();
    }

    /** Login's "forgot password" in the login's e-mail or phone tab. */
    private ForgotPasswordActivity openForgot(boolean email) throws Exception {
        AppDriver.launch(MainActivity.class, new Intent(Intent.ACTION_MAIN));
        LoginActivity login = AppDriver.follow(LoginActivity.class);
        // Without this tap the phone tab stays active, which forgotByPhoneGoesStraightToReset
        // relies on when it types into edt_ft_number.
        if (email) {
            AppDriver.tap(login, R.id.btn_Email);
        }
        AppDriver.tap(login, R.id.txt_ft_password);
        return AppDriver.follow(ForgotPasswordActivity.class);
    }

    private static void reset(ResetPasswordActivity reset, String password, String confirm) {
        // Fills the new and confirm fields in that order, then taps reset.
        Screens.submit(reset, R.id.btn_reset, new int[]{R.id.edt_new_password, R.id.edt_confirm_password}, password, confirm);
    }

    @Test
    public void forgotByEmailVerifiesTheOtpThenResetsAndGoesToLogin() throws Exception {
        Store.User ann = TestUsers.create("Ann");
        ForgotPasswordActivity forgot = openForgot(true);
        Screens.submit(forgot, R.id.btn_next, new int[]{R.id.edt_ft_email}, ann.email);

        OtpVerifyActivity otp = AppDriver.follow(OtpVerifyActivity.class);
        Screens.submit(otp, R.id.btn_verify, new int[]{R.id.edt_otp}, store.lastOtp(ann.email));
        reset(AppDriver.follow(ResetPasswordActivity.class), "Fresh#456", "Fresh#456");

        AppDriver.follow(LoginActivity.class);
        // The store's record holds the new password, so the reset reached the server.
        assertEquals("Fresh#456", ann.password);
    }

    @Test
    public void forgotByPhoneGoesStraightToReset() throws Exception {
        Store.User bo = TestUsers.create("Bo");
        // The suffix is always between 1000 and 1999, so the number keeps a fixed length: id 42
        // gives +12025551042, and substring(2) strips the +1 dial code.
        bo.mobile = "+1202555" + (1000 + bo.id % 1000);
        ForgotPasswordActivity forgot = openForgot(false);
        Screens.submit(forgot, R.id.btn_next, new int[]{R.id.edt_ft_number}, bo.mobile.substring(2));

        ResetPasswordActivity reset = AppDriver.follow(ResetPasswordActivity.class);
        // The rules are checked in turn on the same screen: short fails the strength check, two
        // different strong passwords fail the match check, and only the third try goes on to
        // login.
        reset(reset, "short", "short");
        assertEquals(context.getString(R.string.error_enter_password_strength), Screens.shown());
        reset(reset, "Fresh#456", "Fresh#457");
        assertEquals(context.getString(R.string.val_password_match), Screens.shown());
        reset(reset, "Fresh#456", "Fresh#456");
        AppDriver.follow(LoginActivity.class);
        assertEquals("Fresh#456", bo.password);
    }

    @Test
    public void forgotForAnUnknownEmailShowsTheServersMessage() throws Exception {
        ForgotPasswordActivity forgot = openForgot(true);
        Screens.submit(forgot, R.id.btn_next, new int[]{R.id.edt_ft_email}, "nobody@nowhere.example");
        // The message comes from the server and names the address that was sent.
        assertEquals("No account is registered with nobody@nowhere.example", Screens.shown());
    }

    private ChangePasswordActivity openChangePassword(Store.User user) throws Exception {
        TestUsers.signIn(context, user);
        AppDriver.launch(MainActivity.class, new Intent(Intent.ACTION_MAIN));
        HomeScreenActivity home = AppDriver.follow(HomeScreenActivity.class);
        ((BottomNavigationView) home.findViewById(R.id.navigationView)).setSelectedItemId(R.id.setting_tab);
        AppDriver.idle();
        AppDriver.tap(home, R.id.txt_change_password);
        return AppDriver.follow(ChangePasswordActivity.class);
    }

    private static void change(ChangePasswordActivity change, String current, String password, String confirm) {
        Screens.submit(change, R.id.btn_continue, new int[]{R.id.edt_cur_password, R.id.edt_new_password,
                R.id.edt_confim_password}, current, password, confirm);
    }

    @Test
    public void changePasswordFromSettings() throws Exception {
        Store.User cy = TestUsers.create("Cy");
        ChangePasswordActivity change = openChangePassword(cy);
        change(change, cy.password, "Newer#789", "Newer#789");
        // The screen finishes itself after a successful change.
        AppDriver.idleUntil(change::isFinishing, 30000);
        assertEquals("Newer#789", cy.password);
    }

    @Test
    public void changePasswordRules() throws Exception {
        Store.User dee = TestUsers.create("Dee");
        TestUsers.signIn(context, dee);
        // Opens the screen directly, with the user signed in only through preferences, and skips
        // home.
        ChangePasswordActivity change = AppDriver.launch(ChangePasswordActivity.class, new Intent());
        // Runs in order: the app catches an empty current password, then a new password equal to
        // the current one; a wrong current password reaches the server, which answers with its own
        // message.
        change(change, "", "Newer#789", "Newer#789");
        assertEquals(context.getString(R.string.val_password), Screens.shown());
        change(change, dee.password, dee.password, dee.password);
        assertEquals(context.getString(R.string.val_password_same), Screens.shown());
        change(change, "Guess#000", "Newer#789", "Newer#789");
        assertEquals("The current password is wrong", Screens.shown());
        // After all three failures the screen is still open and the store still holds Secret#123,
        // the password the user was created with.
        assertTrue(!change.isFinishing() && dee.password.equals("Secret#123"));
    }
}
