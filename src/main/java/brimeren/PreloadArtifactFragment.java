/*
 * Shows a mission's Artifact list through a PopularArtifactPager and handles fragment events that
 * call loadData, remove an item or toggle selection. newInstance can mark the fragment as
 * preloaded; setupViews passes that flag to setFirstLoad and builds the pager from the
 * "mission_id" argument. onDestroy cancels the pager.
 */
package brimeren;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fennomex.camera.lite.square.bean.Artifact;

public class PreloadArtifactFragment extends BaseListFragment<Artifact, SquareDetailNavigator> {

    private PopularArtifactPager pager;

    /**
     * Defaults to not preloaded.
     */
    public static PreloadArtifactFragment newInstance(long missionId, SquareDetailNavigator navigator) {
        return newInstance(missionId, navigator, false);
    }

    public static PreloadArtifactFragment newInstance(long missionId, SquareDetailNavigator navigator, boolean preload) {
        PreloadArtifactFragment mTestFragment = new PreloadArtifactFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("mission_id", missionId);
        bundle.putBoolean("is_preload", preload);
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
        if (arguments == null) {
            return;
        }
        // The preload flag defaults to false when the key is absent.
        setFirstLoad(arguments.getBoolean("is_preload", false));
        // -1 is used when the bundle has no "mission_id".
        pager = new PopularArtifactPager(arguments.getLong("mission_id", -1));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (pager != null) {
            pager.cancel();
        }
    }

    /**
     * The base handling runs first. Ids 5, 6 and 7 are then handled here, and any other id is left
     * to the base class.
     */
    @Override
    public void onEvent(int id, @Nullable Object param) {
        super.onEvent(id, param);
        if (id == 6) {
            // Event 6 calls loadData(false).
            loadData(false);
        } else if (id == 5) {
            // Event 5 carries the artifact id as a Long; payloads of any other type are ignored.
            if (param instanceof Long) {
                removeItem((Long) param);
                // When the removal empties the adapter, the load-state view shows error type 2 and
                // the refresh layout's pending load-more is finished.
                if (adapter.getItemCount() <= 0) {
                    loadStateView.showErrorType(true, 2);
                    loadStateView.setVisibility(View.VISIBLE);
                    refreshLayout.finishLoadMore();
                }
            }
        } else if (id == 7) {
            // Event 7 expects a Long array holding the item id and then 1 for selected, with any
            // other value meaning unselected. For example, {42L, 1L} selects item 42. An array
            // shorter than two throws ArrayIndexOutOfBoundsException.
            if (param instanceof Long[]) {
                Long[] args = (Long[]) param;
                adapter.setItemSelected(args[0], args[1] == 1);
            }
        }
    }

    @Override
    public ContentAdapter<Artifact> createAdapter() {
        return new MomentListAdapter(getPresenter());
    }

    /**
     * Calls reset before load; fetchArtifacts continues without resetting.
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
