/*
 * Lets the user request a password reset by email or by phone number. It switches the form between
 * the two modes and sends the chosen value, encrypted, to the forgot-password API. The flag field
 * records the mode chosen in changeLayout, and Validation checks only that mode's field.
 * changeLayout clears the other field, and forgotPasswordAPI and the response listener both pick
 * email or mobile by whether the email field is empty. The country code beside the phone field
 * starts from the system locale and is replaced from GPS coordinates once location permission is
 * granted. Leaving by the back button or the login link finishes with result code 102.
 */
package com.cloud.fotodust.activity.userActivity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.os.ConfigurationCompat;

import com.cloud.fotodust.AesAlgo.EncryptDecrypt;
import com.cloud.fotodust.R;
import com.cloud.fotodust.activity.BaseActivity;
import com.cloud.fotodust.api.user.ForgotPasswordAPI;
import com.cloud.fotodust.backend.ResponseListener;
import com.cloud.fotodust.dialog.CountryCodeDialog;
import com.cloud.fotodust.dialog.DialogToast;
import com.cloud.fotodust.ui.Config;
import com.cloud.fotodust.ui.Utils;
import com.cloud.fotodust.util.AnimUtils;
import com.cloud.fotodust.util.CountryCode;
import com.cloud.fotodust.util.GPSTracker;
import com.cloud.fotodust.util.Validator;
import com.kishan.askpermission.AskPermission;
import com.kishan.askpermission.PermissionCallback;

import java.util.List;

import org.json.JSONObject;

