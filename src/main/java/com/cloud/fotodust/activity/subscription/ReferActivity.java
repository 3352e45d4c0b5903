/*
 * Offers three ways to pass on the app's store link: a generic share chooser, a share aimed at the
 * com.whatsapp package, and copying the link text to the clipboard. onCreate binds the views in
 * init before setListner attaches this activity as the click handler, and that order matters
 * because setListner uses the fields init fills. onClick routes each click by view id. The close
 * icon and the system back key both go through back(), which ends with an exit animation, and the
 * copy toast is cancelled when the screen pauses or is destroyed.
 */
package com.cloud.fotodust.activity.subscription;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.cloud.fotodust.R;
import com.cloud.fotodust.dialog.DialogToast;
import com.cloud.fotodust.util.AnimUtils;

public class ReferActivity extends AppCompatActivity implements View.OnClickListener {
    private ConstraintLayout cons_album, cons_Main;
    private ImageView img_cancel, img_share;
    private Activity activity = ReferActivity.this;
    private String linkShare;
    private TextView txt_new_album, txt_link_share, txt_save;
    private Button btn_invite_contact;
    private static final String TAG = "ReferActivity";
    private DialogToast dialogToast;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refer);
        init();
        setListner();
    }
    private void setListner() {
        btn_invite_contact.setOnClickListener(this);
        cons_Main.setOnClickListener(this);
        img_cancel.setOnClickListener(this);
        img_share.setOnClickListener(this);
    }
    private void init() {
        cons_album = findViewById(R.id.cons_album);
        txt_new_album = findViewById(R.id.txt_new_album);
        txt_save = findViewById(R.id.txt_save);
        // The shared header is reused here. Its save text is hidden but keeps its space
        // (INVISIBLE, not GONE), and the title is replaced with the refer string.
        txt_save.setVisibility(View.INVISIBLE);
        cons_album.setVisibility(View.VISIBLE);
        txt_new_album.setText(getResources().getString(R.string.refer));
        img_cancel = findViewById(R.id.img_cancel);
        img_share = findViewById(R.id.img_share);
        btn_invite_contact = findViewById(R.id.btn_invite_contact);
        cons_Main = findViewById(R.id.cons_Main);
        txt_link_share = findViewById(R.id.txt_link_share);
        // The same link text is also put into the share intents in openWhatsApp and share, so the
        // three must be kept in step.
        txt_link_share.setText("https://play.google.com/store/apps/details?id=com.cloud.fotodust");

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Tapping the whole main layout, not a dedicated button, opens the generic share
            // chooser.
            case R.id.cons_Main:
                share();
                break;
            case R.id.btn_invite_contact:
                openWhatsApp(btn_invite_contact);
                break;
            case R.id.img_cancel:
                back();
                break;
            case R.id.img_share:
                // Registering the link view for a context menu only takes effect from the first
                // tap on the share icon. After that, a long press on the link also copies it
                // through onCreateContextMenu. The tap itself copies the link at once and keeps
                // the toast in dialogToast so onPause and onDestroy can cancel it.
                registerForContextMenu(txt_link_share);
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setText(txt_link_share.getText());
                dialogToast = new DialogToast(activity, "Link copied");
                dialogToast.show();
                break;
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // The clipboard is written while the menu is being built, so the link is copied as soon as
        // the long-press menu opens, before "Copy" is picked. The cast to TextView relies on
        // txt_link_share being the only view registered for a context menu.
        menu.add(0, v.getId(), 0, "Copy");
        TextView txt = (TextView) v;
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setText(txt.getText());
    }

    public void openWhatsApp(View view) {
        PackageManager pm = getPackageManager();
        try {

            Intent waIntent = new Intent(Intent.ACTION_SEND);
            waIntent.setType("text/plain");

            // getPackageInfo throws NameNotFoundException when com.whatsapp is absent, which jumps
            // to the first catch before setPackage runs. The intent is therefore restricted to
            // that package only once the package is known to exist.
            pm.getPackageInfo("com.whatsapp", PackageManager.GET_META_DATA);
            //Check if package exists or not. If not then code
            //in catch block will be called
            waIntent.setPackage("com.whatsapp");

            waIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?" +
                    "id=com.cloud.fotodust");
            startActivity(Intent.createChooser(waIntent, "Share with"));

        } catch (PackageManager.NameNotFoundException e) {
            // This toast is not stored in dialogToast, so the cancels in onPause and onDestroy do
            // not reach it.
            new DialogToast(activity, "WhatsApp not Installed").show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void share() {
        Intent i = new Intent();
        i.setAction(Intent.ACTION_SEND);
        i.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.subject));
        i.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.cloud.fotodust");
        i.setType("text/plain");
        // A null chooser title lets the system use its default title.
        startActivity(Intent.createChooser(i, null));
    }

    private void back() {
        // Calls the superclass directly because this class overrides onBackPressed to call back();
        // calling onBackPressed here would recurse without end. The exit animation is applied
        // after the finish request.
        super.onBackPressed();
        AnimUtils.activityexitAnim(activity);

    }

    public void onBackPressed() {
        back();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // dialogToast stays null until the share icon has been tapped, hence the check.
        if (dialogToast !=null){
            dialogToast.cancel();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (dialogToast !=null){
            dialogToast.cancel();
        }
    }
}
