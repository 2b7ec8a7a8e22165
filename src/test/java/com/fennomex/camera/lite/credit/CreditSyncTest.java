package com.fennomex.camera.lite.credit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import brimeren.CreditSpHelper;

import localserver.LocalServer;
import localserver.api.CreditEndpoints;
import org.ellalor.account.core.AccountSdk;
import org.ellalor.credit.core.CreditService;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CreditSyncTest {
    private Context context;
    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        // A background account check armed by an earlier test (a static of the sync manager) would
        // make the logout's sync run unconditionally: start from none, as a fresh process does.
        java.lang.reflect.Field armed = org.ellalor.credit.core.CreditSyncManager.class.getDeclaredField("taskSource");
        armed.setAccessible(true);
        armed.set(null, null);
        context = RuntimeEnvironment.getApplication();
        server = LocalServer.startAll(context);
        Robolectric.buildService(CreditService.class).create();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private long awaitScore(long expected) throws InterruptedException {
        long score = -1;
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            score = CreditSpHelper.getCreditScore(context);
            if (score == expected) {
                break;
            }
            Thread.sleep(20);
        }
        return score;
    }

    @Test
    public void loginSyncsTheServersPointsAndLogoutClearsThem() throws Exception {
        String accountId = AccountSdk.getInstance().login(context, 1).supaNo;
        server.endpoints(CreditEndpoints.class).scores.put(accountId, 1234L);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1234L, awaitScore(1234L));

        AccountSdk.getInstance().logout(context);
        assertEquals(0L, awaitScore(0L));
    }
}
