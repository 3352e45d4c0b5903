/*
 * Shows a help screen with two tabs, FAQ and all topics, each with its own RecyclerView, list and
 * adapter. init opens the FAQ tab and requests its data. Each tab tap recolours the indicators,
 * swaps which list is visible and fetches that tab's data again. Both requests post an encrypted
 * user id and report to one responseListener, which tells them apart by tag, refills the matching
 * list in place and binds it. The item-click callback flips selection flags and, for topics
 * without detail entries, opens TopicDetailActivity.
 */
package com.cloud.fotodust.activity.subscription;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cloud.fotodust.AesAlgo.EncryptDecrypt;
import com.cloud.fotodust.R;
import com.cloud.fotodust.adapter.TopicAdapter;
import com.cloud.fotodust.adapter.homescreen.SubTopicAdapter;
import com.cloud.fotodust.api.GetFaqLstAPI;
import com.cloud.fotodust.api.GetTopicsLstAPI;
import com.cloud.fotodust.backend.ResponseListener;
import com.cloud.fotodust.bean.SubTopicBean;
import com.cloud.fotodust.bean.TopicBean;
import com.cloud.fotodust.bean.TopicDetailBean;
import com.cloud.fotodust.dialog.DialogToast;
import com.cloud.fotodust.listner.Click;
import com.cloud.fotodust.ui.Config;
import com.cloud.fotodust.ui.Pref;
import com.cloud.fotodust.ui.Utils;
import com.cloud.fotodust.util.AnimUtils;

import java.util.ArrayList;

import org.json.JSONObject;

