package com.cloud.fotodust.activity.homeScreen;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.cloud.fotodust.AppDriver;
import com.cloud.fotodust.R;
import com.cloud.fotodust.TestServer;
import com.cloud.fotodust.TestUsers;
import com.cloud.fotodust.activity.userActivity.MainActivity;
import com.cloud.fotodust.roomDatabase.DatabaseClient;
import com.cloud.fotodust.roomDatabase.dao.UploadImageDao;
import com.cloud.fotodust.roomDatabase.entity.UploadImage;
import com.cloud.fotodust.server.Store;
import com.cloud.fotodust.service.GetDatabaseImage;
import com.cloud.fotodust.ui.Config;
import com.cloud.fotodust.ui.Utils;
import com.microsoft.azure.storage.CloudStorageAccount;
import com.microsoft.azure.storage.blob.BlobContainerPermissions;
import com.microsoft.azure.storage.blob.BlobContainerPublicAccessType;
import com.microsoft.azure.storage.blob.CloudBlobContainer;
import com.microsoft.azure.storage.blob.CloudBlockBlob;

import java.io.File;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Test support for the home area: starts the app from MainActivity into home keeping the controllers, so a
 * test can end the home screen and the gallery service (their timers) as Android would; and gives synced
 * photos (blob in the emulator, record on the server, row in Room) for the screens that act on them.
 */
public final class HomeDriver {

    private static final List<ActivityController<?>> opened = new ArrayList<>();
    private static ServiceController<GetDatabaseImage> scan;
    private static int imageIds = 700000;

    private HomeDriver() {
    }

    /** A test's start: the stand-ins up, a new application with an empty device gallery, and a user signed in on it. */
    public static Store.User signedIn(String name) throws Exception {
        TestServer.start();
        AppDriver.install();
        DeviceMedia.install();
        Store.User user = TestUsers.create(name);
        TestUsers.signIn(context(), user);
        return user;
    }

    /** The user's setting as the Settings tab saves it on the server (home reads it back); the device holds it too. */
    public static void setting(Store.User user, String flag, String value) {
        user.flags.put(flag, value);
        TestUsers.signIn(context(), user);
    }

    /** From the launcher into home (the device signed in). */
    public static HomeScreenActivity start() throws Exception {
        AppDriver.launch(MainActivity.class, new Intent(Intent.ACTION_MAIN));
        return open(HomeScreenActivity.class, startedActivity());
    }

    /** Builds a screen from its intent as Android would; stop() ends it. */
    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        AppDriver.idle();
        return controller.get();
    }

    /** The user comes back to this screen from the one it started (the share sheet, another screen). */
    public static void back(Activity screen) {
        for (ActivityController<?> c : opened) {
            if (c.get() == screen) {
                c.pause().stop().restart().start().resume();
            }
        }
        AppDriver.idle();
    }

    /** Builds the next screen the app starts, which must be of the given type. */
    public static <T extends Activity> T follow(Class<T> type) throws InterruptedException {
        Intent intent = startedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return open(type, intent);
    }

    /** The host starts the service the app asked for: the gallery scan runs. */
    public static void scan() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(GetDatabaseImage.class.getName(), intent.getComponent().getClassName());
        scan = Robolectric.buildService(GetDatabaseImage.class, intent).create().startCommand(0, 1);
    }

    public static Intent startedActivity() throws InterruptedException {
        Intent[] next = new Intent[1];
        AppDriver.idleUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, 30000);
        return next[0];
    }

    public static void stop() {
        for (int i = opened.size() - 1; i >= 0; i--) {
            opened.get(i).pause().stop().destroy();
        }
        opened.clear();
        if (scan != null) {
            scan.destroy();
        }
        scan = null;
    }

    public static UploadImageDao dao() {
        return DatabaseClient.getInstance(RuntimeEnvironment.getApplication()).getAppDataBase().uploadImageDao();
    }

    /** A photo of the device already synced: its blob in the user's container, its record on the server, its Room row. */
    public static UploadImage synced(Store.User u, File file, String mime) throws Exception {
        Store.Image image = serverImage(u, upload(u, file), mime, file.length());
        return row(u, file, mime, "2", image.url, image.id);
    }

    /** The user's record of a photo or video on the server (its name: the URL's last part). */
    public static Store.Image serverImage(Store.User u, String url, String mime, long bytes) {
        Store.Image image = new Store.Image();
        image.id = ++imageIds;
        image.userId = u.id;
        image.url = url;
        image.mimeType = mime;
        image.size = String.valueOf(bytes);
        image.displayName = url.substring(url.lastIndexOf('/') + 1);
        Store store = TestServer.start().store();
        synchronized (store) {
            store.images.put(image.id, image);
        }
        return image;
    }

    /** Uploads the file into the user's public container as the app does; returns the blob's URL. */
    public static String upload(Store.User u, File file) throws Exception {
        CloudBlobContainer container = CloudStorageAccount.parse(Config.storageConnectionString).createCloudBlobClient()
                .getContainerReference("fotodust" + u.id);
        container.createIfNotExists();
        BlobContainerPermissions permissions = new BlobContainerPermissions();
        permissions.setPublicAccess(BlobContainerPublicAccessType.BLOB);
        container.uploadPermissions(permissions);
        CloudBlockBlob blob = container.getBlockBlobReference(file.getName());
        blob.uploadFromFile(file.getPath());
        return blob.getUri().toString();
    }

    /** The Room row of a device file in the given sync state. */
    public static UploadImage row(Store.User u, File file, String mime, String status, String blobUrl, long imageId) {
        String taken = String.valueOf(file.lastModified());
        UploadImage row = new UploadImage(u.id, file.getPath(), blobUrl, file.getName(), status, taken, Utils.convertForamte(taken),
                mime, String.valueOf(file.length()), "64", "64", "", "", file.getName(), "Camera", "", "", "", "", "", "", "", "",
                "0", false, false, "2026-01-01 10:00:00", mime.startsWith("image") ? "image" : "video", imageId, "0", "0", "0");
        row.upload_id = (int) dao().addGallaryImage(row);
        return row;
    }

    /** The HTTP status of an anonymous GET of a blob URL (public containers serve blobs). */
    public static int fetch(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        try {
            return c.getResponseCode();
        } finally {
            c.disconnect();
        }
    }

    /** Waits until the screen's selection mode has the server's image ids (its imageIdList): deletes of synced photos need them. */
    public static void serverIds(Object screen) throws Exception {
        Field ids = screen.getClass().getDeclaredField("imageIdList");
        ids.setAccessible(true);
        AppDriver.idleUntil(() -> {
            try {
                return !((List<?>) ids.get(screen)).isEmpty();
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }, 30000);
    }

    /** The text of the DialogToast (or dialog message) shown last. */
    public static String toast() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView text = dialog == null ? null : dialog.findViewById(R.id.toastText);
        return text == null ? null : text.getText().toString();
    }

    /** Picks an item of the list dialog shown last (the app's share and album choices). */
    public static void choose(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, which, which);
        AppDriver.idle();
    }

    /** Answers yes in the confirmation dialog shown last. */
    public static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idle();
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }
}
