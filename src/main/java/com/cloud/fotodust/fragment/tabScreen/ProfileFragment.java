/*
 * Shows the user's profile tab: cached preference values fill the name, email and phone fields and
 * both photos, and a pie chart splits the plan's storage into remaining space, images and videos.
 * onCreateView runs init, then setListner, then starts the usage-limit request, then setProfile,
 * and finally schedules one delayed refresh of the size labels. Editing either name shows a save
 * button, and saving sends an encrypted update whose reply comes back through the shared
 * responseListener, routed by tag. Picking a cover or profile picture previews it at once and
 * hands the upload to a background task, using imageFlag to route picker callbacks.
 */
package com.cloud.fotodust.fragment.tabScreen;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.cloud.fotodust.AesAlgo.EncryptDecrypt;
import com.cloud.fotodust.R;
import com.cloud.fotodust.activity.homeScreen.HomeScreenActivity;
import com.cloud.fotodust.api.GetLimitCounttAPI;
import com.cloud.fotodust.api.UpdateProfileImageAPI;
import com.cloud.fotodust.api.user.GetProfileAPI;
import com.cloud.fotodust.backend.ResponseListener;
import com.cloud.fotodust.backgroundService.UploadProfileImage;
import com.cloud.fotodust.bean.UserProfileBean;
import com.cloud.fotodust.dialog.DialogToast;
import com.cloud.fotodust.fragment.BaseFragment;
import com.cloud.fotodust.ui.Config;
import com.cloud.fotodust.ui.ImageFilePath;
import com.cloud.fotodust.ui.Pref;
import com.cloud.fotodust.ui.Utils;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LegendEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.microsoft.azure.storage.CloudStorageAccount;
import com.microsoft.azure.storage.StorageException;
import com.microsoft.azure.storage.blob.BlobContainerPermissions;
import com.microsoft.azure.storage.blob.BlobContainerPublicAccessType;
import com.microsoft.azure.storage.blob.CloudBlobClient;
import com.microsoft.azure.storage.blob.CloudBlobContainer;
import com.microsoft.azure.storage.blob.CloudBlockBlob;
import com.myhexaville.smartimagepicker.ImagePicker;
import com.myhexaville.smartimagepicker.OnImagePickedListener;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.security.InvalidKeyException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ProfileFragment extends BaseFragment implements OnChartValueSelectedListener, View.OnClickListener {

    public static final String TAG = "ProfileFragment";
    private View rootView;
    private Activity activity;
    private ImageView img_cover_pic, img_pic;
    /**
     * Replaced by each successful profile reply; the screen itself is drawn from preferences, not
     * from this bean.
     */
    private UserProfileBean userProfileBean = new UserProfileBean();
    private Button btn_profile_save;
    private CloudBlobClient blobClient;
    private ImagePicker imagePickerCoverPage;
    /**
     * Holds the stored cover URL read just before a cover upload starts; it is passed to the
     * upload task along with the new file path.
     */
    private String backgound_pic = "";
    private ImagePicker imagePickerProfile;
    private ImageView img_profile_pic, profile_image;
    /**
     * Holds the stored profile picture URL read just before a profile upload starts, mirroring
     * backgound_pic.
     */
    private String profile_pic = "";
    /**
     * Set in onActivityResult before the picker result is handed on: true when the returned Intent
     * carries a data Uri, false when the Intent is null. The pick listeners read them to choose
     * how to turn the Uri into a file path.
     */
    private boolean coverPage = false, profile = false;
    private boolean profileSet = false;
    private boolean coverSet = false;
    /**
     * True while the cover picker is active and false for the profile picker; onActivityResult and
     * onRequestPermissionsResult use it to send results to the matching ImagePicker.
     */
    private boolean imageFlag;
    private EditText et_firstName, et_lastName;
    private TextView tv_email, tv_mobile;
    private ConstraintLayout cons_email, cons_phon_no;
    private View view_email, view_mobile;
    private TextView txt_user_name, txt_user_email;
    /**
     * When true, programmatic text changes do not make the name cursors visible; it is raised only
     * around the setProfile call that follows a successful update.
     */
    private boolean cursorFlag = false;
    private TextView tv_total_size, tv_image_size, tv_video_size;
    protected Typeface tfLight;
    protected Typeface tfDark;
    private PieChart pie_chart;
    private String[] mParties;
    /**
     * Sizes in GB parsed from preferences by setSyncLimitData; setData reads image and video to
     * size the chart slices.
     */
    private double total, image, video;
    /**
     * Runs myRunnable once, 5000 ms after the view is created; onDestroy cancels it if it has not
     * fired.
     */
    Handler myHandler;
    Runnable myRunnable;


    /**
     * Builds the view and wires it up in a fixed order: init must run first because setListner,
     * setProfile and the runnable all use the views it looks up. The limit request is started
     * before setProfile fills the fields from preferences, so the request runs while the screen is
     * drawn from cached values.
     */
    @SuppressLint("SourceLockedOrientationActivity")
    @RequiresApi(api = Build.VERSION_CODES.O)
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Pan mode shifts the window instead of resizing it when the keyboard opens over the name
        // fields, and the orientation is locked to portrait for this screen.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        rootView = inflater.inflate(R.layout.f_profile_fragment, container, false);
        activity = getActivity();

        tfLight = ResourcesCompat.getFont(activity, R.font.roboto_regular);
        tfDark = ResourcesCompat.getFont(activity, R.font.roboto_bold);

        init();
        setListner();
        getLimitCountAPI();
        setProfile();

        // The runnable is posted only once and is not reposted, so it refreshes the size labels a
        // single time, showing values stored in preferences after init() first read them.
        myHandler = new Handler();
        // Define the code block to be executed
        myRunnable = new Runnable() {
            @Override
            public void run() {
                setSyncLimitData();
            }
        };

        // Start the initial runnable task by posting through the handler
        myHandler.postDelayed(myRunnable, 5000);

        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the pending runnable here stops it from firing after the fragment is destroyed,
        // when its views and activity would no longer be usable.
        myHandler.removeCallbacks(myRunnable); // remove callback
    }

    //*********************************************************************************************************************
    // ******************************************************************************************************************
    // 							            NETWORK RESPONSE LISTENER
    // ******************************************************************************************************************
    // ******************************************************************************************************************
    private ResponseListener responseListener = new ResponseListener() {
        // Every network call in this fragment reports here, and the progress indicator is hidden
        // first whatever the tag or status. Each failure for the profile tags shows the returned
        // data in a dialog, while the limit tag only logs it.
        @Override
        public void onResponse(String strTag, int status, Object data) {
            Utils.hideProgress();

            if (strTag.equals("TAG_ALBUM_DETAILS")) {
                if (status == Config.API_SUCCESS) {
                    // setProfile redraws from preferences, not from this bean, so the fields show
                    // whatever values are stored there.
                    userProfileBean = (UserProfileBean) data;
                    setProfile();
                } else {
                    new DialogToast(activity, data).show();
                }
            } else if (strTag.equals("TAG_UPDATE_PROFILE")) {
                if (status == Config.API_SUCCESS) {
                    Utils.hideSoftKeyboard(rootView, activity);
                    // Raising cursorFlag before setProfile means the setText calls inside it fire
                    // onTextChanged without making the cursors visible again; setProfile lowers
                    // the flag at its end, so later typing shows the cursor again.
                    cursorFlag = true;
                    et_firstName.setCursorVisible(false);
                    et_lastName.setCursorVisible(false);
                    userProfileBean = (UserProfileBean) data;
                    setProfile();
                } else {
                    new DialogToast(activity, data).show();
                }
            } else if (strTag.equals("TAG_GET_LIMIT")) {
                if (status == Config.API_SUCCESS) {
                    Utils.setLog(strTag, data.toString());
                    // On success the activity-level refresh is triggered; the response data is
                    // only logged here.
                    HomeScreenActivity.getSyncLimit();
                } else {
                    Utils.setLog(strTag, data.toString());
                }
            }
        }
    };

    /**
     * Fills the screen only from preferences: each image and text field is set only when its
     * stored value is non-empty, so an empty value leaves the layout default in place rather than
     * clearing it. The full name label needs both names; with first "Ann" and last "Lee" it reads
     * "Ann Lee", but with only one of them stored it is left unchanged.
     */
    private void setProfile() {
        if (!Pref.getValue(getActivity(), "PREF_BACKGROUND_PIC", "").equals("")) {
            Glide.with(activity).load(Pref.getValue(getActivity(), "PREF_BACKGROUND_PIC", "")).apply(new RequestOptions().placeholder(R.drawable.ic_add_group)).into(img_cover_pic);
        }

        if (!Pref.getValue(getActivity(), "PREF_PROFILE_PIC", "").equals("")) {
            Glide.with(activity).load(Pref.getValue(getActivity(), "PREF_PROFILE_PIC", "")).apply(new RequestOptions().placeholder(R.drawable.ic_layer_member_place_holer)).into(profile_image);
        }

        // setText on the name fields fires their TextWatchers, which re-run showSaveIfNameChanged;
        // since the fields then match the stored names, the save button is hidden again.
        if (!Pref.getValue(getActivity(), "PREF_FIRST_NAME", "").equals("")) {
            et_firstName.setText(Pref.getValue(getActivity(), "PREF_FIRST_NAME", ""));
        }

        if (!Pref.getValue(getActivity(), "PREF_LAST_NAME", "").equals("")) {
            et_lastName.setText(Pref.getValue(getActivity(), "PREF_LAST_NAME", ""));
        }

        if (!Pref.getValue(getActivity(), "PREF_EMAIL", "").equals("")) {
            tv_email.setText(Pref.getValue(getActivity(), "PREF_EMAIL", ""));
            txt_user_email.setText(Pref.getValue(getActivity(), "PREF_EMAIL", ""));
        }

        if (!Pref.getValue(getActivity(), "PREF_MOBILE", "").equals("")) {
            tv_mobile.setText(Pref.getValue(getActivity(), "PREF_MOBILE", ""));
        }

        if (!Pref.getValue(getActivity(), "PREF_FIRST_NAME", "").equals("") && !Pref.getValue(getActivity(), "PREF_LAST_NAME", "").equals("")) {
            txt_user_name.setText(Pref.getValue(getActivity(), "PREF_FIRST_NAME", "").concat(" ").concat(Pref.getValue(getActivity(), "PREF_LAST_NAME", "")));
        }
        // Rows for a missing email or phone are hidden together with their divider views; nothing
        // here makes them visible again if a value is stored later.
        if (Pref.getValue(getActivity(), "PREF_EMAIL", "").equals("")) {
            cons_email.setVisibility(View.GONE);
            view_email.setVisibility(View.GONE);
        }
        if (Pref.getValue(getActivity(), "PREF_MOBILE", "").equals("")) {
            cons_phon_no.setVisibility(View.GONE);
            view_mobile.setVisibility(View.GONE);
        }
        // Resets the flag raised by the update handler, so the cursor behaviour is back to normal
        // once the fields have been filled.
        cursorFlag = false;
    }


    private void init() {
        pie_chart = rootView.findViewById(R.id.pie_chart);
        img_profile_pic = rootView.findViewById(R.id.img_profile_pic);
        profile_image = rootView.findViewById(R.id.profile_image);

        img_cover_pic = rootView.findViewById(R.id.img_cover_pic);

        img_pic = rootView.findViewById(R.id.img_pic);

        et_firstName = rootView.findViewById(R.id.et_firstName);
        et_lastName = rootView.findViewById(R.id.et_lastName);
        tv_email = rootView.findViewById(R.id.tv_email);
        tv_mobile = rootView.findViewById(R.id.tv_mobile);

        txt_user_name = rootView.findViewById(R.id.txt_user_name);
        txt_user_email = rootView.findViewById(R.id.txt_user_email);

        btn_profile_save = rootView.findViewById(R.id.btn_profile_save);

        cons_email = rootView.findViewById(R.id.cons_email);
        cons_phon_no = rootView.findViewById(R.id.cons_phon_no);

        view_email = rootView.findViewById(R.id.view_email);
        view_mobile = rootView.findViewById(R.id.view_mobile);

        tv_total_size = rootView.findViewById(R.id.tv_total_size);
        tv_image_size = rootView.findViewById(R.id.tv_image_size);
        tv_video_size = rootView.findViewById(R.id.tv_video_size);

        // Must run before setData below, because setData reads the image and video fields this
        // call fills from preferences.
        setSyncLimitData();

        mParties = new String[]{
                getActivity().getResources().getString(R.string.total),
                getActivity().getResources().getString(R.string.image),
                getActivity().getResources().getString(R.string.video)
        };

        pie_chart.setUsePercentValues(true);
        pie_chart.getDescription().setEnabled(false);
        pie_chart.setExtraOffsets(0.f, 0.f, 0.f, 0.f);

        pie_chart.setDragDecelerationFrictionCoef(0.95f);
        pie_chart.isUsePercentValuesEnabled();

        // Without a stored plan volume the centre shows the default free-plan text; otherwise it
        // is the plan name, a newline and the volume with "GB", for example name "Basic" and
        // volume "50" give "Basic\n50GB".
        if (Pref.getValue(activity, "PREF_CURRENT_PLAN_VOLUME", "").equalsIgnoreCase("")) {
            pie_chart.setCenterText(generateCenterSpannableText());
        } else {
            pie_chart.setCenterText(Pref.getValue(activity, "PREF_CURRENT_PLAN_NAME", "") + "\n" + Pref.getValue(activity, "PREF_CURRENT_PLAN_VOLUME", "") + "GB");
        }

        pie_chart.setCenterTextColor(Color.WHITE);
        pie_chart.setCenterTextSize(16);
        pie_chart.setDrawHoleEnabled(true);
        // A hole radius of 58 with a transparent circle of 61 draws a thin translucent ring, 3
        // percent of the radius wide, around the centre text.
        pie_chart.setHoleColor(getResources().getColor(R.color.background_oval));

        pie_chart.setTransparentCircleColor(Color.WHITE);
        pie_chart.setTransparentCircleAlpha(110);

        pie_chart.setHoleRadius(58f);
        pie_chart.setTransparentCircleRadius(61f);

        pie_chart.setDrawCenterText(true);

        pie_chart.setRotationAngle(0);
        pie_chart.setRotationEnabled(true);
        pie_chart.setHighlightPerTapEnabled(true);

        pie_chart.setOnChartValueSelectedListener(this);
        // Both arguments are literal, and the chart always gets three slices built from the plan
        // volume and the stored sizes.
        setData(3, 30);

        pie_chart.animateY(1400, Easing.EaseInOutQuad);
        // The legend gets an empty entry list and no form, so it shows no entries; the alignment
        // settings only place that empty legend.
        Legend l = pie_chart.getLegend();
        List<LegendEntry> lastUpdatedEntries = new ArrayList<>();
        l.setForm(Legend.LegendForm.NONE);
        l.setEntries(lastUpdatedEntries);
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        l.setOrientation(Legend.LegendOrientation.VERTICAL);
        l.setDrawInside(false);
        l.setXEntrySpace(0f);
        l.setYEntrySpace(0f);
        l.setYOffset(0f);

        pie_chart.setDrawEntryLabels(false);

        // Each keystroke shows the cursor unless a programmatic fill is in progress, then
        // re-checks whether the save button should show.
        et_firstName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (!cursorFlag) {
                    et_firstName.setCursorVisible(true);
                }
                showSaveIfNameChanged();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        et_lastName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (!cursorFlag) {
                    et_lastName.setCursorVisible(true);
                }
                showSaveIfNameChanged();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

    }

    /** Save shows while the first or last name differs from the saved one. */
    private void showSaveIfNameChanged() {
        if (Pref.getValue(getActivity(), "PREF_FIRST_NAME", "").equals(et_firstName.getText().toString().trim())
                && Pref.getValue(getActivity(), "PREF_LAST_NAME", "").equals(et_lastName.getText().toString())) {
            btn_profile_save.setVisibility(View.GONE);
        } else {
            btn_profile_save.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Each size preference is used only when it is non-null, non-empty and not the literal text
     * "null". It is then passed through Utils.decodeString and parsed as a double, and otherwise
     * it becomes 0.0. A decoded value that is not numeric makes Double.parseDouble throw
     * NumberFormatException. Labels use String.valueOf, so 1.5 shows as "1.5 GB" and a missing
     * value as "0.0 GB".
     */
    private void setSyncLimitData() {
        if (Pref.getValue(getActivity(), "PREF_UPLOAD_IMAGE_SIZE", "") != null && !Pref.getValue(getActivity(), "PREF_UPLOAD_IMAGE_SIZE", "").equals("") && !Pref.getValue(getActivity(), "PREF_UPLOAD_IMAGE_SIZE", "").equals("null")) {
            image = Double.parseDouble(Utils.decodeString(Pref.getValue(getActivity(), "PREF_UPLOAD_IMAGE_SIZE", "")));
        } else {
            image = 0.0;
        }

        if (Pref.getValue(getActivity(), "PREF_UPLOAD_VIDEO_SIZE", "") != null && !Pref.getValue(getActivity(), "PREF_UPLOAD_VIDEO_SIZE", "").equals("") && !Pref.getValue(getActivity(), "PREF_UPLOAD_VIDEO_SIZE", "").equals("null")) {
            video = Double.parseDouble(Utils.decodeString(Pref.getValue(getActivity(), "PREF_UPLOAD_VIDEO_SIZE", "")));
        } else {
            video = 0.0;
        }

        if (Pref.getValue(getActivity(), "PREF_UPLOAD_TOTAL_SIZE", "") != null && !Pref.getValue(getActivity(), "PREF_UPLOAD_TOTAL_SIZE", "").equals("") && !Pref.getValue(getActivity(), "PREF_UPLOAD_TOTAL_SIZE", "").equals("null")) {
            total = Double.parseDouble(Utils.decodeString(Pref.getValue(getActivity(), "PREF_UPLOAD_TOTAL_SIZE", "")));
        } else {
            total = 0.0;
        }

        tv_total_size.setText(String.valueOf(total).concat(" ").concat("GB"));
        tv_image_size.setText(String.valueOf(image).concat(" ").concat("GB"));
        tv_video_size.setText(String.valueOf(video).concat(" ").concat("GB"));

    }

    /**
     * Only the two picture buttons and the save button go through onClick; the name fields are
     * handled by their TextWatchers.
     */
    private void setListner() {
        img_profile_pic.setOnClickListener(this);
        img_pic.setOnClickListener(this);
        btn_profile_save.setOnClickListener(this);
    }

    /**
     * The first span covers indices 0 to 9, the nine characters of "Free Plan", and the bold
     * StyleSpan covers 9 to 14, the newline and "2 GB", which ends the 14-character string.
     */
    private SpannableString generateCenterSpannableText() {
        SpannableString s = new SpannableString("Free Plan\n2 GB");
        s.setSpan(tfLight, 0, 9, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        s.setSpan(new StyleSpan(Typeface.BOLD), 9, 14, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        return s;
    }

    private void setData(int count, float range) {

        ArrayList<PieEntry> entries = new ArrayList<PieEntry>();

        // Each pass computes the same remaining space, then adds one slice by index: 0 is the plan
        // volume minus image plus video, 1 is image, 2 is video. With volume "10", image 1.5 and
        // video 2.5 the slices are 6, 1.5 and 2.5, shown as 60%, 15% and 25% because percent
        // values are on. Without a stored volume the plan is taken as 2, and a non-numeric stored
        // volume makes Float.parseFloat throw NumberFormatException.
        for (int i = 0; i < 3; i++) {

            float totalUsedSize = (float) image + (float) video;
            float value = 0;
            if (!Pref.getValue(activity, "PREF_CURRENT_PLAN_VOLUME", "").equalsIgnoreCase("")) {
                value = Float.parseFloat(Pref.getValue(activity, "PREF_CURRENT_PLAN_VOLUME", ""));
            } else {
                value = 2;
            }

            value = value - totalUsedSize;

            int plan = i;
            if (plan == 0) {
                entries.add(new PieEntry(value,
                        "",
                        getActivity().getResources().getDrawable(R.drawable.ic_launcher_background)));
            } else if (plan == 1) {
                entries.add(new PieEntry(((float) image),
                        "",
                        getActivity().getResources().getDrawable(R.drawable.ic_launcher_background)));
            } else {
                entries.add(new PieEntry(((float) video),
                        "",
                        getActivity().getResources().getDrawable(R.drawable.ic_launcher_background)));
            }

        }


        PieDataSet dataSet = new PieDataSet(entries, "");

        ArrayList<Integer> colors = new ArrayList<Integer>();

        // Colours pair with slices by index, so remaining space is white, images use video_colour
        // and videos use fill_color; the order must stay in step with the entry loop above.
        for (int c = 0; c <= 2; c++) {
            if (c == 0) {
                colors.add(getResources().getColor(R.color.white));
            } else if (c == 1) {
                colors.add(getResources().getColor(R.color.video_colour));
            } else {
                colors.add(getResources().getColor(R.color.fill_color));
            }
        }
        dataSet.setColors(colors);

        dataSet.setSliceSpace(0f);

        PieData data = new PieData(dataSet);
        // PercentFormatter is given the chart so the values it formats are shown as percentages of
        // the whole pie.
        data.setValueFormatter(new PercentFormatter(pie_chart));
        pie_chart.setUsePercentValues(true);
        data.setValueTextSize(11f);
        data.setValueTextColor(Color.BLACK);
        data.setValueTypeface(tfDark);
        data.setDrawValues(false);
        pie_chart.setData(data);
        // Passing null clears any highlighted slice left over from earlier data.
        pie_chart.highlightValues(null);

        // This loop runs after setDrawValues(false) above and turns value drawing back on for
        // every data set, so the percentages are drawn. It also hides the drawables attached to
        // each entry.
        for (IDataSet<?> set : pie_chart.getData().getDataSets()) {
            set.setDrawValues(true);
            set.setDrawIcons(false);
        }

        pie_chart.setUsePercentValues(true);

        pie_chart.invalidate();
    }

    /**
     * Tapping a slice only logs its value and index; a null entry is ignored.
     */
    @SuppressLint("LogNotTimber")
    @Override
    public void onValueSelected(Entry e, Highlight h) {

        if (e == null)
            return;
        Log.i("VAL SELECTED",
                "Value: " + e.getY() + ", index: " + h.getX()
                        + ", DataSet index: " + h.getDataSetIndex());
    }

    @Override
    public void onNothingSelected() {
        Log.i("PieChart", "nothing selected");
    }

    /**
     * imageFlag is set before a picker opens so that later activity and permission results reach
     * that same picker. Save checks that the untrimmed first name and then the last name are
     * non-empty, showing one message at a time. It then sends both names along with the currently
     * stored cover and profile URLs, so the pictures are kept unchanged.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_profile_pic:
                imageFlag = false;
                selectProfilePic();
                break;
            case R.id.img_pic:
                imageFlag = true;
                selectCoverPage();
                break;
            case R.id.btn_profile_save:
                Utils.hideKeyboard(activity);
                if (et_firstName.getText().toString().equals("")) {
                    new DialogToast(activity, "Please enter your first name").show();
                } else if (et_lastName.getText().toString().equals("")) {
                    new DialogToast(activity, "Please enter your last name").show();
                } else if (!et_firstName.getText().toString().equals("") || !et_lastName.getText().toString().equals("")) {
                    saveImagesAPI(Pref.getValue(activity, "PREF_BACKGROUND_PIC", ""), Pref.getValue(activity, "PREF_PROFILE_PIC", ""));
                }
                break;
        }
    }

    /**
     * Only request code 200 with RESULT_OK is handled. The coverPage or profile flag is set before
     * the result is passed to the matching picker, because that picker's listener reads the flag
     * to resolve the image path. An Intent that is present but has no data Uri leaves the flag at
     * its previous value.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 200) {
            if (resultCode == Activity.RESULT_OK) {
                if (imageFlag == true) {
                    if (data == null) {
                        coverPage = false;
                    } else if (data.getData() != null) {
                        coverPage = true;
                    }
                    imagePickerCoverPage.handleActivityResult(resultCode, requestCode, data);
                } else {
                    if (data == null) {
                        profile = false;
                    } else if (data.getData() != null) {
                        profile = true;
                    }
                    imagePickerProfile.handleActivityResult(resultCode, requestCode, data);
                }
            }
        }
    }

    /**
     * While imageFlag is false and a profile picker exists, the result goes there. In any other
     * case it goes to the cover picker if one exists, and it is dropped when neither has been
     * created.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (!imageFlag && imagePickerProfile != null) {
            imagePickerProfile.handlePermission(requestCode, grantResults);
        } else if (imagePickerCoverPage != null) {
            imagePickerCoverPage.handlePermission(requestCode, grantResults);
        }

    }

    private void getProfile_API() {
        if (Utils.isOnline(activity)) {
            Utils.showProgress(activity);

            JSONObject dataObj = new JSONObject();
            JSONObject jObject = new JSONObject();
            try {
                dataObj.put("user_id", String.valueOf(Pref.getValue(activity, "PREF_USERID", 0)));
                jObject.put("data", EncryptDecrypt.encrypt(dataObj.toString().getBytes()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            new GetProfileAPI(activity, jObject, responseListener).execute();
        } else {
            new DialogToast(activity, getString(R.string.internet_connection_problem)).show();
        }
    }

    /**
     * Sends the trimmed names and the two image URLs with the stored user id, sent as a string,
     * default 0. The JSON is encrypted and wrapped under a single "data" key. The request is
     * started inside the try, so if building or encrypting the payload throws, no request is sent
     * and only a stack trace is printed. Offline, a dialog is shown instead, and the reply arrives
     * in responseListener under the update tag.
     */
    public void saveImagesAPI(String coverAddress, String profileImage) {
        if (Utils.isOnline(activity)) {
            JSONObject dataObj = new JSONObject();
            JSONObject jObject = new JSONObject();
            try {
                dataObj.put("user_id", String.valueOf(Pref.getValue(activity, "PREF_USERID", 0)));
                dataObj.put("firstName", et_firstName.getText().toString().trim());
                dataObj.put("lastName", et_lastName.getText().toString().trim());
                dataObj.put("background_image", coverAddress);
                dataObj.put("profile_image", profileImage);

                jObject.put("data", EncryptDecrypt.encrypt(dataObj.toString().getBytes()));
                new UpdateProfileImageAPI(activity, jObject, responseListener).execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            new DialogToast(activity, getString(R.string.internet_connection_problem)).show();
        }
    }

    private void addProfileImage(String imagePath, String imageAddress, String flag) {
        String containerName = Pref.getValue(activity, "CONTAINER_NAME", "");
        try {
            if (containerName.equals("")) {
                containerName = "fotodust" + Pref.getValue(activity, "PREF_USERID", 0);
                Pref.setValue(activity, "CONTAINER_NAME", containerName);
            }
            CloudStorageAccount storageAccount = CloudStorageAccount.parse(Config.storageConnectionString);
            blobClient = storageAccount.createCloudBlobClient();
            CloudBlobContainer container = blobClient.getContainerReference(containerName);

            //Create the container if it does not exist.
            container.createIfNotExists();

            //Making the container Public
            BlobContainerPermissions containerPermissions = new BlobContainerPermissions();
            containerPermissions.setPublicAccess(BlobContainerPublicAccessType.BLOB);
            container.uploadPermissions(containerPermissions);


            CloudBlockBlob deleteblob = container.getBlockBlobReference(new File(imageAddress).getName());
            if (deleteblob.exists()) {
                Utils.setLog(TAG, "DELETE_PROFILE");
                deleteblob.delete();
            }
            String name = new File(imagePath).getName();
            CloudBlockBlob blob = container.getBlockBlobReference(name);
            blob.uploadFromFile(imagePath);

            CloudBlockBlob blob1 = container.getBlockBlobReference(name);
            Utils.setLog("BlobFile", blob1.getUri().toString());

            if (blob1.getName().equals(name)) {
                String blobUrl = blob1.getUri().toString();
                if (flag.equals("0")) {
                    saveImagesAPI(Pref.getValue(activity, "PREF_BACKGROUND_PIC", ""), blobUrl);
                } else if (flag.equals("1"))
                    saveImagesAPI(blobUrl, Pref.getValue(activity, "PREF_PROFILE_PIC", ""));
            }

        } catch (URISyntaxException | IOException | InvalidKeyException e) {
            e.printStackTrace();
            Utils.setLog(TAG, e.toString());
        } catch (StorageException e) {
            Utils.setLog(TAG, e.toString());
            e.printStackTrace();
        }
    }


    /**
     * Same encrypted "data" wrapper as saveImagesAPI, carrying only the user id. Here execute sits
     * after the try, so the request is started even if building the payload threw, with whatever
     * jObject then holds. The reply is handled under the limit tag in responseListener.
     */
    private void getLimitCountAPI() {
        if (Utils.isOnline(activity)) {

            JSONObject dataObj = new JSONObject();
            JSONObject jObject = new JSONObject();
            try {
                dataObj.put("user_id",String.valueOf(Pref.getValue(activity, "PREF_USERID",0)));
                jObject.put("data", EncryptDecrypt.encrypt(dataObj.toString().getBytes()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            new GetLimitCounttAPI(activity, jObject, responseListener).execute();
        } else {
            new DialogToast(activity, getString(R.string.internet_connection_problem)).show();
        }
    }

    /**
     * A new picker and listener are built on every tap. On a pick, the preview is shown at once,
     * and the stored cover URL plus the new file go to UploadProfileImage with flag "1" and the
     * trimmed names. A result Intent that carried a data Uri resolves the path through
     * ImageFilePath; otherwise the Uri's own path is used. THREAD_POOL_EXECUTOR lets the upload
     * run alongside other AsyncTasks instead of waiting in the default serial queue.
     */
    private void selectCoverPage() {
        imagePickerCoverPage = new ImagePicker(activity, this, new OnImagePickedListener() {
            @Override
            public void onImagePicked(Uri imageUri) {
                if (Utils.isOnline(activity)) {
                    Utils.setLog("ProfileFragment COVER IMAGE", imageUri.toString());
                    Glide.with(activity).load(imageUri).apply(new RequestOptions().placeholder(R.drawable.ic_add_group)).into(img_cover_pic);

                    backgound_pic = Pref.getValue(activity, "PREF_BACKGROUND_PIC", "");

                    if (coverPage) {
                        new UploadProfileImage(activity, ImageFilePath.getPath(activity, imageUri), backgound_pic, "1", et_firstName.getText().toString().trim(), et_lastName.getText().toString().trim()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } else {
                        new UploadProfileImage(activity, imageUri.getPath(), backgound_pic, "1", et_firstName.getText().toString().trim(), et_lastName.getText().toString().trim()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                } else {
                    new DialogToast(activity, getString(R.string.internet_connection_problem)).show();
                }
            }
        });
        imagePickerCoverPage.choosePicture(true);
    }

    /**
     * Mirrors selectCoverPage for the profile picture: the preview goes into profile_image, and
     * the stored profile URL is sent with flag "0". The profile flag chooses between ImageFilePath
     * and the Uri's own path.
     */
    private void selectProfilePic() {
        imagePickerProfile = new ImagePicker(activity, this, new OnImagePickedListener() {
            @Override
            public void onImagePicked(Uri imageUri) {
                if (Utils.isOnline(activity)) {
                    Glide.with(activity).load(imageUri).apply(new RequestOptions().placeholder(R.drawable.ic_layer_member_place_holer)).into(profile_image);

                    profile_pic = Pref.getValue(activity, "PREF_PROFILE_PIC", "");

                    if (profile) {
                        new UploadProfileImage(activity, ImageFilePath.getPath(activity, imageUri), profile_pic, "0", et_firstName.getText().toString().trim(), et_lastName.getText().toString().trim()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } else {
                        new UploadProfileImage(activity, imageUri.getPath(), profile_pic, "0", et_firstName.getText().toString().trim(), et_lastName.getText().toString().trim()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                } else {
                    new DialogToast(activity, getString(R.string.internet_connection_problem)).show();
                }
            }
        });
        imagePickerProfile.choosePicture(true);
    }
}
