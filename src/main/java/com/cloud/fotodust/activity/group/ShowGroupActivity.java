/*
 * Shows one group and lets the user edit it. On creation it requests the group's details, and the
 * response fills the header, the name field, the permission switches and the sorted member list.
 * Changes to the name, to either permission switch or to a newly uploaded picture reveal the save
 * button only while they differ from the loaded values. Saving sends an encrypted update: the
 * admin sends name, picture, permissions and members, and anyone else sends permissions only; a
 * successful update reloads the details. A picked picture is uploaded to Azure blob storage in a
 * background task, and its blob URL becomes the picture sent on save. Every request reports back
 * through the one shared responseListener, which dispatches on the request's tag.
 */
package com.cloud.fotodust.activity.group;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.palette.graphics.Palette;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.cloud.fotodust.AesAlgo.EncryptDecrypt;
import com.cloud.fotodust.R;
import com.cloud.fotodust.activity.BaseActivity;
import com.cloud.fotodust.activity.gallary.ShowImageActivity;
import com.cloud.fotodust.adapter.homescreen.group.member.MemberAdapter;
import com.cloud.fotodust.api.DeleteExitGroupAPI;
import com.cloud.fotodust.api.GetGroupDetailAPI;
import com.cloud.fotodust.api.UpdateGroupAPI;
import com.cloud.fotodust.backend.ResponseListener;
import com.cloud.fotodust.bean.GroupDetailBean;
import com.cloud.fotodust.bean.MemberList;
import com.cloud.fotodust.dialog.DialogToast;
import com.cloud.fotodust.dialog.Dialogs_Custom;
import com.cloud.fotodust.listner.Click;
import com.cloud.fotodust.ui.Config;
import com.cloud.fotodust.ui.ImageFilePath;
import com.cloud.fotodust.ui.Pref;
import com.cloud.fotodust.ui.Utils;
import com.cloud.fotodust.util.AnimUtils;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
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
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.security.InvalidKeyException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.UUID;

import org.apache.commons.lang3.text.WordUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own click, app-bar offset and switch listener; setListner registers it on the views
 * once init has looked them up.
 */
