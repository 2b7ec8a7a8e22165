package com.fennomex.camera.lite.credit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import brimeren.CreditSpHelper;
import brimeren.CreditTaskFacade;
import brimeren.TaskDoneCallback;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import localserver.LocalServer;
import localserver.api.CreditEndpoints;
import org.ellalor.account.core.AccountSdk;
import org.ellalor.credit.core.CreditService;
import org.json.JSONObject;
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

        // An answer asked for the account before its logout, arriving after it, leaves the points cleared.
        CountDownLatch held = new CountDownLatch(1);
        CountDownLatch answered = new CountDownLatch(1);
        server.route("credit/v1/vip", req -> {
            held.await(20, TimeUnit.SECONDS);
            return LocalServer.Response.json(new JSONObject().put("error_code", 0)).header("Credit-Score", "1234");
        });
        new CreditTaskFacade(context).loadVipInfo(new TaskDoneCallback() {
            @Override
            public void onFinish() {
                answered.countDown();
            }
        });

        AccountSdk.getInstance().logout(context);
        assertEquals(0L, awaitScore(0L));
        held.countDown();
        assertTrue(answered.await(20, TimeUnit.SECONDS));
        assertEquals(0L, CreditSpHelper.getCreditScore(context));
    }
}
