/*
 * Shows the Artifact list for one mission id in a BaseListFragment. It pages with a
 * RecentArtifactPager built from the fragment arguments and renders rows with a MomentListAdapter
 * bound to the presenter. newInstance stores the id under "mission_id" and sets the navigator,
 * setupViews builds the pager, and both fetch methods go through it.
 */
package brimeren;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fennomex.camera.lite.square.bean.Artifact;

public class ArtifactDetailFragment extends BaseListFragment<Artifact, SquareDetailNavigator> {

    private RecentArtifactPager pager;

    /**
     * The navigator is set on the instance itself, while only the mission id goes into the
     * arguments bundle.
     */
    public static ArtifactDetailFragment newInstance(long missionId, SquareDetailNavigator navigator) {
        ArtifactDetailFragment mTestFragment = new ArtifactDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("mission_id", missionId);
        mTestFragment.setArguments(bundle);
        mTestFragment.setPresenter(navigator);
        return mTestFragment;

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void setupViews() {
        Bundle arguments = getArguments();
        // Without arguments pager stays null and both fetches are ignored.
        if (arguments == null) {
            return;
        }

        // A bundle without "mission_id" yields -1, and that value is passed to the pager
        // unchanged.
        pager = new RecentArtifactPager(arguments.getLong("mission_id", -1));
    }

    @Override
    public ContentAdapter<Artifact> createAdapter() {
        return new MomentListAdapter(getPresenter());
    }

    /**
     * Calls reset before load. fetchArtifacts below skips the reset, so whatever state reset
     * clears is kept between its calls.
     */
    @Override
    public void fetchList(PagedListSource.ListCallback<Artifact> callback) {
        if (pager != null) {
            pager.reset();
            pager.load(callback);
        }
    }

    @Override
    public void fetchArtifacts(PagedListSource.ListCallback<Artifact> callback) {
        if (pager != null) {
            pager.load(callback);
        }
    }
}
