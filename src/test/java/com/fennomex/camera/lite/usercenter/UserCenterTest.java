package com.fennomex.camera.lite.usercenter;

import static com.fennomex.camera.lite.utils.Waits.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.square.SocialServerBase;
import com.fennomex.camera.lite.square.SquareManager;
import com.fennomex.camera.lite.square.bean.Mission;

import org.ellalor.account.core.AccountSdk;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class UserCenterTest extends SocialServerBase {
    @Before
    public void setDelegate() {
        // The app's name and icon for the login page, as CommunityHelper.init sets them at start.
        SquareManager.setDelegate(new SquareManager.SquareDelegate() {
            @Override
            public int getStatus() {
                return R.mipmap.ic_launcher;
            }

            @Override
            public int getMode() {
                return R.string.brimeren_name;
            }

            @Override
            public void openMission(Activity context, Mission mission) {
            }

            @Override
            public void openPage(Activity context, String url) {
            }
        });
    }

    @Test
    public void logsInAndShowsTheAccountWithItsMaterials() throws Exception {
        social.materials.put(6001L, new JSONObject(social.materials.get(5001L).toString())
                .put("materialId", 6001).put("isMine", 1));
        UserCenterActivity activity = Robolectric.buildActivity(UserCenterActivity.class,
                new Intent(app, UserCenterActivity.class).putExtra("from", "test")).setup().get();

        // Logged out, the page offers the login; the login swaps in the account page. (The
        // wait lets the tap pass the double-tap filter, which reads the wall clock.)
        Thread.sleep(600);
        activity.findViewById(R.id.vw_logo_bg).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        String nickname = AccountSdk.getInstance().getCurrentAccount(app).nickname;
        await(() -> activity.findViewById(R.id.user_name) != null);
        assertEquals(nickname, ((TextView) activity.findViewById(R.id.user_name)).getText().toString());

        // Its first tab lists my materials from the server.
        await(() -> {
            RecyclerView grid = activity.findViewById(R.id.recycler_view);
            return grid != null && grid.getAdapter() != null && grid.getAdapter().getItemCount() == 1;
        });
        assertTrue(server.requests().stream().anyMatch(r -> r.path.equals("/cut/v2/material/mine")));
        // Its tile keeps the layout's 180dp height.
        RecyclerView grid = activity.findViewById(R.id.recycler_view);
        await(() -> grid.findViewHolderForAdapterPosition(0) != null);
        assertEquals(180 * app.getResources().getDisplayMetrics().density,
                grid.findViewHolderForAdapterPosition(0).itemView.getHeight(), 1f);
    }

    @Test
    public void keepsShowingTheAccountPageAfterTheScreenIsRecreated() throws Exception {
        ActivityController<UserCenterActivity> controller = Robolectric.buildActivity(
                UserCenterActivity.class,
                new Intent(app, UserCenterActivity.class).putExtra("from", "test")).setup();

        // Log in as the user does, so the account page (with the upload entry) is shown.
        Thread.sleep(600);
        controller.get().findViewById(R.id.vw_logo_bg).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        String nickname = AccountSdk.getInstance().getCurrentAccount(app).nickname;
        await(() -> controller.get().findViewById(R.id.user_name) != null);

        // Rotating the device recreates the screen; the restored page must come up again.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        UserCenterActivity recreated = controller.get();
        await(() -> recreated.findViewById(R.id.user_name) != null);
        assertEquals(nickname, ((TextView) recreated.findViewById(R.id.user_name)).getText().toString());
    }
}