public class HelpandSupportActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = HelpandSupportActivity.class.getSimpleName();

    private ConstraintLayout cons_album;
    private TextView txt_new_album, txt_save, txt_no_data;
    private ImageView img_cancel;
    private Button btn_all_topics, btn_faq;
    private View view1, view2;
    private Typeface typeface_bold, typeface_regular;
    private RecyclerView rev_all_topics, rev_faq;
    private TopicAdapter topicAdapter;
    private SubTopicAdapter subTopicAdapter;
    private ArrayList<TopicBean> topicBeanArrayList = new ArrayList<>();
    private ArrayList<TopicDetailBean> topicDetailBeanArrayList = new ArrayList<>();
    private ArrayList<SubTopicBean> subTopicBeanArrayList = new ArrayList<>();

    private Activity activity = HelpandSupportActivity.this;
    /**
     * Each flag makes the progress dialog appear only on that tab's first request. Later refetches
     * run without it, though the bind methods and the failure path still call hideProgress.
     */
    private boolean firstTimeLoad = false, firstTimeTopicLoad = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_helpand_support);

        typeface_bold = ResourcesCompat.getFont(activity, R.font.roboto_bold);
        typeface_regular = ResourcesCompat.getFont(activity, R.font.roboto_regular);
        init();
        setListner();

    }

    //    initialize xml varialbel
    private void init() {
        cons_album = findViewById(R.id.cons_album);
        txt_new_album = findViewById(R.id.txt_new_album);
        txt_save = findViewById(R.id.txt_save);
        txt_save.setVisibility(View.INVISIBLE);
        cons_album.setVisibility(View.VISIBLE);
        txt_new_album.setText(getResources().getString(R.string.help_and_support));
        img_cancel = findViewById(R.id.img_cancel);
        btn_all_topics = findViewById(R.id.btn_all_topics);
        btn_faq = findViewById(R.id.btn_faq);
        view1 = findViewById(R.id.view1);
        view2 = findViewById(R.id.view2);
        txt_no_data = findViewById(R.id.txt_no_data);
        rev_all_topics = findViewById(R.id.rev_all_topics);
        rev_all_topics.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
        rev_faq = findViewById(R.id.rev_faq);
        rev_faq.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
        // The screen starts on the FAQ tab: view1 takes the primary colour, the topics list is
        // hidden, and FAQs are requested at once. The topics list stays empty until its tab is
        // tapped.
        view2.setBackgroundColor(activity.getResources().getColor(R.color.background_oval));
        view1.setBackgroundColor(activity.getResources().getColor(R.color.colorPrimary));
        rev_all_topics.setVisibility(View.GONE);
        rev_faq.setVisibility(View.VISIBLE);
        btn_faq.setTextColor(activity.getResources().getColor(R.color.colorPrimary));
        btn_all_topics.setTextColor(activity.getResources().getColor(R.color.white));
        getFaqApi();
    }

    //    initialize litener
    private void setListner() {
        btn_faq.setOnClickListener(this);
        btn_all_topics.setOnClickListener(this);
        img_cancel.setOnClickListener(this);

    }

    //    bind data with adapter
    private void bindData() {
        // The adapter is created on the first non-empty response and reused afterwards. Because
        // responseListener refills topicBeanArrayList in place, notifyDataSetChanged is enough to
        // show new data.
        if (topicBeanArrayList != null && topicBeanArrayList.size() > 0) {
            txt_no_data.setVisibility(View.GONE);

            if (topicAdapter != null) {
                topicAdapter.notifyDataSetChanged();
                Utils.hideProgress();
            } else {
                topicAdapter = new TopicAdapter(activity, topicBeanArrayList, click);
                rev_all_topics.setAdapter(topicAdapter);
                Utils.hideProgress();
            }

        } else {
            Utils.hideProgress();
            // txt_no_data is shared by both tabs, so its text and visibility reflect whichever
            // response was bound last.
            txt_no_data.setVisibility(View.VISIBLE);
            txt_no_data.setText(R.string.no_tipics);
        }
    }

    //    bind data with adapter
    private void bindFaqData() {
        // Mirrors bindData for the FAQ tab, using subTopicBeanArrayList, subTopicAdapter and the
        // no_faq message.
        if (subTopicBeanArrayList != null && subTopicBeanArrayList.size() > 0) {
            txt_no_data.setVisibility(View.GONE);

            if (subTopicAdapter != null) {
                Utils.hideProgress();
                subTopicAdapter.notifyDataSetChanged();

            } else {
                subTopicAdapter = new SubTopicAdapter(activity, subTopicBeanArrayList, click);
                rev_faq.setAdapter(subTopicAdapter);

                Utils.hideProgress();
            }

        } else {
            Utils.hideProgress();
            txt_no_data.setVisibility(View.VISIBLE);
            txt_no_data.setText(R.string.no_faq);
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_all_topics:
                // Each tap refetches that tab's list, so repeated taps send repeated requests. The
                // colour and visibility swap is the reverse of the FAQ branch below.
                view2.setBackgroundColor(activity.getResources().getColor(R.color.colorPrimary));
                view1.setBackgroundColor(activity.getResources().getColor(R.color.background_oval));
                rev_all_topics.setVisibility(View.VISIBLE);
                rev_faq.setVisibility(View.GONE);
                btn_faq.setTextColor(activity.getResources().getColor(R.color.white));
                btn_all_topics.setTextColor(activity.getResources().getColor(R.color.colorPrimary));
                getTopicApi();
                break;

            case R.id.btn_faq:
                view2.setBackgroundColor(activity.getResources().getColor(R.color.background_oval));
                view1.setBackgroundColor(activity.getResources().getColor(R.color.colorPrimary));
                rev_all_topics.setVisibility(View.GONE);
                rev_faq.setVisibility(View.VISIBLE);
                btn_faq.setTextColor(activity.getResources().getColor(R.color.colorPrimary));
                btn_all_topics.setTextColor(activity.getResources().getColor(R.color.white));
                getFaqApi();
                break;
            case R.id.img_cancel:
                back();
                break;
        }
    }

    //    handle topic / faq item clicks from adapters
    private Click click = new Click() {
        @Override
        public void onClick(int position, Object object, String from) {


            switch (from) {
                case "single_click_select":

                    TopicBean topicBean = (TopicBean) object;
                    topicBean.selected = true;
                    topicAdapter.notifyDataSetChanged();
                    // Only a topic with an empty detail list opens TopicDetailActivity, passing
                    // its name and id as extras; select and unselect behave the same here. Topics
                    // that have detail entries only change their selected flag.
                    if (topicBean.topicDetailBeanArrayList.size() == 0){
                        Intent intent = new Intent(activity, TopicDetailActivity.class);
                        intent.putExtra("TOPIC_NAME", topicBean.topic_name);
                        intent.putExtra("TOPIC_ID",topicBean.topic_id);
                        activity.startActivity(intent);

                    }
                    break;

                case "single_click_unselect":

                    TopicBean topicBean1 = (TopicBean) object;
                    topicBean1.selected = false;
                    topicAdapter.notifyDataSetChanged();

                    if (topicBean1.topicDetailBeanArrayList.size() == 0){
                        Intent intent = new Intent(activity, TopicDetailActivity.class);
                        intent.putExtra("TOPIC_NAME", topicBean1.topic_name);
                        intent.putExtra("TOPIC_ID",topicBean1.topic_id);
                        activity.startActivity(intent);
                    }
                    break;

                case "faq_single_click_select":
                    SubTopicBean subTopicBean = (SubTopicBean) object;
                    subTopicBean.selected = true;
                    subTopicAdapter.notifyDataSetChanged();
                    break;
                case "faq_single_click_unselect":
                    SubTopicBean subTopicBean1 = (SubTopicBean) object;
                    subTopicBean1.selected = false;
                    subTopicAdapter.notifyDataSetChanged();
                    break;

            }

        }
    };

    //    call get topic api for get topic list
    private void getTopicApi() {
        // When offline, no request is sent and only a toast is shown; the list and adapter keep
        // their previous contents.
        if (Utils.isOnline(activity)) {
            if (!firstTimeTopicLoad) {
                firstTimeTopicLoad = true;
                Utils.showProgress(activity);
            }


            // The request body is {"data": <encrypted bytes of {"user_id": "<id>"}>}, with the id
            // read from PREF_USERID (0 if absent) and sent as a string. If encryption throws, the
            // exception is only printed and the request still goes out without a data field.
            JSONObject jsonObject = new JSONObject();
            JSONObject object = new JSONObject();
            try {
                jsonObject.put("user_id", String.valueOf(Pref.getValue(activity, "PREF_USERID", 0)));

                try {
                    object.put("data", EncryptDecrypt.encrypt(jsonObject.toString().getBytes()));

                } catch (Exception e) {
                    e.printStackTrace();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            // responseListener handles this call's result in its TAG_TOPIC branch.
            new GetTopicsLstAPI(activity, object, responseListener).execute();
        } else {
            new DialogToast(activity, getString(R.string.internet_connection_problem)).show();
        }
    }

    //    call api for get faq list
    private void getFaqApi() {
        // Builds the same request as getTopicApi; the result is handled in the TAG_FAQ branch of
        // responseListener.
        if (Utils.isOnline(activity)) {
            if (!firstTimeLoad) {
                firstTimeLoad = true;
                Utils.showProgress(activity);
            }


            JSONObject jsonObject = new JSONObject();
            JSONObject object = new JSONObject();
            try {
                jsonObject.put("user_id", String.valueOf(Pref.getValue(activity, "PREF_USERID", 0)));

                try {
                    object.put("data", EncryptDecrypt.encrypt(jsonObject.toString().getBytes()));

                } catch (Exception e) {
                    e.printStackTrace();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            new GetFaqLstAPI(activity, object, responseListener).execute();
        } else {
            new DialogToast(activity, getString(R.string.internet_connection_problem)).show();
        }
    }

    //    get response from api
    private ResponseListener responseListener = new ResponseListener() {
        @Override
        public void onResponse(String tag, int resultCode, Object object) {

            switch (tag) {
                case "TAG_FAQ":
                    if (resultCode == Config.API_SUCCESS) {
                        Log.e(TAG, object.toString());
                        subTopicBeanArrayList.clear();
                        subTopicBeanArrayList.addAll((ArrayList<SubTopicBean>) object);
                        bindFaqData();


                    } else {
                        Utils.hideProgress();
                        new DialogToast(activity, object).show();
                    }
                    break;

                case "TAG_TOPIC":
                    if (resultCode == Config.API_SUCCESS) {
                        Log.e(TAG, object.toString());
                        topicBeanArrayList.clear();
                        topicBeanArrayList.addAll((ArrayList<TopicBean>) object);
                        bindData();


                    } else {
                        Utils.hideProgress();
                        new DialogToast(activity, object).show();
                    }
                    break;

            }

        }
    };

    //    go back to previous activity
    private void back() {
        // Calls the superclass handler directly rather than the override below, which would
        // recurse, and then plays the exit animation.
        super.onBackPressed();
        AnimUtils.activityexitAnim(activity);
    }

    @Override
    public void onBackPressed() {
        back();
    }
}
