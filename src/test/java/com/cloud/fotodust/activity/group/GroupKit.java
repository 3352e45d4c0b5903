package com.cloud.fotodust.activity.group;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.cloud.fotodust.AppDriver;
import com.cloud.fotodust.R;
import com.cloud.fotodust.TestServer;
import com.cloud.fotodust.TestUsers;
import com.cloud.fotodust.activity.homeScreen.HomeScreenActivity;
import com.cloud.fotodust.activity.userActivity.MainActivity;
import com.cloud.fotodust.fragment.tabScreen.GroupFragment;
import com.cloud.fotodust.roomDatabase.DatabaseClient;
import com.cloud.fotodust.roomDatabase.entity.UploadImage;
import com.cloud.fotodust.server.Store;
import com.cloud.fotodust.ui.Pref;
import com.microsoft.azure.storage.CloudStorageAccount;
import com.microsoft.azure.storage.blob.BlobContainerPublicAccessType;
import com.microsoft.azure.storage.blob.CloudBlobContainer;
import com.microsoft.azure.storage.blob.CloudBlockBlob;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;

/**
 * Test support for the group screens: groups, posts and comments set up in the stand-in server (as other users'
 * earlier actions), the Groups tab opened from the app's start, and the few host gestures the screens need.
 */
public final class GroupKit {

    private GroupKit() {
    }

    /**
     * The per-test start: server, fresh app singletons, the host's part; the tab's static selection mode off.
     */
    public static Context start() throws Exception {
        TestServer.start();
        AppDriver.install();
        GroupFragment.menuFlag = false;
        return RuntimeEnvironment.getApplication();
    }

    public static Store store() {
        return TestServer.start().store();
    }

