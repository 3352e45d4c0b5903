package com.cloud.fotodust.activity.createAlbum;

import android.content.Context;

import com.cloud.fotodust.AppDriver;
import com.cloud.fotodust.TestApp;
import com.cloud.fotodust.TestServer;
import com.cloud.fotodust.TestUsers;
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
        TestApp.reset();
        AppDriver.install();
        context = RuntimeEnvironment.getApplication();
        ann = TestUsers.create("Ann");
        TestUsers.signIn(context, ann);
    }
}
