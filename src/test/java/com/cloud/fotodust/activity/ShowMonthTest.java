/*
 * Robolectric tests of the month screen opened from this month's card on the home screen. They
 * check that it lists the month's photos, deletes a chosen photo on the device and the server, and
 * hands chosen photos to the share sheet and to album creation. They also check that a device-only
 * photo can be synced from the viewer opened on it. setUp signs in a user, sets auto_sync to "0"
 * and creates two synced photos an hour apart. Each test calls openMonth first and then, where it
 * selects, select.
 */
package com.cloud.fotodust.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cloud.fotodust.AppDriver;
import com.cloud.fotodust.R;
import com.cloud.fotodust.TestServer;
import com.cloud.fotodust.activity.createAlbum.CreateAlbumActivity;
import com.cloud.fotodust.activity.homeScreen.DeviceMedia;
import com.cloud.fotodust.activity.homeScreen.HomeDriver;
import com.cloud.fotodust.activity.homeScreen.HomeScreenActivity;
import com.cloud.fotodust.bean.homeScreen.MonthViewModel;
import com.cloud.fotodust.roomDatabase.entity.UploadImage;
import com.cloud.fotodust.server.Store;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShowMonthTest {

    private Store.User user;
    /**
     * first is taken two hours before now and second one hour before. The tests pick grid position
     * 0 and then find second chosen, so the newer photo comes first.
     */
    private UploadImage first, second;
    /** Now, but at least two hours into this month, so that the photos taken "an hour ago" are in this month too. */
    private long now;

    @Before
    public void setUp() throws Exception {
        user = HomeDriver.signedIn("Mia");
        // The flag is static, so a value left by an earlier test would carry over. It is reset
        // before any screen opens.
        ShowMonthActivity.menuFlag = false;
        // Set before openMonth starts home. The last test expects its local row to change status
        // only after the viewer's sync tap.
        HomeDriver.setting(user, "auto_sync", "0");
        // The first of this month at 02:00. The seconds and milliseconds stay as they are now, so
        // the time is never before 02:00.
        Calendar month = Calendar.getInstance();
        month.set(Calendar.DAY_OF_MONTH, 1);
        month.set(Calendar.HOUR_OF_DAY, 2);
        month.set(Calendar.MINUTE, 0);
        // Example: at 00:30 on the 1st, now becomes 02:00 that day, and the older photo at now
        // minus 7200000 ms falls at 00:00 on the 1st, still in this month. Later in the month the
        // real clock is larger and wins.
        now = Math.max(System.currentTimeMillis(), month.getTimeInMillis());
        first = HomeDriver.synced(user, DeviceMedia.photo("Camera", now - 7200_000L, false), "image/jpeg");
        second = HomeDriver.synced(user, DeviceMedia.photo("Camera", now - 3600_000L, false), "image/jpeg");
    }

    @After
    public void tearDown() {
        HomeDriver.stop();
    }

    /** From home: the card of this month opens the month screen. */
    private ShowMonthActivity openMonth() throws Exception {
        HomeScreenActivity home = HomeDriver.start();
        // The card label is compared with the full English month name of now, not of the real
        // clock. They differ only when max picked the 02:00 value.
        String month = new SimpleDateFormat("MMMM", Locale.ENGLISH).format(now);
        RecyclerView months = home.findViewById(R.id.rev_month_view);
        // Only the cards attached as child views are scanned, not every adapter item. A matching
        // card must be laid out to be clicked.
        for (int i = 0; i < months.getChildCount(); i++) {
            if (month.equals(((TextView) months.getChildAt(i).findViewById(R.id.txt_month)).getText().toString())) {
                months.getChildAt(i).performClick();
            }
        }
        return HomeDriver.follow(ShowMonthActivity.class);
    }

    private static RecyclerView grid(ShowMonthActivity month) {
        return month.findViewById(R.id.rv_month_view);
    }

    /** Selection mode (menu icon, the server's image ids arrive), then the photo at this grid position. */
    private static void select(ShowMonthActivity month, int position) throws Exception {
        AppDriver.tap(month, R.id.menu_icon);
        // The count of 2 matches the two photos from setUp. select is used only in the tests that
        // add no further photos.
        AppDriver.idleUntil(() -> grid(month).getChildCount() == 2, 30000);
        HomeDriver.serverIds(month);
        grid(month).getChildAt(position).findViewById(R.id.cl_main).performClick();
        AppDriver.idle();
        // The counter reading "1" shows that exactly one photo is selected after the click.
        assertEquals("1", ((TextView) month.findViewById(R.id.txt_more_count)).getText().toString());
    }

    @Test
    public void monthShowsItsPhotosAndDeletesTheChosenOneEverywhere() throws Exception {
        ShowMonthActivity month = openMonth();
        assertEquals(2, grid(month).getAdapter().getItemCount());
        select(month, 0);
        // Deletion comes from the selection toolbar, and HomeDriver.confirm answers the
        // confirmation that follows.
        AppDriver.tap(month, R.id.img_delete);
        HomeDriver.confirm();

        // TestServer.start() is how the tests reach the running server. Its store is read after
        // the deletion.
        Store store = TestServer.start().store();
        // The device database must drop to one row before the grid is checked, and then the grid
        // must show one item.
        AppDriver.idleUntil(() -> HomeDriver.dao().getAllList().size() == 1, 30000);
        AppDriver.idleUntil(() -> grid(month).getAdapter().getItemCount() == 1, 30000);
        assertEquals(first.upload_id, HomeDriver.dao().getAllList().get(0).upload_id);
        // imageId is cast to int because the store's keys are Integer. A boxed Long would never
        // equal them, and containsKey would always be false.
        assertFalse(store.images.containsKey((int) second.imageId));
        assertTrue(store.images.containsKey((int) first.imageId));
        // The deleted photo's blob no longer answers, while the kept one still does.
        assertEquals(404, HomeDriver.fetch(second.blob_url));
        assertEquals(200, HomeDriver.fetch(first.blob_url));
    }

    @Test
    public void chosenPhotosGoToTheShareSheetAndToANewAlbum() throws Exception {
        ShowMonthActivity month = openMonth();
        select(month, 0);
        AppDriver.tap(month, R.id.img_share);
        HomeDriver.choose(1);
        Intent chooser = HomeDriver.startedActivity();
        // The started activity is the chooser, and the real ACTION_SEND_MULTIPLE intent travels
        // inside it as EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        ArrayList<Uri> files = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(1, files.size());
        // The URI string is the failure message. The match is on the file name of the newer photo
        // at position 0.
        assertTrue(files.get(0).toString(), files.get(0).toString().endsWith(second.file_name));

        // The test returns to the month screen before selecting again, since select begins with
        // the menu icon and expects the counter at "1".
        HomeDriver.back(month);
        select(month, 0);
        AppDriver.tap(month, R.id.img_album);
        HomeDriver.choose(1);
        Intent album = HomeDriver.startedActivity();
        assertEquals(CreateAlbumActivity.class.getName(), album.getComponent().getClassName());
        // The unchecked cast takes the list of chosen photos that the month screen put under
        // "month_image".
        ArrayList<MonthViewModel> chosen = (ArrayList<MonthViewModel>) album.getSerializableExtra("month_image");
        assertEquals(1, chosen.size());
        assertEquals(second.imageId, chosen.get(0).image_id);
    }

    @Test
    public void aPhotoNotYetSyncedIsSyncedFromTheViewerOpenedOnIt() throws Exception {
        // A device row one minute old, newer than both synced photos, so it takes grid position 0
        // and the viewer opens on it.
        UploadImage local = HomeDriver.row(user, DeviceMedia.photo("Camera", now - 60_000L, false),
                "image/jpeg", "0", "", 0);
        ShowMonthActivity month = openMonth();
        assertEquals(3, grid(month).getAdapter().getItemCount());
        grid(month).getChildAt(0).findViewById(R.id.cl_main).performClick();
        ViewImageActivity viewer = HomeDriver.follow(ViewImageActivity.class);
        assertEquals("Month", viewer.getIntent().getStringExtra("from"));
        View page = ((RecyclerView) viewer.findViewById(R.id.rv_view_image)).getChildAt(0);
        // "1/3" is page one of the three photos now in the month.
        assertEquals("1/3", ((TextView) page.findViewById(R.id.txt_btn_count)).getText().toString());
        page.findViewById(R.id.img_sync).performClick();
        // The wait is on the row read fresh by file name, until its status becomes "2".
        AppDriver.idleUntil(() -> "2".equals(HomeDriver.dao().getImageByName(local.file_name).get(0).status), 30000);

        UploadImage synced = HomeDriver.dao().getImageByName(local.file_name).get(0);
        assertEquals(200, HomeDriver.fetch(synced.blob_url));
        // The server's record for the new image id holds the same URL the device row now stores,
        // and that URL serves the file.
        assertEquals(synced.blob_url, TestServer.start().store().images.get((int) synced.imageId).url);
    }
}
