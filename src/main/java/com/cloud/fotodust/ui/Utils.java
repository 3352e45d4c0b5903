/*
 * Gathers static helpers used across the app's screens: string, number, date and month formatting;
 * toasts, confirmation and choice dialogs, progress dialogs and keyboard control; connectivity
 * checks; bitmap loading, saving and a blur test; file downloads; logout; and encrypted request
 * bodies. Most helpers stand alone, but the progress helpers share static dialog fields, so each
 * show call should be paired with its hide call. getGallaryImages starts a background scan of
 * gallery images and videos. The scan builds Photo records, reverse-geocodes their coordinates
 * through getAddress and hands the list to SaveImage through addImageLocalDb. Dialog helpers
 * report the user's choice back through a Click callback as a position number.
 */
package com.cloud.fotodust.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.cloud.fotodust.AesAlgo.EncryptDecrypt;
import com.cloud.fotodust.R;
import com.cloud.fotodust.activity.homeScreen.HomeScreenActivity;
import com.cloud.fotodust.activity.userActivity.LoginActivity;
import com.cloud.fotodust.bean.FolderBean;
import com.cloud.fotodust.bean.homeScreen.photoAlbum.Photo;
import com.cloud.fotodust.customUi.MyProgressDialog;
import com.cloud.fotodust.customUi.MyProgressHorizontalDialog;
import com.cloud.fotodust.listner.Click;
import com.cloud.fotodust.roomDatabase.DatabaseClient;
import com.cloud.fotodust.roomDatabase.SaveImage;
import com.cloud.fotodust.roomDatabase.dao.UploadImageDao;
import com.cloud.fotodust.roomDatabase.entity.UploadImage;
import com.cloud.fotodust.util.AnimUtils;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginManager;
import com.picker.gallery.model.GalleryImage;
import com.picker.gallery.model.GalleryVideo;
import com.picker.gallery.model.interactor.GalleryPicker;

import io.michaelrocks.libphonenumber.android.NumberParseException;
import io.michaelrocks.libphonenumber.android.PhoneNumberUtil;
import io.michaelrocks.libphonenumber.android.Phonenumber;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Currency;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.StringTokenizer;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.opencv.android.OpenCVLoader;
import org.opencv.core.Core;
import org.opencv.core.Mat;
import org.opencv.core.MatOfDouble;
import org.opencv.imgproc.Imgproc;

/**
 * Every member, including the nested task class, is static, so the class keeps no per-instance
 * state and the suppression covers the whole class.
 */
@SuppressWarnings("ALL")
public class Utils {
    /**
     * Room DAO fetched again and stored by getCurrentDateMinusDays on each call; no other method
     * reads it.
     */
    private static UploadImageDao uploadImageDao;

    /**
     * Last result of getCurrentDateMinusDays, replaced on every call and shared by all callers
     * because it is static.
     */
    private static List<UploadImage> uploadImageList = new ArrayList<>();
    /**
     * The one progress dialog shared by showProgress and hideProgress; null means none is held,
     * which lets showProgress create a new one.
     */
    private static Dialog dialogProgress;
    private static MyProgressDialog progressDialog;
    /**
     * Horizontal progress dialog kept by showHorizontalProgress and hideHorizontalProgress; while
     * it is non-null, showHorizontalProgress creates nothing.
     */
    private static MyProgressHorizontalDialog progressHorizontalDialog;
    private static final String TAG = "Utils";

    /**
     * Returns the second token of text, split on any of the characters in delimter1 with empty
     * tokens skipped; for example "a.b.c" with "." gives "b", and "..a..b" also gives "b". Fewer
     * than two tokens throw NoSuchElementException.
     */
    public static String splitString(String text, String delimter1) {
        StringTokenizer st = new StringTokenizer(text, delimter1);
        String authority = st.nextToken();
        authority = st.nextToken();
        Log.e("split", authority);
        return authority;
    }

    /**
     * Parses str as an int and adds grouping separators, so "1234567" becomes "1,234,567" where
     * the default locale groups with commas; a non-integer string or a value past int range throws
     * NumberFormatException.
     */
    public static String convertDecimal(String str) {
        int s = Integer.parseInt(str);
        DecimalFormat decimalFormat = new DecimalFormat("#,###,###");
        return decimalFormat.format(s);
    }


    /**
     * Drops a zero fraction: with "." as delimiter, "12.00" gives "12" while "12.50" comes back
     * whole as "12.50". Only an exact second token "00" triggers the trim, so "12.0" stays as it
     * is, and text with a single token throws NoSuchElementException.
     */
    public static String splitString1(String text, String delimter1) {
        String temp;
        StringTokenizer st1 = new StringTokenizer(text, delimter1);
        String authority = st1.nextToken();
        String decial = st1.nextToken();
        Log.e("split", authority);
        if (decial.equalsIgnoreCase("00")) {
            temp = authority;
        } else {
            temp = text;
        }
        return temp;
    }

