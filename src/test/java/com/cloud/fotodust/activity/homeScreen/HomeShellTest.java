/*
 * Robolectric tests of the home shell. They cover the bottom tabs swapping the fragment in
 * R.id.f_home, the back button, the group tab's unread badge, and the routing of notification
 * extras. Each test starts from a newly signed-in user. tearDown ends every screen opened through
 * HomeDriver, newest first.
 */
package com.cloud.fotodust.activity.homeScreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.cloud.fotodust.AppDriver;
import com.cloud.fotodust.R;
import com.cloud.fotodust.TestServer;
import com.cloud.fotodust.activity.group.CommentActivity;
import com.cloud.fotodust.activity.group.RequestJoinActivity;
import com.cloud.fotodust.fragment.tabScreen.GallaryFragment;
import com.cloud.fotodust.fragment.tabScreen.GroupFragment;
import com.cloud.fotodust.fragment.tabScreen.HomeScreenFragment;
import com.cloud.fotodust.fragment.tabScreen.ProfileFragment;
import com.cloud.fotodust.fragment.tabScreen.SettingFragment;
import com.cloud.fotodust.server.Store;
import com.cloud.fotodust.ui.Pref;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeShellTest {

    private Store.User user;

    @Before
    public void setUp() throws Exception {
        user = HomeDriver.signedIn("Hana");
    }

    @After
    public void tearDown() {
        HomeDriver.stop();
    }

    /**
     * The fragment now in the home container, which each tab replaces.
     */
    private static Fragment shown(HomeScreenActivity home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.f_home);
    }

    @Test
    public void bottomTabsOpenTheirScreensAndBackReturnsHome() throws Exception {
        HomeScreenActivity home = HomeDriver.start();
        assertTrue(shown(home) instanceof HomeScreenFragment);
        // Parallel arrays: tapping tabs[i] must show an instance of screens[i].
        int[] tabs = {R.id.gallery_tab, R.id.user_tab, R.id.profile_tab, R.id.setting_tab};
        Class<?>[] screens = {GallaryFragment.class, GroupFragment.class, ProfileFragment.class, SettingFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            AppDriver.tap(home, tabs[i]);
            // The simple name is the failure message, so a failing check says which tab went
            // wrong.
            assertTrue(screens[i].getSimpleName(), screens[i].isInstance(shown(home)));
        }
        // The first back from another tab returns to the home fragment and reselects the home tab
        // instead of leaving.
        home.onBackPressed();
        AppDriver.idle();
        assertTrue(shown(home) instanceof HomeScreenFragment);
        assertEquals(R.id.home_tab, HomeScreenActivity.navigationView.getSelectedItemId());

        // A second back on home asks for confirmation; after a yes, the app starts an intent with
        // CATEGORY_HOME.
        home.onBackPressed();
        HomeDriver.confirm();
        assertTrue(HomeDriver.startedActivity().hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void groupTabBadgeSumsTheUnreadPosts() throws Exception {
        Store store = TestServer.start().store();
        // The groups are added under the store's lock, the same lock HomeDriver.serverImage takes.
        synchronized (store) {
            for (int unread : new int[]{2, 3}) {
                Store.Group g = new Store.Group();
                // Ids stay distinct: with no groups yet the first is 810000+0+2 = 810002, and the
                // second is 810000+1+3 = 810004.
                g.id = 810000 + store.groups.size() + unread;
                g.adminId = user.id;
                g.name = "Family " + unread;
                Store.Member m = new Store.Member();
                m.userId = user.id;
                m.status = 1;
                m.unread = unread;
                g.members.put(user.id, m);
                store.groups.put(g.id, g);
            }
        }
        HomeScreenActivity home = HomeDriver.start();
        // the field is static: wait for the badge of this home's bar, not one an earlier test's home left
        BottomNavigationView bar = home.findViewById(R.id.navigationView);
        // The badge must be non-null, belong to this activity's bar and be visible before its
        // number counts.
        AppDriver.idleUntil(() -> HomeScreenActivity.badgeDrawable != null && HomeScreenActivity.badgeDrawable == bar.getBadge(R.id.user_tab)
                && HomeScreenActivity.badgeDrawable.isVisible(), 30000);
        // The unread counts of the two groups add up: 2 + 3 = 5.
        assertEquals(5, HomeScreenActivity.badgeDrawable.getNumber());
    }

    @Test
    public void notificationExtrasOpenTheGroupScreens() throws Exception {
        // The post_id extra is a string, yet the preference is read back as the int 42.
        Intent comment = new Intent(HomeDriver.context(), HomeScreenActivity.class).putExtra("type", "comment").putExtra("post_id", "42");
        HomeDriver.open(HomeScreenActivity.class, comment);
        assertEquals(CommentActivity.class.getName(), HomeDriver.startedActivity().getComponent().getClassName());
        assertEquals(42, Pref.getValue(HomeDriver.context(), "PREF_POST_ID", 0));

        // A "group" notification goes to RequestJoinActivity.
        Intent invite = new Intent(HomeDriver.context(), HomeScreenActivity.class).putExtra("type", "group");
        HomeDriver.open(HomeScreenActivity.class, invite);
        assertEquals(RequestJoinActivity.class.getName(), HomeDriver.startedActivity().getComponent().getClassName());

        // A "post" notification starts no new screen; home itself shows the group fragment with
        // the user tab checked.
        Intent post = new Intent(HomeDriver.context(), HomeScreenActivity.class).putExtra("type", "post");
        HomeScreenActivity home = HomeDriver.open(HomeScreenActivity.class, post);
        assertTrue(shown(home) instanceof GroupFragment);
        assertTrue(HomeScreenActivity.navigationView.getMenu().findItem(R.id.user_tab).isChecked());
    }
}
