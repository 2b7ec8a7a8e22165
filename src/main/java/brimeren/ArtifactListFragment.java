/*
 * Shows the Artifact list for one mission id, paging through an ArtifactPager created from the
 * fragment arguments and rendering with a MomentListAdapter bound to the navigator presenter.
 * newInstance packs the id under "mission_id", setupViews builds the pager, the two fetch methods
 * drive it, and onDestroy cancels it.
 */
package brimeren;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fennomex.camera.lite.square.bean.Artifact;

public class ArtifactListFragment extends BaseListFragment<Artifact, SquareDetailNavigator> {

    private ArtifactPager pager;

    public static ArtifactListFragment newInstance(long missionId, SquareDetailNavigator navigator) {
        ArtifactListFragment mTestFragment = new ArtifactListFragment();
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
        // With no arguments the pager stays null, so both fetches and the cancel in onDestroy do
        // nothing.
        if (arguments == null) {
            return;
        }
        // -1 is used when the bundle lacks "mission_id".
        pager = new ArtifactPager(arguments.getLong("mission_id", -1));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers a fragment destroyed before setupViews created the pager, or one
        // created without arguments.
        if(pager != null) {
            pager.cancel();
        }
    }

    @Override
    public ContentAdapter<Artifact> createAdapter() {
        return new MomentListAdapter(getPresenter());
    }

    /**
     * Calls reset before load. fetchArtifacts omits the reset, so pager state persists across its
     * calls.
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
