/*
 * Robolectric tests of screens opened from the Settings tab: folder choice, help topics, and
 * sharing or inviting. context, ann, open, row and toast come from HomeTabs. openFromSettings
 * opens the Settings tab, clicks one of its rows and builds the activity that click started.
 * AppDriver.follow checks that activity's type before building it.
 */
package com.cloud.fotodust.activity.subscription;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cloud.fotodust.AppDriver;
import com.cloud.fotodust.R;
import com.cloud.fotodust.bean.FolderBean;
import com.cloud.fotodust.fragment.tabScreen.HomeTabs;
import com.cloud.fotodust.fragment.tabScreen.SettingFragment;
import com.cloud.fotodust.roomDatabase.DatabaseClient;
import com.cloud.fotodust.roomDatabase.dao.UploadImageDao;
import com.cloud.fotodust.roomDatabase.entity.UploadImage;
import com.cloud.fotodust.ui.Pref;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** P5-P7: the screens the Settings tab opens. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest extends HomeTabs {

    private <T extends android.app.Activity> T openFromSettings(int row, Class<T> screen) throws Exception {
        // open shows the Settings tab for the signed-in user, so the row ids resolve in its view.
        SettingFragment settings = HomeTabs.open(context, ann, R.id.setting_tab, SettingFragment.class);
        settings.getView().findViewById(row).performClick();
        return AppDriver.follow(screen);
    }

    private String text(android.view.View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void folderLeftOutOfSyncIsMarkedInRoomAndStaysChosen() throws Exception {
        // Each folder gets one row pointing at a real file, all in folder status "0".
        UploadImageDao dao = DatabaseClient.getInstance(context).getAppDataBase().uploadImageDao();
        for (String folder : new String[]{"Screenshots", "Camera", "WhatsApp"}) {
            // a file on the device, as the gallery scan finds them (home drops rows whose file is gone)
            File photo = new File(context.getExternalFilesDir(folder), "a.jpg");
            // Three bytes are enough here, since the file only has to exist.
            Files.write(photo.toPath(), new byte[]{1, 2, 3});
            dao.addGallaryImage(new UploadImage(ann.id, photo.getPath(), "", folder + "a.jpg", "0", "1000",
                    "01/02/2024", "image/jpeg", "100", "10", "10", "", "", folder + "a.jpg", folder, "", "", "", "", "", "",
                    "", "", "", false, false, "", "image", 0, "0", "0", "0"));
        }
        FolderActivity folders = openFromSettings(R.id.txt_folders, FolderActivity.class);
        RecyclerView list = folders.findViewById(R.id.rev_folder);
        // Three folders have rows, yet the list holds two items, and the folder the test leaves
        // out is second.
        assertEquals(2, list.getAdapter().getItemCount());
        android.view.View whatsApp = HomeTabs.row(list, 1);
        assertEquals("WhatsApp", text(whatsApp, R.id.txt_folder));
        // The click writes "1" to that folder's Room rows and stores a selected FolderBean under
        // the folder's name; the other folders keep "0".
        whatsApp.performClick();

        assertEquals("1", dao.getFolder().stream().filter(i -> i.folder_name.equals("WhatsApp")).findFirst().get().folderStatus);
        assertEquals("0", dao.getFolder().stream().filter(i -> i.folder_name.equals("Screenshots")).findFirst().get().folderStatus);
        // The default is an empty string, but the stored value comes back as a FolderBean.
        FolderBean saved = Pref.getObjValue(context, "WhatsApp", "");
        assertTrue(saved.selected);

        // opened again, the folder is still chosen and its rows still left out
        FolderActivity again = AppDriver.launch(FolderActivity.class, new Intent(context, FolderActivity.class));
        RecyclerView list2 = again.findViewById(R.id.rev_folder);
        HomeTabs.row(list2, 0);
        // The untouched folder reads as not selected, while the chosen one stays selected and its
        // rows stay marked.
        assertFalse(((FolderBean) Pref.getObjValue(context, "Screenshots", "")).selected);
        assertTrue(((FolderBean) Pref.getObjValue(context, "WhatsApp", "")).selected);
        assertEquals("1", dao.getFolder().stream().filter(i -> i.folder_name.equals("WhatsApp")).findFirst().get().folderStatus);
    }

    @Test
    public void helpShowsTheFaqAndATopicsQuestions() throws Exception {
        HelpandSupportActivity help = openFromSettings(R.id.txt_help_support, HelpandSupportActivity.class);
        RecyclerView faq = help.findViewById(R.id.rev_faq);
        // The adapter is attached only once the FAQ content has loaded, so the test waits for it.
        AppDriver.idleUntil(() -> faq.getAdapter() != null, 30000);
        assertEquals(2, faq.getAdapter().getItemCount());
        assertEquals("What is Fotodust?", text(HomeTabs.row(faq, 0), R.id.txt_que));

        // This button reveals a second list of three topics.
        AppDriver.tap(help, R.id.btn_all_topics);
        RecyclerView topics = help.findViewById(R.id.rev_all_topics);
        AppDriver.idleUntil(() -> topics.getAdapter() != null, 30000);
        assertEquals(3, topics.getAdapter().getItemCount());
        // Clicking the first topic fills a nested list inside its row, so the row is fetched again
        // afterwards to read that list.
        HomeTabs.row(topics, 0).performClick();
        RecyclerView subTopics = HomeTabs.row(topics, 0).findViewById(R.id.rev_topic_detail);
        android.view.View autoSync = HomeTabs.row(subTopics, 0);
        assertEquals("Auto sync", text(autoSync, R.id.txt_faq));
        autoSync.performClick();

        // The detail title reads "Auto Sync", unlike the "Auto sync" label of the item that opened
        // it.
        TopicDetailActivity topic = AppDriver.follow(TopicDetailActivity.class);
        assertEquals("Auto Sync", ((TextView) topic.findViewById(R.id.txt_new_album)).getText().toString());
        RecyclerView questions = topic.findViewById(R.id.rev_sub_topic);
        AppDriver.idleUntil(() -> questions.getAdapter() != null, 30000);
        assertEquals(1, questions.getAdapter().getItemCount());
        assertEquals("Why does sync not start?", text(HomeTabs.row(questions, 0), R.id.txt_que));
    }

    @Test
    public void referSharesTheAppLinkAndCopiesIt() throws Exception {
        ReferActivity refer = openFromSettings(R.id.txt_refer, ReferActivity.class);
        String link = "https://play.google.com/store/apps/details?id=com.cloud.fotodust";
        AppDriver.tap(refer, R.id.cons_Main);
        // The started intent is a chooser; the ACTION_SEND intent it offers sits in its
        // EXTRA_INTENT.
        Intent send = shadowOf(refer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(link, send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(context.getString(R.string.subject), send.getStringExtra(Intent.EXTRA_SUBJECT));

        // The share icon copies the same store link to the clipboard and shows a toast.
        AppDriver.tap(refer, R.id.img_share);
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(link, clipboard.getText().toString());
        assertEquals("Link copied", HomeTabs.toast());
    }

    @Test
    public void inviteGoesToWhatsAppOnlyWhenItIsInstalled() throws Exception {
        ReferActivity refer = openFromSettings(R.id.txt_refer, ReferActivity.class);
        // Before the package is installed, the tap shows a toast and starts nothing.
        AppDriver.tap(refer, R.id.btn_invite_contact);
        assertEquals("WhatsApp not Installed", HomeTabs.toast());
        assertEquals(null, shadowOf(refer).getNextStartedActivity());

        // Registering a PackageInfo with Robolectric's package manager makes the package count as
        // installed, so the next tap starts a send intent aimed at it.
        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        shadowOf(context.getPackageManager()).installPackage(whatsApp);
        AppDriver.tap(refer, R.id.btn_invite_contact);
        Intent send = shadowOf(refer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.whatsapp", send.getPackage());
    }
}
