/*
 * Shows either the terms-and-conditions or the privacy-policy web page in a WebView, with a title
 * and a back control. onCreate binds the views in init() before getIntentData() reads the
 * SCREEN_NAME extra, because that step sets the title and starts the load. A shared progress
 * indicator is shown before loading starts and hidden when the page finishes. Pressing back and
 * tapping the back icon both close the screen with the same exit animation.
 */
package com.cloud.fotodust.activity.userActivity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.cloud.fotodust.R;
import com.cloud.fotodust.activity.BaseActivity;
import com.cloud.fotodust.ui.Config;
import com.cloud.fotodust.ui.Utils;
import com.cloud.fotodust.util.AnimUtils;

public class TermsConditionActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = TermsConditionActivity.class.getSimpleName();
    private Activity activity = TermsConditionActivity.this;
    private ImageView img_cancel;
    private ConstraintLayout cons_album, cons_serach, cons_back;
    private TextView txt_count, txt_new_album, txt_group_name, txt_save,txt;
    private ImageView back_icon;
    private String screen_name="";
    private WebView webView;
    private String url;

    /**
     * The order matters: init() must assign txt and webView before getIntentData() uses them, or
     * the first load would hit null views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms_condition);
        init();
        getIntentData();
        setlistner();
    }

    /**
     * Without a SCREEN_NAME extra nothing is loaded and the title stays as the layout sets it. Any
     * value other than "TERMS_CONDITION", matched ignoring case, selects the privacy policy, so
     * "terms_condition" still loads the terms page.
     */
    private void getIntentData() {
        Intent intent = getIntent();
        if (intent.hasExtra("SCREEN_NAME")) {
            screen_name = intent.getStringExtra("SCREEN_NAME");
            if(screen_name.equalsIgnoreCase("TERMS_CONDITION")){
                txt.setText(getResources().getString(R.string.terms_and_conditions));
                url = Config.TERMS_CONDITION_URL;
                Utils.showProgress(activity);
                startWebView(url);
            } else{
                txt.setText(getResources().getString(R.string.privacy_policy));
                url = Config.PRIVACY_POLICY_URL;
                Utils.showProgress(activity);
                startWebView(url);
            }
        }
    }

    /**
     * Hides the toolbar parts meant for other screens and clears the WebView's cache and history
     * so each visit fetches a fresh copy of the page.
     */
    private void init() {
        cons_serach = (ConstraintLayout) findViewById(R.id.cons_serach);
        cons_album = (ConstraintLayout) findViewById(R.id.cons_album);
        cons_back = (ConstraintLayout) findViewById(R.id.cons_back);
        back_icon = (ImageView) findViewById(R.id.back_icon);
        img_cancel = (ImageView) findViewById(R.id.img_cancel);
        txt_count = (TextView) findViewById(R.id.txt_count);
        txt_new_album = (TextView) findViewById(R.id.txt_new_album);
        txt_group_name = (TextView) findViewById(R.id.txt_group_name);
        txt = (TextView) findViewById(R.id.txt);
        txt_save = (TextView) findViewById(R.id.txt_save);
        txt_save.setVisibility(View.INVISIBLE);
        cons_album.setVisibility(View.GONE);
        cons_serach.setVisibility(View.GONE);
        cons_back.setVisibility(View.VISIBLE);
        txt_group_name.setVisibility(View.GONE);
        txt.setVisibility(View.VISIBLE);
        webView = (WebView) findViewById(R.id.webView);
        webView.clearCache(true);
        webView.clearHistory();
    }

    /**
     * Only the back icon is handled in onClick, so taps on img_cancel have no effect.
     */
    private void setlistner() {
        img_cancel.setOnClickListener(this);
        back_icon.setOnClickListener(this);
    }

    /**
     * Links tapped inside the page load in this same WebView rather than opening another app, and
     * the progress indicator from getIntentData() is hidden once any page finishes loading.
     * JavaScript is switched on before loadUrl so the first page can run scripts.
     */
    private void startWebView(String url) {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Utils.hideProgress();
            }

            @Override
            public void onLoadResource(WebView view, String url) {

            }
        });

        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(url);
    }

    /**
     * The exit animation runs after super.onBackPressed() so it applies to the finishing
     * activity's transition.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AnimUtils.activityexitAnim(activity);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.back_icon) {
            super.onBackPressed();
            AnimUtils.activityexitAnim(activity);
        }
    }

    /**
     * Returns the assets taken straight from this activity's Resources object.
     */
    @Override
    public AssetManager getAssets() {
        return this.getResources().getAssets();
    }
}
