package com.fennomex.camera.lite.square;

import android.app.Application;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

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

    /** The "start+count" of each insertion the adapter reports from now on. */
    protected static List<String> insertedRanges(RecyclerView.Adapter<?> adapter) {
        List<String> inserted = new ArrayList<>();
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                inserted.add(positionStart + "+" + itemCount);
            }
        });
        return inserted;
    }
}
