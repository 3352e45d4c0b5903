/*
 * Runs the screen for creating a new group: the user types a name, picks members through
 * ShowMemberActivity, sets download and share switches, and can pick a picture that the inner
 * AddGroupImage task uploads to an Azure blob container. The fields selected_memberList,
 * download_permission, share_permission and group_pic are shared state; they are sent both to the
 * member screen and in the create request. onCreate must bind views in init before the other setup
 * methods use them. Results from both server calls come back through one ResponseListener that
 * branches on the tag. Picker results reach the ImagePicker only through the forwarding in
 * onActivityResult and onRequestPermissionsResult.
 */
package com.cloud.fotodust.activity.group;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.cloud.fotodust.AesAlgo.EncryptDecrypt;
import com.cloud.fotodust.R;
import com.cloud.fotodust.activity.BaseActivity;
import com.cloud.fotodust.adapter.homescreen.group.member.MemberAdapter;
import com.cloud.fotodust.api.CreateGroupAPI;
import com.cloud.fotodust.api.GetGroupDetailAPI;
import com.cloud.fotodust.backend.ResponseListener;
import com.cloud.fotodust.bean.GroupDetailBean;
import com.cloud.fotodust.bean.MemberList;
import com.cloud.fotodust.bean.homeScreen.group.member.MemberItem;
import com.cloud.fotodust.dialog.DialogToast;
import com.cloud.fotodust.dialog.Dialogs_Custom;
import com.cloud.fotodust.ui.Config;
import com.cloud.fotodust.ui.ImageFilePath;
import com.cloud.fotodust.ui.Pref;
import com.cloud.fotodust.ui.Utils;
import com.cloud.fotodust.util.AnimUtils;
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
import java.net.URISyntaxException;
import java.security.InvalidKeyException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.apache.commons.lang3.text.WordUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class AddGroupActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private static final String TAG = "AddGroupActivity";
    /**
     * Holds this instance so the anonymous listeners and helper calls below can use it as their
     * Context.
     */
    private Activity activity = AddGroupActivity.this;
    private EditText edt_group_name;
    private TextView txt_save, txt_count, txt_new_album, txt_more;
    private ImageView img_cancel, img_profile, img_pic, menu_icon, img_camera, img_gallary, view_more, img_permission, img_share, img_delete;
    private RecyclerView rev_member;
    private ConstraintLayout cons_album, cons_serach, cons_member, cons_share, cons_download, cons_permission, cons_view_more;
    private List<MemberItem> memberItemList = new ArrayList<>();
    private MemberAdapter memberAdapter;
    /**
     * flag is true while the permission rows are collapsed: include() sets it and the permission
     * click handler clears it when expanding again.
     */
    private boolean flag = false, isFirstTime = false;
    private GroupDetailBean groupDetailBean;
    private View view_permisiion, view_download;
    /**
     * gallary records whether the last picker result carried a data Uri, which decides in
     * onImagePicked how the file path is resolved.
     */
    private boolean download, share, gallary = false;
    private SwitchCompat switch_download, switch_share;
    private ImagePicker imagePicker;
    /**
     * Permissions are kept as the strings "0" or "1", the form sent to the server and to
     * ShowMemberActivity; group_pic stays empty until an upload or group detail supplies a URL.
     */
    private String share_permission = "0", download_permission = "0", group_pic = "";
    /**
     * Static, so it is shared across instances and replaced by each upload run.
     */
    private static CloudBlobClient blobClient;
    /**
     * Feeds the member adapter, is passed to ShowMemberActivity, and its member ids form the
     * member array in the create request.
     */
    private ArrayList<MemberList> selected_memberList = new ArrayList<>();

    /**
     * A RESULT_OK coming back with this request code closes the screen in onActivityResult.
     */
    int requestCode_status = 112;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_group);

        init();
        initiliaize();
        setListner();
        setAdapter();
        // Only warns: input is not cut off, so every further change at 150 or more trimmed
        // characters shows the toast again.
        edt_group_name.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

                // Leading and trailing spaces are trimmed first, so they do not count toward the
                // 150.
                if (edt_group_name.getText().toString().trim().length() >= 150) {
                    new DialogToast(activity, "Add maximum character 150").show();
                }
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void afterTextChanged(Editable s) {
            }

        });


    }

    private void init() {
        // Sets a thread policy that flags no StrictMode thread violations for the main thread.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        cons_serach = (ConstraintLayout) findViewById(R.id.cons_serach);
        cons_album = (ConstraintLayout) findViewById(R.id.cons_album);
        img_cancel = (ImageView) findViewById(R.id.img_cancel);
        txt_count = (TextView) findViewById(R.id.txt_count);
        txt_new_album = (TextView) findViewById(R.id.txt_new_album);
        txt_save = (TextView) findViewById(R.id.txt_save);
        cons_album.setVisibility(View.VISIBLE);
        cons_serach.setVisibility(View.GONE);
        rev_member = (RecyclerView) findViewById(R.id.rev_member);
        img_profile = (ImageView) findViewById(R.id.img_profile);
        cons_member = (ConstraintLayout) findViewById(R.id.cons_member);
        img_pic = (ImageView) findViewById(R.id.img_pic);
        img_permission = (ImageView) findViewById(R.id.img_permission);
        cons_permission = (ConstraintLayout) findViewById(R.id.cons_permission);
        cons_download = (ConstraintLayout) findViewById(R.id.cons_download);
        cons_share = (ConstraintLayout) findViewById(R.id.cons_share);
        view_permisiion = (View) findViewById(R.id.view_permisiion);
        view_download = (View) findViewById(R.id.view_download);
        cons_view_more = (ConstraintLayout) findViewById(R.id.cons_view_more);
        txt_more = (TextView) findViewById(R.id.txt_more);
        switch_download = (SwitchCompat) findViewById(R.id.switch_download);
        switch_share = (SwitchCompat) findViewById(R.id.switch_share);
        edt_group_name = (EditText) findViewById(R.id.edt_group_name);
        // The field starts empty with the keyboard open, so the screen opens ready for typing a
        // name.
        edt_group_name.setText("");
        edt_group_name.setCursorVisible(true);
        Utils.openKeyboard(edt_group_name, activity);

        // Must run after the bindings above, since it hides the permission rows and switches; the
        // permission section therefore starts collapsed.
        include();
    }

    private void initiliaize() {
        rev_member.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
        txt_new_album.setText("New Group");
        txt_save.setText("Save");


    }

    private void setListner() {
        cons_member.setOnClickListener(this);
        img_cancel.setOnClickListener(this);
        txt_save.setOnClickListener(this);
        img_pic.setOnClickListener(this);
        img_permission.setOnClickListener(this);
        cons_view_more.setOnClickListener(this);
        cons_permission.setOnClickListener(this);
        switch_download.setOnCheckedChangeListener(this);
        switch_share.setOnCheckedChangeListener(this);
    }

    private void setAdapter() {
        // Called from onCreate and again from setGroupData; each call builds a new adapter over
        // selected_memberList.
        memberAdapter = new MemberAdapter(activity, selected_memberList,
                false, true, false, "0", "");
        rev_member.setAdapter(memberAdapter);

        // Case-insensitive sort by first name, so "alpha" comes before "Beta"; it runs after the
        // adapter is attached, reordering the list the adapter was given.
        Collections.sort(selected_memberList, (p1, p2) -> p1.firstName.compareToIgnoreCase(p2.firstName));
        // The view-more row appears only from ten members up: nine hides it, ten shows it.
        if (selected_memberList.size() < 10) {
            cons_view_more.setVisibility(View.GONE);
        } else {
            cons_view_more.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cons_member:
                // A group name is required before members can be picked, because the name, image
                // and permissions travel to ShowMemberActivity with the selection.
                if (edt_group_name.getText().toString().trim().equals("")) {
                    Dialogs_Custom.OkDialog(activity, getString(R.string.grup_name));
                } else {
                    Intent intent_view_more = new Intent(activity, ShowMemberActivity.class);
                    intent_view_more.putExtra("VIEW_MORE_MEMBER", "add_member");
                    intent_view_more.putExtra("selected_member_list", selected_memberList);
                    intent_view_more.putExtra("add", "0");
                    intent_view_more.putExtra("group_name", edt_group_name.getText().toString().trim());
                    intent_view_more.putExtra("group_image", group_pic);
                    intent_view_more.putExtra("download_permission", download_permission);
                    intent_view_more.putExtra("share_permission", share_permission);
                    // Request code 101 is matched in onActivityResult together with result code
                    // 102.
                    startActivityForResult(intent_view_more, 101);
                    AnimUtils.activityenterAnim(activity);
                }

                break;

            case R.id.cons_exit_group:
                // Opens the member screen in display mode and expects no result back.
                Intent intent_view_member = new Intent(activity, ShowMemberActivity.class);
                intent_view_member.putExtra("VIEW_MORE_MEMBER", "show_member");
                startActivity(intent_view_member);
                AnimUtils.activityenterAnim(activity);
                break;
            case R.id.img_pic:
                selectimage();
                break;
            case R.id.img_cancel:
                onBackPressed();
                break;
            case R.id.cons_permission:
            case R.id.img_permission:
                // Toggles the permission section: collapsed (flag true) expands and clears flag,
                // otherwise include() collapses it again.
                if (!flag) {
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


            case R.id.txt_save:
                // Save checks the trimmed name first, then that at least one member was picked;
                // the current user is added only inside createGroupApi, so they do not count here.
                if (edt_group_name.getText().toString().trim().equals("")) {
                    new DialogToast(activity, getString(R.string.grup_name)).show();
                } else {
                    if (selected_memberList.size() == 0) {
                        new DialogToast(activity, "Please add atleast one member to group").show();
                    } else {
                        createGroupApi();
                    }
                }
                break;

        }
    }

    @Override
    public void onBackPressed() {
        // Returns the same result code, 102, as a successful create.
        setResult(102);
        finish();
        AnimUtils.activityexitAnim(activity);
    }

    private void include() {

        img_permission.setImageDrawable(getResources().getDrawable(R.drawable.ic_back_sharp_arraow));
        cons_download.setVisibility(View.GONE);
        cons_share.setVisibility(View.GONE);
        view_permisiion.setVisibility(View.GONE);
        view_download.setVisibility(View.GONE);
        // Hides the view-more row only for an empty list; otherwise setAdapter's choice stands.
        if (selected_memberList.size() == 0) {
            cons_view_more.setVisibility(View.GONE);
        }
        flag = true;

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.switch_download:
                // Each switch updates its track tint and the matching "1"/"0" permission string
                // that createGroupApi sends.
                isFirstTime = false;
                changeSwitchCompact(isChecked, switch_download, "DOWNLOAD_PERMISSION");
                if (isChecked) {
                    download_permission = "1";
                } else {
                    download_permission = "0";
                }
                break;
            case R.id.switch_share:
                isFirstTime = false;
                changeSwitchCompact(isChecked, switch_share, "SHARE_PERMISSION");
                if (isChecked) {
                    share_permission = "1";
                } else {
                    share_permission = "0";
                }
                break;
        }

    }

    /**
     * Loads stored switch states from Pref; setChecked calls onCheckedChanged only when the state
     * actually changes, which also rewrites the permission strings to match.
     */
    private void checkSwitchCompactEnable() {
        download = Pref.getValue(activity, "DOWNLOAD_PERMISSION", false);
        share = Pref.getValue(activity, "SHARE_PERMISSION", false);

        setSwitchValue(switch_share, share);
        setSwitchValue(switch_download, download);
        isFirstTime = true;
    }

    /**
     * Track tint is set by hand: colorPrimary when on, text_grey when off.
     */
    private void setSwitchValue(SwitchCompat switchCompat, boolean value) {
        switchCompat.setChecked(value);
        if (value) {
            switchCompat.setTrackTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorPrimary)));
        } else {
            switchCompat.setTrackTintList(ColorStateList.valueOf(getResources().getColor(R.color.text_grey)));
        }
    }

    private void changeSwitchCompact(boolean isChecked, SwitchCompat switchCompat, String value) {
        if (isChecked) {
            switchCompat.setTrackTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorPrimary)));
        } else {
            switchCompat.setTrackTintList(ColorStateList.valueOf(getResources().getColor(R.color.text_grey)));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Branch order matters: any result code 112 reaches the second branch whatever the
        // request, so only request 101 with result 102 falls to the third.
        if (requestCode == requestCode_status && resultCode == RESULT_OK) {
            finish();
            super.onBackPressed();
            AnimUtils.activityexitAnim(activity);

        } else if (resultCode == 112) {
            // Passes 101 up to the caller and closes this screen as well.
            setResult(101);
            finish();
            AnimUtils.activityexitAnim(activity);
        } else if (requestCode == 101 && resultCode == 102) {
            setResult(101);
            finish();
            AnimUtils.activityexitAnim(activity);
        } else if (requestCode == 200 && resultCode == RESULT_OK && imagePicker != null) {
            if (data == null) {
                gallary = false;

            } else if (data.getData() != null) {
                gallary = true;
            }
            imagePicker.handleActivityResult(resultCode, requestCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results are forwarded only after selectimage has created a picker.
        if (imagePicker != null) {
            imagePicker.handlePermission(requestCode, grantResults);
        }
    }

    private void createGroupApi() {
        if (Utils.isOnline(activity)) {
            Utils.showProgress(activity);
            JSONObject params = new JSONObject();
            JSONObject mainObject = new JSONObject();
            JSONArray jsonArray = new JSONArray();
            // Member ids are followed by the current user's id as a string, so two picked members
            // give an array of three; a missing PREF_USERID gives "0".
            for (int i = 0; i < selected_memberList.size(); i++) {
                jsonArray.put(selected_memberList.get(i).member_id);
            }
            jsonArray.put(String.valueOf(Pref.getValue(activity, "PREF_USERID", 0)));


            try {
                params.put("user_id", String.valueOf(Pref.getValue(activity, "PREF_USERID", 0)));
                params.put("group_name", edt_group_name.getText().toString().trim());
                params.put("image", group_pic);
                params.put("download_permission", download_permission);
                params.put("share_permission", share_permission);
                params.put("member", jsonArray);
                // The whole parameter object is encrypted into one "data" field; if building or
                // encrypting throws, the stack trace is printed and the request is still sent with
                // whatever mainObject holds.
                String encoded = EncryptDecrypt.encrypt(params.toString().getBytes());
                mainObject.put("data", encoded);

            } catch (Exception e) {
                e.printStackTrace();
            }
            new CreateGroupAPI(activity, mainObject, responseListener).execute();
        } else {
            new DialogToast(activity, getString(R.string.internet_connection_problem)).show();
        }
    }

    /**
     * Shared by the create and group-detail calls; it hides the progress shown by the caller
     * before branching on the tag.
     */
    private ResponseListener responseListener = (tag, status, data) -> {
        Utils.hideProgress();
        if (tag.equals("TAG_CREATE_GROUP")) {
            if (status == Config.API_SUCCESS) {
                new DialogToast(activity, data).show();
                // Result 102 tells the caller the screen closed after the group was created.
                setResult(102);
                finish();
                AnimUtils.activityexitAnim(activity);
            } else {
                new DialogToast(activity, data).show();
            }

        } else if (tag.equals("TAG_GROUP_DETAIL")) {
            if (status == Config.API_SUCCESS) {
                Log.e(TAG, data.toString());
                // data here is cast to GroupDetailBean in setGroupData.
                setGroupData(data);
            } else {
                new DialogToast(activity, data).show();
            }
        }
    };

    /**
     * Copies the server's permissions and image URL into the shared fields that a later save would
     * send, and loads the image into the profile view.
     */
    private void setGroupData(Object data) {
        groupDetailBean = (GroupDetailBean) data;
        download_permission = groupDetailBean.download_permission;
        share_permission = groupDetailBean.share_permission;
        group_pic = groupDetailBean.group_image;

        String imgpath = group_pic;
        Glide.with(activity).load(groupDetailBean.group_image).into(img_profile);
        String temp = groupDetailBean.group_name;
        // Names of 20 or more characters are cut to 20 plus "...", so a 25-character name shows
        // its first 20 characters followed by "...".
        if (temp.length() >= 20) {
            String ans = temp.substring(0, 20) + "...";
            edt_group_name.setText(WordUtils.capitalize(ans));
        } else {
            edt_group_name.setText(WordUtils.capitalize(temp));
        }

        edt_group_name.setText(WordUtils.capitalize(groupDetailBean.group_name));
        // Switch states come from Pref rather than from the bean; the member list is then rebuilt.
        checkSwitchCompactEnable();
        setAdapter();
    }


    /**
     * Called from AddGroupImage.onPostExecute with the uploaded URL; storing it in group_pic makes
     * the next create request send it. Glide uses this activity, else the given context, else the
     * application context, and the progress started in onPreExecute is hidden here.
     */
    public void getBlobData(Context mcContext, String blob_image) {
        group_pic = blob_image;
        if (activity != null) {
            Glide.with(activity)
                    .load(blob_image)
                    .apply(new RequestOptions().placeholder(R.drawable.ic_add_group))
                    .into(img_profile);
        } else if (mcContext != null) {
            Glide.with(mcContext)
                    .load(blob_image)
                    .apply(new RequestOptions().placeholder(R.drawable.ic_add_group))
                    .into(img_profile);
        } else {
            Glide.with(getApplicationContext()).load(blob_image).apply(new RequestOptions().placeholder(R.drawable.ic_add_group))
                    .into(img_profile);
        }
        Utils.hideProgress();
    }

    /**
     * Sends user id and group id from Pref, both encrypted like the create request; the answer
     * arrives in the TAG_GROUP_DETAIL branch of responseListener.
     */
    private void getGroupDetail_API() {
        if (Utils.isOnline(activity)) {
            JSONObject params = new JSONObject();
            JSONObject mainObject = new JSONObject();
            try {

                params.put("user_id", String.valueOf(Pref.getValue(activity, "PREF_USERID", 0)));
                params.put("group_id", String.valueOf(Pref.getValue(activity, "PREF_GROUP_ID", 0)));
                String encoded = EncryptDecrypt.encrypt(params.toString().getBytes());
                mainObject.put("data", encoded);


            } catch (Exception e) {
                e.printStackTrace();
            }
            new GetGroupDetailAPI(activity, mainObject, responseListener).execute();
        } else {
            new DialogToast(activity, getString(R.string.internet_connection_problem)).show();
        }
    }


    /**
     * Each call replaces imagePicker, so later activity and permission results go to the newest
     * picker.
     */
    public void selectimage() {
        imagePicker = new ImagePicker(this, null, new OnImagePickedListener() {
            @Override
            public void onImagePicked(Uri uri) {

                // Shows the chosen picture at once, before the upload has finished.
                Glide.with(activity)
                        .load(uri)
                        .apply(new RequestOptions().placeholder(R.drawable.ic_add_group))
                        .into(img_profile);

                // Gallery picks resolve the content Uri to a file path through ImageFilePath;
                // other picks use the Uri's own path as the file path.
                if (gallary) {
                    new AddGroupImage(activity, ImageFilePath.getPath(activity, uri)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                } else {
                    new AddGroupImage(activity, uri.getPath()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }
        });

        imagePicker.choosePicture(true);
    }


    //    ************************ Add Group Image to Blob ************************
    public class AddGroupImage extends AsyncTask<String, Void, Void> {
        /**
         * Shadows the outer activity field; inside the task it is the Context given to the
         * constructor.
         */
        private Context activity;
        private String background_pic;
        private String mImageUri;
        /**
         * Stays empty unless the upload completes; onPostExecute uses that to choose between
         * success and failure.
         */
        String blob_url = "";
        String containerName;


        private AddGroupImage(Context context, String mImageUri) {
            this.activity = context;
            this.mImageUri = mImageUri;

            // The container name is cached in Pref, so after the first upload later uploads reuse
            // the same container.
            containerName = Pref.getValue(activity, "GROUP_CONTAINER_NAME", "");
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress is hidden by getBlobData on success or by onPostExecute on failure.
            Utils.showProgress(activity);
        }

        @SuppressLint("LongLogTag")
        @Override
        protected Void doInBackground(String... parms) {
            try {
                // The first upload makes a name from the prefix and a random UUID and saves it, so
                // later uploads reuse it.
                if (containerName.equals("")) {
                    containerName = "fotodustgroup" + UUID.randomUUID();
                    Pref.setValue(activity, "GROUP_CONTAINER_NAME", containerName);
                }
                String storageConnectionString = Config.storageConnectionString;

                // Builds a blob client from the configured connection string, makes sure the
                // container exists, and sets BLOB public access so each blob's URL can be read
                // without credentials, which lets Glide load it.
                CloudStorageAccount storageAccount = CloudStorageAccount.parse(storageConnectionString);
                blobClient = storageAccount.createCloudBlobClient();

                CloudBlobContainer container = blobClient.getContainerReference(containerName);
                // Create the container if it does not exist.
                container.createIfNotExists();
                BlobContainerPermissions blobContainerPermissions = new BlobContainerPermissions();
                blobContainerPermissions.setPublicAccess(BlobContainerPublicAccessType.BLOB);
                container.uploadPermissions(blobContainerPermissions);

                final File image = new File(mImageUri);
                // The file name is used as the blob name.
                CloudBlockBlob cloudBlockBlob;
                // The local file name becomes the blob name, so uploading another file with the
                // same name reuses that blob name in the container.
                String fileName = image.getName();
                // Upload Image to Azure
                cloudBlockBlob = container.getBlockBlobReference(fileName);
                cloudBlockBlob.uploadFromFile(image.toString());

                // A fresh reference to the same blob supplies the URL that becomes blob_url.
                CloudBlockBlob getUrl = container.getBlockBlobReference(fileName);
                Utils.setLog("BlobFile", getUrl.getUri().toString());
                if (getUrl.getName().equals(fileName)) {
                    blob_url = getUrl.getUri().toString();
                }

            } catch (FileNotFoundException fileNotFoundException) {
                Utils.setLog(TAG, fileNotFoundException.toString());
                fileNotFoundException.printStackTrace();


            } catch (URISyntaxException | IOException | InvalidKeyException e) {
                e.printStackTrace();
                Utils.setLog(TAG, e.toString());
            } catch (StorageException e) {
                Utils.setLog(TAG, e.toString() + e.getErrorCode());
                e.getErrorCode();
                e.printStackTrace();
            }
            return null;

        }


        @Override
        protected void onPostExecute(Void img_blob_file) {
            super.onPostExecute(img_blob_file);
            // A non-empty URL goes to getBlobData; anything else hides the progress and asks the
            // user to try again.
            if (!blob_url.equals("") && blob_url != null) {
                getBlobData(activity, blob_url);
            } else {
                Utils.hideProgress();
                new DialogToast(AddGroupActivity.this, "Image upload failed, please try again").show();
            }
        }

    }
}
