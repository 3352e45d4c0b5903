/*
 * Shows the current user's pending group invitations, requested with status 0, and lets the user
 * accept or decline each one. onCreate loads the list with a progress dialog. The adapter's "yes"
 * and "no" callbacks send a request action with status 1 or 0 for that group. Each successful
 * action triggers a silent reload of the list. Both requests report back through the one
 * responseListener, which tells them apart by tag.
 */
package com.cloud.fotodust.activity.group;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cloud.fotodust.AesAlgo.EncryptDecrypt;
import com.cloud.fotodust.R;
import com.cloud.fotodust.adapter.homescreen.group.RequestToJoinAdapter;
import com.cloud.fotodust.api.GetGroupLstAPI;
import com.cloud.fotodust.api.RequestActionAPI;
import com.cloud.fotodust.backend.ResponseListener;
import com.cloud.fotodust.bean.homeScreen.group.GroupListBean;
import com.cloud.fotodust.dialog.DialogToast;
import com.cloud.fotodust.listner.Click;
import com.cloud.fotodust.ui.Config;
import com.cloud.fotodust.ui.Pref;
import com.cloud.fotodust.ui.Utils;

import java.util.ArrayList;

import org.json.JSONObject;

public class RequestJoinActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = "RequestJoinActivity";
    private Activity activity = RequestJoinActivity.this;
    private ImageView back_icon, show_group_icon;
    private TextView txt_group_name, txt_no_list;
    private ConstraintLayout cons_back;
    private RecyclerView rv_requestToJoin;
    private RequestToJoinAdapter requestToJoinAdapter;
    /**
     * Replaced wholesale by every successful list reply, and each time a new adapter is built on
     * it.
     */
    private ArrayList<GroupListBean> requesListBeanArrayList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_request_join);

        init();
        setListner();
        getGroupListAPI("0");
    }

    private void setListner() {
        back_icon.setOnClickListener(this);
    }

    /**
     * Reuses a shared header layout: the back button area is shown, the group icon is hidden, and
     * the title is set to "Invitations".
     */
    private void init() {
        cons_back = (ConstraintLayout) findViewById(R.id.cons_back);
        show_group_icon = (ImageView) findViewById(R.id.show_group_icon);
        txt_group_name = (TextView) findViewById(R.id.txt_group_name);
        back_icon = (ImageView) findViewById(R.id.back_icon);

        cons_back.setVisibility(View.VISIBLE);
        show_group_icon.setVisibility(View.GONE);

        rv_requestToJoin = (RecyclerView) findViewById(R.id.rv_requestToJoin);
        txt_no_list = (TextView) findViewById(R.id.txt_no_list);
        rv_requestToJoin.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));

        txt_group_name.setText("Invitations");
    }

    // flag "0" shows the progress dialog, other values refresh silently
    private void getGroupListAPI(String flag) {
        if (Utils.isOnline(activity)) {
            if(flag.equals("0")){
                Utils.showProgress(activity);
            }
            JSONObject encrypt_object = new JSONObject();
            JSONObject object = new JSONObject();
            try {
                object.put("user_id", String.valueOf(Pref.getValue(activity, "PREF_USERID", 0)));
                // Status 0 asks for invitations that have not been answered yet.
                object.put("status", 0);
                encrypt_object.put("data", EncryptDecrypt.encrypt(object.toString().getBytes()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            new GetGroupLstAPI(activity, encrypt_object, responseListener).execute();
        } else {
            new DialogToast(activity, getString(R.string.internet_connection_problem)).show();
        }
    }

    private ResponseListener responseListener = new ResponseListener() {
        @Override
        public void onResponse(String TAG, int statusCode, Object response) {
            // The progress dialog is hidden for both tags, even though only the first load shows
            // it.
            Utils.hideProgress();
            switch (TAG) {
                case "TAG_GET_GROUP_LIST":
                    if (statusCode == Config.API_SUCCESS) {
                        Log.e(RequestJoinActivity.TAG, response.toString());
                        requesListBeanArrayList = (ArrayList<GroupListBean>) response;
                        // An empty or null list hides the RecyclerView and shows the empty-list
                        // text, for example after the last invitation has been answered and the
                        // reload comes back empty.
                        if (requesListBeanArrayList != null && requesListBeanArrayList.size() > 0) {
                            rv_requestToJoin.setVisibility(View.VISIBLE);
                            txt_no_list.setVisibility(View.GONE);
                            setAdapter();
                        } else {
                            rv_requestToJoin.setVisibility(View.GONE);
                            txt_no_list.setVisibility(View.VISIBLE);
                        }
                    } else {
                        new DialogToast(activity, response).show();
                    }
                    break;

                case "TAG_REQUEST_ACTION":

                    if (statusCode == Config.API_SUCCESS) {
                        Log.e(RequestJoinActivity.TAG, response.toString());
                        // Flag "1" reloads without a progress dialog, so the answered invitation
                        // drops out of the list without a blocking spinner.
                        getGroupListAPI("1");
                    } else {
                        new DialogToast(activity, response).show();
                    }
                    break;
            }
        }
    };

    private void setAdapter() {
        requestToJoinAdapter = new RequestToJoinAdapter(activity, requesListBeanArrayList, click);
        rv_requestToJoin.setAdapter(requestToJoinAdapter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_icon:
                super.onBackPressed();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * The adapter sends "yes" or "no" with the tapped group. Any other flag is ignored.
     */
    private Click click = (p, ob, flag) -> {
        GroupListBean groupListBean = (GroupListBean) ob;
        switch (flag) {
            case "yes":
                requestAPI(groupListBean.group_id, 1);
                break;
            case "no":
                requestAPI(groupListBean.group_id, 0);
                break;
        }
    };

    /**
     * No progress dialog is shown for this call. Offline, only a toast appears and the list is
     * left unchanged.
     */
    private void requestAPI(int group_id, int status) {
        if (Utils.isOnline(activity)) {
            JSONObject encrypt_object = new JSONObject();
            JSONObject object = new JSONObject();
            try {
                object.put("user_id", String.valueOf(Pref.getValue(activity, "PREF_USERID", 0)));
                object.put("group_id", group_id);
                // 1 accepts the invitation and 0 declines it, as passed in by the click handler.
                object.put("status", status);
                encrypt_object.put("data", EncryptDecrypt.encrypt(object.toString().getBytes()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            new RequestActionAPI(activity, encrypt_object, responseListener).execute();
        } else {
            new DialogToast(activity, getString(R.string.internet_connection_problem)).show();
        }
    }
}