public class ShowGroupActivity extends BaseActivity implements View.OnClickListener, AppBarLayout.OnOffsetChangedListener, CompoundButton.OnCheckedChangeListener {
    private static final String TAG = "ShowGroupActivity";
    private CollapsingToolbarLayout collapse_toolbar;
    private Activity activity = this;
    private Toolbar toolbar;
    private ImageView img_profile, img_pic, img_permission;
    private RecyclerView rev_member;
    private ImageView img_back;
    private TextView txt_group_name, txt_more, txt_exit_group;
    private AppBarLayout mAppBarLayout;
    private ConstraintLayout cons_member, cons_permission, cons_view_more, cons_add_album, cons_download, cons_share, cons_exit_group;
    /**
     * Replaced by the server's list in setGroupData. After that it is the same list object as
     * selected_memberList, so the sort in setAdapter reorders both.
     */
    private ArrayList<MemberList> memberItemList = new ArrayList<>();
    private MemberAdapter memberAdapter;
    private View view_permisiion, view_download;
    private EditText edt_group_name;
    /**
     * True while the download and share rows are collapsed. include() sets it, and the permission
     * header's click handler toggles it.
     */
    private boolean flag = false;
    /**
     * The two permissions hold "0" or "1" to mirror the switches and are compared with the loaded
     * bean's values. group_pic is the picture URL sent on save; update_group_pic keeps the URL
     * loaded from the server as the baseline for detecting a new upload.
     */
    private String share_permission = "0", download_permission = "0", group_pic = "", update_group_pic = "";
    private ArrayList<MemberList> selected_memberList = new ArrayList<>();
    /**
     * Null until the first detail response reaches setGroupData. The name watcher, the switch
     * handler and the save click all read it, so they rely on that response having arrived.
     */
    private GroupDetailBean groupDetailBean;
    /**
     * Created afresh by each selectimage call. Activity and permission results go to it only once
     * it exists.
     */
    private ImagePicker imagePicker;
    private ImageView view_more;
    /**
     * Request code for the member screen. A RESULT_OK coming back under it triggers a silent
     * reload of the details.
     */
    int requestCode_status = 112;
    private SwitchCompat switch_download, switch_share;
    /**
     * download and share are read from preferences when the switches are set. add_group comes from
     * preferences in getBundle. gallary is set in onActivityResult before the picker handles the
     * result, and it tells onImagePicked how to turn the URI into a file path.
     */
    private boolean download, share, add_group = false, gallary = false;
    /**
     * Written by setColour on its background thread and by its onCancelled fallback.
     */
    private Bitmap bitmap;
    private Button btn_group_save;
    /**
     * Static, and replaced by a new client on every upload.
     */
    private static CloudBlobClient blobClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_add_group);
        // init must look up the views before setListner attaches listeners to them. Passing "0"
        // makes this first load show a progress dialog, while later refreshes pass "1" and run
        // silently.
        init();
        getBundle();
        setListner();
        getGroupDetail_API("0");
    }

    private void getBundle() {
        // Read from preferences rather than from the intent. True means the screen was reached
        // right after creating a group, which changes the back and exit paths.
        add_group = Pref.getValue(activity, "add_group", false);
    }

    private void init() {
        // Relaxes StrictMode for the main thread, so disk or network work done there is not
        // flagged.
        StrictMode.ThreadPolicy threadPolicy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(threadPolicy);

        collapse_toolbar = findViewById(R.id.collapse_toolbar);

        toolbar = findViewById(R.id.toolbar);

        mAppBarLayout = findViewById(R.id.appbar_layout);

        rev_member = findViewById(R.id.rev_member);

        img_profile = findViewById(R.id.img_profile);

        img_back = findViewById(R.id.img_back);

        img_pic = findViewById(R.id.img_pic);

        img_permission = findViewById(R.id.img_permission);

        cons_member = findViewById(R.id.cons_member);

        cons_permission = findViewById(R.id.cons_permission);

        cons_add_album = findViewById(R.id.cons_add_album);

        cons_download = findViewById(R.id.cons_download);

        cons_share = findViewById(R.id.cons_share);

        cons_view_more = findViewById(R.id.cons_view_more);

        cons_exit_group = findViewById(R.id.cons_exit_group);

        txt_group_name = findViewById(R.id.txt_group_name);

        txt_more = findViewById(R.id.txt_more);

        txt_exit_group = findViewById(R.id.txt_exit_group);

        view_permisiion = findViewById(R.id.view_permisiion);

        view_download = findViewById(R.id.view_download);

        switch_download = findViewById(R.id.switch_download);

        switch_share = findViewById(R.id.switch_share);

        edt_group_name = findViewById(R.id.edt_group_name);

        btn_group_save = findViewById(R.id.btn_group_save);

        rev_member.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));

        // Starts with the permission rows collapsed and flag set to true, so the first tap on the
        // permission header expands them.
        include();

        toolbar.inflateMenu(R.menu.collapse_toolbar);

        // The menu is inflated into the toolbar here and again in onCreateOptionsMenu once the
        // toolbar is the action bar.
        setSupportActionBar(toolbar);

        edt_group_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Hides save for a blank name. Otherwise both sides are word-capitalised before
                // comparing, so case at word starts is ignored: a stored "my trip" and a typed "My
                // trip " both become "My Trip", and save stays hidden. The setText in setGroupData
                // also fires this watcher.
                if (edt_group_name.getText().toString().trim().equals("")) {
                    btn_group_save.setVisibility(View.GONE);
                } else {
                    String text_chk = WordUtils.capitalize(edt_group_name.getText().toString().trim());

                    if (text_chk.equals(WordUtils.capitalize(groupDetailBean.group_name))) {
                        btn_group_save.setVisibility(View.GONE);
                    } else {
                        btn_group_save.setVisibility(View.VISIBLE);
                    }

                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    private void setListner() {
        img_back.setOnClickListener(this);

        cons_member.setOnClickListener(this);

        mAppBarLayout.addOnOffsetChangedListener(this);

        img_pic.setOnClickListener(this);

        img_permission.setOnClickListener(this);

        cons_view_more.setOnClickListener(this);

        btn_group_save.setOnClickListener(this);

        img_profile.setOnClickListener(this);

        cons_permission.setOnClickListener(this);

        switch_download.setOnCheckedChangeListener(this);

        switch_share.setOnCheckedChangeListener(this);

        cons_exit_group.setOnClickListener(this);

        // The detail response has not arrived yet, so selected_memberList is still the empty
        // initial list here and the view-more row starts hidden.
        if(selected_memberList.size()==0){
            cons_view_more.setVisibility(View.GONE);
        }
    }

    private void setAdapter() {
        // An empty member list hides the recycler and creates no adapter.
        if (memberItemList.size() == 0) {
            rev_member.setVisibility(View.GONE);
        } else {
            rev_member.setVisibility(View.VISIBLE);
            memberAdapter = new MemberAdapter(activity, memberItemList, false, true, false, "0", groupDetailBean.admin_id);
            // The adapter holds the same list object, so sorting after building it still shows the
            // sorted order. Names compare case-insensitively: "bob" and "Alice" sort as Alice,
            // bob.
            Collections.sort(memberItemList, (memberList, memberList2) -> memberList.firstName.compareToIgnoreCase(memberList2.firstName));
            rev_member.setAdapter(memberAdapter);
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_group_save:
                Utils.hideKeyboard(activity);

                // Compares the group's admin_id with the stored user id, which falls back to "0"
                // when unset. The admin sends the full update; other members can only send their
                // permission choices.
                if (groupDetailBean.admin_id.equals(String.valueOf(Pref.getValue(activity, "PREF_USERID", 0)))) {
                    updateGroupApi();
                } else {
                    updateGroupDiffrentUserApi();
                }

                break;
            case R.id.img_back:
                onBackPressed();
                break;
            case R.id.cons_permission:
            case R.id.img_permission:
                // Toggles the permission section. When flag is false the rows collapse through
                // include(); when it is true they expand, the arrow switches and flag drops back
                // to false.
                if (flag == false) {
                    include();
                } else {
                    img_permission.setImageDrawable(getResources().getDrawable(R.drawable.ic_down_arraow));
                    cons_download.setVisibility(View.VISIBLE);
                    cons_share.setVisibility(View.VISIBLE);
                    view_permisiion.setVisibility(View.VISIBLE);
                    view_download.setVisibility(View.VISIBLE);
                    flag = false;
                }
                break;
            case R.id.img_pic:
                selectimage();
                break;
            case R.id.img_profile:
                Intent intent1 = new Intent(activity, ShowImageActivity.class);
                // Passes group_pic, so after an upload the viewer shows the new blob URL rather
                // than the loaded one.
                intent1.putExtra("IMAGE_PATH", group_pic);
                intent1.putExtra("MIME_TYPE", "image/jpeg");
                startActivity(intent1);
                AnimUtils.activityenterAnim(activity);
                break;
            case R.id.cons_member:

                // A name is required before members can be edited. The current selection, name,
                // picture and permissions go to the member screen, whose RESULT_OK under
                // requestCode_status triggers a reload in onActivityResult.
                if (edt_group_name.getText().toString().trim().equals("")) {
                    Dialogs_Custom.OkDialog(activity, getString(R.string.grup_name));
                } else {
                    Intent intent = new Intent(activity, ShowMemberActivity.class);
                    intent.putExtra("VIEW_MORE_MEMBER", "add_member");
                    intent.putExtra("selected_member_list", selected_memberList);
                    intent.putExtra("add", "1");
                    intent.putExtra("group_name", edt_group_name.getText().toString().trim());
                    intent.putExtra("group_image", group_pic);
                    intent.putExtra("download_permission", download_permission);
                    intent.putExtra("share_permission", share_permission);
                    startActivityForResult(intent, requestCode_status);
                    AnimUtils.activityenterAnim(activity);
                }
                break;
            case R.id.cons_view_more:
                Intent intent = new Intent(activity, ShowMemberActivity.class);
                intent.putExtra("VIEW_MORE_MEMBER", "view_more");
                startActivity(intent);
                AnimUtils.activityenterAnim(activity);
                break;
            case R.id.cons_exit_group:

                // Position 0 of the alert's choices is treated as confirmation. Any other choice
                // leaves the group untouched.
                Utils.alertDialog(activity, "Are you sure want to delete or exist group?", new Click() {
                    @Override
                    public void onClick(int pos, Object data, String from) {
                        if (pos == 0) {
                            deleteOrExitGroupApi();
                        }
                    }
                });

                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Both paths return result 102. The new-group path also clears the "add_group" preference
        // so later visits are not treated as new; the other path stores the loaded name under
        // PREF_GROUP_NAME when details have arrived.
        if (add_group) {
            Pref.setValue(activity,"add_group",false);
            setResult(102);
            finish();
            AnimUtils.activityexitAnim(activity);
        } else {
            if (groupDetailBean != null) {
                Pref.setValue(activity, "PREF_GROUP_NAME", groupDetailBean.group_name);
            }
            setResult(102);
            finish();
            AnimUtils.activityexitAnim(activity);
        }

    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.collapse_toolbar, menu);
        return true;
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        int maxScroll = appBarLayout.getTotalScrollRange();
        float percentage = (float) Math.abs(verticalOffset) / (float) maxScroll;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The checks run in this order. A member-screen RESULT_OK reloads silently, and any result
        // code 102 reloads regardless of the request. Only request 200 with RESULT_OK reaches the
        // picker. If data is present but carries no URI, gallary keeps its previous value.
        if (requestCode == requestCode_status && resultCode == RESULT_OK) {
            getGroupDetail_API("1");
        } else if (resultCode == 102) {
            getGroupDetail_API("1");
        } else if (requestCode == 200 && resultCode == RESULT_OK) {
            if (imagePicker != null) {
                // The camera returns no data, the gallery returns the picked image's URI
                if (data == null) {
                    gallary = false;
                } else if (data.getData() != null) {
                    gallary = true;
                }
                imagePicker.handleActivityResult(resultCode, requestCode, data);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the request code and grant results to the picker, if one has been started.
        if (imagePicker != null)
        {
            imagePicker.handlePermission(requestCode, grantResults);
        }

    }

    /**
     * Collapsed state: hides the download and share rows and their dividers, shows the collapsed
     * arrow and marks flag as true.
     */
    private void include() {
        img_permission.setImageDrawable(getResources().getDrawable(R.drawable.ic_back_sharp_arraow));
        cons_download.setVisibility(View.GONE);
        cons_share.setVisibility(View.GONE);
        view_permisiion.setVisibility(View.GONE);
        view_download.setVisibility(View.GONE);
        flag = true;
    }

    private void getGroupDetail_API(String loader) {
        if (Utils.isOnline(activity)) {
            // Only "0" shows the progress dialog. setGroupData hides it again on success, and so
            // do the Glide and upload paths that share Utils.hideProgress.
            if (loader.equals("0")) {
                Utils.showProgress(activity);
            }

            JSONObject object = new JSONObject();
            JSONObject objectMain = new JSONObject();

            try {
                // The ids come from preferences as strings, defaulting to "0". The plain JSON is
                // encrypted and sent under a single "data" key; if encryption throws, the trace is
                // printed and the request is still sent.
                object.put("user_id", String.valueOf(Pref.getValue(activity, "PREF_USERID", 0)));
                object.put("group_id", String.valueOf(Pref.getValue(activity, "PREF_GROUP_ID", 0)));
                objectMain.put("data", EncryptDecrypt.encrypt(object.toString().getBytes()));

            } catch (Exception e) {
                e.printStackTrace();
            }
            new GetGroupDetailAPI(activity, objectMain, responseListener).execute();
        } else {
            // Offline, only a toast is shown, and no request or progress dialog is started.
            new DialogToast(activity, getString(R.string.internet_connection_problem)).show();
        }


    }

    private void setGroupData(Object object) {
        groupDetailBean = (GroupDetailBean) object;

        // The permissions are copied from the bean before the switches are set below. Any switch
        // change that fires the checked listener is therefore compared against these fresh values.
        download_permission = groupDetailBean.download_permission;
        share_permission = groupDetailBean.share_permission;
        group_pic  =groupDetailBean.group_image;
        // The loaded URL becomes the baseline that getBlobData compares an uploaded URL against.
        update_group_pic = group_pic;
        Glide.with(activity).load(groupDetailBean.group_image).into(img_profile);

        // Titles of 20 or more characters are cut to their first 20 plus "...". A 25-character
        // name shows as 23 characters, and a name of exactly 20 still gains "...". The edit field
        // keeps the full name.
        if (groupDetailBean.group_name.length() >= 20) {
//            summarize breaking text
            final String group_name = groupDetailBean.group_name.substring(0, 20) + "...";
            collapse_toolbar.setTitle(WordUtils.capitalize(group_name));
            txt_group_name.setText(WordUtils.capitalize(group_name));

        } else {
            collapse_toolbar.setTitle(WordUtils.capitalize(groupDetailBean.group_name));
            txt_group_name.setText(WordUtils.capitalize(groupDetailBean.group_name));
        }

        collapse_toolbar.setCollapsedTitleTextColor(getResources().getColor(R.color.white));

        edt_group_name.setText(WordUtils.capitalize(groupDetailBean.group_name));
        // Switch states come from the DOWNLOAD_PERMISSION and SHARE_PERMISSION preferences, not
        // from the bean. If a preference differs from the loaded value, setChecked fires
        // onCheckedChanged, which updates the field and shows save.
        checkSwitchCompactEnable();
        memberItemList = groupDetailBean.memberListArrayList;
        // Both fields now refer to one list, which updateGroupApi later walks for member ids.
        selected_memberList = memberItemList;
        setAdapter();
        Utils.hideProgress();

        // The admin sees "Delete Group". Anyone else sees "Exit Group", cannot rename the group,
        // and loses the picture picker and the member-editing row.
        if (groupDetailBean.admin_id.equals(String.valueOf(Pref.getValue(activity, "PREF_USERID", 0)))) {
            txt_exit_group.setText("Delete Group");
        } else {
            txt_exit_group.setText("Exit Group");

            edt_group_name.setEnabled(false);
            img_pic.setVisibility(View.GONE);
            cons_member.setVisibility(View.GONE);
        }

        // The header colours are taken from the picture only when group_image is not the string
        // "0".
        if(!groupDetailBean.group_image.equals("0")){
            setColour setColour = new setColour(groupDetailBean.group_image);
            setColour.execute();
        }


    }


    private void checkSwitchCompactEnable() {
        download = Pref.getValue(activity, "DOWNLOAD_PERMISSION", false);
        share = Pref.getValue(activity, "SHARE_PERMISSION", false);

        setSwitchValue(switch_share, share);
        setSwitchValue(switch_download, download);
    }

    /**
     * Tints the track in the primary colour when on and grey when off. setChecked may itself fire
     * onCheckedChanged, which applies the same tint.
     */
    private void setSwitchValue(SwitchCompat switch_compact, boolean valueSet) {
        switch_compact.setChecked(valueSet);
        if (valueSet) {
            switch_compact.setTrackTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorPrimary)));
        } else {
            switch_compact.setTrackTintList(ColorStateList.valueOf(getResources().getColor(R.color.text_grey)));
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

        // Both switches follow one rule: the field becomes "1" or "0", and save shows if either
        // permission now differs from the loaded bean. For example, with download "0" and share
        // "1" loaded, turning download on shows save, and turning it off again hides it.
        switch (compoundButton.getId()) {
            case R.id.switch_download:
                // changeSwitchCompact only recolours the track. The permission field is set just
                // below.
                changeSwitchCompact(b, switch_download, "DOWNLOAD_PERMISSION");

                if (b) {
                    download_permission = "1";
                    if (download_permission.equals(groupDetailBean.download_permission)) {
                        if (share_permission.equals(groupDetailBean.share_permission)) {
                            btn_group_save.setVisibility(View.GONE);
                        } else {
                            btn_group_save.setVisibility(View.VISIBLE);
                        }
                    } else {
                        btn_group_save.setVisibility(View.VISIBLE);
                    }
                } else {
                    download_permission = "0";
                    if (download_permission.equals(groupDetailBean.download_permission)) {
                        if (share_permission.equals(groupDetailBean.share_permission)) {
                            btn_group_save.setVisibility(View.GONE);
                        } else {
                            btn_group_save.setVisibility(View.VISIBLE);
                        }
                    } else {
                        btn_group_save.setVisibility(View.VISIBLE);
                    }

                }
                break;

            case R.id.switch_share:

                changeSwitchCompact(b, switch_share, "SHARE_PERMISSION");

                if (b) {
                    share_permission = "1";
                    if (share_permission.equals(groupDetailBean.share_permission)) {
                        if (download_permission.equals(groupDetailBean.download_permission)) {
                            btn_group_save.setVisibility(View.GONE);
                        } else {
                            btn_group_save.setVisibility(View.VISIBLE);
                        }
                    } else {
                        btn_group_save.setVisibility(View.VISIBLE);
                    }
                } else {
                    share_permission = "0";
                    if (share_permission.equals(groupDetailBean.share_permission)) {
                        if (download_permission.equals(groupDetailBean.download_permission)) {
                            btn_group_save.setVisibility(View.GONE);
                        } else {
                            btn_group_save.setVisibility(View.VISIBLE);
                        }
                    } else {
                        btn_group_save.setVisibility(View.VISIBLE);
                    }

                }
                break;
        }
    }


    /**
     * Picks the primary colour for an on switch and grey for an off one.
     */
    private void changeSwitchCompact(boolean isChecked, SwitchCompat switchCompat, String preference) {
        if (isChecked) {
            switchCompat.setTrackTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorPrimary)));

        } else {
            switchCompat.setTrackTintList(ColorStateList.valueOf(getResources().getColor(R.color.text_grey)));
        }
    }

    private ResponseListener responseListener = new ResponseListener() {
        @Override
        public void onResponse(String urlType, int responseCode, Object data) {
            switch (urlType) {
                // A successful update hides the keyboard and the save button, then reloads
                // silently so the screen and the baselines reflect what the server stored. A
                // failure shows the response data as a toast.
                case "TAG_GROUP_UPDATE":
                    if (responseCode == Config.API_SUCCESS) {
                        Log.e(TAG, data.toString());
                        Utils.hideSoftKeyboard(txt_group_name, activity);
                        btn_group_save.setVisibility(View.GONE);
                        getGroupDetail_API("1");
                    } else {
                        new DialogToast(activity, data).show();
                    }
                    break;

                // A successful detail response holds the GroupDetailBean that setGroupData casts
                // to.
                case "TAG_GROUP_DETAIL":
                    if (responseCode == Config.API_SUCCESS) {

                        Log.e(TAG, data.toString());
                        setGroupData(data);

                    } else {
                        new DialogToast(activity, data).show();
                    }
                    break;
                case "TAG_EXIT_GROUP":
                    // The response toast shows at once, and the screen closes 2000 ms later. A new
                    // group returns 102 and clears the "add_group" preference; otherwise the
                    // screen returns 112.
                    if (responseCode == Config.API_SUCCESS) {

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (add_group) {
                                    Pref.setValue(activity,"add_group",false);
                                    setResult(102);
                                    finish();
                                    AnimUtils.activityexitAnim(activity);
                                } else {
                                    setResult(112);
                                    finish();
                                    AnimUtils.activityexitAnim(activity);
                                }

                            }
                        }, 2000);

                        Log.e(TAG, data.toString());
                        new DialogToast(activity, data).show();


                    } else {
                        new DialogToast(activity, data).show();
                    }
                    break;
            }

        }
    };

    /**
     * Called from UpdateGroupImage.onPostExecute on the main thread. Save shows only when the
     * uploaded URL differs from the loaded one. group_pic is then switched to the new URL, and the
     * progress dialog from onPreExecute is hidden.
     */
    public void getBlobData(String blob_url) {
        if (update_group_pic.equals(blob_url)) {
            btn_group_save.setVisibility(View.GONE);
        } else {
            btn_group_save.setVisibility(View.VISIBLE);
            btn_group_save.setOnClickListener(this);
        }
        group_pic = blob_url;
        Glide.with(activity)
                .load(blob_url)
                .apply(
                        new RequestOptions()
                                .placeholder(R.drawable.ic_add_group)).into(img_profile);
        Utils.hideProgress();
    }

    private void updateGroupApi() {

        if (Utils.isOnline(activity)) {
            String edt_group_names = edt_group_name.getText().toString();

            JSONObject object = new JSONObject();
            JSONObject objectUpdate = new JSONObject();
            JSONArray jsonArray = new JSONArray();

            // Every member except the current user goes into the array. Members with ids 5, 9 and
            // 12, sent by user 9, give ["5","12"].
            for (int i = 0; i < selected_memberList.size(); i++) {
                if (!selected_memberList.get(i).member_id.equals(String.valueOf(Pref.getValue(activity, "PREF_USERID", 0)))) {
                    jsonArray.put(selected_memberList.get(i).member_id);
                }
            }

            try {
                object.put("user_id", String.valueOf(Pref.getValue(activity, "PREF_USERID", 0)));
                object.put("group_id", String.valueOf(Pref.getValue(activity, "PREF_GROUP_ID", 0)));
                // The name is trimmed and the picture is whatever group_pic holds, so it is the
                // uploaded URL if an upload finished.
                object.put("group_name", edt_group_names.trim());
                object.put("image", group_pic);
                object.put("download_permission", download_permission);
                object.put("share_permission", share_permission);
                object.put("member", jsonArray);

                objectUpdate.put("data", EncryptDecrypt.encrypt(object.toString().getBytes()));

            } catch (Exception e) {
                e.printStackTrace();
            }

            new UpdateGroupAPI(activity, objectUpdate, responseListener).execute();
        } else {
            new DialogToast(activity, getString(R.string.internet_connection_problem)).show();
        }


    }


    /**
     * Non-admin update: only the ids and this user's download and share choices are sent, to the
     * same update endpoint.
     */
    private void updateGroupDiffrentUserApi() {

        if (Utils.isOnline(activity)) {
            JSONObject object = new JSONObject();
            JSONObject objectUpdate = new JSONObject();
            try {
                object.put("user_id", String.valueOf(Pref.getValue(activity, "PREF_USERID", 0)));
                object.put("group_id", String.valueOf(Pref.getValue(activity, "PREF_GROUP_ID", 0)));
                object.put("download_permission", download_permission);
                object.put("share_permission", share_permission);

                objectUpdate.put("data", EncryptDecrypt.encrypt(object.toString().getBytes()));

            } catch (Exception e) {
                e.printStackTrace();
            }

            new UpdateGroupAPI(activity, objectUpdate, responseListener).execute();
        } else {
            new DialogToast(activity, getString(R.string.internet_connection_problem)).show();
        }

    }


    /**
     * One request serves both delete and exit, carrying just the user and group ids. The response
     * is handled under TAG_EXIT_GROUP.
     */
    private void deleteOrExitGroupApi() {
        if (Utils.isOnline(activity)) {

            JSONObject object = new JSONObject();
            JSONObject objectdeletegroup = new JSONObject();
            try {
                object.put("user_id", String.valueOf(Pref.getValue(activity, "PREF_USERID", 0)));
                object.put("group_id", String.valueOf(Pref.getValue(activity, "PREF_GROUP_ID", 0)));

                objectdeletegroup.put("data", EncryptDecrypt.encrypt(object.toString().getBytes()));

            } catch (Exception e) {
                e.printStackTrace();
            }

            new DeleteExitGroupAPI(activity, objectdeletegroup, responseListener).execute();
        } else {
            new DialogToast(activity, getString(R.string.internet_connection_problem)).show();
        }
    }


    private void selectimage() {
        imagePicker = new ImagePicker(activity, null, new OnImagePickedListener() {
            @Override
            public void onImagePicked(Uri imageUri) {

                // The preview appears before the upload starts, so a failed upload still leaves
                // the picked image showing.
                Glide.with(activity)
                        .load(imageUri)
                        .apply(
                                new RequestOptions()
                                        .placeholder(R.drawable.ic_add_group)).into(img_profile);

                // A gallery pick returns a content URI that ImageFilePath resolves to a file path.
                // A camera pick uses the URI's own path.
                if (gallary) {
                    String path = ImageFilePath.getPath(activity, imageUri);
                    String containerName1 = update_group_pic;

                    UpdateGroupImage updateProfile = new UpdateGroupImage(path, containerName1);
                    // THREAD_POOL_EXECUTOR lets the upload run alongside setColour, which is
                    // started with the default execute().
                    updateProfile.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    UpdateGroupImage updateProfile = new UpdateGroupImage(imageUri.getPath(), update_group_pic);
                    updateProfile.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }

            }
        });
        // Passing true includes a camera option next to the gallery.
        imagePicker.choosePicture(true /*add camera intent*/);
    }


    /**
     * Uploads one local image file to a blob container and hands the resulting URL to getBlobData.
     * An empty blob_url after the work marks failure.
     */
    public class UpdateGroupImage extends AsyncTask<String, Void, Void> {

        private String mImageUri, background_pic;
        String containerName, blob_url = "";

        public UpdateGroupImage(String imageUri, String background_pic) {
            mImageUri = imageUri;
            this.background_pic = background_pic;
            // An empty stored name means no container has been created yet. doInBackground then
            // creates one and stores its name.
            containerName = Pref.getValue(activity, "GROUP_CONTAINER_NAME", "");
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (activity != null) {
                Utils.showProgress(activity);
            }
        }

        @SuppressLint("LongLogTag")
        @Override
        protected Void doInBackground(String... strings) {

            try {
                if (containerName.equals("")) {
                    // Created once and saved, so later uploads reuse the same container.
                    // UUID.toString() gives lowercase hex and hyphens, which keeps the
                    // 49-character name within blob container naming rules.
                    containerName = "fotodustgroup" + UUID.randomUUID().toString();

                    Pref.setValue(activity, "GROUP_CONTAINER_NAME", containerName);
                }
                String storageConnectionString = Config.storageConnectionString;


                // Retrieve storage account from connection-string.

                CloudStorageAccount storageAccount = CloudStorageAccount.parse(storageConnectionString);

                // Create the blob client.
                blobClient = storageAccount.createCloudBlobClient();

                // Retrieve reference to the container, creating it if needed.
                CloudBlobContainer container = blobClient.getContainerReference(containerName);
                container.createIfNotExists();

                // Give public read access to the container's blobs.
                BlobContainerPermissions containerPermissions = new BlobContainerPermissions();
                containerPermissions.setPublicAccess(BlobContainerPublicAccessType.BLOB);
                container.uploadPermissions(containerPermissions);

                File source = new File(mImageUri);
                // Create or overwrite the blob named after the local file with its contents.
                String filename = source.getName();
                // The blob is named after the local file name, so picking a file with the same
                // name again replaces the earlier blob at the same URL.
                CloudBlockBlob blob = container.getBlockBlobReference(filename);
                blob.uploadFromFile(mImageUri);

                CloudBlockBlob blob1 = container.getBlockBlobReference(filename);
                Utils.setLog("BlobFile", blob1.getUri().toString());

                // blob_url is set only on this path. Any exception above leaves it empty, and
                // onPostExecute treats that as failure.
                if (blob1.getName().equals(filename)) {
                    blob_url = blob1.getUri().toString();
                }


            } catch (FileNotFoundException fileNotFoundException) {
                Utils.setLog(TAG, fileNotFoundException.toString());
                // The toast has to be posted to the UI thread from here. The other exceptions are
                // only logged and end in the generic failure toast.
                activity.runOnUiThread(() -> new DialogToast(activity, "File not found").show());
                fileNotFoundException.printStackTrace();
            } catch (URISyntaxException | IOException | InvalidKeyException e) {
                e.printStackTrace();
                Utils.setLog(TAG, e.toString());
            } catch (StorageException storageException) {
                Utils.setLog(TAG, storageException.toString() + storageException.getErrorCode());
                storageException.getErrorCode();
                storageException.printStackTrace();


            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // On failure, this hides the progress dialog shown in onPreExecute and shows a retry
            // message. Success leaves hiding the dialog to getBlobData.
            if (!blob_url.equals("") && blob_url != null) {
                getBlobData(blob_url);
            } else {
                Utils.hideProgress();
                new DialogToast(activity, "Image upload failed, please try again").show();
            }
        }
    }

    /**
     * Downloads the group picture and colours the collapsed toolbar and the status bar with its
     * dominant Palette swatch. If the download throws, the task cancels itself, and AsyncTask then
     * calls onCancelled instead of onPostExecute, which uses the placeholder drawable.
     */
    @SuppressLint("StaticFieldLeak")
    private class setColour extends AsyncTask<String, String, Bitmap> {

        private String image;

        private setColour(String image) {
            this.image = image;
        }

        @Override
        protected Bitmap doInBackground(String... strings) {
            try {
                URL url = new URL(image);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setDoInput(true);
                connection.connect();

                InputStream input = connection.getInputStream();

                // decodeStream returns null for data it cannot decode. onPostExecute then returns
                // early and leaves the default colours.
                bitmap= BitmapFactory.decodeStream(input);
                input.close();
                connection.disconnect();

            } catch (IOException e) {
                e.printStackTrace();
                // onCancelled falls back to the placeholder image
                cancel(true);
            }
            return bitmap;
        }
        @Override
        protected void onPostExecute(Bitmap bitmaps) {
            super.onPostExecute(bitmaps);
            if (bitmaps == null) {
                return;
            }

            // Palette generates asynchronously and reports back on the main thread. A missing
            // dominant swatch leaves the colours unchanged.
            Palette.from(bitmaps).generate(palette -> {
                // Use generated instance
                Palette.Swatch dominant = palette.getDominantSwatch();
                if (dominant == null) {
                    return;
                }


                collapse_toolbar.setStatusBarScrimColor(dominant.getRgb());
                collapse_toolbar.setContentScrimColor(dominant.getRgb());
                // setStatusBarColor needs API 21. The window must draw the system bar backgrounds
                // and must not be translucent for the colour to show.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Window window = getWindow();
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    window.setStatusBarColor(dominant.getRgb());
                }
            });


        }

        @Override
        protected void onCancelled() {
            super.onCancelled();

            // The fallback uses the placeholder resource so that the toolbar and status bar still
            // get a derived colour.
            bitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_add_group);

            Palette.from(bitmap).generate(palette -> {
                // Use generated instance
                Palette.Swatch dominant = palette.getDominantSwatch();
                collapse_toolbar.setStatusBarScrimColor(dominant.getRgb());
                collapse_toolbar.setContentScrimColor(dominant.getRgb());
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Window window = getWindow();
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    window.setStatusBarColor(dominant.getRgb());
                }
            });

            // Loads the placeholder into the header image, using the application context when
            // activity is null.
            if (activity != null) {
                Glide.with(activity)
                        .load(activity.getResources().getDrawable(R.drawable.ic_add_group))
                        .into(img_profile);
            } else {
                Glide.with(getApplicationContext())
                        .load(getApplicationContext().getResources().getDrawable(R.drawable.ic_add_group))
                        .into(img_profile);
            }
        }
    }

}
