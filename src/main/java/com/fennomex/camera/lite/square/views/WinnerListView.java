/*
 * Lays out one WinnerView card per winning artifact and offers a contact entry when the logged-in
 * account authored a winning artifact. showWinners rebuilds the cards and then checks the
 * presenter's mission for the user's own win. The first time that win is seen for a mission, it
 * opens an award dialog and records it in SquarePrefs. setPresent must be called before
 * showWinners, which reads presenter.getMission() directly. Clicks go to the presenter: the
 * contact entry shares the mission, and a card opens its artifact's detail.
 */
package com.fennomex.camera.lite.square.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.fennomex.camera.lite.square.R;
import com.fennomex.camera.lite.square.bean.Artifact;
import com.fennomex.camera.lite.square.bean.Award;
import com.fennomex.camera.lite.square.bean.Mission;
import com.fennomex.camera.lite.ugc.bean.User;
import com.fennomex.camera.lite.utils.ClickFilter;

import brimeren.AccountHelper;
import brimeren.ScreenMetrics;
import brimeren.MissionDetailPresenter;
import brimeren.PresenterAware;
import brimeren.SquarePrefs;
import brimeren.WinnerTipDialog;

import java.util.List;

import org.ellalor.account.core.model.Account;

public class WinnerListView extends ConstraintLayout implements View.OnClickListener, PresenterAware {

    private ViewGroup container;
    private Context context;
    private TextView contactUsView;

    private int itemMarginEnd;
    private MissionDetailPresenter presenter;

    public WinnerListView(Context context) {
        this(context, null);
    }

    public WinnerListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.square_winner_list_region_view, this);
        container = findViewById(R.id.winner_container);
        contactUsView = findViewById(R.id.contact_us);
        contactUsView.setOnClickListener(this);

        itemMarginEnd = ScreenMetrics.dpToPx(context, 8.0F);
    }

    public void showWinners(List<Artifact> users) {
        // The contact entry is hidden at the start of every call and made visible again only
        // through showMissionWinner. A null list returns early and leaves the previous cards in
        // place.
        contactUsView.setVisibility(GONE);
        if (users == null) {
            return;
        }
        // Cleared first so repeated calls replace the cards instead of appending to them.
        container.removeAllViews();
        for (Artifact artifact : users) {
            User user = null;
            // Artifacts that are null or have no author produce no card.
            if (artifact == null || (user = artifact.author) == null) {
                continue;
            }
            WinnerView winnerView = new WinnerView(context);
            winnerView.bind(user, artifact.thumbnailUrl, artifact.winRank);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.CENTER_VERTICAL;
            // The 8 dp end margin spaces consecutive cards; these params replace the ones
            // WinnerView sets for itself.
            lp.setMarginEnd(itemMarginEnd);
            this.container.addView(winnerView, lp);
            winnerView.setOnClickListener(this);
            // The tag is what onClick reads back to get the artifact id.
            winnerView.setTag(artifact);
        }

        showMissionWinner(presenter.getMission());
    }

    // When the logged-in user owns a winning artifact, show the contact entry and, once per mission, the award dialog.
    private void showMissionWinner(Mission mission) {
        if (mission == null) {
            return;
        }
        // A mission whose state equals 1 gets neither the contact entry nor the dialog.
        if (mission.state == 1) {
            return;
        }

        Account userInfo = AccountHelper.getAccount(context);
        if (!AccountHelper.isLoggedIn(context) || userInfo == null) {
            return;
        }
        if (mission.winArts == null || mission.winArts.isEmpty()) {
            return;

        }
        Artifact myArtifact = null;
        for (Artifact artifact : mission.winArts) {
            // Matches the artifact author's id against the account's userId; the first match wins.
            if (artifact.author != null && !TextUtils.isEmpty(artifact.author.id) && artifact.author.id.equals(userInfo.userId)) {
                myArtifact = artifact;
                break;
            }
        }
        if (myArtifact == null) {
            return;
        }
        contactUsView.setText(context.getResources().getString(R.string.contact_us) + " " + ">");
        contactUsView.setVisibility(VISIBLE);
        // Keyed by mission id, so the dialog appears at most once per mission. The contact entry
        // is still shown on later visits.
        if (SquarePrefs.getInstance().isGuideUserWorkShown(mission.id)) {
            return;
        }
        Award award = null;
        // Missing awards or no award matching the artifact's awardId skips the dialog without
        // marking it as shown, so a later call can still show it.
        if (mission.awards == null) {
            return;
        }
        for (Award it : mission.awards) {
            if (it.id == myArtifact.awardId) {
                award = it;
                break;
            }
        }
        if (award == null) {
            return;
        }

        // The dialog's callback asks the presenter to share the mission.
        WinnerTipDialog.show(context, award, () -> {
            WinnerListView.this.requestPresent();
        });
        // Marked right after showing, so dismissing the dialog without acting still counts as
        // shown.
        SquarePrefs.getInstance().markGuideUserWorkShown(mission.id);
    }

    private void requestPresent() {
        if (presenter != null) {
            presenter.shareMission(context);
        }
    }

    @Override
    public void setPresent(MissionDetailPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onClick(View view) {
        // Clicks the filter rejects are dropped before any presenter call.
        if (!ClickFilter.isClickAllowed()) {
            return;
        }

        if (presenter != null) {
            if (view.getId() == R.id.contact_us) {
                presenter.shareMission(context);
            } else if (view instanceof WinnerView) {
                Artifact artifact = (Artifact) ((WinnerView) view).getTag();
                if (artifact != null) {
                    presenter.openMomentDetail(context, artifact.id, "winner_view");
                }
            }
        }
    }
}
