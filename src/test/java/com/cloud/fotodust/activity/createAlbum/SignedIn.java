package com.cloud.fotodust.activity.createAlbum;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.cloud.fotodust.AppDriver;
import com.cloud.fotodust.R;
import com.cloud.fotodust.TestServer;
import com.cloud.fotodust.TestUsers;
import com.cloud.fotodust.activity.homeScreen.HomeScreenActivity;
import com.cloud.fotodust.activity.userActivity.MainActivity;
import com.cloud.fotodust.server.Store;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

/** Test support for the album area: each test starts with a new user, Ann, signed in on this device. */
abstract class SignedIn {

    Context context;
    Store store;
    Store.User ann;

    @Before
    public void signIn() throws Exception {
        store = TestServer.start().store();
        AppDriver.install();
        context = RuntimeEnvironment.getApplication();
        ann = TestUsers.create("Ann");
        TestUsers.signIn(context, ann);
    }

    /** From the start to home, once its album row shows that many albums. */
    HomeScreenActivity home(int albums) throws Exception {
        AppDriver.launch(MainActivity.class, new Intent(Intent.ACTION_MAIN));
        HomeScreenActivity home = AppDriver.follow(HomeScreenActivity.class);
        RecyclerView row = home.findViewById(R.id.rev_album);
        AppDriver.idleUntil(() -> albums == 0 || row.getAdapter() != null && row.getAdapter().getItemCount() == albums, 30000);
        return home;
    }

    /** The user's one album, opened from home's album row. */
    CreateAlbumActivity openFromHome() throws Exception {
        Taps.item(home(1).findViewById(R.id.rev_album), 0);
        return AppDriver.follow(CreateAlbumActivity.class);
    }

    /** In the album list the app opened: that album, Add, then Save in the album screen it opens. */
    ShowCreateAlbumList addToAlbum(int albums, int position) throws Exception {
        ShowCreateAlbumList list = AppDriver.follow(ShowCreateAlbumList.class);
        Taps.item(Taps.list(list, R.id.rev_member_list, albums), position);
        AppDriver.tap(list, R.id.txt_create_post);
        CreateAlbumActivity open = AppDriver.follow(CreateAlbumActivity.class);
        AppDriver.idleUntil(() -> open.findViewById(R.id.txt_save).getVisibility() == View.VISIBLE, 30000);
        AppDriver.tap(open, R.id.txt_save);
        Taps.result(list, open);
        return list;
    }
}
