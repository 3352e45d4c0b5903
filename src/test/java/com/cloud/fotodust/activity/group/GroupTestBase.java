package com.cloud.fotodust.activity.group;

import android.content.Context;

import com.cloud.fotodust.TestUsers;
import com.cloud.fotodust.server.Store;

import org.junit.Before;

/** The start of every group test: the app's test host ready, and two verified users, Ann and Bob. */
public abstract class GroupTestBase {

    protected Context context;
    protected Store.User ann, bob;

    @Before
    public void startWithTwoUsers() throws Exception {
        context = GroupKit.start();
        ann = TestUsers.create("Ann");
        bob = TestUsers.create("Bob");
    }
}
