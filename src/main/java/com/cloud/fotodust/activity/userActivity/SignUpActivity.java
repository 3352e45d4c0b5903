/*
 * Runs a sign-up screen that collects a name, a password and either an email or a phone number,
 * validates the active mode, and posts the details encrypted to the registration API. A Google API
 * client is connected once location permission is granted and device location is on; its callbacks
 * geocode a location into a country name, and defaultCountryShow turns that into the dial code and
 * flag on the phone tab. A successful registration can clear the local Room tables, starts the SMS
 * retriever and moves to OTP verification in a fresh task. The boolean flag is shared between
 * changeLayout, Validation and the tab switches to track email mode (true) or phone mode (false).
 */
package com.cloud.fotodust.activity.userActivity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.Html;
import android.text.method.HideReturnsTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.res.ResourcesCompat;

import com.cloud.fotodust.AesAlgo.EncryptDecrypt;
import com.cloud.fotodust.R;
import com.cloud.fotodust.activity.BaseActivity;
import com.cloud.fotodust.api.user.RegistrationAPI;
import com.cloud.fotodust.backend.ResponseListener;
import com.cloud.fotodust.dialog.CountryCodeDialog;
import com.cloud.fotodust.dialog.DialogToast;
import com.cloud.fotodust.roomDatabase.DatabaseClient;
import com.cloud.fotodust.roomDatabase.dao.AlbumDao;
import com.cloud.fotodust.roomDatabase.dao.AlbumImageDao;
import com.cloud.fotodust.roomDatabase.dao.FavouriteDao;
import com.cloud.fotodust.roomDatabase.dao.MonthImageDao;
import com.cloud.fotodust.roomDatabase.dao.MonthViewDao;
import com.cloud.fotodust.roomDatabase.dao.RecentlyDao;
import com.cloud.fotodust.roomDatabase.dao.UploadImageDao;
import com.cloud.fotodust.ui.Config;
import com.cloud.fotodust.ui.Pref;
import com.cloud.fotodust.ui.Utils;
import com.cloud.fotodust.util.AnimUtils;
import com.cloud.fotodust.util.CountryCode;
import com.cloud.fotodust.util.GPSTracker;
import com.cloud.fotodust.util.Validator;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.auth.api.phone.SmsRetrieverClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.kishan.askpermission.AskPermission;
import com.kishan.askpermission.PermissionCallback;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

