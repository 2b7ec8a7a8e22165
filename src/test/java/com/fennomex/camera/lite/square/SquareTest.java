package com.fennomex.camera.lite.square;

import static com.fennomex.camera.lite.utils.Waits.await;
import static com.fennomex.camera.lite.utils.Waits.pause;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.os.Looper;

import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.fennomex.camera.account.AccountLoginDialogActivity;
import com.fennomex.camera.lite.square.activity.MissionDetailActivity;
import com.fennomex.camera.lite.square.activity.MomentDetailActivity;
import com.fennomex.camera.lite.square.activity.MomentReportActivity;
import com.fennomex.camera.lite.square.activity.SquareMainActivity;
import com.fennomex.camera.lite.square.activity.UploadMomentActivity;
import com.fennomex.camera.lite.square.bean.Artifact;
import com.fennomex.camera.lite.square.views.MomentCardView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import brimeren.MomentListAdapter;

import org.ellalor.account.core.AccountSdk;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import localserver.api.SocialEndpoints;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SquareTest extends SocialServerBase {

    @Test
    public void squareListsMissionsAndMomentsAndPagesOn() throws Exception {
        ActivityController<SquareMainActivity> controller = Robolectric.buildActivity(SquareMainActivity.class,
                new Intent(app, SquareMainActivity.class).putExtra("from", "deep_link")).setup();
        RecyclerView list = controller.get().findViewById(R.id.recycler_view);
        // The mission strip, then the first page of moments.
        await(() -> list.getAdapter().getItemCount() == 1 + 20);
        List<String> inserted = insertedRanges(list.getAdapter());
        list.scrollBy(0, 100000);
        await(() -> list.getAdapter().getItemCount() == 1 + SocialEndpoints.SEEDED_MOMENTS);
        assertEquals(2, server.requests().stream().filter(r -> r.path.equals("/cut/v1/artifacts")).count());
        // The second page is reported as the rows it fills, after the strip and the first page.
        assertEquals(Arrays.asList("21+5"), inserted);
    }

    @Test
    public void aFurtherPageOfAMissionsMomentsIsReportedWhereItLands() {
        MomentListAdapter adapter = new MomentListAdapter(null);
        adapter.setItems(Arrays.asList(new Artifact(1), new Artifact(2)));
        List<String> inserted = insertedRanges(adapter);
        adapter.addItems(Arrays.asList(new Artifact(3), new Artifact(4), new Artifact(5)));
        assertEquals(Arrays.asList("2+3"), inserted);
    }

    @Test
    public void detailPagesShowTheMomentOrMissionOfANewIntent() throws Exception {
        ActivityController<MomentDetailActivity> moment = Robolectric.buildActivity(MomentDetailActivity.class,
                new Intent(app, MomentDetailActivity.class).putExtra("extra_m_id", 3L)).setup();
        TextView author = moment.get().findViewById(R.id.author_name);
        await(() -> "User 3".contentEquals(author.getText()));
        moment.newIntent(new Intent(app, MomentDetailActivity.class).putExtra("extra_m_id", 4L));
        await(() -> "User 4".contentEquals(author.getText()));

        ActivityController<MissionDetailActivity> mission = Robolectric.buildActivity(MissionDetailActivity.class,
                new Intent(app, MissionDetailActivity.class).putExtra("extra_m_id", 101L)).setup();
        TextView title = mission.get().findViewById(R.id.mission_title);
        await(() -> "Summer cut-outs".contentEquals(title.getText()));
        mission.newIntent(new Intent(app, MissionDetailActivity.class).putExtra("extra_m_id", 102L));
        await(() -> "Winter stickers".contentEquals(title.getText()));
    }

    @Test
    public void likeNeedsLoginThenCounts() throws Exception {
        ActivityController<MomentDetailActivity> controller = Robolectric.buildActivity(MomentDetailActivity.class,
                new Intent(app, MomentDetailActivity.class).putExtra("extra_m_id", 3L)).setup();
        MomentDetailActivity detail = controller.get();
        TextView author = detail.findViewById(R.id.author_name);
        await(() -> "User 3".contentEquals(author.getText()));
        detail.findViewById(R.id.like_btn).performClick();
        ShadowActivity.IntentForResult prompt = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(AccountLoginDialogActivity.class.getName(), prompt.intent.getComponent().getClassName());
        assertEquals(0, social.moments.get(3L).optInt("il"));

        AccountLoginDialogActivity login = Robolectric.buildActivity(AccountLoginDialogActivity.class, prompt.intent)
                .setup().get();
        login.findViewById(R.id.account_login_btn).performClick();
        assertEquals(AccountLoginDialogActivity.RESULT_LOGGED_IN, shadowOf(login).getResultCode());
        shadowOf(detail).receiveResult(prompt.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        // The login reloads the moment; then the like goes to the server.
        await(() -> server.requests().stream().filter(r -> r.path.equals("/cut/v1/artifact")).count() == 2);
        await(() -> detail.findViewById(R.id.page_load_state_view).getVisibility() == View.GONE);
        pause();
        detail.findViewById(R.id.like_btn).performClick();
        await(() -> social.moments.get(3L).optInt("il") == 1);
        assertEquals(4, social.moments.get(3L).optLong("ln"));
    }

    @Test
    public void uploadedMomentIsListedAndItsOwnerDeletesIt() throws Exception {
        AccountSdk.getInstance().login(app, 3);
        File photo = new File(app.getCacheDir(), "moment.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        }
        SquareMainActivity square = Robolectric.buildActivity(SquareMainActivity.class).setup().get();
        UploadMomentActivity.start(square, 1001, photo.getPath(), 101);
        Intent started = shadowOf(square).getNextStartedActivityForResult().intent;
        UploadMomentActivity upload = Robolectric.buildActivity(UploadMomentActivity.class, started).setup().get();
        await(() -> shadowOf(upload).getResultCode() == UploadMomentActivity.RESULT_CODE_SUCCEED);
        // A second later the post's verify tip shows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ArrayList<View> tip = new ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(tip,
                app.getString(R.string.social_upload_verify_tip), View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, tip.size());
        long id = social.moments.keySet().stream().mapToLong(Long::longValue).max().getAsLong();
        assertEquals(1, social.moments.get(id).optInt("mine"));

        // After a pull-down the moment leads the list, under the mission strip.
        RecyclerView list = square.findViewById(R.id.recycler_view);
        long loads = server.requests().stream().filter(r -> r.path.equals("/cut/v1/artifacts")).count();
        square.getFragment().onRefresh();
        await(() -> server.requests().stream().filter(r -> r.path.equals("/cut/v1/artifacts")).count() > loads);
        String owner = "User " + AccountSdk.getInstance().getCurrentAccount(app).supaNo.substring(5);
        await(() -> list.findViewHolderForAdapterPosition(1) != null && owner.contentEquals(
                ((TextView) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.author_name)).getText()));

        // Its owner can delete it from its detail page.
        MomentDetailActivity detail = Robolectric.buildActivity(MomentDetailActivity.class,
                new Intent(app, MomentDetailActivity.class).putExtra("extra_m_id", id)).setup().get();
        await(() -> ((TextView) detail.findViewById(R.id.author_name)).length() > 0);
        ((MomentCardView) detail.findViewById(R.id.moment_card_view)).onMenuItemClick(0);
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment confirm = (DialogFragment) detail.getSupportFragmentManager().getFragments().get(0);
        confirm.getDialog().findViewById(com.fennomex.camera.lite.R.id.btn_dialog_positive).performClick();
        await(detail::isFinishing);
        assertTrue(!social.moments.containsKey(id));
    }

    @Test
    public void reportReachesTheServerWithReasonIndexPlusOne() throws Exception {
        Intent intent = new Intent(app, MomentReportActivity.class)
                .putExtra(MomentReportActivity.getArtifactIdExtra(), 5L)
                .putExtra(MomentReportActivity.getMissionIdExtra(), 101L);
        MomentReportActivity report = Robolectric.buildActivity(MomentReportActivity.class, intent).setup().get();
        report.onSubmit(2, "copied from my page");
        await(report::isFinishing);
        assertEquals("moment:5:3", social.reports.get(0));
    }
}
