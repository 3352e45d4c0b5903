/*
 * Runs a login screen that takes either an email or a country-coded mobile number with a password,
 * or a Facebook sign-in, and sends the credentials to the backend as an encrypted payload.
 * Switching tabs through changeLayout sets the flag that Validation reads, and it clears the other
 * tab's inputs, which keeps loginAPI's choice of field consistent. The password login, the
 * Facebook login and the device-token registration all report to one shared responseListener. On
 * success that listener may clear local Room tables, registers the device token, and moves on to
 * OTP verification or the home screen. Meanwhile a GoogleApiClient with the location API
 * reverse-geocodes the device position to preselect the country code; it connects in onResume and
 * after permission grant, and disconnects in onPause.
 */
package com.cloud.fotodust.activity.userActivity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.res.ResourcesCompat;

import com.cloud.fotodust.AesAlgo.EncryptDecrypt;
import com.cloud.fotodust.R;
import com.cloud.fotodust.activity.BaseActivity;
import com.cloud.fotodust.activity.homeScreen.HomeScreenActivity;
import com.cloud.fotodust.api.DeviceTokenAPI;
import com.cloud.fotodust.api.user.FbLoginAPI;
import com.cloud.fotodust.api.user.LoginAPI;
import com.cloud.fotodust.backend.ResponseListener;
import com.cloud.fotodust.bean.FolderBean;
import com.cloud.fotodust.dialog.CountryCodeDialog;
import com.cloud.fotodust.dialog.DialogToast;
import com.cloud.fotodust.dialog.Dialogs_Custom;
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
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.auth.api.phone.SmsRetrieverClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.kishan.askpermission.AskPermission;
import com.kishan.askpermission.ErrorCallback;
import com.kishan.askpermission.PermissionCallback;
import com.kishan.askpermission.PermissionInterface;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {

    private static final String TAG = "LoginActivity";
    protected LocationManager locationManager;
    protected LocationListener locationListener;
    /**
     * Kept as a field so anonymous callbacks and helpers can pass this activity as a Context
     * without writing LoginActivity.this.
     */
    private Activity activity = LoginActivity.this;
    private TextView btn_Email, btn_phone, txt_create_account, txt_ft_password, txt_code;
    private Button btn_fb, btn_login;
    private EditText edt_number, edt_password, edt_email;
    private View view_phone, view_email;
    private ImageView img_flag;
    /**
     * True while the email tab is active and false on the phone tab, and Validation reads it to
     * pick which field to check. init switches straight to the phone tab, so the initial true is
     * overwritten before any click.
     */
    private boolean flag = true;
    private ConstraintLayout cons_phone_umber;
    private Typeface typeface, typeface1;
    /**
     * Filled by Validation from the text fields. countryname starts as the locale's country code
     * set in init and may later be replaced by a geocoded full country name; defaultCountryShow
     * matches either form.
     */
    private String email, phoneNo, password, countryname;
    private String token;
    private CallbackManager callbackManager;
    private LoginButton btn_fb_login;
    /**
     * Set in changeLayout alongside flag and forwarded to ForgotPasswordActivity as an intent
     * extra.
     */
    private boolean isEmailClicked = false;

    /**
     * These Room DAOs are used here only to clear cached tables after a successful login; all are
     * fetched from the same database client in init.
     */
    private MonthViewDao monthViewDao;
    private MonthImageDao monthImageDao;
    private AlbumDao albumDao;
    private AlbumImageDao albumImageDao;
    private RecentlyDao recentlyDao;
    private FavouriteDao favouriteDao;
    private UploadImageDao uploadImageDao;

    @SuppressLint("ClickableViewAccessibility")
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Starts the asynchronous token fetch first, so the token can be in preferences before
        // addDeviceToken reads it after a login.
        getDeviceToken();
        printKeyHash();
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Must run before openKeyboard and setListener because it binds the views they use; it
        // also selects the phone tab.
        init();
        Utils.openKeyboard(edt_email,activity);
        setListener();
        // Once the library reports a grant, location availability is checked and the Google API
        // client connects, which leads to onConnected.
        checkPermission();
    }

    /**
     * Built in init and connected in onResume and after a permission grant; its onConnected
     * callback starts the country lookup.
     */
    private GoogleApiClient mGoogleApiClient;
    /**
     * Stays null until startLocationUpdates runs from onConnected.
     */
    private LocationRequest mLocationRequest;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Request code 101 is used to start both the sign-up and forgot-password screens; when
        // either returns result code 102 the permission check runs again.
        if (requestCode == 101 && resultCode == 102) {
            checkPermission();
        } else {
            // Every other result, including the Facebook login screen's, goes to the
            // CallbackManager so the callback registered in facebookCallBack is invoked.
            callbackManager.onActivityResult(requestCode, resultCode, data);
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void init() {
        btn_Email = findViewById(R.id.btn_Email);
        btn_phone = findViewById(R.id.btn_phone);
        btn_fb = findViewById(R.id.btn_fb);
        btn_login = findViewById(R.id.btn_login);
        txt_create_account = findViewById(R.id.txt_create_account);
        txt_code = findViewById(R.id.txt_code);
        txt_ft_password = findViewById(R.id.txt_ft_password);
        edt_number = findViewById(R.id.edt_number);
        edt_password = findViewById(R.id.edt_password);
        edt_email = findViewById(R.id.edt_email);
        img_flag = findViewById(R.id.img_flag);
        cons_phone_umber = findViewById(R.id.cons_phone_umber);
        view_phone = findViewById(R.id.view_phone);
        view_email = findViewById(R.id.view_email);
        btn_fb_login = findViewById(R.id.btn_fb_login);
        typeface = ResourcesCompat.getFont(activity,
                R.font.roboto_bold);
        typeface1 = ResourcesCompat.getFont(activity,
                R.font.roboto_regular);

        // Depends on the two typefaces loaded just above.
        setViewStyle();
        // Must exist before facebookCallBack registers on it and before onActivityResult forwards
        // results to it.
        callbackManager = CallbackManager.Factory.create();
        // Build a GoogleApiClient with access to the location services API.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();

        // Locale.getCountry gives a two-letter code such as "US"; it serves as the default until a
        // location is geocoded.
        countryname = Locale.getDefault().getCountry();
        // Starting on the phone tab also clears the email fields and runs defaultCountryShow with
        // the locale code.
        changeLayout(View.GONE, View.VISIBLE, "phone");

        //room db init
        monthViewDao = DatabaseClient.getInstance(activity).getAppDataBase().monthViewDao();
        monthImageDao = DatabaseClient.getInstance(activity).getAppDataBase().monthImageDao();
        albumDao = DatabaseClient.getInstance(activity).getAppDataBase().albumDao();
        albumImageDao = DatabaseClient.getInstance(activity).getAppDataBase().albumImageDao();
        recentlyDao = DatabaseClient.getInstance(activity).getAppDataBase().recentlyDao();
        favouriteDao = DatabaseClient.getInstance(activity).getAppDataBase().favouriteDao();
        uploadImageDao = DatabaseClient.getInstance(activity).getAppDataBase().uploadImageDao();
    }

    /**
     * Walks every location provider and reverse-geocodes the first last-known location that yields
     * an address, storing that address's country name. Providers with no fix, with no address, or
     * whose lookup throws IOException are skipped. If none succeed, the current countryname is
     * returned unchanged.
     */
    private String getCountryName() {
        LocationManager locationManager = (LocationManager)
                getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        Geocoder geocoder = new Geocoder(getApplicationContext());
        for (String provider : locationManager.getAllProviders()) {
            @SuppressLint("MissingPermission") Location location =
                    locationManager.getLastKnownLocation(provider);
            if (location == null) {
                continue;
            }
            try {
                List<Address> addresses = geocoder.getFromLocation(
                        location.getLatitude(), location.getLongitude(), 1);
                if (addresses == null || addresses.size() <= 0) {
                    continue;
                }
                countryname = addresses.get(0).getCountryName();
            } catch (IOException e) {
                e.printStackTrace();
                continue;
            }
            // Reached only after a successful lookup, so the first usable provider wins.
            break;
        }
        return countryname;
    }

    /**
     * All clickable views route to the single onClick below; btn_fb_login gets no click listener
     * and is used only as the target of registerCallback.
     */
    private void setListener() {
        btn_Email.setOnClickListener(this);
        btn_phone.setOnClickListener(this);
        btn_login.setOnClickListener(this);
        btn_fb.setOnClickListener(this);
        img_flag.setOnClickListener(this);
        txt_code.setOnClickListener(this);
        txt_ft_password.setOnClickListener(this);
        txt_create_account.setOnClickListener(this);
    }

    /**
     * Builds styled text for the Facebook button and the create-account link. The span offsets are
     * fixed character positions in the string resources, so editing or translating those strings
     * changes which characters get each style. An end offset past the string's length makes
     * setSpan throw.
     */
    private void setViewStyle() {
        Spannable btn_fb_log = new SpannableStringBuilder(getString(R.string.login_with_facebook));
        StyleSpan fontStyleSpan = new StyleSpan(Typeface.BOLD);
        btn_fb_log.setSpan(typeface1, 0, 11, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        btn_fb_log.setSpan(fontStyleSpan, 11, 19, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        btn_fb.setText(btn_fb_log);

        Spannable txtCreat = new SpannableStringBuilder(getString(R.string.create_account));
        StyleSpan fontStyleSpan1 = new StyleSpan(Typeface.BOLD);
        txtCreat.setSpan(typeface1, 0, 17, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        txtCreat.setSpan(fontStyleSpan1, 17, 34, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        txt_create_account.setText(txtCreat);
        txt_create_account.setTextColor(getResources().getColor(R.color.black));
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_Email:
                changeLayout(View.VISIBLE, View.GONE, "email");
                break;
            case R.id.btn_phone:
                changeLayout(View.GONE, View.VISIBLE, "phone");
                break;
            case R.id.btn_login:
                // The API is called only when the active tab's identifier validates.
                if (Validation()){
                    loginAPI();
                }
                break;
            case R.id.btn_fb:
                // Starts the Facebook login flow and then registers the result callback. The
                // result arrives later through onActivityResult, so the callback is in place by
                // then; each tap registers it again.
                LoginManager.getInstance().logInWithReadPermissions(activity,
                        Arrays.asList("public_profile", "email"));
                facebookCallBack();
                break;
            case R.id.img_flag:
            case R.id.txt_code:
                CountryCodeDialog.openCountryCodeDialog(activity, this);
                break;
            case R.id.txt_ft_password:
                Intent intent = new Intent(LoginActivity.this, ForgotPasswordActivity.class);
                intent.putExtra("isEmailClicked", isEmailClicked);
                // Started with request code 101, so a result code of 102 re-runs the permission
                // check in onActivityResult.
                startActivityForResult(intent, 101);
                AnimUtils.activityenterAnim(activity);
                break;
            case R.id.txt_create_account:
                startActivityForResult(new Intent(activity, SignUpActivity.class), 101);
                AnimUtils.activityenterAnim(activity);

                break;
        }
    }

    @SuppressLint("NewApi")
    private void changeLayout(int visibility, int visibility1, String tab) {
        edt_email.setVisibility(visibility);
        cons_phone_umber.setVisibility(visibility1);
        if (tab.equals("email")) {
            isEmailClicked = true;
            Utils.openKeyboard(edt_email,activity);
            view_email.setBackgroundColor(getResources().getColor(R.color.forgot_text));
            view_phone.setBackgroundColor(getResources().getColor(R.color.white));
            btn_Email.setTextColor(getResources().getColor(R.color.forgot_text));
            btn_phone.setTextColor(getResources().getColor(R.color.text_color));
            btn_Email.setTypeface(typeface);
            btn_phone.setTypeface(typeface1);
            // resetPhone also reapplies the default country code through defaultCountryShow.
            resetPhone();
            flag = true;
        } else if (tab.equals("phone")) {
            isEmailClicked = false;
            Utils.openKeyboard(edt_number,activity);
            view_phone.setBackgroundColor(getResources().getColor(R.color.forgot_text));
            view_email.setBackgroundColor(getResources().getColor(R.color.white));
            btn_phone.setTextColor(getResources().getColor(R.color.forgot_text));
            btn_Email.setTextColor(getResources().getColor(R.color.text_color));
            btn_phone.setTypeface(typeface);
            btn_Email.setTypeface(typeface1);
            resetEmail();
            flag = false;
        }
    }

    /**
     * Registers on the LoginButton with the shared CallbackManager. Only success is acted on;
     * cancel and error leave the screen as it is, with no message.
     */
    private void facebookCallBack(){
        btn_fb_login.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                getUserDetails(loginResult);
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onError(FacebookException error) {

            }
        });
    }

    /**
     * Requests the signed-in user's profile from the Graph API and, in the asynchronous reply,
     * builds the social-login body that is passed to fbLoginAPI.
     */
    protected void getUserDetails(LoginResult loginResult) {
        GraphRequest graphRequest = GraphRequest.newMeRequest(loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(JSONObject object, GraphResponse response) {
                try {
                    JSONObject json = new JSONObject(object.toString());
                    // Email is optional because the account may not return it; in that case an
                    // empty string is sent.
                    String email="";
                    if (json.has("email")){
                        email = json.get("email").toString();
                    }
                    // id, name, first_name, last_name and picture.data.url are required. A missing
                    // one throws JSONException, which the outer catch turns into the retry toast,
                    // and no login call is made.
                    String id = json.getString("id");
                    // The value is discarded; the call only requires that name is present.
                    json.getString("name");
                    String firstName = json.getString("first_name");
                    String lastName = json.getString("last_name");
                    // picture is a nested object, re-parsed from its string form to reach
                    // data.url.
                    JSONObject picture = new JSONObject(json.get("picture").toString());
                    JSONObject pictureData = new JSONObject(picture.getString("data"));
                    String profile_pic = pictureData.getString("url");


                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("email",email);
                        jsonObject.put("first_name",firstName);
                        jsonObject.put("last_name",lastName);
                        jsonObject.put("social_id",id);
                        jsonObject.put("profile_pic",profile_pic);
                        // Fixed type value that marks this body as the Facebook path.
                        jsonObject.put("type","Fb");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    fbLoginAPI(jsonObject);

                } catch (Exception e) {
                    e.printStackTrace();
                    new DialogToast(activity, "Unable to get your Facebook profile. Please try again.").show();
                }
            }
        });
        Bundle parameters = new Bundle();
        // Asks for a 120x120 picture, so the returned URL is for that size; some requested fields
        // are not read above.
        parameters.putString("fields","id, name, email, first_name, last_name, gender, birthday, location, picture.width(120).height(120)");
        graphRequest.setParameters(parameters);
        graphRequest.executeAsync();
    }

    private boolean checkLoginValidation() {
        if (!Validator.isValidMobile(edt_number, activity)) {
            return false;
        }
        return true;
    }

    /**
     * Copies all three inputs into fields, then validates only the active tab's identifier; the
     * password is not checked here.
     */
    private boolean Validation() {
        email = edt_email.getText().toString();
        phoneNo = edt_number.getText().toString();
        password = edt_password.getText().toString();
        if (flag) {
            return Validator.isValidEmail(edt_email, activity);
        } else {
            return checkLoginValidation();
        }
    }

    @SuppressLint("SetTextI18n")
    public void onUserTappedCountry(CountryCode country) {
        // Shows the phone prefix as "+" followed by the country's code, so a code of 91 becomes
        // "+91"; loginAPI later prepends this text to the number.
        txt_code.setText("+" + country.getPhoneCode().toString());
        img_flag.setImageResource(country.getFlagID());
    }

    /**
     * Scans the bundled country list for a case-insensitive match on either the two-letter code
     * from the locale or the full name from the geocoder. The loop does not stop at a match, so
     * the last matching entry is the one displayed. With no match, the current code and flag stay
     * as they are.
     */
    private void defaultCountryShow() {
        List<CountryCode> countryArrayList = CountryCode.getLibraryMasterCountriesEnglish();
        for (int i = 0; i < countryArrayList.size(); i++) {
            if (countryArrayList.get(i).getNameCode().equalsIgnoreCase(countryname)) {
                onUserTappedCountry(countryArrayList.get(i));
            } else if (countryArrayList.get(i).getName().equalsIgnoreCase(countryname)) {
                onUserTappedCountry(countryArrayList.get(i));
            }
        }
    }

    public void resetEmail() {
        edt_email.setText("");
        // The password field is shared by both tabs, so each reset clears it.
        edt_password.setText("");
    }

    public void resetPhone() {
        edt_number.setText("");
        edt_password.setText("");
        defaultCountryShow();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Clears the once-only flag so the next location fix is geocoded again.
        updateLocationandReport = false;
        if (mGoogleApiClient != null) {
            if (mGoogleApiClient.isConnected()) {
                GPSTracker gps = new GPSTracker(activity);
                if (!gps.canGetLocation()) {
                    gps.showSettingsAlert();
                } else {
                    mGoogleApiClient.connect();
                    // Uses the request object created earlier by startLocationUpdates in
                    // onConnected.
                    LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
                    setLocation();

                }
            }
        }
        // Both resets run, so the email, number and password are all cleared and the default
        // country code is reapplied.
        resetEmail();
        resetPhone();
        Utils.backopenKeyboard(edt_email, activity);
    }

    @Override
    public void onBackPressed() {
        // Back never finishes this activity directly; it asks for confirmation first.
        callDialog();
    }

    public void setLocation() {
        if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            if (ActivityCompat.checkSelfPermission(activity, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(activity, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
    }

    private void callDialog() {

        // On Yes, a new-task home intent opens the launcher, sending the app to the background
        // without finishing this activity; Cancel only dismisses the dialog.
        new AlertDialog.Builder(this)
                .setMessage("Are you sure you want to exit?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Intent a = new Intent(Intent.ACTION_MAIN);
                        a.addCategory(Intent.CATEGORY_HOME);
                        a.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(a);

                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }

    //API HIT
    private void loginAPI() {
        // Builds {password, email} or {password, mobile}, encrypts the serialized JSON with
        // EncryptDecrypt, and posts it as the single data field. The branch tests the email text,
        // not flag. For example, txt_code "+91" and number "9876543210" send the mobile value
        // "+919876543210".
        if (Utils.isOnline(activity)) {
            // Hidden again at the start of responseListener.onResponse.
            Utils.showProgress(activity);
            JSONObject jsonObject = new JSONObject();
            JSONObject jsonObject1 = new JSONObject();
            try {
                jsonObject.put("password", edt_password.getText().toString().trim());
                if (!edt_email.getText().toString().equals("")){
                    jsonObject.put("email", edt_email.getText().toString().trim());
                }else {
                    jsonObject.put("mobile", txt_code.getText().toString().trim() + edt_number.getText().toString().trim());
                }
                // getBytes uses the platform default charset.
                jsonObject1.put("data", EncryptDecrypt.encrypt(jsonObject.toString().getBytes()));

            } catch (Exception e) {
                e.printStackTrace();
            }
            new LoginAPI(activity, jsonObject1, responseListener).execute();
        } else {
            new DialogToast(activity, getString(R.string.internet_connection_problem)).show();
        }
    }

    //API HIT
    private void fbLoginAPI(JSONObject jsonObject1) {
        // Wraps the profile JSON from getUserDetails the same way loginAPI wraps credentials,
        // under one encrypted data field.
        if (Utils.isOnline(activity)) {
            Utils.showProgress(activity);
            JSONObject jsonObject2 = new JSONObject();
            try {
                jsonObject2.put("data", EncryptDecrypt.encrypt(jsonObject1.toString().getBytes()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The reply is handled by responseListener under the TAG_FB_LOGIN branch.
            new FbLoginAPI(activity, jsonObject2, responseListener).execute();
        } else {
            new DialogToast(activity, getString(R.string.internet_connection_problem)).show();
        }
    }

    //Response Listener
    private ResponseListener responseListener = new ResponseListener() {
        // One handler serves every API call in this activity. It hides the progress first and then
        // dispatches on the tag; tags other than the two below only hide the progress.
        @Override
        public void onResponse(String TAG, int status, Object response) {
            Utils.hideProgress();
            if (TAG.equals("TAG_LOGIN")) {
                if (status == Config.API_SUCCESS) {
                    // When the logged-in id differs from the saved id, all seven cached tables are
                    // cleared. For example, saved 0 and logged-in 42 clears every table.
                    if (Pref.getValue(activity, "PREF_USERID", 0) != Pref.getValue(activity, "PREF_SAVED_USER_ID", 0)) {
                        monthViewDao.deleteTable();
                        monthImageDao.deleteTable();
                        albumDao.deleteTable();
                        albumImageDao.deleteTable();
                        recentlyDao.deleteTable();
                        favouriteDao.deleteTable();
                        uploadImageDao.deleteTable();
                    }
                    addDeviceToken();
                    // Set to 0 after the comparison, so the next login compares against 0 unless
                    // other code stores a saved id in between.
                    Pref.setValue(activity, "PREF_SAVED_USER_ID", 0);
                    // Starts an SMS Retriever session before moving to OTP verification; the
                    // outcome of starting it is not acted on.
                    startSMSListener();
                    Intent intent = new Intent(activity, OtpVerifyActivity.class);
                    // The password path is not final here: it continues to OtpVerifyActivity,
                    // whereas the Facebook path marks the user as logged in directly.
                    intent.putExtra("from_login", true);
                    startActivity(intent);
                    AnimUtils.activityenterAnim(activity);
                } else {
                    // On failure the response object is shown as text in an OK dialog.
                    Dialogs_Custom.OkDialog(activity, response.toString());
                }
            }else if (TAG.equals("TAG_FB_LOGIN")){
                if (status == Config.API_SUCCESS) {
                    if (Pref.getValue(activity, "PREF_USERID", 0) != Pref.getValue(activity, "PREF_SAVED_USER_ID", 0)) {
                        monthViewDao.deleteTable();
                        monthImageDao.deleteTable();
                        albumDao.deleteTable();
                        albumImageDao.deleteTable();
                        recentlyDao.deleteTable();
                        favouriteDao.deleteTable();
                        uploadImageDao.deleteTable();
                    }
                    addDeviceToken();
                    Pref.setValue(activity, "PREF_SAVED_USER_ID", 0);
                    // Facebook login skips OTP and sets the logged-in preference immediately.
                    Pref.setValue(activity, "PREF_IS_LOGGED_IN", true);
                    Intent intent = new Intent(activity, HomeScreenActivity.class);
                    startActivity(intent);
                    AnimUtils.activityenterAnim(activity);
                } else {
                    Dialogs_Custom.OkDialog(activity, response.toString());
                }
            }
        }

    };

    /**
     * Logs the Base64 SHA-1 digest of each signing certificate of the app package, which is the
     * key-hash form the Facebook SDK uses. The package name is hard-coded, so a different
     * application id raises NameNotFoundException. Lookup and digest failures are logged, not
     * thrown.
     */
    private void printKeyHash() {
        try {
            PackageInfo info = getPackageManager().getPackageInfo("com.cloud.fotodust", PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Utils.setLog("LoginActivityKeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException e) {
            Utils.setLog("LoginActivityKeyHash:", e.toString());
        } catch (NoSuchAlgorithmException e) {
            Utils.setLog("LoginActivityKeyHash:", e.toString());
        }
    }

    /**
     * Requests location, storage and camera permissions together under request code 101. On a
     * grant with that code it checks whether location can be obtained. If it cannot, the GPS
     * settings prompt is shown; otherwise the client connects.
     */
    private void checkPermission() {
        new AskPermission.Builder(activity)
                .setPermissions(
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA)
                .setCallback(new PermissionCallback() {
                    @Override
                    public void onPermissionsGranted(int requestCode) {
                        if (requestCode == 101) {
                            try {
                                GPSTracker gps = new GPSTracker(activity);
                                if (!gps.canGetLocation()) {
                                    gps.showSettingsAlert();
                                } else {
                                    mGoogleApiClient.connect();
                                    setLocation();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onPermissionsDenied(int requestCode) {

                    }
                })
                .setErrorCallback(new ErrorCallback() {
                    @Override
                    public void onShowRationalDialog(final PermissionInterface permissionInterface, int requestCode) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        builder.setMessage("We need permissions for this app.");
                        builder.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                permissionInterface.onDialogShown();
                            }
                        });
                        builder.setNegativeButton(R.string.cancel, null);
                        builder.show();
                    }

                    @Override
                    public void onShowSettings(final PermissionInterface permissionInterface, int requestCode) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        builder.setMessage("We need permissions for this app. Open setting screen?");
                        builder.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                permissionInterface.onSettingsShown();
                            }
                        });
                        builder.setNegativeButton(R.string.cancel, null);
                        builder.show();
                    }
                })
                .request(101);
    }

    /**
     * Shows a non-cancelable dialog built from the storage-permission failure strings; its OK
     * button only writes a log line.
     */
    private void onPermissionDenied(int requestCode) {
        new AlertDialog.Builder(activity)
                .setCancelable(false)
                .setTitle(R.string.album_title_permission_failed)
                .setMessage(R.string.album_permission_storage_failed_hint)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Utils.setLog("LoginActivity", "Denied");

                    }
                })
                .show();
    }

    //location methods

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // Returns early unless fine or coarse location is granted.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        Location mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);

        // Must run before the null branch below, because it creates mLocationRequest, which that
        // branch passes to requestLocationUpdates.
        startLocationUpdates();

        // Without a cached fix, the country is resolved later in onLocationChanged; with one, it
        // is geocoded here right away.
        if (mLastLocation == null) {
            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
        } else {
            Geocoder geocoder = new Geocoder(getBaseContext(), Locale.getDefault());
            try {
                List<Address> addresses = geocoder.getFromLocation(
                        mLastLocation.getLatitude(), mLastLocation.getLongitude(), 1);
                // Only one address is requested, and its full country name replaces the locale
                // code before the country list is matched again.
                if (addresses.size() > 0) {
                    countryname = addresses.get(0).getCountryName();
                    Utils.setLog("LoginActivity", countryname);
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

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    /**
     * Makes onLocationChanged geocode only the first fix that yields an address; onRestart clears
     * it.
     */
    private boolean updateLocationandReport = false;

    @Override
    public void onLocationChanged(Location location) {


        // Updates keep arriving, but once a geocode succeeds they are ignored until the flag is
        // cleared. A fix with no address leaves the flag false, so the next fix tries again.
        Geocoder geocoder = new Geocoder(getBaseContext(), Locale.getDefault());
        try {
            if (!updateLocationandReport) {
                List<Address> addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                if (addresses.size() > 0) {
                    countryname = addresses.get(0).getCountryName();
                    updateLocationandReport = true;
                    defaultCountryShow();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    @SuppressLint("MissingPermission")
    @Override
    protected void onResume() {
        super.onResume();
        // A disconnected client is connected, which ends in onConnected; a client that is already
        // connected only re-subscribes while the country is still unresolved.
        if (mGoogleApiClient != null) {
            if (!mGoogleApiClient.isConnected()) {
                mGoogleApiClient.connect();
            } else if (!updateLocationandReport) {
                LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
                setLocation();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mGoogleApiClient != null) {
            // Unsubscribes before disconnecting, because removeLocationUpdates is called with the
            // client while it is still connected; onResume reconnects.
            if (mGoogleApiClient.isConnected()) {
                LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
                mGoogleApiClient.disconnect();
            }
        }
    }

    /**
     * Sends the user id, a fixed "Android" device type and the stored token, encrypted the same
     * way as the login bodies. Both preferences are read at call time, so the result depends on
     * what PREF_USERID and PREF_DEVICE_TOKEN hold at that moment. Offline, it shows the same
     * connection toast as the login calls.
     */
    private void addDeviceToken() {
        if (Utils.isOnline(activity)) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("user_id", Pref.getValue(activity, "PREF_USERID", 0));
                jsonObject.put("device_type", "Android");
                jsonObject.put("device_token",Pref.getValue(activity,"PREF_DEVICE_TOKEN",""));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            JSONObject jsonObject1 = new JSONObject();
            try {
                jsonObject1.put("data", EncryptDecrypt.encrypt(jsonObject.toString().getBytes()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            new DeviceTokenAPI(activity, jsonObject1, responseListener).execute();
        } else {
            new DialogToast(activity, getString(R.string.internet_connection_problem)).show();
        }
    }

    private void getDeviceToken() {
        // Fetches a Firebase instance-id token only when none is stored. The token is written to
        // preferences when the task completes. A failed task is logged and leaves the preference
        // empty, so the next launch tries again.
        if (TextUtils.isEmpty(Pref.getValue(activity, "PREF_DEVICE_TOKEN", ""))) {
            FirebaseInstanceId.getInstance().getInstanceId()
                    .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                        @Override
                        public void onComplete(@NonNull Task<InstanceIdResult> task) {
                            if (!task.isSuccessful()) {
                                Log.e("", "getInstanceId failed", task.getException());
                                return;
                            }

                            // Get new Instance ID token
                            String token = task.getResult().getToken();
                            Utils.setLog("token", token);
                            Pref.setValue(activity,"PREF_DEVICE_TOKEN",token);

                        }
                    });
        }
    }

    protected void startLocationUpdates() {

        // Replaces mLocationRequest with a high-accuracy request that asks for updates every 10
        // seconds and accepts them as often as every 1 second, then subscribes this activity.
        mLocationRequest = LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setInterval(10000)
                .setFastestInterval(1000);
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // The toast appears only when neither fine nor coarse location is granted.
            Toast.makeText(getApplicationContext(), "Enable Permissions", Toast.LENGTH_LONG).show();
        }
        LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
    }

    public void startSMSListener() {
        // Starts an SMS Retriever session; the success and failure listeners are attached but do
        // nothing.
        SmsRetrieverClient mClient = SmsRetriever.getClient(this);
        Task<Void> task = mClient.startSmsRetriever();
        task.addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
            }
        });
        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
            }
        });
    }

    private void setFolder() {
        ArrayList<FolderBean> arrayList = Pref.getArrayList(activity, "folder", null);
        if (arrayList != null) {
            for (FolderBean model : arrayList) {
                FolderBean folderBean = new FolderBean
                        (model.folder_id, model.folder_name, model.selected);
                arrayList.add(folderBean);
                Pref.setValue(activity, folderBean.folder_name, folderBean);
            }
        }
    }
}