public class ForgotPasswordActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "ForgotPasswordActivity";
    private Button btn_ft_Email, btn_ft_phone, btn_next;
    private TextView txt_ft_code, txt_back_login, txt_idenitfy;
    private EditText edt_ft_email, edt_ft_number;
    private View view_ft_email, view_ft_phone;

    private ImageView img_ft_flag;
    private Activity activity = this;
    private Typeface typeface, typeface1;
    /**
     * flag is true for email mode and false for phone mode, and it decides which validator
     * Validation runs; isEmailClicked only holds the launch extra read in getBundle.
     */
    private boolean flag = true, isEmailClicked = false;
    private ConstraintLayout cons_ft_phone_umber;
    private TextView txt1;
    /**
     * email and phoneNo are copied from the fields on each Validation call; countryname is a
     * country code compared with CountryCode.getNameCode(), ignoring case.
     */
    private String email, phoneNo, countryname;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_forgot_password);
        // init must run first because getBundle, changeLayout and the keyboard call use the views
        // it looks up; getBundle may switch the form to phone mode before the listeners are
        // attached.
        init();
        getBundle();
        Utils.openKeyboard(edt_ft_email, activity);
        setListner();
        // Asks for location permission at start; a grant only affects which country code is shown.
        checkPermision();
    }

    /**
     * Applies the launch extra "isEmailClicked" to choose the starting mode; with no extras or no
     * such key the layout stays as inflated and flag stays true, so Validation checks the email
     * field.
     */
    private void getBundle() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("isEmailClicked")) {
                isEmailClicked = bundle.getBoolean("isEmailClicked");
                if (isEmailClicked)
                    changeLayout(View.VISIBLE, View.GONE, "email");
                else
                    changeLayout(View.GONE, View.VISIBLE, "phone");

            }
        }
    }

    private void init() {
        btn_ft_Email = findViewById(R.id.btn_ft_Email);
        btn_ft_phone = findViewById(R.id.btn_ft_phone);
        txt_ft_code = findViewById(R.id.txt_ft_code);
        txt_back_login = findViewById(R.id.txt_back_login);
        txt_idenitfy = findViewById(R.id.txt_idenitfy);
        edt_ft_email = findViewById(R.id.edt_ft_email);
        edt_ft_number = findViewById(R.id.edt_ft_number);
        btn_next = findViewById(R.id.btn_next);
        img_ft_flag = findViewById(R.id.img_ft_flag);
        view_ft_email = findViewById(R.id.view_ft_email);
        view_ft_phone = findViewById(R.id.view_ft_phone);
        cons_ft_phone_umber = findViewById(R.id.cons_ft_phone_umber);
        txt1 = findViewById(R.id.txt1);
        typeface = ResourcesCompat.getFont(activity, R.font.roboto_bold);
        typeface1 = ResourcesCompat.getFont(activity, R.font.roboto_regular);
        txt_back_login.setText(Html.fromHtml(getString(R.string.back_login)));
        // Starts as the country code of the system locale. If location permission is granted, it
        // is replaced by the country code found from the coordinates. defaultCountryShow() compares
        // it against CountryCode.getNameCode().
        countryname = ConfigurationCompat.getLocales(Resources.getSystem().getConfiguration()).get(0).getCountry();
    }

    private void setListner() {
        btn_ft_Email.setOnClickListener(this);
        btn_ft_phone.setOnClickListener(this);
        btn_next.setOnClickListener(this);
        txt_back_login.setOnClickListener(this);
        img_ft_flag.setOnClickListener(this);
        txt_ft_code.setOnClickListener(this);
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        // The email and phone tabs switch mode, Next validates the active field before calling the
        // API, the flag and the code text both open the country picker, and the login link leaves
        // the same way as the back button.
        switch (view.getId()) {
            case R.id.btn_ft_Email:
                changeLayout(View.VISIBLE, View.GONE, "email");
                break;
            case R.id.btn_ft_phone:
                changeLayout(View.GONE, View.VISIBLE, "phone");
                break;
            case R.id.btn_next:
                if (Validation()) {
                    forgotPasswordAPI();
                }
                break;
            case R.id.img_ft_flag:
            case R.id.txt_ft_code: {
                CountryCodeDialog.openCountryCodeDialog(activity, this);
                break;
            }
            case R.id.txt_back_login:
                // Result 102 is the same code onBackPressed sets, so the caller sees both exits
                // alike.
                setResult(102);
                finish();
                AnimUtils.activityexitAnim(activity);
                break;

        }

    }

    @SuppressLint("NewApi")
    private void changeLayout(int email, int phone, String string) {
        edt_ft_email.setVisibility(email);
        cons_ft_phone_umber.setVisibility(phone);

        if (string.equals("email")) {
            Utils.openKeyboard(edt_ft_email, activity);
            txt1.setText(getResources().getString(R.string.enter_your_email_id_to_help));
            txt_idenitfy.setText(getResources().getString(R.string.us_identify_you));
            btn_ft_Email.setTextColor(getResources().getColor(R.color.forgot_text));
            btn_ft_phone.setTextColor(getResources().getColor(R.color.text_color));
            btn_ft_Email.setTypeface(typeface);
            btn_ft_phone.setTypeface(typeface1);
            view_ft_email.setBackgroundColor(getResources().getColor(R.color.forgot_text));
            view_ft_phone.setBackgroundColor(getResources().getColor(R.color.white));
            // Clearing the phone field in email mode is what lets forgotPasswordAPI and the
            // listener tell the modes apart by whether the email field is empty.
            flag = true;
            resetPhone();

        } else if (string.equals("phone")) {
            Utils.openKeyboard(edt_ft_number, activity);
            txt1.setText(getResources().getString(R.string.enter_your_phone_number));
            txt_idenitfy.setText("to help " + getResources().getString(R.string.us_identify_you));
            btn_ft_phone.setTextColor(getResources().getColor(R.color.forgot_text));
            btn_ft_Email.setTextColor(getResources().getColor(R.color.text_color));
            btn_ft_phone.setTypeface(typeface);
            btn_ft_Email.setTypeface(typeface1);
            view_ft_phone.setBackgroundColor(getResources().getColor(R.color.forgot_text));
            view_ft_email.setBackgroundColor(getResources().getColor(R.color.white));
            // Clearing the email field in phone mode makes forgotPasswordAPI send the mobile
            // number and the listener take the phone branch.
            flag = false;
            resetEmail();
        }
    }

    private boolean checkLoginValidation() {
        boolean ret = true;
        ret = Validator.isValidMobile(edt_ft_number, this);
        return ret;
    }

    /**
     * Both texts are stored, but only the field of the current mode is validated.
     */
    private boolean Validation() {
        email = edt_ft_email.getText().toString();
        phoneNo = edt_ft_number.getText().toString();

        boolean ret = true;
        if (flag) {
            ret = Validator.isValidEmail(edt_ft_email, activity);
        } else {
            ret = checkLoginValidation();
        }
        return ret;
    }


    /**
     * Scans the full country list and applies every entry whose name code equals countryname,
     * ignoring case, so with duplicates the last match is shown; with no match the code and flag
     * stay unchanged.
     */
    private void defaultCountryShow() {
        List<CountryCode> libCountryCode = CountryCode.getLibraryMasterCountriesEnglish();
        for (int i = 0; i < libCountryCode.size(); i++) {
            if (libCountryCode.get(i).getNameCode().equalsIgnoreCase(countryname)) {
                onUserTappedCountry(libCountryCode.get(i));
            }
        }

    }

    @SuppressLint("SetTextI18n")
    public void onUserTappedCountry(CountryCode country) {
        // Shows "+" followed by the phone code, so phone code 44 becomes "+44"; forgotPasswordAPI
        // later puts this text in front of the number.
        String countryIds = String.format("%s", "+" + country.getPhoneCode());
        txt_ft_code.setText(countryIds);
        img_ft_flag.setImageResource(country.getFlagID());
    }

    public void resetEmail() {
        edt_ft_email.setText("");
    }

    /**
     * Clearing the number also restores the default country, undoing any pick made in the dialog.
     */
    public void resetPhone() {
        edt_ft_number.setText("");
        defaultCountryShow();
    }

    @Override
    public void onBackPressed() {
        setResult(102);
        finish();
        AnimUtils.activityexitAnim(activity);
    }

    @Override
    protected void onRestart() {
        // On return to this screen, both fields are cleared and the default country is restored;
        // flag is untouched, so the mode stays as it was.
        super.onRestart();
        resetPhone();
        resetEmail();
        Utils.backopenKeyboard(edt_ft_email, activity);

    }

    /**
     * When offline it only shows a toast. Otherwise it builds {"email": ...} or {"mobile": code +
     * number}, encrypts the JSON text and sends it as the "data" field; the progress shown here is
     * hidden in responseListener.
     */
    private void forgotPasswordAPI() {
        if (Utils.isOnline(activity)) {
            Utils.showProgress(activity);
            JSONObject reqObj = new JSONObject();
            JSONObject request = new JSONObject();

            try {
                if (!edt_ft_email.getText().toString().equals("")) {
                    reqObj.put("email", edt_ft_email.getText().toString().trim());
                } else {
                    // For example, code text "+44" and number "1234567890" give "+441234567890".
                    reqObj.put("mobile", txt_ft_code.getText().toString().trim() + edt_ft_number.getText().toString().trim());
                }
                request.put("data", EncryptDecrypt.encrypt(reqObj.toString().getBytes()));

            } catch (Exception e) {
                e.printStackTrace();
            }
            new ForgotPasswordAPI(activity, request, responseListener).execute();
        } else {
            DialogToast dialogToast = new DialogToast(activity, getString(R.string.internet_connection_problem));
            dialogToast.show();

        }

    }


    /**
     * Always hides the progress first. Only tag TAG_FORGOT_PASSWORD with Config.API_SUCCESS opens
     * a next screen; every other case shows the response in a DialogToast.
     */
    private ResponseListener responseListener = new ResponseListener() {
        @Override
        public void onResponse(String tag, int status, Object response) {
            Utils.hideProgress();
            if (tag.equals("TAG_FORGOT_PASSWORD")) {
                if (status == Config.API_SUCCESS) {
                    // An empty email field means phone mode, which opens ResetPasswordActivity;
                    // email mode shows the response and opens OtpVerifyActivity with "from" set to
                    // true.
                    if (edt_ft_email.getText().toString().equals("")) {
                        Intent intent = new Intent(activity, ResetPasswordActivity.class);
                        startActivity(intent);
                        AnimUtils.activityenterAnim(activity);
                    } else {
                        DialogToast dialogToast = new DialogToast(activity, response);
                        dialogToast.show();
                        Intent intent = new Intent(activity, OtpVerifyActivity.class);
                        intent.putExtra("from", true);
                        startActivity(intent);
                        AnimUtils.activityenterAnim(activity);

                    }
                } else {
                    DialogToast dialogToast = new DialogToast(activity, response);
                    dialogToast.show();

                }

            } else {
                DialogToast dialogToast = new DialogToast(activity, response);
                dialogToast.show();

            }

        }
    };

    private void checkPermision() {

        // Requests fine and coarse location under request code 101, the code the grant callback
        // checks before using GPS.
        new AskPermission.Builder(activity).setPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
                .setCallback(new PermissionCallback() {
                    @Override
                    public void onPermissionsGranted(int requestCode) {
                        if (requestCode == 101) {
                            try {
                                GPSTracker gpsTracker = new GPSTracker(activity);
                                // When location can't be read, the settings alert is shown and the
                                // locale's country code stays in place.
                                if (!gpsTracker.canGetLocation()) {
                                    gpsTracker.showSettingsAlert();
                                } else {
                                    double latitude = gpsTracker.getLatitude();
                                    double longitude = gpsTracker.getLongitude();
                                    // Overwrites the locale's country code with the one found from
                                    // the location, then reapplies the default country code.
                                    countryname = Utils.getCountryCodeByLatLong(activity, latitude, longitude);
                                    defaultCountryShow();

                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onPermissionsDenied(int requestCode) {
                        onPermissionDenied(requestCode);
                    }
                }).request(101);
    }

    private void onPermissionDenied(int request_code) {
        // Shows a dialog that can't be dismissed by cancelling, with one Ok button that only logs;
        // the request code is not used.
        new AlertDialog.Builder(activity)
                .setCancelable(false)
                .setTitle(R.string.album_title_permission_failed)
                .setMessage(R.string.album_permission_storage_failed_hint)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Utils.setLog(TAG, "Denied");
                    }
                }).show();
    }
}
