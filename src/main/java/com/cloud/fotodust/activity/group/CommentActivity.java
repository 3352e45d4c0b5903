/*
 * Shows the comments of one post and lets the user add and delete them through encrypted server
 * calls. getCommentAPI requests a page for the user and post held in Pref, and the TAG_GET_COMMENT
 * branch of responseListener merges the page into a map keyed by comment_id. setAdapter then
 * rebuilds the displayed list from that map, sorted by id. A new comment first appears as a local
 * "sending....." row from addTextData before addCommentAPI sends it, and deletes remove the row
 * locally before the server answers. The map, arrayList, lastSize and scrollFlag are shared by all
 * these paths, and HomeScreenActivity.isCommentActivityLoaded is true between init and onDestroy.
 */
package com.cloud.fotodust.activity.group;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cloud.fotodust.AesAlgo.EncryptDecrypt;
import com.cloud.fotodust.R;
import com.cloud.fotodust.activity.BaseActivity;
import com.cloud.fotodust.activity.homeScreen.HomeScreenActivity;
import com.cloud.fotodust.adapter.homescreen.group.member.CommentAdapter;
import com.cloud.fotodust.api.CreateCommentAPI;
import com.cloud.fotodust.api.DeleteCommentAPI;
import com.cloud.fotodust.api.GetPostCommentLstAPI;
import com.cloud.fotodust.backend.ResponseListener;
import com.cloud.fotodust.bean.CommentListBean;
import com.cloud.fotodust.bean.homeScreen.group.member.Comment;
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
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommentActivity extends BaseActivity implements View.OnClickListener {

    private Activity activity = this;
    private static final String TAG = "CommentActivity";
    private ConstraintLayout cons_serach;
    private ImageView menu_icon, app_icon;
    private ConstraintLayout cons_album;
    private TextView txt_search;
    private RecyclerView rev_comment_list;
    private List<Comment> commentList = new ArrayList<>();
    private LinearLayoutManager linearLayoutManager;
    private EditText edt_comment_search;
    private ImageView img_done;
    private SwipyRefreshLayout swipeToRefresh;
    private String comment = "";
    private CommentAdapter commentAdapter;
    private ArrayList<CommentListBean> commentListBeanArrayList = new ArrayList<>();
    /**
     * Keyed by comment_id, so a comment that arrives in more than one page is stored once; the
     * first copy received is kept.
     */
    private HashMap<Integer, CommentListBean> commentListBeanHashSet = new HashMap<>();
    /**
     * Start offset for the next page request; setAdapter resets it to the number of distinct
     * comments held.
     */
    private int lastSize = 0;
    private boolean scroll = false;
    private TextView txt_no_comment;
    /**
     * Page size for every comment request.
     */
    int maxResults = 20;
    private String firstName, lastName, image;
    private boolean isScroll = false;
    private CommentListBean commentListBean;
    private RecyclerView.SmoothScroller smoothScroller;
    /**
     * When true, setAdapter keeps the current scroll position instead of jumping to the newest
     * comment; only a top pull sets it.
     */
    private boolean scrollFlag = false;

    /**
     * The list the adapter displays; setAdapter replaces it, while addTextData, delete and
     * add-failure handling edit it in place.
     */
    private ArrayList<CommentListBean> arrayList = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);
        init();
        setListner();
        // The first page always starts at offset 0.
        getCommentAPI(0, maxResults);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the flag that init set, so HomeScreenActivity sees the screen as closed.
        HomeScreenActivity.isCommentActivityLoaded = false;
    }

    private void init() {
        cons_serach = (ConstraintLayout) findViewById(R.id.cons_serach);
        cons_album = findViewById(R.id.cons_album);
        menu_icon = (ImageView) findViewById(R.id.menu_icon);
        txt_search = findViewById(R.id.txt_search);
        app_icon = (ImageView) findViewById(R.id.app_icon);
        cons_album.setVisibility(View.GONE);
        cons_serach.setVisibility(View.VISIBLE);
        menu_icon.setVisibility(View.INVISIBLE);
        txt_search.setVisibility(View.INVISIBLE);
        app_icon.setImageDrawable(getResources().getDrawable(R.drawable.ic_back_theme_icon));
        rev_comment_list = findViewById(R.id.rev_comment_list);
        edt_comment_search = (EditText) findViewById(R.id.edt_comment_search);
        img_done = (ImageView) findViewById(R.id.img_done);
        swipeToRefresh = (SwipyRefreshLayout) findViewById(R.id.swipeToRefresh);
        txt_no_comment = (TextView) findViewById(R.id.txt_no_comment);
        linearLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        rev_comment_list.setLayoutManager(linearLayoutManager);

        swipeToRefresh.setOnRefreshListener(direction -> {
            // A bottom pull reloads from offset 0 and lets setAdapter scroll to the end; the
            // spinner is stopped right away in both branches.
            if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
                if (!isScroll) {
                    getCommentAPI(0, maxResults);
                    scrollFlag = false;
                    swipeToRefresh.setRefreshing(false);
                } else {
                    swipeToRefresh.setRefreshing(false);
                }
            }
            // A top pull asks for the page after the comments already held, e.g. 20 held gives
            // start 20, and keeps the scroll position.
            if (direction == SwipyRefreshLayoutDirection.TOP) {
                scrollFlag = true;
                getCommentAPI(lastSize, maxResults);
                swipeToRefresh.setRefreshing(false);
            }

        });

        HomeScreenActivity.isCommentActivityLoaded = true;
    }

    private void setListner() {
        app_icon.setOnClickListener(this);
        img_done.setOnClickListener(this);
    }

    private void setAdapter() {
        // A fresh list replaces the old one, so any "sending....." placeholder row is dropped here
        // and only server comments remain.
        arrayList = new ArrayList<>();
        if (commentListBeanHashSet.entrySet().size() > 0) {
            for (Map.Entry<Integer, CommentListBean> commentListBean : commentListBeanHashSet.entrySet()) {
                arrayList.add(commentListBean.getValue());
            }
        }

        // Ascending comment_id order puts the newest comment last, e.g. ids 7, 3, 12 become 3, 7,
        // 12 and the scroll target is position 2.
        Collections.sort(arrayList, (commentListBean, commentListBean1) -> Integer.compare(commentListBean.comment_id, commentListBean1.comment_id));
        // Overwrites the running total from TAG_GET_COMMENT with the real count of distinct
        // comments, so duplicates do not push the next offset too far.
        lastSize = arrayList.size();
        Pref.setValue(activity, "PREF_COMMENT_SIZE", lastSize);
        if (commentAdapter != null) {
            commentAdapter.addItemData(arrayList);
            commentAdapter.notifyDataSetChanged();
            if (!scrollFlag) {
                // Skipped after a top pull so loading a page does not move the reader.
                rev_comment_list.getLayoutManager().scrollToPosition(arrayList.size() - 1);
            }
        } else {
            commentAdapter = new CommentAdapter(activity, arrayList, click);
            rev_comment_list.setAdapter(commentAdapter);
            // The first build always scrolls to the newest comment, whatever scrollFlag holds.
            rev_comment_list.getLayoutManager().scrollToPosition(arrayList.size() - 1);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.app_icon:
                // Result code 1001 is returned to the caller on both the back icon and the system
                // back button.
                setResult(1001);
                finish();
                AnimUtils.activityexitAnim(activity);
                break;
            case R.id.img_done:
                Utils.hideSoftKeyboard(img_done, activity);
                comment = edt_comment_search.getText().toString().trim();
                // The text is trimmed first, so input of only spaces counts as empty and shows the
                // prompt.
                if (comment.equals("")) {
                    new DialogToast(activity, "Please enter comment").show();
                    edt_comment_search.setText("");
                } else {
                    edt_comment_search.setText("");
                    // The placeholder is added before the request so it is visible at once; both
                    // calls read the text from the comment field set above.
                    addTextData();
                    addCommentAPI();
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        setResult(1001);
        finish();
        AnimUtils.activityexitAnim(activity);
    }

    private ResponseListener responseListener = new ResponseListener() {
        @Override
        public void onResponse(String tag, int info, Object response) {
            switch (tag) {
                case "TAG_ADD_COMMENT": {
                    if (info == Config.API_SUCCESS) {
                        Log.e(TAG, response.toString());
                        scrollFlag = false;
                        getCommentAPI(0, maxResults);
                    } else {
                        // On failure, the scan runs from the end and removes only the last
                        // "sending....." row, so earlier pending rows stay.
                        for (int i = arrayList.size() - 1; i >= 0; i--) {
                            if ("sending.....".equals(arrayList.get(i).date)) {
                                arrayList.remove(i);
                                break;
                            }
                        }
                        if (commentAdapter != null) {
                            commentAdapter.notifyDataSetChanged();
                        }
                        // Keeps the stored comment count equal to the rows now shown.
                        Pref.setValue(activity, "PREF_COMMENT_SIZE", arrayList.size());
                        new DialogToast(activity, response).show();
                    }
                    break;
                }
                case "TAG_GET_COMMENT": {
                    if (info == Config.API_SUCCESS) {
                        Utils.setLog(TAG, response.toString());
                        // On success the response object is a list of CommentListBean.
                        commentListBeanArrayList = (ArrayList<CommentListBean>) response;
                        // Example: 0 held and 5 received gives 5; 20 held and 0 received gives 20,
                        // so an empty later page changes nothing on screen.
                        lastSize = lastSize + commentListBeanArrayList.size();
                        // The "no comments" text shows only when nothing has been loaded at all
                        // and the page is empty.
                        if (lastSize != 0) {
                            if (commentListBeanArrayList.size() != 0) {
                                txt_no_comment.setVisibility(View.GONE);
                                rev_comment_list.setVisibility(View.VISIBLE);
                                for (CommentListBean commentListBean : (ArrayList<CommentListBean>) response) {
                                    if (!commentListBeanHashSet.containsKey(commentListBean.comment_id)) {
                                        commentListBeanHashSet.put(commentListBean.comment_id, commentListBean);
                                    }
                                }
                                setAdapter();

                            }
                        } else {
                            txt_no_comment.setVisibility(View.VISIBLE);
                        }

                    } else {
                        new DialogToast(activity, response).show();
                    }
                    break;
                }
                case "TAG_DELETE_COMMENT": {
                    if (info == Config.API_SUCCESS) {
                        // A successful delete only logs, because the row was already removed when
                        // the user confirmed.
                        Log.e(TAG, response.toString());
                    } else {
                        new DialogToast(activity, response).show();
                        // A failed delete reloads from offset 0, which rebuilds the cache that the
                        // confirm step cleared and brings the row back.
                        scrollFlag = false;
                        getCommentAPI(0, maxResults);
                    }
                    break;
                }
            }
        }


    };

    private void addTextData() {
        // Builds a local row from the user's stored profile; its date text marks it as pending
        // until a reload replaces the list.
        CommentListBean commentListBean = new CommentListBean();
        commentListBean.user_id = Pref.getValue(activity, "PREF_USERID", 0);
        commentListBean.comment = comment;
        commentListBean.firstName = Pref.getValue(activity, "PREF_FIRST_NAME", "");
        commentListBean.lastName = Pref.getValue(activity, "PREF_LAST_NAME", "");
        commentListBean.profile_pic = Pref.getValue(activity, "PREF_PROFILE_PIC", "");
        commentListBean.date = "sending.....";
        arrayList.add(commentListBean);
        if (commentAdapter != null) {
            commentAdapter.notifyDataSetChanged();
            rev_comment_list.getLayoutManager().scrollToPosition(arrayList.size() - 1);
        } else {
            rev_comment_list.setVisibility(View.VISIBLE);
            txt_no_comment.setVisibility(View.GONE);
            commentAdapter = new CommentAdapter(activity, arrayList, click);
            rev_comment_list.setAdapter(commentAdapter);
            rev_comment_list.getLayoutManager().scrollToPosition(arrayList.size() - 1);
        }
        Pref.setValue(activity, "PREF_COMMENT_SIZE", arrayList.size());
        edt_comment_search.setText("");
    }

    private void addCommentAPI() {
        if (Utils.isOnline(activity)) {
            JSONObject jsonObject = new JSONObject();
            JSONObject jobj = new JSONObject();
            try {
                // Ids are sent as strings; the whole JSON is encrypted and sent as the single
                // "data" field of the outer object.
                jsonObject.put("user_id", String.valueOf(Pref.getValue(activity, "PREF_USERID", 0)));
                jsonObject.put("post_id", String.valueOf(Pref.getValue(activity, "PREF_POST_ID", 0)));
                jsonObject.put("comment", comment);
                jobj.put("data", EncryptDecrypt.encrypt(jsonObject.toString().getBytes()));
            } catch (Exception e) {
                e.printStackTrace();
            }

            new CreateCommentAPI(activity, jobj, responseListener).execute();
        } else {
            // With no connection, nothing is sent and only a message is shown.
            new DialogToast(activity, getString(R.string.internet_connection_problem)).show();
        }
    }

    /**
     * The parameters shadow the fields of the same name; the field lastSize is not changed by this
     * method.
     */
    private void getCommentAPI(int lastSize, int maxResults) {
        if (Utils.isOnline(activity)) {
            JSONObject jsonObject = new JSONObject();
            JSONObject jobj = new JSONObject();
            try {
                jsonObject.put("user_id", String.valueOf(Pref.getValue(activity, "PREF_USERID", 0)));
                jsonObject.put("post_id", String.valueOf(Pref.getValue(activity, "PREF_POST_ID", 0)));
                // start is the offset into the post's comments and limit the page size, e.g. start
                // 20, limit 20 for the second page.
                jsonObject.put("start", lastSize);
                jsonObject.put("limit", maxResults);
                jobj.put("data", EncryptDecrypt.encrypt(jsonObject.toString().getBytes()));
            } catch (Exception e) {
                e.printStackTrace();
            }

            new GetPostCommentLstAPI(activity, jobj, responseListener).execute();
        } else {
            new DialogToast(activity, getString(R.string.internet_connection_problem)).show();
        }
    }

    private Click click = new Click() {
        @Override
        public void onClick(int position, Object object, String type) {
            // Stored in a field so the dialog's listener below can read the clicked item after the
            // confirm dialog closes.
            commentListBean = (CommentListBean) object;
            switch (type) {
                case "comment_delete":
                    Utils.alertDialog(activity, "Are you sure want to delete comment?", new Click() {
                        @Override
                        public void onClick(int which, Object dialogObject, String dialogType) {
                            // 0 is the confirming button of the alert
                            switch (which) {
                                case 0:
                                    // The item is removed locally right away; on a failed delete
                                    // TAG_DELETE_COMMENT reloads the list from the server.
                                    deleteCommentAPI(commentListBean.comment_id);
                                    // Clearing the offset, the last page and the map makes the
                                    // next load start at offset 0 and rebuild from the server.
                                    lastSize = 0;
                                    commentListBeanArrayList.clear();
                                    commentListBeanHashSet.clear();
                                    // Removes by object match, and position is the one the adapter
                                    // gave for the clicked row.
                                    arrayList.remove(commentListBean);
                                    commentAdapter.notifyItemRemoved(position);
                                    Pref.setValue(activity, "PREF_COMMENT_SIZE", arrayList.size());
                                    if (arrayList.size() == 0) {
                                        // Shows the empty message when the deleted row was the
                                        // last one.
                                        txt_no_comment.setVisibility(View.VISIBLE);
                                    }
                                    break;
                            }
                        }
                    });
                    break;
            }
        }
    };

    /**
     * Sends the id inside a one-element JSON array under "comment", with the user id, encrypted
     * the same way as the other requests.
     */
    private void deleteCommentAPI(int comment_id) {
        if (Utils.isOnline(activity)) {
            JSONObject jsonObject = new JSONObject();
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(comment_id);
            JSONObject jobj = new JSONObject();
            try {
                jsonObject.put("user_id", String.valueOf(Pref.getValue(activity, "PREF_USERID", 0)));
                jsonObject.put("comment", jsonArray);
                jobj.put("data", EncryptDecrypt.encrypt(jsonObject.toString().getBytes()));
            } catch (Exception e) {
                e.printStackTrace();
            }

            new DeleteCommentAPI(activity, jobj, responseListener).execute();
        } else {
            new DialogToast(activity, getString(R.string.internet_connection_problem)).show();
        }
    }

}
