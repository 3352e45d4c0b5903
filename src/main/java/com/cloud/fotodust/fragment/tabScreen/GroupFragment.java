/*
 * Runs the groups tab: a horizontal strip of the user's groups and a vertical feed of group posts,
 * both fetched from the backend with encrypted JSON requests. All results come back through one
 * shared responseListener that branches on a tag string. The search box filters both adapters.
 * Tapping a group the user administers enters a selection mode: the home navigation bar is hidden
 * and a bottom bar appears whose delete action calls the delete/exit API, after which the group's
 * image blob is removed from Azure storage. State is shared with HomeScreenActivity through its
 * static navigationView, badgeDrawable and flags, and with other screens through Pref keys written
 * just before each launch or request.
 */
package com.cloud.fotodust.fragment.tabScreen;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cloud.fotodust.AesAlgo.EncryptDecrypt;
import com.cloud.fotodust.R;
import com.cloud.fotodust.activity.group.AddGroupActivity;
import com.cloud.fotodust.activity.group.CommentActivity;
import com.cloud.fotodust.activity.group.CreatePostActivity;
import com.cloud.fotodust.activity.group.RequestJoinActivity;
import com.cloud.fotodust.activity.group.ShowGroupDetailActivity;
import com.cloud.fotodust.activity.group.ShowPostImageSliderActivity;
import com.cloud.fotodust.activity.group.ShowShareGroupList;
import com.cloud.fotodust.activity.homeScreen.HomeScreenActivity;
import com.cloud.fotodust.adapter.homescreen.group.GroupListAdapter;
import com.cloud.fotodust.adapter.homescreen.group.GroupPostAdapterNew;
import com.cloud.fotodust.api.CreateLikeAPI;
import com.cloud.fotodust.api.DeleteExitGroupAPI;
import com.cloud.fotodust.api.DeleteGroupPostAPI;
import com.cloud.fotodust.api.GetGroupLstAPI;
import com.cloud.fotodust.api.GetGroupPostLstAPI;
import com.cloud.fotodust.backend.ResponseListener;
import com.cloud.fotodust.bean.GroupPostBean;
import com.cloud.fotodust.bean.homeScreen.group.GroupListBean;
import com.cloud.fotodust.dialog.DialogToast;
import com.cloud.fotodust.fragment.BaseFragment;
import com.cloud.fotodust.listner.Click;
import com.cloud.fotodust.ui.Config;
import com.cloud.fotodust.ui.Pref;
import com.cloud.fotodust.ui.Utils;
import com.cloud.fotodust.util.AnimUtils;
import com.google.gson.Gson;
import com.microsoft.azure.storage.CloudStorageAccount;
import com.microsoft.azure.storage.StorageException;
import com.microsoft.azure.storage.blob.BlobContainerPermissions;
import com.microsoft.azure.storage.blob.BlobContainerPublicAccessType;
import com.microsoft.azure.storage.blob.CloudBlobClient;
import com.microsoft.azure.storage.blob.CloudBlobContainer;
import com.microsoft.azure.storage.blob.CloudBlockBlob;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.security.InvalidKeyException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so that the header and bottom-bar views registered in setListner
 * all go through the one onClick switch below.
 */
public class GroupFragment extends BaseFragment implements View.OnClickListener {
    private View rootView;
    private Activity activity;
    /**
     * Static, so one client is shared by every instance; it is rebuilt from the connection string
     * on each deleteGroupImage run.
     */
    private static CloudBlobClient blobClient = null;
    private View view, more_item;
    public static final String TAG = "GroupFragment";
    private EditText txt_search;
    /**
     * True while the selection/action-bar mode is active. The back key and the menu icon branch on
     * it, and bottomClear, updateUI and onResume reset it. It is static, so its value outlives a
     * single fragment instance.
     */
    public static boolean menuFlag = false;
    private TextView txt_new_group, txt_request, txt_Group, txt_more_count, txt_no_group_list, txt_no_group_list_data;
    private ConstraintLayout cons_serach, cons_album;
    private ImageView menu_icon, img_gallary, img_share, img_download, img_camera, img_delete, img_bottom_cancel, group_fab;
    /**
     * Reassigned to the list object delivered by TAG_GET_GROUP_LIST rather than refilled, so an
     * adapter sees the new data only after setGroupAdapter builds a fresh one.
     */
    private ArrayList<GroupListBean> groupListBeanArrayList = new ArrayList<>();
    /**
     * Replaced in the same way by TAG_POST_GROUP_LIST. Posts with no images are pruned from it
     * before the feed adapter is built.
     */
    ArrayList<GroupPostBean> groupPostBeanArrayList = new ArrayList<>();
    private RecyclerView rev_gorup_list, rev_group_item;
    private GroupListAdapter groupListAdapter;
    GroupPostAdapterNew groupPostAdapterNew;
    /**
     * countGroup only ever holds 0 or 1, set by the countGroup method and displayed by
     * countAllImage.
     */
    private int countGroup = 0, countItem = 0;
    private ImageView search_back_icon;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // firstVisit is set below so that the onResume that follows creation does not fetch the
        // groups again, because both lists are requested here.
        rootView = inflater.inflate(R.layout.group_fragment, container, false);
        activity = getActivity();
        firstVisit = true;
        // Stores the display width in pixels under PREF_WIDTH for code that reads it later.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;
        Pref.setValue(activity, "PREF_WIDTH", width);
        // init must run first: setListner and setRecyclerview use the views it looks up. Both
        // fetches below need the RecyclerViews to exist before any response arrives.
        init();
        setListner();
        setRecyclerview();
        // On the very first run PREF_GROUP_LOADER is false, so loader "0" shows a progress dialog,
        // and getGroupListAPI then stores true. Every later creation fetches silently with "1".
        if (Pref.getValue(activity, "PREF_GROUP_LOADER", false)) {
            getGroupListAPI("1");
            getPostGroupAPI("1");
        } else {
            getGroupListAPI("0");
            getPostGroupAPI("0");
        }

