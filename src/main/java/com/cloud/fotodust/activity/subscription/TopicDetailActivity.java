/*
 * Shows the questions for one help topic. The topic id and name arrive as intent extras, and the
 * id is sent with the stored user id as an encrypted request. The returned list is bound to a
 * vertical RecyclerView, or replaced by a "no questions" message. The answer comes back through
 * responseListener, which hands the list to bindFaqData. Row taps come back through click, which
 * flips a question's selected flag and redraws the list. The close icon and the back key both
 * leave through back().
 */
package com.cloud.fotodust.activity.subscription;

import android.app.Activity;
import android.content.Intent;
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
import com.cloud.fotodust.adapter.homescreen.SubTopicAdapter;
import com.cloud.fotodust.api.GetFaqLstAPI;
import com.cloud.fotodust.backend.ResponseListener;
import com.cloud.fotodust.bean.SubTopicBean;
import com.cloud.fotodust.dialog.DialogToast;
import com.cloud.fotodust.listner.Click;
import com.cloud.fotodust.ui.Config;
import com.cloud.fotodust.ui.Pref;
import com.cloud.fotodust.ui.Utils;
import com.cloud.fotodust.util.AnimUtils;

import java.util.ArrayList;

import org.apache.commons.lang3.text.WordUtils;
import org.json.JSONObject;

public class TopicDetailActivity extends AppCompatActivity implements View.OnClickListener {
    private ConstraintLayout cons_album;
    private ImageView img_cancel;
    private Activity activity = TopicDetailActivity.this;
    private String topic_name;
    private TextView txt_new_album, txt_no_data, txt_save;
    private int topic_id;
    private static final String TAG = "TopicDetailActivity";
    private ArrayList<SubTopicBean> subTopicBeanArrayList = new ArrayList<>();
    private RecyclerView rev_sub_topic;
    private SubTopicAdapter subTopicAdapter;
    /**
     * Makes the progress dialog show only on the first request from this instance.
     */
    private boolean firstTimeLoad = false;

    //all listner
    private ResponseListener responseListener = new ResponseListener() {
        @Override
        public void onResponse(String tag, int Status, Object response) {
            // Only the "TAG_FAQ" tag is handled; a response with any other tag is ignored and
            // leaves any progress dialog showing.
            switch (tag) {
                case "TAG_FAQ":
                    if (Status == Config.API_SUCCESS) {

                        Log.e(TAG, response.toString());
                        // The success payload is cast, unchecked, to an ArrayList of SubTopicBean,
                        // and it replaces the field's list reference rather than filling the
                        // existing list.
                        subTopicBeanArrayList = (ArrayList<SubTopicBean>) response;
                        bindFaqData();

                    } else {
                        // On failure the raw response object is passed to DialogToast, not its
                        // string form.
                        new DialogToast(activity,response).show();
                        Utils.hideProgress();
                    }
                    break;
            }
        }
    };

    private void bindFaqData() {
        // Every branch hides the progress dialog, so it is dismissed whether the list is null,
        // empty or filled. A null or empty list hides the RecyclerView and shows the no-data text
        // instead.
        if (subTopicBeanArrayList != null && subTopicBeanArrayList.size() > 0) {
            txt_no_data.setVisibility(View.GONE);
            rev_sub_topic.setVisibility(View.VISIBLE);
            // The adapter is built once, on the first non-empty result, around the list current at
            // that moment and the click listener. Later results only call notifyDataSetChanged.
            if (subTopicAdapter != null) {
                subTopicAdapter.notifyDataSetChanged();
                Utils.hideProgress();
            } else {
                subTopicAdapter = new SubTopicAdapter(activity, subTopicBeanArrayList,click);
                rev_sub_topic.setAdapter(subTopicAdapter);
                Utils.hideProgress();
            }
        } else {
            Utils.hideProgress();
            txt_no_data.setVisibility(View.VISIBLE);
            rev_sub_topic.setVisibility(View.GONE);
            txt_no_data.setText("No questions available");
        }
    }

    //get subtopic api
    private void getFaqApi() {
        if (Utils.isOnline(activity)) {
            if (!firstTimeLoad) {
                firstTimeLoad = true;
                Utils.showProgress(activity);
            }
            JSONObject jsonObject = new JSONObject();
            JSONObject jsonObject1 = new JSONObject();
            try {
                // user_id is read from preferences with 0 as the default and sent as a string,
                // while topic_id is sent as a number. The plain JSON is then encrypted and sent
                // under the single key "data".
                jsonObject.put("user_id", String.valueOf(Pref.getValue(activity, "PREF_USERID", 0)));
                jsonObject.put("topic_id", topic_id);
                jsonObject1.put("data", EncryptDecrypt.encrypt(jsonObject.toString().getBytes()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            new GetFaqLstAPI(activity, jsonObject1, responseListener).execute();
        } else {
            // When offline, no request is made and the progress dialog is never shown.
            new DialogToast(activity, getString(R.string.internet_connection_problem)).show();
        }
    }

    //click on sub topic cell
    private Click click = new Click() {
        @Override
        public void onClick(int pos, Object obj, String Tag) {
            // The object is cast to SubTopicBean before the tag is checked, so every tag sent here
            // must carry a SubTopicBean. subTopicAdapter is already set, because these clicks come
            // from its rows.
            SubTopicBean bean = (SubTopicBean)obj;
            switch (Tag){

                case "faq_single_click_select":
                    bean.selected = true;
                    subTopicAdapter.notifyDataSetChanged();
                    break;

                case "faq_single_click_unselect":
                    bean.selected = false;
                    subTopicAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_detail);
        init();
        // getBundle must follow init: it writes txt_new_album and may start getFaqApi, whose
        // callback uses rev_sub_topic and txt_no_data.
        getBundle();
        setListner();
    }

    //inital method
    private void init() {
        cons_album = findViewById(R.id.cons_album);
        txt_new_album = findViewById(R.id.txt_new_album);
        txt_save = findViewById(R.id.txt_save);
        txt_save.setVisibility(View.INVISIBLE);
        cons_album.setVisibility(View.VISIBLE);
        img_cancel = findViewById(R.id.img_cancel);
        rev_sub_topic = findViewById(R.id.rev_sub_topic);
        txt_no_data = findViewById(R.id.txt_no_data);
        rev_sub_topic.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));

    }

    private void setListner() {
        img_cancel.setOnClickListener(this);
    }


    //get data from previous activity
    private void getBundle() {
        Intent intent = getIntent();
        if (intent.hasExtra("TOPIC_NAME")) {
            topic_name = intent.getStringExtra("TOPIC_NAME");
            // Capitalises the first letter of each word, e.g. "account settings" becomes "Account
            // Settings".
            txt_new_album.setText(WordUtils.capitalize(topic_name));
        }
        // Without a TOPIC_ID extra no request is made at all, and the screen keeps its layout
        // defaults. An extra that is not an int is read as 0.
        if (intent.hasExtra("TOPIC_ID")) {
            topic_id = intent.getIntExtra("TOPIC_ID", 0);
            getFaqApi();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_cancel:
                back();
                break;
        }
    }

    private void back() {
        // Calls the superclass directly because onBackPressed is overridden to call back(); going
        // through onBackPressed here would recurse without end.
        super.onBackPressed();
        AnimUtils.activityexitAnim(activity);
    }

    public void onBackPressed() {
        back();
    }


}
