package jp.lorlevik.testing;

import android.app.Activity;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

import standin.AdServer;

/** A test against the stand-in ad server, from an Activity as the host has one. */
public abstract class WithAdServer {
    protected AdServer server;
    protected Activity activity;

    @Before
    public void startAdServer() throws Exception {
        server = TestSupport.startServer();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void stopAdServer() {
        server.close();
    }
}
