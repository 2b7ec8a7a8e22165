package com.fennomex.camera.lite.square;

import android.app.Application;

import localserver.LocalServer;
import localserver.api.SocialEndpoints;
import org.ellalor.account.core.AccountSdk;
import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

/** Test helper: the community screens' tests run against the local server, starting logged out. */
public abstract class SocialServerBase {
    protected LocalServer server;
    protected SocialEndpoints social;
    protected Application app;

    @Before
    public void startServer() {
        app = RuntimeEnvironment.getApplication();
        server = LocalServer.startAll(app);
        social = server.endpoints(SocialEndpoints.class);
        AccountSdk.getInstance().logout(app);
    }

    @After
    public void stopServer() {
        server.stop();
    }
}