@SuppressLint({"ClickableViewAccessibility", "NewApi", "SetTextI18n"})
public class SignUpActivity extends BaseActivity implements View.OnClickListener, GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener {
    private static final String TAG = "SignUpActivity";
    protected LocationManager locationManager;
    // Kept as the context passed to the permission, dialog, preference, database and animation
    // helpers throughout the class.
    private Activity activity = SignUpActivity.this;
    private EditText edt_first_name, edt_last_name, edt_sign_password, edt_confirm_password, edt_sign_email,
            edt_sign_number;
    private Button btn_sign_Email, btn_sign_phone, btn_create_acc;
    private TextView txt_code, txt_login, txt_Policy, txt_terms;
    private ImageView img_flag;
    private View view_phone, view_email;
    private GoogleApiClient mGoogleApiClient;
    private LocationRequest mLocationRequest;
    private ConstraintLayout cons_phone_umber;
    private Typeface typeface, typeface1;
    // true while the email tab is active and false on the phone tab. It starts true, but init sets
    // it to false through changeLayout("phone") before the user can act.
    private boolean flag = true;
    // Stops onLocationChanged from geocoding every fix. It becomes true after the first successful
    // geocode, and onRestart clears it so the next fix is resolved again.
    private boolean updateLocationandReport = false;
    // Starts as the locale's country code from init and is later replaced by a geocoded country
    // name, so defaultCountryShow matches it against both the name code and the full name.
    private String countryname;
    // Handles to the local photo tables, used only to wipe them in responseListener when the
    // registering user differs from the saved one.
    private MonthViewDao monthViewDao;
    private MonthImageDao monthImageDao;
    private AlbumDao albumDao;
    private AlbumImageDao albumImageDao;
    private RecentlyDao recentlyDao;
    private FavouriteDao favouriteDao;
    private UploadImageDao uploadImageDao;
    // Snapshots of the form fields taken by Validation; registrationAPI reads the widgets again
    // rather than these fields.
    private String confimPasword, email, phoneNo, password, fristName, lastName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);
        // The matching LocationManager is obtained again inside getCountryName, so this field is
        // not the one it reads.
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        init();
        // Focuses the first-name field with the keyboard open on arrival. changeLayout inside init
        // already did the same, before the listeners were attached.
        Utils.openKeyboard(edt_first_name, activity);
        setListner();
        // Location work starts from the permission callback, or from onResume once permission is
        // held. onConnected follows from the client's connect().
        checkPermision();
    }


    // Reconnects the client after onPause disconnected it, but only with coarse location
    // permission held and device location switched on; otherwise it shows the settings prompt
    // instead.
    @Override
    @SuppressLint("MissingPermission")
    protected void onResume() {
        super.onResume();
        if (mGoogleApiClient != null) {
            if (!mGoogleApiClient.isConnected()
                    && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                GPSTracker gpsTracker = new GPSTracker(activity);
                if (!gpsTracker.canGetLocation())
                    gpsTracker.showSettingsAlert();
                else {
                    mGoogleApiClient.connect();
                }

            }
        }
    }

    // Pairs with onResume: updates are removed and the client disconnected only while it is
    // connected, so a pause before the first connect does nothing.
    @Override
    protected void onPause() {
        super.onPause();
        if (mGoogleApiClient != null) {
            if (mGoogleApiClient.isConnected()) {
                LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
                mGoogleApiClient.disconnect();
            }
        }
    }

    // Builds the shared mLocationRequest; onConnected must call this before the request can be
    // reused, because onRestart and the null-location branch pass the same field.
    protected void startLocationUpdates() {

        mLocationRequest = LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setInterval(10 * 1000)        // 10 seconds, in milliseconds
                .setFastestInterval(1 * 1000); // 1 second, in milliseconds
        // The toast is only a notice; execution continues to the update request whatever the
        // permission state.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(getApplicationContext(), "Enable Permissions", Toast.LENGTH_LONG).show();
        }

        LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // May be null when no fix is cached yet; that branch waits for onLocationChanged to supply
        // the country instead.
        Location location = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
        startLocationUpdates();
        if (location == null) {
            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);

        } else {
            // Resolve the country from the last known location
            Geocoder geocoder = new Geocoder(getBaseContext(), Locale.getDefault());

            try {
                // Asks for at most one address; only its country name is used.
                List<Address> addresses = geocoder.getFromLocation(
                        location.getLatitude(), location.getLongitude(), 1);

                if (addresses.size() > 0) {
                    countryname = addresses.get(0).getCountryName();
                    Utils.setLog(TAG,countryname);
                    // Refreshes the dial code and flag from the newly geocoded name.
                    defaultCountryShow();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public void onConnectionSuspended(int i) {
    }

    // Each fix is geocoded until one yields an address; after that the flag suppresses further
    // lookups while updates keep arriving.
    @Override
    public void onLocationChanged(Location location) {
        Geocoder geocoder = new Geocoder(getBaseContext(), Locale.getDefault());
        try {
            if (!updateLocationandReport){
                List<Address> addresses = geocoder.getFromLocation(
                        location.getLatitude(), location.getLongitude(), 1);

                if (addresses.size() > 0) {
                    System.out.println(addresses.get(0).getLocality());
                    countryname = addresses.get(0).getCountryName();

                    updateLocationandReport = true;
                    defaultCountryShow();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    // Binds the widgets and fonts, builds the location client without connecting it, sets the
    // starting country from the locale, opens the phone tab, and fetches every DAO from the shared
    // database instance.
    private void init() {
        btn_sign_Email = findViewById(R.id.btn_sign_Email);
        btn_sign_phone = findViewById(R.id.btn_sign_phone);
        btn_create_acc = findViewById(R.id.btn_create_acc);

        txt_login = findViewById(R.id.txt_login);
        txt_code = findViewById(R.id.txt_code);

        edt_first_name = findViewById(R.id.edt_first_name);
        edt_last_name = findViewById(R.id.edt_last_name);
        edt_sign_number = findViewById(R.id.edt_sign_number);
        edt_sign_email = findViewById(R.id.edt_sign_email);
        edt_sign_password = findViewById(R.id.edt_sign_password);
        edt_confirm_password = findViewById(R.id.edt_confirm_password);

        img_flag = findViewById(R.id.img_flag);
        view_phone = findViewById(R.id.view_phone);
        view_email = findViewById(R.id.view_email);
        cons_phone_umber = findViewById(R.id.cons_phone_umber);

        txt_Policy = findViewById(R.id.txt_Policy);
        txt_terms = findViewById(R.id.txt_terms);

        typeface = ResourcesCompat.getFont(activity, R.font.roboto_bold);
        typeface1 = ResourcesCompat.getFont(activity, R.font.roboto_regular);

        // The client registers this activity for connection, failure and, through
        // startLocationUpdates, location callbacks.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
        // Example: a device locale of en_US gives "US", which defaultCountryShow compares with
        // each entry's name code, ignoring case.
        countryname = Locale.getDefault().getCountry();
        setViewStyle();
        // Opens the phone tab first, which also clears the shared fields and sets flag to false.
        changeLayout(View.GONE, View.VISIBLE, "phone");

        monthViewDao = DatabaseClient.getInstance(activity).getAppDataBase().monthViewDao();
        monthImageDao = DatabaseClient.getInstance(activity).getAppDataBase().monthImageDao();
        albumDao = DatabaseClient.getInstance(activity).getAppDataBase().albumDao();
        albumImageDao = DatabaseClient.getInstance(activity).getAppDataBase().albumImageDao();
        recentlyDao = DatabaseClient.getInstance(activity).getAppDataBase().recentlyDao();
        favouriteDao = DatabaseClient.getInstance(activity).getAppDataBase().favouriteDao();
        uploadImageDao = DatabaseClient.getInstance(activity).getAppDataBase().uploadImageDao();
    }

    // Every clickable view routes to the single onClick below; txt_create_account has a case there
    // but no listener is attached here.
    private void setListner() {
        btn_sign_Email.setOnClickListener(this);
        btn_sign_phone.setOnClickListener(this);
        btn_create_acc.setOnClickListener(this);

        txt_login.setOnClickListener(this);
        txt_code.setOnClickListener(this);

        img_flag.setOnClickListener(this);

        txt_Policy.setOnClickListener(this);
        txt_terms.setOnClickListener(this);

    }


    private void setViewStyle() {
        txt_login.setText(Html.fromHtml(getString(R.string.already_account)));
        txt_terms.setText(Html.fromHtml(getString(R.string.terms)));
        // HideReturnsTransformationMethod shows the typed characters as they are, so both password
        // fields display plain text.
        edt_sign_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        edt_confirm_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());


    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.btn_create_acc:
                // Registration is sent only when every check for the active mode passes.
                if (Validation()) {
                    registrationAPI();
                }
                break;
            case R.id.btn_sign_Email:
                // Each tab switch clears the fields the two modes share, so typed names and
                // passwords do not carry across.
                changeLayout(View.VISIBLE, View.GONE, "email");
                break;
            case R.id.btn_sign_phone:
                changeLayout(View.GONE, View.VISIBLE, "phone");
                break;
            case R.id.txt_code:
            case R.id.img_flag:
                // The dialog is given this activity and reports a choice back through
                // onUserTappedCountry.
                CountryCodeDialog.openCountryCodeDialog(activity, this);
                break;
            case R.id.txt_Policy: {


                Intent intent = new Intent(activity, TermsConditionActivity.class);
                // TermsConditionActivity receives either "PRIVACY_POLICY" or "TERMS_CONDITION"
                // under the "SCREEN_NAME" key.
                intent.putExtra("SCREEN_NAME", "PRIVACY_POLICY");
                startActivity(intent);
                AnimUtils.activityenterAnim(activity);

                break;
            }
            case R.id.txt_terms: {
                Intent intent = new Intent(activity, TermsConditionActivity.class);
                intent.putExtra("SCREEN_NAME", "TERMS_CONDITION");
                startActivity(intent);
                AnimUtils.activityenterAnim(activity);
                break;
            }
            case R.id.txt_create_account:
            case R.id.txt_login:
                // Result code 102 is also set by onBackPressed, so the caller sees the same code
                // for leaving by the login link or by back.
                setResult(102);
                finish();
                AnimUtils.activityexitAnim(SignUpActivity.this);

                break;

        }
    }

    // The first argument sets the email field's visibility and the second sets the phone row's; s
    // selects which tab gets the highlight colours and bold font. A value other than "email" or
    // "phone" changes visibility only.
    private void changeLayout(int viewvisibility, int viewvisibility3, String s) {

        edt_sign_email.setVisibility(viewvisibility);
        cons_phone_umber.setVisibility(viewvisibility3);
        if (s.equals("email")) {
            Utils.openKeyboard(edt_first_name, activity);
            view_email.setBackgroundColor(getResources().getColor(R.color.forgot_text));
            view_phone.setBackgroundColor(getResources().getColor(R.color.white));
            btn_sign_Email.setTextColor(getResources().getColor(R.color.forgot_text));
            btn_sign_phone.setTextColor(getResources().getColor(R.color.text_color));
            btn_sign_Email.setTypeface(typeface);
            btn_sign_phone.setTypeface(typeface1);

            // Leaving phone mode clears the number, the shared fields and re-applies the default
            // country to the dial code.
            resetPhone();
            flag = true;

        } else if (s.equals("phone")) {
            Utils.openKeyboard(edt_first_name, activity);
            view_phone.setBackgroundColor(getResources().getColor(R.color.forgot_text));
            view_email.setBackgroundColor(getResources().getColor(R.color.white));
            btn_sign_phone.setTextColor(getResources().getColor(R.color.forgot_text));
            btn_sign_Email.setTextColor(getResources().getColor(R.color.text_color));
            btn_sign_phone.setTypeface(typeface);
            btn_sign_Email.setTypeface(typeface1);
            resetEmail();
            // Marks phone mode, so Validation checks the mobile number instead of the email.
            flag = false;
        }
    }

    // Shared by the country dialog and defaultCountryShow. Example: a phone code of 91 shows as
    // "+91", which registrationAPI later puts in front of the number.
    public void onUserTappedCountry(CountryCode c) {
        txt_code.setText("+" + c.getPhoneCode());
        img_flag.setImageResource(c.getFlagID());
    }

    // The loop does not stop at a match, so if several entries match, the last one is what stays
    // on screen; with no match the dial code and flag are left unchanged.
    private void defaultCountryShow() {
        List<CountryCode> list = CountryCode.getLibraryMasterCountriesEnglish();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getNameCode().equalsIgnoreCase(countryname))
                onUserTappedCountry(list.get(i));
            else if (list.get(i).getName().equalsIgnoreCase(countryname))
                onUserTappedCountry(list.get(i));
        }
    }

    // Clears the email along with the fields both modes share; the phone number and country are
    // untouched.
    public void resetEmail() {
        edt_sign_email.setText("");
        edt_sign_password.setText("");
        edt_confirm_password.setText("");
        edt_first_name.setText("");
        edt_last_name.setText("");
    }

    public void resetPhone() {
        edt_sign_number.setText("");
        edt_sign_password.setText("");
        edt_first_name.setText("");
        edt_last_name.setText("");
        edt_confirm_password.setText("");
        // Restores the dial code and flag, since the user may have picked another country on the
        // phone tab.
        defaultCountryShow();
    }

    // Returns false on the first field the Validator rejects; the Validator calls are passed the
    // widget and this activity, presumably to report the error.
    private boolean Validation() {
        email = edt_sign_email.getText().toString();
        phoneNo = edt_sign_number.getText().toString();
        password = edt_sign_password.getText().toString();
        fristName = edt_first_name.getText().toString();
        lastName = edt_last_name.getText().toString();
        confimPasword = edt_confirm_password.getText().toString();

        // Email mode checks first name, last name, email format and password. Phone mode checks
        // first name, last name, mobile number and password. The checks short-circuit, so only the
        // first failing field is reported.
        if (flag)
            return (Validator.isEmptyValid(edt_first_name, this, R.string.val_first_name)
                    && Validator.isEmptyValid(edt_last_name, this, R.string.val_last_name)
                    && Validator.isValidEmail(edt_sign_email, this) && isPasswordValid());
        else {
            // Phone mode: names and mobile number first, then the shared password checks.
            return checkLoginValidation() && isPasswordValid();
        }
    }

    // The password must pass the login rules before its match with the confirmation field is
    // checked.
    private boolean isPasswordValid() {
        return Validator.isLoginValidPassword(edt_sign_password, this)
                && Validator.isValidPasswordMatch(edt_sign_password, edt_confirm_password, this);
    }

    private boolean checkLoginValidation() {
        return (Validator.isEmptyValid(edt_first_name, this, R.string.val_first_name)
                && Validator.isEmptyValid(edt_last_name, this, R.string.val_last_name)
                && Validator.isValidMobile(edt_sign_number, this));

    }

    @Override
    public void onBackPressed() {
        setResult(102);
        finish();
        AnimUtils.activityexitAnim(SignUpActivity.this);
    }

    // Resets the geocode guard so a fresh fix after returning can update the country. The
    // connect-and-request branch runs only when the client is already connected.
    @Override
    protected void onRestart() {
        super.onRestart();
        updateLocationandReport = false;
        if (mGoogleApiClient != null) {
            if (mGoogleApiClient.isConnected()) {
                GPSTracker gpsTracker = new GPSTracker(activity);
                if (!gpsTracker.canGetLocation())
                    gpsTracker.showSettingsAlert();
                else {
                    mGoogleApiClient.connect();
                    LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
                }

            }
        }
        // Reopens the keyboard on the first-name field after coming back to the screen.
        Utils.backopenKeyboard(edt_first_name, activity);
    }

    /*------------------REGISTRATION API------------------*/
    private void registrationAPI() {
        // Offline, the request is not sent and only an error toast appears.
        if (Utils.isOnline(activity)) {
            Utils.showProgress(activity);
            JSONObject jObj2 = new JSONObject();
            JSONObject json = new JSONObject();
            try {
                json.put("first_name", edt_first_name.getText().toString().trim());
                json.put("last_name", edt_last_name.getText().toString().trim());
                json.put("password", edt_sign_password.getText().toString().trim());
                // Chooses the mode by whether the email field holds text rather than by flag; the
                // field is emptied whenever the phone tab opens.
                if (!edt_sign_email.getText().toString().equals("")) {
                    json.put("email", edt_sign_email.getText().toString().trim());
                } else {
                    // Example: txt_code "+91" and number "9876543210" give mobile "+919876543210",
                    // while country_code keeps "+91".
                    json.put("mobile", txt_code.getText().toString().trim() + edt_sign_number.getText().toString().trim());
                    json.put("country_code", txt_code.getText().toString().trim());

                }
                // The plain JSON is sent only in encrypted form, wrapped in a one-key object under
                // "data".
                jObj2.put("data", EncryptDecrypt.encrypt(json.toString().getBytes()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The result arrives in responseListener, which also hides the progress shown above.
            new RegistrationAPI(activity, jObj2, responseListener).execute();
        } else {
            new DialogToast(activity, getString(R.string.internet_connection_problem)).show();
        }
    }

    // Handles only the "TAG_REGISTRATION" tag; the progress is hidden for any tag.
    private ResponseListener responseListener = new ResponseListener() {
        @Override
        public void onResponse(String tag, int httpCode, Object jsonElement) {
            Utils.hideProgress();
            if (tag.equals("TAG_REGISTRATION")) {
                if (httpCode == Config.API_SUCCESS) {
                    // Compares the two stored ids read with 0 as default. Example: 7 against 3
                    // empties all seven tables, while both unset gives 0 against 0 and keeps them.
                    if (Pref.getValue(activity, "PREF_USERID", 0)
                            != Pref.getValue(activity, "PREF_SAVED_USER_ID", 0)) {
                        monthViewDao.deleteTable();
                        monthImageDao.deleteTable();
                        albumDao.deleteTable();
                        albumImageDao.deleteTable();
                        recentlyDao.deleteTable();
                        favouriteDao.deleteTable();
                        uploadImageDao.deleteTable();
                    }
                    // Started before the OTP screen opens so a verification SMS arriving
                    // afterwards can be picked up.
                    startSMSListener();
                    // Resets the saved id to 0 after the comparison above has used it.
                    Pref.setValue(activity, "PREF_SAVED_USER_ID", 0);
                    Intent intent = new Intent(activity, OtpVerifyActivity.class);
                    intent.putExtra("from_registration", true);
                    // Clears the task so going back from OTP verification does not return to this
                    // form.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    AnimUtils.activityexitAnim(SignUpActivity.this);
                } else {
                    // On any other HTTP code the response body is handed to the error toast.
                    new DialogToast(activity, jsonElement).show();
                }
            }
        }
    };

    // Requests both location permissions under request code 101, which the granted callback checks
    // before acting.
    private void checkPermision() {
        new AskPermission.Builder(activity).setPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
                .setCallback(new PermissionCallback() {
                    @Override
                    public void onPermissionsGranted(int requestCode) {

                        if (requestCode == 101) {
                            try {

                                // When device location is switched off, the settings prompt is
                                // shown instead of connecting. onResume repeats this check for a
                                // client that is not connected.
                                GPSTracker gpsTracker = new GPSTracker(activity);
                                if (!gpsTracker.canGetLocation())
                                    gpsTracker.showSettingsAlert();
                                else {
                                    mGoogleApiClient.connect();
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onPermissionsDenied(int requestCode) {
                        SignUpActivity.this.onPermissionDenied(requestCode);
                    }
                })
                .request(101);
    }


    // Shows a non-cancellable dialog whose only button just logs; location work stays off until
    // permission is held.
    private void onPermissionDenied(int requestCode) {
        new AlertDialog.Builder(activity)
                .setCancelable(false)
                .setTitle(R.string.album_title_permission_failed)
                .setMessage(R.string.album_permission_storage_failed_hint)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Utils.setLog(TAG, "Denied");
                    }
                })
                .show();
    }

    // Tries each provider's cached fix in turn and keeps the first one that geocodes to an
    // address.
    private String getCountryName() {
        LocationManager locationManager = (LocationManager) getApplicationContext()
                .getSystemService(Context.LOCATION_SERVICE);
        Geocoder gcd = new Geocoder(getApplicationContext());
        List<String> providers = locationManager.getAllProviders();
        for (String provider : providers) {
            Location location = locationManager.getLastKnownLocation(provider);
            if (location == null) {
                continue;
            }
            try {
                List<Address> list = gcd.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                if (list == null || list.size() <= 0) {
                    continue;
                }
                countryname = list.get(0).getCountryName();
            } catch (IOException e) {
                e.printStackTrace();
                continue;
            }
            // Reached only after a successful geocode; null fixes, empty results and IO errors
            // move on to the next provider.
            break;
        }
        // If no provider succeeds, the previous countryname is returned unchanged.
        return countryname;
    }


    // Starts the Play Services SMS retriever; both listeners are empty, so success or failure has
    // no effect here.
    public void startSMSListener() {
        SmsRetrieverClient mClient = SmsRetriever.getClient(this);
        Task<Void> mTask = mClient.startSmsRetriever();
        mTask.addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                // Successfully started retriever, expect broadcast intent
            }
        });
        mTask.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                // Failed to start retriever
            }
        });
    }

}
