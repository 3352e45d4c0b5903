package com.cloud.fotodust.fragment.tabScreen;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.cloud.fotodust.AppDriver;
import com.cloud.fotodust.R;
import com.cloud.fotodust.TestServer;
import com.cloud.fotodust.TestUsers;
import com.cloud.fotodust.activity.homeScreen.HomeScreenActivity;
import com.cloud.fotodust.activity.userActivity.MainActivity;
import com.cloud.fotodust.server.Store;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.util.List;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import org.robolectric.shadows.ShadowDialog;

/**
 * Test support of the profile, settings and plan tests (their base class): a new application with the
 * server up and the host's part done, a new user "Ann" on the server; the app from its start, signed in,
 * on one bottom tab.
 */
public abstract class HomeTabs {

    protected Context context;
    protected Store store;
    protected Store.User ann;

    @Before
    public void newUser() throws Exception {
        store = TestServer.start().store();
        AppDriver.install();
        context = RuntimeEnvironment.getApplication();
        ann = TestUsers.create("Ann");
    }

    /** Signs the user in, starts the app at MainActivity and follows it home. */
    public static HomeScreenActivity home(Context context, Store.User user) throws Exception {
        TestUsers.signIn(context, user);
        AppDriver.launch(MainActivity.class, new Intent(Intent.ACTION_MAIN));
        return AppDriver.follow(HomeScreenActivity.class);
    }

    /** Taps a bottom tab of home and returns its fragment once shown. */
    public static <T extends Fragment> T tab(HomeScreenActivity home, int tabId, Class<T> type) throws Exception {
        ((BottomNavigationView) home.findViewById(R.id.navigationView)).setSelectedItemId(tabId);
        Fragment[] shown = new Fragment[1];
        AppDriver.idleUntil(() -> type.isInstance(shown[0] = home.getSupportFragmentManager().findFragmentById(R.id.f_home)), 30000);
        return type.cast(shown[0]);
    }

    public static <T extends Fragment> T open(Context context, Store.User user, int tabId, Class<T> type) throws Exception {
        return tab(home(context, user), tabId, type);
    }

    /** The row at that position of a list, laid out as the screen shows it. */
    public static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The text of the latest DialogToast shown, or null. */
    public static String toast() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            TextView text = shown.get(i).findViewById(R.id.toastText);
            if (text != null) {
                return text.getText().toString();
            }
        }
        return null;
    }
}