    /** The server's next id, so that things set up here are ordered with the ones the app makes (newest last). */
    private static int newId(Store s) {
        try {
            java.lang.reflect.Method m = Store.class.getDeclaredMethod("newId");
            m.setAccessible(true);
            return (Integer) m.invoke(s);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** A group of admin with the given members already joined, downloads and shares allowed. */
    public static Store.Group group(Store.User admin, String name, Store.User... members) {
        Store s = store();
        synchronized (s) {
            Store.Group g = new Store.Group();
            g.id = newId(s);
            g.adminId = admin.id;
            g.name = name;
            g.download = "1";
            g.share = "1";
            join(g, admin, 1);
            for (Store.User m : members) {
                join(g, m, 1);
            }
            s.groups.put(g.id, g);
            return g;
        }
    }

    /** Puts the user in the group: status 1 joined, 0 invited. */
    public static Store.Member join(Store.Group g, Store.User u, int status) {
        Store.Member m = new Store.Member();
        m.userId = u.id;
        m.status = status;
        g.members.put(u.id, m);
        return m;
    }

    /** A synced image of the user on the server, at an emulator blob URL. */
    public static Store.Image image(Store.User owner, String file) {
        Store s = store();
        synchronized (s) {
            Store.Image i = new Store.Image();
            i.id = newId(s);
            i.userId = owner.id;
            i.url = "http://127.0.0.1:10000/devstoreaccount1/fotodust" + owner.id + "/" + file;
            i.mimeType = "image/jpeg";
            s.images.put(i.id, i);
            return i;
        }
    }

    /** The image as this device's Room holds it after an earlier sync (status "2", with its server id and blob URL). */
    public static UploadImage synced(Context context, Store.Image i, long takenAt) {
        String name = i.url.substring(i.url.lastIndexOf('/') + 1);
        String time = String.valueOf(takenAt);
        UploadImage u = new UploadImage(i.userId, "", i.url, name, "2", time, time, i.mimeType, "1000", "40", "30", "", "", name,
                "", "", "", "", "", "", "", "", "", "0", false, false, "2024-05-01 10:00:00", "image", i.id, "0", "0", "0");
        u.upload_id = (int) DatabaseClient.getInstance(context).getAppDataBase().uploadImageDao().addGallaryImage(u);
        return u;
    }

    /** A photo on the device that the gallery scan put in Room and that is not synced yet (status "0"). */
    public static UploadImage onDevice(Context context, String name) throws Exception {
        File f = new File(context.getExternalFilesDir(null), name);
        writeJpeg(f);
        String time = String.valueOf(f.lastModified());
        UploadImage u = new UploadImage(Pref.getValue(context, "PREF_USERID", 0), f.getPath(), "", name, "0", time, time,
                "image/jpeg", String.valueOf(f.length() / 1024), "40", "30", "", "", name, "Pictures", "", "", "", "", "", "",
                "", "", "0", false, false, "", "image", 0L, "0", "0", "0");
        u.upload_id = (int) DatabaseClient.getInstance(context).getAppDataBase().uploadImageDao().addGallaryImage(u);
        return u;
    }

    private static void writeJpeg(File f) throws Exception {
        Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        b.eraseColor(0xff3366cc);
        try (OutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /** A post of author in g with the given images. */
    public static Store.Post post(Store.Group g, Store.User author, Store.Image... images) {
        Store s = store();
        synchronized (s) {
            Store.Post p = new Store.Post();
            p.id = newId(s);
            p.groupId = g.id;
            p.userId = author.id;
            p.createdAt = "2024-05-01 10:00:00";
            for (Store.Image i : images) {
                p.images.add(i.id);
            }
            s.posts.put(p.id, p);
            return p;
        }
    }

    public static Store.Comment comment(Store.Post p, Store.User author, String text) {
        Store s = store();
        synchronized (s) {
            Store.Comment c = new Store.Comment();
            c.id = newId(s);
            c.postId = p.id;
            c.userId = author.id;
            c.text = text;
            c.date = "2024-05-01 11:00:00";
            s.comments.put(c.id, c);
            return c;
        }
    }

    /** Taps the synced photo shown at the given place of the grid, then Share. */
    public static void pickAndShare(CreatePostActivity create, int place) {
        RecyclerView grid = create.findViewById(R.id.rev_photo_album);
        GroupKit.rows(grid).get(place).findViewById(R.id.cl_main).performClick();
        AppDriver.idle();
        AppDriver.tap(create, R.id.txt_save);
    }

    /** Signs the user in, starts the app and opens the Groups tab; returns once its groups and feed have come. */
    public static GroupFragment openGroupsTab(Context context, Store.User user) throws Exception {
        TestUsers.signIn(context, user);
        AppDriver.launch(MainActivity.class, new Intent(Intent.ACTION_MAIN));
        HomeScreenActivity home = AppDriver.follow(HomeScreenActivity.class);
        home.findViewById(R.id.user_tab).performClick();
        AppDriver.idle();
        GroupFragment tab = (GroupFragment) home.getSupportFragmentManager().findFragmentById(R.id.f_home);
        View view = tab.getView();
        AppDriver.idleUntil(() -> ((RecyclerView) view.findViewById(R.id.rev_gorup_list)).getAdapter() != null
                || view.findViewById(R.id.txt_no_group_list).getVisibility() == View.VISIBLE, 30000);
        return tab;
    }

    /** The Groups tab's feed of latest posts, once it has come. */
    public static RecyclerView feed(GroupFragment tab) throws Exception {
        RecyclerView feed = tab.getView().findViewById(R.id.rev_group_item);
        AppDriver.idleUntil(() -> feed.getAdapter() != null, 30000);
        return feed;
    }

    /** From the tab, the user's first group (most unread first) opened on its posts. */
    public static ShowGroupDetailActivity openGroup(Context context, Store.User user) throws Exception {
        GroupFragment tab = openGroupsTab(context, user);
        rows(tab.getView().findViewById(R.id.rev_gorup_list)).get(0).performClick();
        ShowGroupDetailActivity detail = AppDriver.follow(ShowGroupDetailActivity.class);
        RecyclerView posts = detail.findViewById(R.id.rev_detail_group);
        AppDriver.idleUntil(() -> posts.getAdapter() != null
                || detail.findViewById(R.id.txt_no_latest_post).getVisibility() == View.VISIBLE, 30000);
        return detail;
    }

    /** The rows a RecyclerView shows once laid out on a phone-sized area. */
    public static List<View> rows(RecyclerView rv) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 6000);
        List<View> list = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            list.add(rv.getChildAt(i));
        }
        return list;
    }

    public static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** On ShowMemberActivity: finds the user by e-mail as the screen asks, checks them and taps Add. */
    public static void pickMember(ShowMemberActivity members, Store.User user) throws Exception {
        RecyclerView list = members.findViewById(R.id.rev_member_list);
        AppDriver.idleUntil(() -> list.getAdapter() != null, 30000);
        ((EditText) members.findViewById(R.id.txt_member_search)).setText(user.email);
        AppDriver.idleUntil(() -> rows(list).size() == 1, 30000);
        rows(list).get(0).performClick();
        AppDriver.tap(members, R.id.txt_save);
    }

    /** Answers the picture chooser the screen just started with a new JPEG from the device's storage. */
    public static File pickPhoto(Activity screen, String name) throws Exception {
        Intent chooser = shadowOf(screen).getNextStartedActivityForResult().intent;
        File f = new File(screen.getExternalFilesDir(null), name);
        writeJpeg(f);
        shadowOf(screen).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
        return f;
    }

    /**
     * A group picture this device uploaded earlier: a blob in the emulator, in the group container the app keeps in
     * GROUP_CONTAINER_NAME. Returns its URL.
     */
    public static String groupPicture(Context context, String name) throws Exception {
        String containerName = "fotodustgroup" + UUID.randomUUID();
        Pref.setValue(context, "GROUP_CONTAINER_NAME", containerName);
        CloudBlobContainer container = CloudStorageAccount.parse(System.getProperty("fotodust.storage"))
                .createCloudBlobClient().getContainerReference(containerName);
        container.createIfNotExists(BlobContainerPublicAccessType.BLOB, null, null);
        CloudBlockBlob blob = container.getBlockBlobReference(name);
        blob.uploadText("picture");
        return blob.getUri().toString();
    }

    /** The HTTP status a public blob URL answers with. */
    public static int status(String url) {
        try {
            return ((HttpURLConnection) new URL(url).openConnection()).getResponseCode();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Lets the app's delayed steps (Handler.postDelayed) come due. */
    public static void later(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Lets the app's clock run half a second at a time until the awaited state: its reply comes first, then its delayed steps. */
    public static void laterUntil(BooleanSupplier done) throws InterruptedException {
        AppDriver.idleUntil(() -> {
            later(500);
            return done.getAsBoolean();
        }, 30000);
    }

    /** A private field of a screen (state the screen keeps but does not show), as text. */
    public static String field(Object screen, String name) {
        try {
            Field f = screen.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return String.valueOf(f.get(screen));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The page the slider shows now. */
    public static View page(ShowPostImageSliderActivity slider) {
        ViewPager pager = slider.findViewById(R.id.viewPager);
        String count = (pager.getCurrentItem() + 1) + "/" + pager.getAdapter().getCount();
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (GroupKit.text(pager.getChildAt(i), R.id.txt_image_count).equals(count)) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page " + count);
    }

    /** A pull on the screen's SwipyRefreshLayout from the top or the bottom, as the library reports it to its listener. */
    public static void swipe(Activity screen, SwipyRefreshLayoutDirection direction) throws Exception {
        SwipyRefreshLayout layout = screen.findViewById(R.id.swipeToRefresh);
        Field f = SwipyRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipyRefreshLayout.OnRefreshListener) f.get(layout)).onRefresh(direction);
        AppDriver.idle();
    }

    /** Taps the anchor's popup menu open and picks its item at the given position, as a finger would in the list. */
    public static void popupItem(View anchor, int position) throws Exception {
        anchor.performClick();
        AppDriver.idle();
        Class<?> global = Class.forName("android.view.WindowManagerGlobal");
        Field views = global.getDeclaredField("mViews");
        views.setAccessible(true);
        List<?> roots = (List<?>) views.get(global.getMethod("getInstance").invoke(null));
        ListView list = find((View) roots.get(roots.size() - 1), ListView.class);
        list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, list.getMeasuredWidth(), list.getMeasuredHeight());
        list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
        AppDriver.idle();
    }

    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                T found = find(g.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Picks an item of the list dialog the screen shows (e.g. 0, share into groups, in the share dialog). */
    public static void choose(int item) {
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        list.performItemClick(list.getAdapter().getView(item, null, list), item, item);
        AppDriver.idle();
    }

    /** On ShowShareGroupList: once its groups have come, checks the named ones and taps Share. */
    public static void shareInto(ShowShareGroupList share, String... names) throws Exception {
        RecyclerView groups = share.findViewById(R.id.rev_member_list);
        AppDriver.idleUntil(() -> groups.getAdapter() != null, 30000);
        for (String name : names) {
            for (View row : rows(groups)) {
                if (text(row, R.id.txt_member_name_center).equalsIgnoreCase(name)) {
                    row.performClick();
                    break;
                }
            }
        }
        AppDriver.tap(share, R.id.txt_create_post);
    }

    /** Taps the positive button of the confirm dialog the screen shows. */
    public static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idle();
    }

    /** The text of the latest toast-like dialog (DialogToast) the app showed, or null. */
    public static String toast() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            TextView t = shown.get(i).findViewById(R.id.toastText);
            if (t != null) {
                return t.getText().toString();
            }
        }
        return null;
    }
}
