/*
 * Robolectric tests of the profile tab, built on HomeTabs, which supplies a fresh server, the
 * context and the user ann. A test may first put image records for ann straight into the server
 * store. It then opens home and waits until the sizes that home fetched are saved in Pref, then
 * switches to the profile tab. The tests check the shown names, email, sizes and pie chart, and
 * that edited names are saved to the store and to Pref. They also follow a captured profile
 * picture through its upload and fetch it back over HTTP.
 */
package com.cloud.fotodust.fragment.tabScreen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.cloud.fotodust.AppDriver;
import com.cloud.fotodust.R;
import com.cloud.fotodust.activity.homeScreen.HomeScreenActivity;
import com.cloud.fotodust.server.Store;
import com.cloud.fotodust.ui.Pref;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieEntry;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** P1-P3. The picture upload needs the storage emulator (.ci/run starts it). */
@RunWith(RobolectricTestRunner.class)
public class ProfileFragmentTest extends HomeTabs {

    /**
     * Bytes in one gibibyte, so that 3 * GB / 4 bytes show as "0.75 GB".
     */
    private static final long GB = 1024L * 1024 * 1024;

    private ProfileFragment openProfile() throws Exception {
        HomeScreenActivity home = HomeTabs.home(context, ann);
        // home asks total_images on its start; the profile draws its chart from that reply (its sizes, then the
        // totals home works out of them: PREF_UPLOAD_TOTAL_SIZE alone is set, to 0, before the reply)
        AppDriver.idleUntil(() -> !Pref.getValue(context, "PREF_SERVER_VIDEO_SIZE", "").isEmpty()
                && !Pref.getValue(context, "PREF_UPLOAD_TOTAL_SIZE", "").isEmpty(), 30000);
        // The tab is opened only after both Pref values are non-empty, so the chart is drawn from
        // the server's reply.
        return HomeTabs.tab(home, R.id.profile_tab, ProfileFragment.class);
    }

    private String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void profileTabShowsNamesEmailAndStorage() throws Exception {
        addImage("image/jpeg", 3 * GB / 4);
        addImage("video/mp4", GB / 4);
        View root = openProfile().getView();

        assertEquals("Ann Tester", text(root, R.id.txt_user_name));
        assertEquals(ann.email, text(root, R.id.tv_email));
        // The total is the sum of the two seeded records: 0.75 + 0.25 = 1.0.
        assertEquals("1.0 GB", text(root, R.id.tv_total_size));
        assertEquals("0.75 GB", text(root, R.id.tv_image_size));
        assertEquals("0.25 GB", text(root, R.id.tv_video_size));
        // free of the 2 GB plan, images, videos
        List<PieEntry> slices = ((PieChart) root.findViewById(R.id.pie_chart)).getData().getDataSet().getEntries();
        // Worked through: 2 - 0.75 - 0.25 leaves a free slice of 1.0.
        assertEquals(1.0f, slices.get(0).getY(), 0.001f);
        assertEquals(0.75f, slices.get(1).getY(), 0.001f);
        assertEquals(0.25f, slices.get(2).getY(), 0.001f);
    }

    @Test
    public void editedNamesAreSavedOnTheServer() throws Exception {
        View root = openProfile().getView();
        ((TextView) root.findViewById(R.id.et_firstName)).setText("Anna");
        ((TextView) root.findViewById(R.id.et_lastName)).setText("Lee");
        // Editing the names brings up the save button.
        assertEquals(View.VISIBLE, root.findViewById(R.id.btn_profile_save).getVisibility());
        root.findViewById(R.id.btn_profile_save).performClick();

        AppDriver.idleUntil(() -> text(root, R.id.txt_user_name).equals("Anna Lee"), 30000);
        // The user record in the server store now holds both new names.
        assertEquals("Anna", ann.firstName);
        assertEquals("Lee", ann.lastName);
        assertEquals("Anna", Pref.getValue(context, "PREF_FIRST_NAME", ""));
    }

    @Test
    public void emptyNameShowsTheCodesMessageAndSavesNothing() throws Exception {
        View root = openProfile().getView();
        ((TextView) root.findViewById(R.id.et_firstName)).setText("");
        root.findViewById(R.id.btn_profile_save).performClick();
        AppDriver.idle();
        // An empty first name is refused with a toast before anything is sent.
        assertEquals("Please enter your first name", HomeTabs.toast());

        ((TextView) root.findViewById(R.id.et_firstName)).setText("Anna");
        ((TextView) root.findViewById(R.id.et_lastName)).setText("");
        root.findViewById(R.id.btn_profile_save).performClick();
        AppDriver.idle();
        assertEquals("Please enter your last name", HomeTabs.toast());
        // Neither refused attempt reached the server, so the stored first name is unchanged.
        assertEquals("Ann", ann.firstName);
    }

    /** Also issue 4's check: the picture lands in "fotodust" + user id and reads back anonymously by its URL. */
    @Test
    public void newProfilePictureGoesToTheUsersContainerAndTheProfile() throws Exception {
        ProfileFragment profile = openProfile();
        Activity home = profile.getActivity();
        profile.getView().findViewById(R.id.img_profile_pic).performClick();
        AppDriver.idle();

        // the camera of the picker's chooser takes the photo into the file the picker gave it
        Intent chooser = shadowOf(home).getNextStartedActivityForResult().intent;
        // The first initial intent of the chooser is the camera capture, and its EXTRA_OUTPUT
        // gives the file name the picker expects.
        Intent capture = (Intent) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The file is placed in the app's external pictures folder under the output URI's last
        // path segment.
        File photo = new File(home.getExternalFilesDir(Environment.DIRECTORY_PICTURES), output.getLastPathSegment());
        // Writes a small JPEG into that file, as the camera would.
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The result carries no data, because the picker reads the photo from the file it handed
        // to the camera.
        shadowOf(home).receiveResult(chooser, Activity.RESULT_OK, null);

        String container = "fotodust" + ann.id;
        // Waits until the server store records the new picture's URL for ann.
        AppDriver.idleUntil(() -> !ann.profilePic.isEmpty(), 30000);
        assertEquals(container, Pref.getValue(context, "CONTAINER_NAME", ""));
        String url = Pref.getValue(context, "PREF_PROFILE_PIC", "");
        assertEquals(url, ann.profilePic);
        assertTrue(url, url.endsWith("/" + container + "/" + photo.getName()));
        // Opens the URL with no credentials, and the bytes served must equal the file that was
        // written.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, connection.getResponseCode());
        try (InputStream in = connection.getInputStream()) {
            assertArrayEquals(Files.readAllBytes(photo.toPath()), in.readAllBytes());
        }
    }

    private void addImage(String mimeType, long bytes) {
        // Holds the store's lock while reading its size and putting the record, so the id choice
        // and the insert happen as one step.
        synchronized (store) {
            Store.Image i = new Store.Image();
            // The id grows with the store's size, so two calls in a row get two different ids.
            i.id = 900000 + store.images.size();
            i.userId = ann.id;
            i.mimeType = mimeType;
            // The size is stored as a decimal string of bytes; the profile test then expects it
            // shown in GB.
            i.size = String.valueOf(bytes);
            store.images.put(i.id, i);
        }
    }
}