    /*
    display toast messages
     */
    public static void showToast(Context context, Object message) {

        // A null message shows nothing; any other object is shown through its toString.
        if (message != null) {

            Toast toast = Toast.makeText(context, message.toString(), Toast.LENGTH_SHORT);

            // Text toasts may have no custom view on newer Android; then the restyling is skipped
            // and the system look is kept.
            if (toast.getView() != null) {
                TextView v = toast.getView().findViewById(android.R.id.message);
                v.setTextColor(Color.WHITE);
                v.setBackgroundColor(Color.TRANSPARENT);

                // SRC_IN tints the toast's background drawable black while keeping its shape.
                toast.getView().getBackground().setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_IN);
            }

            toast.show();
        }
    }

    /**
     * Reverse-geocodes one coordinate pair and returns one address part chosen by type "1" to "6":
     * locality, admin area, country name, sub-locality, premises, postal code. It returns "" when
     * no Geocoder exists, when lat or lng is null, "" or "null", when nothing is found, for any
     * other type, or on IOException; the chosen part itself may be null. Each call makes its own
     * lookup, and a lat or lng that is not a number throws NumberFormatException to the caller.
     */
    public static String getAddress(Context mContext, String lat, String lng, String type) {
        String currentLocation = "";
        double latitude;
        double longitude;


        if (Geocoder.isPresent()) {
            try {
                if (lat != null) {
                    if (!lat.equals("") && !lat.equals("null") && lng != null && !lng.equals("") && !lng.equals("null")) {
                        latitude = Double.parseDouble(lat);
                        longitude = Double.parseDouble(lng);

                        Geocoder gcd = new Geocoder(mContext, Locale.getDefault());
                        List<Address> addresses = gcd.getFromLocation(latitude, longitude, 1);
                        // At most one result is asked for, and only the first is read.
                        if (addresses != null && addresses.size() > 0) {
                            Address address = addresses.get(0);
                            // type selects which address part is returned
                            if (type.equals("1")) {
                                currentLocation = address.getLocality();
                            } else if (type.equals("2")) {
                                currentLocation = address.getAdminArea();
                            } else if (type.equalsIgnoreCase("3")) {
                                currentLocation = address.getCountryName();
                            } else if (type.equalsIgnoreCase("4")) {
                                currentLocation = address.getSubLocality();
                            } else if (type.equalsIgnoreCase("5")) {
                                currentLocation = address.getPremises();
                            } else if (type.equalsIgnoreCase("6")) {
                                currentLocation = address.getPostalCode();
                            }
                        }


                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return currentLocation;
    }

    /*
    Hide keyboard
     */
    public static void hideSoftKeyboard(View view, Context context) {
        InputMethodManager input = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        input.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Creates and shows the shared dialog only when none is held, so a second call before
     * hideProgress does nothing and the first context stays in use. The user cannot dismiss the
     * dialog, so only hideProgress closes it. Failures are logged, not thrown.
     */
    public static void showProgress(Context context) {
        try {
            if (dialogProgress == null) {
                dialogProgress = new Dialog(context);
                // requireNonNull turns a missing window into an exception that the catch below
                // logs.
                Objects.requireNonNull(dialogProgress.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialogProgress.setContentView(R.layout.progress_dialog);
                dialogProgress.setCanceledOnTouchOutside(false);
                dialogProgress.setCancelable(false);
                if (!dialogProgress.isShowing()) {
                    dialogProgress.show();
                }
            }


        } catch (Exception e) {
            setLog(TAG, e.toString());
        }
    }

    /**
     * Dismisses the shared dialog if it is showing and clears the field whether or not it was
     * showing, so the next showProgress builds a fresh dialog for its own context.
     */
    public static void hideProgress() {

        try {

            if (dialogProgress != null) {

                if (dialogProgress.isShowing()) {
                    dialogProgress.dismiss();
                    dialogProgress.cancel();
                }
                dialogProgress = null;

            }

        } catch (Exception e) {
            setLog(TAG, e.toString());
            // On this path the dialog is dismissed again, but the field keeps its value, so
            // showProgress creates no new dialog until a later hideProgress clears it.
            if (dialogProgress != null) {
                dialogProgress.dismiss();
            }
        }
    }


    /**
     * Same single-instance rule as showProgress: nothing happens while a horizontal dialog is
     * held, and failures are only printed.
     */
    public static void showHorizontalProgress(final Context context) {
        try {
            if (progressHorizontalDialog == null) {
                progressHorizontalDialog = new MyProgressHorizontalDialog(context);
                progressHorizontalDialog.setCancelable(false);
                progressHorizontalDialog.show();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The field is cleared only when the dialog was showing; a held dialog that is not showing
     * stays in the field, and showHorizontalProgress then keeps doing nothing.
     */
    public static void hideHorizontalProgress() {
        try {
            if (progressHorizontalDialog != null) {
                if (progressHorizontalDialog.isShowing()) {
                    progressHorizontalDialog.dismiss();
                    progressHorizontalDialog.cancel();
                    progressHorizontalDialog = null;

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("SimpleDateFormat")
    public static String getImagePathDate(String filePath) {
        // Formats the file's last-modified time as "yyyy-MM-dd, HH:mm:ss" in the default time
        // zone; a missing file reports 0, so the result is the epoch start in that zone.
        String formattedDate = "";
        File file = new File(filePath);
        Date lastModDate = new Date(file.lastModified());
        SimpleDateFormat sfd = new SimpleDateFormat("yyyy-MM-dd, HH:mm:ss");
        formattedDate = sfd.format(lastModDate);
        return formattedDate;
    }

    /*
    Convert date fromate to local date fromate
     */

    @SuppressLint("SimpleDateFormat")
    public static String convertDateFormat(Date date) {

        // Formats in the default time zone with no zone marker, so the text carries no offset.
        SimpleDateFormat isoFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return isoFormat.format(date);
    }

    /*
  Convert date fromate to local date fromate
   */
    public static String convertForamte(String date) {
        // format(Object) accepts a Number as epoch milliseconds, so the parsed long is formatted
        // directly. A non-numeric string throws NumberFormatException, and a value in seconds
        // instead of milliseconds lands on a day near the epoch start.
        long dv = Long.parseLong(date);// its need to be in milisecond
        SimpleDateFormat disdate = new SimpleDateFormat("dd/MM/yyyy");
        return disdate.format(dv);
    }

    public static void hideKeyboard(Activity context) {
        // Sets the window's soft input mode instead of hiding through the input method, so it
        // changes how the window treats the keyboard from then on.
        context.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    // sets the item height for the staggered grid by position
    public static void setSpan(Context context, int position, View view) {
        // The checks run in the order 3, 5, 7, so a position divisible by several takes the first
        // match. Positions 0 and 15 get medium, 10 gets large, 14 gets xlarge (14 % 3 = 2, 14 % 5
        // = 4), and 1 gets small.
        int res;
        if (position % 3 == 0) {
            res = R.dimen.staggered_child_medium;
        } else if (position % 5 == 0) {
            res = R.dimen.staggered_child_large;
        } else if (position % 7 == 0) {
            res = R.dimen.staggered_child_xlarge;
        } else {
            res = R.dimen.staggered_child_small;
        }

        int height = context.getResources().getDimensionPixelSize(res);
        // The cast requires the view to sit in a StaggeredGridLayoutManager; layout params of any
        // other type throw ClassCastException.
        StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
        layoutParams.height = height;
        view.setLayoutParams(layoutParams);
    }

    /**
     * Makes the same height choice as setSpan, step for step, so equal positions get equal heights
     * in both grids.
     */
    public static void setSpan1(Context context, int position, View view) {
        int res;
        if (position % 3 == 0) {
            res = R.dimen.staggered_child_medium;
        } else if (position % 5 == 0) {
            res = R.dimen.staggered_child_large;
        } else if (position % 7 == 0) {
            res = R.dimen.staggered_child_xlarge;
        } else {
            res = R.dimen.staggered_child_small;
        }

        int height = context.getResources().getDimensionPixelSize(res);
        StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
        layoutParams.height = height;
        view.setLayoutParams(layoutParams);
    }

    //current device timestamp
    public static String getCurrentTimeStamp() {
        // 12-hour clock with an AM/PM marker, followed by day, short month name and year; month
        // names and the marker follow the default locale.
        @SuppressLint("SimpleDateFormat") SimpleDateFormat dateFormat = new SimpleDateFormat("hh:mm a, dd MMM yyyy");
        Date now = new Date();
        return dateFormat.format(now);
    }

    public static String getCurrentTimeStampLong() {

        // Whole seconds since the epoch; integer division drops the milliseconds.
        return (System.currentTimeMillis() / 1000) + "";
    }

    /**
     * Sets the view and, for a group, recurses into its children so nested layouts follow the same
     * state.
     */
    public static void enableDisableView(View view, boolean enabled) {
        view.setEnabled(enabled);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;

            for (int idx = 0; idx < group.getChildCount(); idx++) {
                // The child at index 0 keeps its own state; only children from index 1 on are
                // changed, each together with all its descendants.
                if (idx != 0)
                    enableDisableView(group.getChildAt(idx), enabled);
            }
        }
    }

    //    set view visible and in inisible

    public static void visibleInvisibleView(View view, int isVisible) {
        // isVisible takes View.VISIBLE, View.INVISIBLE or View.GONE.
        view.setVisibility(isVisible);

    }


    /*
    recyclerview smooth scroll
     */

    public static RecyclerView.SmoothScroller smoothScroll(Context context) {
        // Snapping to start lines the target item's top up with the list's top, instead of
        // scrolling only until it is visible. The caller sets the target position on the returned
        // scroller and passes it to the layout manager's startSmoothScroll.
        LinearSmoothScroller smoothScroller = new LinearSmoothScroller(context) {
            @Override
            protected int getVerticalSnapPreference() {
                return LinearSmoothScroller.SNAP_TO_START;
            }
        };
        return smoothScroller;
    }

    // replaces the fragment in the home container
    public static void callFragment(Activity activity, Fragment fragment, FragmentManager manager, String TAG) {
        // commit is asynchronous, so the fragment is attached later on the main thread, and
        // R.id.f_home must exist in the activity's current layout. The TAG argument becomes the
        // fragment tag used for later lookup.
        manager.beginTransaction().replace(R.id.f_home, fragment, TAG).commit();
        // Retaining the instance keeps the fragment object across configuration changes of its
        // activity.
        fragment.setRetainInstance(true);
        AnimUtils.activityenterAnim(activity);


    }



    /*
    open keyboard
     */

    public static void openKeyboard(final View view, final Activity context) {
        // requestFocus must succeed first; if the input method refuses to show for the view, the
        // window's soft input mode is set to visible as a fallback.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (view.requestFocus()) {
            if (!imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)) {
                context.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            }
        }
    }

    public static void backopenKeyboard(final View view, final Activity context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The toggle runs before focus is requested, so the keyboard is switched once and then
        // explicitly asked to show for the view, with the same window-mode fallback as
        // openKeyboard.
        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);

        if (view.requestFocus()) {
            if (!imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)) {
                context.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            }
        }
    }

    /*
     * Writes an error-level log entry
     */
    @SuppressLint("LogNotTimber")
    public static void setLog(String tag, String message) {

        // Logs at error level whatever the content, so every call through here appears as an error
        // in logcat.
        Log.e(tag, message);
    }

    // method to check WIFI
    public static boolean checkWifiEnable(Context context) {
        // Looks only at the active network: true when one exists and is Wi-Fi, false when there is
        // none or it is mobile or any other type.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        if (ni != null && ni.getType() == ConnectivityManager.TYPE_WIFI) {
            return true;
        }
        return false;
    }


    /*
    read mobile gallery images and save in database
     */

    public static void getGallaryImages(Context context) {
        // clearMemory runs first on the calling thread, then the scan is queued on the shared
        // AsyncTask thread pool; a full pool throws RejectedExecutionException, which is logged,
        // and the scan is skipped.
        try {
            Utils.clearMemory();
            new SetImageList(context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (RejectedExecutionException e) {
            Utils.setLog(TAG, e.toString());
        }

    }

    /**
     * Background scan that turns every gallery image and then every video into a Photo and saves
     * the list through addImageLocalDb. photoList is filled only in doInBackground and belongs to
     * a single task run.
     */
    private static class SetImageList extends AsyncTask<String, String, String> {
        private List<Photo> photoList = new ArrayList<>();
        private Context activity;

        private SetImageList(Context context) {
            this.activity = context;
        }

        @RequiresApi(api = Build.VERSION_CODES.O)
        @Override
        protected String doInBackground(String... strings) {
            try {
                // Each pass builds a new GalleryPicker; a null or empty result skips its loop
                // without error.
                ArrayList<GalleryImage> galleryList = new GalleryPicker(activity).getImages();
                String selectedId = "0";
                String address = "";
                String address1 = "";
                String address2 = "";
                String address3 = "";
                String address4 = "";
                String address5 = "";
                if (galleryList != null && galleryList.size() > 0) {
                    for (GalleryImage gallery : galleryList) {
                        // Each item starts from no folder choice and no address of its own.
                        selectedId = "0";
                        address = address1 = address2 = address3 = address4 = address5 = "";
                        // A non-numeric id throws NumberFormatException, which the catch below
                        // does not handle.
                        int id = Integer.parseInt(gallery.getID());

                        String mimeType = gallery.getMIME_TYPE();
                        String imgDecodableString = gallery.getDATA();

                        File file = new File(imgDecodableString);
                        // The date fields come from the file's last-modified time, not from the
                        // gallery entry; a missing file yields 0.
                        Date lastModDate = new Date(file.lastModified());
                        String date = String.valueOf(lastModDate.getTime());
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTimeInMillis(Long.parseLong(date));
                        // Two renderings of the same time are kept: dates as "dd-MM-yyyy" here and
                        // dateVal as "dd/MM/yyyy" through convertForamte.
                        CharSequence dates = DateFormat.format("dd-MM-yyyy", calendar);
                        String directoryPath = gallery.getBUCKET_DISPLAY_NAME();
                        // The directory check only logs; it changes nothing in the record.
                        if (new File(directoryPath).isDirectory()) {
                            Utils.setLog(TAG, "AVIALBALE");
                        }
                        String dateVal = Utils.convertForamte(date);
                        String size = gallery.getSIZE();
                        String width = gallery.getWIDTH();
                        String height = gallery.getHEIGHT();

                        // decodeString turns a comma decimal separator into a dot so that
                        // getAddress can parse the number.
                        String lat = Utils.decodeString(gallery.getLATITUDE());
                        String lng = Utils.decodeString(gallery.getLONGITUDE());

                        String name = gallery.getDISPLAY_NAME();
                        String description = gallery.getDESCRIPTION();

                        // getAddress checks both values itself, so a lookup only happens when lat
                        // and lng are both usable; otherwise all six fields stay "". Each of the
                        // six calls makes its own geocoder request.
                        if (lat != null || lng != null) {
                            address = getAddress(activity, lat, lng, "1");
                            address1 = getAddress(activity, lat, lng, "2");
                            address2 = getAddress(activity, lat, lng, "3");
                            address3 = getAddress(activity, lat, lng, "4");
                            address4 = getAddress(activity, lat, lng, "5");
                            address5 = getAddress(activity, lat, lng, "6");
                        }
                        // The folder choice is read from preferences under the bucket name.
                        // selectedId becomes "1" only when a bean is stored, its folder_name
                        // equals the bucket name ignoring case and outer spaces, and it is marked
                        // selected.
                        FolderBean bean = Pref.getObjValue(activity, directoryPath, "");
                        if (bean != null) {
                            if (directoryPath.toLowerCase().trim().equals(bean.folder_name.toLowerCase().trim())) {
                                if (bean.selected) {
                                    selectedId = "1";
                                } else {
                                    selectedId = "0";
                                }
                            }

                        }
                        // The six address arguments after description follow getAddress types "1"
                        // to "6" in order.
                        Photo photoData = new Photo(imgDecodableString, id, date, dates.toString(), directoryPath, dateVal, mimeType, size, height, width, lat, lng, name, description, address, address1, address2, address3, address4, address5, false, false, selectedId);

                        photoList.add(photoData);
                    }

                }

                // Videos go through the same steps as images and are appended after them in the
                // same list.
                ArrayList<GalleryVideo> galleryVideos = new GalleryPicker(activity).getVideos();
                if (galleryVideos != null && galleryVideos.size() > 0) {
                    for (GalleryVideo gallery : galleryVideos) {
                        selectedId = "0";
                        address = address1 = address2 = address3 = address4 = address5 = "";
                        int id = Integer.parseInt(gallery.getID());
                        String mimeType = gallery.getMIME_TYPE();
                        String imgDecodableString = gallery.getDATA();

                        File file = new File(imgDecodableString);
                        Date lastModDate = new Date(file.lastModified());
                        String date = String.valueOf(lastModDate.getTime());
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTimeInMillis(Long.parseLong(date));
                        CharSequence dates = DateFormat.format("dd-MM-yyyy", calendar);
                        String directoryPath = gallery.getBUCKET_DISPLAY_NAME();
                        String dateVal = Utils.convertForamte(date);
                        String size = gallery.getSIZE();
                        String width = gallery.getWIDTH();
                        String height = gallery.getHEIGHT();
                        String lat = Utils.decodeString(gallery.getLATITUDE());
                        String lng = Utils.decodeString(gallery.getLONGITUDE());

                        String name = gallery.getDISPLAY_NAME();
                        String description = gallery.getDESCRIPTION();

                        if (lat != null || lng != null) {
                            address = getAddress(activity, lat, lng, "1");
                            address1 = getAddress(activity, lat, lng, "2");
                            address2 = getAddress(activity, lat, lng, "3");
                            address3 = getAddress(activity, lat, lng, "4");
                            address4 = getAddress(activity, lat, lng, "5");
                            address5 = getAddress(activity, lat, lng, "6");
                        }
                        FolderBean bean = Pref.getObjValue(activity, directoryPath, "");
                        if (bean != null) {
                            if (directoryPath.toLowerCase().trim().equals(bean.folder_name.toLowerCase().trim())) {
                                if (bean.selected) {
                                    selectedId = "1";
                                } else {
                                    selectedId = "0";
                                }
                            }

                        }
                        Photo photoData = new Photo(imgDecodableString, id, date, dates.toString(), directoryPath, dateVal, mimeType, size, height, width, lat, lng, name, description, address, address1, address2, address3, address4, address5, false, false, selectedId);

                        photoList.add(photoData);
                    }

                }
                // Runs on the background thread with images and videos together in one list.
                Utils.addImageLocalDb(photoList, activity);
            } catch (RejectedExecutionException e) {
                Utils.setLog(TAG, e.toString());
                // Cancelling makes onCancelled run in place of onPostExecute.
                cancel(true);
            }
            return "";
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            Utils.setLog(TAG, "thread pool exception");
        }
    }

    /**
     * A SaveImage task is started in every case, with an empty list when nothing was found, so it
     * runs even for an empty gallery.
     */
    private static void addImageLocalDb(List<Photo> photoList, Context context) {

        if (photoList != null && photoList.size() > 0) {
            new SaveImage(context, photoList).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            Utils.setLog(TAG, "size null");
            ArrayList<Photo> imageList = new ArrayList<>();
            new SaveImage(context, imageList).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    // load bitmap
    public static Bitmap createBitmap(String imagePath) {
        // Decodes the file at full size; returns null when the file is missing or cannot be
        // decoded.
        Bitmap bitmap = null;
        // load images
        File file = new File(imagePath);

        if (file.exists()) {
            bitmap = BitmapFactory.decodeFile(file.getPath());
        }
        return bitmap;
    }

    /**
     * Decodes in two passes to limit memory. The first pass reads only the size; the second
     * decodes with a power-of-two sample size chosen so the longer side ends near 1024 pixels.
     * Returns null on IOException.
     */
    public static Bitmap getBitmap(Activity activity, String path) {
        Uri uri = Uri.parse(ImageFilePath.getPath(activity, Uri.fromFile(new File(path))));
        InputStream in = null;
        try {
            final int IMAGE_MAX_SIZE = 1024;
            in = activity.getContentResolver().openInputStream(uri);

            // Decode image size
            BitmapFactory.Options o = new BitmapFactory.Options();
            // With inJustDecodeBounds set, only outWidth and outHeight are filled and no pixels
            // are allocated; the stream is then closed and reopened because this pass consumed it.
            o.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(in, null, o);
            in.close();


            int scale = 1;
            if (o.outHeight > IMAGE_MAX_SIZE || o.outWidth > IMAGE_MAX_SIZE) {
                // The exponent is the rounded number of halvings from the longer side down to
                // 1024. For 4000 x 3000: 1024/4000 = 0.256, log(0.256)/log(0.5) ≈ 1.97, rounded to
                // 2, so scale 4 gives about 1000 x 750. For a long side of 1500 the ratio 0.683
                // gives 0.55, rounded to 1, scale 2. Sides of 1024 or less keep scale 1.
                scale = (int) Math.pow(2, (int) Math.round(Math.log(IMAGE_MAX_SIZE / (double) Math.max(o.outHeight, o.outWidth)) / Math.log(0.5)));
            }


            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = scale;
            in = activity.getContentResolver().openInputStream(uri);
            Bitmap b = BitmapFactory.decodeStream(in, null, o2);
            in.close();

            return b;
        } catch (IOException e) {
            return null;
        }
    }

    // find the Image is blur or not
    public static boolean checkBlureImage(Context context, String path) {

        // Returns true when the variance of the Laplacian of the grayscale image is below 200,
        // meaning the image has few sharp edges; a missing or undecodable file returns false.
        boolean result = false;
        Bitmap OriginalBitmap = null;
        File file = new File(path);

        if (file.exists()) {
            // The native OpenCV library must be loaded before any Mat is created.
            OpenCVLoader.initDebug();
            OriginalBitmap = BitmapFactory.decodeFile(file.getPath());
            Mat image = new Mat();
            if (OriginalBitmap != null) {
                // bitmapToMat fills image from the bitmap; the Laplacian then overwrites image
                // with the edge response of the grayscale copy, and the statistics below are taken
                // from that.
                org.opencv.android.Utils.bitmapToMat(OriginalBitmap, image);
                Mat destination = new Mat();

                Imgproc.cvtColor(image, destination, Imgproc.COLOR_BGR2GRAY);

                Imgproc.Laplacian(destination, image, 3);
                Bitmap bmp = null;
                bmp = Bitmap.createBitmap(destination.cols(), destination.rows(), Bitmap.Config.ARGB_8888);
                org.opencv.android.Utils.matToBitmap(destination, bmp);
                MatOfDouble median = new MatOfDouble();
                MatOfDouble std = new MatOfDouble();

                // variance of the Laplacian; low values mean a blurry image
                Core.meanStdDev(image, median, std);
                // Squaring the standard deviation gives the variance. Rounding goes through
                // Locale.US so the text uses a dot that Double.valueOf can parse in any locale.
                // For example, std 12.5 gives 156.25, below 200, so the image counts as blurry,
                // while std 15 gives 225 and does not.
                Double moment = Double.valueOf(new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US)).format(Math.pow(std.get(0, 0)[0], 2)));
                Utils.setLog(TAG + "thresold", new DecimalFormat("0.00").format(Math.pow(std.get(0, 0)[0], 2)));
                Double threshold = 200.0;
                if (moment < threshold) {
                    result = true;

                } else {
                    result = false;
                }


            }
        }

        return result;
    }

    // confirmation dialog; reports 0 for positive and 1 for negative button
    public static void alertDialog(Context context, String message, Click click) {
        // Button labels depend on the message, compared ignoring case: the save and update prompts
        // from resources get fixed labels, and any other message gets the yes and no strings.
        String yes;
        String no;
        if (message.equalsIgnoreCase(context.getResources().getString(R.string.save_back))) {
            yes = "SAVE";
            no = "CANCEL";

        } else if (message.equalsIgnoreCase(context.getResources().getString(R.string.update_back))) {
            yes = "UPDATE";
            no = "CANCEL";

        } else {
            yes = context.getResources().getString(R.string.yes);
            no = context.getResources().getString(R.string.no);
        }

        AlertDialog.Builder alertLogout = new AlertDialog.Builder(context, R.style.CustomDialogTheme);
        alertLogout.setMessage(message);
        // The positive button reports 0 and the negative reports 1; closing the dialog any other
        // way calls neither.
        alertLogout.setPositiveButton(yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // User clicked OK button

                click.onClick(0, "", "");
                dialog.dismiss();
            }
        });
        alertLogout.setNegativeButton(no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // User cancelled the dialog
                click.onClick(1, "", "");
                dialog.dismiss();

            }
        });

        AlertDialog dialog = alertLogout.create();


        // getButton returns the buttons only after show, so the styling below must follow it.
        dialog.show();
        Button btn2 = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        btn2.setBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
        btn2.setTextColor(context.getResources().getColor(R.color.background_color_new));

        //get a reference to the already created button and modify it
        Button btn1 = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        btn1.setBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
        btn1.setTextColor(context.getResources().getColor(R.color.background_color_new));

    }

    /**
     * Any exception is reported as offline, the same as no active network.
     */
    public static boolean isOnline(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            return netInfo != null && netInfo.isConnected();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }


    /*
   Add months to ArrayList
    */
    public static ArrayList<String> getAllMonths(String month) {

        // With "" all twelve names are returned. With a name, the list runs from January up to and
        // including it, so "March" gives three entries; a name matching none, including a
        // different case, gives all twelve.
        ArrayList<String> listMonth = new ArrayList<>();
        String[] months = {
                "January",
                "February",
                "March",
                "April",
                "May",
                "June",
                "July",
                "August",
                "September",
                "October",
                "November",
                "December"

        };
        for (String value : months) {
            if (month.equals("")) {
                listMonth.add(value);
            } else {
                if (value.equals(month)) {
                    listMonth.add(value);
                    break;
                }
                listMonth.add(value);
            }
        }
        return listMonth;
    }

    /*
    Returns month name on the basis of month id
     */
    public static String getMonthName(String id) {
        // Needs a two-digit id: "03" gives "March", while "3" or "13" matches nothing and gives
        // "".
        String monthName = "";
        String[] months = {
                "01",
                "02",
                "03",
                "04",
                "05",
                "06",
                "07",
                "08",
                "09",
                "10",
                "11",
                "12"

        };
        for (int i = 0; i < months.length; i++) {
            if (months[i].equals(id)) {
                if (i == 0) {
                    monthName = "January";
                } else if (i == 1) {
                    monthName = "February";
                } else if (i == 2) {
                    monthName = "March";
                } else if (i == 3) {
                    monthName = "April";
                } else if (i == 4) {
                    monthName = "May";
                } else if (i == 5) {
                    monthName = "June";
                } else if (i == 6) {
                    monthName = "July";
                } else if (i == 7) {
                    monthName = "August";
                } else if (i == 8) {
                    monthName = "September";
                } else if (i == 9) {
                    monthName = "October";
                } else if (i == 10) {
                    monthName = "November";
                } else {
                    monthName = "December";
                }
            }
        }

        return monthName;
    }

    /*
    Returns month id on the basis of month name
     */
    public static int getMonthId(String id) {
        // Gives the 1-based month number, so "March" gives 3; an unknown name gives 0.
        int monthId = 0;
        String[] months = {
                "January",
                "February",
                "March",
                "April",
                "May",
                "June",
                "July",
                "August",
                "September",
                "October",
                "November",
                "December"

        };
        for (int i = 0; i < months.length; i++) {
            if (months[i].equals(id)) {
                if (i == 0) {
                    monthId = 1;
                } else if (i == 1) {
                    monthId = 2;
                } else if (i == 2) {
                    monthId = 3;
                } else if (i == 3) {
                    monthId = 4;
                } else if (i == 4) {
                    monthId = 5;
                } else if (i == 5) {
                    monthId = 6;
                } else if (i == 6) {
                    monthId = 7;
                } else if (i == 7) {
                    monthId = 8;
                } else if (i == 8) {
                    monthId = 9;
                } else if (i == 9) {
                    monthId = 10;
                } else if (i == 10) {
                    monthId = 11;
                } else {
                    monthId = 12;
                }
            }
        }

        return monthId;
    }

    /*
    Returns month number on the basis of month name
     */
    public static int getMonth(String id) {
        // Gives the 0-based number used by Calendar.MONTH, so "March" gives 2; an unknown name
        // also gives 0, the same as "January".
        int monthId = 0;
        String[] months = {
                "January",
                "February",
                "March",
                "April",
                "May",
                "June",
                "July",
                "August",
                "September",
                "October",
                "November",
                "December"

        };
        for (int i = 0; i < months.length; i++) {
            if (months[i].equals(id)) {
                if (i == 0) {
                    monthId = 0;
                } else if (i == 1) {
                    monthId = 1;
                } else if (i == 2) {
                    monthId = 2;
                } else if (i == 3) {
                    monthId = 3;
                } else if (i == 4) {
                    monthId = 4;
                } else if (i == 5) {
                    monthId = 5;
                } else if (i == 6) {
                    monthId = 6;
                } else if (i == 7) {
                    monthId = 7;
                } else if (i == 8) {
                    monthId = 8;
                } else if (i == 9) {
                    monthId = 9;
                } else if (i == 10) {
                    monthId = 10;
                } else {
                    monthId = 11;
                }
            }
        }

        return monthId;
    }


    /**
     * Returns the first result's country code, which may itself be null, or "" when the lookup
     * throws.
     */
    public static String getCountryCodeByLatLong(Context context, double lat, double lng) {
        String currentLocation = "";


        try {
            Geocoder gcd = new Geocoder(context, Locale.getDefault());
            List<Address> addresses = gcd.getFromLocation(lat, lng, 1);

            // An empty or null result throws here; the catch turns that, and any other exception,
            // into "".
            Address address = addresses.get(0);

            currentLocation = address.getCountryCode();


        } catch (Exception e) {
            e.printStackTrace();
        }


        return currentLocation;
    }

    /*
    download fule using download manager
     */

    @RequiresApi(api = Build.VERSION_CODES.O)
    public static void downloadFile(final String url, final Activity activity) {
        // The URL's last path segment serves both for the existence check and as the download's
        // target name.
        final String fileName = Uri.parse(url).getLastPathSegment();
        // Android 10 and later download only into a standard public folder, so the Fotodust
        // folder sits in Pictures.
        String file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString();

        // The folder is created here so the existence check has a real path; a false result from
        // mkdirs is ignored.
        File directory = new File(file + "/Fotodust");
        if (!directory.exists()) {
            directory.mkdirs();
        }
        String filePath = file + "/Fotodust" + "/" + fileName;
        File dataFile = new File(filePath);
        // For an existing file the user is asked first; only the positive answer (position 0)
        // downloads again, and the negative does nothing.
        if (dataFile.exists()) {
            Utils.alertDialog(activity, fileName + " already exists.\nDo you want to download again?", new Click() {
                @Override
                public void onClick(int position, Object data, String flag) {
                    if (position == 0) {
                        downloadData(activity, url, fileName);
                    }
                }
            });
            setLog("file exists", "download file exists");
        } else {
            downloadData(activity, url, fileName);
        }


    }

    /**
     * Queues the download with the system DownloadManager and returns at once; the system service
     * runs the download, and the queue id is not kept.
     */
    private static void downloadData(Context context, String url, String fileName) {

        setLog("MIM", MimeTypeMap.getFileExtensionFromUrl(url));
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        Uri uri = Uri.parse(url);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.allowScanningByMediaScanner();
        // The MIME type comes from the URL's extension; a URL with no known extension gives null.
        request.setMimeType(MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(url)));
        // Wi-Fi and mobile data are both allowed, but not while roaming.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE)
                .setAllowedOverRoaming(false).setTitle("Download fotodust image");
        // Saves into Pictures/Fotodust in public external storage, the same path downloadFile
        // checks.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_PICTURES, "Fotodust/" + fileName);
        downloadManager.enqueue(request);
    }

    /*
   get timeStamp
    */
    public static List<UploadImage> getCurrentDateMinusDays(Context context, int no_of_days) {

        // Runs the Room query synchronously on the calling thread. no_of_days is added to the
        // current time, so a negative value goes back: -30 yields the epoch milliseconds of 30
        // days ago, passed as a string.
        uploadImageDao = DatabaseClient.getInstance(context).getAppDataBase().uploadImageDao();
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DAY_OF_YEAR, no_of_days);
        String timeStamp = String.valueOf(cal.getTime().getTime());
        // The result replaces the shared static list, which is also what is returned.
        uploadImageList = uploadImageDao.getTimeStampList(timeStamp, "2");
        return uploadImageList;

    }

    /*
    get Time millisec
     */
    public static String getTimeAgo() {
        Calendar calendar = Calendar.getInstance();
        long lastMiliae = calendar.getTimeInMillis();
        long currentMilliae = calendar.getTimeInMillis();
        // difference in seconds
        long seconds = TimeUnit.MILLISECONDS.toSeconds(currentMilliae - lastMiliae);
        Utils.setLog("UtilsTIME", String.valueOf(seconds));
        return String.valueOf(seconds);
    }

    /*
       single selection dialog
        */
    public static void singleSelectionDialog(Context context, final Click click) {

        // Reports 0 for the existing-album item, 1 for the new-album item, and -1 when the dialog
        // is cancelled.
        String[] value = new String[2];
        value[0] = "Add to existing album";
        value[1] = "Add to new album";
        //Create sequence of items
        final CharSequence[] Dialogitem = value;
        AlertDialog.Builder dialog = new AlertDialog.Builder(context, R.style.AlertDialog);
        dialog.setTitle("Album");
        dialog.setItems(Dialogitem, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                Utils.setLog("UtilsSELECT", String.valueOf(which));
                click.onClick(which, "", "");
                dialogInterface.dismiss();
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface arg0) {
                click.onClick(-1, "", "");
                arg0.dismiss();
            }
        });
        dialog.show();
    }



    /*
     share and send
     */
    public static void setShareDialog(Context context, String title, String message, String message2, final Click click) {

        // Reports 0 for message, 1 for message2, and -1 when the dialog is cancelled by back or by
        // a touch outside.
        String[] value = new String[2];
        value[0] = message;
        value[1] = message2;
        //Create sequence of items
        final CharSequence[] Dialogitem = value;
        AlertDialog.Builder dialog = new AlertDialog.Builder(context, R.style.AlertDialog);
        dialog.setTitle(title);
        dialog.setCancelable(true);
        dialog.setItems(Dialogitem, (dialogInterface, which) -> {
            Utils.setLog("UtilsSELECT", String.valueOf(which));
            click.onClick(which, "", "");
            dialogInterface.dismiss();

        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface arg0) {
                click.onClick(-1, "", "");
                arg0.dismiss();
            }
        });

        dialog.show();
    }



    /*
    Get Bitmap from url
     */
    public static Bitmap getBitmapFromURL(String strURL) {
        // A blocking network read, so it must run off the main thread. Returns null on IOException
        // or when the data does not decode as an image.
        try {
            HttpURLConnection connection = null;
            URL url = new URL(strURL);
            connection = (HttpURLConnection) url.openConnection();
            try {
                connection.setDoInput(true);
                connection.connect();
                try (InputStream input = connection.getInputStream()) {
                    Bitmap myBitmap = BitmapFactory.decodeStream(input);
                    return myBitmap;
                }
            } finally {
                // Runs after the try-with-resources has closed the stream, whether decoding
                // returned or threw.
                connection.disconnect();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /*
   Save bitmap to a shareable file and return its uri
   */
    public static Uri getLocalBitmapUri(Context context, Bitmap bmp) {
        Uri bmpUri = null;
        try {
            // Each call writes a new file, named by the current milliseconds, in the app's
            // external pictures directory; deleteFile empties that directory.
            File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "share_image_" + System.currentTimeMillis() + ".png");
            FileOutputStream out = new FileOutputStream(file);
            // PNG is lossless, so the encoder ignores the quality value 90.
            bmp.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.close();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                bmpUri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", file);
            } else {
                bmpUri = Uri.fromFile(file);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }


        // Null when writing the file threw.
        return bmpUri;
    }

    /*
    delete all files in the external pictures directory
     */
    public static void deleteFile(Context context) {
        // Deletes every entry in the app's external pictures directory, including images written
        // by getLocalBitmapUri; File.delete fails on a non-empty subdirectory, so such folders
        // stay.
        File dir = new File(Objects.requireNonNull(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)).toString());

        if (dir.isDirectory()) {
            String[] children = dir.list();
            for (String aChildren : children) {
                new File(dir, aChildren).delete();
            }
        }
    }

    /*
   single selection dialog
    */
    public static void singleSelectionFeedback(Context context, final Click click) {

        // Reports 0 for feedback and 1 for contact; no cancel listener is set, so dismissing the
        // dialog reports nothing.
        String[] value = new String[2];
        value[0] = "Your feedback";
        value[1] = "Contact us";
        //Create sequence of items
        final CharSequence[] Dialogitem = value;
        AlertDialog.Builder dialog = new AlertDialog.Builder(context, R.style.AlertDialog);
        dialog.setTitle("Feedback");
        dialog.setItems(Dialogitem, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                Utils.setLog("UtilsSELECT", String.valueOf(which));
                click.onClick(which, "", "");
                dialogInterface.dismiss();
            }
        });

        dialog.show();
    }

    /*
   get random number between min and max, inclusive
    */
    public static int getRandomNumber(int min, int max) {
        Random random = new Random();
        // nextInt(n) gives 0 to n-1, so adding min spans min to max inclusive: (1, 6) gives
        // nextInt(6) + 1, from 1 to 6. A max below min makes the bound zero or negative, and
        // nextInt throws IllegalArgumentException.
        int value = random.nextInt((max - min) + 1) + min;
        return value;
    }

    /**
     * Replaces every comma with a dot, so "12,5" becomes "12.5"; null, "" and "null" come back
     * unchanged, and getAddress then skips them.
     */
    public static String decodeString(String path) {
        if (path != null && !path.equals("") && !path.equals("null")) {
            return path.replace(",", ".");
        } else {
            return path;
        }
    }

    /*
    get current time is miliseccond
     */
    public static long getTimeMilliSec() {
        long timeInMilliseconds = 0;
        try {
            long rightNow;
            Calendar c = Calendar.getInstance();
            // Same value as System.currentTimeMillis(); the 0 fallback is reached only if building
            // the calendar throws.
            rightNow = c.getTime().getTime();
            return rightNow;
        } catch (Exception e) {

            e.printStackTrace();
        }
        return timeInMilliseconds;
    }

    public static void clearMemory() {
        // Only requests finalization and collection; the runtime decides whether and when they
        // actually run.
        System.runFinalization();
        Runtime.getRuntime().gc();
        System.gc();
    }

    /**
     * This method converts the bitmap to file object Parameters:- Context and
     * Bitmap Return Type :- File Object
     */
    public static File bitmapToFile(Context context, Bitmap bitmap) {
        File file = null;
        try { // Create a file to write bitmap data
            // The file is named by the current milliseconds with no extension; two calls in the
            // same millisecond share one name, and the second overwrites the first.
            file = new File(context.getCacheDir(),
                    String.valueOf(System.currentTimeMillis()));
            file.createNewFile();
            // Convert bitmap to byte array
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // PNG ignores the quality argument, so 0 still writes a lossless image.
            bitmap.compress(Bitmap.CompressFormat.PNG, 0, bos);
            byte[] bitmapdata = bos.toByteArray();
            // write the bytes in file
            FileOutputStream fos = new FileOutputStream(file);
            fos.write(bitmapdata);
            fos.flush();
            fos.close();
            String path = file.getAbsolutePath();
            return file;
        } catch (Exception e) {
            e.printStackTrace();
            // On failure the file is still returned, possibly empty or partly written, or null if
            // it was never created.
            return file;
        }
    }


    /**
     * Parsing with an empty region works only for numbers in international form with a leading
     * "+". The national number comes back as digits, with no country code and no leading zeros. A
     * parse failure or an empty input gives "".
     */
    public static String seprateCountryCode(Context context, String phoneNo) {
        String nationalNumber;
        if (!phoneNo.equalsIgnoreCase("")) {
            PhoneNumberUtil phoneUtil = PhoneNumberUtil.createInstance(context);
            try {
                Phonenumber.PhoneNumber number = phoneUtil.parse(phoneNo, "");
                nationalNumber = String.valueOf(number.getNationalNumber());
                Utils.setLog("code", String.valueOf(number.getNationalNumber()));
                return nationalNumber;
            } catch (NumberParseException e) {
                System.err.println("NumberParseException was thrown: " + e.toString());
            }
        } else {

            return "";

        }

        return "";
    }

    public static void diferenceDate() {
        // Date(String) is the deprecated parser, which reads this text as month/day/year in the
        // default time zone.
        Date date1 = new Date("01/01/2007");
        Date date2 = new Date("01/02/2007");

        Calendar cal1 = Calendar.getInstance();
        cal1.setTime(date1);

        Calendar cal2 = Calendar.getInstance();
        cal2.setTime(date2);
        Utils.setLog("Utilsdyas", String.valueOf(calculateDays(date1, date2)));
    }

    public static long calculateDays(Date dateEarly, Date dateLater) {
        // Whole days by integer division, truncated toward zero: 36 hours gives 1, and a 23-hour
        // day around a clock change gives 0. A later first argument gives a negative count.
        return (dateLater.getTime() - dateEarly.getTime()) / (24 * 60 * 60 * 1000);
    }


    public static String getCurrentDateToPerviousDate() {
        // Returns the epoch milliseconds of the current time minus 45 days, as a string, and logs
        // the same moment in local time.
        Date currentDate = Calendar.getInstance().getTime();
        Calendar cal = Calendar.getInstance();
        cal.setTime(currentDate);

        // go back 45 days
        cal.add(Calendar.DAY_OF_YEAR, -45);
        Date oneWeekAgo = cal.getTime();

        Utils.setLog("Utilsdyas", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(oneWeekAgo));

        return String.valueOf(cal.getTimeInMillis());
    }

    /**
     * Looks the code up as an ISO 4217 currency; the symbol follows the default locale, so "USD"
     * may appear as "$" or "US$". An unknown code throws IllegalArgumentException, and "" returns
     * "".
     */
    public static String getSymbol(String code) {
        String symbol = "";
        if (!code.equalsIgnoreCase("")) {
            final Currency currency = Currency.getInstance(code);
            symbol = currency.getSymbol();
        }

        return symbol;
    }

    /**
     * Builds the plan volume text with a leading space: a stored value ending in a GB or TB unit
     * loses the unit, other values are kept whole, and no stored value gives " 2".
     */
    public static String setVolumeString(final Context context) {
        String temp;
        if (!Pref.getValue(context, "PREF_CURRENT_PLAN_VOLUME", "").equalsIgnoreCase("")) {
            String mystring = Pref.getValue(context, "PREF_CURRENT_PLAN_VOLUME", "");
            // Takes the last two characters (a one-character value is taken whole). For example,
            // "100GB" gives " 100", "500" gives " 500" and "5" gives " 5".
            String last_char = mystring.length() < 2 ? mystring : mystring.substring(mystring.length() - 2);
            // equalsIgnoreCase already covers every case mix of the two units, so "100Gb" and
            // "2tB" are cut to " 100" and " 2" as well.
            if (!last_char.equalsIgnoreCase("GB") && !last_char.equalsIgnoreCase("gb") && !last_char.equalsIgnoreCase("TB") && !last_char.equalsIgnoreCase("tb")) {
                temp = " " + Pref.getValue(context, "PREF_CURRENT_PLAN_VOLUME", "");
            } else {
                // drop the unit suffix
                temp = " " + mystring.substring(0, mystring.length() - 2);
            }
        } else {
            temp = " " + "2";
        }

        return temp;
    }

    /**
     * Returns 2 whatever the context, the same figure setVolumeString falls back to.
     */
    public static int setVolume(final Context context) {
        return 2;
    }


    /*
   getFormated Amount
    */
    public static String getFormatedAmount(double price) {
        // Uses US grouping and decimal signs with up to three fraction digits: 1234567.891 gives
        // "1,234,567.891" and 1234.5 gives "1,234.5".
        return NumberFormat.getNumberInstance(Locale.US).format(price);
    }

    /*
   check for authentication failed
    */
    public static void authFailed(boolean resetPin, Context context) {
        // The context must be an Activity, or this cast throws ClassCastException. Nothing happens
        // unless resetPin is true. In that case it logs out, wipes preferences except the saved
        // user id, and opens LoginActivity as the only screen.
        Activity activity = (Activity) context;
        if (!resetPin) {
            return;
        }
        // The user id is read before Pref.clear wipes every preference, then written back under
        // PREF_SAVED_USER_ID. Reordering these steps loses it. A later reply of the same logout
        // finds no user id and keeps the saved one.
        AppSettings.logout(activity);
        int id = Pref.getValue(activity, "PREF_USERID", Pref.getValue(activity, "PREF_SAVED_USER_ID", 0));
        // Switches the Facebook login manager to web-view-only login, then ends its session.
        LoginManager.getInstance().setLoginBehavior(LoginBehavior.WEB_VIEW_ONLY);
        if (LoginManager.getInstance() != null) {
            LoginManager.getInstance().logOut();
        }
        Pref.clear(activity);
        Pref.setValue(activity, "PREF_SAVED_USER_ID", id);
        // Clears the home screen's static month list, so it holds nothing from this session at the
        // next login.
        HomeScreenActivity.monthViewModelArrayList.clear();
        final Intent intent = new Intent(activity, LoginActivity.class);
        // NEW_TASK together with CLEAR_TASK removes every activity of the task, so back from the
        // login screen cannot return to a signed-in screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
        AnimUtils.activityexitAnim(activity);
        activity.finish();

    }

    /**
     * Opens a connection just to make a request: the response code is read and dropped, and
     * IOExceptions are ignored, so the caller learns nothing. The connect timeout is 1000 ms and
     * no read timeout is set. The call blocks, so it belongs off the main thread.
     */
    public static void checkUrl(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url)
                    .openConnection();
            connection.setConnectTimeout(1000);
            connection.connect();
            connection.getResponseCode();
        } catch (IOException ignored) {

        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /*
   request body of the app's APIs: the params with the user id, encrypted under "data"
    */
    public static JSONObject getRequest(Context context, Map<String, String> params) {
        // Writes user_id into the caller's map, replacing any value already there; 0 is sent when
        // no user id is stored.
        params.put("user_id", String.valueOf(Pref.getValue(context, "PREF_USERID", 0)));
        JSONObject jObject = new JSONObject();
        try {
            // The map is turned into JSON text, encrypted and put under "data"; if encryption
            // throws, the returned object is empty.
            jObject.put("data", EncryptDecrypt.encrypt(new JSONObject(params).toString().getBytes()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jObject;
    }
}
