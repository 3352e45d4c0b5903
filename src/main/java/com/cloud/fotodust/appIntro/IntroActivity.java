/*
 * On get started, sets the Config.INTRO preference to true, opens login and finishes, so back from
 * login leaves the app instead of returning here.
 */
package com.cloud.fotodust.appIntro;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.cloud.fotodust.R;
import com.cloud.fotodust.activity.BaseActivity;
import com.cloud.fotodust.activity.userActivity.LoginActivity;
import com.cloud.fotodust.ui.Config;
import com.cloud.fotodust.ui.Pref;
import com.cloud.fotodust.util.AnimUtils;

/**
 * First-run introduction. "Get started" records the INTRO preference, which MainActivity reads to
 * skip this screen from then on, and goes on to login.
 */
public class IntroActivity extends BaseActivity implements View.OnClickListener {
    private Activity activity = IntroActivity.this;
    private Button btn_get_started;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);
        init();
        setListner();
    }

    private void init() {
        btn_get_started = findViewById(R.id.btn_get_started);
    }

    private void setListner() {
        btn_get_started.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_get_started) {
            // The flag is written before navigating, so it is already saved even if the login
            // screen is never used.
            Pref.setValue(activity, Config.INTRO, true);
            startActivity(new Intent(activity, LoginActivity.class));
            AnimUtils.activityenterAnim(activity);
            // Finishing after the start takes the intro off the back stack.
            finish();
        }
    }
}
