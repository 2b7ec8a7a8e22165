package brimeren;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.fennomex.camera.lite.R;
import com.fennomex.camera.lite.credit.CreditManager;
import com.fennomex.camera.lite.feed.FeedController;
import com.fennomex.camera.lite.home.HomeTitleBar;

/**
 * The home page in flow style (HomeConfig.isFlowStyle()): the title bar over the feed, which
 * FeedController loads and keeps.
 */
public class HomeFragment extends Fragment implements HomeCallback, FeedController.FeedListener {
    private HomeTitleBar titleBar;
    private FeedController feedController;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home_flow, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        titleBar = (HomeTitleBar) view.findViewById(R.id.home_title_bar);
        feedController = new FeedController(requireActivity(), this);
        ((FrameLayout) view.findViewById(R.id.home_feed_container)).addView(feedController.getFeedView());
    }

    @Override
    public void onStart() {
        super.onStart();
        feedController.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        feedController.onResume();
        titleBar.onShow();
    }

    @Override
    public void onPause() {
        super.onPause();
        feedController.onPause();
        titleBar.onHide();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        feedController.onDestroy();
        titleBar.releaseCoins();
    }

    /** The feed reports its first-load state here; nothing on this page follows it. */
    @Override
    public void onLoginStateChanged(boolean loginState) {
    }

    @Override
    public void onCreditUpdated(int coins, int errorCode) {
        if (titleBar != null) {
            titleBar.updateCoins(coins, CreditManager.getCoinCost(CreditManager.ConsumeScene.INIT_SEND));
        }
    }

    @Override
    public boolean isAdShown() {
        return false;
    }
}
