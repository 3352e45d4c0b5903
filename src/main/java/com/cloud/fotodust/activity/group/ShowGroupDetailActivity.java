/*
 * Shows the posts of the group whose id is stored in the PREF_GROUP_ID preference, fetching them
 * in pages of 20 through an encrypted request and merging each page into a map keyed by post_id.
 * bindData turns that map into a list sorted by descending post_id, without posts that have no
 * images, and hands it to the RecyclerView adapter. Taps on posts arrive through postClick, which
 * opens viewers, comments or sharing, toggles likes or deletes posts. Likes and deletes change the
 * list right away, before the server answers. Returning from child screens, a pull-to-refresh or a
 * restart resets the paging state and fetches again from offset 0.
 */
package com.cloud.fotodust.activity.group;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cloud.fotodust.AesAlgo.EncryptDecrypt;
import com.cloud.fotodust.R;
import com.cloud.fotodust.activity.BaseActivity;
import com.cloud.fotodust.activity.LoadVideoActivity;
import com.cloud.fotodust.adapter.homescreen.group.GroupMemberPostAdpter;
import com.cloud.fotodust.api.CreateLikeAPI;
import com.cloud.fotodust.api.DeleteGroupPostAPI;
import com.cloud.fotodust.api.GetGroupDetailAPI;
import com.cloud.fotodust.api.GetGroupPostLstAPI;
import com.cloud.fotodust.backend.ResponseListener;
import com.cloud.fotodust.bean.GroupDetailBean;
import com.cloud.fotodust.bean.GroupPostBean;
import com.cloud.fotodust.bean.PostImageBean;
import com.cloud.fotodust.dialog.DialogToast;
import com.cloud.fotodust.listner.Click;
import com.cloud.fotodust.ui.Config;
import com.cloud.fotodust.ui.Pref;
import com.cloud.fotodust.ui.Utils;
import com.cloud.fotodust.util.AnimUtils;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.lang3.text.WordUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class ShowGroupDetailActivity extends BaseActivity implements View.OnClickListener {


    private static final String TAG = "ShowGroupDetailActivity";

    private Activity activity = this;
    private ImageView show_group_icon, back_icon, menu_icon, iv_add_member, img_download;
    private TextView txt_create_post;
    private ImageView img_cancel, img_delete, img_gallary, fab, img_share, img_camera;
    private TextView txt_group_name, txt_more_count, txt_no_group_post_data;
    /**
     * Static, so its value is shared by every instance of this activity; onRefresh resets it to
     * false.
     */
    public static boolean menuFlag = false;
    private int count = 0;
    private View more_item, view;
    /**
     * Request code for CreatePostActivity, matched in onActivityResult together with result 102.
     */
    int requestCode_status = 114;
    private ConstraintLayout cons_back;
    RecyclerView rev_detail_group;

    /**
     * Holds only the most recent page returned by the post-list call; bindData reads its first
     * element to fill the header.
     */
    ArrayList<GroupPostBean> groupPostBeanArrayList = new ArrayList<>();

    /**
     * Every unique post received since the last reset, keyed by post_id, so overlapping pages
     * can't add duplicates.
     */
    HashMap<Integer, GroupPostBean> groupPostBeanHashMap = new HashMap<>();

    private TextView txt_Group, txt_no_latest_post;
    /**
     * Paging offset sent as "start" on the next bottom swipe; after each bind it equals the number
     * of unique posts in the map.
     */
    int lastSize = 0;
    private LinearLayoutManager linearLayoutManager;
    private int group_position = 0;
    private boolean scroll = false;
    private SwipyRefreshLayout swipeToRefresh;

    GroupPostBean groupPostBean;
    GroupMemberPostAdpter groupMemberPostAdpter;


    /**
     * Page size sent as "limit" on every post-list request.
     */
    int maxResults = 20;
    private boolean isScroll = false;
    private boolean like_flag = false;

    /**
     * Set when the intent carries a "deeplink" extra; the first fetch is then skipped and back
     * simply finishes the activity.
     */
    private boolean is_deeplink = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_group_detail);


        // Views must be found before listeners are attached, and the first fetch comes last
        // because its response writes into those views.
        init();
        seListner();
        getBundle();
    }

    private void seListner() {

        menu_icon.setOnClickListener(this);
        img_cancel.setOnClickListener(this);
        img_delete.setOnClickListener(this);
        img_camera.setOnClickListener(this);

        img_share.setOnClickListener(this);
        img_gallary.setOnClickListener(this);
        back_icon.setOnClickListener(this);
        iv_add_member.setOnClickListener(this);
        txt_group_name.setOnClickListener(this);
        fab.setOnClickListener(this);
    }

    private void init() {

        cons_back = (ConstraintLayout) findViewById(R.id.cons_back);
        show_group_icon = (ImageView) findViewById(R.id.show_group_icon);
        txt_group_name = (TextView) findViewById(R.id.txt_group_name);
        back_icon = (ImageView) findViewById(R.id.back_icon);
        menu_icon = (ImageView) findViewById(R.id.menu_icon);
        txt_create_post = (TextView) findViewById(R.id.txt_create_post);
        iv_add_member = (ImageView) findViewById(R.id.iv_add_member);


        cons_back.setVisibility(View.VISIBLE);
        txt_create_post.setVisibility(View.GONE);
        show_group_icon.setVisibility(View.GONE);
        iv_add_member.setVisibility(View.VISIBLE);
        txt_group_name.setTextColor(activity.getResources().getColor(R.color.colorPrimary));

        more_item = findViewById(R.id.more_item);
        txt_more_count = (TextView) findViewById(R.id.txt_more_count);

        img_delete = (ImageView) findViewById(R.id.img_delete);
        img_cancel = (ImageView) findViewById(R.id.img_cancel);
        img_gallary = (ImageView) findViewById(R.id.img_album);
        img_share = (ImageView) findViewById(R.id.img_share);
        img_download = (ImageView) findViewById(R.id.img_download);
        img_camera = findViewById(R.id.img_camera);
        view = findViewById(R.id.view);

        img_camera.setVisibility(View.GONE);
        img_gallary.setVisibility(View.GONE);
        img_delete.setVisibility(View.GONE);

        rev_detail_group = findViewById(R.id.rev_detail_group);
        txt_Group = findViewById(R.id.txt_Group);
        txt_no_latest_post = findViewById(R.id.txt_no_latest_post);
        swipeToRefresh = findViewById(R.id.swipeToRefresh);
        txt_no_group_post_data = findViewById(R.id.txt_no_group_post_data);
        fab = findViewById(R.id.fab);

        linearLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        rev_detail_group.setLayoutManager(linearLayoutManager);

        // A pull at the bottom loads the next page from lastSize, and a pull at the top reloads
        // from offset 0; both merge into the existing map rather than replacing it.
        swipeToRefresh.setOnRefreshListener(direction -> {

            if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
                if (!isScroll) {
                    getPostGroupAPI("1", lastSize, maxResults);
                    // The spinner is stopped as soon as the request is queued, not when its
                    // response arrives.
                    swipeToRefresh.setRefreshing(false);
                } else {
                    swipeToRefresh.setRefreshing(false);
                }
            }
            if (direction == SwipyRefreshLayoutDirection.TOP) {
                getPostGroupAPI("1", 0, maxResults);
                swipeToRefresh.setRefreshing(false);
            }
        });
    }

    private void getBundle() {

        // Only a launch without the "deeplink" extra fetches here, with apiCall "0" so a progress
        // dialog is shown.
        if (getIntent().hasExtra("deeplink")) {

            is_deeplink = true;
        } else {
            getPostGroupAPI("0", lastSize, maxResults);
        }

    }

    @Override
    public void onBackPressed() {
        backActivity();
    }

    /**
     * A deeplink launch just finishes; a normal launch goes through the default back handling and
     * then hides the more-item menu.
     */
    private void backActivity() {
        if (is_deeplink) {
            is_deeplink = false;

            finish();
            AnimUtils.activityexitAnim(activity);

        } else {
            super.onBackPressed();
            onRefresh();
            AnimUtils.activityexitAnim(activity);
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.back_icon:
                backActivity();
                break;
            case R.id.txt_group_name:
                // Opened for result with request code 102; a result code of 102 coming back
                // triggers a full reload in onActivityResult.
                Intent intent = new Intent(activity, ShowGroupActivity.class);
                startActivityForResult(intent, 102);
                AnimUtils.activityenterAnim(activity);
                break;
            case R.id.iv_add_member:

                // Whether the member screen opens is decided only after the group-detail response
                // arrives (see TAG_GROUP_DETAIL).
                getGroupDetail_API();

                break;
            case R.id.fab:
                Utils.hideKeyboard(activity);
                Intent intent1 = new Intent(activity, CreatePostActivity.class);
                // Coming back with result 102 reloads the list so the new post appears.
                startActivityForResult(intent1, requestCode_status);
                AnimUtils.activityenterAnim(activity);
                break;

        }

    }

    /**
     * Hides the more-item panel and its companion view and clears the shared menu flag.
     */
    private void onRefresh() {
        Utils.visibleInvisibleView(more_item, View.GONE);
        Utils.visibleInvisibleView(view, View.GONE);
        menuFlag = false;
    }


    /**
     * api GET POST
     */
    private void getPostGroupAPI(String apiCall, int start, int limit) {
        // Sends user_id and group_id from preferences as strings, with start and limit as numbers,
        // encrypted inside a single "data" field; the response comes back to responseListener
        // under TAG_POST_GROUP_LIST. Offline, only a toast is shown.
        if (Utils.isOnline(activity)) {
            // "0" is used for the first load and shows a progress dialog; "1" is used for
            // refreshes, paging and reloads, which run without one.
            if (apiCall.equals("0")) {
                Utils.showProgress(activity);
            }
            JSONObject jsonObject = new JSONObject();
            JSONObject encryptJson = new JSONObject();

            try {
                jsonObject.put("user_id", String.valueOf(Pref.getValue(activity, "PREF_USERID", 0)));
                jsonObject.put("group_id", String.valueOf(Pref.getValue(activity, "PREF_GROUP_ID", 0)));
                jsonObject.put("start", start);
                jsonObject.put("limit", limit);

                // The whole JSON text is encrypted as bytes, and the server receives only the
                // encrypted "data" field.
                encryptJson.put("data", EncryptDecrypt.encrypt(jsonObject.toString().getBytes()));
            } catch (Exception e) {
                e.printStackTrace();
            }

            new GetGroupPostLstAPI(activity, encryptJson, responseListener).execute();
        } else {
            new DialogToast(activity, getString(R.string.internet_connection_problem)).show();
        }

    }


    /**
     * The list shown by the adapter, rebuilt by bindData from the map; like toggles and deletes
     * edit it in place.
     */
    ArrayList<GroupPostBean> arrayList = new ArrayList<>();

    /**
     * api response
     */
    private ResponseListener responseListener = new ResponseListener() {
        @Override
        public void onResponse(String tag, int resultCode, Object object) {
            switch (tag) {
                case "TAG_POST_GROUP_LIST":

                    if (resultCode == Config.API_SUCCESS) {
                        Utils.setLog(TAG, object.toString());
                        groupPostBeanArrayList.clear();
                        // The response object becomes the new page list; the clear on the line
                        // above acts on the previous page list, not on this one.
                        groupPostBeanArrayList = (ArrayList<GroupPostBean>) object;
                        // Example: a first page of 20 gives lastSize 20; bindData then resets it
                        // to the map size, so a page overlapping existing posts moves the offset
                        // only by the new ids.
                        lastSize = lastSize + groupPostBeanArrayList.size();
                        if (lastSize != 0) {

                            for (GroupPostBean postBean : groupPostBeanArrayList) {

                                // The first copy of a post wins. A later page carrying the same
                                // post_id doesn't overwrite it, so the map keeps the objects whose
                                // like counts were edited locally.
                                if (!groupPostBeanHashMap.containsKey(postBean.post_id)) {

                                    groupPostBeanHashMap.put(postBean.post_id, postBean);
                                }
                            }
                            bindData();

                        } else {
                            // An empty first result shows the no-post views and takes the header
                            // name from the PREF_GROUP_NAME preference instead of from a post.
                            Utils.hideProgress();

                            String groupName = Pref.getValue(activity, "PREF_GROUP_NAME", "");

                            txt_group_name.setText(WordUtils.capitalize(groupName));
                            txt_no_latest_post.setVisibility(View.VISIBLE);
                            txt_no_group_post_data.setVisibility(View.VISIBLE);
                            rev_detail_group.setVisibility(View.GONE);
                        }
                    } else {
                        Utils.hideProgress();
                        new DialogToast(activity, object).show();
                    }
                    break;
                case "TAG_LIKE_POST":

                    if (resultCode == Config.API_SUCCESS) {
                        Utils.hideProgress();
                        like_flag = true;
                        // After a like succeeds, page 0 is fetched again without a progress
                        // dialog; posts already in the map keep their local state because of the
                        // merge rule above.
                        getPostGroupAPI("1", 0, maxResults);
                    } else {
                        Utils.hideProgress();
                        new DialogToast(activity, object).show();
                    }
                    break;
                case "TAG_GROUP_DETAIL":

                    if (resultCode == Config.API_SUCCESS) {
                        Utils.hideProgress();
                        Log.e(TAG, object.toString());
                        GroupDetailBean groupDetailBean = (GroupDetailBean) object;

                        // admin_id arrives as a string and is parsed, so a non-numeric value
                        // throws NumberFormatException; only the group admin may open the
                        // add-member screen.
                        if (Integer.parseInt(groupDetailBean.admin_id) == Pref.getValue(activity, "PREF_USERID", 0)) {
                            // The current member list is passed on as a new ArrayList in the
                            // intent extra, presumably so the member screen can show who is
                            // already in the group.
                            ArrayList list = new ArrayList<>(groupDetailBean.memberListArrayList);
                            Intent intent = new Intent(activity, ShowMemberActivity.class);
                            intent.putExtra("VIEW_MORE_MEMBER", "add_member");
                            intent.putExtra("selected_member_list", list);
                            intent.putExtra("add", "1");
                            intent.putExtra("group_name", groupDetailBean.group_name.trim());
                            intent.putExtra("group_image", groupDetailBean.group_image);
                            intent.putExtra("download_permission", groupDetailBean.download_permission);
                            intent.putExtra("share_permission", groupDetailBean.share_permission);
                            startActivity(intent);
                            AnimUtils.activityenterAnim(activity);
                        } else {

                            new DialogToast(activity, getResources().getString(R.string.admin_member_permission)).show();
                        }
                    } else {
                        Utils.hideProgress();
                        new DialogToast(activity, object).show();
                    }
                    break;
                case "TAG_DELETE_POST":

                    if (resultCode == Config.API_SUCCESS) {
                        Utils.hideProgress();
                        // On success nothing more is done, because the row was already removed
                        // when the delete was confirmed.
                        Log.e(TAG, object.toString());
                    } else {
                        Utils.hideProgress();
                        new DialogToast(activity, object).show();
                    }
                    break;

            }
        }
    };

    private void bindData() {

        // A fresh list is built from the map on every call, so the order always comes from the
        // sort below and not from arrival order.
        arrayList = new ArrayList<>();

        if (groupPostBeanHashMap.entrySet().size() > 0) {


            for (Map.Entry<Integer, GroupPostBean> entry : groupPostBeanHashMap.entrySet()) {
                arrayList.add(entry.getValue());
            }
        }
        // Taken before posts without images are dropped, so the paging offset still counts hidden
        // posts; for example, 20 posts of which 3 have no images give lastSize 20 and 17 rows.
        lastSize = arrayList.size();
        Iterator<GroupPostBean> iterator = arrayList.iterator();
        while (iterator.hasNext()) {
            GroupPostBean postBean = iterator.next();
            // Posts with an empty image list are never shown.
            if (postBean.postImageBeanArrayList.size() == 0) {
                iterator.remove();
            }
        }
        // Descending post_id: with ids 5, 9 and 7, the rows appear as 9, 7, 5.
        Collections.sort(arrayList, (o1, o2) -> Integer.compare(o2.post_id, o1.post_id));
        Utils.hideProgress();
        if (lastSize != 0) {
            // With an adapter already in place the new list is pushed to it; without one, a new
            // adapter is created in the else branch.
            if (groupMemberPostAdpter != null) {
                txt_no_latest_post.setVisibility(View.GONE);
                txt_no_group_post_data.setVisibility(View.GONE);
                rev_detail_group.setVisibility(View.VISIBLE);
                if (arrayList.size() != 0) {

                    for (int j = 0; j < arrayList.size(); j++) {

                        GroupPostBean postBean = arrayList.get(j);
                        // A post whose id matches PREF_POST_ID, which the comment and detail taps
                        // store, takes its comment count from the PREF_COMMENT_SIZE preference.
                        if (postBean.post_id == Pref.getValue(activity, "PREF_POST_ID", 0)) {
                            postBean.total_comment = Pref.getValue(activity, "PREF_COMMENT_SIZE", 0);
                            groupMemberPostAdpter.notifyItemChanged(j, postBean);

                        }
                    }
                    groupMemberPostAdpter.notifyDataSetChanged();
                    // The rebuilt list goes to the existing adapter through addItemData after the
                    // full-change notification.
                    groupMemberPostAdpter.addItemData(arrayList);
                }

            } else {
                // Every post in the map lacked images, so the empty state is shown even though
                // lastSize is non-zero.
                if (arrayList.size() == 0) {
                    rev_detail_group.setVisibility(View.GONE);
                    txt_no_latest_post.setVisibility(View.VISIBLE);
                    txt_no_group_post_data.setVisibility(View.VISIBLE);
                } else {
                    rev_detail_group.setVisibility(View.VISIBLE);
                    txt_no_latest_post.setVisibility(View.GONE);
                    txt_no_group_post_data.setVisibility(View.GONE);
                    // The adapter is built on this list and routes every row tap to postClick.
                    groupMemberPostAdpter = new GroupMemberPostAdpter(activity, arrayList, postClick);

                    rev_detail_group.setAdapter(groupMemberPostAdpter);
                    rev_detail_group.setNestedScrollingEnabled(false);
                }

                // only the first post is used to fill the header
                for (GroupPostBean postBean : groupPostBeanArrayList
                ) {
                    txt_group_name.setText(WordUtils.capitalize(postBean.group_name));
                    // For a non-admin, INVISIBLE hides the add-member icon but keeps its space in
                    // the layout; ids are compared as ints here.
                    if (postBean.admin_id != Pref.getValue(activity, "PREF_USERID", 0)) {
                        iv_add_member.setVisibility(View.INVISIBLE);

                    }
                    break;

                }

            }
        } else {
            // Nothing was received at all, so the header falls back to the stored group name.
            if (arrayList.size() == 0) {
                String groupName = Pref.getValue(activity, "PREF_GROUP_NAME", "");

                txt_group_name.setText(WordUtils.capitalize(groupName));
                txt_no_latest_post.setVisibility(View.VISIBLE);
                txt_no_group_post_data.setVisibility(View.VISIBLE);
                rev_detail_group.setVisibility(View.GONE);
            }

        }
    }


    /**
     * Receives row taps from the adapter; the tag string picks the action, and item is a
     * PostImageBean for videos and a GroupPostBean otherwise.
     */
    private Click postClick = (pos, item, tag) -> {
        switch (tag) {
            case "group_post_list_detail_video":
                // The video's address travels in the image_url field and is passed as "videoPath".
                PostImageBean postVideoBean = (PostImageBean) item;

                Intent intent2 = new Intent(activity, LoadVideoActivity.class);
                intent2.putExtra("videoPath", postVideoBean.image_url);
                startActivity(intent2);
                AnimUtils.activityenterAnim(activity);

                break;

            case "group_post_list_detail":

                groupPostBean = (GroupPostBean) item;
                // These preferences are how the opened screens learn which group, post, admin and
                // poster they are showing.
                Pref.setValue(activity, "PREF_GROUP_ID", groupPostBean.group_id);
                Pref.setValue(activity, "PREF_POST_ID", groupPostBean.post_id);
                Pref.setValue(activity, "PREF_ADMIN_ID", groupPostBean.admin_id);
                Pref.setValue(activity, "PREF_POST_USER_ID", groupPostBean.user_id);
                Intent intent3 = new Intent(activity, ShowPostImageSliderActivity.class);
                intent3.putExtra("POST_LIST_DATA", groupPostBean.postImageBeanArrayList);
                intent3.putExtra("DOWNLOAD_PERMISSION", groupPostBean.download_permission);
                intent3.putExtra("SHARE_PERMISSION", groupPostBean.share_permission);
                // Request code 1001; a result of 1001 coming back reloads the list.
                startActivityForResult(intent3, 1001);
                AnimUtils.activityenterAnim(activity);
                break;
            case "show_comment":
                groupPostBean = (GroupPostBean) item;
                Pref.setValue(activity, "PREF_GROUP_ID", groupPostBean.group_id);
                Pref.setValue(activity, "PREF_POST_ID", groupPostBean.post_id);
                Pref.setValue(activity, "PREF_ADMIN_ID", groupPostBean.admin_id);
                // Before opening CommentActivity, PREF_POST_ID is stored so bindData can later
                // apply PREF_COMMENT_SIZE to this post.
                Intent intent4 = new Intent(activity, CommentActivity.class);
                intent4.putExtra("POST_FIRST_NAME", groupPostBean.firstName);
                intent4.putExtra("POST_LAST_NAME", groupPostBean.lastName);
                intent4.putExtra("IMAGE", groupPostBean.profile_pic);
                startActivityForResult(intent4, 1001);
                AnimUtils.activityenterAnim(activity);
                break;

            case "show_share_post":
                groupPostBean = (GroupPostBean) item;
                Pref.setValue(activity, "PREF_GROUP_ID", groupPostBean.group_id);
                // Started without waiting for a result, so sharing never triggers a reload here.
                Intent shareIntent = new Intent(activity, ShowShareGroupList.class);

                shareIntent.putExtra("group", true);
                shareIntent.putExtra("SHARE", true);
                shareIntent.putExtra("SHARE_IMAGE", groupPostBean.postImageBeanArrayList);
                ShowGroupDetailActivity.this.startActivity(shareIntent);
                AnimUtils.activityenterAnim(activity);
                break;

            case "show_like":

                groupPostBean = (GroupPostBean) item;
                // The like is applied locally first and then sent to the server.
                setGroupPostListLike(groupPostBean);

                break;

            case "pop_up_delete":
                groupPostBean = (GroupPostBean) item;
                // The callback reads the groupPostBean field when the dialog answers, so it acts
                // on the post most recently assigned to that field.
                Utils.alertDialog(activity, activity.getString(R.string.post), new Click() {
                    @Override
                    public void onClick(int status, Object object, String type) {
                        // Only status 0 deletes; any other answer leaves the list unchanged.
                        if (status == 0) {

                            deletePostApi(groupPostBean.post_id);
                            groupPostBeanArrayList.clear();
                            groupPostBeanHashMap.clear();
                            // Clearing the map and offset means the next fetch rebuilds the list
                            // from offset 0 without the deleted post.
                            lastSize = 0;
                            arrayList.remove(groupPostBean);
                            // The row is removed before the server replies, so a failed delete
                            // shows only an error toast and the row stays hidden.
                            groupMemberPostAdpter.notifyItemRemoved(pos);

                            if (arrayList.size() == 0) {
                                txt_no_latest_post.setVisibility(View.VISIBLE);
                                txt_no_group_post_data.setVisibility(View.VISIBLE);
                                rev_detail_group.setVisibility(View.GONE);
                            }
                        }
                    }
                });
                break;

        }
    };

    /**
     * group list data like
     *
     * @param groupPostBean the post whose like state is toggled
     */
    private void setGroupPostListLike(GroupPostBean groupPostBean) {

        // Finds the post in the shown list by post_id and flips is_like: 0 becomes 1 with
        // total_likes plus one, and 1 becomes 0 with total_likes minus one. Because these are the
        // same objects held in the map, the change survives the later merge.
        if (arrayList != null && arrayList.size() > 0) {

            for (int j = 0; j < arrayList.size(); j++) {

                if (arrayList.get(j).post_id == groupPostBean.post_id) {

                    // Records where in the list the post was found.
                    group_position = j;
                    if (groupPostBean.is_like == 0) {
                        arrayList.get(j).is_like = 1;
                        // From 0 likes the count becomes 1, and from 4 it becomes 5; the decrement
                        // mirrors this, so 1 goes to 0 and 3 to 2.
                        if (groupPostBean.total_likes == 0) {
                            arrayList.get(j).total_likes = 1;
                        } else {
                            arrayList.get(j).total_likes = groupPostBean.total_likes + 1;
                        }
                        // The status sent is the new state: 1 for a like, 0 for an unlike.
                        addPostLikeAPI(groupPostBean.post_id, 1);
                        break;
                    } else if (groupPostBean.is_like == 1) {
                        arrayList.get(j).is_like = 0;
                        if (groupPostBean.total_likes == 1) {
                            arrayList.get(j).total_likes = 0;
                        } else {
                            arrayList.get(j).total_likes = groupPostBean.total_likes - 1;
                        }
                        addPostLikeAPI(groupPostBean.post_id, 0);
                        break;
                    }
                }
            }
            // Redraws the whole list, since the changed row isn't notified on its own.
            if (groupMemberPostAdpter != null) {
                groupMemberPostAdpter.notifyDataSetChanged();
            }
        }

    }


    /*
     * API POST DETAIL LIKE..
     * */
    private void addPostLikeAPI(int post_id, int status) {
        // The request carries the user id, the post id and the new like status, encrypted like
        // every other request here; the reply comes in under TAG_LIKE_POST.
        if (Utils.isOnline(activity)) {
            JSONObject jsonObject = new JSONObject();
            JSONObject encryptJson = new JSONObject();
            try {
                jsonObject.put("user_id", String.valueOf(Pref.getValue(activity, "PREF_USERID", 0)));
                jsonObject.put("post_id", post_id);
                jsonObject.put("status", status);

                encryptJson.put("data", EncryptDecrypt.encrypt(jsonObject.toString().getBytes()));
            } catch (Exception e) {
                e.printStackTrace();
            }

            new CreateLikeAPI(activity, encryptJson, responseListener).execute();
        } else {
            new DialogToast(activity, getString(R.string.internet_connection_problem)).show();
        }

    }


    final void deletePostApi(int post_id) {
        if (Utils.isOnline(activity)) {
            JSONObject jsonObject = new JSONObject();
            JSONArray list = new JSONArray();
            // The server takes a JSON array under "post", so a single id is wrapped in a
            // one-element array.
            list.put(post_id);
            JSONObject encryptJson = new JSONObject();

            try {
                jsonObject.put("user_id", String.valueOf(Pref.getValue(activity, "PREF_USERID", 0)));
                jsonObject.put("post", list);
                encryptJson.put("data", EncryptDecrypt.encrypt(jsonObject.toString().getBytes()));
            } catch (Exception e) {
                e.printStackTrace();
            }

            new DeleteGroupPostAPI(activity, encryptJson, responseListener).execute();
        } else {
            new DialogToast(activity, getString(R.string.internet_connection_problem)).show();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {

        // Result 112 from any child is passed up as 102 and this screen closes, so the caller can
        // react in turn.
        if (resultCode == 112) {
            setResult(102);
            finish();
            AnimUtils.activityexitAnim(activity);

        } else if (requestCode == 101 && resultCode == 102) {
            onActivityCallApi();
        } else if (requestCode == requestCode_status && resultCode == 102) {
            onActivityCallApi();

        } else if (resultCode == 102) {
            onActivityCallApi();

        } else if (requestCode == 1001 && resultCode == 1001) {
            onActivityCallApi();

        } else {
            // Other results get the default handling with no reload.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Resets paging and drops the adapter so bindData builds a new one. The map isn't cleared, so
     * posts received earlier keep their current state.
     */
    private void onActivityCallApi() {

        onRefresh();
        lastSize = 0;
        groupMemberPostAdpter = null;
        arrayList.clear();
        groupPostBeanArrayList.clear();

        linearLayoutManager = new LinearLayoutManager(activity,
                LinearLayoutManager.VERTICAL, false);
        rev_detail_group.setLayoutManager(linearLayoutManager);

        // Reloads from offset 0 without a progress dialog.
        getPostGroupAPI("1", lastSize, maxResults);
    }

    @Override
    protected void onRestart() {
        // Runs each time the stopped activity comes back to the foreground, for example after any
        // child screen closes.
        super.onRestart();
        onRefresh();

        lastSize = 0;
        groupMemberPostAdpter = null;
        arrayList.clear();
        groupPostBeanArrayList.clear();
        // Unlike onActivityCallApi, the map is cleared too, so every post is rebuilt from fresh
        // server data.
        groupPostBeanHashMap.clear();

        linearLayoutManager = new LinearLayoutManager(activity,
                LinearLayoutManager.VERTICAL, false);
        rev_detail_group.setLayoutManager(linearLayoutManager);

        getPostGroupAPI("1", lastSize, maxResults);
    }

    /**
     * Shows a progress dialog and asks for the group's details; TAG_GROUP_DETAIL in
     * responseListener closes it and decides whether the member screen opens.
     */
    private void getGroupDetail_API() {
        if (Utils.isOnline(activity)) {
            Utils.showProgress(activity);

            JSONObject jsonObject = new JSONObject();
            JSONObject encryptJson = new JSONObject();

            try {
                jsonObject.put("user_id", String.valueOf(Pref.getValue(activity, "PREF_USERID", 0)));
                jsonObject.put("group_id", String.valueOf(Pref.getValue(activity, "PREF_GROUP_ID", 0)));
                encryptJson.put("data", EncryptDecrypt.encrypt(jsonObject.toString().getBytes()));
            } catch (Exception e) {
                e.printStackTrace();
            }

            new GetGroupDetailAPI(activity, encryptJson, responseListener).execute();
        } else {
            new DialogToast(activity, getString(R.string.internet_connection_problem)).show();
        }

    }

}
