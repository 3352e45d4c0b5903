/*
 * Loads the current user's member list from the server, shows it sorted in a searchable list, and
 * lets the user pick members to create a new group or update an existing one. onCreate reads the
 * launch extras, binds the views, sets the screen mode and requests the list. The shared
 * responseListener handles the list, create and update replies, telling them apart by tag. Saving
 * collects the checked members and sends a create request when the add extra is "0", or an update
 * request otherwise. After a successful create or update it waits two seconds, then moves on and
 * returns result 102 up the chain.
 */
package com.cloud.fotodust.activity.group;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cloud.fotodust.AesAlgo.EncryptDecrypt;
import com.cloud.fotodust.R;
import com.cloud.fotodust.activity.BaseActivity;
import com.cloud.fotodust.adapter.homescreen.group.member.MemberAdapter;
import com.cloud.fotodust.api.CreateGroupAPI;
import com.cloud.fotodust.api.GetMemberLstAPI;
import com.cloud.fotodust.api.UpdateGroupAPI;
import com.cloud.fotodust.backend.ResponseListener;
import com.cloud.fotodust.bean.MemberList;
import com.cloud.fotodust.bean.homeScreen.group.member.MemberItem;
import com.cloud.fotodust.dialog.DialogToast;
import com.cloud.fotodust.ui.Config;
import com.cloud.fotodust.ui.Pref;
import com.cloud.fotodust.ui.Utils;
import com.cloud.fotodust.util.AnimUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShowMemberActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "ShowMemberActivity";

    /**
     * Holds this instance and serves as the context for views, preferences, dialogs and the API
     * tasks.
     */
    private Activity activity = this;

    private ConstraintLayout cons_serach, cons_album;
    private ImageView img_cancel,img_share,img_delete,img_camera,img_gallary,menu_icon;
    private TextView txt_count,txt_new_album,txt_save;
    private EditText txt_member_search;

    private RecyclerView rev_member_list;

    private MemberAdapter memberAdapter;


    private List<MemberItem> memberItemList=new ArrayList<>();
    /**
     * Starts empty, so setAdapter does nothing until the member list reply replaces it. On save,
     * the checked flag of each item is read.
     */
    private ArrayList<MemberList> memberArrayList = new ArrayList<>();
    /**
     * Replaced by the launch extra in getBundle, where only its size is logged. onClick builds its
     * own local list with the same name.
     */
    private ArrayList<MemberList> selected_member_list = new ArrayList<>();
    /**
     * add defaults to "0", which picks the create request; any other value picks update. The other
     * strings stay null unless their extra is present.
     */
    private String show_add_meber,group_name,group_pic,download_permission,share_permission,add="0";
    /**
     * Both flags are passed to the MemberAdapter constructor; value is set to true only in
     * "add_member" mode.
     */
    private boolean value,showStroke;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_member);
        // getBundle must run before initiliaize, whose switch reads show_add_meber. init must run
        // before initiliaize and setListner, which use the bound views.
        getBundle();
        init();
        initiliaize();
        setListner();
        // The request is sent last, after the views and listeners are ready for the reply.
        getMemberList_API();

        txt_member_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Blank or whitespace-only text is passed to the filter as an empty query. Filtering
                // also waits until the adapter exists, which happens only after the member list
                // response.
                if (memberAdapter !=null) {
                    memberAdapter.getFilter().filter(s.toString().trim());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


    }
    /**
     * Missing optional extras leave their fields unchanged. selected_member_list is read without a
     * check, and its size is logged straight after.
     */
    private void getBundle() {
        Intent intent = getIntent();
        show_add_meber=intent.getStringExtra("VIEW_MORE_MEMBER");
        selected_member_list=(ArrayList<MemberList>)intent.getSerializableExtra("selected_member_list");
        if (intent.hasExtra("group_name")){
            group_name=intent.getStringExtra("group_name");
        }
        if (intent.hasExtra("group_image")){
            group_pic=intent.getStringExtra("group_image");
        }
        if (intent.hasExtra("download_permission")){
            download_permission=intent.getStringExtra("download_permission");
        }
        if (intent.hasExtra("share_permission")){
            share_permission=intent.getStringExtra("share_permission");
        }
        if (intent.hasExtra("add")){
            add=intent.getStringExtra("add");
        }
        Utils.setLog(TAG,String.valueOf(selected_member_list.size()));
    }


    /**
     * Shows the album header and hides the search container, then opens the keyboard on the search
     * field.
     */
    private void init() {
        cons_serach=findViewById(R.id.cons_serach);
        cons_album=findViewById(R.id.cons_album);
        img_cancel=findViewById(R.id.img_cancel);
        txt_count=findViewById(R.id.txt_count);
        txt_new_album=findViewById(R.id.txt_new_album);
        txt_save=findViewById(R.id.txt_save);

        cons_album.setVisibility(View.VISIBLE);
        cons_serach.setVisibility(View.GONE);

        rev_member_list = findViewById(R.id.rev_member_list);
        txt_member_search=findViewById(R.id.txt_member_search);
        txt_member_search.setHint(R.string.search_member);
        txt_member_search.setCursorVisible(true);
        Utils.openKeyboard(txt_member_search,activity);
    }

    private void initiliaize() {

        rev_member_list.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        txt_new_album.setText("Add members");
        txt_save.setText("Add");
        // Any mode other than these three leaves both flags false and txt_save with its visibility
        // from the layout.
        switch (show_add_meber) {
            case "add_member":
                txt_save.setVisibility(View.VISIBLE);
                value = true;
                showStroke = false;
                break;
            case "view_more":
                txt_save.setVisibility(View.INVISIBLE);
                showStroke = false;
                value = false;
                break;
            case "show_member":
                showStroke = false;
                value = false;
                txt_save.setVisibility(View.INVISIBLE);
                break;
        }
    }
    private void setListner() {
        txt_save.setOnClickListener(this);
        img_cancel.setOnClickListener(this);
    }

    /**
     * Only the first call with a non-empty list sorts it and builds the adapter; later calls just
     * notify the existing adapter. An empty list builds no adapter, so search filtering stays off.
     */
    private void setAdapter(String type) {

        if (memberArrayList!=null && memberArrayList.size()>0){
            if (memberAdapter==null) {
                // Sorts by first name, ignoring case, so "alice" comes before "Bob" and "bob" ties
                // with "Bob".
                Collections.sort(memberArrayList, (model1, model2) -> model1.firstName.compareToIgnoreCase(model2.firstName));
                memberAdapter = new MemberAdapter(activity, memberArrayList,value,showStroke,true,type,"");
                rev_member_list.setAdapter(memberAdapter);
            }else {
                memberAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_cancel:
                // Does the same as the onBackPressed override: goes back, then plays the exit
                // animation.
                super.onBackPressed();
                AnimUtils.activityexitAnim(activity);
                break;

            case R.id.txt_save:
                // Collects checked members in the list's current order, which is sorted by first
                // name once the adapter is built.
                ArrayList<MemberList> selected_member_list = new ArrayList<>();
                for (MemberList memberModel:memberArrayList){
                    if (memberModel.checked){
                        selected_member_list.add(memberModel);
                    }
                }
                // With nothing checked, only a toast is shown and no request is sent.
                if (selected_member_list.size()==0){
                    new DialogToast(activity,"Please select member").show();
                }else if (add.equals("0")) {
                    createGroupApi(selected_member_list);
                }else
                    updateGroupApi(selected_member_list);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AnimUtils.activityexitAnim(activity);
    }


    /*WebService api*/
    private void getMemberList_API(){
        // When offline, only a toast is shown and no request is sent.
        if (Utils.isOnline(activity)) {
            JSONObject object = new JSONObject();
            JSONObject js = new JSONObject();
            try {
                // The user id is read from preferences with a default of 0 and sent as a string.
                object.put("user_id", String.valueOf(Pref.getValue(activity, "PREF_USERID", 0)));
                // The payload JSON is turned into a string, its bytes go through
                // EncryptDecrypt.encrypt, and the result is sent under the "data" key.
                js.put("data", EncryptDecrypt.encrypt(object.toString().getBytes()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The shared responseListener gets the reply and tells the three request types apart
            // by tag.
            new GetMemberLstAPI(activity, js, responseListener).execute();
        }
        else {
            new DialogToast(activity,getString(R.string.internet_connection_problem)).show();
        }
    }

    private void createGroupApi(ArrayList<MemberList> selected_member_list) {
        if (Utils.isOnline(activity)) {
            // The progress indicator is hidden in responseListener when the create reply comes
            // back.
            Utils.showProgress(activity);
            JSONObject object = new JSONObject();
            JSONObject js = new JSONObject();

            JSONArray member_array= new JSONArray();
            for (MemberList memberList:selected_member_list){
                member_array.put(memberList.member_id);
            }
            // The current user's id goes after the selected ids. For example, selected ids "5" and
            // "9" with user 3 give ["5","9","3"].
            member_array.put(String.valueOf(Pref.getValue(activity, "PREF_USERID", 0)));

            try {
                object.put("user_id", String.valueOf(Pref.getValue(activity, "PREF_USERID", 0)));
                object.put("group_name",group_name);
                object.put("image",group_pic);
                object.put("download_permission",download_permission);
                object.put("share_permission",share_permission);
                object.put("member",member_array);
                js.put("data", EncryptDecrypt.encrypt(object.toString().getBytes()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            new CreateGroupAPI(activity, js, responseListener).execute();
        }
        else {
            new DialogToast(activity,getString(R.string.internet_connection_problem)).show();
        }
    }

    private void updateGroupApi(ArrayList<MemberList> selected_member_list) {
        if (Utils.isOnline(activity)) {
            Utils.showProgress(activity);
            JSONObject object = new JSONObject();
            JSONObject js = new JSONObject();

            JSONArray member_array= new JSONArray();
            for (int i=0; i<selected_member_list.size();i++){
                // Leaves out the current user's id. For example, with user 3, the selected ids "3"
                // and "5" give ["5"].
                if (!selected_member_list.get(i).member_id.equals(String.valueOf(Pref.getValue(activity, "PREF_USERID", 0)))) {
                    member_array.put(selected_member_list.get(i).member_id);
                }
            }

            try {
                object.put("user_id", String.valueOf(Pref.getValue(activity, "PREF_USERID", 0)));
                // The group id comes from the PREF_GROUP_ID preference, not from the launch
                // extras.
                object.put("group_id",String.valueOf(Pref.getValue(activity, "PREF_GROUP_ID", 0)));
                object.put("group_name",group_name);
                object.put("image",group_pic);
                object.put("download_permission",download_permission);
                object.put("share_permission",share_permission);
                object.put("member",member_array);
                js.put("data", EncryptDecrypt.encrypt(object.toString().getBytes()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            new UpdateGroupAPI(activity, js, responseListener).execute();
        }
        else {
            new DialogToast(activity,getString(R.string.internet_connection_problem)).show();
        }
    }

    /*response*/
    private ResponseListener responseListener = new ResponseListener() {
        @Override
        public void onResponse(String tag, int success, Object result) {
            // A tag that matches no case is ignored.
            switch (tag) {
                case "TAG_GET_MEMBER_LIST":
                    if (success==(Config.API_SUCCESS)){
                        Log.e(TAG,result.toString());
                        // On success, setSelectedData casts result to ArrayList<MemberList>. On
                        // failure, result is shown as the toast message.
                        setSelectedData(result);
                    }else {
                        new DialogToast(activity,result).show();
                    }
                    break;
                case "TAG_CREATE_GROUP":
                    // For create, the progress indicator is hidden before the success check, so
                    // both outcomes clear it.
                    Utils.hideProgress();
                    if (success==(Config.API_SUCCESS)) {
                        Utils.hideProgress();
                        new DialogToast(activity, result).show();
                        // The two-second delay lets the toast show before ShowGroupActivity opens.
                        // This activity stays open until onActivityResult gets 102 back for
                        // request 112.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Intent intent = new Intent(activity, ShowGroupActivity.class);
                                Pref.setValue(activity, "add_group", true);
                                startActivityForResult(intent,112);
                                AnimUtils.activityexitAnim(activity);
                            }
                        }, 2000);

                    }else {
                        new DialogToast(activity, result).show();
                    }
                    break;
                case "TAG_GROUP_UPDATE":
                    if (success==(Config.API_SUCCESS)) {
                        Utils.hideProgress();
                        new DialogToast(activity, result).show();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Returns 102 to the caller, then closes with the exit animation.
                                setResult(102);
                                finish();
                                AnimUtils.activityexitAnim(activity);
                            }
                        }, 2000);

                        Log.e(TAG,result.toString());
                    }else {
                        // Hides the progress indicator on failure, since the success branch only
                        // hides it on its own path.
                        Utils.hideProgress();
                        new DialogToast(activity, result).show();
                    }
                    break;
            }
        }
    };



    /**
     * Replaces the whole member list with the reply and passes type "0" to the adapter.
     */
    private void setSelectedData(Object result) {
        memberArrayList=(ArrayList<MemberList>)result;
        setAdapter("0");

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Result 102 from request 601 or 112 is passed up as this activity's own 102 before it
        // finishes. Any other result goes to the superclass.
        if (requestCode==601 && resultCode==102){
            setResult(102);
            finish();
            AnimUtils.activityexitAnim(activity);
        }else if (requestCode==112 && resultCode==102){
            setResult(102);
            finish();
            AnimUtils.activityexitAnim(activity);
        }else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

}