        txt_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each adapter is created only when its list was non-empty, so these size checks
                // keep filter calls off an adapter that was never built.
                if (groupPostBeanArrayList.size() != 0) {
                    groupPostAdapterNew.getFilter().filter(s);
                }
                if (groupListBeanArrayList.size() != 0) {
                    groupListAdapter.getFilter().filter(s);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {

        // Every branch, including the final else, calls callApi. Any result from AddGroupActivity
        // (101) or from the detail, comment, slider or create-post screens (1001) therefore
        // reloads both lists without a progress dialog.
        if (requestCode == 101 && resultCode == 102) {
            callApi();
        }else if (requestCode == 1001 && resultCode == 1002) {
            callApi();
        }else if (requestCode == 1001 && resultCode == 1001) {
            callApi();
        }else{
            callApi();
        }
    }

    /**
     * Loader "1" skips the progress dialog and leaves PREF_GROUP_LOADER untouched.
     */
    private void callApi() {
        getGroupListAPI("1");
        getPostGroupAPI("1");
    }

    //save group list and group posts
    @Override
    public void onDestroy() {
        // Clears the flag that init set. Both lists are then written to Pref as Gson JSON under
        // PREF_GROUP_LIST and PREF_GROUP_POST, holding whatever was last received, including posts
        // already pruned for having no images.
        super.onDestroy();
        HomeScreenActivity.isGroupFragmentLoaded = false;
        Gson gson = new Gson();
        String jsonGroupList = gson.toJson(groupListBeanArrayList);
        String jsonGroupPostList = gson.toJson(groupPostBeanArrayList);
        Pref.setValue(getActivity(), "PREF_GROUP_LIST", jsonGroupList);
        Pref.setValue(getActivity(), "PREF_GROUP_POST", jsonGroupPostList);
    }

    //initialization
    private void init() {
        // The header layout is shared with other screens. Here it is switched to search mode:
        // album bar gone, search box shown with the group hint, menu icon invisible but still
        // clickable.
        cons_serach = rootView.findViewById(R.id.cons_serach);
        cons_album = rootView.findViewById(R.id.cons_album);
        menu_icon = rootView.findViewById(R.id.menu_icon);
        txt_search = rootView.findViewById(R.id.txt_search);
        cons_album.setVisibility(View.GONE);
        cons_serach.setVisibility(View.VISIBLE);
        menu_icon.setVisibility(View.INVISIBLE);
        txt_search.setVisibility(View.VISIBLE);
        txt_search.setHint(R.string.search_group_name);

        // more_item is the bottom action bar. Of its actions, only delete is made visible on this
        // screen.
        more_item = rootView.findViewById(R.id.more_item);
        txt_more_count = rootView.findViewById(R.id.txt_more_count);
        img_delete = rootView.findViewById(R.id.img_delete);
        img_bottom_cancel = rootView.findViewById(R.id.img_bottom_cancel);
        img_gallary = rootView.findViewById(R.id.img_album);
        img_share = rootView.findViewById(R.id.img_share);
        img_camera = rootView.findViewById(R.id.img_camera);
        img_download = rootView.findViewById(R.id.img_download);
        view = rootView.findViewById(R.id.view);
        img_camera.setVisibility(View.GONE);
        img_gallary.setVisibility(View.GONE);
        img_share.setVisibility(View.GONE);
        img_delete.setVisibility(View.VISIBLE);
        img_download.setVisibility(View.GONE);

        rev_group_item = rootView.findViewById(R.id.rev_group_item);
        rev_gorup_list = rootView.findViewById(R.id.rev_gorup_list);
        txt_Group = rootView.findViewById(R.id.txt_Group);
        txt_new_group = rootView.findViewById(R.id.txt_new_group);
        txt_request = rootView.findViewById(R.id.txt_request);
        txt_no_group_list = rootView.findViewById(R.id.txt_no_group_list);
        txt_no_group_list_data = rootView.findViewById(R.id.txt_no_group_list_data);
        group_fab = rootView.findViewById(R.id.group_fab);

        // The root view takes focus so that its key listener receives the hardware BACK key.
        rootView.setFocusableInTouchMode(true);
        rootView.requestFocus();
        rootView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // BACK in selection mode leaves that mode through bottomClear. Otherwise it is
                // passed to the activity's onBackPressed. It returns true in both cases so the key
                // is not handled again; any other key returns false.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (menuFlag) {
                        HomeScreenActivity.isGroupAvailable = true;
                        bottomClear();
                    }else{
                        getActivity().onBackPressed();
                    }
                    return true;
                } else {
                    return false;
                }
            }
        });
        // Set last, once all views are wired; onDestroy clears it.
        HomeScreenActivity.isGroupFragmentLoaded = true;
    }

    // setlistner for item
    private void setListner() {
        // Every listener targets this fragment, so onClick tells the views apart by id.
        txt_new_group.setOnClickListener(this);
        menu_icon.setOnClickListener(this);
        img_bottom_cancel.setOnClickListener(this);
        img_delete.setOnClickListener(this);
        img_camera.setOnClickListener(this);
        img_share.setOnClickListener(this);
        img_gallary.setOnClickListener(this);
        txt_request.setOnClickListener(this);
        group_fab.setOnClickListener(this);
    }

    //setrecyclerview
    private void setRecyclerview() {
        // The group strip scrolls horizontally and the post feed vertically.
        rev_gorup_list.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        rev_group_item.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
    }

    // set groupitem adapter
    private void setGroupItemAdapter() {
        // An empty list only hides the feed and keeps any previous adapter attached. Otherwise a
        // new adapter is built on the current list and wired to postClick, and lastSize records
        // how many posts are shown.
        if (groupPostBeanArrayList.size() == 0) {
            rev_group_item.setVisibility(View.GONE);
        } else {
            rev_group_item.setVisibility(View.VISIBLE);
            lastSize = groupPostBeanArrayList.size();
            groupPostAdapterNew = new GroupPostAdapterNew(activity, groupPostBeanArrayList, postClick);
            rev_group_item.setAdapter(groupPostAdapterNew);
            rev_group_item.setNestedScrollingEnabled(false);
        }
    }
        //set grouplist adapter
        private void setGroupAdapter () {
            // Collections.sort is stable, so the last sort decides first: unread_post descending,
            // ties by name ignoring case, remaining ties by group_id descending. For example, A(id
            // 5, unread 0), b(id 3, unread 2) and a(id 9, unread 0) end up ordered b, a, A.
            Collections.sort(groupListBeanArrayList, (o1, o2) -> Integer.compare(o2.group_id, (o1.group_id)));
            Collections.sort(groupListBeanArrayList, (o1, o2) -> (o1.name).compareToIgnoreCase(o2.name));
            Collections.sort(groupListBeanArrayList, (o1, o2) -> Integer.compare(o2.unread_post, (o1.unread_post)));
            // A fresh adapter is built on each call because the list field may have been
            // reassigned to a new object.
            groupListAdapter = new GroupListAdapter(activity, groupListBeanArrayList, click);
            rev_gorup_list.setAdapter(groupListAdapter);
            rev_gorup_list.setNestedScrollingEnabled(false);
        }

        //click of group list item: selection and detail
        private Click click = (position, data, clickTag) -> {
            // Single and long clicks behave the same: only when admin_id equals PREF_USERID
            // (default 0) is the group selected. Its id goes to PREF_GROUP_ID for
            // deleteOrExitGroupApi and its image URL to group_url for blob deletion, then
            // setGroupListEnabled toggles it and updateUI refreshes the bar.
            GroupListBean groupListBean = (GroupListBean) data;
            switch (clickTag) {
                case "group_list_single_click":
                    if (groupListBean.admin_id == Pref.getValue(activity, "PREF_USERID", 0)) {
                        Pref.setValue(activity, "PREF_GROUP_ID", groupListBean.group_id);
                        group_url = groupListBean.image;
                        setGroupListEnabled(groupListBean);
                        updateUI();
                    } else {
                        new DialogToast(activity, "Only admin delete group").show();
                    }
                    break;
                case "group_list_long_click":
                    if (groupListBean.admin_id == Pref.getValue(activity, "PREF_USERID", 0)) {
                        Pref.setValue(activity, "PREF_GROUP_ID", groupListBean.group_id);
                        group_url = groupListBean.image;
                        setGroupListEnabled(groupListBean);
                        updateUI();
                    } else {
                        new DialogToast(activity, "Only admin delete group").show();
                    }
                    break;
                // The detail screen is started for result 1001, so coming back reloads both lists
                // through onActivityResult.
                case "group_list_detail":
                    Pref.setValue(activity, "PREF_GROUP_ID", groupListBean.group_id);
                    Pref.setValue(activity, "PREF_GROUP_NAME", groupListBean.name);
                    Pref.setValue(activity, "PREF_GROUP_IMAGE", groupListBean.image);
                    startActivityForResult(new Intent(activity, ShowGroupDetailActivity.class), 1001);
                    AnimUtils.activityenterAnim(activity);
                    break;
            }
        };

        //group item click
        private Click postClick = (pos, data, clickTag) -> {
            // Each case casts data to GroupPostBean only inside its own branch, so an unknown tag
            // never casts.
            switch (clickTag) {
                // The like state is flipped locally at once and the request is sent afterwards;
                // see setGroupPostListLike.
                case "show_like":
                    GroupPostBean groupPostBean = (GroupPostBean) data;
                    setGroupPostListLike(groupPostBean);
                    break;
                case "show_comment":
                    GroupPostBean groupPostCommentBean = (GroupPostBean) data;
                    // Group, post and admin ids go through Pref; the poster's names and picture go
                    // as extras.
                    Pref.setValue(activity, "PREF_GROUP_ID", groupPostCommentBean.group_id);
                    Pref.setValue(activity, "PREF_POST_ID", groupPostCommentBean.post_id);
                    Pref.setValue(activity, "PREF_ADMIN_ID", groupPostCommentBean.admin_id);
                    Intent intent = new Intent(activity, CommentActivity.class);
                    intent.putExtra("POST_FIRST_NAME", groupPostCommentBean.firstName);
                    intent.putExtra("POST_LAST_NAME", groupPostCommentBean.lastName);
                    intent.putExtra("IMAGE", groupPostCommentBean.profile_pic);
                    AnimUtils.activityenterAnim(activity);
                    startActivityForResult(intent, 1001);
                    break;
                // Started with startActivity rather than for a result, so returning from the share
                // list does not trigger onActivityResult. Only the onResume reload of groups
                // follows.
                case "show_share_post":
                    GroupPostBean groupPostShareBean = (GroupPostBean) data;
                    Pref.setValue(activity, "PREF_GROUP_ID", groupPostShareBean.group_id);
                    Intent group = new Intent(activity, ShowShareGroupList.class);
                    group.putExtra("group", true);
                    group.putExtra("SHARE", true);
                    group.putExtra("SHARE_IMAGE", groupPostShareBean.postImageBeanArrayList);
                    activity.startActivity(group);
                    AnimUtils.activityenterAnim(activity);
                    break;
                // The post's user id and its share and download permissions go with the image
                // list, so the slider receives them for that one post.
                case "group_post_list_detail":
                    GroupPostBean groupImageList = (GroupPostBean) data;
                    Pref.setValue(activity, "PREF_GROUP_ID", groupImageList.group_id);
                    Pref.setValue(activity, "PREF_POST_ID", groupImageList.post_id);
                    Pref.setValue(activity, "PREF_ADMIN_ID", groupImageList.admin_id);
                    Pref.setValue(activity, "PREF_POST_USER_ID", groupImageList.user_id);
                    Intent imageIntent = new Intent(activity, ShowPostImageSliderActivity.class);
                    imageIntent.putExtra("POST_LIST_DATA", groupImageList.postImageBeanArrayList);
                    imageIntent.putExtra("DOWNLOAD_PERMISSION", groupImageList.download_permission);
                    imageIntent.putExtra("SHARE_PERMISSION", groupImageList.share_permission);
                    startActivityForResult(imageIntent, 1001);
                    AnimUtils.activityenterAnim(activity);
                    break;
                // This path fills PREF_GROUP_IMAGE from the post's profile_pic rather than from a
                // group image.
                case "group_post_show_detail":
                    GroupPostBean post_show_detail = (GroupPostBean) data;
                    Pref.setValue(activity, "PREF_GROUP_ID", post_show_detail.group_id);
                    Pref.setValue(activity, "PREF_GROUP_NAME", post_show_detail.group_name);
                    Pref.setValue(activity, "PREF_GROUP_IMAGE", post_show_detail.profile_pic);
                    startActivityForResult(new Intent(activity, ShowGroupDetailActivity.class), 1001);
                    AnimUtils.activityenterAnim(activity);
                    break;
                case "pop_up_delete":
                    final GroupPostBean groupPostBeanDelete = (GroupPostBean) data;
                    // Position 0 of the dialog is the confirm choice. The post is removed locally
                    // right after the request is sent, without waiting for the reply; a failed
                    // TAG_DELETE_POST reply reloads the feed. notifyItemRemoved uses pos, the
                    // adapter position captured when the menu was opened.
                    Utils.alertDialog(activity, getString(R.string.post), new Click() {
                        @Override
                        public void onClick(int position, Object object, String clickTag) {
                            if (position == 0) {
                                deletePostApi(groupPostBeanDelete.post_id);
                                groupPostBeanArrayList.remove(groupPostBeanDelete);
                                groupPostAdapterNew.notifyItemRemoved(pos);
                                lastSize = groupPostBeanArrayList.size();

                            }
                        }
                    });
                    break;
            }
        };
        /**
         * Number of posts last shown. It is set when the feed adapter is built and after a delete.
         */
        int lastSize = 0;

        //bottom item 
        private void callBottomBar () {
            // Enters selection mode with the bottom bar enabled and its overlay view hidden, and
            // sets menuFlag so that BACK leaves the mode.
            HomeScreenActivity.navigationView.setVisibility(View.GONE);
            Utils.visibleInvisibleView(view, View.GONE);
            Utils.visibleInvisibleView(more_item, View.VISIBLE);
            Utils.enableDisableView(more_item, true);
            menuFlag = true;
        }

        //response listner
        private ResponseListener responseListener = new ResponseListener() {
            // The progress dialog is hidden first on every reply, whatever the tag. Non-success
            // replies pass the response object straight to a DialogToast.
            @Override
            public void onResponse(String tag, int status, Object response) {
                Utils.hideProgress();
                switch (tag) {
                    case "TAG_GET_GROUP_LIST":
                        if (status == Config.API_SUCCESS) {
                            Log.e(TAG, response.toString());

                            // The badge is fetched, or created, on the navigation item user_tab,
                            // and is updated from the new list below.
                            groupListBeanArrayList.clear();
                            MenuItem menuItem = HomeScreenActivity.navigationView.getMenu().findItem(R.id.user_tab);
                            int homeTab = menuItem.getItemId();
                            HomeScreenActivity.badgeDrawable = HomeScreenActivity.navigationView.getOrCreateBadge(homeTab);

                            // The badge shows the sum of unread_post over all groups. For example,
                            // counts 2, 0 and 3 give a badge of 5; a sum of 0, or an empty or null
                            // list, hides it.
                            groupListBeanArrayList = (ArrayList<GroupListBean>) response;
                            if(groupListBeanArrayList!=null && groupListBeanArrayList.size()>0){
                                int count = 0;
                                for(GroupListBean groupListBean : groupListBeanArrayList){
                                    count = count+groupListBean.unread_post;
                                }
                                if(count == 0){
                                    HomeScreenActivity.badgeDrawable.setVisible(false);
                                }else{
                                    HomeScreenActivity.badgeDrawable.setVisible(true);
                                    HomeScreenActivity.badgeDrawable.setNumber(count);
                                    HomeScreenActivity.badgeDrawable.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                                }
                                // With groups present, the strip and the new-post button are
                                // shown. The empty branch hides the button as well, so posts
                                // cannot be created from here without a group.
                                rev_gorup_list.setVisibility(View.VISIBLE);
                                txt_no_group_list.setVisibility(View.GONE);
                                txt_no_group_list_data.setVisibility(View.GONE);
                                group_fab.setVisibility(View.VISIBLE);
                                setGroupAdapter();
                            }else{
                                HomeScreenActivity.badgeDrawable.setVisible(false);
                                group_fab.setVisibility(View.GONE);
                                txt_no_group_list.setVisibility(View.VISIBLE);
                                txt_no_group_list_data.setVisibility(View.VISIBLE);
                                rev_gorup_list.setVisibility(View.GONE);
                            }
                        } else {
                            new DialogToast(activity, response).show();
                        }
                        break;
                    case "TAG_POST_GROUP_LIST":
                        if (status == Config.API_SUCCESS) {
                            Log.e(TAG, response.toString());
                            // The old list is cleared, then the field is pointed at the response
                            // list.
                            groupPostBeanArrayList.clear();
                            groupPostBeanArrayList = (ArrayList<GroupPostBean>) response;
                            if (groupPostBeanArrayList != null && groupPostBeanArrayList.size() > 0) {
                                // Iterator.remove lets posts with an empty image list be dropped
                                // during the loop without a ConcurrentModificationException. For
                                // example, three posts, one without images, leave two in the feed.
                                // If all are dropped, setGroupItemAdapter hides the feed.
                                for (Iterator<GroupPostBean> iterator = groupPostBeanArrayList.iterator(); iterator.hasNext();) {
                                    GroupPostBean group = iterator.next();
                                    if (group.postImageBeanArrayList.size() == 0){
                                        iterator.remove();
                                    }
                                }
                                setGroupItemAdapter();
                            } else {
                                rev_group_item.setVisibility(View.GONE);
                            }
                        } else {
                            new DialogToast(activity, response).show();
                        }
                        break;
                    // The post's like state and count were already changed locally in
                    // setGroupPostListLike before the request went out.
                    case "TAG_LIKE_POST":
                        // the like result needs no handling
                        break;
                    case "TAG_DELETE_POST":
                        // On success the post is already gone from the list, so only lastSize is
                        // synced. On failure the feed is reloaded so the locally removed post
                        // comes back.
                        if (status == Config.API_SUCCESS) {
                            Log.e(TAG, response.toString());
                            lastSize = groupPostBeanArrayList.size();
                        } else {
                            new DialogToast(activity, response).show();
                            getPostGroupAPI("1");
                        }
                        break;

                    case "TAG_EXIT_GROUP":
                        // On success the selection is cleared, the groups are reloaded silently,
                        // and the selected group's image blob is deleted in the background, unless
                        // group_url is empty.
                        if (status == Config.API_SUCCESS) {
                            new DialogToast(activity, response).show();
                            bottomClear();
                            getGroupListAPI("1");
                            if(!group_url.equalsIgnoreCase("")){
                                new deleteGroupImage(group_url).execute();
                            }
                            Log.e(TAG, response.toString());
                        } else {
                            new DialogToast(activity, response).show();
                        }
                        break;
                }
            }
        };

        //save instance state
        @Override
        public void onSaveInstanceState (@NonNull Bundle outState){
            // Saves nothing extra; the lists are persisted in onDestroy instead.
            super.onSaveInstanceState(outState);
        }

        //click of the button
        @Override
        public void onClick (View v){
            // Every screen launched here for a result uses 101 or 1001, and onActivityResult
            // reloads both lists for either.
            switch (v.getId()) {
                case R.id.txt_new_group:
                    startActivityForResult(new Intent(activity, AddGroupActivity.class),101);
                    AnimUtils.activityenterAnim(activity);
                    break;
                case R.id.group_fab:
                    // The keyboard is hidden before CreatePostActivity opens, and the extra tells
                    // that screen it was opened from this fragment.
                    Utils.hideKeyboard(activity);
                    Intent intent = new Intent(activity, CreatePostActivity.class);
                    intent.putExtra("from_group_fragment", true);
                    startActivityForResult(intent, 1001);
                    AnimUtils.activityenterAnim(activity);
                    break;
                case R.id.menu_icon:
                    // Leaving the mode restores the navigation bar and clears isEnabled and
                    // isSelected on every group. Entering it shows the bar disabled, with its
                    // overlay view visible, and marks every group enabled (selectable) without
                    // selecting any.
                    if (menuFlag) {
                        Utils.visibleInvisibleView(HomeScreenActivity.navigationView, View.VISIBLE);
                        Utils.visibleInvisibleView(more_item, View.GONE);
                        if(groupListBeanArrayList!=null && groupListBeanArrayList.size()>0){
                            for (GroupListBean bean : groupListBeanArrayList) {
                                bean.isEnabled = false;
                                bean.isSelected = false;
                            }
                            if (groupListAdapter != null) {
                                groupListAdapter.notifyDataSetChanged();
                            }
                        }
                        menuFlag = false;
                    } else {
                        Utils.visibleInvisibleView(HomeScreenActivity.navigationView, View.GONE);
                        Utils.visibleInvisibleView(more_item, View.VISIBLE);
                        Utils.visibleInvisibleView(view, View.VISIBLE);
                        Utils.enableDisableView(more_item, false);
                        if(groupListBeanArrayList!=null && groupListBeanArrayList.size()>0){
                            for (GroupListBean bean : groupListBeanArrayList) {
                                bean.isEnabled = true;
                            }
                            if (groupListAdapter != null) {
                                groupListAdapter.notifyDataSetChanged();
                            }
                        }
                        menuFlag = true;

                    }
                    break;
                case R.id.img_bottom_cancel:
                    bottomClear();
                    break;
                case R.id.img_delete:
                    // Position 0 confirms. deleteOrExitGroupApi reads the group id from
                    // PREF_GROUP_ID, which was written when the group was selected.
                    Utils.alertDialog(activity, "Are you sure want to delete group?", new Click() {
                        @Override
                        public void onClick(int position, Object object, String clickTag) {
                            if (position == 0) {
                                deleteOrExitGroupApi();
                            }
                        }
                    });
                    break;
                case R.id.img_share:
                    // This share intent carries only the SHARE flag, with no group id or image
                    // list.
                    Intent group = new Intent(activity, ShowShareGroupList.class);
                    group.putExtra("SHARE", true);
                    activity.startActivity(group);
                    AnimUtils.activityenterAnim(activity);
                    break;
                case R.id.txt_request:
                    Intent requestJoin = new Intent(activity, RequestJoinActivity.class);
                    // Started through the activity, so the result goes to the activity's
                    // onActivityResult and not to this fragment's.
                    activity.startActivityForResult(requestJoin,101);
                    AnimUtils.activityenterAnim(activity);
                    break;
            }
        }

        //clear the bottom action
        private void bottomClear () {
            // Leaves selection mode: navigation shown, bottom bar hidden, every group deselected
            // and disabled, adapter refreshed, menuFlag cleared.
            Utils.visibleInvisibleView(HomeScreenActivity.navigationView, View.VISIBLE);
            Utils.visibleInvisibleView(more_item, View.GONE);
            if(groupListBeanArrayList!=null && groupListBeanArrayList.size()>0){
                for (GroupListBean bean : groupListBeanArrayList) {
                    bean.isEnabled = false;
                    bean.isSelected = false;
                }
                if (groupListAdapter != null) {
                    groupListAdapter.notifyDataSetChanged();
                }
            }
            menuFlag = false;
        }

        private int countGroup (Object data, String selected){

            // "true" maps to 1 and "false" to 0; any other string keeps the previous value.
            // countAllImage then refreshes the label.
            if (selected.equals("true")) {
                countGroup = 1;

            } else if (selected.equals("false")) {
                countGroup = 0;
            }

            countAllImage();
            return countGroup;
        }

        private void countAllImage () {

            // A count of 0 shows the overlay view, disables the bar and blanks the label;
            // otherwise the label shows the number.
            if (countGroup == 0) {
                Utils.visibleInvisibleView(view, View.VISIBLE);
                Utils.enableDisableView(more_item, false);
                txt_more_count.setVisibility(View.INVISIBLE);
                txt_more_count.setText("");
            } else {
                txt_more_count.setVisibility(View.VISIBLE);
                txt_more_count.setText(String.valueOf(countGroup));
            }
        }

        /**
         * True only between onCreateView and the first onResume.
         */
        private boolean firstVisit = false;

        @Override
        public void onResume () {
            // Clearing the search text fires the TextWatcher, which resets both filters. The first
            // resume after creation only resets menuFlag, because onCreateView already fetched.
            // Later resumes leave selection mode and reload only the groups, silently; the post
            // feed is not refetched here.
            super.onResume();
            txt_search.setText("");
            if (firstVisit) {
                firstVisit = false;
                menuFlag = false;
            } else {
                Utils.visibleInvisibleView(HomeScreenActivity.navigationView, View.VISIBLE);
                Utils.visibleInvisibleView(more_item, View.GONE);
                getGroupListAPI("1");
                if(groupListBeanArrayList!=null && groupListBeanArrayList.size()>0){
                    for (GroupListBean bean : groupListBeanArrayList) {
                        bean.isEnabled = false;
                        bean.isSelected = false;
                    }
                    if (groupListAdapter != null) {
                        groupListAdapter.notifyDataSetChanged();
                    }
                }
                menuFlag = false;
            }
        }

        //list isenable
        private void setGroupListEnabled (GroupListBean groupListBean){
            // The tapped group's selection is toggled and all others are deselected, so at most
            // one group is ever selected; every group is marked enabled. Tapping the same group
            // twice selects and then deselects it, after which updateUI sees 0 and leaves the
            // mode.
            if(groupListBeanArrayList!=null && groupListBeanArrayList.size()>0){
                for (GroupListBean bean : groupListBeanArrayList) {
                    if (bean.group_id == groupListBean.group_id) {
                        bean.isSelected = !bean.isSelected;
                    } else {
                        bean.isSelected = false;
                    }
                    bean.isEnabled = true;
                }
                menuFlag = true;
                if (groupListAdapter != null)
                    groupListAdapter.notifyDataSetChanged();
            }

        }

        //isselected
        private void setGroupListSelected (GroupListBean groupListBean){
            // The same single-selection toggle, but it neither enables the groups nor sets
            // menuFlag.
            if(groupListBeanArrayList!=null && groupListBeanArrayList.size()>0){
                for (GroupListBean bean : groupListBeanArrayList) {
                    if (bean.group_id == groupListBean.group_id) {
                        bean.isSelected = !bean.isSelected;
                    } else {
                        bean.isSelected = false;
                    }
                }
                if (groupListAdapter != null)
                    groupListAdapter.notifyDataSetChanged();
            }
        }

        //group post like
        private void setGroupPostListLike (GroupPostBean groupPostBean){
            // The post is matched by post_id and its like is flipped, with total_likes adjusted by
            // one: for example, 4 likes and unliked gives 3. The 0 and 1 special cases give the
            // same values as plus or minus one. A like sends status 1 and an unlike sends 0. An
            // is_like value other than 0 or 1 changes nothing and sends nothing. The whole list is
            // then refreshed.
            if(groupPostBeanArrayList!=null && groupPostBeanArrayList.size()>0){
                for (int i = 0; i < groupPostBeanArrayList.size(); i++) {
                    if (groupPostBeanArrayList.get(i).post_id == groupPostBean.post_id) {
                        if (groupPostBean.is_like == 0) {
                            groupPostBeanArrayList.get(i).is_like = 1;
                            if (groupPostBean.total_likes == 0) {
                                groupPostBeanArrayList.get(i).total_likes = 1;
                                groupPostAdapterNew.notifyItemChanged(i, groupPostBeanArrayList.get(i));
                            } else {
                                groupPostBeanArrayList.get(i).total_likes = groupPostBean.total_likes + 1;
                                groupPostAdapterNew.notifyItemChanged(i, groupPostBeanArrayList.get(i));
                            }
                            addPostLikeAPI(groupPostBean.post_id, 1);
                            break;
                        } else if (groupPostBean.is_like == 1) {
                            groupPostBeanArrayList.get(i).is_like = 0;
                            if (groupPostBean.total_likes == 1) {
                                groupPostBeanArrayList.get(i).total_likes = 0;
                                groupPostAdapterNew.notifyItemChanged(i, groupPostBeanArrayList.get(i));
                            } else {
                                groupPostBeanArrayList.get(i).total_likes = groupPostBean.total_likes - 1;
                                groupPostAdapterNew.notifyItemChanged(i, groupPostBeanArrayList.get(i));
                            }
                            addPostLikeAPI(groupPostBean.post_id, 0);
                            break;
                        }
                    }
                }
                if (groupPostAdapterNew != null)
                    groupPostAdapterNew.notifyDataSetChanged();
            }
        }

        //selected count
        private int getSelectedGroupListCount () {
            // Counts the groups flagged isSelected. With setGroupListEnabled this is 0 or 1.
            int sum = 0;
            for (int i = 0; i < groupListBeanArrayList.size(); i++) {
                if (groupListBeanArrayList.get(i).isSelected) {
                    sum = sum + 1;
                }
            }
            return sum;
        }

        //update UI
        private void updateUI () {
            // With nothing selected, every group is reset, the bottom bar is hidden and disabled,
            // navigation comes back and menuFlag is cleared. Otherwise navigation is hidden and
            // the bar is enabled with the selected count shown.
            int selectedCount = getSelectedGroupListCount();
            if (selectedCount == 0) {
                if(groupListBeanArrayList!=null && groupListBeanArrayList.size()>0){
                    for (GroupListBean bean : groupListBeanArrayList) {
                        bean.isSelected = false;
                        bean.isEnabled = false;
                    }
                }
                if (groupListAdapter != null) {
                    groupListAdapter.notifyDataSetChanged();
                }
                Utils.visibleInvisibleView(view, View.GONE);
                Utils.enableDisableView(more_item, false);
                Utils.visibleInvisibleView(more_item, View.GONE);
                txt_more_count.setVisibility(View.GONE);
                HomeScreenActivity.navigationView.setVisibility(View.VISIBLE);
                menuFlag = false;
            } else {
                HomeScreenActivity.navigationView.setVisibility(View.GONE);
                Utils.visibleInvisibleView(view, View.GONE);
                Utils.enableDisableView(more_item, true);
                Utils.visibleInvisibleView(more_item, View.VISIBLE);
                txt_more_count.setVisibility(View.VISIBLE);
                txt_more_count.setText(String.valueOf(selectedCount));
            }
        }

        //get grouplist api
        private void getGroupListAPI (String loader){
            // Offline, only a toast is shown and no request is made. Loader "0" shows a progress
            // dialog and stores PREF_GROUP_LOADER as true. The payload holds user_id as a string
            // and status 1; it is encrypted with EncryptDecrypt and wrapped under "data". If
            // building it throws, the trace is printed and the request is still sent with whatever
            // obj holds.
            if (Utils.isOnline(activity)) {
                if(loader.equals("0")){
                    Pref.setValue(activity, "PREF_GROUP_LOADER",true);
                    Utils.showProgress(activity);
                }
                JSONObject jsonObject = new JSONObject();
                JSONObject obj = new JSONObject();
                try {
                    jsonObject.put("user_id", String.valueOf(Pref.getValue(activity, "PREF_USERID", 0)));
                    jsonObject.put("status", 1);
                    obj.put("data", EncryptDecrypt.encrypt(jsonObject.toString().getBytes()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                new GetGroupLstAPI(activity, obj, responseListener).execute();
            } else {
                new DialogToast(activity, getString(R.string.internet_connection_problem)).show();
            }
        }

        //api for the group post
        private void getPostGroupAPI (String loader){
            // Fetches only the first page, starting at 0 with a limit of 20. Loader "0" shows
            // progress but, unlike getGroupListAPI, does not set PREF_GROUP_LOADER.
            if (Utils.isOnline(activity)) {
                if(loader.equals("0")){
                    Utils.showProgress(activity);
                }
                JSONObject jsonObject = new JSONObject();
                JSONObject obj = new JSONObject();
                try {
                    jsonObject.put("user_id", String.valueOf(Pref.getValue(activity, "PREF_USERID", 0)));
                    jsonObject.put("start", 0);
                    jsonObject.put("limit", 20);
                    obj.put("data", EncryptDecrypt.encrypt(jsonObject.toString().getBytes()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                new GetGroupPostLstAPI(activity, obj, responseListener).execute();
            } else {
                new DialogToast(activity, getString(R.string.internet_connection_problem)).show();
            }
        }

        //api for the group post like
        private void addPostLikeAPI ( int postId, int statusLike){
            // statusLike 1 records a like and 0 removes it. The reply is tagged TAG_LIKE_POST and
            // is ignored.
            if (Utils.isOnline(activity)) {
                JSONObject jsonObject = new JSONObject();
                JSONObject obj = new JSONObject();
                try {
                    jsonObject.put("user_id", String.valueOf(Pref.getValue(activity, "PREF_USERID", 0)));
                    jsonObject.put("post_id", postId);
                    jsonObject.put("status", statusLike);
                    obj.put("data", EncryptDecrypt.encrypt(jsonObject.toString().getBytes()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                new CreateLikeAPI(activity, obj, responseListener).execute();
            } else {
                new DialogToast(activity, getString(R.string.internet_connection_problem)).show();
            }
        }


        /**
         * The group id comes from PREF_GROUP_ID (default 0), which is written when a group is
         * selected in the strip. The reply arrives as TAG_EXIT_GROUP.
         */
        private void deleteOrExitGroupApi () {
            if (Utils.isOnline(activity)) {
                JSONObject jsonObject = new JSONObject();
                JSONObject obj = new JSONObject();
                try {
                    jsonObject.put("user_id", String.valueOf(Pref.getValue(activity, "PREF_USERID", 0)));
                    jsonObject.put("group_id", String.valueOf(Pref.getValue(activity, "PREF_GROUP_ID", 0)));
                    obj.put("data", EncryptDecrypt.encrypt(jsonObject.toString().getBytes()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                new DeleteExitGroupAPI(activity, obj, responseListener).execute();
            } else {
                new DialogToast(activity, getString(R.string.internet_connection_problem)).show();
            }
        }
        /**
         * Image URL of the group selected last. An empty string means there is no image, and blob
         * deletion is skipped.
         */
        private String group_url = "";
    /**
     * AsyncTask that deletes a group's image blob. onPreExecute shows progress on the UI thread,
     * and doInBackground does the storage calls off it.
     */
    public class deleteGroupImage extends AsyncTask<String, Void, Void> {
        private String mImageUri;
        String containerName;

        public deleteGroupImage(String ImageUri) {
            mImageUri = ImageUri;
            // The container name is read here on the calling thread. When it is empty,
            // doInBackground derives the name from the image URL instead.
            containerName = Pref.getValue(activity,"GROUP_CONTAINER_NAME","");
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Utils.showProgress(activity);
        }
        @SuppressLint("LongLogTag")
        @Override
        protected Void doInBackground(String... params) {
            // Builds a blob reference from the URL only to read the name of its container.
            try {
                if (containerName.equals("")) {
                    containerName = new CloudBlockBlob(new URI(mImageUri)).getContainer().getName();
                }
                // The client is built from Config.storageConnectionString. Before any delete, the
                // container is created if missing and set to public blob access.
                CloudStorageAccount storageAccount = CloudStorageAccount.parse(Config.storageConnectionString);
                blobClient = storageAccount.createCloudBlobClient();
                CloudBlobContainer container = blobClient.getContainerReference(containerName);
                container.createIfNotExists();

                BlobContainerPermissions blobContainerPermissions = new BlobContainerPermissions();
                blobContainerPermissions.setPublicAccess(BlobContainerPublicAccessType.BLOB);
                container.uploadPermissions(blobContainerPermissions);

                // File is used only to take the last path segment as the blob name. The delete
                // runs only when the URL starts with the container's URI plus "/". For example,
                // container URI C and URL C + "/pic.jpg" give blob "pic.jpg", and a URL under
                // another container is left alone.
                File source = new File(mImageUri);
                if (mImageUri.startsWith(container.getUri() + "/")) {
                    CloudBlockBlob blob = container.getBlockBlobReference(source.getName());
                    if (blob.exists()){
                        Utils.setLog("GroupFragment", "DELETE_GROUP");
                        blob.delete();
                    }
                }
            } catch (URISyntaxException | InvalidKeyException e) {
                Utils.setLog("GroupFragment", e.toString());
            } catch (StorageException e) {
                Utils.setLog("GroupFragment", e.toString()+e.getErrorCode());
            } catch (Exception e) {
                Utils.setLog("GroupFragment", e.toString());
            }
            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }
    }

    /**
     * The post id is sent inside a one-element JSON array under "post", with user_id as a string,
     * all encrypted under "data". The reply arrives as TAG_DELETE_POST.
     */
    final void deletePostApi(int postId) {
        if (Utils.isOnline(activity)) {
            JSONObject jsonObject = new JSONObject();
            JSONArray postJsonArray = new JSONArray();
            postJsonArray.put(postId);
            JSONObject obj = new JSONObject();
            try {
                jsonObject.put("user_id", String.valueOf(Pref.getValue(activity, "PREF_USERID", 0)));
                jsonObject.put("post", postJsonArray);
                obj.put("data", EncryptDecrypt.encrypt(jsonObject.toString().getBytes()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            new DeleteGroupPostAPI(activity, obj, responseListener).execute();
        } else {
            new DialogToast(activity, getString(R.string.internet_connection_problem)).show();
        }
    }


    }
